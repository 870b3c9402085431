/*
 * Base class for the app's fragments. Its dialog methods forward to the attached AppActivity, so
 * the fragment and its host share one wait dialog and one request counter; with no activity
 * attached they do nothing. The HTTP callbacks show and hide that dialog the same way the activity
 * does. Two EventBus handlers run on the main thread and unpack service messages and keyed
 * messages into hooks that subclasses override.
 */
package com.solrolor.home.app;

import android.text.TextUtils;

import com.hjq.http.listener.OnHttpListener;
import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;
import com.solrolor.home.action.ToastAction;
import com.wm.base.BaseFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *    desc   : Fragment 业务基类
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A>
        implements ToastAction , OnHttpListener<Object>{

    /**
     * 当前是否正在显示Dialog
     */
    public boolean isShowDialog() {
        // Returns false when the fragment is detached, since there is then no dialog to ask about.
        AppActivity activity = (AppActivity) getAttachActivity();
        if (activity == null) {
            return false;
        }
        return activity.isShowDialog();
    }

    /**
     * 显示等待对话框
     */
    public void showDialog() {
        // Because this forwards to the host, a show from the fragment must be matched by one hide,
        // through either the fragment or the activity, since both change the same counter.
        AppActivity activity = (AppActivity) getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.showDialog();
    }

    /**
     * 显示等待对话框
     */
    public void showLongDialog() {
        AppActivity activity = (AppActivity) getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.showLongDialog();
    }

    /**
     * 显示等待对话框
     */
    public void showDialog(boolean cancel) {
        AppActivity activity = (AppActivity) getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.showDialog(cancel);
    }

    /**
     * 隐藏等待对话框
     */
    public void hideDialog() {
        AppActivity activity = (AppActivity) getAttachActivity();
        if (activity == null) {
            return;
        }
        activity.hideDialog();
    }


    /**
     * {@link OnHttpListener}
     */

    @Override
    public void onHttpStart(Call call) {
        // Uses getActivity rather than getAttachActivity, and skips a host that is finishing.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            showDialog();
        }
    }

    @Override
    public void onHttpSuccess(Object result) {
    }

    @Override
    public void onHttpFail(Exception e) {
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            toast(e.getMessage());
        }
    }

    @Override
    public void onHttpEnd(Call call) {
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            hideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageReceiverData event) {
        try {
            // If event.message is null, this line throws; the exception is caught below and the
            // hook is not called.
            String api = event.message.getApi();
            String ver = event.message.getVer();
            String json = event.message.getJson();
            String clientId = event.message.getClientId();
            int code = event.message.getCode();
            String msg = event.message.getMsg();
            String data = event.message.getData();
            // Messages without an api name are dropped; the other fields may still be null and are
            // passed on unchanged.
            if (api != null) {
                onSmartHomeServiceDataCallback(api, ver, json,clientId,code,msg,data);
            }
        } catch (Exception e) {
            // Exceptions thrown by a subclass hook are also caught here and only printed.
            e.printStackTrace();
        }
    }

    /**
     * Override to handle service replies; it is called from the main-thread subscriber above.
     */
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message) {
        // TextUtils.isEmpty covers both null and empty keys.
        if (!TextUtils.isEmpty(message.key)) {
            onGetMessageKey(message.key);
        }
    }

    protected void onGetMessageKey(String key) {

    }
}
