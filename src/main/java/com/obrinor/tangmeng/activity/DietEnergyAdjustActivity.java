/*
 * Lets the user set daily totals for energy, carbohydrate, fat and protein, starting from the
 * current user's cached energy report. Typing an energy value recomputes the three gram amounts,
 * and saving posts all four values to the server. Only when the reply's code is 0 are the values
 * written to the cached report and the stored user. In that case today's diet is also updated, a
 * DietEnergyChangedEvent is posted and the screen closes. The request is tagged with this activity
 * and cancelled in onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.EnergyReportInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.DietEnergyChangedEvent;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.DietUtil;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DietEnergyAdjustActivity extends BaseActivity implements View.OnClickListener {

    private EditText etRl;
    private EditText etTs;
    private EditText etZf;
    private EditText etDbz;
    private TextView tvSave;
    private ImageView back;
    private TextView titleName;
    /**
     * The report being edited; onCreate always assigns it before fillView and save read it.
     */
    private EnergyReportInfo.DataBean totalInfo;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diet_energy_adjust);
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        Object energyReport = SharedPreferencesUtil.getInstance(this).read("EnergyReport");
        // A cached report is reused only if it belongs to the logged-in user; otherwise an empty
        // one is used, so another user's totals are not shown.
        if (energyReport != null && ((EnergyReportInfo.DataBean)energyReport).getUserId() == userId) totalInfo = (EnergyReportInfo.DataBean) energyReport;
        else totalInfo = new EnergyReportInfo.DataBean();
        // Views must exist before fillView fills them and before initListener sets the back
        // action.
        initView();
        fillView();
        initListener();
        DbUtils.createDb(this);

    }

    private void initListener() {
        // This replaces the listener set on back in initView, so back finishes directly instead of
        // going through onBackPressed.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        etRl = (EditText) findViewById(R.id.et_diet_adjust_rl);
        etZf = (EditText) findViewById(R.id.et_diet_adjust_zf);
        etDbz = (EditText) findViewById(R.id.et_diet_adjust_dbz);
        etTs = (EditText) findViewById(R.id.et_diet_adjust_ts);
        tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        back = (ImageView) findViewById(R.id.iv_back);
        titleName = (TextView) findViewById(R.id.tv_title_name);
        titleName.setText("自定义总能量");
        tvSave.setText("保存");
        back.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        // Only the energy field is watched; editing the gram fields by hand never recomputes
        // anything.
        etRl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rlChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void fillView() {
        // Energy is filled first and truncated to a whole number, so 1850.7 shows as 1850. Setting
        // it fires rlChanged, which overwrites the three gram fields, so the lines after it
        // restore the stored values. Reversing this order would show derived grams instead.
        etRl.setText("" + (int) totalInfo.getTotalRl());
        etTs.setText(Util.RoundOneDecimal(totalInfo.getTotalTshhw()));
        etZf.setText(Util.RoundOneDecimal(totalInfo.getTotalZf()));
        etDbz.setText(Util.RoundOneDecimal(totalInfo.getTotalDbz()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right_text:
                save();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    // 按热量 6:2.5:1.5 推算碳水、脂肪、蛋白质克数
    private void rlChanged() {
        if (!TextUtils.isEmpty(etRl.getText())) {
            // Worked example: 2000 gives 2000*0.6/4 = 300 g carbohydrate, 2000*0.25/9 ≈ 55.56 g
            // fat and 2000*0.15/4 = 75 g protein, using 4 kcal per gram for carbohydrate and
            // protein and 9 for fat.
            double rl = Double.parseDouble(etRl.getText().toString());
            double ts = rl * 0.6 / 4;
            double zf = rl * 0.25 / 9;
            double dbz = rl * 0.15 / 4;
            etTs.setText(Util.RoundOneDecimal(ts));
            etDbz.setText(Util.RoundOneDecimal(dbz));
            etZf.setText(Util.RoundOneDecimal(zf));
        }
    }

    private void save() {
        // Checks the fields in the order energy, carbohydrate, fat, protein and toasts only the
        // first empty one; the request is sent only when all four have text.
        if (TextUtils.isEmpty(etRl.getText())) {
            Util.toast(this, "热量不能为空");
        } else if (TextUtils.isEmpty(etTs.getText())) {
            Util.toast(this, "碳水不能为空");
        } else if (TextUtils.isEmpty(etZf.getText())) {
            Util.toast(this, "脂肪不能为空");
        } else if (TextUtils.isEmpty(etDbz.getText())) {
            Util.toast(this, "蛋白质不能为空");
        } else {
            // Values go out as query parameters exactly as typed, together with the user ID;
            // tag(this) lets onDestroy cancel the call if the screen closes first.
            OkHttpUtils.post("http://www.dietshare.example:8100/api/Food/UpdateEvaluate?userId=" + userId + "&rl="
                    + etRl.getText().toString() + "&tshhw=" + etTs.getText().toString() + "&zf="
                    + etZf.getText().toString() + "&dbz=" + etDbz.getText().toString()).tag(this).execute(
                    new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            Gson gson = new Gson();
                            EnergyReportInfo info = gson.fromJson(s, EnergyReportInfo.class);
                            // Any other code leaves the screen open, with nothing saved or posted.
                            if (info.getCode() == 0) {
                                totalInfo.setTotalRl(Double.parseDouble(etRl.getText().toString()));
                                totalInfo.setTotalZf(Double.parseDouble(etZf.getText().toString()));
                                totalInfo.setTotalTshhw(Double.parseDouble(etTs.getText().toString()));
                                totalInfo.setTotalDbz(Double.parseDouble(etDbz.getText().toString()));
                                // SplitEnergy gets the new totals; the user ID is set afterwards.
                                // The report is then cached under the key onCreate reads, so
                                // reopening this screen shows these values.
                                DietUtil.SplitEnergy(totalInfo);
                                totalInfo.setUserId(userId);
                                SharedPreferencesUtil.getInstance(DietEnergyAdjustActivity.this).save("EnergyReport", totalInfo);
                                UserInfo.DataBean userInfo = SharedPreferencesUtil.getInstance(DietEnergyAdjustActivity.this).readUser();
                                userInfo.setTotalRl(totalInfo.getTotalRl());
                                userInfo.setTotalZf(totalInfo.getTotalZf());
                                userInfo.setTotalDbz(totalInfo.getTotalDbz());
                                userInfo.setTotalTshhw(totalInfo.getTotalTshhw());
                                // Marks the user as having a report, alongside the copied totals,
                                // before the user is saved.
                                userInfo.setHasEnergyReport(1);
                                SharedPreferencesUtil.getInstance(DietEnergyAdjustActivity.this).saveUser(userInfo);
                                DietUtil.updateTodayDiet(totalInfo, userId);
                                // Posted only after both caches are written, so subscribers that
                                // reload see the new totals.
                                EventBus.getDefault().post(new DietEnergyChangedEvent());
                                finish();
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // The failure response goes to checkNetWork from BaseActivity; the
                            // screen stays open and nothing is saved.
                            checkNetWork(response);
                        }
                    }
            );

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any unfinished request tagged in save, so its callback does not run against a
        // destroyed activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
