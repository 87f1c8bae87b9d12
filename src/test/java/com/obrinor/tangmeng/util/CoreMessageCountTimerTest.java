/*
 * Starts the resend countdown on a plain TextView and moves the main looper clock forward. The
 * button should be disabled and show the seconds left while counting, then be enabled again with
 * its resting text once the minute is up.
 */
package com.obrinor.tangmeng.util;

import android.widget.TextView;

import com.obrinor.tangmeng.app.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreMessageCountTimerTest {

    @Test
    public void resendButtonCountsDownAndComesBack() {
        TextView button = new TextView(BaseApp.GetMe());
        // The duration is 60000 ms; the last two arguments are 1 and 2 here and are not checked.
        new MessageCountTimer(60000, button, 1, 2).start();
        // Running the queued work delivers the first tick, which is expected to show 59 seconds.
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());
        assertEquals("59 s", button.getText().toString());

        // Advancing a full 60 seconds lets the timer finish and restore the button.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals("重新发送", button.getText().toString());
    }
}
