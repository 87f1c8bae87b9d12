/*
 * Collects height and weight with two ruler wheels and shows a BMI band label that updates as
 * either wheel moves. Whether arguments carry a user bean decides the mode. In registration mode,
 * gender-based defaults are applied, and the commit writes the values into the bean and moves on
 * to RegisterDiseaseTypeFragment with type 0. Otherwise the stored user is loaded and the commit
 * posts the change to the server, then updates local storage. The two TextViews are the shared
 * state: each wheel's listener reads the other wheel's value back from its TextView.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.ui.rulerview.RulerWheel;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterHeightFragment extends FBaseFragment {
    private TextView height;
    private TextView weight;
    private RulerWheel rHeight;
    private RulerWheel rWeight;
    private UserInfo.DataBean userInfo;
    private ImageView back;
    private Button commit;
    /**
     * True when the bean arrived in the arguments (registration flow), false when it was read from
     * local storage (later edit).
     */
    private boolean isInRegister;
    private TextView stat;

    public static RegisterHeightFragment newInstance(Bundle arg) {
        RegisterHeightFragment fragment = new RegisterHeightFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (UserInfo.DataBean) arguments.getSerializable("userInfo");
        }
        // A bean in the arguments means registration, so no stored user is read in that case.
        if (userInfo != null) {
            isInRegister = true;
        } else {
            userInfo = SharedPreferencesUtil.getInstance(getActivity()).readUser();
            isInRegister = false;
        }
    }

    private void initData() {
        ArrayList<String> hArrayList = new ArrayList<>();
        ArrayList<String> wArrayList = new ArrayList<>();

        // Height entries run from 10 to 260 in steps of 1, 251 items; because the counter is a
        // double, each label looks like "170.0".
        for (double i = 10; i <= 260; i++) {
            hArrayList.add(i + "");
        }

        // Weight entries run from 1.0 to 260.0 in steps of 0.1: i = 600 gives "60.0". Index k
        // therefore holds weight (k + 10) / 10.
        for (double i = 10; i <= 2600; i++) {
            wArrayList.add("" + i / 10);
        }
        rHeight.setData(hArrayList);
        rWeight.setData(wArrayList);

        rHeight.setDataModel(1);
        rWeight.setDataModel(1);

        if (!isInRegister) {
            commit.setText("确认");
        } else {
            // In registration mode, gender 1 gets 170/60 and any other gender 160/50; these
            // overwrite whatever values the bean carried.
            if (userInfo.getGender() == 1) {
                userInfo.setHeight(170);
                userInfo.setWeight(60);
            } else {
                userInfo.setHeight(160);
                userInfo.setWeight(50);
            }
            commit.setText("下一步");
        }

        // Height is shown as a whole number and weight is rounded to one decimal, so 60.04 is
        // shown as 60.0.
        height.setText(Math.round(userInfo.getHeight()) + "");
        weight.setText(Math.round(userInfo.getWeight() * 10) / 10d + "");


        // Converts values back to list indices by subtracting each list's start: height 170 gives
        // index 160, and weight 60 gives 600 − 10 = 590. Both map back to "170.0" and "60.0".
        rHeight.setValue((int) userInfo.getHeight() - 10);
        rWeight.setValue((int) (userInfo.getWeight() * 10) - 10);


    }

    @Override
    public int getParentLayout() {
        return R.id.fl_list_container;
    }

    @Override
    protected int inflateContentView() {
        return R.layout.register_height;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        height = (TextView) rootView.findViewById(R.id.tv_register_hight_show);
        weight = (TextView) rootView.findViewById(R.id.tv_register_weight_show);
        stat = (TextView) rootView.findViewById(R.id.tv_register_body_stat);
        rHeight = (RulerWheel) rootView.findViewById(R.id.RulerWheel_height);
        rWeight = (RulerWheel) rootView.findViewById(R.id.RulerWheel_weight);
        commit = (Button) rootView.findViewById(R.id.bt_register_hight_commit);
        titleName.setText("身高 体重");
        initData();
        initListener();
    }

    private void initListener() {

        rHeight.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {

            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // The wheel passes the list string, so "170.0" is parsed and shown as 170. The
                // weight is read back from its TextView so the BMI uses both current values.
                double num = Double.parseDouble((String) newValue);
                height.setText(Math.round(num) + "");
                double shownWeight = Double.parseDouble(weight.getText().toString());
                isHealth(shownWeight, num);
            }
        });
        rWeight.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {

            }

            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // Same as the height listener, with the roles swapped; the displayed weight is
                // kept to one decimal.
                double num = Double.parseDouble((String) newValue);
                weight.setText(Math.round((num * 10)) / 10d + "");
                double shownHeight = Double.parseDouble(height.getText().toString());
                isHealth(num, shownHeight);
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The TextView contents are the committed values in both modes, so what the user
                // sees is what gets saved.
                if (!isInRegister) {
                    saveHWeight(height.getText().toString(), weight.getText().toString());
                } else {
                    userInfo.setHeight(Double.parseDouble(height.getText().toString()));
                    userInfo.setWeight(Double.parseDouble(weight.getText().toString()));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    // Type 0 makes the next screen force diseaseType 2 and complete registration
                    // rather than just update the type.
                    bundle.putSerializable("type", 0);
                    RegisterDiseaseTypeFragment fragment = RegisterDiseaseTypeFragment.newInstance(bundle);
                    replaceFrg(fragment, null);
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


    }

    /**
     * 保存身高体重（二次更改）
     *
     * @param height
     * @param weight
     */
    private void saveHWeight(String height, String weight) {
        // Height and weight travel as query parameters, exactly as the displayed strings read.
        String url = "http://api.clinic.example:8100/api/User/ChangeHeightWeight?userId=" + userInfo.getId() + "&height=" + height + "&weight=" + weight;
        OkHttpUtils.post(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        if (backInfo.getCode() == 0) {
                            // On success a fresh copy is read from storage and only its height and
                            // weight are replaced before it is saved again, so other stored fields
                            // stay as they were.
                            UserInfo.DataBean dataBean = SharedPreferencesUtil.getInstance(getActivity()).readUser();
                            dataBean.setHeight(Double.parseDouble(RegisterHeightFragment.this.height.getText().toString()));
                            dataBean.setWeight(Double.parseDouble(RegisterHeightFragment.this.weight.getText().toString()));
                            SharedPreferencesUtil.getInstance(getActivity()).saveUser(dataBean);
                            getActivity().onBackPressed();
                        } else {
                            Util.toast(getContext(), "保存数据失败");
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
     * BMI is kg·10000 / cm²: 60 kg at 170 cm gives 600000 / 28900 ≈ 20.8, which falls in the
     * 18.5–24 band. The bands have cut-offs at 18.5, 24, 27 and 30.
     */
    public void isHealth(double iWeight, double iHight) {
        // A zero value would divide by zero or give a meaningless BMI, so the label is left
        // unchanged.
        if (iWeight == 0 || iHight == 0) {
            return;
        }
        double BMI = iWeight * 100 * 100 / (iHight * iHight);
        if (BMI < 18.5) {
            stat.setText("偏瘦");
        } else if (18.5 <= BMI && BMI < 24) {
            stat.setText("正常");
        } else if (BMI >= 24 && BMI < 27) {
            stat.setText("偏胖");
        } else if (BMI >= 27 && BMI < 30) {
            stat.setText("肥胖");
        } else if (BMI >= 30) {
            stat.setText("重度肥胖");
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending save request tagged with this fragment when it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}
