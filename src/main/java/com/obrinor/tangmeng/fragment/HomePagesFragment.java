/*
 * Runs the home tab: a centre circle shows today's latest local blood sugar reading, and a bottom
 * card shows yesterday's score, taken from a cached copy in shared preferences or else fetched
 * from the server. onResume reloads both each time the tab becomes visible, and network results
 * reach the views through the handler's message codes 21 and 22. fillViewValue and
 * setYesterdayScore use the views bound in initView, so layoutInit must run before onResume.
 * Clicks open feature screens, and the score card's dialog is throttled to once every three
 * seconds. EventBus registration in onCreate is paired with unregistering and cancelling tagged
 * requests in onDestroy.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.DietActivity;
import com.obrinor.tangmeng.activity.DrugActivity;
import com.obrinor.tangmeng.activity.LoreActivity;
import com.obrinor.tangmeng.activity.MyInfoLogActivity;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.activity.RecordBloodSugarActivity;
import com.obrinor.tangmeng.activity.SportStepCountActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.HomePageGradeInfo;
import com.obrinor.tangmeng.eventbus.NotifiUseHomeCheckEvent;
import com.obrinor.tangmeng.ui.HomeGradeDialogFragment;
import com.obrinor.tangmeng.util.ConstantsParams;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc: The class <code>HomePagesFragment</code> is home page fragment
 */

public class HomePagesFragment extends FBaseFragment implements View.OnClickListener {

    private ImageView ivCircle;
    private RadioGroup rgFunction;
    private TextView tvTime, tvNum;
    private CountdownView mCountdownView;
    private ImageView ivAddCenter;
    /**
     * Time in milliseconds when the score dialog was last shown; 0 means it has not been shown
     * yet, and the card click uses it as a throttle.
     */
    private long fisrtTime;
    private int userId;
    /**
     * Last parsed server response for yesterday's score; it is kept even when its code is not 0.
     */
    private HomePageGradeInfo homePageGradeInfo;
    /**
     * Score currently shown on the card; null means there is none, and card clicks are then
     * ignored.
     */
    private HomePageGradeInfo.DataBean yesterdayScoreData;
    private TextView tvBottomGrade;
    /**
     * Shared preferences key under which the score bean is cached together with the user id it was
     * fetched for.
     */
    private String KeyOfYesterdaySugarScore = "yesterdaySugarScore";

    public static HomePagesFragment newInstance(Bundle arg) {
        HomePagesFragment fragment = new HomePagesFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment so onEventName receives events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        DbUtils.createDb(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is read again on every resume, so a change of account shows up when the tab
        // returns.
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();

        // Cleared before reloading, so a card click during the reload cannot show the previous
        // user's or day's score.
        yesterdayScoreData = null;
        // A positive id loads real data; any other id shows the empty state: an add icon and "--".
        if (SharedPreferencesUtil.getInstance(getActivity()).readUser().getId() > 0) {
            getLatestBloodSugar();
            getYesterdayScore();
        } else {
            fillViewValue(null);
            setYesterdayScore(null);
        }
    }

    private void getLatestBloodSugar() {
        BloodSugarData dbSugar = getLatestBloodSugarFromLocal();
        //在UI上显示
        fillViewValue(dbSugar);
    }

    /**
     * Filters by UserId equal to userId and DateTime equal to today's date string, ordered by Time
     * with the false flag, and returns the last row of that list, or null if nothing was recorded
     * today.
     */
    private BloodSugarData getLatestBloodSugarFromLocal() {
        List<String[]> params = new ArrayList<>();
        params.add(new String[]{String.valueOf(userId)});
        params.add(new String[]{Util.getCurrentTimeYYYYMMDD()});
        List<BloodSugarData> dbSugars = DbUtils.getQueryByWhere(BloodSugarData.class,
                new String[]{"UserId", "DateTime"}, params, "Time", false);
        return dbSugars.size() > 0 ? dbSugars.get(dbSugars.size() - 1) : null;
    }

    /**
     * Like the query above, but it also matches TimePoint against the current time point and
     * passes no ordering, so it picks the last matching row as DbUtils returns it.
     */
    private BloodSugarData getCurrentTimePointBloodSugarFromLocal() {
        List<String[]> params = new ArrayList<>();
        params.add(new String[]{String.valueOf(userId)});
        params.add(new String[]{Util.getCurrentTimeYYYYMMDD()});
        params.add(new String[]{String.valueOf(Util.getCurrentTimePointInt())});
        List<BloodSugarData> dbSugars = DbUtils.getQueryByWhere(BloodSugarData.class,
                new String[]{"UserId", "DateTime", "TimePoint"}, params);
        return dbSugars.size() > 0 ? dbSugars.get(dbSugars.size() - 1) : null;
    }

    private void getYesterdayScore() {
        // Any nonzero login state may use the cached score, but only state 1 goes on to query the
        // server.
        if (SharedPreferencesUtil.getInstance(getActivity()).isLogin() != 0) {
            Object o = SharedPreferencesUtil.getInstance(getActivity()).read(KeyOfYesterdaySugarScore);
            if (o != null) {
                HomePageGradeInfo.DataBean data = (HomePageGradeInfo.DataBean) o;
                // The cached bean is used only if the first ten characters of its nowDate equal
                // the current date string and it belongs to this user; otherwise the code falls
                // through to the network.
                if (data.getNowDate().substring(0, 10).compareTo(Util.getCurrentTimeYYYYMMDD()) == 0 && data.getUserId() == userId) {
                    yesterdayScoreData = data;
                    setYesterdayScore(data);
                    return;
                }
            }

            if (SharedPreferencesUtil.getInstance(getActivity()).isLogin() == 1) {
                // The request is tagged with this fragment so onDestroy can cancel it, and both
                // callbacks report back through the handler and never set views directly.
                OkHttpUtils.post("http://www.app-server.example:8100/api/BloodSugar/QueryYesterdaySugarScore?userId=" + userId).tag(this).execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        HomePageGradeInfo info = gson.fromJson(s, HomePageGradeInfo.class);
                        homePageGradeInfo = info;
                        if (homePageGradeInfo.getCode() == 0) {
                            // 昨日平均分
                            yesterdayScoreData = info.getData();

                            HomePageGradeInfo.DataBean data = homePageGradeInfo.getData();
                            // The user id is stamped on the bean before caching, so the cache
                            // check above can reject a score saved for another account.
                            data.setUserId(userId);
                            SharedPreferencesUtil.getInstance(getActivity()).save(KeyOfYesterdaySugarScore, data);

                            // Message 21 makes the handler display yesterdayScoreData, which was
                            // assigned just above.
                            handler.sendEmptyMessage(21);
                        } else {
                            handler.sendEmptyMessage(22);
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        // A failed request shows "--" through message 22.
                        handler.sendEmptyMessage(22);
                    }
                });
            }
        }
    }

    /**
     * A Handler built without a Looper argument is bound to the Looper of the thread that
     * constructs the fragment, so setYesterdayScore runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 21:
                    setYesterdayScore(yesterdayScoreData);
                    break;
                case 22:
                    setYesterdayScore(null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * With null, it hides the number, shows the add icon, labels the circle with the current time
     * point and uses the blue ring. With a record, it shows the value, labels the record's own
     * time point and picks the ring by level: 1 gives yellow, 3 gives red, and anything else, for
     * example 2, gives blue.
     */
    private void fillViewValue(BloodSugarData data) {
        if (data == null) {
            ivAddCenter.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);

            tvTime.setText(ConstantsParams.BloodSugarTimePoints.get(Util.getCurrentTimePointInt()));
            ivCircle.setImageResource(R.drawable.home_circle_blue);
        } else {
            ivAddCenter.setVisibility(View.GONE);
            tvNum.setVisibility(View.VISIBLE);

            // Concatenating with "" turns the reading into text for setText.
            tvNum.setText(data.getValue()+"");
            tvTime.setText(ConstantsParams.BloodSugarTimePoints.get(data.getTimePoint()));
            switch (data.getLevel()) {
                case 1:
                    ivCircle.setImageResource(R.drawable.home_circle_yellow);
                    break;
                case 3:
                    ivCircle.setImageResource(R.drawable.home_circle_red);
                    break;
                default:
                    ivCircle.setImageResource(R.drawable.home_circle_blue);
                    break;
            }
        }
    }

    /**
     * A null bean shows "--"; otherwise the score is shown as text.
     */
    private void setYesterdayScore(HomePageGradeInfo.DataBean data) {
        if (data == null) {
            tvBottomGrade.setText("--");
        } else {
            tvBottomGrade.setText(data.getScore() + "");
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.tab_home;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        ivCircle = (ImageView) rootView.findViewById(R.id.iv_home_center_bg);

        ImageView home_bg = (ImageView) rootView.findViewById(R.id.iv_home_bg);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //修改整个背景的高度，使其高度变为屏幕高度的2/3
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                dm.heightPixels*2/3);
        // Multiplying before the integer division keeps precision: a heightPixels of 1920 gives
        // 1280, and 1000 gives 666.
        home_bg.setLayoutParams(params);

        ImageView ivClock = (ImageView) rootView.findViewById(R.id.iv_home_top_target);
        ImageView ivHistory = (ImageView) rootView.findViewById(R.id.iv_home_top_history);
        RelativeLayout rlMeasure = (RelativeLayout) rootView.findViewById(R.id.rl_home_center_measure_cilck);
        tvTime = (TextView) rootView.findViewById(R.id.tv_home_center_time);
        tvNum = (TextView) rootView.findViewById(R.id.home_iv_add_show_num);
        ivAddCenter = (ImageView) rootView.findViewById(R.id.iv_home_center_add);
        rgFunction = (RadioGroup) rootView.findViewById(R.id.rg_home_funtion_rg);

        Button btDiet = (Button) rootView.findViewById(R.id.bt_home_diet);
        Button btLore = (Button) rootView.findViewById(R.id.bt_home_lore);
        Button btSport = (Button) rootView.findViewById(R.id.bt_home_sport);
        Button btDrug = (Button) rootView.findViewById(R.id.bt_home_drug);

        RelativeLayout rlCard = (RelativeLayout) rootView.findViewById(R.id.rl_show_card);

        tvBottomGrade = (TextView) rootView.findViewById(R.id.tv_home_grade);

        // In the logged-out state the add icon is shown and the number hidden before onResume
        // runs.
        if (SharedPreferencesUtil.getInstance(getActivity()).isLogin() == 0) {
            tvNum.setVisibility(View.GONE);
            ivAddCenter.setVisibility(View.VISIBLE);
        }

        rlMeasure.setOnClickListener(this);
        rlCard.setOnClickListener(this);
        ivClock.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        btDiet.setOnClickListener(this);
        btLore.setOnClickListener(this);
        btSport.setOnClickListener(this);
        btDrug.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_home_diet:
                startActivity(DietActivity.class);
                break;
            case R.id.bt_home_lore:
                startActivity(LoreActivity.class);
                break;
            case R.id.bt_home_sport:
                startActivity(SportStepCountActivity.class);
                break;
            case R.id.bt_home_drug:
                // Login state 0 opens the login prompt instead of the drug screen.
                if (SharedPreferencesUtil.getInstance(getActivity()).isLogin() == 0) {
                    Util.showIsLoginDialog(getContext(), "登录获取更多功能");
                } else {
                    startActivity(DrugActivity.class);
                }
                break;
            case R.id.rl_home_center_measure_cilck:
                //把当前时段的血糖记录（没有则新建）传给记录血糖界面
                Intent intent = new Intent(getContext(), RecordBloodSugarActivity.class);
                BloodSugarData dbSugar = getCurrentTimePointBloodSugarFromLocal();
                // When no record exists for the current time point, a new record carrying only the
                // user id is sent, so the record screen always receives a "data" extra.
                if (dbSugar == null) dbSugar = new BloodSugarData(userId);
                intent.putExtra("data", dbSugar);
                startActivity(intent);
                break;
            case R.id.iv_home_top_target:
                getActivity().startActivity(new Intent(getActivity(), MySugarTargetActivity.class));
                break;
            case R.id.iv_home_top_history:
                startActivity(MyInfoLogActivity.class);
                break;
            case R.id.rl_show_card:
                if (yesterdayScoreData == null) return;//只响应有数据的点击事件
                // The dialog opens only if it has never been shown or more than 3000 ms have
                // passed since it was last shown. Taps at 0 ms and 2500 ms open one dialog, and a
                // tap at 3100 ms opens another, because ignored taps do not move fisrtTime.
                if (fisrtTime == 0 || (System.currentTimeMillis() - fisrtTime) > 3000) {
                    fisrtTime = System.currentTimeMillis();
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("content", yesterdayScoreData.getText());
                    bundle.putString("proverb", yesterdayScoreData.getProverb().getText());
                    HomeGradeDialogFragment.newInstance(bundle).show(fragmentManager, null);
                }
                break;
        }
    }

    /**
     * Clears the checked button of the function RadioGroup whenever a NotifiUseHomeCheckEvent is
     * posted.
     */
    @Subscribe
    public void onEventName(NotifiUseHomeCheckEvent event) {
        rgFunction.clearCheck();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Cancels the yesterday-score request if it is still pending, so its callback does not run
        // after the fragment is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
