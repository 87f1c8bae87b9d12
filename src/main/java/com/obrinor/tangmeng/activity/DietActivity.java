/*
 * Hosts a three-page diet view, one DietCanEatFragment per meal time point 1 to 3, under a title
 * bar that shows the selected date. Tapping the date opens a calendar dialog. The picked date
 * comes back as a CalendarFoodEvent through the EventBus, which updates the title and closes the
 * dialog. The share button captures the current window as a JPEG on external storage and opens a
 * share panel with that image. The activity stays registered on the EventBus from onCreate to
 * onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.eventbus.CalendarFoodEvent;
import com.obrinor.tangmeng.fragment.DietCanEatFragment;
import com.obrinor.tangmeng.ui.CalendarDialogFragment;
import com.obrinor.tangmeng.ui.DietShareDialogFragment;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.DietUtil;
import com.obrinor.tangmeng.util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DietActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Filled once in initData before initView builds the adapter; the adapter reads pages straight
     * from this list, so list order is page order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TextView titleName;
    /**
     * Set only when the title is tapped; onEventFace dismisses this instance.
     */
    private CalendarDialogFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet);
        // Registered here and unregistered in onDestroy, so calendar events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
        // initData must run before initView, because the adapter created there counts its pages
        // from fragmentList.
        initData();
        initView();
        DbUtils.createDb(this);
        // Clears the diet cart each time this screen is created.
        DietUtil.clearDietCart();

    }

    /**
     * Maps a page number and a direction to a page index: page 1 moves to index 1 or 0, page 2 to
     * index 2 or 0, and page 3 to index 2 or 1. For example, changeViewPage(3, false) shows the
     * second page. Any other number leaves the pager where it is.
     */
    public void changeViewPage(int pageNum, boolean forward) {
        switch (pageNum) {
            case 1:
                mViewPager.setCurrentItem(forward ? 1 : 0);
                break;
            case 2:
                mViewPager.setCurrentItem(forward ? 2 : 0);
                break;
            case 3:
                mViewPager.setCurrentItem(forward ? 2 : 1);
                break;
        }
    }

    private void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("dietTimePoint", 1);
        fragmentList.add(DietCanEatFragment.newInstance(bundle));
        bundle = new Bundle();
        bundle.putInt("dietTimePoint", 2);
        fragmentList.add(DietCanEatFragment.newInstance(bundle));
        bundle = new Bundle();
        bundle.putInt("dietTimePoint", 3);
        fragmentList.add(DietCanEatFragment.newInstance(bundle));
    }

    /**
     * Ignores null or empty text, so the title keeps its current date.
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            titleName.setText(time);
        }
    }

    private void initView() {
        ImageView ivMore = (ImageView) findViewById(R.id.iv_title_right_img);
        LinearLayout ll_right_img = (LinearLayout) findViewById(R.id.ll_title_right_img);
        titleName = (TextView) findViewById(R.id.tv_title_name);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        mViewPager = (ViewPager) findViewById(R.id.vp_home_diet_show);
        // Starts on today's date; later changes come from setTime or the calendar event.
        titleName.setText(Util.getCurrentTimeYYYYMMDD());

        Drawable drawable = getResources().getDrawable(R.drawable.date);
        // Compound drawables need explicit bounds; without setBounds the calendar icon would not
        // be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleName.setCompoundDrawables(drawable, null, null, null);
        titleName.setCompoundDrawablePadding(10);

        ivMore.setImageResource(R.drawable.share);
        DietAdapter adapter = new DietAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // A limit of 4 is more than the three pages, so every meal page stays alive while swiping.
        mViewPager.setOffscreenPageLimit(4);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getSupportFragmentManager();
                fragment = new CalendarDialogFragment();
                fragment.show(manager, "FragmentManager");

            }
        });

        ll_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetandSaveCurrentImage();
            }
        });

    }

    /**
     * Takes the decor view's drawing cache, which holds what is on screen now. It writes the image
     * as a JPEG at quality 30 under ScreenImages with a random UUID name, so each shot gets its
     * own file, then passes the file to shareQQWX. Any exception while writing shows a failure
     * toast, and nothing is shared.
     */
    private void GetandSaveCurrentImage() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        Bitmap Bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        View decorview = this.getWindow().getDecorView();
        decorview.setDrawingCacheEnabled(true);
        Bmp = decorview.getDrawingCache();

        try {
            String SavePath = getSDCardPath() + "/ScreenImages";
            File path = new File(SavePath);
            // 文件
            String filepath = SavePath + "/" + UUID.randomUUID().toString() + ".jpg";
            File file = new File(filepath);

            // The folder is created first because createNewFile throws if its parent directory is
            // missing.
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos;
            fos = new FileOutputStream(file);

            if (null != fos) {
                // The stream is flushed and closed before sharing, so the file is complete when
                // the share panel reads it.
                Bmp.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.flush();
                fos.close();
                shareQQWX(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "分享失败啦", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a share panel for QQ, Qzone, WeChat and WeChat Moments with a fixed title and text
     * plus the saved screenshot. Results are reported through umShareListener, and exceptions
     * while building the panel are only logged.
     */
    private void shareQQWX(File file) {
        try {
            ShareContent shareContent = new ShareContent();
            ShareAction shareAction = new ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withTitle("饮食分享")
                    .withText("今日饮食——贝塔")
                    .withTargetUrl("http://www.dietshare.example")
                    .withMedia(new UMImage(this, file))
                    .setCallback(umShareListener);
            shareAction.open();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Compares the enum name, so saving to WeChat favourites gets its own message and
            // every other platform gets the success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(DietActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DietActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DietActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DietActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private void showPopupWindow(View view) {
        FragmentManager manager = getSupportFragmentManager();// 如果使用ChildFragment那么一定要用getChildManager()
        Bundle bundle = new Bundle();
        bundle.putString("title", "饮食分享");
        bundle.putString("content", "今日饮食");
        bundle.putString("targeturl", "http://www.dietshare.example");
        DietShareDialogFragment dietShareDialogFragment = DietShareDialogFragment.newInstance(bundle);
        dietShareDialogFragment.show(manager, "DietShareDialogFragment");
    }

    /**
     * Pages come straight from fragmentList, so getCount is 3 and positions 0 to 2 map to time
     * points 1 to 3.
     */
    class DietAdapter extends FragmentPagerAdapter {

        public DietAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Receives the date picked in the calendar dialog and relies on fragment having been set by
     * the title tap that opened the dialog.
     */
    @Subscribe
    public void onEventFace(CalendarFoodEvent event) {
        if (event != null) {
            titleName.setText(event.getDataString());
            fragment.dismiss();
        }
    }

    /**
     * 获取SDCard的目录路径功能
     */
    private String getSDCardPath() {
        File sdcardDir = null;
        // The storage root is read only when its state equals MEDIA_MOUNTED;
        // GetandSaveCurrentImage puts its ScreenImages folder under the returned path.
        boolean sdcardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdcardDir.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the default bus would keep a reference to the destroyed activity and keep
        // calling onEventFace on it.
        EventBus.getDefault().unregister(this);
    }
}
