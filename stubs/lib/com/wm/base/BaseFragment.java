package com.wm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.wm.base.action.BundleAction;
import com.wm.base.action.HandlerAction;
import com.wm.base.action.KeyboardAction;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for com.wm.base.BaseFragment, part of the app maker's unpublished base module.
 * The view comes from getLayoutId. On the first resume after its view is created the fragment
 * loads (initView, initData, then EventBus registration if it has @Subscribe methods) and
 * isLoading() turns true; later resumes report onActivityResume or onFragmentResume(false).
 * Arguments are read by key, clicks go to onClick, results come back through the host activity.
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment
        implements View.OnClickListener, HandlerAction, KeyboardAction, BundleAction {

    private A mActivity;

    /** Whether the fragment has loaded its current view. */
    private boolean mLoading;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (A) requireActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLoading = false;
        if (getLayoutId() > 0) {
            return inflater.inflate(getLayoutId(), container, false);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mLoading) {
            mLoading = true;
            initFragment();
            onFragmentResume(true);
            return;
        }
        if (mActivity != null && mActivity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED) {
            onActivityResume();
        } else {
            onFragmentResume(false);
        }
    }

    private void initFragment() {
        initView();
        initData();
        if (BaseActivity.isSubscriber(this) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** The fragment resumed: first is true when it has just loaded. */
    protected void onFragmentResume(boolean first) {
    }

    /** The host activity resumed with this fragment showing. */
    protected void onActivityResume() {
    }

    public boolean isLoading() {
        return mLoading;
    }

    public A getAttachActivity() {
        return mActivity;
    }

    public <V extends View> V findViewById(int id) {
        return requireView().findViewById(id);
    }

    public void finish() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    public int getColor(int id) {
        return ContextCompat.getColor(requireContext(), id);
    }

    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(requireContext(), id);
    }

    @Override
    public void onClick(View view) {
    }

    public void setOnClickListener(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Nullable
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(requireContext(), clazz));
    }

    public void startActivityForResult(Intent intent, BaseActivity.OnActivityCallback callback) {
        mActivity.startActivityForResult(intent, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoading = false;
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
