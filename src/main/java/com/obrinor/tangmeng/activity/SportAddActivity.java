/*
 * Screen for adding, editing or deleting one sport record. A nonzero "id" extra puts it in edit
 * mode: the record is fetched from the server, the form is filled, and the heat rate per 30
 * minutes is worked back from the stored total. The heat shown follows the chosen sport type's
 * rate and the typed duration, and it is recalculated when either changes; a new type arrives as
 * an EventBus event. Save and delete post to the server, and on success they broadcast
 * SportItemChangeEvent and close the screen.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.obrinor.tangmeng.bean.SportData;
import com.obrinor.tangmeng.bean.SportInfo;
import com.obrinor.tangmeng.bean.SportTypeInfo;
import com.obrinor.tangmeng.eventbus.SportItemChangeEvent;
import com.obrinor.tangmeng.ui.MyDialog;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView tvTitle, tvSave;
    private TextView tvSportTime, tvSportType, tvSportHeat;
    private EditText etSportDuration, etSportMemo;
    private Button btnDelete;
    /**
     * Holds the heat per 30 minutes that CalculateHeat multiplies. It is replaced when a type is
     * picked or an edited record is loaded.
     */
    private SportTypeInfo.SportTypesBean.SportsBean selectedSportType;
    /**
     * Zero means a new record; any other value is the server id being edited. It is also sent when
     * saving.
     */
    private int id;
    private int userId;

    /**
     * Registers with EventBus before anything else, so that a type selection can be received;
     * onDestroy unregisters. The query started by populateView answers through a callback that
     * writes to views, and those views are only assigned by the initView call that follows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_sport_add);
        if (getIntent().getIntExtra("id", 0) != 0) {
            id = getIntent().getIntExtra("id", 0);
            populateView();
        }
        // Reads the user id again for both modes, since populateView only runs in edit mode.
        userId = SharedPreferencesUtil.getInstance(SportAddActivity.this).readUser().getId();
        selectedSportType = new SportTypeInfo.SportTypesBean.SportsBean();
        initView();
    }

    /**
     * Fetches the record by id and copies its fields into the form.
     */
    private void populateView() {
        userId = SharedPreferencesUtil.getInstance(SportAddActivity.this).readUser().getId();
        OkHttpUtils
                .post("http://www.sportlog.example:8100/api/Sport/QuerySportById?id=" + id)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        SportInfo sportInfo = gson.fromJson(s, SportInfo.class);
                        SportInfo.DataBean data = sportInfo.getData();
                        tvSportType.setText(data.getSportName());
                        // Setting the duration fires the TextWatcher, which recomputes the heat
                        // from the older selectedSportType. Setting the heat on the next line
                        // keeps the server's stored value instead.
                        etSportDuration.setText(data.getDuration() + "");
                        tvSportHeat.setText(data.getHeatConsumption() + "");
                        // Rebuilds the "yyyy-MM-dd HH:mm" text that commitInfo later slices,
                        // taking only the date part of the stored day.
                        tvSportTime.setText(data.getSportDay().substring(0, 10) + " " + data.getStartTime());
                        if (data.getMemo() != null) {
                            etSportMemo.setText(data.getMemo() + "");
                        }
                        // Convert the stored total back to heat per 30 minutes
                        selectedSportType = new SportTypeInfo.SportTypesBean.SportsBean();
                        // Example: stored heat 120 over a 40-minute duration gives 120 / 40 * 30 =
                        // 90 per 30 minutes. The division is done in double so fractions survive
                        // until the final cast.
                        selectedSportType.setHeatConsumption((int) ((double) data.getHeatConsumption() / data.getDuration() * 30));
                        selectedSportType.setCategoryName(data.getCategoryName());
                        selectedSportType.setSportName(data.getSportName());
                        selectedSportType.setImgId(data.getImgId());
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    /**
     * Binds views and listeners. A positive id shows the delete button; zero or a negative id
     * hides it.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        btnDelete = (Button) findViewById(R.id.btn_sport_delete);
        if (id > 0) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        tvSportTime = (TextView) findViewById(R.id.tv_sport_time);
        tvSportType = (TextView) findViewById(R.id.tv_sport_type);
        tvSportHeat = (TextView) findViewById(R.id.tv_sport_heat);
        etSportDuration = (EditText) findViewById(R.id.et_sport_duration);
        etSportMemo = (EditText) findViewById(R.id.et_sport_memo);
        tvTitle.setText("添加运动");
        tvSave.setText("保存");
        // The default start time uses the same format the picker produces, so the substrings in
        // commitInfo line up.
        tvSportTime.setText(Util.getCurrentTimeYYYYMMDDHHMM());
        RelativeLayout rlSportSelect = (RelativeLayout) findViewById(R.id.rl_sport_type);
        RelativeLayout rlDateSelect = (RelativeLayout) findViewById(R.id.rl_sport_time);

        back.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        rlSportSelect.setOnClickListener(this);
        rlDateSelect.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Only onTextChanged is used, so every edit to the duration refreshes the heat at once.
        etSportDuration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                CalculateHeat();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_sport_type:
                Intent intent = new Intent(this, SportTypeSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sport_time:
                sportTime(tvSportTime);
                break;
            case R.id.btn_sport_delete:
                showDeleteDialog("确定删除吗？");
                break;
            // Saving requires a login. When isLogin() returns 0, a login prompt appears and
            // nothing is sent.
            case R.id.tv_title_right_text:
                if (SharedPreferencesUtil.getInstance(this).isLogin() == 0) {
                    Util.showIsLoginDialog(this, "登录获取更多功能");
                } else {
                    commitInfo();
                }
                break;
        }
    }

    /**
     * Reuses the login dialog layout for the delete confirmation. Only the confirm button calls
     * deleteSport, and both buttons close the dialog.
     */
    private void showDeleteDialog(String hint) {
        View deleteDialog = getLayoutInflater().inflate(R.layout.dialog_login_delete, null);
        final MyDialog builder = new MyDialog(this, 0, 0, deleteDialog, R.style.dialog);

        TextView tv_hint_content = (TextView) deleteDialog.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(hint);

        TextView tv_confirm_delete = (TextView) deleteDialog.findViewById(R.id.tv_confirm_login);
        TextView tv_cancel_delete = (TextView) deleteDialog.findViewById(R.id.tv_cancel_login);

        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteSport();
                builder.dismiss();
            }
        });

        tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Checks sport type, duration and start time in that order, showing a toast for the first one
     * that is empty. Only when all three are filled does it build the payload.
     */
    private void commitInfo() {
        if (TextUtils.isEmpty(tvSportType.getText())) {
            Util.toast(this, "请选择运动类型");
        } else if (TextUtils.isEmpty(etSportDuration.getText())) {
            Util.toast(this, "请输入运动时长");
        } else if (TextUtils.isEmpty(tvSportTime.getText())) {
            Util.toast(this, "请选择运动开始时间");
        } else {
            SportData sportData = new SportData();
            sportData.setId(id);
            sportData.setUserId(userId);
            sportData.setSportName(selectedSportType.getSportName());
            // The time text is "yyyy-MM-dd HH:mm": characters 0–10 are the date and 11–16 are the
            // hour and minute.
            sportData.setSportDay(tvSportTime.getText().toString().substring(0, 10));
            sportData.setStartTime(tvSportTime.getText().toString().substring(11, 16));
            sportData.setCategoryName(selectedSportType.getCategoryName());
            sportData.setImgId(selectedSportType.getImgId());
            sportData.setDuration(Integer.parseInt(etSportDuration.getText().toString()));
            // The heat text is never empty at this point, because CalculateHeat fills it whenever
            // the duration is non-empty.
            sportData.setHeatConsumption(Integer.parseInt(tvSportHeat.getText().toString()));
            sportData.setMemo(etSportMemo.getText().toString());
            SaveData(sportData);
        }
    }

    /**
     * IsInLoading guards against repeated taps sending the save twice. completeProcessing clears
     * that state on both the response path and the error path.
     */
    private void SaveData(SportData sportData) {
        if (!IsInLoading()) {
            inProcessing();
            Gson gson = new Gson();
            sportData.setSportDay(Util.correctDateString(sportData.getSportDay()));
            String param = gson.toJson(sportData);
            // The record travels as a JSON body. The same endpoint serves both new records (id 0)
            // and edits.
            OkHttpUtils.post("http://www.sportlog.example:8100/api/Sport/SaveSportRecord?")
                    .tag(this)
                    .postJson(param)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            completeProcessing();
                            Gson gson = new Gson();
                            BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                            // A code of 0 means success. Other screens are told through
                            // SportItemChangeEvent, and then this screen closes.
                            if (backInfo.getCode() == 0) {
                                EventBus.getDefault().post(new SportItemChangeEvent());
                                onBackPressed();
                            } else {
                                Util.toast(SportAddActivity.this, "保存失败");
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
    }

    /**
     * Shows a date-and-time picker over the last 20 calendar years up to the current year. It
     * starts at now and does not wrap around.
     */
    private void sportTime(final TextView textView) {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        Calendar calendar = Calendar.getInstance();
        pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // This format must match the substring positions used in commitInfo.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dataString = format.format(date);
                textView.setText(dataString);
            }
        });
        pvTime.show();
    }

    // The sport type's heat consumption is given per 30 minutes
    private void CalculateHeat() {
        String strDuration = etSportDuration.getText().toString();
        if (TextUtils.isEmpty(strDuration)) {
            tvSportHeat.setText("");
        } else {
            int duration = Integer.parseInt(strDuration);
            tvSportHeat.setText(selectedSportType.getHeatConsumption() * duration / 30 + "");
        }
    }

    /**
     * Sends the user id and record id as query parameters. Its result is handled the same way as a
     * save: code 0 broadcasts the change and closes the screen, and anything else shows a toast.
     */
    private void deleteSport() {
        OkHttpUtils
                .post("http://www.sportlog.example:8100/api/Sport/RemoveSportRecord?userId=" + userId + "&id=" + id)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        if (backInfo.getCode() == 0) {
                            EventBus.getDefault().post(new SportItemChangeEvent());
                            onBackPressed();
                        } else {
                            Util.toast(SportAddActivity.this, "删除失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }

    /**
     * Receives the sport type posted through EventBus, sets the type label, and recomputes the
     * heat for the current duration. A null bean is ignored.
     */
    @Subscribe
    public void onSportTypeSelected(SportTypeInfo.SportTypesBean.SportsBean sportsBean) {
        if (sportsBean != null) {
            selectedSportType = sportsBean;
            tvSportType.setText(sportsBean.getSportName());
            CalculateHeat();
        }
    }

    /**
     * Unregisters from EventBus to match the registration in onCreate. It also cancels requests
     * tagged with this activity (the record query and the save), so their callbacks do not touch a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
