/*
 * A base list fragment that inflates a shared layout and wires its refresh container's pull-down
 * and pull-up gestures to abstract hooks. It also forwards event-bus messages to overridable
 * callbacks. Subclasses choose which gestures are enabled and do the loading. The container's
 * header and footer are closed one second after each gesture, whether or not the subclass's work
 * has completed. Server data messages are passed on only while the fragment is resumed, so a
 * fragment that is not in front drops them. Keyed messages are passed on whenever the key is
 * non-empty.
 */
package com.solrolor.home.app;

import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.elvishew.xlog.XLog;
import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AppSmartRefreshFragment extends AppFragment<AppActivity> implements StatusAction {

    protected FrameLayout upView;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;
    private StatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_smart;
    }

    @Override
    protected void initView() {
        upView = findViewById(R.id.upView);
        recyclerView = findViewById(R.id.recyclerView);
        // setRecyclerView runs as soon as recyclerView is found, so an override can use
        // recyclerView, but statusLayout and smartRefreshLayout are still null at that point.
        setRecyclerView();
        statusLayout = findViewById(R.id.statusLayout);
        smartRefreshLayout = findViewById(R.id.smartRefresh);
        // This must run after smartRefreshLayout is assigned, because initRefreshView dereferences
        // it immediately.
        initRefreshView();
    }

    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // The decoration is skipped while no context is available; the spacing is 10 dp converted
        // to pixels, for example 30 px on a density-3 screen.
        if (getContext() != null) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(getContext(), 10.0F)));
        }
    }

    /**
     * 初始化下拉刷新控件
     */
    private void initRefreshView() {
        // The two enable hooks are read only once here, so later changes in what they return have
        // no effect unless the setters are called again.
        smartRefreshLayout.setEnableRefresh(setEnableRefresh());
        smartRefreshLayout.setEnableLoadMore(setEnableLoadMore());
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                onLoadMoreView();
                // The footer closes after a fixed 1000 ms delay, regardless of how long
                // onLoadMoreView's work takes.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onRefreshView();
                // The header likewise closes after 1000 ms, independent of when onRefreshView's
                // data actually arrives.
                refreshLayout.finishRefresh(1000);
            }

        });
    }

    /**
     * 是否启用上拉加载
     */
    protected abstract boolean setEnableLoadMore();

    /**
     * 是否启用下拉刷新
     */
    protected abstract boolean setEnableRefresh();

    /**
     * 上拉更多
     */
    protected abstract void onLoadMoreView();

    /**
     * 下拉刷新
     */
    protected abstract void onRefreshView();

    @Override
    public void onPause() {
        super.onPause();
        if (this.recyclerView != null) {
            // Stops any fling in progress so the list does not keep scrolling while the fragment
            // is paused.
            this.recyclerView.stopScroll();
        }
    }

    @Override
    public StatusLayout getStatusLayout() {
        // This supplies StatusAction with the layout found in initView; it returns null if called
        // before initView.
        return statusLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGetMessage(@NonNull MessageReceiverData event) {
        try {
            // Messages that arrive in any lifecycle state other than RESUMED are dropped, not
            // queued for later.
            if (!getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
                return;
            }
            XLog.d("%s处于可见状态", getClass().getSimpleName());
            String api = event.message.getApi();
            String ver = event.message.getVer();
            String json = event.message.getJson();
            String clientId = event.message.getClientId();
            int code = event.message.getCode();
            String msg = event.message.getMsg();
            String data = event.message.getData();
            // Only messages that carry an api are dispatched; any exception from the getters or
            // from the subclass handler is caught and printed.
            if (api != null) {
                onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGetMessage(@NonNull MessageWrap message) {
        // Null or empty keys are filtered out before the hook is called.
        if (!TextUtils.isEmpty(message.key)) {
            onGetMessageKey(message.key);
        }
    }

    /**
     * This is an empty default; subclasses override it to react to server data.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

    }

    @Override
    protected void onGetMessageKey(String key) {
    }

}
