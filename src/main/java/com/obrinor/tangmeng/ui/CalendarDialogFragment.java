/*
 * A month-grid date picker dialog. The grid starts with seven weekday header cells, then blank
 * cells up to the weekday of the 1st, then one cell per day. The shared month Calendar, kept on
 * the 1st, drives the title, the adapter's cell count and each cell's date; changeMonth moves it
 * and refreshes both. A tap on a day posts its yyyy-MM-dd string, as a food event when the host is
 * DietActivity and as a sport event otherwise, then closes the dialog.
 */
package com.obrinor.tangmeng.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.DietActivity;
import com.obrinor.tangmeng.eventbus.CalendarFoodEvent;
import com.obrinor.tangmeng.eventbus.CalendarSportEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 月历对话框：点某一天后向打开它的界面发出该日期(yyyy-MM-dd)的事件并关闭
 */
public class CalendarDialogFragment extends DialogFragment {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * The month shown; after onCreateView it always sits on day 1, which the offset and month
     * arithmetic rely on.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * Same yyyy-MM-dd form as the adapter's items, so the today highlight is a plain string
     * compare.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(month.getTime());
    private TextView tvMonth;
    private DayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_calendar, container, false);
        tvMonth = (TextView) view.findViewById(R.id.tv_calendar_month);
        GridView gvDays = (GridView) view.findViewById(R.id.gv_calendar_days);
        view.findViewById(R.id.tv_calendar_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        view.findViewById(R.id.tv_calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        // Moving to the 1st before any changeMonth keeps month adds from clamping, e.g. Jan 31
        // plus one month would land on Feb 28 or 29. It also makes DAY_OF_WEEK give the weekday of
        // the 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        adapter = new DayAdapter();
        gvDays.setAdapter(adapter);
        gvDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String date = adapter.getItem(position);
                // Header and blank cells return null and are ignored.
                if (date != null) {
                    onDatePicked(date);
                }
            }
        });
        // The zero-month call just sets the title and fills the grid; it must come after the
        // adapter is created, since changeMonth notifies it.
        changeMonth(0);
        return view;
    }

    private void changeMonth(int add) {
        month.add(Calendar.MONTH, add);
        tvMonth.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()));
        adapter.notifyDataSetChanged();
    }

    private void onDatePicked(String date) {
        if (getActivity() instanceof DietActivity) {
            EventBus.getDefault().post(new CalendarFoodEvent(date));
        } else {
            EventBus.getDefault().post(new CalendarSportEvent(date));
        }
        dismiss();
    }

    /**
     * 前7格是星期，之后是本月1号前的空格和本月的每一天
     */
    private class DayAdapter extends BaseAdapter {

        private int getOffset() {
            // Blank cells before the 1st: 0 when the 1st is a Sunday, up to 6 for a Saturday.
            return month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            // Example: a 30-day month starting on a Wednesday gives offset 3 and 7 + 3 + 30 = 40
            // cells.
            return WEEK.length + getOffset() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public String getItem(int position) {
            // Continuing that example, position 10 gives day 10 − 7 − 3 + 1 = 1. Header positions
            // also give a day below 1, so they return null too.
            int day = position - WEEK.length - getOffset() + 1;
            if (day < 1) {
                return null;
            }
            // Year and zero-padded month from the Calendar, plus a two-digit day, to match the
            // today string.
            return String.format(Locale.CHINA, "%1$tY-%1$tm-", month) + String.format(Locale.CHINA, "%02d", day);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabled cells ignore taps, so only real days are clickable.
            return getItem(position) != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
            // Recycled views keep earlier colors and backgrounds, so every cell resets them before
            // styling.
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(getResources().getColor(R.color.calendar_day_text));
            String date = getItem(position);
            // Checked before date because header cells also have a null date.
            if (position < WEEK.length) {
                tv.setText(WEEK[position]);
                tv.setTextColor(getResources().getColor(R.color.calendar_week_text));
            } else if (date == null) {
                tv.setText("");
            } else {
                // The characters from index 8 are the day; parsing drops the leading zero, so "07"
                // shows as 7.
                tv.setText(String.valueOf(Integer.parseInt(date.substring(8))));
                if (date.equals(today)) {
                    tv.setBackgroundResource(R.drawable.calendar_today);
                    tv.setTextColor(Color.WHITE);
                }
            }
            return tv;
        }
    }
}
