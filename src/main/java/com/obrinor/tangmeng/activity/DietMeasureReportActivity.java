/*
 * Shows a daily energy report: total calories, carbs, fat and protein, plus a split over three
 * meals. onCreate picks one of three sources. If the intent's "calculate" extra is 1, it posts
 * height, weight and intensity to the server for a new evaluation. Otherwise it uses a report
 * stored for the current user, and failing that it asks the server for the last evaluation. A
 * successful server reply goes through saveReport and then fillView. saveReport stores the report,
 * copies its totals into the saved user and updates today's diet. A DietEnergyChangedEvent redraws
 * the screen from the stored copy.
 */
package com.obrinor.tangmeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.EnergyReportInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.DietEnergyChangedEvent;
import com.obrinor.tangmeng.ui.RoundFoodChart;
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
import org.greenrobot.eventbus.Subscribe;

/**
 * 能量报告。calculate=1 时按 height、weight、intensity 请后台计算并保存；否则显示已保存的报告。
 */
public class DietMeasureReportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Labels for the four intensity levels. fillView indexes this array directly with the report's
     * intensity, so the stored value has to be 0 to 3.
     */
    private static final String[] INTENSITY = {"卧床休息", "轻体力", "中等体力", "重体力"};
    /**
     * Id of the logged-in user, read once in onCreate. saveReport stamps it on each saved report,
     * and readReport uses it to reject another account's report.
     */
    private int userId;
    private TextView tvBody;
    private TextView tvTotal;
    private TextView tvNutrients;
    /**
     * Meal rows in the order fillView fills them: 0 is breakfast, 1 is lunch, 2 is dinner.
     */
    private TextView[] tvMeals = new TextView[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_measure_report);
        // Stays registered until onDestroy, so onEvent can redraw this screen while it is open.
        EventBus.getDefault().register(this);
        DbUtils.createDb(this);
        // Assumes a user is already saved in preferences, because getId() is called on the result
        // straight away.
        userId = SharedPreferencesUtil.getInstance(this).readUser().getId();
        initView();
        Intent intent = getIntent();
        // A missing extra defaults to 0 and takes the stored or queried path. When calculating, a
        // missing height or weight is sent as 0 and a missing intensity as 1.
        if (intent.getIntExtra("calculate", 0) == 1) {
            getReport("http://www.dietshare.example:8100/api/Food/Evaluate?userId=" + userId
                    + "&height=" + intent.getDoubleExtra("height", 0) + "&weight=" + intent.getDoubleExtra("weight", 0)
                    + "&intensity=" + intent.getIntExtra("intensity", 1));
        } else if (readReport() != null) {
            // A stored report is used only if its userId matches. After switching accounts, the
            // code falls through to the server query instead.
            fillView(readReport());
        } else {
            // Nothing usable is stored locally, so fetch the evaluation the server last kept for
            // this user.
            getReport("http://www.dietshare.example:8100/api/Food/QueryEvaluate?userId=" + userId);
        }
    }

    /**
     * Must run before any fillView call, because fillView writes into the TextView fields assigned
     * here.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title_name)).setText("能量报告");
        tvBody = (TextView) findViewById(R.id.tv_report_body);
        tvTotal = (TextView) findViewById(R.id.tv_report_total);
        tvNutrients = (TextView) findViewById(R.id.tv_report_nutrients);
        tvMeals[0] = (TextView) findViewById(R.id.tv_report_meal1);
        tvMeals[1] = (TextView) findViewById(R.id.tv_report_meal2);
        tvMeals[2] = (TextView) findViewById(R.id.tv_report_meal3);
        RoundFoodChart chart = (RoundFoodChart) findViewById(R.id.rfc_report_chart);
        chart.setRoundwidth(this, 12);
        chart.setType(0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_report_adjust).setOnClickListener(this);
        findViewById(R.id.tv_report_recalculate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_report_adjust:
                startActivity(new Intent(this, DietEnergyAdjustActivity.class));
                break;
            // Restarts the measurement wizard and finishes this screen, so the old report is not
            // left under the wizard.
            case R.id.tv_report_recalculate:
                startActivity(new Intent(this, FoodNutritionActivity.class));
                finish();
                break;
        }
    }

    /**
     * Posts to the given url, tagged with this activity so onDestroy can cancel it. On code 0 the
     * report is saved before it is shown, so the stored copy, the user's totals and the screen
     * agree. Any other code shows the server message as a toast. Transport errors go to
     * checkNetWork.
     */
    private void getReport(String url) {
        OkHttpUtils.post(url).tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                EnergyReportInfo info = new Gson().fromJson(s, EnergyReportInfo.class);
                if (info.getCode() == 0) {
                    saveReport(info.getData());
                    fillView(info.getData());
                } else {
                    Util.toast(DietMeasureReportActivity.this, String.valueOf(info.getMessage()));
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                checkNetWork(response);
            }
        });
    }

    //保存报告，用户的总能量，今天的饮食目标
    private void saveReport(EnergyReportInfo.DataBean report) {
        // Stamping the current user id here is what lets readReport accept this report later.
        report.setUserId(userId);
        SharedPreferencesUtil.getInstance(this).save("EnergyReport", report);
        UserInfo.DataBean user = SharedPreferencesUtil.getInstance(this).readUser();
        // The four totals and a has-report flag of 1 are copied into the stored user, then the
        // user is written back. Without saveUser the changes would stay on this in-memory copy.
        user.setTotalRl(report.getTotalRl());
        user.setTotalTshhw(report.getTotalTshhw());
        user.setTotalZf(report.getTotalZf());
        user.setTotalDbz(report.getTotalDbz());
        user.setHasEnergyReport(1);
        SharedPreferencesUtil.getInstance(this).saveUser(user);
        DietUtil.updateTodayDiet(report, userId);
    }

    /**
     * Returns null when nothing is stored under "EnergyReport" or when the stored report belongs
     * to another user id. The cast assumes only a DataBean is ever saved under that key.
     */
    private EnergyReportInfo.DataBean readReport() {
        Object report = SharedPreferencesUtil.getInstance(this).read("EnergyReport");
        if (report != null && ((EnergyReportInfo.DataBean) report).getUserId() == userId) {
            return (EnergyReportInfo.DataBean) report;
        }
        return null;
    }

    private void fillView(EnergyReportInfo.DataBean r) {
        // A positive height shows the body line. For example, height 170.6 rounds to 171, and the
        // intensity label comes from INTENSITY. A height of 0 or less shows the custom-total label
        // instead.
        tvBody.setText(r.getHeight() > 0 ? "身高 " + Math.round(r.getHeight()) + "厘米  体重 " + r.getWeight() + "公斤  "
                + INTENSITY[r.getIntensity()] : "自定义总能量");
        // Calories are cast to int, so 1850.7 is shown as 1850.
        tvTotal.setText((int) r.getTotalRl() + "\n大卡/天");
        tvNutrients.setText("碳水 " + r.getTotalTshhw() + "克  脂肪 " + r.getTotalZf() + "克  蛋白质 " + r.getTotalDbz() + "克");
        tvMeals[0].setText(meal("早餐", r.getRl1(), r.getTshhw1(), r.getZf1(), r.getDbz1()));
        tvMeals[1].setText(meal("午餐", r.getRl2(), r.getTshhw2(), r.getZf2(), r.getDbz2()));
        tvMeals[2].setText(meal("晚餐", r.getRl3(), r.getTshhw3(), r.getZf3(), r.getDbz3()));
    }

    /**
     * Builds one meal row. Calories are truncated to int while the grams keep the double form, so
     * 60 grams prints as "60.0".
     */
    private String meal(String name, double rl, double tshhw, double zf, double dbz) {
        return name + " " + (int) rl + "大卡  碳水 " + tshhw + "克  脂肪 " + zf + "克  蛋白质 " + dbz + "克";
    }

    /**
     * Redraws only from the copy stored for this user. If there is none, the screen is left
     * unchanged.
     */
    @Subscribe
    public void onEvent(DietEnergyChangedEvent event) {
        if (readReport() != null) {
            fillView(readReport());
        }
    }

    /**
     * Unregistering and cancelling the tagged requests keeps late events and replies from reaching
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
