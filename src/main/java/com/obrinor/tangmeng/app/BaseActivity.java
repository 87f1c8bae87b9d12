/*
 * Gives activities a network-error toast, the shared progress dialog through ProgressUtil, and a
 * busy flag that subclasses set and clear around their own work.
 */
package com.obrinor.tangmeng.app;

import android.support.v7.app.AppCompatActivity;

import com.obrinor.tangmeng.util.ProgressUtil;
import com.obrinor.tangmeng.util.Util;

import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {
    /**
     * Changed only through inProcessing and completeProcessing; nothing here resets it on its own.
     */
    private boolean inProcessing = false;

    /** 请求失败时提示: 无网络, 或服务器出错 */
    public void checkNetWork(Response response) {
        // Shows a toast only when checkNetWorkStatus returns true. A null response gets the
        // connection-failure text; otherwise the HTTP status code is shown.
        if (Util.checkNetWorkStatus(this)) {
            Util.toast(this, response == null ? "连接服务器失败,请稍后重试" : "服务器异常(" + response.code() + ")");
        }
    }

    protected void showLoading() {
        ProgressUtil.show(this);
    }

    protected void dismissLoading() {
        ProgressUtil.dismiss();
    }

    public void inProcessing() {
        inProcessing = true;
    }

    public boolean IsInLoading() {
        return inProcessing;
    }

    public void completeProcessing() {
        inProcessing = false;
    }
}
