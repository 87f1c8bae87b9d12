/*
 * Downloads an update package whose URL comes in the "apkUrl" extra and writes it to the app's
 * external files directory. On success it opens the system installer on the file. Each start
 * launches its own request tagged with the service, and onDestroy cancels any still running.
 * Success and failure both stop the service.
 */
package com.obrinor.tangmeng.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.obrinor.tangmeng.util.Util;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载新版本安装包(extra "apkUrl")，下载完成后交给系统安装
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        // A start with no intent or an empty URL stops only this start id and does nothing else.
        if (apkUrl == null || apkUrl.length() == 0) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Util.toast(this, "正在下载新版本");
        // The file name is the URL's last path segment, e.g. a URL ending in /app.apk saves to
        // app.apk.
        final File apk = new File(getExternalFilesDir(null), Uri.parse(apkUrl).getLastPathSegment());
        OkHttpUtils.post(apkUrl).tag(this).execute(new AbsCallback<File>() {
            @Override
            public File parseNetworkResponse(Response response) throws Exception {
                // The whole response body is read into memory, then written in one go; the finally
                // closes the file even if writing fails.
                FileOutputStream out = new FileOutputStream(apk);
                try {
                    out.write(response.body().bytes());
                } finally {
                    out.close();
                }
                return apk;
            }

            @Override
            public void onResponse(boolean isFromCache, File file, Request request, Response response) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // The new-task flag is needed because the activity is started from a service
                // context, not an activity.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
                stopSelf();
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Failure is only reported as a toast; the partial file, if any, is left in place.
                Util.toast(UpdateService.this, "下载失败");
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any download this service tagged, so no callback runs after it is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
