/*
 * A dialog with a given style and content view, centred on screen. It takes the given pixel size
 * only when both width and height are positive; otherwise the style's window size stays.
 */
package com.obrinor.tangmeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        if (width > 0 && height > 0) {
            params.width = width;
            params.height = height;
        }
        getWindow().setAttributes(params);
    }
}
