/*
 * Creates or edits one hemoglobin record, which arrives as a serialized bean under the argument
 * key "data". A ruler wheel sets the value label, and a date picker writes the chosen day into the
 * bean. Saving reads the label and the bean's date into a query string. A bean id of 0 selects the
 * create endpoint and hides the delete button; any other id selects the change endpoint and shows
 * delete. A successful create, change or remove posts HemoglobinModifiedEvent and pops back, and
 * every request is tagged with the fragment so onDestroy can cancel it.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.HemoglobinListInfo;
import com.obrinor.tangmeng.eventbus.HemoglobinModifiedEvent;
import com.obrinor.tangmeng.ui.MyDialog;
import com.obrinor.tangmeng.ui.rulerview.RulerWheel;
import com.obrinor.tangmeng.util.Util;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MyRecordHemoglobinAddFragment extends FBaseFragment implements View.OnClickListener {

    /**
     * Labels for the ruler wheel, where position n holds the text of n/10, so a ruler index is
     * always the value times ten.
     */
    private List<String> rulerData = new ArrayList<>();

    private RulerWheel rwRuler;

    private TextView createTime;
    private TextView tvShowNum;

    /**
     * The record being edited, filled in onCreate; initView dereferences it directly, so every
     * caller must supply a "data" argument.
     */
    private HemoglobinListInfo.DataBean data;

    public static MyRecordHemoglobinAddFragment newInstance(Bundle arg) {
        MyRecordHemoglobinAddFragment fragment = new MyRecordHemoglobinAddFragment();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            data = (HemoglobinListInfo.DataBean) arguments.getSerializable("data");
        }


        // ruler values 0.0 .. 15.0 in steps of 0.1
        for (double i = 0; i <= 150; i++) {
            // Dividing the double counter by ten yields "0.0", "0.1" and so on up to "15.0", 151
            // entries in all, indexed 0 to 150.
            rulerData.add(i/10 + "");
        }

    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_me_hemoglobin_add;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        initListener();
    }


    private void initView() {
        TextView title_name = (TextView) rootView.findViewById(R.id.tv_title_name);
        TextView tv_save = (TextView) rootView.findViewById(R.id.tv_title_right_text);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);

        createTime = (TextView) rootView.findViewById(R.id.tv_my_info_record_change_time);
        tvShowNum = (TextView) rootView.findViewById(R.id.tv_my_info_record_change_show);


        Button butDelete = (Button) rootView.findViewById(R.id.bt_my_info_record_change_dele);
        RelativeLayout rlCreateTime = (RelativeLayout) rootView.findViewById(R.id.rl_my_info_record_change_time);

        rwRuler = (RulerWheel) rootView.findViewById(R.id.my_info_record_change_rulerw);

        // The labels are loaded first so that the index set two lines below points into them.
        rwRuler.setData(rulerData);
        rwRuler.setDataModel(1);
        // The stored value times ten, cast to int, gives the ruler index; for example, a value of
        // 5 gives index 50, whose label is "5.0".
        rwRuler.setValue((int)(data.getValue()*10));

        createTime.setText(data.getDateString());
        // The label starts from the bean's value. The ruler listener overwrites it, and
        // saveChangeSacchar sends whatever text it then shows.
        tvShowNum.setText(String.valueOf(data.getValue()));

        title_name.setText("记录血红蛋白");
        tv_save.setText("保存");
        // An id of 0 marks a record the server does not yet hold, so there is nothing to delete
        // and the button is hidden.
        if (data.getId() != 0) {
            butDelete.setVisibility(View.VISIBLE);
        } else {
            butDelete.setVisibility(View.GONE);
        }

        back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rlCreateTime.setOnClickListener(this);
        butDelete.setOnClickListener(this);
    }

    /**
     * Routes the four listeners set in initView by view id: back, the date row, delete, and the
     * title's save text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_my_info_record_change_time:
                showTimePicker();
                break;
            case R.id.bt_my_info_record_change_dele:
                showDeleteDialog("确定要删除吗？");
                break;
            case R.id.tv_title_right_text:
                saveChangeSacchar();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a confirm dialog from dialog_login_delete. Confirm starts the remove request and
     * dismisses the dialog at once, without waiting for the reply; cancel only dismisses.
     */
    private void showDeleteDialog(String hint) {
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_login_delete, null);
        final MyDialog builder = new MyDialog(getContext(), 0, 0, dialogView, R.style.dialog);
        TextView tv_hint_content = (TextView) dialogView.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(hint);
        TextView tv_confirm_delete = (TextView) dialogView.findViewById(R.id.tv_confirm_login);
        TextView tv_cancel_delete = (TextView) dialogView.findViewById(R.id.tv_cancel_login);
        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleSacchar();
                builder.dismiss();
            }
        });
        tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Sends the remove request with the record's userId and Id as query parameters. A reply code
     * of 0 counts as success; any other code shows a failure toast and keeps this screen open.
     */
    private void deleSacchar() {
        OkHttpUtils
                .post("http://api.health-app.example:8100/api/User/RemoveHemoglobin" + "?userId=" + data.getUserId() + "&Id=" + data.getId())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                        if (backInfo.getCode() == 0) {
                            // The event tells other screens the record set changed before this
                            // screen is popped off.
                            EventBus.getDefault().post(new HemoglobinModifiedEvent());
                            getActivity().onBackPressed();
                        } else {
                            Util.toast(getContext(), "删除失败");
                        }

                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        // Transport failures go to the base class's checkNetWork with the raw
                        // response, which may be null.
                        checkNetWork(response);
                    }
                });
    }

    /**
     * An id of 0 takes the create endpoint; any other id takes the change endpoint, which also
     * passes Id. Both branches send userId, the value label's text and the bean's date string as
     * query parameters.
     */
    private void saveChangeSacchar() {
        // A second tap is ignored while an earlier save is marked in progress. inProcessing sets
        // the mark before sending, and completeProcessing in both callbacks of either branch
        // clears it, so a failed call does not block later saves.
        if (isInProcessing()) {
            return;
        }
        // The value is taken from the label rather than the bean, because only the label follows
        // the ruler.
        final String value = tvShowNum.getText().toString();
        inProcessing();
        if (data.getId() == 0) {
            OkHttpUtils
                    .post("http://api.health-app.example:8100/api/User/CreateHemoglobin" + "?userId=" + data.getUserId() + "&value=" + value + "&datetime=" + data.getDateString())
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // The mark is cleared before the reply is parsed, so it resets
                            // whatever the reply contains.
                            completeProcessing();
                            Gson gson = new Gson();
                            BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                            if (backInfo.getCode() == 0) {
                                EventBus.getDefault().post(new HemoglobinModifiedEvent());
                                getActivity().onBackPressed();
                            } else {
                                Util.toast(getContext(), "保存失败");
                            }

                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            checkNetWork(response);
                            completeProcessing();
                        }
                    });
        } else {
            OkHttpUtils
                    .post("http://api.health-app.example:8100/api/User/ChangeHemoglobin" + "?userId=" + data.getUserId() + "&value=" + value + "&datetime=" + data.getDateString() + "&Id=" + data.getId())
                    .tag(this)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // Same handling as the create branch: clear the mark, then on code 0
                            // post the event and go back, otherwise show a save-failure toast.
                            completeProcessing();
                            Gson gson = new Gson();
                            BackInfo backInfo = gson.fromJson(s, BackInfo.class);
                            if (backInfo.getCode() == 0) {
                                EventBus.getDefault().post(new HemoglobinModifiedEvent());
                                getActivity().onBackPressed();
                            } else {
                                Util.toast(getContext(), "保存失败");
                            }

                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            checkNetWork(response);
                            completeProcessing();
                        }
                    });
        }

    }

    /**
     * Opens a year-month-day picker that starts at today, not at the record's date. Picking a day
     * formats it as a four-digit year, two-digit month and two-digit day joined by hyphens, stores
     * it in the bean for the next save, and shows it in the date row.
     */
    public void showTimePicker() {
        TimePickerView pvTime = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);

        Calendar instance = Calendar.getInstance();
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dataString = formatter.format(date);
                data.setDateString(dataString);
                createTime.setText(dataString);
            }
        });
        pvTime.show();
    }

    private void initListener() {
        // Only onChanged does work here: each change the ruler reports is written as text into
        // tvShowNum, which is the value the next save sends.
        rwRuler.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(RulerWheel wheel) {

            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {

            }

            @Override
            public void onChanged(RulerWheel wheel, Object o, Object value) {
                tvShowNum.setText(value + "");

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request this fragment sent with tag(this): remove, create and change.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
