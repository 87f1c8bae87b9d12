/*
 * Shows one article, chosen by the "id" intent extra, together with its comment thread. The
 * article HTML is fetched and rendered in a WebView, and comments are fetched page by page each
 * time the scroll view reaches its bottom. The like and favorite checkboxes change as soon as they
 * are tapped, and are set back when the network check, the request or the server result code
 * fails. New comments and replies are written in a dialog fragment. This activity learns of reply
 * clicks and saved comments through EventBus events and updates its list and its counters in
 * place. EventBus registration in onCreate is paired with unregistration in onDestroy, which also
 * cancels every request, all of them tagged with this activity.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.LoreCommentsListViewAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.AddCommentsInfo;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.LoreCommentsInfo;
import com.obrinor.tangmeng.bean.LoreDetailInfo;
import com.obrinor.tangmeng.eventbus.CommentEvent;
import com.obrinor.tangmeng.eventbus.LoreCommentsAddEvent;
import com.obrinor.tangmeng.fragment.LoreCommentAddDialogFragment;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.ui.MyScrollView;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles clicks for the back arrow, the add-comment text and the share icon; the other controls
 * use their own anonymous listeners.
 */
public class LoreDetailActivity extends BaseActivity implements View.OnClickListener {

 private ImageView iv_right_share;
 private OkHttpClient okHttpClient = new OkHttpClient();
 private String title;
 /**
  * Article id from the "id" intent extra, 0 when the extra is absent; it is sent with every
  * request and used in the share link.
  */
 private int id;
 /**
  * User id read from shared preferences in onCreate and sent as the acting user in the like,
  * favorite, comment and dialog calls.
  */
 private int userId;

 private WebView textHtml;
 private TextView contentTitle;
 private ImageView back;
 private ImageView ivConmment;
 //评论列表
 private LoreCommentsListViewAdapter adapter;
 /**
  * Comments in display order, shared with the adapter; new top-level comments go to index 0, later
  * pages are appended, and the last element's id is the paging cursor for getComments.
  */
 private List<LoreCommentsInfo.DataBean.CommentsBean> beanList = new ArrayList<>();
 private MyListView memo_list_view;
 private MyScrollView scrollView;
 //评论数量
 private TextView memo_num;
 //点赞按钮
 CheckBox cbLoreLike;
 //我的收藏按钮
 CheckBox cbLoreFavorite;
 private TextView tv_lore_like_number;
 private TextView tv_date;
 private TextView tv_comments;
 private LinearLayout ll_comments;
 /**
  * Loaded article, null until getLoreData succeeds; sharing does nothing while it is null.
  */
 private LoreDetailInfo.DataBean data;
 /**
  * Reply target passed to the comment dialog: 0 for both ids means a top-level comment, otherwise
  * the values come from a CommentEvent.
  */
 private int targetCommentsId;
 private int targetUserId;
 private String targetUserName;

 @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Registered before any request starts so comment events can arrive; unregistered in onDestroy.
  EventBus.getDefault().register(this);
  setContentView(R.layout.activity_lore_detail);
  Intent intent = getIntent();
  title = intent.getStringExtra("title");
  id = intent.getIntExtra("id", 0);
  userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
  initView();
  // The article and the first comment page are requested side by side; the comment list is still
  // empty here, so getComments sends an empty MinId.
  getLoreData();
  getComments();
  adapter = new LoreCommentsListViewAdapter(this, beanList);
  memo_list_view.setAdapter(adapter);
  // ListView shows this view instead of rows while the adapter holds no comments.
  memo_list_view.setEmptyView(findViewById(R.id.iv_memo_sofa_empty));
 }

 /**
  * Opens the reply editor only for logged-in users, while isLogin() returning 0 shows the login
  * prompt instead; the hint uses the target user name stored by onCommentClickd.
  */
 private void CommentClick() {
  if (SharedPreferencesUtil.getInstance(this).isLogin() == 0) {
   Util.showIsLoginDialog(this, "登录获取更多功能");
  } else {
   ShowCommentEditor("回复" + targetUserName);
  }
 }

 private void initView() {
  textHtml = (WebView) findViewById(R.id.wv_article_content);
  contentTitle = (TextView) findViewById(R.id.tv_article_content_title);
  memo_num = (TextView) findViewById(R.id.tv_memo_show_num);
  ivConmment = (ImageView) findViewById(R.id.iv_memo_show_num_and_bottom);
  tv_comments = (TextView) findViewById(R.id.tv_add_comments);
  back = (ImageView) findViewById(R.id.iv_back);
  tv_lore_like_number = (TextView) findViewById(R.id.tv_lore_like_number);
  scrollView = (MyScrollView) findViewById(R.id.msv_article);
  tv_date = (TextView) findViewById(R.id.tv_article_date);
  TextView title_name= (TextView) findViewById(R.id.tv_title_name);
  title_name.setText("文章详情");
  ll_comments = (LinearLayout) findViewById(R.id.ll_lore_comments);
  cbLoreLike = (CheckBox) findViewById(R.id.cb_lore_like);
  cbLoreFavorite = (CheckBox) findViewById(R.id.cb_lore_collect);
  memo_list_view = (MyListView) findViewById(R.id.mlv_article_memo_content);
  iv_right_share = (ImageView) findViewById(R.id.iv_title_right_img);
  iv_right_share.setImageResource(R.drawable.share);
  iv_right_share.setOnClickListener(this);

  back.setOnClickListener(this);
  tv_comments.setOnClickListener(this);
  ivConmment.setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    // Jumps straight to the comment section at the bottom of the scroll view.
    scrollView.fullScroll(View.FOCUS_DOWN);//滑到底部
   }
  });

  // Fires each time the scroll view reaches its bottom; the empty-list check leaves the first page
  // to onCreate, and getComments clears this callback once a page comes back empty.
  this.scrollView.setCallBack(new MyScrollView.OnScrollToBottom() {
   @Override public void OnScroll() {
    //滚到最底部，再往下滚就该读取下一页评论了
    if(beanList.size()!=0) {
     getComments();
    }
   }
  });

  contentTitle.setText(title);

  cbLoreLike.setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    // The framework has already toggled the box when this listener runs, so with no network the
    // box is simply toggled back.
    if (!Util.checkNetWorkStatus(LoreDetailActivity.this)) {
     //点赞时没网络，恢复原样
     cbLoreLike.setChecked(!cbLoreLike.isChecked());
    } else {
     // liked is the state after the tap. Tapping an unchecked box gives liked=true and
     // isCancel=false, and a successful reply adds 1 to the counter; tapping a checked box sends
     // isCancel=true and subtracts 1.
     final boolean liked = cbLoreLike.isChecked();
     String postUrl = "http://api.sample.example:8100/api/Lore/LoreClick?userId=" + userId + "&loreId="
       + id + "&isCancel=" + !liked + "&type=" + 1;
     OkHttpUtils.post(postUrl).tag(LoreDetailActivity.this).execute(new StringCallback() {
      @Override
      public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
       Gson gson = new Gson();
       BackInfo result = gson.fromJson(s, BackInfo.class);
       // A non-zero code returns the box to its state before the tap and leaves the counter alone.
       if (result.getCode() != 0) {
        //请求成功，但后台失败，不作提示，恢复原样
        cbLoreLike.setChecked(!liked);
       } else {
        increaseLikeNumber(liked ? 1 : -1);
       }
      }

      @Override
      public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
       super.onError(isFromCache, call, response, e);
       checkNetWork(response);
       cbLoreLike.setChecked(!liked);
      }
     });
    }
   }
  });
  // Follows the same pattern as the like box, but uses separate add and remove requests and keeps
  // no counter.
  cbLoreFavorite.setOnClickListener(new View.OnClickListener() {
   @Override public void onClick(View v) {
    if (!Util.checkNetWorkStatus(LoreDetailActivity.this)) {
     //收藏时没网络，恢复原样
     cbLoreFavorite.setChecked(!cbLoreFavorite.isChecked());
    } else {
     String postUrl;
     // isChecked is the state after the tap: checked means the favorite is being added, so failure
     // unchecks it; the else branch removes it, so failure checks it again.
     if (cbLoreFavorite.isChecked()) {
      //收藏
      postUrl = "http://api.sample.example:8100/api/Lore/AddLoreFavorite?userId=" + userId + "&loreId=" + id;
      OkHttpUtils.post(postUrl).tag(LoreDetailActivity.this).execute(new StringCallback() {
       @Override
       public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
        Gson gson = new Gson();
        BackInfo result = gson.fromJson(s, BackInfo.class);
        if (result.getCode() != 0) {
         //请求成功，但后台失败，不作提示，恢复原样
         cbLoreFavorite.setChecked(false);
        }
       }

       @Override
       public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        checkNetWork(response);
        cbLoreFavorite.setChecked(false);
       }
      });
     } else {
      //取消收藏
      postUrl = "http://api.sample.example:8100/api/Lore/RemoveLoreFavorite?userId=" + userId + "&loreId=" + id;
      OkHttpUtils.post(postUrl).tag(LoreDetailActivity.this).execute(new StringCallback() {
       @Override
       public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
        Gson gson = new Gson();
        BackInfo result = gson.fromJson(s, BackInfo.class);
        if (result.getCode() != 0) {
         //请求成功，但后台失败，不作提示，恢复原样
         cbLoreFavorite.setChecked(true);
        }
       }

       @Override
       public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        checkNetWork(response);
        cbLoreFavorite.setChecked(true);
       }
      });
     }
    }
   }
  });
 }

 //获取文章信息
 private void getLoreData() {
  int userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
  // The loading dialog stays up until one of the two callbacks dismisses it.
  showLoading();
  String loreUrl = "http://api.sample.example:8100/api/Lore/QueryLoreById?id=" + id + "&userId=" + userId;
  OkHttpUtils.post(loreUrl).tag(this).execute(new StringCallback() {
   @Override
   public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
    Gson gson = new Gson();
    LoreDetailInfo loreDetailInfo = gson.fromJson(s, LoreDetailInfo.class);
    // On a non-zero code only a toast appears and the scroll view is not made visible.
    if (loreDetailInfo.getCode() != 0) {
     Util.toast(getApplicationContext(), "获取文章详情失败");
     dismissLoading();//关闭等待框
    } else {
     data = loreDetailInfo.getData();
     // The content carries a {{FONTSIZE}} placeholder, which is replaced with 16px before the HTML
     // is loaded without a base URL.
     textHtml.loadDataWithBaseURL(null,data.getContent().toString().replace("{{FONTSIZE}}","16px"), "text/html", "UTF-8", null);
     textHtml.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
     textHtml.getSettings().setLoadWithOverviewMode(true);
     textHtml.getSettings().setDefaultTextEncodingName("utf-8");
     textHtml.setWebViewClient(new WebViewClient(){
      @Override
      public void onPageFinished(WebView view, String url) {
       super.onPageFinished(view, url);
       // The comment block stays hidden until the WebView reports that the page has finished.
       ll_comments.setVisibility(View.VISIBLE);
      }
     });
     // Only the first ten characters of the creation time are shown, so createTime must be at
     // least ten characters long.
     tv_date.setText(data.getCreateTime().substring(0, 10));
     // The server sends these flags as ints, where 1 means the user has already liked or favorited
     // the article.
     cbLoreLike.setChecked(loreDetailInfo.getData().getOtherInfo().isIsLike() == 1);
     cbLoreFavorite.setChecked(loreDetailInfo.getData().getOtherInfo().isIsFavorite() == 1);
     // A count of zero hides the number: likes become INVISIBLE, so the layout keeps their space,
     // and comments become GONE. increaseLikeNumber and increaseCommentsNumber later read these
     // texts back as the current counts.
     if (loreDetailInfo.getData().getOtherInfo().getLikeCount() > 0) {
      tv_lore_like_number.setText(String.valueOf(loreDetailInfo.getData().getOtherInfo().getLikeCount()));
      tv_lore_like_number.setVisibility(View.VISIBLE);
     } else {
      tv_lore_like_number.setText("");
      tv_lore_like_number.setVisibility(View.INVISIBLE);
     }
     if (loreDetailInfo.getData().getOtherInfo().getCommentsCount() > 0) {
      memo_num.setBackgroundResource(R.drawable.memo_num_show_bg);
      memo_num.setText(String.valueOf(loreDetailInfo.getData().getOtherInfo().getCommentsCount()));
      memo_num.setVisibility(View.VISIBLE);
     } else {
      memo_num.setText("");
      memo_num.setVisibility(View.GONE);
     }
     //加载完内容取消隐藏MyScrollView
     scrollView.setVisibility(View.VISIBLE);
     dismissLoading();//关闭等待框
    }
   }

   @Override
   public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    super.onError(isFromCache, call, response, e);
    dismissLoading();
    checkNetWork(response);
   }
  });
 }

 /**
  * 根据当前所有评论列表的最后一个id,下拉刷新评论
  */
 private void getComments() {
  // Returns while IsInLoading reports a load in progress; inProcessing marks the start, and
  // completeProcessing runs in both callbacks, so a later scroll can load again.
  if (IsInLoading()) {
   return;
  }
  //进入加载状态
  inProcessing();
  //获取最小评论id
  String minCommentsId = "";
  // The cursor is the id of the last comment in the list: with ids 30, 25 and 20 loaded, MinId is
  // 20; with an empty list it is sent empty.
  if (beanList.size() > 0) {
   minCommentsId = String.valueOf(beanList.get(beanList.size() - 1).getId());
  }
  String commentUrl = "http://api.sample.example:8100/api/Lore/QueryLoreCommentsByRange?id=" + id + "&userId="
    + userId + "&MinId=" + minCommentsId;
  OkHttpUtils.post(commentUrl).tag(this).execute(new StringCallback() {
   @Override
   public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
    completeProcessing();
    Gson gson = new Gson();
    LoreCommentsInfo loreCommentsInfo = gson.fromJson(s, LoreCommentsInfo.class);
    if (loreCommentsInfo.getCode() == 0) {
     // Each page is appended after the comments already shown.
     beanList.addAll(loreCommentsInfo.getData().getComments());
     adapter.notifyDataSetChanged();
    }
    //当评论加载完成，就不再监听了，来取消之前的评论加载
    if (loreCommentsInfo.getCode() == 0 && loreCommentsInfo.getData().getComments().size() == 0) {
     // An empty page with code 0 ends paging by removing the scroll callback; a non-zero code
     // keeps the callback, so the next scroll tries again.
     scrollView.setCallBack(null);
    }
   }

   @Override
   public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    super.onError(isFromCache, call, response, e);
    checkNetWork(response);
    completeProcessing();
   }
  });
 }

 /**
  * 改变评论数量
  * @param increasement 改变的数
  */
 private void increaseCommentsNumber(int increasement) {
  // The current count is parsed from the counter's text, with empty text meaning 0. Text "3" with
  // +1 becomes 4, empty text with +1 shows 1, and results below 0 are clamped to 0 and hidden with
  // GONE.
  String commentsNumberStr = memo_num.getText().toString();
  int commentsNumber = TextUtils.isEmpty(commentsNumberStr) ? 0 : Integer.parseInt(commentsNumberStr);
  commentsNumber += increasement;
  if (commentsNumber < 0) commentsNumber = 0;
  if (commentsNumber == 0) {
   memo_num.setText("");
   memo_num.setVisibility(View.GONE);
  } else {
   memo_num.setVisibility(View.VISIBLE);
   memo_num.setText(String.valueOf(commentsNumber));
  }
 }

 /**
  * 改变点赞数量
  * @param increasement 改变的数
  */
 private void increaseLikeNumber(int increasement) {
  // Parses the text the same way as increaseCommentsNumber, but hides a zero count with INVISIBLE,
  // matching getLoreData.
  String loreLikeNUmberStr = tv_lore_like_number.getText().toString();
  int loreLikeNUmber = TextUtils.isEmpty(loreLikeNUmberStr) ? 0 : Integer.parseInt(loreLikeNUmberStr);
  loreLikeNUmber += increasement;
  if (loreLikeNUmber < 0) loreLikeNUmber = 0;
  if (loreLikeNUmber == 0) {
   tv_lore_like_number.setText("");
   tv_lore_like_number.setVisibility(View.INVISIBLE);
  } else {
   tv_lore_like_number.setText(String.valueOf(loreLikeNUmber));
   tv_lore_like_number.setVisibility(View.VISIBLE);
  }
 }

 @Override public void onClick(View v) {
  switch (v.getId()) {
   case R.id.iv_back:
    onBackPressed();
    break;
   case R.id.tv_add_comments:
    //如果未登录弹出提示框
    if (SharedPreferencesUtil.getInstance(this).isLogin() == 0) {
     Util.showIsLoginDialog(this, "登录获取更多功能");
    } else {//弹出评论框
     //点击最上面的发表评论按钮时，将被评论id设为0
     targetCommentsId = 0;
     // Zero targets make newCommentsAdded treat the saved comment as a new top-level entry rather
     // than a reply.
     targetUserId = 0;
     ShowCommentEditor("");
    }
    break;
   case R.id.iv_title_right_img:
    // The share icon only reaches shareQQWX, which does nothing until the article has loaded.
    GetandSaveCurrentImage();
    break;
   default:
    break;
  }
 }
 private void GetandSaveCurrentImage() {
  shareQQWX();
 }
 private void shareQQWX() {
  if (data != null) {
   try {
    // Opens the share panel for four platforms, using the article title as text, the article image
    // and a link built from the article id. Results go to umShareListener, and any exception from
    // building the panel is only printed.
    new ShareAction(this)
      .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
      .withTitle("知识分享").withText(data.getTitle()).withTargetUrl
      ("http://api.sample.example:8100/socialshare/lore/" + data.getId()).withMedia(new UMImage(this, data.getImage()))
      .setCallback(umShareListener)
      .open();

   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }
 //输入评论框
 private void ShowCommentEditor(String hint) {
  //利用对话框fragment加载处理
  Bundle bundle = new Bundle();
  // The dialog gets the user, the article and the reply target as arguments, so the target fields
  // must be set before this is called.
  bundle.putInt("userId", userId);
  bundle.putInt("loreId", id);
  bundle.putInt("targetCommentsId", targetCommentsId);
  bundle.putInt("targetUserId", targetUserId);
  bundle.putString("hint", hint);
  LoreCommentAddDialogFragment fragment = LoreCommentAddDialogFragment.newInstance(bundle);
  fragment.show(getSupportFragmentManager(), null);
 }

 //EventBus,对回复或评论的回复使用编辑框
 @Subscribe
 public void onCommentClickd(CommentEvent event) {
  // Stores the reply target from a click in the comment list before the editor opens, so the
  // dialog receives it.
  targetUserId = event.getTargetUserId();
  targetCommentsId = event.getTargetCommentsId();
  targetUserName = event.getTargetUserName();
  CommentClick();
 }

 /**
  * Acts only on errors, by logging the message; the success and cancel callbacks do nothing.
  */
 private UMShareListener umShareListener=new UMShareListener() {
  @Override public void onResult(SHARE_MEDIA platform) {
   if( platform.name().equals("WEIXIN_FAVORITE")){
   }
  }

  @Override public void onError(SHARE_MEDIA platform, Throwable t) {
   if(t!=null){
    Log.d("throw","throw:"+t.getMessage());
   }
  }

  @Override public void onCancel(SHARE_MEDIA platform) {
  }
 };

 @Override protected void onDestroy() {
  super.onDestroy();
  EventBus.getDefault().unregister(this);
  // Cancels the requests started in this file, which all carry this activity as their tag.
  OkHttpUtils.getInstance().cancelTag(this);
 }

 //新增回复或新增评论,将返回的对象插入到列表的第一条 EventBus
 @Subscribe
 public void newCommentsAdded(LoreCommentsAddEvent event) {
  // Receives the comment that the dialog has just saved.
  AddCommentsInfo.DataBean data = event.getComment();
  // A target id of 0, set by the add-comment button, marks a top-level comment.
  if (data.getTargetCommentsId() == 0) {
   //新增的评论，将新评论插入到列表的第一行
   LoreCommentsInfo.DataBean.CommentsBean newComment = new LoreCommentsInfo.DataBean.CommentsBean();
   // The returned object is a different bean type, so its fields are copied one by one into a list
   // item.
   newComment.setId(data.getId());
   newComment.setComments(data.getComments());
   newComment.setUserId(data.getUserId());
   newComment.setUserName(data.getUserName());
   newComment.setFace(data.getFace());
   newComment.setLoreId(data.getLoreId());
   newComment.setTimeAgo(data.getTimeAgo());
   // Inserting at the top leaves the last element, the paging cursor, unchanged.
   beanList.add(0, newComment);
  } else {
   //新增的回复，挂到被回复的评论下
   for (LoreCommentsInfo.DataBean.CommentsBean comment : beanList) {
    // A reply is appended to the children of every loaded comment whose id matches; if the target
    // is not loaded, only the counter changes.
    if (comment.getId() == data.getTargetCommentsId()) comment.getToComments().add(data);
   }
  }
  //刷新列表
  adapter.notifyDataSetChanged();
  // Both new comments and new replies raise the shown comment count by one.
  increaseCommentsNumber(1);
 }
}
