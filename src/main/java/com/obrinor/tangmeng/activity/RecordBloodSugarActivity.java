/*
 * Lets the user record, edit or delete one blood sugar reading. onCreate takes the record from the
 * intent's "data" extra, or loads it from the server by "id", and fillViewData copies the shared
 * data field into the time-point picker, date and time text, ruler and memo. Changing the date or
 * time point reloads the matching local database row into data. Save and delete post to the
 * server, and on success they update the local database, post a BloodSugarChangedEvent, clear the
 * curve cache and finish. Requests are tagged with this activity and cancelled in onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.BloodSugarBean;
import com.obrinor.tangmeng.bean.SugarInfo;
import com.obrinor.tangmeng.eventbus.BloodSugarChangedEvent;
import com.obrinor.tangmeng.service.CountDownService;
import com.obrinor.tangmeng.ui.HorizontalPicker;
import com.obrinor.tangmeng.ui.MyDialog;
import com.obrinor.tangmeng.ui.rulerview.RulerWheel;
import com.obrinor.tangmeng.util.BloodSugarUtil;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.BloodSugarData;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class RecordBloodSugarActivity extends BaseActivity implements View.OnClickListener {
    private RulerWheel mRulerWheel;
    /**
     * Ruler labels, one per tenth of a unit, built once in initView; a label's index equals the
     * ruler value passed to setValue.
     */
    private List<String> rulerData = new ArrayList<>();
    private TextView tvShowNum;
    private HorizontalPicker picker;
    private TextView tvDate;
    private TextView tvTime;
    private Button butDel;
    private EditText etMemo;
    /**
     * The record being edited, read and changed by fillViewData, saveSugar, deleteSugar and
     * findDataFromLocal; it stays null until the server reply arrives when no extra was passed,
     * and saveSugar and findDataFromLocal return early while it is null.
     */
    private BloodSugarData data;

    private int userId;//当前登录用户的id

    /**
     * Holds the text of the last date or time picked; both pickers overwrite it.
     */
    private String dataString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database must exist before picker callbacks or server replies run DbUtils queries.
        DbUtils.createDb(this);
        setContentView(R.layout.activity_blood_sugar_add);
        // Views must be bound before data is filled in below, because fillViewData writes straight
        // into them.
        initView();
        initListener();

        Intent intent = getIntent();
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        data = (BloodSugarData) intent.getSerializableExtra("data");
        // Defaults to 0 when the extra is absent, and it is then sent to the server as is.
        int id = intent.getIntExtra("id", 0);
        if (data == null) {
            getDataFromServer(id);
        } else {
            fillViewData();
        }
    }

    /**
     * 从服务器端拿数据填充界面上的控件
     */
    private void getDataFromServer(int id) {
        // This local variable shadows the field, and the callback below builds the new record from
        // it.
        int userId = SharedPreferencesUtil.getInstance(this)
                .readUser()
                .getId();
        String url = "http://health-api.example:8100/api/BloodSugar/QueryBloodSugar"
                + "?userId=" + userId
                + "&id=" + id;
        OkHttpUtils.post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        SugarInfo backData = gson.fromJson(s, SugarInfo.class);
                        // A new record is made even when the reply code is not 0, so the screen is
                        // still filled, from a record built only from the user id.
                        data = new BloodSugarData(userId);
                        if (backData.getCode() == 0) {
                            SugarInfo.DataBean sugarData = backData.getData();
                            data.setId(sugarData.getId());
                            data.setUserId(sugarData.getUserId());
                            // Keeps the first ten characters, the yyyy-MM-dd part, which is the
                            // format selectDate writes and the local lookup matches on.
                            data.setDateTime(sugarData.getDateTime()
                                    .substring(0, 10));
                            data.setTime(sugarData.getTime());
                            data.setTimePoint(sugarData.getTimePoint());
                            data.setValue(sugarData.getValue());
                            data.setMemo(sugarData.getMemo());
                        }
                        fillViewData();
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On failure data stays null, so later saves and local lookups do nothing.
                        checkNetWork(response);
                    }
                });
    }

    /**
     * 用data里的数据填充界面上的控件
     */
    private void fillViewData() {
        picker.setSelectedItem(data.getTimePoint());
        tvDate.setText(data.getDateTime());
        tvTime.setText(data.getTime());
        // The ruler works in tenths: a value of 7.5 moves it to position 75, whose label is "7.5".
        mRulerWheel.setValue((int) (data.getValue() * 10));
        etMemo.setText(data.getMemo());
        // A positive id marks a record that already exists, so only then can it be deleted.
        if (data.getId() > 0) {
            butDel.setVisibility(View.VISIBLE);
        } else {
            butDel.setVisibility(View.GONE);
        }
        // Rounds to one decimal for display: 7.46 becomes 74.6, rounds to 75 and shows as 7.5.
        tvShowNum.setText(String.valueOf(Math.round(data.getValue() * 10d) / 10d));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        mRulerWheel = (RulerWheel) findViewById(R.id.record_blood_sugar_ruler);
        tvShowNum = (TextView) findViewById(R.id.tv_record_blood_sugar_num);
        ImageView tvShowMinus = (ImageView) findViewById(R.id.iv_sugar_minus);
        ImageView tvShowPlus = (ImageView) findViewById(R.id.iv_sugar_plus);
        TextView titleName = (TextView) findViewById(R.id.tv_title_name);
        TextView tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        RelativeLayout rlData = (RelativeLayout) findViewById(R.id.record_blood_sugar_rl_date);
        tvDate = (TextView) findViewById(R.id.record_blood_sugar_tv_date);
        RelativeLayout rlTime = (RelativeLayout) findViewById(R.id.record_blood_sugar_rl_time);
        tvTime = (TextView) findViewById(R.id.record_blood_sugar_tv_time);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        butDel = (Button) findViewById(R.id.bt_my_info_record_sugar_dele);
        etMemo = (EditText) findViewById(R.id.record_blood_sugar_et_comment);

        // 血糖时间戳
        picker = (HorizontalPicker) findViewById(R.id.picker);
        picker.getSideItems();

        // Tapping an item and settling on one both reload the local record for the newly chosen
        // time point.
        picker.setOnItemClickedListener(new HorizontalPicker.OnItemClicked() {
            public void onItemClicked(int index) {
                findDataFromLocal();
            }
        });

        picker.setOnItemSelectedListener(new HorizontalPicker.OnItemSelected() {
            public void onItemSelected(int index) {
                findDataFromLocal();
            }
        });

        titleName.setText("记录血糖");
        tvSave.setText("保存");
        // Builds 331 labels from "0.0" to "33.0"; because i is a double, 56 / 10 gives "5.6"
        // rather than an integer.
        for (double i = 0; i <= 330; i++) {
            rulerData.add(i / 10 + "");
        }
        mRulerWheel.setData(rulerData);
        mRulerWheel.setDataModel(1);

        rlData.setOnClickListener(this);
        rlTime.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        tvShowMinus.setOnClickListener(this);
        tvShowPlus.setOnClickListener(this);
        back.setOnClickListener(this);
        butDel.setOnClickListener(this);
    }

    private void initListener() {
        mRulerWheel.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // tvShowNum is the value that saveSugar and the plus and minus buttons read, so it
                // must follow every ruler change.
                tvShowNum.setText(newValue + "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sugar_minus:
                // Reads the shown value, steps it by 0.1 and rounds to one decimal, so 5.6 gives
                // 5.5 rather than 5.499999…; the value is applied only if it stays above 0, so 0.1
                // cannot go lower.
                double decreased = Double.parseDouble(tvShowNum.getText()
                        .toString());
                decreased = decreased - 0.1d;
                decreased = Math.round(decreased * 10) / 10d;
                if (decreased > 0) {
                    tvShowNum.setText(String.valueOf(decreased));
                    mRulerWheel.setValue((int) (decreased * 10));
                }
                break;
            case R.id.iv_sugar_plus:
                double increased = Double.parseDouble(tvShowNum.getText()
                        .toString());
                increased = increased + 0.1d;
                increased = Math.round(increased * 10) / 10d;
                // The check is strictly below 33, so these buttons stop at 32.9 even though the
                // ruler reaches 33.0.
                if (increased < 33) {
                    tvShowNum.setText(String.valueOf(increased));
                    mRulerWheel.setValue((int) (increased * 10));
                }
                break;
            case R.id.record_blood_sugar_rl_date:
                selectDate();
                break;
            case R.id.record_blood_sugar_rl_time:
                selectTime();
                break;
            case R.id.bt_my_info_record_sugar_dele:
                showDeleteDialog("确定删除吗？");
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_title_right_text:
                saveSugar();
                break;
            default:
                break;
        }
    }

    /**
     * 保存血糖数据到服务器
     */
    private void saveSugar() {
        // Returns while an earlier request is still pending; inProcessing below marks the start,
        // and both callbacks call completeProcessing.
        if (IsInLoading()) {
            return;
        }
        // data is null when the server load failed or has not yet returned.
        if (data == null || tvTime.getText() == null) {
            return;
        }

        int id = SharedPreferencesUtil.getInstance(this)
                .readUser()
                .getId();
        // A stored id of 0 is taken to mean no user is logged in, so a login prompt is shown
        // instead of saving.
        if (id == 0) {
            Util.showIsLoginDialog(this, "登录获取更多功能");
            return;
        }
        inProcessing();

        BloodSugarBean bloodSugarBean = new BloodSugarBean();
        // Uses the user id read in onCreate, not the id just read above.
        bloodSugarBean.setUserId(userId);
        // After findDataFromLocal found no row for the chosen time point, this id is 0.
        bloodSugarBean.setId(data.getId());
        bloodSugarBean.setDateTime(Util.correctDateString(tvDate.getText()
                .toString()));
        bloodSugarBean.setTimePoint(picker.getSelectedItem());
        // The value is parsed from the shown text, not from the ruler position.
        bloodSugarBean.setValue(Double.valueOf(tvShowNum.getText()
                .toString()));
        bloodSugarBean.setTime(tvTime.getText()
                .toString());
        bloodSugarBean.setMemo(etMemo.getText()
                .toString());
        Gson gson = new Gson();
        String postString = gson.toJson(bloodSugarBean);
        String url = "http://health-api.example:8100/api/BloodSugar/RecordBloodSugarNew";

        OkHttpUtils.post(url)
                .postJson(postString)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        completeProcessing();
                        Gson gson = new Gson();
                        SugarInfo backInfo = gson.fromJson(s, SugarInfo.class);
                        if (backInfo.getCode() == 0) {
                            SugarInfo.DataBean data = backInfo.getData();
                            // The local row is found by the id in the server's reply; it is
                            // updated if it exists and inserted otherwise.
                            List<BloodSugarData> dbData = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(data.getId())});
                            if (dbData.size() > 0) {
                                localDataUpdate(dbData.get(0), data);
                            } else {
                                localDataAdd(data);
                            }

                            // Listeners are told that readings changed, the cached curve is
                            // dropped and CountDownService is sent the reset operation, all before
                            // the screen closes.
                            EventBus.getDefault()
                                    .post(new BloodSugarChangedEvent());
                            //记录血糖记录后通知更新曲线
                            BloodSugarUtil.RemoveCurveCacheData(RecordBloodSugarActivity.this);
                            startService(new Intent(RecordBloodSugarActivity.this, CountDownService.class)
                                    .putExtra("operateType", CountDownService.OperationReset));
                            finish();
                        } else {
                            // The screen stays open with data unchanged, so the user can try
                            // again.
                            Util.toast(RecordBloodSugarActivity.this, "保存失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        completeProcessing();
                        checkNetWork(response);
                    }
                });

    }

    /**
     * 向本地数据库插入一条数据
     */
    private void localDataAdd(SugarInfo.DataBean data) {
        // Copies every field from the server reply, including level, and keeps only the first ten
        // characters of the date so it matches the lookup format.
        BloodSugarData newData = new BloodSugarData(userId);
        newData.setId(data.getId());
        newData.setUserId(data.getUserId());
        newData.setDateTime(data.getDateTime()
                .substring(0, 10));
        newData.setTime(data.getTime());
        newData.setTimePoint(data.getTimePoint());
        newData.setValue(data.getValue());
        newData.setMemo(data.getMemo());
        newData.setLevel(data.getLevel());
        newData.setStatus(0);
        DbUtils.insert(newData);
    }

    /**
     * 本地数据更新
     */
    private void localDataUpdate(BloodSugarData dbData, SugarInfo.DataBean data) {
        // Only value, memo, time, level and status are refreshed; the row's date, time point and
        // user stay as stored.
        dbData.setValue(data.getValue());
        dbData.setMemo(data.getMemo());
        dbData.setTime(data.getTime());
        dbData.setLevel(data.getLevel());
        dbData.setStatus(0);
        DbUtils.update(dbData);
    }

    /**
     * 删除血糖对话框
     */
    private void showDeleteDialog(String text) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_login_delete, null);
        final MyDialog builder = new MyDialog(RecordBloodSugarActivity.this, 0, 0, contentView, R.style.dialog);
        TextView tv_hint_content = (TextView) contentView.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(text);
        //确定
        TextView tv_confirm_delete = (TextView) contentView.findViewById(R.id.tv_confirm_login);
        //取消
        TextView tv_cancel_delete = (TextView) contentView.findViewById(R.id.tv_cancel_login);
        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data's id is positive here, because the delete button is shown only in that
                // case.
                deleteSugar();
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
     * 从服务器端删除血糖记录
     */
    private void deleteSugar() {
        // Passes the user id read in onCreate and the current record's id as query parameters.
        String url = "http://health-api.example:8100/api/BloodSugar/RemoveBloodSugar"
                + "?userId=" + userId
                + "&id=" + data.getId();

        OkHttpUtils.post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        if (backInfo.getCode() == 0) {
                            // The local row is removed only if it exists; on success the same
                            // event and cache clear follow as after saving, but the countdown
                            // service is not reset.
                            List<BloodSugarData> dbData = DbUtils.getQueryByWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(data.getId())});
                            if (dbData.size() > 0) {
                                DbUtils.deleteWhere(BloodSugarData.class, "Id", new String[]{String.valueOf(data.getId())});
                            }
                            EventBus.getDefault()
                                    .post(new BloodSugarChangedEvent());
                            //删除血糖记录后通知更新曲线
                            BloodSugarUtil.RemoveCurveCacheData(RecordBloodSugarActivity.this);
                            finish();
                        } else {
                            Util.toast(RecordBloodSugarActivity.this, "删除失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    //从本地数据库拿数据并填充控件
    private void findDataFromLocal() {
        // Does nothing while the record is still loading from the server or failed to load.
        if (data == null) {
            return;
        }
        // Time point index 8 skips the database: it always starts a fresh entry with id 0 and the
        // current HH:mm time, keeping the other values on screen.
        if (picker.getSelectedItem() == 8) {
            data.setId(0);
            data.setTimePoint(picker.getSelectedItem());
            data.setDateTime(tvDate.getText()
                    .toString());
            data.setTime(Util.getCurrentTimeHHMM());
            fillViewData();
        } else {
            // The three parameter arrays line up with the column names DateTime, UserId and
            // TimePoint in the query below.
            List<String[]> params = new ArrayList<>();
            params.add(new String[]{tvDate.getText()
                    .toString()});
            params.add(new String[]{String.valueOf(userId)});
            params.add(new String[]{String.valueOf(picker.getSelectedItem())});

            List<BloodSugarData> dbSugars = DbUtils.getQueryByWhere(BloodSugarData.class, new String[]{"DateTime", "UserId", "TimePoint"}, params);
            if (dbSugars.size() > 0) {
                BloodSugarData dbSugar = dbSugars.get(0);
                // The local key SId is copied as well, so data matches the stored row.
                data.setSId(dbSugar.getSid());
                data.setId(dbSugar.getId());
                data.setUserId(dbSugar.getUserId());
                data.setDateTime(dbSugar.getDateTime());
                // Stored times may carry spaces, so the time is trimmed before it is shown or
                // sent.
                data.setTime(dbSugar.getTime()
                        .trim());
                data.setTimePoint(dbSugar.getTimePoint());
                data.setValue(dbSugar.getValue());
                data.setMemo(dbSugar.getMemo());

                butDel.setVisibility(View.VISIBLE);
                fillViewData();
            } else {
                // With no stored row, the id is reset to 0 but the other fields and views keep
                // their earlier values, so a save then sends id 0 with what is on screen.
                data.setId(0);
                butDel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 日期选择
     */
    public void selectDate() {
        TimePickerView tpvDate = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        // Dates can be picked from ten years before the current year up to the current year.
        tpvDate.setRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR));
        tpvDate.setTime(Util.stringToDate(tvDate.getText()
                .toString(), "yyyy-MM-dd"));
        tpvDate.setCyclic(false);
        tpvDate.setCancelable(true);
        tpvDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                dataString = format.format(date);
                // The local record is reloaded only when the picked date differs from the one
                // shown.
                if (dataString.compareTo(tvDate.getText()
                        .toString()) != 0) {
                    tvDate.setText(dataString);
                    findDataFromLocal();
                } else {
                    tvDate.setText(dataString);
                }
            }
        });
        tpvDate.show();
    }

    /**
     * 时间选择
     */
    public void selectTime() {
        TimePickerView tpvDate = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        // The picker opens at the shown date and time, combined into one yyyy-MM-dd HH:mm string.
        tpvDate.setTime(Util.stringToDate(tvDate.getText()
                .toString() + " " + tvTime.getText(), "yyyy-MM-dd HH:mm"));
        tpvDate.setCyclic(false);
        tpvDate.setCancelable(true);
        tpvDate.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                dataString = format.format(date);
                tvTime.setText(dataString);
            }
        });
        tpvDate.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches views or
        // finishes an activity that is already destroyed.
        OkHttpUtils.getInstance()
                .cancelTag(this);
    }
}
