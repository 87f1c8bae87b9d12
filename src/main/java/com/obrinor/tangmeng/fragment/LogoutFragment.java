/*
 * Shows a confirmation dialog for logging out, with a cancel button and a confirm button. Cancel
 * only dismisses the dialog. Confirm dismisses it, starts LoginActivity, removes the stored user
 * and resets the HTTP header. It then posts a NotifiUseLogEvent and finishes the host activity.
 */
package com.obrinor.tangmeng.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.LoginActivity;
import com.obrinor.tangmeng.app.BaseApp;
import com.obrinor.tangmeng.eventbus.NotifiUseLogEvent;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Function：注销对话框
 */

public class LogoutFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, since the dialog window, not a container, holds this view.
        View view = inflater.inflate(R.layout.logout_confirm, null);
        /*取消中文标题*/
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        TextView cancel = (TextView) view.findViewById(R.id.hint_out_cancel);
        TextView affirm = (TextView) view.findViewById(R.id.hint_out_affirm);
        /*监听事件*/
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除缓存对象，消除缓存数据，请求头
                //关闭对话框
                getDialog().dismiss();
                //跳转到登录界面
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                //删除个人信息
                SharedPreferencesUtil.getInstance(getActivity()).removeUser();
                //重置请求头
                BaseApp.addHttpHeader(BaseApp.GetMe());
                // Posted only after the stored user is removed and the header is reset.
                EventBus.getDefault().post(new NotifiUseLogEvent());
                // The host finishes after LoginActivity has been started, which leaves the login
                // screen in front.
                getActivity().finish();
            }
        });
        // Cancel clears nothing; the stored user and the header stay as they were.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭对话框
                getDialog().dismiss();
            }
        });
        return view;
    }

}
