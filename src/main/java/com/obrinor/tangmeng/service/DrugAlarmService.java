/*
 * Keeps one wall-clock wakeup alarm per drug reminder, each opening AlarmActivity with that
 * reminder's title and text. Reminder data comes from a UserDrugInfo passed as the "data" extra.
 * Without that extra, it comes from posting the stored user's id to a query endpoint and parsing
 * the JSON with Gson, using only results with code 0. resetAlarm cancels the alarms whose ids were
 * saved under KEY_ALARM_IDS, schedules the new items, and saves their ids for the next cancel.
 */
package com.obrinor.tangmeng.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.obrinor.tangmeng.activity.AlarmActivity;
import com.obrinor.tangmeng.bean.UserDrugInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DrugAlarmService extends Service {
    private static final String TAG = "DrugAlarmService";
    /**
     * Preferences key holding the alarm ids, which double as PendingIntent request codes.
     */
    private static final String KEY_ALARM_IDS = "drug_alarm_ids";


    public DrugAlarmService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, " onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {

            // The extra is cast to UserDrugInfo, so callers must put that type under "data".
            Serializable extra = intent.getSerializableExtra("data");
            if (extra != null) {
                resetAlarm((UserDrugInfo) extra);
            } else {
                int userId = SharedPreferencesUtil.getInstance(getApplicationContext()).readUser().getId();
                // Tagging the request with the service lets onDestroy cancel it by tag.
                OkHttpUtils.post("http://drugapi.example:8100/api/Drug/QueryUserDrugList?userId=" + userId).tag(this)
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                                Gson gson = new Gson();
                                UserDrugInfo result = gson.fromJson(s, UserDrugInfo.class);
                                // A null parse result or a non-zero code leaves the current alarms
                                // untouched.
                                if (result != null && result.getCode() == 0) {
                                    resetAlarm(result);
                                }
                            }

                            @Override
                            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                                // On failure only the default callback handling runs, and the
                                // existing alarms stay as they were.
                                super.onError(isFromCache, call, response, e);
                            }
                        });
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void resetAlarm(UserDrugInfo data) {
        // This must run before the ids are overwritten below, or the previous alarms could no
        // longer be found to cancel.
        cancelAlarm();
        ArrayList<Integer> ids = new ArrayList<>();
        for (UserDrugInfo.DataBean.AlarmsBean item : data.getData().getAlarms()) {
            setAlarm(item);
            // Every item's id is recorded, including items whose time had already passed and so
            // were not scheduled.
            ids.add(item.getId());
        }
        SharedPreferencesUtil.getInstance(getApplicationContext()).save(KEY_ALARM_IDS, ids);
    }

    //设定一个闹铃时间，到时间就发通知
    public void setAlarm(UserDrugInfo.DataBean.AlarmsBean item) {
        if (item != null) {
            AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent i = new Intent(this, AlarmActivity.class);
            i.putExtra("title", item.getTitle());
            i.putExtra("content", item.getText());
            i.putExtra("type", AlarmActivity.DrugNotification);
            // The item id as request code keeps each reminder's PendingIntent distinct.
            // FLAG_UPDATE_CURRENT refreshes the extras when the same id is set again.
            PendingIntent pi = PendingIntent.getActivity(this, item.getId(), i, PendingIntent.FLAG_UPDATE_CURRENT);
            // str2Date yields 0 for an empty or unparseable string, which is in the past, so no
            // alarm is set.
            long time = str2Date(item.getFirstAt());

            // Only future times are scheduled, and each alarm fires once.
            if (time > System.currentTimeMillis()) {
                man.set(AlarmManager.RTC_WAKEUP, time, pi);
            }


        }
    }

    //取消上次设定的闹铃时间
    public void cancelAlarm() {
        AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
        List<Integer> ids = (List<Integer>) SharedPreferencesUtil.getInstance(getApplicationContext()).read(KEY_ALARM_IDS);
        // The ids are null when nothing has been saved yet. Extras are not part of PendingIntent
        // matching, so the bare intent with the same request code matches the scheduled one.
        if (ids != null) for (int id : ids) man.cancel(getPendIntent(id));
    }

    private PendingIntent getPendIntent(int requestCode) {
        Intent intent = new Intent(this, AlarmActivity.class);
        return PendingIntent.getActivity(this, requestCode, intent, 0);
    }


    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone into epoch milliseconds, returning 0 when
     * the input is empty or a ParseException occurs.
     */
    private long str2Date(String dateString) {
        long date = 0;
        if (!TextUtils.isEmpty(dateString)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                date = sdf.parse(dateString).getTime();
            } catch (ParseException e) {
                System.out.println(e.getMessage());
            }
        }

        return date;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any query still in flight so its callback does not reschedule alarms after
        // destruction.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
