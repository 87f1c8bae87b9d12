/*
 * Counts daily steps from the hardware step counter and answers client queries over a Messenger.
 * The counter reports a running total since boot. Each sensor reading goes through countSteps,
 * which finds or creates today's StepData row and derives today's count as the reading minus a
 * stored base (preStep). It then hands any newly added steps to addToCurve, which keeps one row
 * per half-hour slot. handleMessage reads the same rows back for a client. The database is created
 * in onCreate before the listener is registered, since every reading writes to it.
 */
package com.obrinor.tangmeng.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.DbUtils;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;
import com.obrinor.tangmeng.util.pojo.StepCurveData;
import com.obrinor.tangmeng.util.pojo.StepData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 计步服务：从计步传感器(开机以来的总步数)得出每天的步数和每半小时的步数，存入 Step / StepCurve 表；
 * 收到 what=0 的请求时回复 what=1，带 "step"(今天的步数)，请求带 getCurve=1 时再带 "curve"
 */
public class StepService extends Service implements SensorEventListener, Handler.Callback {

    /**
     * A Handler built with no Looper argument uses the thread that constructs the service, so
     * client requests are handled one at a time on that thread in handleMessage.
     */
    private final Messenger messenger = new Messenger(new Handler(this));
    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before registering the listener because the first sensor callback already
        // queries and writes Step rows.
        DbUtils.createDb(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // On devices without a step counter the service still binds and answers, but no rows are
        // written.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system restarts the service, and counting resumes, after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false for any other request, or for one with no reply Messenger, leaves the
        // message to the Handler's own default handling.
        if (msg.what != 0 || msg.replyTo == null) {
            return false;
        }
        String today = Util.getCurrentTimeYYYYMMDD();
        List<StepData> days = DbUtils.getQueryByWhere(StepData.class, "RecordDate", new String[]{today});
        Message reply = Message.obtain(null, 1);
        Bundle bundle = new Bundle();
        // With no row for today yet, as before the first reading of the day, the reply carries 0.
        bundle.putInt("step", days.isEmpty() ? 0 : days.get(0).getActualStep());
        if (msg.getData().getInt("getCurve") == 1) {
            // Copied into an ArrayList so the value stored with putSerializable is an ArrayList,
            // whatever list type DbUtils returns.
            bundle.putSerializable("curve", new ArrayList<>(
                    DbUtils.getQueryByWhere(StepCurveData.class, "RecordDate", new String[]{today})));
        }
        reply.setData(bundle);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor gives a float total since boot; truncating to int keeps whole steps.
        countSteps((int) event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** counter: 开机以来的总步数 */
    private void countSteps(int counter) {
        String today = Util.getCurrentTimeYYYYMMDD();
        List<StepData> days = DbUtils.getQueryByWhere(StepData.class, "RecordDate", new String[]{today});
        StepData data;
        if (days.isEmpty()) {
            //新的一天从上次读数接着数，第一次使用时从现在开始数
            List<StepData> last = DbUtils.getQueryAll(StepData.class, "id", true);
            UserInfo.DataBean user = SharedPreferencesUtil.getInstance(this).readUser();
            data = new StepData();
            data.setRecordDate(today);
            data.setUserId(user.getId());
            data.setTargetStep(user.getTargetStep());
            // On first use ever the base equals the reading, so today starts at 0. Otherwise the
            // base is the previous row's last reading, so steps taken since that reading count
            // toward the new day.
            data.setPreStep(last.isEmpty() ? counter : last.get(0).getPreStep() + last.get(0).getActualStep());
            DbUtils.insert(data);
        } else {
            data = days.get(0);
        }
        //重启后计数从0开始，今天已走的步数保留
        if (counter < data.getPreStep() + data.getActualStep()) {
            data.setPreStep(counter - data.getActualStep());
        }
        // Steps since the last stored reading: with base 5000, 1200 counted and a reading of 6250,
        // added is 50 and the day becomes 1250.
        int added = counter - data.getPreStep() - data.getActualStep();
        data.setActualStep(counter - data.getPreStep());
        DbUtils.update(data);
        // Only positive increments reach the curve, so a reset reading leaves it unchanged.
        if (added > 0) {
            addToCurve(today, added);
        }
    }

    private void addToCurve(String today, int added) {
        Calendar now = Calendar.getInstance();
        // The slot key is the hour plus 00 or 30 for the half hour, e.g. 14:47 goes to "14:30".
        String time = String.format(Locale.CHINA, "%02d:%s", now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE) < 30 ? "00" : "30");
        List<StepCurveData> slots = DbUtils.getQueryByWhere(StepCurveData.class,
                new String[]{"RecordDate", "T"}, Arrays.asList(new String[]{today}, new String[]{time}));
        // One row per date and slot: the first steps in a slot insert it, and later ones add to S.
        if (slots.isEmpty()) {
            StepCurveData slot = new StepCurveData();
            slot.setRecordDate(today);
            slot.setT(time);
            slot.setS(added);
            DbUtils.insert(slot);
        } else {
            StepCurveData slot = slots.get(0);
            slot.setS(slot.getS() + added);
            DbUtils.update(slot);
        }
    }
}
