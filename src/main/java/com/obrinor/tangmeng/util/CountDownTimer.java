/*
 * Counts down on the main looper's thread, calling onTick about once per interval and onFinish
 * once the time is up. start reads the current total, so setMillisInFuture affects only later
 * starts. Each handled message schedules the next one. cancel removes the pending message and also
 * sets a flag that stops a message already being handled.
 */
package com.obrinor.tangmeng.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 同android.os.CountDownTimer, 但总时长可以通过setMillisInFuture修改, start()使用当前的总时长
 */
public abstract class CountDownTimer {
    private static final int MSG = 1;
    private long mMillisInFuture;
    private final long mCountdownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    public synchronized final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer start() {
        mCancelled = false;
        mHandler.removeMessages(MSG);
        // A zero or negative total calls onFinish at once, on the caller's thread.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // Subtracts the time onTick took, and if onTick overran, whole intervals are
                    // skipped. Example: interval 1000 with onTick taking 2300 gives -1300, then
                    // -300, then 700.
                    long delay = mCountdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    // Near the end, the wait is the exact remainder, so onFinish lands on time
                    // rather than a full interval late.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
