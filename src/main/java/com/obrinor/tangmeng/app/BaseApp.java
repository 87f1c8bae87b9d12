/*
 * Keeps a static handle to the running Application. At start it sets up OkHttpUtils and the image
 * directory and builds the common request headers from the stored user. addHttpHeader can be
 * called again later to rebuild those headers.
 */
package com.obrinor.tangmeng.app;

import android.app.Application;
import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.constant.Constants;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import java.io.File;

public class BaseApp extends Application {
    /**
     * Assigned in onCreate, so GetMe returns null before the application object has been created.
     */
    private static BaseApp instance;

    public static BaseApp GetMe() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Initialised before addHttpHeader, which attaches headers through
        // OkHttpUtils.getInstance().
        OkHttpUtils.init(this);
        addHttpHeader(this);
        // mkdirs also creates missing parent directories; its boolean result, which is false when
        // the directory already exists, is ignored.
        new File(Constants.DIR_IMAGE).mkdirs();
    }

    /**
     * 登录/退出后重设请求的公共头: UserId, AppToken, UUID(未登录时为0和空)
     */
    public static void addHttpHeader(Context context) {
        // readUser must return a non-null bean, since its getters are called here without a check.
        UserInfo.DataBean user = SharedPreferencesUtil.getInstance(context).readUser();
        HttpHeaders headers = new HttpHeaders();
        headers.put("UserId", String.valueOf(user.getId()));
        headers.put("AppToken", user.getAppToken() == null ? "" : user.getAppToken());
        headers.put("UUID", user.getUUID() == null ? "" : user.getUUID());
        OkHttpUtils.getInstance().addCommonHeaders(headers);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
