package com.obrinor.tangmeng.util.photoutils;

import android.content.Context;

public class DisplayUtils {

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
