/*
 * Takes the first registration step: a nickname and gender for a UserInfo.DataBean. The form is
 * pre-filled from the bean, which is either passed in the arguments or a new empty one. On commit
 * the name is checked for emptiness, the bean is saved locally, and gender-based default height
 * and weight are set. The bean is then handed to RegisterDiseaseTypeFragment, with no "type" key,
 * so that screen runs in registration mode.
 */
package com.obrinor.tangmeng.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.base.FBaseFragment;
import com.obrinor.tangmeng.bean.UserInfo;
import com.obrinor.tangmeng.util.SharedPreferencesUtil;
import com.obrinor.tangmeng.util.Util;

public class RegisterNameFragment extends FBaseFragment implements View.OnClickListener {
    /**
     * Gender codes stored on the bean; any value other than 1 is treated as WOMAN when the radio
     * buttons are pre-checked.
     */
    private static final int MAN = 1;
    private static final int WOMAN = 0;
    private RadioButton man;
    private RadioButton woman;
    private EditText putName;
    private Button next;
    /**
     * Starts as an empty bean and is replaced if the arguments carry "userInfo".
     */
    private UserInfo.DataBean userInfo = new UserInfo.DataBean();

    public static RegisterNameFragment newInstance(Bundle arg) {
        RegisterNameFragment fragment = new RegisterNameFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userInfo = (UserInfo.DataBean) arguments.getSerializable("userInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int inflateContentView() {
            return R.layout.register_name;
    }

    @Override
    public int getParentLayout() {
        return R.id.fl_list_container;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleName = (TextView) rootView.findViewById(R.id.tv_title_name);
        ImageView back = (ImageView) rootView.findViewById(R.id.iv_back);
        man = (RadioButton) rootView.findViewById(R.id.rb_register_name_man);
        woman = (RadioButton) rootView.findViewById(R.id.rb_register_name_woman);
        putName = (EditText) rootView.findViewById(R.id.et_register_put_username);
        next = (Button) rootView.findViewById(R.id.bt_register_name_commit);

        titleName.setText("昵称");
        // Exactly one radio button is checked on entry, so saveUserName always finds a gender to
        // set.
        if (userInfo.getGender() == MAN) {
            man.setChecked(true);
        } else {
            woman.setChecked(true);
        }
        putName.setText(userInfo.getUserName());
        next.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;

            case R.id.bt_register_name_commit:
                saveUserName();
                break;


        }
    }

    private void saveUserName() {
        String userName = putName.getText().toString().trim();
        // The name is trimmed first, so whitespace-only input counts as empty and stops the flow
        // with a toast.
        if (TextUtils.isEmpty(userName)) {
            Util.toast(getContext(), "昵称不能为空");
            return;
        }

        // Both checks run, but the radio buttons keep one choice, so only one of them applies.
        if (man.isChecked()) {
            userInfo.setGender(MAN);
        }
        if (woman.isChecked()) {
            userInfo.setGender(WOMAN);
        }
        userInfo.setUserName(userName);
        // Saved before the height and weight defaults below are set, and the same bean object is
        // then passed to the next screen.
        SharedPreferencesUtil.getInstance(getActivity()).saveUser(userInfo);
        Bundle bundle = new Bundle();

        // Men get 170 cm and 65 kg and women 165 cm and 50 kg, so the bean moves on with plausible
        // values.
        userInfo.setHeight(userInfo.getGender() == MAN ? 170:165);
        userInfo.setWeight(userInfo.getGender() == MAN ? 65 : 50);

        bundle.putSerializable("userInfo", userInfo);
        // Without a "type" entry the next fragment reads type 0, forces diseaseType 2 and
        // completes registration on commit.
        RegisterDiseaseTypeFragment fragment = RegisterDiseaseTypeFragment.newInstance(bundle);
        replaceFrg(fragment,null);
    }
}
