/*
 * Runs a five-minute blood-sugar reminder countdown on two clocks: an in-process CountDownTimer
 * that records the remaining milliseconds, and an elapsed-realtime wakeup alarm that opens
 * AlarmActivity when time is up. onStartCommand reads an operateType extra along with a start time
 * persisted under "sugar_alarm_start_time". It then cancels everything, starts fresh, or continues
 * from the saved start. newCountDown writes the start time, resumeCountDown only reads it, and
 * both clear the pending alarm before scheduling a new one.
 */
package com.obrinor.tangmeng.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.obrinor.tangmeng.activity.AlarmActivity;
import com.obrinor.tangmeng.util.CountDownTimer;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

public class CountDownService extends Service {
    private static final String TAG = "CountDownService";
    /**
     * Operation codes sent in the "operateType" extra; an intent without that extra is treated as
     * OperationCancel.
     */
    public static final int OperationCancel = 0;
    public static final int OperationReset = 1;
    public static final int OperationResume = 2;
    public static final int OperationAppLaunch = 3;


    private CountDownTimer countDownTimer;
    /**
     * Static constants are initialised before instance fields, so this starts at 300000 and is
     * then overwritten on each tick.
     */
    private long timeRemain = timeTotal;//剩余时间

    /**
     * 5 * 60 * 1000 = 300000 ms, the full reminder period.
     */
    public static final long timeTotal = 5 * 60 * 1000;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, " onCreate()");


        //通过倒计时完成闹铃
        countDownTimer = new CountDownTimer(timeTotal, 1000) {
            // Invoked at the 1000 ms interval given to the timer, with the milliseconds still
            // left.
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v(TAG, "onTick() " + millisUntilFinished);
                timeRemain = millisUntilFinished;
            }

            @Override
            public void onFinish() {
            }
        };

    }

    /**
     * launchAlarm and cancelAlarm both build this identical intent (request code -1, no extras),
     * so the cancel matches the alarm that was set.
     */
    private PendingIntent getPendIntent() {
        Intent intent = new Intent(this, AlarmActivity.class);
        return PendingIntent.getActivity(this, -1, intent, 0);
    }

    //设定一个闹铃时间，到时间就发通知
    private void launchAlarm(long time) {
        AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Elapsed realtime is not affected by wall-clock changes, and the WAKEUP type wakes the
        // device when the alarm is due.
        long triggerAtTime = SystemClock.elapsedRealtime() + time;
        man.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, getPendIntent());
    }

    //取消一个闹铃时间
    public void cancelAlarm() {
        AlarmManager man = (AlarmManager) getSystemService(ALARM_SERVICE);
        man.cancel(getPendIntent());
    }

    //处理Activity发来的操作类型
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            long curTime = System.currentTimeMillis();

            int operateType = intent.getIntExtra("operateType", OperationCancel);
            // The stored value comes back as an Object and is cast to long below, so it must have
            // been saved as a Long.
            Object oStartTime = SharedPreferencesUtil.getInstance(getApplicationContext()).read("sugar_alarm_start_time");
            long startTime = 0;
            switch (operateType) {
                case OperationCancel://取消本次提醒

                    // Resets the timer length to the full period so a later start does not reuse a
                    // shortened resume duration.
                    countDownTimer.setMillisInFuture(timeTotal);
                    countDownTimer.cancel();
                    cancelAlarm();
                    SharedPreferencesUtil.getInstance(getApplicationContext()).remove("sugar_alarm_start_time");
                    break;
                case OperationReset://Activity,测完血糖保存，应该重设闹铃

                    countDownTimer.cancel();
                    newCountDown(curTime);
                    break;
                case OperationResume://恢复闹铃

                    // Example: start saved at S and now S+120000 gives passed 120000, which
                    // resumes with 180000 left. Passed 400000 exceeds 300000 and starts a new
                    // countdown. Exactly 300000 resumes with 0 left, so the alarm is due
                    // immediately.
                    if (oStartTime == null) {//以前没开始过
                        newCountDown(curTime);
                    } else {
                        startTime = (long) oStartTime;
                        long passedTime = curTime - startTime;
                        if (passedTime > timeTotal) {//已经倒计时结束,开始新的计时
                            newCountDown(curTime);
                        } else {//接着倒计时
                            resumeCountDown(curTime, passedTime);
                        }
                    }
                    break;
                case OperationAppLaunch://启动app自动恢复闹铃

                    // Unlike Resume, this never starts a new countdown. It does nothing when no
                    // start time is saved or when passed time is 300000 or more, because the check
                    // is strictly less than.
                    if (oStartTime != null) {//没有保存过开始时间就不弹提醒，直到用户主动改血糖数
                        startTime = (long) oStartTime;
                        long passedTime = curTime - startTime;
                        if (passedTime < timeTotal) {//还在这次计时时间点上，接着计时
                            resumeCountDown(curTime, passedTime);
                        }
                    }

                    break;
            }


        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Saves the wall-clock start that Resume and AppLaunch later subtract from the current time.
     */
    private void newCountDown(long curTime) {
        //保存当前时间
        SharedPreferencesUtil.getInstance(getApplicationContext()).save("sugar_alarm_start_time", System.currentTimeMillis());

        countDownTimer.setMillisInFuture(timeTotal);
        countDownTimer.start();
        // Cancels any earlier alarm before the new full-length one is set.
        cancelAlarm();
        launchAlarm(timeTotal);
    }

    /**
     * Does not rewrite the saved start time, so every later resume still measures from the
     * original start.
     */
    private void resumeCountDown(long curTime, long passedTime) {//接着计时

        countDownTimer.setMillisInFuture(timeTotal - passedTime);
        countDownTimer.start();
        cancelAlarm();
        launchAlarm(timeTotal - passedTime);

    }


    @Override
    public void onDestroy() {
        // Only the in-process timer stops here; the AlarmManager alarm stays scheduled and still
        // opens AlarmActivity after the service is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean stopService(Intent name) {
        // Cancels the timer before delegating when this service stops another service by intent.
        countDownTimer.cancel();
        return super.stopService(name);
    }

    /**
     * Binding is not supported; clients must use startService with an operateType extra.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


}
