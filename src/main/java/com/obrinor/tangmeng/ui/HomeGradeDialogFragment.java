/*
 * Shows a card with a comment and a proverb passed in the arguments as "content" and "proverb".
 * Tapping anywhere on the card or on its close icon dismisses it.
 */
package com.obrinor.tangmeng.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.tangmeng.R;

/**
 * 昨日血糖评分的说明卡片：评语("content")和格言("proverb")，点击关闭
 */
public class HomeGradeDialogFragment extends DialogFragment implements View.OnClickListener {

    public static HomeGradeDialogFragment newInstance(Bundle arg) {
        HomeGradeDialogFragment fragment = new HomeGradeDialogFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when the fragment is embedded rather than shown as a dialog, so the no-title
        // feature is only requested for a real dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_home_grade, container, false);
        Bundle arg = getArguments();
        // Without arguments the two text views keep their layout text.
        if (arg != null) {
            ((TextView) view.findViewById(R.id.tv_home_grade_content)).setText(arg.getString("content"));
            ((TextView) view.findViewById(R.id.tv_home_grade_proverb)).setText(arg.getString("proverb"));
        }
        // Both the whole card and the close icon route to onClick, which only dismisses.
        view.setOnClickListener(this);
        view.findViewById(R.id.iv_home_grade_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
