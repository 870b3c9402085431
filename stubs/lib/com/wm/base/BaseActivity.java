package com.wm.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.wm.base.action.BundleAction;
import com.wm.base.action.HandlerAction;
import com.wm.base.action.KeyboardAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Stand-in for com.wm.base.BaseActivity, part of the app maker's unpublished base module.
 * onCreate runs superOnCreate, super.onCreate, then initActivity: initLayout (content view from
 * getLayoutId, status bar), initView, initData. Screens that have @Subscribe methods are
 * registered with EventBus until onDestroy. Intent extras are read by key, clicks go to onClick,
 * and startActivityForResult results are delivered to the given callback.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements View.OnClickListener, HandlerAction, KeyboardAction, BundleAction {

    /** Callbacks of pending startActivityForResult calls, by request code. */
    private final SparseArray<OnActivityCallback> mActivityCallbacks = new SparseArray<>();

    private int mNextRequestCode = 0x7000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        superOnCreate();
        super.onCreate(savedInstanceState);
        if (isSubscriber(this)) {
            EventBus.getDefault().register(this);
        }
        initActivity();
    }

    /** Runs first in onCreate, before super.onCreate (e.g. to install a splash screen). */
    public void superOnCreate() {
    }

    protected void initActivity() {
        initLayout();
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initLayout() {
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        createStatusBarConfig().init();
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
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
        return getIntent().getExtras();
    }

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<? extends Activity> clazz, OnActivityCallback callback) {
        startActivityForResult(new Intent(this, clazz), callback);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        int requestCode = mNextRequestCode++;
        mActivityCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        OnActivityCallback callback = mActivityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        mActivityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Whether the object has a public @Subscribe method, which EventBus needs to register it. */
    static boolean isSubscriber(Object object) {
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /** Receives the result of a startActivityForResult call. */
    public interface OnActivityCallback {

        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
