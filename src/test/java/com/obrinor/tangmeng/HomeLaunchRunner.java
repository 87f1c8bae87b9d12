package com.obrinor.tangmeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.tangmeng.activity.SplashActivity;
import com.obrinor.tangmeng.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's launch: starts the app from its launcher, WelcomeActivity, against the backend at okhttputils.host
 * (127.0.0.1:8100 unless set), follows it to the screen it reaches and prints that screen. Its name does not end
 * in "Test", so the test suite leaves it out; README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLaunchRunner {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Sets the property only when it is absent, so a host given on the command line is kept.
        // It must be set before WelcomeActivity is built.
        System.setProperty("okhttputils.host", System.getProperty("okhttputils.host", "127.0.0.1:8100"));
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("launch: " + screen.getClass().getSimpleName());
        // Follows each started activity until a screen starts none within 2 s of looper time.
        for (Intent next; ; ) {
            if (screen instanceof SplashActivity) {
                // SplashActivity goes on only when its enter button is pressed.
                screen.findViewById(R.id.bt_splash_enter).performClick();
            }
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The intent is passed on so its extras reach the next screen. Every hop must name a
            // component, or getComponent is null here.
            screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().get();
            System.out.println("  -> " + screen.getClass().getSimpleName());
        }
        // the answers of the backend (version check, yesterday's score) arrive on the main looper
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("reached: " + screen.getClass().getSimpleName() + " |" + texts);
        // Dialogs are not part of the activity's decor view, so they are printed separately.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
        }
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(' ').append(((TextView) view).getText()).append(" |");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
