/*
 * Lists the devices in one room and lets the user select, move, rename and delete. The room comes
 * from the "roomInfo" parcelable. Its devices are filtered from the device list cached in SPUtils
 * and shown in a two-column grid. Tapping a device toggles its selection and enters a selection
 * mode, tracked by isShowTopAndBottomView. That mode swaps the title for a select-all bar and the
 * delete button for a bottom bar; Back or Done leaves the mode and clears every selection. Rename
 * and delete send updateRoom and deleteRoom requests. Their replies, and deletions made by other
 * clients, arrive in onSmartHomeServiceDataCallback.
 */
package com.solrolor.home.ui.activity.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 编辑房间内的设备
 */
public class RoomEditActivity extends BaseNormalActivity {

    private RoomInfo roomInfo;
    /**
     * Selection-mode flag. It is set true on the first device tap and false by
     * hideTopAndBottomView, and it decides what Back and the left action do.
     */
    private Boolean isShowTopAndBottomView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<DeviceMenu, BaseViewHolder> baseQuickAdapter;
    /**
     * Shared with the adapter as its backing list; selection lives in each DeviceMenu's isSelect
     * flag.
     */
    private List<DeviceMenu> deviceMenuList;
    private AppCompatTextView tvName;
    private AppCompatButton btn;
    private AppCompatTextView all;
    private AppCompatTextView deviceNum;
    private ConstraintLayout cl_all;
    private ConstraintLayout bottomLayout;

    @Override
    protected void initData() {
        isShowTopAndBottomView = false;
        roomInfo = getParcelable("roomInfo");
        if (null != roomInfo) {
            // Shows the name from the passed RoomInfo; a successful updateRoom reply replaces it
            // later.
            tvName.setText(roomInfo.getName());
        }
        // initAdapter attaches to recyclerView, which initNewView assigns.
        initAdapter();
        getLocalData();
    }

    private void getLocalData() {
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList != null) {
            // Clearing first means a second call refills the list instead of appending duplicates.
            deviceMenuList.clear();
            for (DeviceInfo deviceInfo : deviceList) {
                // A device is kept only if DeviceUtils.isDeviceShow accepts it, its type is not
                // "1401", and its roomId equals this room's id.
                if (DeviceUtils.isDeviceShow(deviceInfo) && !"1401".equals(deviceInfo.getDevType()) && roomInfo.getRoomId().equals(deviceInfo.getRoomId())) {
                    deviceMenuList.add(new DeviceMenu(false, deviceInfo));
                }
            }
            // Every entry starts unselected, so the grid opens with no checkmarks.
            baseQuickAdapter.setList(deviceMenuList);
        }
    }

    private void initAdapter() {
        deviceMenuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<DeviceMenu, BaseViewHolder>(R.layout.item_device_manager, deviceMenuList) {
            @Override
            protected void convert(BaseViewHolder holder, DeviceMenu item) {
                AppCompatImageView ivIcon = holder.getView(R.id.ivIcon);
                AppCompatTextView tvName = holder.getView(R.id.tvName);
                AppCompatImageView ivSelect = holder.getView(R.id.ivSelect);
                ConstraintLayout constraintLayout = holder.getView(R.id.constraint);
                constraintLayout.setBackgroundResource(R.drawable.shape_gray);
                tvName.setText(item.deviceInfo.getDevName());
                WUtils.glideUriToView(item.deviceInfo.getIconUrl(), ivIcon);
                // The checkmark image is chosen from isSelect, so changing the flag needs a notify
                // call to show.
                ivSelect.setImageResource(item.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
            }
        };
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
            adapter.notifyItemChanged(position);
            // Only the first tap runs the show animation; later taps in the mode just toggle.
            if (!isShowTopAndBottomView) {
                isShowTopAndBottomView = true;
                showTopAndBottomView();
            }
            // The count is rebuilt by scanning the whole list after each toggle. For example, 3 of
            // 5 devices selected shows 3.
            int num = 0;
            for (DeviceMenu menu : deviceMenuList) {
                if (menu.isSelect) {
                    num++;
                }
            }
            deviceNum.setText(getString(R.string.device_has_chose, num));
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public void onBackPressed() {
        // In selection mode, Back leaves the mode instead of closing the screen.
        if (isShowTopAndBottomView) {
            hideTopAndBottomView();
            return;
        }
        super.onBackPressed();
    }

    private void hideTopAndBottomView() {
        isShowTopAndBottomView = false;
        // The label is reset because clickAll reads its text to decide between selecting all and
        // clearing all.
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        // Hiding cl_all and showing the title again are delayed 500 ms, after the slide-up
        // animation has started.
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }, 500);
        // Clears every selection, so entering the mode again starts from zero.
        for (DeviceMenu menu : deviceMenuList) {
            if (menu.isSelect) {
                menu.isSelect = false;
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
        AnimUtils.animDownByBottomView(bottomLayout);
        // The bottom bar is hidden and the delete button restored after the same 500 ms delay.
        postDelayed(() -> {
            bottomLayout.setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        }, 500);
    }

    private void showTopAndBottomView() {
        // The views are made visible before their animations start so the slide-in can be seen.
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
        bottomLayout.setVisibility(View.VISIBLE);
        AnimUtils.animUpByBottomView(bottomLayout);
        btn.setVisibility(View.GONE);
    }

    @Override
    public String setTitle() {
        return getString(R.string.room_edit);
    }

    @Override
    protected int setView() {
        return R.layout.activity_room_edit;
    }

    @Override
    protected void initNewView() {
        btn = findViewById(R.id.btn);
        tvName = findViewById(R.id.tvName);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2, ViewUtils.dp2px(getContext(), 10), ViewUtils.dp2px(getContext(), 10)));
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        bottomLayout = findViewById(R.id.layout);
        LinearLayout right = findViewById(R.id.right);
        // INVISIBLE hides the right-hand view but keeps its space in the layout.
        right.setVisibility(View.INVISIBLE);
        // These five ids are dispatched by onClick below.
        setOnClickListener(R.id.tvDone, R.id.all, R.id.left, R.id.c1, R.id.btn);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvDone) {
            hideTopAndBottomView();
        } else if (view.getId() == R.id.all) {
            clickAll();
        } else if (view.getId() == R.id.left) {
            clickLeft();
        } else if (view.getId() == R.id.c1) {
            clickName();
        } else if (view.getId() == R.id.btn) {
            clickDelete();
        }
    }

    private void clickLeft() {
        // Outside selection mode this action does nothing.
        if (isShowTopAndBottomView) {
            ArrayList<String> strings = new ArrayList<>();
            for (DeviceMenu menu : deviceMenuList) {
                if (menu.isSelect) {
                    // Only the ids of checked devices are passed on.
                    strings.add(menu.deviceInfo.getDevId());
                }
            }
            if (strings.size() == 0) {
                toast(getString(R.string.room_toast_choose_device));
            } else {
                Intent intent = new Intent(this, RoomSelectActivity.class);
                // RoomSelectActivity receives the ids under the key "device_list_id".
                intent.putStringArrayListExtra("device_list_id", strings);
                startActivity(intent);
            }
        }
    }

    private void clickDelete() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.room_delete))
                .setMessage(getString(R.string.room_delete_dialog_message))
                .setListener(dialog -> {
                    // Deletion is refused while the passed RoomInfo reports any devices, even if
                    // the filtered grid shows none.
                    if (null != roomInfo && null != roomInfo.getDevCount() && roomInfo.getDevCount() > 0) {
                        toast(getString(R.string.room_delete_toast));
                    } else {
                        if (null != roomInfo && null != roomInfo.getRoomId()) {
                            // The progress dialog stays up until this device's own deleteRoom
                            // reply arrives.
                            showDialog();
                            EvtenorHomeClient.getInstance().deleteRoom(roomInfo.getRoomId());
                        }
                    }
                })
                .show();
    }

    private void clickName() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.room_edit))
                .setContent(tvName.getText())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    // Trimming rejects names made only of spaces, but the untrimmed text is what
                    // gets sent.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(R.string.name_not_empty);
                    } else {
                        showDialog();
                        EvtenorHomeClient.getInstance().updateRoom(roomInfo.getRoomId(), content);
                    }
                })
                .show();
    }

    private void clickAll() {
        // The label text stands as the state: "select all" means the next tap selects everything.
        if (all.getText().toString().equals(getString(R.string.common_select_all))) {
            // The count becomes the full list size at once. For example, 6 devices gives 6.
            deviceNum.setText(getString(R.string.device_has_chose, deviceMenuList.size()));
            all.setText(getString(R.string.common_cancel_select_all));
            for (DeviceMenu menu : deviceMenuList) {
                if (!menu.isSelect) {
                    menu.isSelect = true;
                }
            }
        } else {
            deviceNum.setText(getString(R.string.device_has_chose, 0));
            all.setText(getString(R.string.common_select_all));
            for (DeviceMenu menu : deviceMenuList) {
                if (menu.isSelect) {
                    menu.isSelect = false;
                }
            }
        }
        // One full refresh redraws every checkmark after the bulk change.
        baseQuickAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("deleteRoom".equals(api)) {
            // A reply to this device's own delete request closes the screen only on code 1.
            if (WUtils.isSelfOpt(clientId)) {
                hideDialog();
                // The result is reported only for this device's own request, after the dialog is
                // closed.
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
                if (code == 1) {
                    finish();
                }
            } else {
                // Another client's deletion closes this screen only if the reply's roomId matches
                // this room. Unparsable or missing data leaves the screen open.
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (null != jsonObject) {
                    Integer roomId = jsonObject.getInteger("roomId");
                    if (null != roomId && roomId.equals(roomInfo.getRoomId())) {
                        toast(getString(R.string.room_have_delete));
                        finish();
                    }
                }
            }
        } else if ("updateRoom".equals(api)) {
            try {
                // Rename replies from other clients are ignored, so the shown name is not updated
                // by them.
                if (WUtils.isSelfOpt(clientId)) {
                    WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
                    hideDialog();
                    // The new name is read back from the reply. Data that fails to parse is
                    // caught, so it can't crash the screen.
                    RoomInfo room = JSON.parseObject(data, RoomInfo.class);
                    if (null != room) {
                        tvName.setText(room.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Fields are cleared after the base teardown; a reply arriving later would find them null.
        super.onDestroy();
        deviceMenuList = null;
        baseQuickAdapter = null;
        isShowTopAndBottomView = null;
        roomInfo = null;
    }
}
