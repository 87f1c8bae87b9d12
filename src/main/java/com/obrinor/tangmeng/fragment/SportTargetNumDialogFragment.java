/*
 * Prefills the current step target from the arguments. On confirm, it posts the new target as a
 * StepTargetNumChangedEvent and closes, while an empty or zero entry is refused with a toast.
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

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.eventbus.StepTargetNumChangedEvent;
import com.obrinor.tangmeng.util.Util;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改目标步数，bundle: target(当前目标)
 */
public class SportTargetNumDialogFragment extends DialogFragment {

    public static SportTargetNumDialogFragment newInstance(Bundle bundle) {
        SportTargetNumDialogFragment fragment = new SportTargetNumDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any content is set on the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_sport_target_num, container, false);
        final EditText etTarget = (EditText) view.findViewById(R.id.et_sport_target_num);
        // A missing target argument shows as 0.
        etTarget.setText(getArguments().getInt("target") + "");
        view.findViewById(R.id.tv_sport_target_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = etTarget.getText().toString();
                // Empty text stops here before parsing, and 0 is refused as a target.
                if (TextUtils.isEmpty(num) || Integer.parseInt(num) == 0) {
                    Util.toast(getActivity(), "请输入目标步数");
                    return;
                }
                // Parsed again from the same text, so subscribers receive a plain int.
                EventBus.getDefault().post(new StepTargetNumChangedEvent(Integer.parseInt(num)));
                dismiss();
            }
        });
        return view;
    }
}
