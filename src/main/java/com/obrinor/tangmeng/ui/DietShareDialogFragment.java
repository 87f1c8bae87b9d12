/*
 * A bottom, full-width share sheet. Each platform button starts a share of the title, content and
 * target URL taken from the fragment arguments; the cancel button only closes it. The host's
 * context is stored when the dialog is built. The share listener uses it to toast success, failure
 * or cancel with the platform name.
 */
package com.obrinor.tangmeng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 饮食分享：选择平台，分享 bundle 中的 title、content、targeturl。
 */
public class DietShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;

    /**
     * The bundle needs "title", "content" and "targeturl" string entries; they are read when a
     * platform is tapped.
     */
    public static DietShareDialogFragment newInstance(Bundle bundle) {
        DietShareDialogFragment fragment = new DietShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stored here because the listener's toasts need it after the share returns.
        mContext = getActivity();
        Dialog dialog = new Dialog(mContext, R.style.CustomDatePickerDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_diet_share);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Bottom gravity with match-parent width puts the sheet along the screen's lower edge.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        int[] ids = {R.id.tv_share_weixin, R.id.tv_share_circle, R.id.tv_share_qq, R.id.tv_share_qzone, R.id.tv_share_cancel};
        for (int id : ids) {
            dialog.findViewById(id).setOnClickListener(this);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Stays null for the cancel button, so no share starts.
        SHARE_MEDIA platform = null;
        switch (v.getId()) {
            case R.id.tv_share_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.tv_share_circle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.tv_share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
            case R.id.tv_share_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;
        }
        if (platform != null) {
            Bundle args = getArguments();
            // The display list holds only the tapped platform, so the share goes straight to it.
            new ShareAction(getActivity()).setDisplayList(platform).withTitle(args.getString("title"))
                    .withText(args.getString("content")).withTargetUrl(args.getString("targeturl"))
                    .setCallback(listener).open();
        }
        // Runs for every button, after any share has been started.
        dismiss();
    }

    /**
     * Created with the fragment; its toasts use mContext, which is set when the dialog is built.
     */
    private UMShareListener listener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Util.toast(mContext, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Util.toast(mContext, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Util.toast(mContext, platform + " 分享取消了");
        }
    };
}
