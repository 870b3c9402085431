/*
 * Lets the user pick one of five custom TV keys as a device action, showing only those keys the
 * server reports as bound. initData validates the device, builds the fixed five-row grid and asks
 * for the bound-key list. The reply arrives through onSmartHomeServiceDataCallback, and
 * dealWithBindKey first clears every selection and then marks the matching rows through
 * showCustomKey and updateCustom. Tapping a marked row writes a status string into the device and
 * broadcasts it before closing back through the activity stack.
 */
package com.solrolor.home.ui.activity.air;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.ac.TVSet;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.TVCustomMenu;
import com.solrolor.home.ui.view.GridLayoutManagerWrapper;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TVKeyActivity extends BaseNormalActivity {

    /**
     * Fixed list of five rows, where row i is created with button number 60 + i; the adapter draws
     * from this same list, so rows are changed in place and then refreshed with notifyItemChanged.
     */
    private List<TVCustomMenu> customList;
    private DeviceInfo mDevice;
    private BaseQuickAdapter<TVCustomMenu, BaseViewHolder> customAdapter;
    /**
     * Chooses which broadcast a tap sends and how far back the activity stack is closed.
     */
    private Boolean isEdit;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped here; afterwards nothing may touch the adapter or the list.
        isEdit = null;
        customAdapter = null;
        customList = null;
        mDevice = null;
    }

    @Override
    public String setTitle() {
        return this.getString(R.string.tv_key_custom_action);
    }

    @Override
    protected int setView() {
        return R.layout.activity_t_v_key;
    }

    @Override
    protected void initData() {
        // An invalid device ends the screen before the grid is built or a request is sent, so
        // mDevice is non-null in the rest of the class.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            this.finish();
            return;
        }

        isEdit = this.getBoolean("isEditor");
        this.initCustomAdapter();
        // The dialog stays up until a getTVList reply hides it.
        this.showDialog();
        EvtenorHomeClient.getInstance().getBindKeyOfAC(mDevice.getDevId());
    }

    @Override
    protected void initNewView() {

    }

    /**
     * 初始化适配器
     */
    private void initCustomAdapter() {
        RecyclerView customRecyclerView = findViewById(R.id.customRecyclerView);
        customRecyclerView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), 4));
        customRecyclerView.addItemDecoration(new GridSpaceItemDecoration(4, ViewUtils.dp2px(this, 20), ViewUtils.dp2px(this, 10)));
        customList = new ArrayList<>();
        // The string array must hold at least five entries, because indexes 0 to 4 are read below.
        List<String> keyList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.tv_custom_key)));
        customList.add(new TVCustomMenu(keyList.get(0), "1", "60", false));
        customList.add(new TVCustomMenu(keyList.get(1), "2", "61", false));
        customList.add(new TVCustomMenu(keyList.get(2), "3", "62", false));
        customList.add(new TVCustomMenu(keyList.get(3), "4", "63", false));
        customList.add(new TVCustomMenu(keyList.get(4), "5", "64", false));
        customAdapter = new BaseQuickAdapter<TVCustomMenu, BaseViewHolder>(R.layout.item_tv_custom, customList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, TVCustomMenu menu) {
                AppCompatTextView tv = baseViewHolder.getView(R.id.tv);
                AppCompatTextView name = baseViewHolder.getView(R.id.name);
                tv.setText(menu.content);
                name.setText(menu.name);
                // A selected (bound) key shows white text on a blue circle, and an unbound key
                // shows black on a black-outlined circle.
                tv.setTextColor((getContext().getColor(menu.isSelect ? R.color.white : R.color.black)));
                tv.setBackgroundResource(menu.isSelect ? R.drawable.circle_blue_solid : R.drawable.circle_black);
            }
        };
        // For a bound row the status is "11" followed by position + 60; for example tapping
        // position 2 gives "1162", which matches that row's button number 62.
        customAdapter.setOnItemClickListener((adapter, view, position) -> {
            ViewUtils.setVibrate(getContext());
            // Rows become selectable only after updateCustom marks them from a server reply, so
            // before any reply every tap just shows the not-learned toast.
            if (customList.get(position).isSelect) {
                mDevice.setDevStatus("11" + (position + 60));
                if (isEdit) {
                    Intent intent = new Intent("com.action.edit_device");
                    intent.putExtra("device", mDevice);
                    sendBroadcast(intent);
                    // Editing broadcasts edit_device and closes back 2 levels; adding broadcasts
                    // add_action with ActionType 1 and closes back 3 levels.
                    ActivityManager.getInstance().finishToActivity(2);
                } else {
                    Intent intent = new Intent("com.action.add_action");
                    intent.putExtra("ActionType", 1);
                    intent.putExtra("device", mDevice);
                    sendBroadcast(intent);
                    ActivityManager.getInstance().finishToActivity(3);
                }
            } else {
                toast(getString(R.string.tv_no_study));
            }
        });
        customRecyclerView.setAdapter(customAdapter);
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        // Only getTVList replies are handled; the dialog is hidden for any result code, but the
        // list is updated only when code is 1.
        if ("getTVList".equals(api)) {
            this.hideDialog();
            if (code == 1) {
                dealWithBindKey(data);
            }
        }
    }

    /**
     * 处理绑定的按键
     */
    private void dealWithBindKey(String data) {
        // Replies for other devices are ignored. A reply with no tvSet leaves the grid unchanged,
        // while an empty or unparsable tvSet clears every selection.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject != null) {
            String devId = jsonObject.getString("devId");
            if (mDevice.getDevId().equals(devId)) {
                String keyList = jsonObject.getString("tvSet");
                if (keyList != null) {
                    List<TVSet> tvSetList = JSON.parseArray(keyList, TVSet.class);
                    if (tvSetList != null && !tvSetList.isEmpty()) {
                        // The reset runs before marking, so a key that is no longer bound does not
                        // stay selected from an earlier reply.
                        setKeyOriginal();
                        for (TVSet set : tvSetList) {
                            // Button numbers of 59 and below are skipped here, and showCustomKey
                            // also ignores anything outside 60 to 64.
                            if (Integer.parseInt(set.getBtnNum()) > 59) {
                                showCustomKey(set);
                            }
                        }
                    } else {
                        setKeyOriginal();
                    }
                }
            }
        }
    }

    /**
     * 显示自定义按钮
     */
    private void showCustomKey(TVSet set) {
        if (set != null) {
            String btnNum = set.getBtnNum();
            // Maps button numbers to rows: "60" goes to row 0 and so on up to "64" at row 4, the
            // inverse of the numbers assigned in initCustomAdapter.
            if ("60".equals(btnNum)) {
                updateCustom(set, 0);
            } else if ("61".equals(btnNum)) {
                updateCustom(set, 1);
            } else if ("62".equals(btnNum)) {
                updateCustom(set, 2);
            } else if ("63".equals(btnNum)) {
                updateCustom(set, 3);
            } else if ("64".equals(btnNum)) {
                updateCustom(set, 4);
            }
        }
    }

    private void updateCustom(TVSet set, int pos) {
        if (set != null) {
            // The size check keeps a mapped row index from reading past the list.
            if (customList.size() > pos) {
                customList.get(pos).isSelect = true;
                customList.get(pos).name = set.getBtnName();
                customList.get(pos).tvSetId = set.getTvSetId();
                customAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * 默认按钮
     */
    private void setKeyOriginal() {
        // Only rows that change are refreshed, so a reply with nothing selected redraws nothing.
        for (int i = 0; i < customList.size(); i++) {
            if (customList.get(i).isSelect) {
                customList.get(i).isSelect = false;
                customAdapter.notifyItemChanged(i);
            }
        }
    }
}
