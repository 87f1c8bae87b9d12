/*
 * Shows the user's health-record summary: name, id, disease type, height, weight with a BMI label,
 * hemoglobin value, blood pressure, checklist count and target range. onResume reloads the stored
 * user into userData and fills the views from it. It then requests extra values from the server,
 * which overwrite the hemoglobin, checklist and blood-pressure fields. Each row opens a
 * sub-screen, either as a replacement fragment or as a new activity. EventBus messages about
 * disease type or height and weight update the matching text without a reload. userData is set
 * only in onResume, so the request and the row clicks that read it rely on that having run.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.MyRecordQueryCheckListActivity;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.bean.UserOtherInfo;
import com.obrinor.tangmeng.eventbus.UserDiseaseTypeEvent;
import com.obrinor.tangmeng.eventbus.UserHWeightEvent;
import com.obrinor.tangmeng.ui.CircleImageView;
import com.obrinor.tangmeng.util.ConstantsParams;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyRecordFragment extends FBaseFragment implements View.OnClickListener {


    /**
     * Replaced by a fresh read from shared preferences on every resume; the server response then
     * writes its extra values into this same object.
     */
    private UserInfo.DataBean userData;

    private RelativeLayout rlType;
    private RelativeLayout rlHeight;
    private RelativeLayout rlSaccharify;
    private RelativeLayout mRecord_Blood_Pressure;
    private RelativeLayout rlChecklist;
    private RelativeLayout rlTarget;

    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvType;
    private TextView tvHeight;
    private TextView tvBMI;
    private TextView tvSaccharify;
    private TextView tvBloodPressure;
    private TextView tvChecklist;
    private TextView tvTarget;

    private CircleImageView userIcon;

    /**
     * Results of calculateHealth. They keep their previous values, initially 0 and "", whenever
     * calculateHealth returns early on a zero weight or height.
     */
    private double BMI;
    private String stat = "";


    public static MyRecordFragment newInstance(Bundle arg) {
        MyRecordFragment fragment = new MyRecordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    private void getUserOtherData() {
        // Sends userData's id, so userData must already be loaded; the only call is at the end of
        // onResume.
        OkHttpUtils.post("http://www.record-service.example:8100/api/User/QueryUserAdditionInfo?userId=" + userData.getId())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        UserOtherInfo userOtherInfo = gson.fromJson(s, UserOtherInfo.class);
                        if (userOtherInfo.getCode() == 0) {
                            // The data list is positional: index 0 is the hemoglobin value, index
                            // 1 the examination count and index 2 the blood-pressure text. Fewer
                            // than three entries throws IndexOutOfBoundsException, and indexes 0
                            // and 1 must parse as numbers.
                            userData.setHemoglobinCount(Double.parseDouble(userOtherInfo.getData().get(0)));
                            userData.setExaminationCount(Integer.parseInt(userOtherInfo.getData().get(1)));
                            userData.setBloodPressure(userOtherInfo.getData().get(2));
                            // A value of 0 or below blanks the field instead of showing "0 %". The
                            // server's original string is displayed, not the parsed double.
                            if (userData.getHemoglobinCount() > 0)
                                tvSaccharify.setText(userOtherInfo.getData().get(0) + " %");
                            else
                                tvSaccharify.setText("");
                            tvBloodPressure.setText(userData.getBloodPressure());

                            // The count goes through Double.parseDouble and an int cast, so "4"
                            // gives 4 and shows "4 张"; a count of 0 blanks the field.
                            int count = (int) Double.parseDouble(userOtherInfo.getData().get(1).toString());
                            if (count == 0) tvChecklist.setText("");
                            else
                                tvChecklist.setText((int) Double.parseDouble(userOtherInfo.getData().get(1).toString())
                                        + " 张");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // On failure only the network check runs, and the views keep what onResume
                        // wrote.
                        checkNetWork(response);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        userData = SharedPreferencesUtil.getInstance(getActivity()).readUser();
        // Sets BMI and stat before tvBMI reads them below.
        calculateHealth(userData.getWeight(), userData.getHeight());
        tvUserName.setText(userData.getUserName());
        tvUserId.setText("ID: " + userData.getTangId());
        tvType.setText(getDiseaseTypeNameById(userData.getDiseaseType()));
        // Height is rounded to a whole number and weight to one decimal: 65.37 kg becomes
        // round(653.7) = 654, then 65.4.
        tvHeight.setText(Math.round(userData.getHeight()) + "cm " + Math.round(userData.getWeight() * 10) / 10.0 + "kg");
        // BMI gets the same one-decimal rounding: 70 kg at 175 cm gives 22.857..., shown as "BMI
        // 22.9 正常".
        tvBMI.setText("BMI " + Math.round(BMI * 10) / 10.0 + " " + stat);

        // Glide loads the avatar only when a face URL is stored; otherwise the image view is left
        // untouched.
        if (!TextUtils.isEmpty(userData.getFace())) {
            Glide.with(getContext()).load(userData.getFace()).into(userIcon);
        }

        tvTarget.setText(userData.getPPBGLow() + " - " + userData.getPPBGHigh());

        // Runs on every resume, so coming back from a sub-screen also refreshes the server-side
        // values.
        getUserOtherData();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_my_health;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        userIcon = (CircleImageView) rootView.findViewById(R.id.ci_my_info_user_icon);
        tvUserName = (TextView) rootView.findViewById(R.id.my_info_name_record);
        tvUserId = (TextView) rootView.findViewById(R.id.tv_my_info_user_id);
        rlType = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_type);
        tvType = (TextView) rootView.findViewById(R.id.tv_my_info_record_type);
        rlHeight = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_height);
        tvHeight = (TextView) rootView.findViewById(R.id.my_info_record_tv_height);
        tvBMI = (TextView) rootView.findViewById(R.id.tv_my_info_record_bmi);
        rlSaccharify = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_saccharify);
        mRecord_Blood_Pressure = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_blood_pressure);
        tvSaccharify = (TextView) rootView.findViewById(R.id.tv_my_info_record_saccharify);
        tvBloodPressure = (TextView) rootView.findViewById(R.id.tv_my_info_blood_press);
        rlChecklist = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_checklist);
        tvChecklist = (TextView) rootView.findViewById(R.id.tv_my_info_record_checklist);
        rlTarget = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_user_record_target);
        tvTarget = (TextView) rootView.findViewById(R.id.tv_my_info_record_target);

        back.setOnClickListener(this);
        rlType.setOnClickListener(this);
        rlHeight.setOnClickListener(this);
        rlSaccharify.setOnClickListener(this);
        rlChecklist.setOnClickListener(this);
        rlTarget.setOnClickListener(this);
        mRecord_Blood_Pressure.setOnClickListener(this);

        titleName.setText("健康档案");
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_my_info_user_record_type:
                bundle = new Bundle();
                // The disease-type screen receives a newly read stored user plus type 1.
                bundle.putSerializable("userInfo", SharedPreferencesUtil.getInstance(getActivity()).readUser());
                bundle.putInt("type", 1);
                replaceFrg(RegisterDiseaseTypeFragment.newInstance(bundle), null);
                break;
            case R.id.rl_my_info_user_record_height:
                bundle = new Bundle();
                replaceFrg(RegisterHeightFragment.newInstance(bundle), null);
                break;
            case R.id.rl_my_info_user_record_saccharify:
                bundle = new Bundle();
                bundle.putInt("userId", userData.getId());
                replaceFrg(MyRecordHemoglobinFragment.newInstance(bundle), null);
                break;
            case R.id.rl_my_info_user_record_blood_pressure:
                bundle = new Bundle();
                bundle.putInt("userId", userData.getId());
                // The bundle holds only userId. The opened fragment reads the user id from shared
                // preferences, and its getInt("type") returns 0, so it opens in full, non-compact
                // mode.
                replaceFrg(MyRecordBloodPressFragment.newInstance(bundle), null);
                break;
            case R.id.rl_my_info_user_record_checklist:
                startActivity(MyRecordQueryCheckListActivity.class);
                break;
            case R.id.rl_my_info_user_record_target:
                startActivity(MySugarTargetActivity.class);
                break;
        }
    }

    /**
     * Clamps the id into range before the 1-based lookup: values below 1 map to the first name and
     * values above the list size map to the last. For example, with three names, 0 gives entry 1
     * and 7 gives entry 3.
     */
    public String getDiseaseTypeNameById(int diseaseType) {
        if (diseaseType < 1) diseaseType = 1;
        if (diseaseType > ConstantsParams.DiseaseTypes.size())
            diseaseType = ConstantsParams.DiseaseTypes.size();
        return ConstantsParams.DiseaseTypes.get(diseaseType - 1);
    }

    /**
     * Expects weight in kilograms and height in centimetres, hence the factor 100 * 100. Either
     * value being 0 returns without touching BMI or stat.
     */
    public void calculateHealth(double iWeight, double iHight) {
        if ((iWeight == 0) || (iHight == 0)) return;
        BMI = iWeight * 100 * 100 / (iHight * iHight);
        // The bands are: under 18.5 underweight, 18.5 up to 24 normal, 24 up to 27 overweight, 27
        // up to 30 obese, and 30 and above severely obese. Each boundary value falls into the
        // higher band, so exactly 24 gives 偏胖.
        if (BMI < 18.5) {
            stat = "偏瘦";
        } else if (18.5 <= BMI && BMI < 24) {
            stat = "正常";
        } else if (BMI >= 24 && BMI < 27) {
            stat = "偏胖";
        } else if (BMI >= 27 && BMI < 30) {
            stat = "肥胖";
        } else if (BMI >= 30) {
            stat = "重度肥胖";
        }
    }

    @Subscribe
    public void onEventDissType(UserDiseaseTypeEvent event) {
        int typeId =event.getType();
        // Updates only the text; userData's disease type stays as it was until the next onResume
        // reloads it.
        tvType.setText(getDiseaseTypeNameById(typeId));
    }

    @Subscribe
    public void onEventHWeight(UserHWeightEvent event) {
        // Height and weight arrive as ints here. BMI is shown unrounded and with no space after
        // "BMI": 70 kg and 175 cm show "BMI22.857142857142858 正常". If either value is 0, the old
        // BMI stays while the height text shows the new values.
        int height = event.getHeight();
        int weight = event.getWeight();
        calculateHealth(weight,height);
        tvBMI.setText("BMI" + BMI + " " + stat);
        tvHeight.setText(height + "cm" + "," + weight + "kg");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus as registered in onCreate, and cancels requests tagged with
        // this fragment.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
