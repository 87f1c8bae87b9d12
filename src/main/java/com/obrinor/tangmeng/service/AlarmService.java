/*
 * Schedules an immediate one-shot alarm that opens AlarmActivity with the blood-sugar reminder
 * extras, doing so once each time the service is created. Binding returns null, and MyBinder only
 * hands back the enclosing service instance.
 */
package com.obrinor.tangmeng.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obrinor.tangmeng.activity.AlarmActivity;

public class AlarmService extends Service {

    public AlarmService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Service.ALARM_SERVICE);
        // The trigger time is the current wall-clock time, so the alarm is due at once. Because it
        // is RTC rather than RTC_WAKEUP, it fires when the device is next awake.
        long triggerAtTime = System.currentTimeMillis();
        Intent intent = new Intent(this, AlarmActivity.class);
        intent.putExtra("title", "贝塔");
        intent.putExtra("content", "测血糖时间到啦~");
        intent.putExtra("type", AlarmActivity.SugarNotification);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeat creation reuses the same
        // PendingIntent and overwrites its extras rather than stacking a second one.
        PendingIntent sender = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC, triggerAtTime, sender);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {

    }

    //must implement this method in subclass
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //类似于内部类的创建，继承自binder，在定义一个 getService，用这个获取间接调用service的方法
    public class MyBinder extends Binder {
        public AlarmService getService() {
            // Returns the outer service object so a bound caller could call its public methods
            // directly.
            return AlarmService.this;
        }
    }
}
