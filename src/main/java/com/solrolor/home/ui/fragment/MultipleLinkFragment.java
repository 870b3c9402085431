/*
 * Shows the device bindings whose type is "2" in a pull-to-refresh list and keeps that list in
 * step with the server's binding replies. Each onResume first fills the list from locally stored
 * bindings. A refresh only sends a query; the reply, like add, update and delete replies, arrives
 * through onSmartHomeServiceDataCallback, which sends each successful result to its handler. Those
 * handlers and the item clicks all index into multiDeviceBinds by adapter position. initAdapter
 * must have run before any of them, since they all use the adapter it builds.
 */
package com.solrolor.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.ui.activity.multilink.MultiLinkCreateEditActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

public class MultipleLinkFragment extends AppSmartRefreshFragment {


    public static MultipleLinkFragment newInstance() {
        return new MultipleLinkFragment();
    }


    @Override
    protected void onRefreshView() {
        // Only sends the request; the list changes later, when the "queryDevBind" reply reaches
        // onSmartHomeServiceDataCallback and dealWithQuery.
        EvtenorHomeClient.getInstance().queryAllDevBind();
    }

    @Override
    protected void onLoadMoreView() {
    }

    @Override
    protected boolean setEnableLoadMore() {
        // Load-more is turned off, which is why onLoadMoreView does nothing.
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected void initData() {
        // Builds multiDeviceBinds and the adapter, which refreshDevBind and every reply handler
        // need.
        initAdapter();
    }

    private void getLocalData() {
        //本地获取得到的是所有的多联绑定关系。。
        List<MultiDeviceBind> multiDeviceBindList = SPUtils.getInstance().getMultiDeviceBindList();
        refreshDevBind(multiDeviceBindList);
    }

    /**
     * Replaces the shown rows with the type "2" entries of the given list, in stored order, then
     * shows either the empty view or the content. For example, types ["1","2","2"] give two rows,
     * and ["1"] gives the empty view. A null list leaves the current rows and view state as they
     * are and only logs.
     */
    private void refreshDevBind(List<MultiDeviceBind> multiDeviceBindList) {
        if (multiDeviceBindList != null) {
            // Clearing first keeps rows from an earlier load from piling up with the new ones.
            multiDeviceBinds.clear();

            for (MultiDeviceBind multiDeviceBind : multiDeviceBindList) {
                if ("2".equals(multiDeviceBind.getDevBindType())) {
                    multiDeviceBinds.add(multiDeviceBind);
                }
            }
            baseQuickAdapter.setList(multiDeviceBinds);
            if (multiDeviceBinds.isEmpty()) {
                showMainEmpty();
            } else {
                showComplete();
            }
        } else {
            XLog.d("-----");
        }
    }

    /**
     * The rows as shown. Clicks and the update and delete handlers look rows up by adapter
     * position, so its order has to match the adapter's.
     */
    private List<MultiDeviceBind> multiDeviceBinds;
    private BaseQuickAdapter<MultiDeviceBind, BaseViewHolder> baseQuickAdapter;

    private void initAdapter() {
        multiDeviceBinds = new ArrayList<>();
        // Each row shows the binding's name and the number of devices in its device list,
        // formatted with the device_counts string.
        baseQuickAdapter = new BaseQuickAdapter<MultiDeviceBind, BaseViewHolder>(R.layout.item_smart_multi, multiDeviceBinds) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MultiDeviceBind multiDeviceBind) {
                AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
                AppCompatTextView tvDeviceNum = baseViewHolder.getView(R.id.tvDeviceNum);

                tvName.setText(multiDeviceBind.getDevBindName());
                List<DeviceBind> devBindList = multiDeviceBind.getDevBindList();
                if (devBindList != null) {


                    // When devBindList is null the count text is cleared on this holder.
                    tvDeviceNum.setText(getString(R.string.device_counts, devBindList.size()));

                } else {
                    tvDeviceNum.setText("");
                }
            }
        };
        // Returning true consumes the long press, so the plain click handler does not also open
        // the edit screen.
        baseQuickAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            showMessageDialog(position);
            return true;
        });
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {

            // Passes the tapped binding as the "MultiDeviceBind" extra, which requires the class
            // to be Parcelable or Serializable.
            Intent intent = new Intent(getActivity(), MultiLinkCreateEditActivity.class);
            intent.putExtra("MultiDeviceBind", multiDeviceBinds.get(position));
            startActivity(intent);

        });
        recyclerView.setAdapter(baseQuickAdapter);

    }

    /**
     * The position is fixed when the dialog opens, and it is checked against the current size on
     * confirm because the list may change while the dialog is up. Confirming shows a progress
     * dialog that stays up until the "deleteDevBind" reply calls hideDialog.
     */
    private void showMessageDialog(int position) {
        new MessageDialog.Builder(getContext()).setTitle(getString(R.string.multi_dialog_title_delete))
                .setMessage(getString(R.string.multi_dialog_content_delete))
                .setListener(dialog -> {
                    if (multiDeviceBinds != null) {
                        if (multiDeviceBinds.size() > position) {
                            showDialog();
                            EvtenorHomeClient.getInstance().deleteDevBind(multiDeviceBinds.get(position).getDevBindId());
                        }
                    }
                }).show();
    }


    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies that arrive while the fragment is not resumed are dropped, not queued; the
        // getLocalData call in the next onResume rebuilds the rows from storage.
        if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
            return;
        }

        // Only code 1 counts as success. For deletes, the progress dialog is hidden and WUtils
        // reports the outcome whatever the code, but the list changes only on success.
        if ("queryDevBind".equals(api)) {
            if (code == 1) {
                dealWithQuery(data);
            }
        } else if ("deleteDevBind".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_delete_success), msg);
            if (code == 1) {
                dealWithDelete(data);
            }
        } else if ("updateDevBind".equals(api)) {
            if (code == 1) {
                dealWithUpdate(data);
            }
        } else if ("addDevBind".equals(api)) {
            if (code == 1) {
                dealWithAdd(data);
            }
        }
    }


    /**
     * A null parse result changes nothing. With no type "2" entries, the adapter is cleared and
     * the empty view is shown. Otherwise the new list is compared with a copy of the current rows
     * on a pool thread, and the adapter is replaced only if they differ.
     */
    private void dealWithQuery(String data) {
        List<MultiDeviceBind> serverMultiDeviceBindList = JSON.parseArray(data, MultiDeviceBind.class);

        if (serverMultiDeviceBindList != null) {
            //只保留类型为2的多联
            List<MultiDeviceBind> linkBinds = new ArrayList<>();
            if (!serverMultiDeviceBindList.isEmpty()) {
                for (MultiDeviceBind serverMultiDeviceBind : serverMultiDeviceBindList) {
                    if ("2".equals(serverMultiDeviceBind.getDevBindType())) {
                        linkBinds.add(serverMultiDeviceBind);
                    }
                }
            }

            if (linkBinds.isEmpty()) {
                baseQuickAdapter.setList(linkBinds);
                showMainEmpty();
            } else {

                // The copy is taken on the calling thread, so the background comparison never
                // reads multiDeviceBinds while UI-thread handlers are changing it.
                final List<MultiDeviceBind> currentMultiDeviceBinds = new ArrayList<>(multiDeviceBinds);
                ThreadPoolManager.getInstance().execute(() -> {

                    //比较，相同则不刷新
                    if (linkBinds.size() == currentMultiDeviceBinds.size()) {
                        boolean same = true;
                        for (int i = 0; i < linkBinds.size(); i++) {
                            MultiDeviceBind multiDeviceBind = linkBinds.get(i);
                            MultiDeviceBind currentBind = currentMultiDeviceBinds.get(i);
                            if (!multiDeviceBind.equals(currentBind)) {
                                XLog.d("多联的数据不同：%s", currentMultiDeviceBinds.get(i).getDevBindName());
                                same = false;
                                break;
                            }
                        }
                        if (same) {
                            XLog.d("多联的数据同");
                            return;
                        }
                    }
                    XLog.d("多联的数据不同");

                    // The adapter update goes through post instead of running on the pool thread,
                    // since RecyclerView adapters must be changed on the main thread.
                    post(() -> {
                        baseQuickAdapter.setList(linkBinds);
                        showComplete();
                    });
                });
            }
        }

    }

    /**
     * Appends a new type "2" binding at the end and ignores other types. The empty check runs
     * before addData, so the view switches from empty to content only when this is the first row.
     */
    private void dealWithAdd(String data) {
        MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
        if (multiDeviceBind != null) {

            String devBindType = multiDeviceBind.getDevBindType();
            if ("2".equals(devBindType)) {
                if (multiDeviceBinds.isEmpty()) {
                    showComplete();
                }
                baseQuickAdapter.addData(multiDeviceBind);
            }
        }
    }

    /**
     * Swaps in the updated binding at the row with the same devBindId. The search runs from the
     * end, so the last match wins if ids repeat, and an id that is not shown is ignored.
     */
    private void dealWithUpdate(String data) {

        MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);

        if (multiDeviceBind != null) {

            for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                if (multiDeviceBind.getDevBindId() == multiDeviceBinds.get(i).getDevBindId()) {
                    baseQuickAdapter.setData(i, multiDeviceBind);

                    break;
                }
            }
        }


    }

    /**
     * The delete reply only carries "devBindId". The handler removes the last row with that id and
     * shows the empty view if no rows remain; a missing id or an already empty list returns early.
     */
    private void dealWithDelete(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            Integer devBindId = jsonObject.getInteger("devBindId");
            if (devBindId == null) {
                return;
            }
            if (multiDeviceBinds.isEmpty()) {
                return;
            }
            for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                if (devBindId == multiDeviceBinds.get(i).getDevBindId()) {
                    baseQuickAdapter.remove(multiDeviceBinds.get(i));
                    break;
                }
            }
            if (multiDeviceBinds.isEmpty()) {
                showMainEmpty();
            }

        }
    }


    /**
     * This and the other lifecycle overrides only log under the "life" tag; only onResume does
     * more.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        XLog.tag("life").v("onCreate");
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        XLog.tag("life").v("onStart");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XLog.tag("life").v("onViewCreated");
    }

    @Override
    protected void onActivityResume() {
        super.onActivityResume();
        XLog.tag("life").v("onActivityResume");
    }

    @Override
    protected void onFragmentResume(boolean first) {
        super.onFragmentResume(first);
        XLog.tag("life").v("onFragmentResume");
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.tag("life").v("onResume");

        // Reloading from storage on every resume shows changes made on the edit screen on return,
        // even though replies that came while paused were dropped.
        getLocalData();
    }

    @Override
    public void onPause() {
        super.onPause();
        XLog.tag("life").v("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        XLog.tag("life").v("onStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.tag("life").v("onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.tag("life").v("onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.tag("life").v("onDestroy");
    }
}
