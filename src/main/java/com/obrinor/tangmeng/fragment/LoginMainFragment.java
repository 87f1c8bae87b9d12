/*
 * Signs a user in with a phone number and password, or through QQ or WEIXIN authorization, and
 * then routes the outcome through a Handler. Password login posts a JSON body to the login API.
 * Third-party login first gets an openid from UMShareAPI and posts it to an endpoint for that
 * platform. If the account is still incomplete, it then fetches the platform profile. Both paths
 * store the parsed user in userData and send a message code to handler: 0 saves the user and opens
 * MainActivity, 1 saves the user and replaces this screen with RegisterNameFragment, and 11 to 13
 * show error toasts. The fields platform, userData and platformReturnData are shared by the click
 * handler, the network callbacks and the handler, so each step reads what the one before it wrote.
 */
package com.obrinor.tangmeng.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.ForgetActivity;
import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.activity.RegisterActivity;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.LoginInfo;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.eventbus.LoginEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Function：登录
 */

public class LoginMainFragment extends FBaseFragment implements View.OnClickListener {

    private String TAG = "LoginMainFragment";
    private EditText etPhone;
    private EditText etPassword;
    private Button btnCommit;
    private TextView tvRegister;
    private TextView tvForgotPassword;
    private ImageView ivQQ;
    private ImageView ivWeiXin;
    private UMShareAPI mShareAPI;
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Set by the QQ or WEIXIN click before doOauthVerify starts; QQWXLogin and the later profile
     * request both read this field, not the platform argument passed to the listeners.
     */
    private SHARE_MEDIA platform = null;
    /**
     * Starts as an empty map, so completeRegisterInfo leaves userData untouched after a password
     * login; platformInfoListener replaces it with the fetched profile.
     */
    private Map<String, String> platformReturnData = new HashMap<>();
    private Gson gson = new Gson();
    /**
     * Last user parsed by either login path; handler and completeRegisterInfo read it, so it must
     * be assigned before any message is sent.
     */
    private UserInfo.DataBean userData = null;

    public static LoginMainFragment newInstance(Bundle arg) {
        LoginMainFragment fragment = new LoginMainFragment();
        // Arguments go through setArguments, so they are restored when the framework recreates the
        // fragment.
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One UMShareAPI instance serves both the authorization and the profile request.
        mShareAPI = UMShareAPI.get(getContext());
        String[] mPermissionList = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS};
        // The permissions are requested on the host activity, so the result goes to that
        // activity's onRequestPermissionsResult and not to this fragment.
        ActivityCompat.requestPermissions(getActivity(), mPermissionList, 100);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_login;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
    }

    //初始化View
    private void initView() {
        ((TextView) rootView.findViewById(R.id.tv_title_name)).setText("登录");
        // rootView is inherited from FBaseFragment and must already hold the inflated layout when
        // these lookups run.
        etPhone = (EditText) rootView.findViewById(R.id.et_login_put_phone);
        etPassword = (EditText) rootView.findViewById(R.id.et_login_put_pwd);
        btnCommit = (Button) rootView.findViewById(R.id.bt_login_commit);
        tvRegister = (TextView) rootView.findViewById(R.id.tv_login_register);
        tvForgotPassword = (TextView) rootView.findViewById(R.id.tv_log_forget);
        ivQQ = (ImageView) rootView.findViewById(R.id.iv_login_qq);
        ivWeiXin = (ImageView) rootView.findViewById(R.id.iv_login_wxin);
        btnCommit.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWeiXin.setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity instead of popping a fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //登录
            case R.id.bt_login_commit:
                login();
                break;
            //注册
            case R.id.tv_login_register:
                register();
                break;
            //忘记密码
            case R.id.tv_log_forget:
                forget();
                break;
            case R.id.iv_login_qq:
                // Both social buttons differ only in the platform they record; the authorization
                // result arrives in umAuthListener.
                platform = SHARE_MEDIA.QQ;
                mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
                break;
            case R.id.iv_login_wxin:
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(getActivity(), platform, umAuthListener);
                break;
        }
    }

    //调用QQ或微信登录接口
    private void QQWXLogin(String openId) {
        String baseLoginUrl;
        // Only QQ gets its own endpoint; any other platform value falls through to the WEIXIN
        // endpoint.
        if (platform == SHARE_MEDIA.QQ) {           //以QQ登录
            baseLoginUrl = "http://api.sugarcare.example:8100/api/User/LoginByQQ?";
        } else {                                    //以微信登录
            baseLoginUrl = "http://api.sugarcare.example:8100/api/User/LoginByWeixin?";
        }
        // The openid goes in the query string with no body, so an openid of abc yields the chosen
        // base URL followed by openid=abc.
        final String url = baseLoginUrl + "openid=" + openId;
        // Tagged with this fragment so onDestroy can cancel the request while it is still pending.
        OkHttpUtils
                .post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        UserInfo info = gson.fromJson(s, UserInfo.class);
                        // Any non-zero code ends this path with a failure toast; userData is not
                        // updated.
                        if (info.getCode() != 0) {
                            Util.toast(getActivity(), "登录失败");
                        } else {
                            // Status 1 means registration is incomplete, so the profile is fetched
                            // first and platformInfoListener later sends message 1. Any other
                            // status, not only 2, sends message 0 right away.
                            userData = info.getData();
                            // 判断setStatus=1（status=1：未完善注册信息）
                            if (userData.getStatus() == 1) {
                                //未完善注册信息，获取QQ或微信信息并传递给完善注册信息fragment
                                mShareAPI.getPlatformInfo(getActivity(), platform, platformInfoListener);
                            } else {
                                handler.sendEmptyMessage(0);
                            }

                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                        // Unlike the password path, this error branch also shows a failure toast
                        // after checkNetWork.
                        Util.toast(getActivity(), "登录失败");
                    }
                });
    }

    //忘记密码
    private void forget() {
        Intent intent = new Intent(getContext(), ForgetActivity.class);
        startActivity(intent);
    }

    //去注册界面
    private void register() {
        Intent intent = new Intent(getContext(), RegisterActivity.class);
        startActivity(intent);
    }

    //登录请求
    private void login() {
        // Both inputs are trimmed, so a field with only spaces counts as empty.
        String phoneNum = etPhone.getText().toString().trim();
        String passWord = etPassword.getText().toString().trim();
        // Emptiness is checked before the number format, so only a non-empty number that passes
        // Util.checkPhone reaches the request.
        if (TextUtils.isEmpty(passWord) || TextUtils.isEmpty(phoneNum)) {
            Util.toast(getContext(), "手机号或密码不能为空");
        } else if (!Util.checkPhone(phoneNum)) {
            Util.toast(getContext(), "手机号错误");
        } else {
            LoginInfo userLogin = new LoginInfo();
            userLogin.setMobile(phoneNum);
            userLogin.setPassword(passWord);
            // LoginInfo is serialized with the shared Gson and sent as the JSON body through
            // postJson.
            String json = gson.toJson(userLogin);
            final String url = "http://api.sugarcare.example:8100/api/User/Login";
            OkHttpUtils.post(url)
                    .postJson(json)
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            UserInfo userInfo = gson.fromJson(s, UserInfo.class);
                            // A null parse result falls through silently, with no toast and no
                            // message.
                            if (userInfo != null) {
                                userData = userInfo.getData();
                                // Server codes 1, 2 and 3 become messages 11, 12 and 13. For
                                // example, code 2 sends 12 and shows the wrong-password toast.
                                // Codes outside 0 to 3 do nothing.
                                switch (userInfo.getCode()) {
                                    // Only status 2 opens MainActivity. Any other status sends
                                    // message 1, and completeRegisterInfo then runs with the empty
                                    // platformReturnData unless a third-party profile was fetched
                                    // earlier.
                                    case 0:
                                        //判断是否已注册信息
                                        if (userInfo.getData().getStatus() == 2) {
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                        break;
                                    case 1:
                                        handler.sendEmptyMessage(11);
                                        break;
                                    case 2:
                                        handler.sendEmptyMessage(12);
                                        break;
                                    case 3:
                                        handler.sendEmptyMessage(13);
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            // No toast on this path; checkNetWork is the only reaction to a failed
                            // request.
                            checkNetWork(response);
                        }
                    });
        }
    }

    //用第三方平台返回的信息补充用户资料，进入完善注册信息页面
    private void completeRegisterInfo() {
        // Copies platform profile fields onto userData, then passes userData to
        // RegisterNameFragment as a Serializable in this bundle.
        Bundle bundle = new Bundle();
        //进到完善注册信息页面
        if (platformReturnData != null) {
            //获取性别
            if (platformReturnData.containsKey("gender")) {
                // "2" and "女" both map to gender 0, and every other value, such as "1", maps to 1.
                switch (platformReturnData.get("gender")) {
                    case "2":
                    case "女":
                        userData.setGender(0);
                        break;
                    default:
                        userData.setGender(1);
                        break;
                }
            }
            //获取头像
            if (platformReturnData.containsKey("profile_image_url")) {
                // Each field is overwritten only when its key is present, so missing keys keep the
                // values the server returned.
                userData.setFace(platformReturnData.get("profile_image_url"));
            }
            //获取昵称
            if (platformReturnData.containsKey("screen_name")) {
                userData.setUserName(platformReturnData.get("screen_name"));
            }
        }
        //把用户信息传给完善注册信息页面
        bundle.putSerializable("userInfo", userData);
        // The bundle key is userInfo, and the next screen replaces this fragment instead of
        // starting an activity.
        replaceFrg(RegisterNameFragment.newInstance(bundle), null);
    }

    //根据登录结果保存用户缓存，跳转首页或完善注册信息
    Handler handler = new Handler() {
        // Messages 0 and 1 both save userData and refresh the HTTP header first. Message 0 then
        // posts a LoginEvent with the user id and opens MainActivity, while message 1 continues in
        // completeRegisterInfo. Unknown codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) { //status=2：用户信息正常
                case 0:
                    SharedPreferencesUtil.getInstance(getActivity()).saveUser(userData);
                    //保存请求头
                    BaseApp.addHttpHeader(BaseApp.GetMe());
                    // Reads userData.getId(), so userData must be non-null when message 0 arrives.
                    EventBus.getDefault().post(new LoginEvent(userData.getId()));
                    startActivity(MainActivity.class);
                    break;
                case 1: //判断status=1：第三方登录，用户信息不完善
                    SharedPreferencesUtil.getInstance(getActivity()).saveUser(userData);
                    //保存请求头
                    BaseApp.addHttpHeader(BaseApp.GetMe());
                    completeRegisterInfo();
                    break;
                case 11:
                    Util.toast(getContext(), "用户不存在");
                    break;
                case 12:
                    Util.toast(getActivity(), "密码错误");
                    break;
                case 13:
                    Util.toast(getContext(), "账号被锁定");
                    break;
            }
        }
    };

    //Fragment销毁时，取消本页面的网络请求
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both login requests carry this tag, so this cancels whichever one is still pending.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    //第三方授权后的回调监听
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only the openid from the authorization map is used; if it is missing or empty, the
            // flow stops with a toast.
            String openId = data.get("openid");
            if (TextUtils.isEmpty(openId)) {
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                QQWXLogin(openId);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "用户取消", Toast.LENGTH_SHORT).show();
        }
    };

    //第三方网站回调有用信息的监听
    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null profile stops with a failure toast. Otherwise the map replaces
            // platformReturnData, and message 1 saves the user and builds the registration screen
            // from it.
            if (data == null) {
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            } else {
                //授权信息保存到Map中，在handler中进行请求操作
                platformReturnData = data;
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "用户取消", Toast.LENGTH_SHORT).show();
        }
    };
}
