/*
 * Runs a step-count screen. It shows a live step total fetched from a bound StepService through
 * Messengers, along with time, distance and calorie figures derived from it, a completion ring, a
 * half-hour bar chart and a server-fetched list of sport records for the date in the title. On
 * start it binds StepService and sends message 0 with a getCurve flag. Replies of type 1 update
 * the UI and schedule a type-2 tick on delayHandler, which sends the next request, so polling runs
 * until onDestroy clears messenger. The title text doubles as the selected date: live replies
 * apply only while it equals today, and EventBus date events load stored history from DbUtils
 * instead.
 */
package com.obrinor.tangmeng.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.adapter.SportListShowListAdapter;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.SportListInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.CalendarSportEvent;
import com.obrinor.tangmeng.eventbus.SportItemChangeEvent;
import com.obrinor.tangmeng.eventbus.StepTargetNumChangedEvent;
import com.obrinor.tangmeng.fragment.SportTargetNumDialogFragment;
import com.obrinor.tangmeng.service.StepService;
import com.obrinor.tangmeng.ui.CalendarDialogFragment;
import com.obrinor.tangmeng.ui.MyListView;
import com.obrinor.tangmeng.ui.RoundSport;
import com.obrinor.tangmeng.ui.SportShareDialogFragment;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.StepCurveData;
import com.obrinor.tangmeng.util.pojo.StepData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportStepCountActivity extends BaseActivity implements Handler.Callback, View.OnClickListener{

    private String TAG = SportStepCountActivity.class.getSimpleName();

    /**
     * tvStepTarget holds "目标 " followed by the number, and upDateStep parses the target back out
     * of that text, so the three-character prefix must be kept wherever it is set.
     */
    private TextView titleName , tvShowStepCount,
            tvStepTarget , tvStepScale ,
            tvTime , tvKM , tvCalorie , tvStepLabel;
    private RoundSport  outRs , insideRs;
    private MyListView mListView;
    private SportListShowListAdapter adapter;
    private BarChart chartSportCurve;
    /**
     * Daily step target taken from the stored user, or 4000 when that is 0; replaced by
     * StepTargetNumChangedEvent.
     */
    private  int userTargetStep;

    /**
     * Set when the service connects; onDestroy sets it to null, which handleMessage treats as the
     * signal to stop polling.
     */
    private Messenger messenger;
    private Handler delayHandler;
    /**
     * Delay in milliseconds between one reply and the next poll request.
     */
    private  long TIME_INTERVAL = 500;

    /**
     * Passed as replyTo on every request so the service's answers arrive in this activity's
     * handleMessage.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

    private int userId;

    /**
     * Shared with the adapter and refilled in place on each successful fetch, so
     * notifyDataSetChanged shows the new contents.
     */
    private List<SportListInfo.DataBean> sportList = new ArrayList<SportListInfo.DataBean>();

    ServiceConnection conn = new ServiceConnection() {
        /** 获取服务对象时的操作 */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                // 获得服务对应的Messenger
                messenger = new Messenger(service);

                // 创建一个消息对象
                Message msg = Message.obtain(null ,  0);

                //首次请求时加一个标志位，让服务同时返回曲线数据
                Bundle bundle = new Bundle();
                // Only this first request carries the flag; the poll requests built in
                // handleMessage send no bundle.
                bundle.putInt("getCurve" , 1);
                msg.setData(bundle);

                // 将接收消息的Messenger通过replyTo参数传递给服务
                msg.replyTo = mGetReplyMessenger;

                // 向服务发消息
                messenger.send(msg);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        /** 与服务断开连接时的操作 */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    @Override
    public boolean handleMessage(Message message) {
        // delayHandler uses this same callback, so both service replies and timer ticks pass this
        // check.
        if (messenger == null) {//页面已关闭，停止轮询
            return false;
        }
        switch (message.what){
            // Reply carrying "step" and, optionally, a serialized "curve" list.
            case 1:
                Date date= new Date(System.currentTimeMillis());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                // The title is formatted yyyy-MM-dd like this date string; while a past date is
                // shown the reply is dropped, but the next tick is still scheduled.
                if (sdf.format(date).compareTo(titleName.getText().toString())!=0){
                    //显示的不是当天日期时不更新界面，只继续轮询
                    delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
                    break;
                }

                upDateStep(message.getData().getInt("step"));

                Serializable curve = message.getData().getSerializable("curve");
                if (curve!=null){
                    ArrayList<StepCurveData> curveList = (ArrayList<StepCurveData>)curve;
                    RenderChart(curveList);
                }

                // Scheduling only after handling a reply keeps at most one request in flight per
                // reply.
                delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
                    break;
            // Timer tick: sends a plain request whose answer comes back through
            // mGetReplyMessenger.
            case 2:
                try {
                    Message msg = Message.obtain(null ,  0);
                    msg.replyTo = mGetReplyMessenger;
                    messenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    private void upDateStep (int step){

            tvShowStepCount.setText("" +step);
            String string = tvStepTarget.getText().toString();
            // Strips the three-character prefix, e.g. "目标 4000" gives "4000", which then parses to
            // 4000.
            String substring = string.substring(3, string.length());
            int target = Integer.parseInt(substring);

            updateCompletePercent(step , target);

            // Fixed ratios per step, e.g. 10000 steps give (int)105.0 = 105 for time, 6.5 for
            // kilometres and 350 for calories.
            tvTime.setText((int)(step * 0.0105) + " ");
            tvKM.setText(shiftType(step * 0.65/1000, 1) + " ");
            tvCalorie.setText((int)(step * 0.035) + " ");

            installRound(target, step);
    }

    private void updateCompletePercent(int step , int target){
        // Double division avoids integer truncation, e.g. 3000 of 4000 gives 0.75, shown as
        // "75.0%".
        double stepNum = (double) step / target;
        tvStepScale.setText(shiftType(100 * stepNum, 1) + "%");
    }

    //内圈圆环显示完成步数，超过目标时按目标显示
    private void installRound(int all, int current) {
        // Caps progress at the target so the ring fills at most once, e.g. 5000 steps against 4000
        // draws 4000 of 4000.
        int i = current > all ? all : current;
        insideRs.setAllnum(all);
        insideRs.setCurrentnum(i);
    }

    /**
     * Rounds half-up via BigDecimal to the given number of decimals, e.g. shiftType(0.25, 1)
     * returns 0.3 and shiftType(6.54, 1) returns 6.5.
     */
    public double shiftType(double num, int decimal) {
        return new BigDecimal(num).setScale(decimal,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the whole activity lifetime and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_sport_step_count);
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        userTargetStep = SharedPreferencesUtil.getInstance(this).readUser().getTargetStep();
        //未设置目标步数时默认为4000
        if (userTargetStep == 0 ) {
            userTargetStep = 4000;
        }
        // Asynchronous; the response callback uses the adapter that installList creates later in
        // this method.
        getSportList(Util.getCurrentTimeYYYYMMDD());
        initView();
        installList();
    }

    //Net get sport list by datastr
    private void getSportList(String data){
        // Queries the sport records of this user for the given yyyy-MM-dd date.
        OkHttpUtils.post("http://www.sport-api.example:8100/api/Sport/QuerySportsByDate?userId="
                + userId + "&date=" + data)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s,
                                           Request request, @Nullable Response response) {

                        Gson gson = new Gson();
                        SportListInfo info = gson.fromJson(s, SportListInfo.class);

                        // A non-zero code leaves the current list unchanged.
                        if (info.getCode()!=0){
                            return;
                        }
                        sportList.clear();
                        sportList.addAll(info.getData());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call,
                                        @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Error handling is delegated to the inherited checkNetWork with the raw
                        // response.
                        checkNetWork(response);
                    }
                });
    }

    private void installList(){
        adapter = new SportListShowListAdapter(this
                , R.layout.item_sport_step_count_totail, sportList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SportStepCountActivity.this , SportAddActivity.class);
                // Opens the editor for the tapped record, identified by the id at the same index
                // in sportList.
                intent.putExtra("id" ,sportList.get(i).getId());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        titleName = (TextView) findViewById(R.id.tv_title_name);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        ImageView ivMore = (ImageView) findViewById(R.id.iv_title_right_img);

        outRs = (RoundSport) findViewById(R.id.rs_sport_step_count_outside);
        insideRs = (RoundSport) findViewById(R.id.rs_sport_step_count_inside);
        tvShowStepCount = (TextView) findViewById(R.id.sport_step_count_step_tv_num);
        tvStepTarget = (TextView) findViewById(R.id.sport_step_count_step_tv_num_target);
        tvStepScale = (TextView)findViewById(R.id.tv_sport_step_count_top_target_scale);
        tvTime = (TextView)findViewById(R.id.tv_sport_step_count_center_time);
        tvKM = (TextView)findViewById(R.id.tv_sport_step_count_center_km);
        tvCalorie = (TextView)findViewById(R.id.tv_sport_step_count_center_calorie);
        tvStepLabel = (TextView) findViewById(R.id.tv_sport_step_label) ;

        mListView = (MyListView) findViewById(R.id.sport_step_count_bottom_show_list);
        chartSportCurve = (BarChart)findViewById(R.id.chart_sport_curve);
        // Shares this activity's callback, so its what-2 ticks reach handleMessage.
        delayHandler = new Handler(this);

        Drawable drawable = getResources().getDrawable(R.drawable.date);
        // setCompoundDrawables only draws a drawable whose bounds are set, so they are sized to
        // its intrinsic minimum.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // This text is the selected date, read later by handleMessage and onSportItemChange.
        titleName.setText(Util.getCurrentTimeYYYYMMDD());
        titleName.setCompoundDrawables(drawable , null ,null , null);
        titleName.setCompoundDrawablePadding(10);
        ivMore.setImageResource(R.drawable.sport_more_icon);
        tvStepTarget.setText("目标 " + userTargetStep);

        //默认设置 圈宽度和步数目标
        outRs.setRoundwidth(this , 20);
        insideRs.setRoundwidth(this , 20);
        insideRs.setAllnum(2000);
        insideRs.setCurrentnum(0);

        //设置进度百分比
        int i = Integer.parseInt(tvShowStepCount.getText().toString());
        double defaultNum = ((double)i / (double)userTargetStep);
        tvStepScale.setText(100 * defaultNum + "%");

        back.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvStepTarget.setOnClickListener(this);
        titleName.setOnClickListener(this);

        initialChart();
    }

    private void setStepLabel(String str){
        // Chooses the "today" label when the chosen date is the current one, otherwise the label
        // for a selected day.
        if (str.compareTo(Util.getCurrentTimeYYYYMMDD())==0){
            tvStepLabel.setText("今日步数");
        }else {
            tvStepLabel.setText("当日步数");
        }
    }

    private void initialChart(){
        chartSportCurve.setTouchEnabled(false);
        chartSportCurve.setDragEnabled(false);
        chartSportCurve.setScaleEnabled(false);

        ArrayList<StepCurveData> stepCurve = new ArrayList<StepCurveData>();
        // An empty list draws the axes with no bars and a y range of 0 to 100.
        RenderChart(stepCurve);
    }

    private void RenderChart(ArrayList<StepCurveData> manipulatedList) {
        // Blank no-data text so nothing is printed over the empty chart.
        chartSportCurve.setNoDataText("");
        chartSportCurve.setData(getBarData(manipulatedList));
        chartSportCurve.invalidate();
    }

    private BarData getBarData( List<StepCurveData> data) {

        // One bar slot per half hour of a day.
        int count = 48;

        XAxis xAxis = chartSportCurve.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1.2f);
        xAxis.setDrawLabels(false);
        // The range -0.5 to 47.5 centers each bar on its integer slot.
        xAxis.setAxisMinValue(-0.5f);
        xAxis.setAxisMaxValue(count-.5f);
        xAxis.setAxisLineColor(Color.parseColor("#cccccc"));

        chartSportCurve.setDescription("");
        chartSportCurve.getAxisRight().setEnabled(false);
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();

        int maxStep = 0;
        for (StepCurveData d : data) {
            if (d.getS() > maxStep) {
                maxStep = d.getS();
            }
        }

        // Rounds up to the next hundred above the maximum: 250 gives 300, 300 gives 400, no data
        // gives 100.
        int yMax = (maxStep / 100 + 1) * 100;

        YAxis yAxis = chartSportCurve.getAxisLeft();
        yAxis.setTextSize(12f);
        yAxis.setTextColor(Color.parseColor("#999999"));
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMaxValue(yMax);
        yAxis.setGridColor(Color.parseColor("#CCCCCC"));
        // Forcing three labels places them at 0, half of yMax and yMax; the formatter below blanks
        // the 0 label.
        yAxis.setLabelCount(3, true);
        yAxis.setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value == 0 ? "" : String.valueOf((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        yAxis.setDrawAxisLine(false);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // 每半小时一个柱，时间格式为 HH:mm
        for (int i = 0 ; i < count ; i++) {
                // Builds the HH:mm key for slot i, e.g. i = 19 gives "09:30" and i = 20 gives
                // "10:00".
                String time = (i / 2 >= 10  ?  "" + i / 2 :  "0"+ i / 2)
                        + ":" + ( i % 2 == 0 ? "00" : "30");
                int step = 0;
                for (StepCurveData s : data) {
                    // Times must match exactly; the first matching entry wins.
                    if (s.getT().equals(time)) {
                        step = s.getS();
                        break;
                    }
                }
                // Slots with zero steps get no entry, so they draw no bar.
                if (step!=0){
                    BarEntry entry = new BarEntry(i, step);
                    yValues.add(entry);
                }
        }


        BarDataSet barDataSet = new BarDataSet(yValues, "");
        barDataSet.setColor(Color.rgb(129, 130, 130));
        Legend legend = chartSportCurve.getLegend();
        legend.setEnabled(false);

        barDataSet.setDrawValues(false);

        BarData barData = new BarData(barDataSet);
        // Bars half a slot wide leave a gap between neighbouring half hours.
        barData.setBarWidth(0.5f);
        barData.setDrawValues(false);
        return barData;
    }

    private void GetHistoryData(String data){
        // Ensures the database exists before the two queries.
        DbUtils.createDb(this);
        List<StepData> dataList = DbUtils.getQueryByWhere(StepData.class,
                "RecordDate", new String[]{data});

        List<StepCurveData> curveList = DbUtils.getQueryByWhere(StepCurveData.class,
                "RecordDate", new String[]{data});

        int step = 0;

        if (dataList!=null && dataList.size()>0){
            // Only the first stored row for the date is used; with no row the step count shows as
            // 0.
            step = dataList.get(0).getActualStep();
        }
        upDateStep(step);
        // A non-null empty list still redraws, clearing bars from the previously shown day.
        if (curveList!=null){
            chartSportCurve.setData(getBarData(curveList));
            chartSportCurve.invalidate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here delivers the service Messenger to conn, which starts the polling loop.
        setupService();
    }

    private void setupService() {
        Intent intent = new Intent(this, StepService.class); // 绑定StepService
        bindService(intent, conn, Context.BIND_AUTO_CREATE); // 绑定主要是为了获取Service的Messenger
        // Also started, not only bound, so the service keeps running after unbindService.
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(conn);
        // Cleared after unbinding so replies or ticks still queued are ignored by handleMessage.
        messenger = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_title_right_img:
                showPopupWindow();
                break;
            case R.id.sport_step_count_step_tv_num_target:

                FragmentManager manager = getSupportFragmentManager();
                Bundle bunder = new Bundle();
                // The dialog is seeded with the current target; its choice returns as
                // StepTargetNumChangedEvent.
                bunder.putInt("target" , userTargetStep);
                SportTargetNumDialogFragment fragment = SportTargetNumDialogFragment
                        .newInstance(bunder);
                fragment.show(manager, null);

                break;
            case R.id.tv_title_name:
                FragmentManager calendarManager = getSupportFragmentManager();
                CalendarDialogFragment calendarFragment = new CalendarDialogFragment();
                // The chosen date returns as CalendarSportEvent.
                calendarFragment.show(calendarManager, null);
                break;
            default: break;
        }
    }

    private void showPopupWindow() {
        FragmentManager manager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putString("title", "运动分享");
        bundle.putString("content", "今日运动");
        SportShareDialogFragment.newInstance(bundle).show(manager, "SportShareDialogFragment");
    }

    @Subscribe
    public void onStepChange(StepTargetNumChangedEvent event) {
        // Updates the field, the stored user and the screen, so the new target survives restarts.
        userTargetStep = event.getNum();
        //修改本地保存的用户信息中的TargetStep
        UserInfo.DataBean dataBean =
                SharedPreferencesUtil.getInstance(this).readUser();
        dataBean.setTargetStep(userTargetStep);
        SharedPreferencesUtil.getInstance(this).saveUser(dataBean);

        tvStepTarget.setText("目标 " + userTargetStep);
        // Uses the step count currently displayed, so this works for both live and historical
        // dates.
        installRound(event.getNum(), Integer.parseInt(tvShowStepCount.getText().toString()));

        int step = Integer.parseInt(tvShowStepCount.getText().toString());
        updateCompletePercent(step , userTargetStep);
    }

    @Subscribe
    public void onDateChange(CalendarSportEvent event){
        if (event != null){
            // History is loaded before the title changes; once the title shows a past date, live
            // replies stop updating the screen.
            GetHistoryData(event.getDataString());
            titleName.setText(event.getDataString());
            getSportList(event.getDataString());
            setStepLabel(event.getDataString());
        }
    }

    //运动的增加，修改会刷新运动列表
    @Subscribe
    public void onSportItemChange(SportItemChangeEvent event){
        // Reloads the list for whichever date the title currently shows.
        getSportList(titleName.getText().toString());
    }
}
