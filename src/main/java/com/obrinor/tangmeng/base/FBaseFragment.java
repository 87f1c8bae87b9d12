/*
 * Base for fragments that inflate their layout once and then reuse it. onCreateView keeps the
 * first inflated view, and on later calls it detaches that view from its old parent before
 * returning it. Subclasses supply the layout id and set up their views in layoutInit, which runs
 * only on that first inflation. The class also offers replacement into a fixed container with a
 * back-stack entry, shortcuts for starting activities, a network-error toast, the shared progress
 * dialog and a busy flag.
 */
package com.obrinor.tangmeng.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinor.tangmeng.R;
import com.obrinor.tangmeng.util.ProgressUtil;
import com.obrinor.tangmeng.util.Util;

import okhttp3.Response;

public abstract class FBaseFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so the same view object and its state survive when the
     * fragment's view is recreated.
     */
    protected View rootView;
    private boolean inProcessing = false;

    protected abstract int inflateContentView();

    protected abstract void layoutInit(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view handed back to the framework must have no parent; removing the old parent first
        // avoids the IllegalStateException raised when adding a view that already has one.
        if (rootView == null) {
            rootView = inflater.inflate(inflateContentView(), container, false);
            // Runs after rootView is assigned, so layoutInit can find its views inside rootView.
            layoutInit(inflater, container, savedInstanceState);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public int getParentLayout() {
        // Container that replaceFrg targets; subclasses override this when the hosting activity
        // uses another container id.
        return R.id.fl_list_container;
    }

    public void replaceFrg(Fragment fragment, String backStackTag) {
        // Uses the activity's fragment manager, not the child manager, and adds the transaction to
        // the back stack so Back restores the previous fragment.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(getParentLayout(), fragment)
                .addToBackStack(backStackTag)
                .commit();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    protected void checkNetWork(Response response) {
        // getActivity is null once the fragment is detached, so this check keeps a late network
        // callback from using a null context.
        if (getActivity() != null && Util.checkNetWorkStatus(getActivity())) {
            Util.toast(getActivity(), response == null ? "连接服务器失败,请稍后重试" : "服务器异常(" + response.code() + ")");
        }
    }

    protected void showLoading() {
        ProgressUtil.show(getActivity());
    }

    protected void dismissLoading() {
        ProgressUtil.dismiss();
    }

    public void inProcessing() {
        inProcessing = true;
    }

    public boolean isInProcessing() {
        return inProcessing;
    }

    public void completeProcessing() {
        inProcessing = false;
    }
}
