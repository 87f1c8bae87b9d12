/*
 * Presents a reminder raised by an intent carrying a title, content and type. It posts a
 * notification with a sound, wakes the screen over the lock screen, and shows a dialog with the
 * same text. The type picks the screen the notification opens: sugar reminders open the main
 * screen and every other type opens the drug screen. Confirming the dialog opens the main screen
 * and cancels the notification through the shared ID, while dismissing it only closes this screen.
 */
package com.obrinor.tangmeng.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

public class AlarmActivity extends Activity {
    private String title;
    private String content;
    private int type;
    /**
     * One fixed ID is used for every alarm, so a new alarm replaces the previous notification and
     * the confirm button cancels whichever one is showing.
     */
    private int Notification_ID_BASE = 11189196;
    public static final int SugarNotification = 1;
    public static final int DrugNotification = 2;
    public static final String SHARA_KEY_TIME_START = "sugar_alarm_start_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            // A missing type defaults to a sugar reminder, and an empty title or content falls
            // back to fixed default text.
            type = getIntent().getIntExtra("type", SugarNotification);
            if (TextUtils.isEmpty(title)) title = "贝塔";
            if (TextUtils.isEmpty(content)) content = "检测餐后血糖";
        }
        // Runs after the extras are read, because the notification uses the title, content and
        // type.
        launchNotification();
        // When the content is the default post-meal check text, the start time stored under
        // SHARA_KEY_TIME_START is removed once this alarm fires.
        if ("检测餐后血糖".compareTo(content) == 0) SharedPreferencesUtil.getInstance(getApplicationContext()).remove(SHARA_KEY_TIME_START);
        Window win = getWindow();
        // 确保应用显示在上边
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // 点亮屏幕
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.alarm);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm always goes to the main screen whatever the type, then removes
                        // the notification so it does not stay after the user has seen the dialog.
                        Intent intent = new Intent(AlarmActivity.this, MainActivity.class);
                        AlarmActivity.this.startActivity(intent);
                        NotificationManager mNotificationManager = (NotificationManager) AlarmActivity.this
                                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(Notification_ID_BASE);
                        AlarmActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AlarmActivity.this.finish();
                    }
                }).create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void launchNotification() {
        Intent intent;
        // Only type 1 opens the main screen; type 2 or any other value opens the drug screen.
        if (type == SugarNotification) intent = new Intent(this, MainActivity.class);
        else intent = new Intent(this, DrugActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)

                .setTicker(title + " " + content)

                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)

                .setSmallIcon(R.drawable.tangmeng_log);

        // 通知提示音（raw 资源）
        Uri url = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alarm_sound);
        mBuilder.setSound(url);
        mNotificationManager.notify(Notification_ID_BASE, mBuilder.build());
    }

}
