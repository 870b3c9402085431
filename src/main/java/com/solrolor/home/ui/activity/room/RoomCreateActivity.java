/*
 * Shows a three-column grid of 25 preset room names and creates a room in the currently selected
 * house from the one the user picks. The item click handler and the custom-name dialog write the
 * shared fields roomName and roomType, and clickSave reads them. clickSave can be reached from the
 * top-right Save button or from confirming a custom name. It then shows a progress dialog and
 * sends an addRoom request. The addRoom reply comes back through onSmartHomeServiceDataCallback,
 * which closes the dialog and may finish the screen.
 */
package com.solrolor.home.ui.activity.room;

import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtenor.sdk.event.MessageWrap;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.ui.adapter.RoomCreateAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.view.GridSpaceItemDecoration;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description : 房间创建
 */
public class RoomCreateActivity extends BaseRefreshActivity {

    /**
     * Backing list for the adapter, built once in initData; item positions match list indexes.
     */
    private List<Menu> rooms;
    /**
     * Stays null until a preset is tapped or a custom name is confirmed, so an early Save only
     * shows the "choose" toast.
     */
    private String roomName;
    private Integer roomType;

    @Override
    public String setTitle() {
        return getString(R.string.room_create);
    }

    @Override
    protected void initData() {
        // Starts at 0, but nothing is sent until roomName is set, and that always sets roomType
        // too.
        roomType = 0;
        rooms = new ArrayList<>();
        rooms.add(new Menu(getString(R.string.drawing_room), 1));
        rooms.add(new Menu(getString(R.string.master_bedroom), 2));
        rooms.add(new Menu(getString(R.string.guest_bedroom), 3));
        rooms.add(new Menu(getString(R.string.toilet), 4));
        rooms.add(new Menu(getString(R.string.bathroom), 5));
        rooms.add(new Menu(getString(R.string.kitchen), 6));
        rooms.add(new Menu(getString(R.string.dining_room), 7));
        rooms.add(new Menu(getString(R.string.kids_room), 8));
        rooms.add(new Menu(getString(R.string.playroom), 9));
        rooms.add(new Menu(getString(R.string.media_room), 10));
        rooms.add(new Menu(getString(R.string.office), 11));
        rooms.add(new Menu(getString(R.string.lounge), 12));
        rooms.add(new Menu(getString(R.string.book_room), 13));
        rooms.add(new Menu(getString(R.string.work_room), 14));
        rooms.add(new Menu(getString(R.string.cloakroom), 15));
        rooms.add(new Menu(getString(R.string.backyard), 16));
        rooms.add(new Menu(getString(R.string.garden), 17));
        rooms.add(new Menu(getString(R.string.basement), 18));
        rooms.add(new Menu(getString(R.string.attic), 19));
        rooms.add(new Menu(getString(R.string.balcony), 20));
        rooms.add(new Menu(getString(R.string.hallway), 21));
        rooms.add(new Menu(getString(R.string.nanny_room), 22));
        rooms.add(new Menu(getString(R.string.washroom), 23));
        rooms.add(new Menu(getString(R.string.baby_room), 24));
        rooms.add(new Menu(getString(R.string.room_custom), 25));
        // Each Menu pairs a label with the drawable value that is later sent as the room type,
        // running 1 to 25 in list order.
        RoomCreateAdapter adapter = new RoomCreateAdapter(rooms);
        adapter.setAnimationEnable(true);
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // A custom name takes the custom entry's value (25) when it is confirmed. Presets
            // take their own value when tapped.
            // Index 24 is the last entry, the custom room. Adding, removing or reordering entries
            // in the list above means changing this index.
            if (position == 24) {
                showInputDialog();
            } else {
                // The room type sent is the entry's drawable field. For example, tapping the
                // kitchen at position 5 gives 6.
                roomType = rooms.get(position).drawable;
                roomName = rooms.get(position).name;
                // Only presets get the highlight; tapping the custom entry opens the dialog
                // without moving the selection.
                adapter.setSelectedPosition(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Save reads whatever roomName and roomType hold at the time it is tapped.
        setTopRightButton(getString(R.string.common_save),this::clickSave);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fields are dropped after the base teardown; any later reply callback would see them as
        // null.
        rooms = null;
        roomName = null;
        roomType = null;
    }

    @Override
    protected boolean setEnableRefresh() {
        // The list is fixed, so pull-to-refresh and load-more are turned off and their hooks are
        // left empty.
        return false;
    }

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

    @Override
    protected void setRecyclerView() {
        // The cast needs the RecyclerView's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = ViewUtils.dp2px(this,10);
        layoutParams.rightMargin = ViewUtils.dp2px(this,10);
        layoutParams.topMargin = ViewUtils.dp2px(this,10);
        recyclerView.setLayoutParams(layoutParams);
        // The span count of 3 must match the 3 passed to GridSpaceItemDecoration, or the spacing
        // is worked out for the wrong columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, ViewUtils.dp2px(getContext(), 10), ViewUtils.dp2px(getContext(), 10)));
    }

    private void showInputDialog() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.room_dialog_title))
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new InputDialog.OnListener() {

                    @Override
                    public void onConfirm(BaseDialog dialog, String content) {
                        // Both fields are overwritten even when the text is empty, so an earlier
                        // preset choice is replaced by an empty name.
                        roomName = content;
                        // Reads the custom entry at index 24, so roomType becomes 25.
                        roomType = rooms.get(24).drawable;
                        if (TextUtils.isEmpty(roomName)) {
                            toast(getString(R.string.name_not_empty));
                        } else {
                            // A valid custom name saves at once, with no separate Save tap.
                            clickSave();
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }

    private void clickSave() {
        // TextUtils.isEmpty treats both null and "" as no selection.
        if (TextUtils.isEmpty(roomName)) {
            toast(getString(R.string.room_toast_choose));
        } else {
            // Posts a MessageWrap to the default EventBus before the request is sent, whether or
            // not the request later succeeds.
            EventBus.getDefault().post(MessageWrap.getInstance("test"));
            // The progress dialog shown here is closed only by the reply callback, for this
            // device's own request.
            showDialog();
            // The house id comes from the selection stored in SPUtils, not from this screen.
            EvtenorHomeClient.getInstance().addRoom(SPUtils.getInstance().getSelectHouseId(), roomName, roomType);
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Replies for every other api are ignored by this screen.
        if ("addRoom".equals(api)) {
            // The reply is handled for every addRoom reply. The dialog is closed, and the screen
            // finished, only for this device's own request.
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_add_success), msg);
            if (WUtils.isSelfOpt(clientId)) {
                hideDialog();
                switch (code) {
                    case 1:
                        // Only code 1 closes the screen. Any other code leaves it open so the
                        // user can try again.
                        finish();
                        break;
                }
            }
        }
    }
}
