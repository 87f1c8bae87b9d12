/*
 * Implements the diabetes-type step, which runs in two modes chosen by the "type" argument. A
 * wheel picker edits the diseaseType field of the UserInfo.DataBean passed in the arguments, and
 * the commit button then sends that bean to the server. With type 1 only the type is updated and
 * the screen goes back. Otherwise the whole bean is posted to complete registration, and the reply
 * code is routed through a Handler that saves the user and opens MainActivity. Requests are tagged
 * with the fragment and cancelled in onDestroy.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.ConstantsParams;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RegisterDiseaseTypeFragment extends FBaseFragment implements View.OnClickListener {
    /**
     * Profile bean handed in through the arguments; the wheel listener writes into it and both
     * upload paths read from it.
     */
    private UserInfo.DataBean userInfo;
    private Gson gson = new Gson();
    private ImageView back;
    private Button commit;
    /**
     * 1 selects the update-only path; 0 (also the default when the key is absent) selects the
     * registration-completion path.
     */
    private int type;
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static RegisterDiseaseTypeFragment newInstance(Bundle arg) {
        RegisterDiseaseTypeFragment fragment = new RegisterDiseaseTypeFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The bean and the mode come only from the arguments, so callers must put "userInfo" there
        // before newInstance.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (UserInfo.DataBean) arguments.getSerializable("userInfo");
            type = arguments.getInt("type", 0);
        }

        // In registration mode any diseaseType carried in is replaced by 2, so the wheel opens on
        // position 1.
        if (type == 0) {
            userInfo.setDiseaseType(2);
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_register_health_type;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WheelPicker wheelPicker = (WheelPicker) rootView.findViewById(R.id.wp_register);
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        back = (ImageView) rootView.findViewById(R.id.iv_back);
        commit = (Button) rootView.findViewById(R.id.bt_register_health_commit);

        // The button label follows the mode: registration finishes here, while type 1 only
        // confirms the change.
        if (type == 0) {
            commit.setText("完成");
        } else {
            commit.setText("确定");
        }

        titleName.setText("糖尿病类型");
        wheelPicker.setData(ConstantsParams.DiseaseTypes);
        wheelPicker.setVisibleItemCount(3);
        wheelPicker.setAtmospheric(true);//设置光圈
        wheelPicker.setCurved(true);//设置弯曲效果
        // Stored types are 1-based and wheel positions are 0-based, so diseaseType 2 selects
        // position 1.
        wheelPicker.setSelectedItemPosition(userInfo.getDiseaseType() - 1);
        wheelPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
                // Turns the 0-based position back into the stored value, so position 0 becomes
                // type 1; the bean changes on every scroll, before any commit.
                userInfo.setDiseaseType(i + 1);
            }
        });
        back.setOnClickListener(this);
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.bt_register_health_commit:
                // Only type 1 calls the update endpoint; every other value goes through full
                // registration.
                if (type == 1) {
                    UpdateDiseaseType();
                } else {
                    supplementUserInfo();
                }
                break;

        }

    }

    private void UpdateDiseaseType() {
        // Only the user id and the chosen type go to the server, as query parameters on a POST
        // with no body.
        String url = "http://api.clinic.example:8100/api/User/UpdateDiseaseType?id=" + userInfo.getId() + "&diseaseType=" + userInfo.getDiseaseType();
        OkHttpUtils.post(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        // Code 0 means success; only then is the local copy overwritten with the
                        // edited bean before returning.
                        if (backInfo.getCode() == 0) {
                            SharedPreferencesUtil.getInstance(getActivity()).saveUser(userInfo);
                            getActivity().onBackPressed();
                        } else {
                            Util.toast(getContext(), "保存失败");

                        }
                    }


                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Network failures are left to the base class's checkNetWork; no local
                        // state changes.
                        checkNetWork(response);
                    }
                });

    }

    /**
     * Receives the server reply code as msg.what: 0 stores the user and opens MainActivity, and
     * any other code shows a registration-failed toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                SharedPreferencesUtil.getInstance(getActivity()).saveUser(userInfo);
                startActivity(MainActivity.class);
            } else {
                Util.toast(getContext(), "注册失败");

            }
        }
    };


    /**
     * 完善个人信息
     */
    private void supplementUserInfo() {
        // Device type 1 is stamped on the bean before serialization, so it is part of the JSON
        // body.
        userInfo.setDeviceType(1);
        String json = gson.toJson(userInfo);
        showLoading();
        // Unlike the update path, the whole bean goes as a JSON body, including the name, gender,
        // height and weight gathered in earlier steps.
        OkHttpUtils.post("http://api.clinic.example:8100/api/User/CompleteRegister").tag(this).postJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        // The code is passed on unchanged as the message's what, so the handler's
                        // msg.what == 0 check decides between success and failure.
                        handler.sendEmptyMessage(backInfo.getCode());
                        dismissLoading();
                    }


                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        // The loading indicator is dismissed on both the response path and the
                        // error path.
                        dismissLoading();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this fragment, so no callback runs getActivity() work
        // after the fragment is gone.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}
