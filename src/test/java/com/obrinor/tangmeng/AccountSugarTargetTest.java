package com.obrinor.tangmeng;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrinor.tangmeng.activity.MySugarTargetActivity;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountSugarTargetTest extends AccountTestBase {

    @Test
    public void savesTheTargetsOfALoggedInUser() {
        JsonObject row = user("13300000001", "pw", 2);
        row.addProperty("PPBGLow", 5.0);
        logIn(row);
        MySugarTargetActivity a = Robolectric.buildActivity(MySugarTargetActivity.class).setup().get();
        assertEquals("5.0", ((TextView) a.findViewById(R.id.et_my_info_record_target_one)).getText().toString());
        click(a, R.id.bt_my_info_record_target_default);
        type(a, R.id.et_my_info_record_target_four, "8.5");
        click(a, R.id.tv_title_right_text);
        TestSupport.waitFor(a::isFinishing);

        assertEquals(4.4, row.get("PPBGLow").getAsDouble(), 0);
        assertEquals(6.1, row.get("PPBGHigh").getAsDouble(), 0);
        assertEquals(8.5, row.get("PPBSHigh").getAsDouble(), 0);
        assertEquals(8.5, SharedPreferencesUtil.getInstance(a).readUser().getPPBSHigh(), 0);
    }
}
