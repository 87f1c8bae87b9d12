/*
 * Shows a small untitled dialog with two actions. One starts SportAddActivity. The other captures
 * the host activity's window into a JPEG under the external cache directory, then opens a share
 * panel carrying that image plus the "title" and "content" arguments. Either tap dismisses the
 * dialog afterwards, and share results come back through ShareListener, which only shows a toast
 * naming the platform.
 */
package com.obrinor.tangmeng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.activity.SportAddActivity;
import com.obrinor.tangmeng.util.Util;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 运动页右上角的更多：添加运动，分享(当前页面截图)
 * bundle: title, content
 */
public class SportShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The arguments need "title", which labels the share row and becomes the share title;
     * "content" is read only when sharing.
     */
    public static SportShareDialogFragment newInstance(Bundle bundle) {
        SportShareDialogFragment fragment = new SportShareDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the dialog title has to happen before the window receives its content, which is
        // why it is done here while the view is being built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_sport_share, container, false);
        ((TextView) view.findViewById(R.id.tv_sport_share)).setText(getArguments().getString("title"));
        view.findViewById(R.id.tv_sport_share).setOnClickListener(this);
        view.findViewById(R.id.tv_sport_add).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sport_add) {
            startActivity(new Intent(getActivity(), SportAddActivity.class));
        } else {
            share();
        }
        // This runs after either branch, so the dialog closes even when sharing stops early on a
        // write failure.
        dismiss();
    }

    private void share() {
        View decorView = getActivity().getWindow().getDecorView();
        // createBitmap rejects zero sizes, so each side is at least 1 px, and a window that is not
        // yet laid out gives a 1x1 image. Drawing the decor view renders the activity window, as
        // currently laid out, into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decorView.getWidth()), Math.max(1, decorView.getHeight()), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        // A random UUID name keeps each screenshot separate, and mkdirs creates the ScreenImages
        // folder on first use.
        File file = new File(getActivity().getExternalCacheDir(), "ScreenImages/" + UUID.randomUUID().toString() + ".jpg");
        try {
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 30 gives a small file at the cost of detail. Any exception while writing
            // prints the trace and returns before the share panel opens.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(getArguments().getString("title"))
                .withText(getArguments().getString("content"))
                .withMedia(new UMImage(getActivity(), file))
                .setCallback(new ShareListener(getActivity()))
                .open();
    }

    /**
     * It keeps the activity passed in at share time, so the toasts still have a context after this
     * dialog has been dismissed.
     */
    private static class ShareListener implements UMShareListener {
        private final Context context;

        ShareListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Util.toast(context, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Util.toast(context, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Util.toast(context, platform + " 分享取消了");
        }
    }
}
