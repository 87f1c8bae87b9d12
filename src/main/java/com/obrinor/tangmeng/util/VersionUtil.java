/*
 * Compares the installed version name with the server's version and either offers an update or
 * goes straight on to blood sugar sync. checkUpdate does the comparison on a new thread. When an
 * update is due, it shows a dialog on the UI thread: the update button starts UpdateService with
 * the APK URL, and the cancel button runs the sync on another thread. The context must be a
 * MainActivity, because checkUpdate casts it to post the dialog.
 */
package com.obrinor.tangmeng.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.obrinor.tangmeng.activity.MainActivity;
import com.obrinor.tangmeng.bean.AppVersionInfo;
import com.obrinor.tangmeng.service.UpdateService;

public class VersionUtil {
    private Context mContext;
    private AppVersionInfo mVersionInfo;
    private Intent intent;

    public VersionUtil(Context context, AppVersionInfo versionInfo) {
        this.mContext = context;
        this.mVersionInfo = versionInfo;
        // The service intent is built once here with the APK URL as the apkUrl extra, and the
        // update button reuses it.
        intent = new Intent(mContext, UpdateService.class);

        String apkUrl = mVersionInfo.getData().getApkUrl();
        intent.putExtra("apkUrl", apkUrl);
    }

    private String getVersionName() {
        // An unknown package yields an empty name, which makes checkUpdate skip the dialog and
        // sync instead.
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，是否更新？");
        // Choosing update starts the download service; the sugar sync does not run on this path.
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 下载APK安装包
                mContext.startService(intent);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消更新，新开一个线程，同步血糖数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SynchronizedUtil.synchronizedSugar(SharedPreferencesUtil.getInstance(mContext).readUser().getId());
                        Log.i("test", "取消更新" + Thread.currentThread().getName());
                    }
                }).start();
                dialog.dismiss();
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    public void checkUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String versionName = getVersionName();
                // The dialog appears only when a version name was found, the server allows auto
                // update and the two version strings differ in any way, since compareTo != 0 also
                // holds for an older server version. Otherwise the sync runs right here on the
                // background thread.
                if (!TextUtils.isEmpty(versionName) && mVersionInfo.getData().isApkAutoUpdate()
                        && mVersionInfo.getData().getAppVersion().compareTo(versionName) != 0) {
                    ((MainActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoticeDialog();
                        }
                    });
                } else {
                    // 无需提示更新时，直接同步血糖数据
                    SynchronizedUtil.synchronizedSugar(SharedPreferencesUtil.getInstance(mContext).readUser().getId());
                }
            }
        }).start();
    }
}
