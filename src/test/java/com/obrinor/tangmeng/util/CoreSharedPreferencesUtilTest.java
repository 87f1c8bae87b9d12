/*
 * Follows the stored user through login and logout and checks the shared OkHttp headers built from
 * that user. It also round-trips a single keyed value and shows that unreadable stored user data
 * reads as an empty user. Header values are read straight from the common header map after each
 * change.
 */
package com.obrinor.tangmeng.util;

import com.lzy.okhttputils.OkHttpUtils;
import com.obrinor.tangmeng.TestSupport;
import com.obrinor.tangmeng.app.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoreSharedPreferencesUtilTest {

    @Test
    public void userLoginStateAndHeadersFollowSaveAndRemove() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(BaseApp.GetMe());
        // Before any login, readUser returns an empty user object rather than null, and isLogin
        // reports 0.
        assertNotNull(sp.readUser());
        assertEquals(0, sp.isLogin());

        // The helper logs in and returns the new user's id, which must then appear as the UserId
        // header.
        int id = TestSupport.loginUser("13800001111", "123456");
        // A fresh getInstance call sees the same login state.
        assertEquals(1, SharedPreferencesUtil.getInstance(BaseApp.GetMe()).isLogin());
        assertEquals("13800001111", sp.readUser().getMobile());
        assertEquals(String.valueOf(id), OkHttpUtils.getInstance().getCommonHeaders().headersMap.get("UserId"));

        sp.removeUser();
        // After removing the user, the headers are rebuilt explicitly: UserId becomes "0" and
        // AppToken becomes empty.
        BaseApp.addHttpHeader(BaseApp.GetMe());
        assertEquals(0, sp.isLogin());
        assertEquals(0, sp.readUser().getId());
        assertEquals("0", OkHttpUtils.getInstance().getCommonHeaders().headersMap.get("UserId"));
        assertEquals("", OkHttpUtils.getInstance().getCommonHeaders().headersMap.get("AppToken"));
    }

    @Test
    public void valuesRoundTripAndUnreadableOnesReadAsNull() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(BaseApp.GetMe());
        // A long stored under a key reads back as the same long and reads null once removed.
        sp.save("sugar_alarm_start_time", 12345L);
        assertEquals(12345L, (long) sp.read("sugar_alarm_start_time"));
        sp.remove("sugar_alarm_start_time");
        assertNull(sp.read("sugar_alarm_start_time"));

        // Writes a user entry straight into the preference file that the util cannot turn back
        // into a user. readUser then gives an empty user with id 0 instead of failing.
        BaseApp.GetMe().getSharedPreferences("tangmeng_cache", 0).edit().putString("userInfo", "bm90IGEgYmVhbg==").commit();
        assertEquals(0, sp.readUser().getId());
    }
}
