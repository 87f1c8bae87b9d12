/*
 * Saves a switched-on SwitchView's state and writes it through a Parcel. It then restores that
 * state into a new view and expects the view to come back opened, as after the process was killed.
 */
package com.obrinor.tangmeng.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetsSwitchViewTest {

    @Test
    public void theOpenedStateSurvivesAParcelAsAfterProcessDeath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchView before = new SwitchView(activity);
        // Hierarchy state is stored by view id, so both views need the same id for the state to
        // reach the second one.
        before.setId(1);
        before.toggleSwitch(true);
        SparseArray<Parcelable> state = new SparseArray<>();
        before.saveHierarchyState(state);
        Bundle saved = new Bundle();
        saved.putSparseParcelableArray("views", state);

        // Writing the bundle into a parcel and building a new one from it forces the saved state
        // to be serialized and recreated, rather than passing the same object to the new view.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // The view's own saved-state class has to be loadable when the array is unparcelled, so
        // its class loader is set first.
        restored.setClassLoader(SwitchView.class.getClassLoader());
        SwitchView after = new SwitchView(activity);
        after.setId(1);
        after.restoreHierarchyState(restored.<Parcelable>getSparseParcelableArray("views"));
        assertTrue(after.isOpened());
    }
}
