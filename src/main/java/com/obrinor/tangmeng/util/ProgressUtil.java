/*
 * Keeps at most one static progress dialog. show closes any previous dialog before opening a new
 * one, and dismiss closes the dialog and forgets it.
 */
package com.obrinor.tangmeng.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, "数据加载中...");
    }

    public static void show(Context context, String msg) {
        dismiss();
        if (context == null) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        // If show throws, for example because the context's window is gone, the dialog is dropped
        // so that dismiss has nothing to close.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
