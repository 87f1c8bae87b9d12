/*
 * Static helpers shared across the app: short toasts, rounding numbers to text, date formatting
 * and day arithmetic on yyyy-MM-dd strings, mapping the current hour to a measurement time-point
 * index, network, storage and phone checks, photo file names, a login prompt dialog and
 * level-based text colours. Every date helper goes through the private format method and
 * stringToDate, each of which builds a new SimpleDateFormat with Locale.CHINA per call, so no
 * formatter is shared between threads. The day arithmetic parses, shifts and reformats; a string
 * that cannot be parsed falls back to the current time instead of throwing.
 */
package com.obrinor.tangmeng.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.LoginActivity;
import com.obrinor.tangmeng.ui.MyDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * A null context is ignored instead of reaching Toast.makeText, so callers need not check it.
     */
    public static void toast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formatter rounds half up on the decimal value, e.g. 6.04 gives "6.0" and 6.06 gives "6.1";
     * Locale.CHINA keeps '.' as the separator whatever the device locale.
     */
    public static String RoundOneDecimal(double value) {
        return String.format(Locale.CHINA, "%.1f", value);
    }

    /**
     * Math.round rounds halves toward positive infinity: 2.5 gives "3" but -2.5 gives "-2".
     */
    public static String GetIntString(double value) {
        return String.valueOf(Math.round(value));
    }

    /**
     * A fresh SimpleDateFormat per call, since that class keeps mutable parse state and is not
     * thread-safe.
     */
    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getCurrentTimeYYYYMMDD() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String getCurrentTimeHHMM() {
        return format(new Date(), "HH:mm");
    }

    public static String getCurrentTimeYYYYMMDDHHMM() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * 当前时间对应的测量时间点(ConstantsParams.BloodSugarTimePoints的下标):
     * 0凌晨 0-5点, 1空腹 5-8点, 2早餐后 8-11点, 3午餐前 11-12点, 4午餐后 12-16点, 5晚餐前 16-18点, 6晚餐后 18-21点, 7睡前
     */
    public static int getCurrentTimePointInt() {
        // HOUR_OF_DAY is 0 to 23 in the device's default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Exclusive upper bounds of slots 0 to 6; the first bound above the hour gives the index,
        // e.g. hour 11 fails 5, 8 and 11 and stops at 12, returning 3.
        int[] ends = {5, 8, 11, 12, 16, 18, 21};
        for (int i = 0; i < ends.length; i++) {
            if (hour < ends[i]) {
                return i;
            }
        }
        // Hours 21 to 23 pass every bound and fall into slot 7.
        return 7;
    }

    /**
     * Negates n and delegates, so stepping back one day from the first of a month gives the last
     * day of the previous month.
     */
    public static String dayOfBeforeDay(String date, int n) {
        return dayOfAfterDay(date, -n);
    }

    /**
     * Calendar.add carries across month and year ends. An unparsable input becomes the current
     * time through stringToDate, so the result is then counted from today.
     */
    public static String dayOfAfterDay(String date, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(stringToDate(date, "yyyy-MM-dd"));
        c.add(Calendar.DAY_OF_MONTH, n);
        return format(c.getTime(), "yyyy-MM-dd");
    }

    /**
     * Only the first ten characters are read, so inputs with a time suffix are accepted, but a
     * string shorter than ten characters throws StringIndexOutOfBoundsException. The millisecond
     * gap is divided by one day and rounded, so a 23- or 25-hour day across a daylight-saving
     * change still counts as 1; the result is negative when end is before begin.
     */
    public static int daysOfTwo(String begin, String end) {
        long from = stringToDate(begin.substring(0, 10), "yyyy-MM-dd").getTime();
        long to = stringToDate(end.substring(0, 10), "yyyy-MM-dd").getTime();
        return (int) Math.round((to - from) / (24 * 3600 * 1000.0));
    }

    /**
     * On ParseException this returns the current time rather than failing, so callers cannot tell
     * an unparsable string from the present moment.
     */
    public static Date stringToDate(String str, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * Pads the year to four digits and a one-digit month or day such as 3 to 03. Input without
     * exactly three dash-separated parts, or with a part that is not an integer, is returned
     * unchanged and untrimmed.
     */
    public static String correctDateString(String date) {
        String[] parts = date.trim().split("-");
        if (parts.length != 3) {
            return date;
        }
        try {
            return String.format(Locale.CHINA, "%04d-%02d-%02d", Integer.parseInt(parts[0].trim()),
                    Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /**
     * Returns true only when an active network reports itself connected; otherwise it shows its
     * own toast and returns false, so callers need no message of their own. A missing
     * ConnectivityManager counts as offline.
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        toast(context, "网络连接不可用,请检查网络设置");
        return false;
    }

    /**
     * Accepts exactly eleven digits beginning with 1, e.g. 13600000001 passes and the seven-digit
     * 1360000 fails; null gives false instead of throwing.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A read-only mount reports MEDIA_MOUNTED_READ_ONLY and therefore counts as unavailable.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Milliseconds are part of the name, so two calls in the same second still get different names
     * unless they fall in the same millisecond.
     */
    public static String getPhotoFileName() {
        return "IMG_" + format(new Date(), "yyyyMMdd_HHmmssSSS") + ".jpg";
    }

    /**
     * Shows msg in a confirm/cancel dialog; confirm dismisses it and starts LoginActivity from the
     * given context, and cancel only dismisses. Both listeners hold on to that context.
     */
    public static void showIsLoginDialog(final Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_delete, null);
        final MyDialog dialog = new MyDialog(context, 0, 0, view, R.style.dialog);
        ((TextView) view.findViewById(R.id.out_hint_content)).setText(msg);
        view.findViewById(R.id.tv_confirm_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
        view.findViewById(R.id.tv_cancel_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Levels "1", "2" and "3" map to their colour resources; any other level leaves the current
     * colour as it is, and a null level throws because a switch on a String calls hashCode.
     */
    public static void setTextColor(TextView tv, String level, Context context) {
        switch (level) {
            case "1":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_1));
                break;
            case "2":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_2));
                break;
            case "3":
                tv.setTextColor(context.getResources().getColor(R.color.sugar_level_3));
                break;
        }
    }
}
