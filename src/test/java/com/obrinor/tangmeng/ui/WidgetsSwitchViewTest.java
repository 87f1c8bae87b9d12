package com.obrinor.tangmeng.ui;

import android.app.Activity;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsSwitchViewTest {

    @Test
    public void theOpenedStateSurvivesAParcelAsAfterProcessDeath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchView before = new SwitchView(activity);
        before.setId(1);
        before.toggleSwitch(true);
        SparseArray<Parcelable> state = new SparseArray<>();
        before.saveHierarchyState(state);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", state);

        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        restored.setClassLoader(SwitchView.class.getClassLoader());
        SwitchView after = new SwitchView(activity);
        after.setId(1);
        after.restoreHierarchyState(restored.<Parcelable>getSparseParcelableArray("views"));
        assertTrue(after.isOpened());
    }

    /** Resized, the track is drawn at the new size only. */
    @Test
    public void theTrackFollowsANewSize() throws Exception {
        SwitchView view = new SwitchView(Robolectric.buildActivity(Activity.class).setup().get());
        for (int width : new int[]{200, 100}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
            view.layout(0, 0, width, view.getMeasuredHeight());
        }
        Field track = SwitchView.class.getDeclaredField("sPath");
        track.setAccessible(true);
        RectF bounds = new RectF();
        ((Path) track.get(view)).computeBounds(bounds, true);
        assertEquals(100f, bounds.right, 0.5f);
    }
}
