/*
 * Stores objects as serialized strings in the private preferences file tangmeng_cache, through a
 * single instance tied to the application context. save and read convert through SerializableUtil.
 * The user helpers build on them under the userInfo key, and login state is derived from the
 * stored user's id.
 */
package com.obrinor.tangmeng.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.bean.UserInfo;

public class SharedPreferencesUtil {
    private static final String FILE_NAME = "tangmeng_cache";
    private static final String KEY_USER = "userInfo";
    private static SharedPreferencesUtil instance;
    private Context appContext;
    private SharedPreferences sp;

    private SharedPreferencesUtil(Context appContext) {
        this.appContext = appContext;
        sp = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** context可为null(如Fragment已detach时的getActivity()), 此时用Application */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context app = context != null ? context.getApplicationContext() : BaseApp.GetMe();
        // Recreated when the application context differs from the one this instance holds.
        if (instance == null || instance.appContext != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }

    public void save(String key, Object value) {
        try {
            // commit writes synchronously. A serialization failure only prints the trace and
            // leaves the old value in place.
            sp.edit().putString(key, SerializableUtil.obj2Str(value)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object read(String key) {
        String s = sp.getString(key, "");
        // A missing key reads as the empty default and returns null, and so does a string that
        // fails to deserialize.
        if (s.length() == 0) {
            return null;
        }
        try {
            return SerializableUtil.str2Obj(s);
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }

    public void saveUser(UserInfo.DataBean user) {
        save(KEY_USER, user);
    }

    public UserInfo.DataBean readUser() {
        Object o = read(KEY_USER);
        // Never returns null: when nothing is stored, or an object of another type is stored, an
        // empty DataBean is returned.
        return o instanceof UserInfo.DataBean ? (UserInfo.DataBean) o : new UserInfo.DataBean();
    }

    public void removeUser() {
        remove(KEY_USER);
    }

    public int isLogin() {
        // Returns 1 when the stored user has a positive id, otherwise 0.
        return readUser().getId() > 0 ? 1 : 0;
    }
}
