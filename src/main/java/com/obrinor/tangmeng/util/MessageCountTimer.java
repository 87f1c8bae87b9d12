/*
 * Counts down once per second on a TextView, disabling it and showing the remaining seconds in the
 * timing colour, then re-enabling it with the normal colour and the resend label.
 */
package com.obrinor.tangmeng.util;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MessageCountTimer extends CountDownTimer {
    private long duration = 1 * 60 * 1000;
    private long counter = 60;
    private String endStr = "重新发送";
    private TextView btn;
    private int normalColor;
    private int timingColor;

    public MessageCountTimer(long millisInFuture, TextView btn, int normalColor, int timingColor) {
        super(millisInFuture, 1 * 1000);
        // 60000 ms gives a counter of 60; each tick lowers it before display, so the first tick
        // shows 59 s.
        this.counter = millisInFuture / 1000;
        this.btn = btn;
        this.duration = millisInFuture;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
    }

    @Override
    public void onFinish() {
        TimeOver();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        counter = counter - 1 * 1;
        // At zero the timer cancels itself and restores the button without waiting for onFinish.
        if (counter == 0L) {
            this.cancel();
            TimeOver();
        } else {
            if (btn != null) {
                btn.setTextColor(timingColor);
                btn.setEnabled(false);
                btn.setText(counter + " s");
            }
        }
    }

    public void TimeOver() {
        if (btn != null) {
            btn.setTextColor(normalColor);
            btn.setText(endStr);
            btn.setEnabled(true);
        }
    }
}
