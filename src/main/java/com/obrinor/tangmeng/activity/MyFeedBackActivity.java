/*
 * Collects a feedback message, a contact entry and up to three pictures, then sends them to the
 * server. Pictures come from a gallery picker or the camera, chosen in a bottom dialog. Their
 * local paths travel through EventBus events back into this activity, which appends them to urls
 * and refreshes the grid adapter. Submitting checks the text fields, shows a loading indicator and
 * uploads any pictures first. The upload's callback then posts the feedback JSON with the returned
 * server URLs, and success opens the confirmation screen and finishes this one. Registering with
 * EventBus in onCreate is paired with unregistering and cancelling tagged requests in onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.RecordCheckListViewAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.FeedBackInfo;
import com.obrinor.tangmeng.bean.ImageData;
import com.obrinor.tangmeng.bean.UpImageInfo;
import com.obrinor.tangmeng.constant.Constants;
import com.obrinor.tangmeng.eventbus.ActionCameraEvent;
import com.obrinor.tangmeng.eventbus.ActionMultiPhotoEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.photoutils.UtilPhoto;
import com.obrinor.tangmeng.util.photoutils.UtilUri;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tangxiaolv.telegramgallery.GalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFeedBackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for onActivityResult; the gallery picker in showDialog uses a third code, 12,
	 * which is handled separately there.
	 */
	public static final int IMAGE_REQUEST_CODE = 0; // 获取图库图片的标志
	public static final int CAMERA_REQUEST_CODE = 3; // 获取相机照片的标志
	private String TAG = "MyFeedBackActivity";
	private int userId;
	private GridView gridView;
	private EditText etDetail;
	private EditText etContact;
	private ImageView ivAdd;
	private RecordCheckListViewAdapter mAdapter;

	/**
	 * Fixed once per activity instance, so every camera capture writes to the same temporary path,
	 * which onActivityResult compresses into a new file and then deletes.
	 */
	private String photoName = Constants.DIR_IMAGE + Util.getPhotoFileName(); // 要拍照的名字
	private Button btn_picture;
	private Button btn_photo;
	private Button btn_cancle;
	private Dialog dialog;

	/**
	 * Local pictures picked so far, backing the grid adapter; each entry holds the same local URI
	 * as both URL and thumbnail.
	 */
	private ArrayList<ImageData> urls = new ArrayList<ImageData>();
	/**
	 * Server URLs returned by the last upload, sent as the feedback's image list; replaced by a
	 * new list on every upload.
	 */
	private ArrayList<ImageData> uploadedUrls = new ArrayList<ImageData>();

	private FeedBackInfo feedBackInfo = new FeedBackInfo();
	private OkHttpClient okHttpClient = new OkHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any picker can return, since picked pictures reach this activity only
		// as EventBus events.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_my_feedback);
		// Read once; the value goes into both the upload query and the feedback body.
		userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
		initView();
		initAdapter();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.my_info_feedback_gv_checklist);
		etDetail = (EditText) findViewById(R.id.et_my_info_feedback_put_detail);
		etContact = (EditText) findViewById(R.id.et_contact);
		ivAdd = (ImageView) findViewById(R.id.iv_my_info_feedback_checklist_add_photo);
		TextView titleName = (TextView) findViewById(R.id.tv_title_name);
		Button btCommit = (Button) findViewById(R.id.bt_my_info_feedback_commit);
		ImageView back = (ImageView) findViewById(R.id.iv_back);
		RelativeLayout rlWX = (RelativeLayout) findViewById(R.id.rl_my_info_record_checklist_weixin);
		ivAdd.setOnClickListener(this);
		btCommit.setOnClickListener(this);
		back.setOnClickListener(this);
		rlWX.setOnClickListener(this);

		titleName.setText("意见反馈");
	}

	/**
	 * 设置适配器
	 */
	public void initAdapter() {
		mAdapter = new RecordCheckListViewAdapter(this, urls);
		gridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_my_info_feedback_checklist_add_photo:
			/**
			 * 添加图片
			 */
			if (gridView.getCount() >= 3) {
				Util.toast(this, "最多只能上传三张图片");
			} else {
				showDialog();
			}
			break;
		case R.id.bt_my_info_feedback_commit:
			/**
			 * 提交
			 */
			submitFeedback();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.photo_choose_dialog, null);
		// A new dialog is built on every tap and stored in the field, because the picker results
		// later dismiss it through that field.
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full screen height pushes the window to the bottom edge, giving a sheet
		// that slides in with the menu animation.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		btn_picture = (Button) window.findViewById(R.id.bt_picture); // 选择本地图库
		btn_photo = (Button) window.findViewById(R.id.bt_photo); // 拍照
		btn_cancle = (Button) window.findViewById(R.id.bt_cancle); // 取消

		btn_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = gridView.getCount();
				// Remaining slots are passed to the picker as its limit, e.g. one picture already
				// shown leaves 3 - 1 = 2.
				int selectPhotoNum = 3 - count;
				GalleryActivity.openActivity(MyFeedBackActivity.this, false, selectPhotoNum, 12);
				dialog.dismiss();
			}
		});
		btn_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否挂载了SD卡
				if (Util.hasSdcard()) {
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size picture to photoName; the dialog stays open
					// until the result arrives.
					Uri imageUri = Uri.fromFile(new File(photoName));
					// 指定照相保存路径
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				} else {
					Util.toast(MyFeedBackActivity.this, "未找到存储卡，无法存储照片！");
					dialog.dismiss();
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 从onActivityResult接收返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result of any request only closes the dialog.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// 在onActivityResult中回调获取选中的图片路径列表：
				ArrayList<String> images = data.getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
				sendMultiPhotoUrisToView(images);
				break;
			case CAMERA_REQUEST_CODE:
				// The compressed copy gets a fresh name, so the grid keeps a separate file per
				// capture while photoName is reused.
				String filename = Constants.DIR_IMAGE + Util.getPhotoFileName();
				UtilPhoto.getSmallFileByFile(photoName, filename); // 将原照片经过压缩存为一张新的照片
				sendCameraUriToView(filename);
				// Deleted only after the compressed copy was written and its URI posted.
				deleteSourceFile(photoName);
				break;
			}
		} else {
			dialog.dismiss();
		}
		/*
		 * 图片选择控件回调
		 */
		if (12 == requestCode && resultCode == RESULT_OK) {
			@SuppressWarnings("unchecked")
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
			sendMultiPhotoUrisToView(images);
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照后将得到的路径添加到上传区域
	 */
	private void sendCameraUriToView(String uri) {
		try {
			// EventBus hands this to onEventPhoto; if building the URI or posting throws, the
			// exception is printed and the dialog stays open.
			EventBus.getDefault().post(new ActionCameraEvent(UtilUri.getLocalUri(uri), 0));
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加图片到上传区域
	 */
	private void sendMultiPhotoUrisToView(List<String> uris) {
		try {
			// Posts the whole list as one event so onEventName appends the pictures in order; on
			// an exception nothing is added.
			EventBus.getDefault().post(new ActionMultiPhotoEvent(UtilUri.getLocalUri(uris), 0));
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照后删除原照片
	 */
	private void deleteSourceFile(String photoName) {
		File temp = new File(photoName);
		if (temp.exists()) {
			temp.delete();
		}
	}

	/**
	 * 选择图库图片接收事件
	 */
	@Subscribe
	public void onEventName(ActionMultiPhotoEvent event) {
		List<String> uris = event.getUris();
		for (String u : uris) {
			// The thumbnail keeps the local URI because uploadFiles later turns it back into a
			// file path.
			ImageData data = new ImageData();
			data.setThumbnail(u);
			data.setURL(u);
			urls.add(data);
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * 照相接收事件
	 */
	@Subscribe
	public void onEventPhoto(ActionCameraEvent event) {
		ImageData data = new ImageData();
		data.setThumbnail(event.getUri());
		data.setURL(event.getUri());
		urls.add(data);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 提交反馈
	 */
	private void addFeedback() {
		// Empty when no pictures were chosen; otherwise the list uploadFiles just filled, since it
		// calls here only after a successful upload.
		feedBackInfo.setFeedbackImage(uploadedUrls);
		String detail = etDetail.getText().toString();
		feedBackInfo.setUserId(userId);
		feedBackInfo.setMessage(detail);
		// The contact entry is sent as the memo field.
		feedBackInfo.setMemo(etContact.getText().toString());
		if (feedBackInfo != null) {
			Gson gson = new Gson();
			String json = gson.toJson(feedBackInfo);
			// Tagged with the activity so onDestroy can cancel it; the loading shown by
			// submitFeedback is dismissed on both outcomes.
			OkHttpUtils.post("http://api.example:8100/api/User/AddFeedback").tag(this).postJson(json).execute(new StringCallback() {
				@Override
				public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
					dismissLoading();
					Gson gson = new Gson();
					BackInfo backInfo = gson.fromJson(s, BackInfo.class);
					// Code 0 means success: the confirmation screen replaces this one, so going
					// back from there skips the form.
					if (backInfo.getCode() == 0) {
						Intent intent = new Intent(MyFeedBackActivity.this, MyFeedBackSuccedActivity.class);
						startActivity(intent);
						finish();
					} else {
						Util.toast(getApplicationContext(), "提交失败");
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
	}

	/**
	 * 校验并提交反馈
	 */
	private void submitFeedback() {
		if (TextUtils.isEmpty(etDetail.getText().toString())) {
			Util.toast(this, "请填写反馈内容");
		} else if ((SharedPreferencesUtil.getInstance(this).readUser().getChannel() != 1)
				&& TextUtils.isEmpty(etContact.getText().toString())) {
			Util.toast(this, "请填写联系方式");
		} else {
			// Each path below ends in a callback that dismisses this loading indicator.
			showLoading();
			// With pictures, addFeedback runs only from the upload callback, after uploadedUrls is
			// filled.
			if (urls.size() > 0) {
				uploadFiles();
			} else {
				addFeedback();
			}
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadFiles() {
		// A fresh list per attempt, so a repeated submit does not send URLs from an earlier upload
		// twice.
		uploadedUrls = new ArrayList<ImageData>();
		List<File> files = new ArrayList<>();
		for (ImageData i : urls) {
			// Only entries with id 0 are uploaded; onEventName and onEventPhoto do not set id.
			if (i.getId() == 0) {
				File file = new File(UtilUri.getPathByUri(i.getThumbnail()));
				files.add(file);
			}
		}
		// All files go in one multipart request under the same parameter name, with the user id
		// and a type of 3 in the query.
		OkHttpUtils.post("http://api.example:8100/api/Image/UploadImages" + "?userId=" + userId + "&type=3").addFileParams("a", files).tag(this)
				.execute(new StringCallback() {
					@Override
					public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
						Gson gson = new Gson();
						UpImageInfo upImageInfo = gson.fromJson(s, UpImageInfo.class);
						// A non-zero code stops before addFeedback, so no feedback is sent without
						// its pictures.
						if (upImageInfo.getCode() != 0) {
							Util.toast(MyFeedBackActivity.this, "图片上传失败");
							dismissLoading();
							return;
						}
						for (String url : upImageInfo.getData()) {
							ImageData image = new ImageData();
							image.setId(0);
							// Each returned string packs two values split on a comma: the text
							// before it becomes the URL and the text after it the thumbnail, e.g.
							// "a,b" gives URL a and thumbnail b; a string without a comma throws
							// here.
							image.setURL(url.split(",")[0]);
							image.setThumbnail(url.split(",")[1]);
							uploadedUrls.add(image);
						}
						addFeedback();
					}

					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response,
							@Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						dismissLoading();
						checkNetWork(response);
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; cancelTag stops the upload and feedback
		// requests, both tagged with this activity.
		EventBus.getDefault().unregister(this);
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
