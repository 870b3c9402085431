/*
 * Lists the stored multi-device bindings whose devBindType is "4", showing each row's name, a
 * device count and the name of its room. initData builds the header text and calls initAdapter,
 * which creates multiDeviceBindList and the adapter over it. It then loads the room list, and
 * getLocalData fills, sorts and shows the bindings; initAdapter has to run before getLocalData,
 * which writes into that list. Successful addDevBind, updateDevBind and deleteDevBind responses
 * keep the same list current. Tapping a row opens GroupCreateEditActivity and swaps in the edited
 * binding it returns.
 */
package com.solrolor.home.ui.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.bind.DeviceBind;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *    desc   : GroupManagerActivity
 * </pre>
 */
public class GroupManagerActivity extends BaseRefreshActivity {

    //群组类型（devBindType 为 "4"）的多控绑定集合
    private       List<MultiDeviceBind>             multiDeviceBindList;
    private       BaseQuickAdapter<MultiDeviceBind, BaseViewHolder> baseQuickAdapter;

    /**
     * Rooms are read once in initData, before any row is filled; convert uses them to turn a
     * binding's roomId into a room name.
     */
    private       List<RoomInfo>                 roomInfos;

    @Override
    public String setTitle() {
        return getString(R.string.group_manager);
    }

    @Override
    protected void initData() {
        upView.setVisibility(View.VISIBLE);
        // Inflating with upView as the parent attaches the layout to it, so the returned view is
        // upView and the lookup below finds tvCommon inside the header.
        View view = LayoutInflater.from(this).inflate(R.layout.commom_txt,upView);
        AppCompatTextView textView = view.findViewById(R.id.tvCommon);
        textView.setText(getString(R.string.group_mine));
        initAdapter();


        // The rooms are copied into a new list, so a null or empty stored room list still leaves a
        // non-null, empty list for convert to check.
        roomInfos = new ArrayList<>();
        List<RoomInfo> list = SPUtils.getInstance().getRoomList();
        if (list != null && list.size() > 0) {
            roomInfos.addAll(list);
        }

        getLocalData();

    }

    private void getLocalData() {
        // The shown list is cleared and rebuilt only when a stored list exists; with null it keeps
        // its current content, which on first load is the empty list initAdapter created.
        List<MultiDeviceBind> bindList = SPUtils.getInstance().getMultiDeviceBindList();
        if (bindList != null) {
            multiDeviceBindList.clear();
            for (MultiDeviceBind bind :bindList) {
                if (bind.getDevBindType().equals("4")) {
                    multiDeviceBindList.add(bind);
                }
            }
            // WUtils.sortList is the same call used after add and update, so rows keep one order
            // whichever path changed them.
            WUtils.sortList(multiDeviceBindList);
            baseQuickAdapter.setList(multiDeviceBindList);
        }
    }

    private void initAdapter() {
        multiDeviceBindList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<MultiDeviceBind, BaseViewHolder>(R.layout.item_smart_multi,multiDeviceBindList) {
            @Override
            protected void convert(BaseViewHolder helper, MultiDeviceBind item) {
                AppCompatTextView tvName = helper.getView(R.id.tvName);
                AppCompatTextView tvDeviceNum = helper.getView(R.id.tvDeviceNum);
                AppCompatImageView ivIcon = helper.getView(R.id.ivIcon);
                AppCompatTextView tvRoom = helper.getView(R.id.tvRoom);
                tvRoom.setVisibility(View.VISIBLE);
                ivIcon.setImageResource(R.drawable.group_unselect);
                tvName.setText(item.getDevBindName());
                // The count adds linked skill devices and bound devices, and a null list counts as
                // 0; e.g. 2 linked and 3 bound give 5.
                int counts = 0;
                List<DeviceBind> linkSkillDevList = item.getLinkSkillDevList();
                if (linkSkillDevList != null) {
                    counts = linkSkillDevList.size();
                }
                List<DeviceBind> devBindList = item.getDevBindList();
                if (devBindList != null) {
                    counts = counts + devBindList.size();
                }
                tvDeviceNum.setText(getString(R.string.device_counts,counts));

                // The room text is reset on every bind, so a recycled row cannot keep the room of
                // the binding it showed before. roomId is compared with each room's numeric id as
                // text, so "12" matches a RoomInfo with id 12. With no rooms, no roomId or no
                // match, the row keeps "unset".
                tvRoom.setText(getString(R.string.unset));
                if (roomInfos.size() > 0 && !TextUtils.isEmpty(item.getRoomId())) {
                    for (RoomInfo roomInfo :roomInfos) {
                        if (item.getRoomId().equals(String.valueOf(roomInfo.getRoomId()))) {
                            tvRoom.setText(roomInfo.getName());
                            break;
                        }
                    }
                }
            }
        };

        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> clickItem(position));
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void clickItem(int position) {
        // A position beyond the end of the list is ignored.
        if (multiDeviceBindList.size() > position) {
            Intent intent = new Intent(this, GroupCreateEditActivity.class);
            intent.putExtra("MultiDeviceBind", multiDeviceBindList.get(position));
            // On result code 1 the edited bind replaces the row with the same devBindId; the list is
            // not re-sorted here.
            startActivityForResult(intent,(resultCode, data) -> {
                if (resultCode == 1) {
                    if (data != null) {
                        MultiDeviceBind bind = data.getParcelableExtra("MultiDeviceBind");
                        if (bind != null) {
                            // The search runs from the end and stops at the first binding with the
                            // same devBindId; with no match nothing changes.
                            for (int i = multiDeviceBindList.size() - 1; i >= 0; i--) {
                                if (bind.getDevBindId() == (multiDeviceBindList.get(i).getDevBindId())) {
                                    baseQuickAdapter.setData(i,bind);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Only responses with code 1 are acted on; any other api or code leaves the list
        // untouched.
        if ("deleteDevBind".equals(api) && code == 1) {
            dealWithDelete(data);
        } else if ("updateDevBind".equals(api) && code == 1) {
            dealWithUpdate(data);
        } else if ("addDevBind".equals(api) && code == 1) {
            dealWithAdd(data);
        }
    }

    /**
     * 处理数据
     * @param data
     */
    private void dealWithAdd(String data) {
        // Bindings of any other type are dropped. When the list was empty, showComplete takes the
        // screen out of its empty state before the first row is added; the list is then re-sorted
        // and handed to the adapter again.
        MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
        if (multiDeviceBind != null && "4".equals(multiDeviceBind.getDevBindType())) {
            if (multiDeviceBindList.size() == 0) {
                showComplete();
            }
            multiDeviceBindList.add(multiDeviceBind);
            WUtils.sortList(multiDeviceBindList);
            baseQuickAdapter.setList(multiDeviceBindList);
        }
    }

    /**
     * 处理数据
     * @param data
     */
    private void dealWithUpdate(String data) {
        // Replaces the first match for devBindId, searching from the end. There is no type check
        // here, and with no match the list is only re-sorted and refreshed.
        MultiDeviceBind multiDeviceBind = JSON.parseObject(data, MultiDeviceBind.class);
        if (multiDeviceBind != null) {
            for (int i = multiDeviceBindList.size() - 1; i >= 0; i--) {
                if (multiDeviceBind.getDevBindId() == (multiDeviceBindList.get(i).getDevBindId())) {
                    multiDeviceBindList.set(i, multiDeviceBind);
                    break;
                }
            }
            WUtils.sortList(multiDeviceBindList);
            baseQuickAdapter.setList(multiDeviceBindList);
        }
    }

    /**
     * 处理数据
     * @param data
     */
    private void dealWithDelete(String data) {
        // The payload is read only for its id; getInteger gives null when devBindId is missing,
        // and then nothing is removed.
        JSONObject dataObject = JSONObject.parseObject(data);
        if (dataObject != null) {
            Integer deleteId = dataObject.getInteger("devBindId");
            if (deleteId != null && multiDeviceBindList.size() > 0) {
                // Removal goes through the adapter, which was built over multiDeviceBindList, so
                // the size check below sees the shortened list and shows the empty state once the
                // last group is gone.
                for (int i = multiDeviceBindList.size() - 1; i >= 0; i--) {
                    if (deleteId.intValue() == (multiDeviceBindList.get(i).getDevBindId())) {
                        baseQuickAdapter.remove(multiDeviceBindList.get(i));
                        break;
                    }
                }
                if (multiDeviceBindList.size() == 0) {
                    showEmpty();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped after the base class has finished its teardown.
        multiDeviceBindList = null;
        baseQuickAdapter = null;
        roomInfos = null;
    }

    /**
     * 下拉刷新控制
     */
    @Override
    protected boolean setEnableRefresh() {
        // Neither pull-to-refresh nor load-more is on here, and onRefreshView and onLoadMoreView
        // below are empty.
        return false;
    }

    /**
     * 是否需要加载更多，如果false，默认不需要
     */
    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }
}
