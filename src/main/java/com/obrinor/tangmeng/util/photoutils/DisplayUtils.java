/*
 * Converts density-independent pixels to pixels by delegating to BaseApp.dip2px, with the
 * arguments in swapped order.
 */
package com.obrinor.tangmeng.util.photoutils;

import android.content.Context;

import com.obrinor.tangmeng.app.BaseApp;

public class DisplayUtils {

    public static int dip2px(float dpValue, Context context) {
        return BaseApp.dip2px(context, dpValue);
    }
}
