/*
 * Shows a title-less, full-width input dialog for a comment or reply, and on send posts the
 * trimmed text with the ids from its arguments to the AddLoreComment endpoint. A reply code of 0
 * is broadcast as a LoreCommentsAddEvent carrying the returned data, and the dialog closes. Any
 * other code or a network error leaves the dialog open with a failure toast. Requests carry this
 * fragment as their tag so onDestroy can cancel them.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.bean.AddCommentsInfo;
import com.obrinor.tangmeng.eventbus.LoreCommentsAddEvent;
import com.obrinor.tangmeng.util.Util;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 发表评论或回复的输入框
 * bundle: userId, loreId, targetCommentsId(0为评论文章), targetUserId, hint
 */
public class LoreCommentAddDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView and read by sendComment; it is the dialog's only input.
     */
    private EditText etComment;

    public static LoreCommentAddDialogFragment newInstance(Bundle bundle) {
        LoreCommentAddDialogFragment fragment = new LoreCommentAddDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any content is set on the dialog, because Android only accepts window
        // features before that point.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_lore_comment_add, container, false);
        etComment = (EditText) view.findViewById(R.id.et_lore_comment);
        etComment.setHint(getArguments().getString("hint"));
        view.findViewById(R.id.tv_lore_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to the full screen width while its height follows its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void sendComment() {
        String text = etComment.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused before any request is built.
        if (TextUtils.isEmpty(text)) {
            Util.toast(getActivity(), "请输入评论内容");
            return;
        }
        Bundle bundle = getArguments();
        String url;
        try {
            // Int arguments that are missing read as 0 from the Bundle. The text is
            // percent-encoded as UTF-8 so characters such as & or spaces cannot split the query.
            // Java always supports UTF-8, so the catch below is not expected to run.
            url = "http://api.sample.example:8100/api/Lore/AddLoreComment?userId=" + bundle.getInt("userId") + "&loreId=" + bundle.getInt("loreId")
                    + "&targetCommentsId=" + bundle.getInt("targetCommentsId") + "&targetUserId=" + bundle.getInt("targetUserId")
                    + "&comments=" + URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        OkHttpUtils.post(url).tag(this).execute(new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                AddCommentsInfo info = new Gson().fromJson(s, AddCommentsInfo.class);
                // Code 0 is the only success value, and the event hands the returned comment data
                // to any subscriber.
                if (info.getCode() == 0) {
                    EventBus.getDefault().post(new LoreCommentsAddEvent(info.getData()));
                    dismiss();
                } else {
                    Util.toast(getActivity(), "评论失败");
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                Util.toast(getActivity(), "评论失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request started with this fragment's tag that is still running.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
