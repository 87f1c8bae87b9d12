/*
 * Edits one scheduled medication entry (a chosen drug, a dosage, weekday flags, up to six daily
 * reminder times, a start date, a memo and a reminder switch) and saves it to a remote drug
 * service as JSON. A positive "id" in the fragment arguments selects an existing entry: layoutInit
 * wires the views, then queries the server and fills both the views and the shared useDrugData and
 * useDrugsTimesList from the reply. With id 0 the form starts with every weekday checked and the
 * reminder switch on. The six reminder rows are fixed views that are shown or hidden, and the
 * visible rows, counted in row order, map onto useDrugsTimesList, so visibility changes and list
 * edits must stay in step. The drug name arrives through an EventBus DrugNameEvent after the
 * chooser activity; a successful save, stop or delete posts DrugModifiedEvent and leaves the
 * screen.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.DrugChooseContentActivity;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UseDrugData;
import com.obrinor.tangmeng.bean.UseDrugTimeData;
import com.obrinor.tangmeng.bean.UseDrugsDayData;
import com.obrinor.tangmeng.bean.UserDrugDetailInfo;
import com.obrinor.tangmeng.eventbus.DrugModifiedEvent;
import com.obrinor.tangmeng.eventbus.DrugNameEvent;
import com.obrinor.tangmeng.ui.MyDialog;
import com.obrinor.tangmeng.ui.SwitchView;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加药品页面
 *
 */
public class DrugAddFragment extends FBaseFragment implements View.OnClickListener {
    /**
     * Holds the most recently built picker so onStop can dismiss it; each useDrugTime call
     * replaces it.
     */
    private TimePickerView pvTime;
    /**
     * Read from the stored user in initView and sent with every request, either in the JSON body
     * or as the userId query parameter.
     */
    private int userId;
    private TextView title_save;
    private Button btnStop;

    private RelativeLayout rlAddSearch;//添加药品
    private TextView tvDrugName;
    private EditText etDrugNum;
    /**
     * Seven weekday checkboxes indexed 0 to 6; index i is sent as the day number in
     * UseDrugsDayData and is matched to position i of the server's day list when an entry loads.
     */
    private CheckBox[] tvWeek = new CheckBox[7];
    private SwitchView switchBut;//开关
    private TextView tvShowCurrent;
    private EditText etComment;//添加备注
    private RelativeLayout rlBegain_time;
    private RelativeLayout rlAdd_clock;
    private ImageView back;
    private TextView titleName;
    private TextView tvDrugUnits;
    /**
     * These four arrays of six are parallel: slot i of each belongs to the same reminder row, and
     * that row's visibility marks whether the slot is in use.
     */
    private TextView[] tvDel_num = new TextView[6];
    private ImageView[] ivDel = new ImageView[6];
    private RelativeLayout[] rlDel_clock = new RelativeLayout[6];
    private TextView[] tvDel_time = new TextView[6];

    // 请求数据实体类
    UseDrugData useDrugData = new UseDrugData();
    // 星期实体类
    private List<UseDrugsDayData> useDrugsDays = new ArrayList<>();
    /**
     * Shown only after an existing entry has loaded, because stop and delete both need a positive
     * id.
     */
    private LinearLayout llStop_delete;
    private Button btnDelete;
    private OkHttpClient okHttpClient = new OkHttpClient();
    // 一天吃药时间实体类
    List<UseDrugTimeData> useDrugsTimesList = new ArrayList<>();

    /**
     * An int "id" in the bundle selects an existing entry; a missing key or 0 means a new one.
     */
    public static DrugAddFragment newInstance(Bundle arg) {
        DrugAddFragment fragment = new DrugAddFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, and it must be in place before the
        // chooser activity posts its DrugNameEvent.
        EventBus.getDefault().register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Only the id is read here; initView and initialUserDrugInfo test it later to choose
            // between new and edit mode.
            useDrugData.setId(arguments.getInt("id", 0));
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_drug_add;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first, because it sets userId and looks up the views that the query
        // reply will fill in.
        initView();
        initialUserDrugInfo();
        initialListener();
    }

    private void initView() {
        userId = SharedPreferencesUtil.getInstance(getActivity()).readUser().getId();
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        title_save = (TextView) rootView.findViewById(R.id.tv_title_right_text);
        rlAddSearch = (RelativeLayout) rootView.findViewById(R.id.rl_drug_add_choose);
        tvDrugName = (TextView) rootView.findViewById(R.id.tv_deug_choose_name);
        etDrugNum = (EditText) rootView.findViewById(R.id.et_drug_change_num);
        tvDrugUnits = (TextView) rootView.findViewById(R.id.tv_deug_units);
        tvWeek[0] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_one);
        tvWeek[1] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_two);
        tvWeek[2] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_three);
        tvWeek[3] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_four);
        tvWeek[4] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_five);
        tvWeek[5] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_six);
        tvWeek[6] = (CheckBox) rootView.findViewById(R.id.cb_drug_week_seven);
        rlAdd_clock = (RelativeLayout) rootView.findViewById(R.id.rl_drug_add_clock);
        rlDel_clock[0] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_one);
        rlDel_clock[1] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_two);
        rlDel_clock[2] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_three);
        rlDel_clock[3] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_four);
        rlDel_clock[4] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_five);
        rlDel_clock[5] = (RelativeLayout) rootView.findViewById(R.id.rl_drug_delete_clock_six);
        ivDel[0] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock);
        ivDel[1] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock_two);
        ivDel[2] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock_three);
        ivDel[3] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock_four);
        ivDel[4] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock_five);
        ivDel[5] = (ImageView) rootView.findViewById(R.id.iv_drug_delete_clock_six);
        tvDel_time[0] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_one);
        tvDel_time[1] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_tv_two);
        tvDel_time[2] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_three);
        tvDel_time[3] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_four);
        tvDel_time[4] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_five);
        tvDel_time[5] = (TextView) rootView.findViewById(R.id.tv_drug_delete_clock_six);
        tvDel_num[0] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num);
        tvDel_num[1] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num_two);
        tvDel_num[2] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num_three);
        tvDel_num[3] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num_four);
        tvDel_num[4] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num_five);
        tvDel_num[5] = (TextView) rootView.findViewById(R.id.tv_deug_units_clock_num_six);
        rlBegain_time = (RelativeLayout) rootView.findViewById(R.id.rl_begin_time);
        tvShowCurrent = (TextView) rootView.findViewById(R.id.tv_drug_begin_time_show);
        switchBut = (SwitchView) rootView.findViewById(R.id.sv_drug_clock_button);
        // A new entry starts with reminders on; an existing one is switched on later only when the
        // server reports remind as 1.
        if (useDrugData.getId() == 0) {
            switchBut.toggleSwitch(true);
        }
        etComment = (EditText) rootView.findViewById(R.id.et_drug_add_comment);
        llStop_delete = (LinearLayout) rootView.findViewById(R.id.ll_drug_bottom_stop_and_delete);
        btnStop = (Button) rootView.findViewById(R.id.bt_drug_stop);
        btnDelete = (Button) rootView.findViewById(R.id.bt_small_drug_delete);
        back.setOnClickListener(this);
        title_save.setOnClickListener(this);
        rlBegain_time.setOnClickListener(this);
        rlAddSearch.setOnClickListener(this);
        rlAdd_clock.setOnClickListener(this);
        setDelClockOnClickListener();
        setImageDelClockOnClickListener();
        btnStop.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // The start date defaults to today; commitInfo later appends " 00:00:00" to whatever text
        // this view shows.
        String currentTime = Util.getCurrentTimeYYYYMMDD();
        titleName.setText("添加药品");
        title_save.setText("保存");
        tvShowCurrent.setText(currentTime);
        // New entries default to every weekday; a loaded entry overwrites these boxes from the
        // server's day list.
        setAllDaysChecked(true);
    }

    private void setAllDaysChecked(boolean bool) {
        for (int i = 0; i < tvWeek.length; i++) {
            tvWeek[i].setChecked(bool);
        }
    }

    /**
     * All six rows and all six delete icons share this fragment as their listener, and onClick
     * tells them apart by view id.
     */
    private void setDelClockOnClickListener() {
        for (RelativeLayout r : rlDel_clock) {
            r.setOnClickListener(this);
        }
    }

    private void setImageDelClockOnClickListener() {
        for (ImageView r : ivDel) {
            r.setOnClickListener(this);
        }
    }

    /**
     * 返回有效闹钟数量
     *
     * @return 闹钟数量
     */
    private int getDrugTimeSelectedCount() {
        // Counts rows that are not GONE. For example, with rows 0 and 2 shown and the rest hidden
        // it returns 2.
        int result = 0;
        for (RelativeLayout r : rlDel_clock) {
            if (r.getVisibility() != View.GONE)
                result++;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Each reminder row has a pair of ids: the row itself opens a time picker, and its delete
        // icon hides the row and drops its list entry.
        switch (view.getId()) {
            case R.id.iv_back://返回
                getActivity().onBackPressed();
                break;
            case R.id.rl_drug_add_choose://添加药品
                startActivity(DrugChooseContentActivity.class);
                break;
            case R.id.rl_drug_delete_clock_one:
                // The picked time is written both to the row's text and to the list entry that
                // getSelectedUserDrugTime maps from row index 0.
                useDrugTime(0, tvDel_time[0], getSelectedUserDrugTime(0));
                break;
            case R.id.iv_drug_delete_clock:
                // The row is hidden before its entry is removed; getSelectedUserDrugTime counts
                // only rows below the index, so hiding this row does not change the position it
                // finds.
                rlDel_clock[0].setVisibility(View.GONE);
                deleteUserDrugTime(0);
                break;
            case R.id.rl_drug_delete_clock_two:
                useDrugTime(0, tvDel_time[1], getSelectedUserDrugTime(1));
                break;
            case R.id.iv_drug_delete_clock_two:
                rlDel_clock[1].setVisibility(View.GONE);
                deleteUserDrugTime(1);
                break;
            case R.id.rl_drug_delete_clock_three:
                useDrugTime(0, tvDel_time[2], getSelectedUserDrugTime(2));
                break;
            case R.id.iv_drug_delete_clock_three:
                rlDel_clock[2].setVisibility(View.GONE);
                deleteUserDrugTime(2);
                break;
            case R.id.rl_drug_delete_clock_four:
                useDrugTime(0, tvDel_time[3], getSelectedUserDrugTime(3));
                break;
            case R.id.iv_drug_delete_clock_four:
                rlDel_clock[3].setVisibility(View.GONE);
                deleteUserDrugTime(3);
                break;
            case R.id.rl_drug_delete_clock_five:
                useDrugTime(0, tvDel_time[4], getSelectedUserDrugTime(4));
                break;
            case R.id.iv_drug_delete_clock_five:
                rlDel_clock[4].setVisibility(View.GONE);
                deleteUserDrugTime(4);
                break;
            case R.id.rl_drug_delete_clock_six:
                useDrugTime(0, tvDel_time[5], getSelectedUserDrugTime(5));
                break;
            case R.id.iv_drug_delete_clock_six:
                rlDel_clock[5].setVisibility(View.GONE);
                deleteUserDrugTime(5);
                break;
            case R.id.rl_drug_add_clock:
                // Six is the number of reminder rows. When all of them are visible,
                // addUserDrugTime finds no GONE row and adds nothing.
                if (getDrugTimeSelectedCount() >= 6) {
                    Util.toast(getContext(), "最多只能添加6个时间哦");
                }
                addUserDrugTime();
                break;
            case R.id.rl_begin_time:
                // Style 1 opens a year-month-day picker for the start date; null means no time
                // entry is updated.
                useDrugTime(1, tvShowCurrent, null);
                break;
            case R.id.bt_drug_stop:
                stopUserDrugInfo();
                break;
            case R.id.bt_small_drug_delete:
                // Deletion goes ahead only when the dialog's confirm button is pressed.
                showDeleteDialog("确定要删除吗？");
                break;
            case R.id.tv_title_right_text:
                // Saving validates the form first; see commitInfo.
                commitInfo();
                break;
        }
    }

    /**
     * Inflates a two-button dialog: confirm calls deleteUserDrugInfo and then dismisses, while
     * cancel only dismisses.
     */
    private void showDeleteDialog(String content) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_login_delete, null);
        final MyDialog builder = new MyDialog(getContext(), 0, 0, dialogView, R.style.dialog);
        TextView tv_hint_content = (TextView) dialogView.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(content);
        TextView tv_confirm_delete = (TextView) dialogView.findViewById(R.id.tv_confirm_login);
        TextView tv_cancel_delete = (TextView) dialogView.findViewById(R.id.tv_cancel_login);
        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteUserDrugInfo();
                builder.dismiss();
            }
        });
        tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 获取已选的时间
     *
     * @param index 闹钟控件序号
     */
    private UseDrugTimeData getSelectedUserDrugTime(int index) {
        // Maps a row index to a list position by counting the visible rows before it, because
        // useDrugsTimesList holds only the shown rows, in row order. For example, with rows 0 and
        // 2 visible and row 1 hidden, index 2 gives position 1. ArrayList.get throws
        // IndexOutOfBoundsException if the list is shorter than that.
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (rlDel_clock[i].getVisibility() == View.VISIBLE) {
                position++;
            }
        }
        return useDrugsTimesList.get(position);
    }


    /**
     * Removes the entry that getSelectedUserDrugTime maps the row index to; the caller has already
     * hidden the row.
     */
    private void deleteUserDrugTime(int index) {
        int position = 0;
        for (int i = 0; i < index; i++) {
            if (rlDel_clock[i].getVisibility() == View.VISIBLE) {
                position++;
            }
        }
        useDrugsTimesList.remove(getSelectedUserDrugTime(index));
    }

    /**
     * 添加一个用药时间
     */
    private void addUserDrugTime() {
        // Reveals only the first hidden row and inserts a new entry at that row's index. The entry
        // carries whatever time text the row already shows, so a row left untouched is saved with
        // its existing label.
        for (int i = 0; i < rlDel_clock.length; i++) {
            if (rlDel_clock[i].getVisibility() == View.GONE) {
                rlDel_clock[i].setVisibility(View.VISIBLE);
                UseDrugTimeData userDrugTime = new UseDrugTimeData();
                userDrugTime.setTime(tvDel_time[i].getText().toString());
                useDrugsTimesList.add(i, userDrugTime);
                tvDel_time[i].setText(tvDel_time[i].getText().toString());
                break;
            }
        }
    }

    /**
     * 选择日期、时间
     *
     * @param style        传入日期 1 or 时间 0
     * @param textView     日期、时间文本框
     * @param useDrugTimeData 用药时间数据，记录所选时间
     */
    private void useDrugTime(int style, final TextView textView, final UseDrugTimeData useDrugTimeData) {
        // Style 1 limits the year range to the twenty years up to the current year; for example, a
        // current year Y gives Y-20 to Y.
        if (style == 1) {
            pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            Calendar calendar = Calendar.getInstance();
            pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // The chosen date is shown as year-month-day text, which commitInfo sends with
                    // " 00:00:00" appended.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String dataString = format.format(date);
                    textView.setText(dataString);
                }
            });
            pvTime.show();
        } else if (style == 0) {
            // Style 0 picks a reminder time of day in hours and minutes, starting from the current
            // time.
            pvTime = new TimePickerView(getContext(), TimePickerView.Type.HOURS_MINS);
            Calendar calendar = Calendar.getInstance();
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // The same 24-hour text goes to the row and, when an entry is given, to that
                    // entry, so the saved time matches the display; for example, half past two in
                    // the afternoon becomes "14:30".
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    textView.setText(format.format(date));
                    if (useDrugTimeData != null)
                        useDrugTimeData.setTime(format.format(date));
                }
            });
            pvTime.show();
        }
    }

    /**
     * 提交信息
     */
    private void commitInfo() {
        // Checks run in order and stop at the first failure with a toast: the name must no longer
        // be the placeholder text, the dosage must not be empty, at least one weekday must be
        // checked, and at least one reminder row must be visible.
        String drugNum = etDrugNum.getText().toString().trim();
        if (tvDrugName.getText().toString().equals("点击选择药品")) {
            Util.toast(getContext(), "请选择药品");
            return;
        } else if (TextUtils.isEmpty(drugNum)) {
            Util.toast(getContext(), "剂量不能为空");
            return;
        } else if (!tvWeek[0].isChecked() && !tvWeek[1].isChecked() && !tvWeek[2].isChecked() && !tvWeek[3].isChecked()
                && !tvWeek[4].isChecked() && !tvWeek[5].isChecked() && !tvWeek[6].isChecked()) {
            Util.toast(getContext(), "至少选择一天");
            return;
        } else if (getDrugTimeSelectedCount() <= 0) {
            Util.toast(getContext(), "至少添加一个用药次数");
            return;
        } else {
            int[] daySelected = new int[7];
            useDrugsDays.clear();
            // All seven days are sent, each with flag 1 or 0, and day i matches checkbox i. The
            // list is cleared first, so a second save does not append another seven.
            for (int i = 0; i < 7; i++) {
                if (tvWeek[i].isChecked()) {
                    daySelected[i] = 1;
                    useDrugsDays.add(new UseDrugsDayData(i, 1));
                } else {
                    useDrugsDays.add(new UseDrugsDayData(i, 0));
                }
            }
            useDrugData.setUserId(userId);
            useDrugData.setDrugTradeName(tvDrugName.getText().toString());
            // Dosage text that does not parse as a float makes Float.parseFloat throw
            // NumberFormatException; "1.5" gives 1.5.
            useDrugData.setDosage(Float.parseFloat(drugNum));
            useDrugData.setStartDate(tvShowCurrent.getText().toString() + " 00:00:00");
            useDrugData.setMemo(etComment.getText().toString());
            // Remind is sent as 1 when the switch is open and 0 otherwise.
            useDrugData.setRemind(switchBut.isOpened() ? 1 : 0);
            useDrugData.setUserDrugTime(useDrugsTimesList);
            useDrugData.setUserDrugDay(useDrugsDays);
            supplementUserInfo(useDrugData);
        }
    }

    /**
     * 保存
     */
    private void supplementUserInfo(UseDrugData useDrugData) {
        // The activity's loading flag blocks a second save while one is pending; a tap during
        // loading does nothing.
        final BaseActivity activity = (BaseActivity) getActivity();
        if (!activity.IsInLoading()) {
            final Gson gson = new Gson();
            String data = gson.toJson(useDrugData);
            // inProcessing is paired with completeProcessing in both callbacks, so the loading
            // state is cleared whether the request succeeds or fails.
            activity.inProcessing();
            OkHttpUtils.post("http://api.server.example:8100/api/Drug/SaveUserDrug").postJson(data).tag(getContext()).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    activity.completeProcessing();
                    BackInfo data = gson.fromJson(s, BackInfo.class);
                    // The fragment may be detached by the time the reply arrives, and in that case
                    // the reply is ignored after parsing.
                    if (getActivity() != null) {
                        if (data.getCode() == 0) {
                            EventBus.getDefault().post(new DrugModifiedEvent());
                            getActivity().onBackPressed();
                        } else {
                            Util.toast(getContext(), "保存失败");
                            getActivity().onBackPressed();
                        }
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    // Passes the possibly null response on to the base class's network check.
                    checkNetWork(response);
                    activity.completeProcessing();
                }
            });
        }
    }

    /**
     * Each change to the dosage field is copied into the dose labels of all six rows.
     */
    private void initialListener() {
        etDrugNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateAllDosage(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Appends the current unit text to the typed dosage; for example, "2" with unit "mg" gives
     * "2mg". Hidden rows are updated too, so a row that is revealed later already shows the dose.
     */
    private void updateAllDosage(CharSequence charSequence) {
        String num = charSequence.toString();
        for (TextView tv : tvDel_num) {
            tv.setText(num + tvDrugUnits.getText().toString());
        }
    }

    /**
     * Only an existing entry (id greater than 0) is removed, with userId and id sent as query
     * parameters; for a new entry this does nothing. Success posts DrugModifiedEvent so other
     * screens can reload, and then leaves.
     */
    private void deleteUserDrugInfo() {
        if (useDrugData.getId() > 0) {
            OkHttpUtils.post("http://api.server.example:8100/api/Drug/RemoveUserDrug".concat("?userId=").concat(Integer.toString(userId)).concat("&id=").concat(Integer.toString(useDrugData.getId()))).tag(this).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    Gson gson = new Gson();
                    BackInfo data = gson.fromJson(s, BackInfo.class);
                    if (data.getCode() == 0) {
                        EventBus.getDefault().post(new DrugModifiedEvent());
                        getActivity().onBackPressed();
                    } else {
                        Util.toast(getContext(), "删除失败");
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    checkNetWork(response);
                }
            });
        }
    }

    /**
     * Works like deletion but disables the entry, confirms with a toast and then leaves; a new
     * entry (id 0) sends nothing.
     */
    private void stopUserDrugInfo() {
        if (useDrugData.getId() > 0) {
            OkHttpUtils.post("http://api.server.example:8100/api/Drug/DisableUserDrug".concat("?userId=").concat(Integer.toString(userId)).concat("&id=").concat(Integer.toString(useDrugData.getId()))).tag(this).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    Gson gson = new Gson();
                    BackInfo data = gson.fromJson(s, BackInfo.class);
                    if (data.getCode() == 0) {
                        Util.toast(getContext(), "用药已停止");
                        EventBus.getDefault().post(new DrugModifiedEvent());
                        getActivity().onBackPressed();
                    } else {
                        Util.toast(getContext(), "操作失败");
                    }
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    checkNetWork(response);
                }
            });
        }
    }

    /**
     * Runs only for an existing entry. The reply is parsed as UserDrugDetailInfo, its data fills
     * the form, and then the stop and delete bar is shown.
     */
    private void initialUserDrugInfo() {
        if (useDrugData.getId() > 0) {
            OkHttpUtils.post("http://api.server.example:8100/api/Drug/QueryUserDrugById".concat("?userId=").concat(Integer.toString(userId)).concat("&id=").concat(Integer.toString(useDrugData.getId()))).tag(this).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    Gson gson = new Gson();
                    UserDrugDetailInfo detailInfo = gson.fromJson(s, UserDrugDetailInfo.class);
                    UserDrugDetailInfo.DataBean data = detailInfo.getData();
                    populateViewData(data);
                    llStop_delete.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    checkNetWork(response);
                }
            });
        }
    }

    /**
     * Copies the reply into useDrugData and appends each reply time to useDrugsTimesList in reply
     * order. setUserDrugTimeView reveals rows from slot 0 upward, so row i maps to list entry i.
     */
    public void populateViewData(UserDrugDetailInfo.DataBean interfaceInfo) {
        useDrugData.setId(interfaceInfo.getId());
        useDrugData.setDrugId(interfaceInfo.getDrugId());
        useDrugData.setDrugTradeName(interfaceInfo.getDrugTradeName());
        useDrugData.setDosage(interfaceInfo.getDosage());
        useDrugData.setStartDate(interfaceInfo.getStartDate());
        useDrugData.setRemind(interfaceInfo.isRemind());
        for (UserDrugDetailInfo.DataBean.UserDrugTimeBean time : interfaceInfo.getUserDrugTime()) {
            UseDrugTimeData userDrugTime = new UseDrugTimeData();
            userDrugTime.setId(time.getId());
            userDrugTime.setTime(time.getTime());
            useDrugsTimesList.add(userDrugTime);
        }
        tvDrugUnits.setVisibility(View.VISIBLE);
        tvDrugName.setText(interfaceInfo.getDrugTradeName());
        // The unit is set before the dosage so that the watcher, fired by setText on the dosage
        // field, fills the row labels with the loaded unit.
        tvDrugUnits.setText(interfaceInfo.getUnit());
        etDrugNum.setText(interfaceInfo.getDosage() + "");
        setUserDrugWeekView(interfaceInfo);
        setUserDrugTimeView(interfaceInfo);
        // The switch is only ever turned on here; because initView left it untouched for an
        // existing entry, remind 0 leaves it in its starting state.
        if (interfaceInfo.isRemind() == 1) {
            switchBut.toggleSwitch(true);
        }
        // Keeps the first ten characters, the year-month-day part; "yyyy-MM-dd HH:mm:ss" becomes
        // "yyyy-MM-dd". A shorter string throws StringIndexOutOfBoundsException.
        tvShowCurrent.setText(interfaceInfo.getStartDate().substring(0, 10));
        etComment.setText(interfaceInfo.getMemo());
        // An entry that is already inactive hides the stop button, while delete stays available.
        if (interfaceInfo.isIsActive() == 0) {
            btnStop.setVisibility(View.GONE);
        }
    }

    public void setUserDrugWeekView(UserDrugDetailInfo.DataBean interfaceInfo) {
        // An empty day list keeps the defaults of all checked; otherwise position i drives
        // checkbox i, so the list must hold at least seven entries.
        if (interfaceInfo.getUserDrugDay().size() != 0) {
            for (int i = 0; i < tvWeek.length; i++) {
                tvWeek[i].setChecked(interfaceInfo.getUserDrugDay().get(i).isIsActive() == 1);
            }
        }
    }

    public void setUserDrugTimeView(UserDrugDetailInfo.DataBean interfaceInfo) {
        // Reveals one row per returned time, from slot 0 upward, and shows its text; the row
        // arrays have six slots.
        for (int i = 0; i < interfaceInfo.getUserDrugTime().size(); i++) {
            rlDel_clock[i].setVisibility(View.VISIBLE);
            tvDel_time[i].setText(interfaceInfo.getUserDrugTime().get(i).getTime());
        }
    }

    /**
     * Receives the chooser's result. Setting the name replaces the placeholder that commitInfo
     * checks, and the drug id goes straight into the request entity.
     */
    @Subscribe
    public void onEventMainThread(DrugNameEvent event) {
        if (event != null) {
            tvDrugName.setText(event.getName());
            tvDrugUnits.setText(event.getUnit());
            useDrugData.setDrugId(event.getId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the last picker so that it does not stay on screen once the fragment stops.
        if (pvTime != null)
            pvTime.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. cancelTag(this) cancels the requests tagged
        // with this fragment (query, stop and delete); the save request is tagged with the context
        // instead.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
