/*
 * Checks the start-up path from WelcomeActivity. On a first run it waits two seconds, opens
 * SplashActivity and finishes itself, and the splash's enter button then opens MainActivity. Once
 * the "firstOpen" preference holds 1, the welcome screen goes straight to MainActivity. The main
 * looper is advanced by hand with ShadowLooper, so the two-second delay passes in simulated time
 * and does not have to be waited out.
 */
package com.obrinor.tangmeng.activity;

import android.content.Context;
import android.content.Intent;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeLaunchTest {

    @Before
    public void setUp() {
        // Runs before every test so that each test begins after TestSupport's backend setup; the
        // returned Backend is not kept here.
        TestSupport.backend();
    }

    @Test
    public void firstLaunchShowsTheGuideAfterTwoSecondsThenTheMainScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 1900 ms is just short of the two-second delay, so no started activity and a welcome
        // screen that is not finishing show that the handoff does not fire early.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());

        // The extra 100 ms brings the total to exactly 2000 ms, the point at which the guide must
        // be started and the welcome screen finished.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Robolectric records started activities but does not launch them, so the splash is built
        // from the captured intent to carry the flow on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
        splash.findViewById(R.id.bt_splash_enter).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchGoesToTheMainScreen() {
        // commit() writes synchronously, so the value 1 is stored before WelcomeActivity is built
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("firstOpen", Context.MODE_PRIVATE)
                .edit().putInt("firstOpen", 1).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backDuringTheWaitOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // The activity is torn down before the clock reaches two seconds, so the later assert
        // shows that the delayed start does not fire after destruction.
        welcome.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
