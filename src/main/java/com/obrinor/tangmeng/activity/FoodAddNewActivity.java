/*
 * Form for adding a custom food: name, unit, calories, and optional carbs, fat and protein. The
 * save action in the title bar checks the required fields, then posts every field as a query
 * parameter. On a reply code of 0, the "Data" object is parsed into a food bean and appended to
 * the list cached under the category key, if that list exists. The screen then shows a toast and
 * closes. A request still pending is cancelled through its tag in onDestroy.
 */
package com.obrinor.tangmeng.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.app.BaseActivity;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.FoodListInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加食物：名称、单位和每100单位的营养，存到后台的“添加食物”分类；该分类已有本地缓存时也加进缓存。
 */
public class FoodAddNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the category name and as the preferences key for that category's cached food
     * list.
     */
    private static final String CATEGORY = "添加食物";
    private EditText etName;
    private EditText etUnit;
    private EditText etRl;
    private EditText etTshhw;
    private EditText etZf;
    private EditText etDbz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_add_new);
        etName = (EditText) findViewById(R.id.et_food_new_name);
        etUnit = (EditText) findViewById(R.id.et_food_new_unit);
        etRl = (EditText) findViewById(R.id.et_food_new_rl);
        etTshhw = (EditText) findViewById(R.id.et_food_new_tshhw);
        etZf = (EditText) findViewById(R.id.et_food_new_zf);
        etDbz = (EditText) findViewById(R.id.et_food_new_dbz);
        ((TextView) findViewById(R.id.tv_title_name)).setText("添加食物");
        TextView tvSave = (TextView) findViewById(R.id.tv_title_right_text);
        tvSave.setText("保存");
        tvSave.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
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

    private void save() {
        // Name and unit are checked first, then calories. Carbs, fat and protein may be blank and
        // are then sent as empty parameters.
        if (TextUtils.isEmpty(etName.getText()) || TextUtils.isEmpty(etUnit.getText())) {
            Util.toast(this, "名称和单位不能为空");
        } else if (TextUtils.isEmpty(etRl.getText())) {
            Util.toast(this, "热量不能为空");
        } else {
            // Name and unit pass through Uri.encode, so spaces and non-ASCII text survive in the
            // query string. The nutrient fields are appended as typed.
            OkHttpUtils.post("http://api.food-service.example:8100/api/Food/AddNewFood?name=" + Uri.encode(etName.getText().toString())
                    + "&unit=" + Uri.encode(etUnit.getText().toString()) + "&rl=" + etRl.getText() + "&tshhw=" + etTshhw.getText()
                    + "&zf=" + etZf.getText() + "&dbz=" + etDbz.getText()).tag(this).execute(new StringCallback() {
                @Override
                public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                    Gson gson = new Gson();
                    // The reply is read twice: once as BackInfo for the code, then only its "Data"
                    // member as the food. Any code other than 0 leaves the screen as it is.
                    if (gson.fromJson(s, BackInfo.class).getCode() == 0) {
                        FoodListInfo.DataBean food = gson.fromJson(JsonParser.parseString(s).getAsJsonObject().get("Data"), FoodListInfo.DataBean.class);
                        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(FoodAddNewActivity.this);
                        List<FoodListInfo.DataBean> foods = (List<FoodListInfo.DataBean>) sp.read(CATEGORY);
                        // Only an existing cached list is extended. When nothing is cached for the
                        // category, nothing is written here.
                        if (foods != null) {
                            foods.add(food);
                            sp.save(CATEGORY, foods);
                        }
                        Util.toast(FoodAddNewActivity.this, "添加成功");
                        finish();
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
     * Cancels the save request tagged with this activity, so its callback cannot call finish or
     * show a toast after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
