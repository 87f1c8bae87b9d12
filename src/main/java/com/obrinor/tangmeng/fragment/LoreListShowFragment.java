/*
 * Shows one lore category as a banner row above a pull-to-refresh list, loading pages by id range
 * from QueryLoresByRange. The adapter is bound to the very list inside listData. Each fetch adds
 * into that list, and showLores then rebuilds the banner, widens the known MaxId/MinId range and
 * notifies the adapter. Pulling down asks for items newer than MaxId and puts them on top; pulling
 * up asks for items older than MinId and appends them. After each successful fetch, the whole
 * listData is stored as JSON under the category's cache key, and the next start shows that cache
 * before fetching.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.LoreDetailActivity;
import com.obrinor.tangmeng.adapter.CommonAdapter;
import com.obrinor.tangmeng.adapter.ViewHolderM;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.LoreItemData;
import com.obrinor.tangmeng.bean.LoreListWithBannerInfo;
import com.obrinor.tangmeng.util.CachKey;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个知识分类：轮播文章和文章列表。下拉取比MaxId新的，上拉取比MinId旧的，显示的内容按分类缓存
 */
public class LoreListShowFragment extends FBaseFragment {
    /**
     * Read from the arguments with a default of 1; it is part of every query URL and of the cache
     * key.
     */
    private int categoryId;
    private String cacheKey;
    private PullToRefreshListView loreListView;
    private LinearLayout bannerLayout;
    /**
     * The lores list is also the adapter's backing list, so it must be changed in place, never
     * replaced. MaxId and MinId hold the id range already shown, and 0 means none yet.
     */
    private LoreListWithBannerInfo.DataBean listData = new LoreListWithBannerInfo.DataBean();
    private CommonAdapter<LoreItemData> mAdapter;

    public static LoreListShowFragment newInstance(Bundle arg) {
        LoreListShowFragment fragment = new LoreListShowFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_lore_list;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryId = getArguments().getInt("categoryId", 1);
        cacheKey = CachKey.LoreListPrefix + categoryId;
        loreListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_lore_list);
        loreListView.setMode(PullToRefreshBase.Mode.BOTH);
        View banner = inflater.inflate(R.layout.lore_list_banner, null);
        bannerLayout = (LinearLayout) banner.findViewById(R.id.ll_lore_banner);
        // The banner is a list header, so list positions run one ahead of adapter positions.
        loreListView.getRefreshableView().addHeaderView(banner);
        mAdapter = new CommonAdapter<LoreItemData>(getActivity(), R.layout.item_lore_list, listData.getLores()) {
            // Fills one row; the date label keeps only the first ten characters of the creation
            // time string.
            @Override
            public void convert(ViewHolderM holder, LoreItemData item, int position) {
                ((TextView) holder.getView(R.id.tv_lore_item_title)).setText(item.getTitle());
                ((TextView) holder.getView(R.id.tv_lore_item_subtitle)).setText(item.getSubTitle());
                ((TextView) holder.getView(R.id.tv_lore_item_date)).setText(item.getCreateTime().substring(0, 10));
                ((TextView) holder.getView(R.id.tv_lore_item_reading)).setText("阅读 " + item.getReadingCount());
                showImage(item, (ImageView) holder.getView(R.id.iv_lore_item_image));
            }
        };
        loreListView.setAdapter(mAdapter);
        loreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //位置包含列表头，按位置取文章
                Object item = adapterView.getItemAtPosition(i);
                // A click on the header gives an item that is not a LoreItemData, so it is
                // ignored.
                if (item instanceof LoreItemData) {
                    openLore((LoreItemData) item);
                }
            }
        });
        loreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the newest known id, e.g. "&MaxId=120"; queryLores checks this prefix to
                // decide to insert at the top.
                queryLores("&MaxId=" + listData.getMaxId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryLores("&MinId=" + listData.getMinId());
            }
        });
        //先显示缓存，再取更新的文章
        String cache = (String) SharedPreferencesUtil.getInstance(getActivity()).read(cacheKey);
        // Cached items go straight into the shared list and are shown with save=false. showLores
        // also restores MaxId/MinId from the cached range, so the follow-up query only asks for
        // newer items.
        if (cache != null) {
            LoreListWithBannerInfo.DataBean cached = new Gson().fromJson(cache, LoreListWithBannerInfo.DataBean.class);
            listData.getLores().addAll(cached.getLores());
            showLores(cached, false);
            queryLores("&MaxId=" + listData.getMaxId());
        } else {
            // With no cache, an empty range fetches a first page, which is appended to the empty
            // list.
            queryLores("");
        }
    }

    private void queryLores(final String range) {
        int userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        String url = "http://api.sample.example:8100/api/Lore/QueryLoresByRange?categoryId=" + categoryId + "&userId=" + userId + range;
        OkHttpUtils.post(url).tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                LoreListWithBannerInfo info = new Gson().fromJson(s, LoreListWithBannerInfo.class);
                if (info.getCode() == 0) {
                    //更新的文章放在最上面
                    listData.getLores().addAll(range.startsWith("&MaxId") ? 0 : listData.getLores().size(), info.getData().getLores());
                    showLores(info.getData(), true);
                }
                // Runs on every parsed reply, including non-zero codes, so the pull indicator
                // stops either way; on failure listData is left as it was.
                loreListView.onRefreshComplete();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
                loreListView.onRefreshComplete();
            }
        });
    }

    /**
     * 显示轮播和已加入listData的文章，记下已显示的Id范围
     */
    private void showLores(LoreListWithBannerInfo.DataBean data, boolean save) {
        // An empty page leaves the range untouched. MinId 0 means unset: with MinId 0 and a page
        // MinId of 120 it becomes 120, and a later page with 95 lowers it to 95. MaxId only ever
        // grows.
        if (data.getLores().size() > 0) {
            listData.setMaxId(Math.max(listData.getMaxId(), data.getMaxId()));
            listData.setMinId(listData.getMinId() == 0 ? data.getMinId() : Math.min(listData.getMinId(), data.getMinId()));
        }
        // The banner is replaced by this call's data rather than merged, and rebuilt from scratch
        // below.
        listData.setBannerLores(data.getBannerLores());
        bannerLayout.removeAllViews();
        for (final LoreItemData item : data.getBannerLores()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lore_banner, bannerLayout, false);
            ((TextView) view.findViewById(R.id.tv_lore_banner_title)).setText(item.getTitle());
            showImage(item, (ImageView) view.findViewById(R.id.iv_lore_banner_image));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLore(item);
                }
            });
            bannerLayout.addView(view);
        }
        // Needed after the earlier addAll into the shared list before new rows appear.
        mAdapter.notifyDataSetChanged();
        if (save) {
            // Stores the merged listData, not just this page, so the cache holds everything shown
            // so far.
            SharedPreferencesUtil.getInstance(getActivity()).save(cacheKey, new Gson().toJson(listData));
        }
    }

    private void showImage(LoreItemData item, ImageView imageView) {
        Glide.with(getActivity()).load(item.getImage()).placeholder(R.drawable.lore_image_default).into(imageView);
    }

    private void openLore(LoreItemData item) {
        Intent intent = new Intent(getActivity(), LoreDetailActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
