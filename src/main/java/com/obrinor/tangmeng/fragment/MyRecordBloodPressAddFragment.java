/*
 * Edits one blood pressure record passed in as a serializable argument. Two ruler wheels pick the
 * high and low values, a time picker sets the time, and a text field holds the memo. The wheels
 * report values as strings, which are rounded and shown in two labels. Saving reads those labels
 * and the time label back into the record before posting it as JSON. A record with a nonzero id
 * also offers deletion after a confirmation dialog, and a successful save or delete posts a
 * BloodPressChangeEvent and closes the screen.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.BackInfo;
import com.obrinor.tangmeng.bean.BloodPressStateInfo;
import com.obrinor.tangmeng.eventbus.BloodPressChangeEvent;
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

/**
 * Description 编辑血压记录
 */

public class MyRecordBloodPressAddFragment extends FBaseFragment implements View.OnClickListener {


    private EditText mEt_Record_Content;
    private TextView mTv_high_value;
    private TextView mTv_low_value;
    /**
     * Record being edited; it is changed in place when saving and must be present, since initView
     * reads it without a null check.
     */
    private BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean mData;
    private RulerWheel height_rwRuler;
    private RulerWheel low_rwRuler;
    private TextView createTime;
    /**
     * Ruler entries shared by both wheels, filled in initView.
     */
    private List<String> rulerData = new ArrayList<>();

    public static MyRecordBloodPressAddFragment newInstance(Bundle arg) {
        MyRecordBloodPressAddFragment fragment = new MyRecordBloodPressAddFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "data" key must hold a record of this type, or the cast fails.
            mData = (BloodPressStateInfo.DataBeanX.DataBean.BloodPressBean) bundle.getSerializable("data");
        }
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_blood_press_add;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        initListener();
    }

    private void initListener() {
        height_rwRuler.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // Entries are built from doubles, so newValue is text such as "120.0"; parsing and
                // rounding turns it into the label text "120".
                double num=Double.parseDouble((String) newValue);
                mTv_high_value.setText(Math.round(num)+"");
            }
            @Override
            public void onScrollingStarted(RulerWheel wheel) {
            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
            }
        });
        low_rwRuler.setScrollingListener(new RulerWheel.OnWheelScrollListener() {
            @Override
            public void onChanged(RulerWheel wheel, Object oldValue, Object newValue) {
                // Mirrors the high wheel, updating the low label instead.
                double num=Double.parseDouble((String) newValue);
                mTv_low_value.setText(Math.round(num)+"");
            }

            @Override
            public void onScrollingStarted(RulerWheel wheel) {
            }

            @Override
            public void onScrollingFinished(RulerWheel wheel) {
            }
        });
    }

    private void initView() {
        mEt_Record_Content = (EditText) rootView.findViewById(R.id.et_blood_press_record_content);
        mTv_high_value = (TextView) rootView.findViewById(R.id.tv_record_height_blood_press_change_show);
        mTv_low_value = (TextView) rootView.findViewById(R.id.tv_record_low_blood_press_change_show);
        TextView title_name = (TextView) rootView.findViewById(R.id.tv_title_name);
        TextView tv_save = (TextView) rootView.findViewById(R.id.tv_title_right_text);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        createTime = (TextView) rootView.findViewById(R.id.tv_my_info_record_change_time);
        Button butDelete = (Button) rootView.findViewById(R.id.bt_blood_press_record_change_dele);
        RelativeLayout rlCreateTime = (RelativeLayout) rootView.findViewById(R.id.rl_record_change_blood_press_time);
        height_rwRuler = (RulerWheel) rootView.findViewById(R.id.rlw_height_blood_press_record_change);
        low_rwRuler = (RulerWheel) rootView.findViewById(R.id.rlw_low_blood_press_record_change);
        // Concatenating a double gives "10.0" through "260.0": 251 entries, where index n holds
        // the value n + 10.
        for (double i=10;i<=260;i++) {
            rulerData.add("" + i);
        }
        mEt_Record_Content.setText(mData.getMemo());
        mTv_high_value.setText(mData.getValueSS() + "");
        mTv_low_value.setText(mData.getValueSZ() + "");
        height_rwRuler.setData(rulerData);
        height_rwRuler.setDataModel(1);
        // Subtracting 10 converts a reading to its index, so a high value of 120 selects index
        // 110, whose entry is "120.0".
        height_rwRuler.setValue(mData.getValueSS() - 10);
        low_rwRuler.setData(rulerData);
        low_rwRuler.setDataModel(1);
        low_rwRuler.setValue(mData.getValueSZ() - 10);
        if (mData.getDateTime() != null) {
            // Keeps the first 16 characters, the "yyyy-MM-dd HH:mm" part that the time picker also
            // writes, so dateTime must be at least that long; saving later appends ":00".
            createTime.setText(mData.getDateTime().substring(0, 16));
        }
        title_name.setText("记录血压");
        tv_save.setText("保存");
        rlCreateTime.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        back.setOnClickListener(this);
        butDelete.setOnClickListener(this);
        // An id of 0 marks a record without a server id, so there is nothing to delete and the
        // button is hidden.
        if (mData.getId() != 0) {
            butDelete.setVisibility(View.VISIBLE);
        } else {
            butDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the four views registered in initView and dispatches by view id.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.rl_record_change_blood_press_time:
                showTimePicker();
                break;
            case R.id.bt_blood_press_record_change_dele:
                showDeleteDialog("确定要删除吗？");
                break;
            case R.id.tv_title_right_text:
                saveBloodPress();
                break;
        }
    }

    private void showDeleteDialog(String message) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_login_delete, null);
        final MyDialog builder = new MyDialog(getContext(), 0, 0, dialogView, R.style.dialog);
        TextView tv_hint_content = (TextView) dialogView.findViewById(R.id.out_hint_content);
        tv_hint_content.setText(message);
        TextView tv_confirm_delete = (TextView) dialogView.findViewById(R.id.tv_confirm_login);
        TextView tv_cancel_delete = (TextView) dialogView.findViewById(R.id.tv_cancel_login);
        tv_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the request starts; the result arrives later in
                // deleteBloodPress's callback.
                deleteBloodPress();
                builder.dismiss();
            }
        });
        tv_cancel_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    private void saveBloodPress() {
        // inProcessing() is paired with completeProcessing() in both callbacks, so a second tap
        // while a save is pending is skipped until the first one finishes.
        if (!isInProcessing()) {
            inProcessing();
            // The labels hold whole numbers, either the record's initial values or the rounded
            // wheel values, so Integer.parseInt receives plain integers.
            mData.setValueSZ(Integer.parseInt(mTv_low_value.getText() + ""));
            mData.setValueSS(Integer.parseInt(mTv_high_value.getText() + ""));
            // The label has minute precision, so ":00" supplies the seconds field; the date sent
            // is this label's text, which showTimePicker also updates.
            mData.setDateTime(createTime.getText() + ":00");
            String memo = mEt_Record_Content.getText().toString();
            mData.setMemo(memo);
            Gson gson = new Gson();
            // Serialized only after every field is set, so the request body carries the edited
            // values.
            final String json = gson.toJson(mData);
            OkHttpUtils.post("http://api.server.example:8100/api/BloodPressure/RecordBloodPressure")
                    .tag(this)
                    .postJson(json)
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                            // Called before parsing, so the guard is released even if reading the
                            // reply throws.
                            completeProcessing();
                            Gson gson = new Gson();
                            BackInfo back = gson.fromJson(s, BackInfo.class);
                            if (back.getCode() == 0) {
                                // An event value of 0 marks a save; a deletion posts the record id
                                // instead.
                                EventBus.getDefault().post(new BloodPressChangeEvent(0));
                                getActivity().onBackPressed();
                            } else {
                                Util.toast(getContext(), "保存失败");
                            }
                        }

                        @Override
                        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                            super.onError(isFromCache, call, response, e);
                            Log.i("test", "onError+++++++++++++++");
                            checkNetWork(response);
                            completeProcessing();
                        }
                    });
        }
    }

    private void deleteBloodPress() {
        // Only the user id and record id are sent, both in the query string.
        OkHttpUtils.post("http://api.server.example:8100/api/BloodPressure/RemoveBloodPressure?userId="+mData.getUserId()+"&Id="+mData.getId())
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        Gson gson = new Gson();
                        BackInfo back = gson.fromJson(s, BackInfo.class);
                        if (back.getCode() == 0) {
                            // Carries the deleted record's id, unlike a save, which posts 0.
                            EventBus.getDefault().post(new BloodPressChangeEvent(mData.getId()));
                            getActivity().onBackPressed();
                        } else {
                            Util.toast(getContext(), "删除失败");
                        }
                    }

                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        checkNetWork(response);
                    }
                });
    }


    public void showTimePicker() {
        TimePickerView pvTime = new TimePickerView(getContext(), TimePickerView.Type.ALL);
        Calendar.getInstance();
        // The picker opens at the current time, not at the record's stored time.
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Produces 16-character text, matching the slice shown from the stored dateTime.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dataString = formatter.format(date);
                mData.setTime(dataString);
                createTime.setText(dataString);
            }
        });
        pvTime.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending save or delete requests tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
