/*
 * Drives the search for new devices through a gateway and lets the user pick found devices to
 * place in rooms. initData chooses the gateway MAC and checks whether the user type permits a
 * search. It then either enables joining on that gateway directly or first queries the user's
 * gateway. Replies arrive in onSmartHomeServiceDataCallback, which dispatches by API name: an
 * enable acknowledgement starts the dotted text animation and a two-minute countdown, and each
 * reported batch of devices feeds deviceMenuList, the list shared by the adapter, the selection
 * bar and the bound and unbound handlers. The next button passes the chosen devices as a JSON
 * array to DeviceRoomActivity, and leaving the screen disables joining and binds every listed
 * device to the first stored room.
 */
package com.solrolor.home.ui.activity.device;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.ui.dialog.PermissionDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.utils.AnimUtils;
import com.solrolor.home.utils.CountDownTimer;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DeviceAddActivity extends BaseNormalActivity{
    private AppCompatTextView tvTime;
    private AppCompatImageView search,addRefresh;
    private ValueAnimator valueAnimator;
    private Animation animation;
    /**
     * Set once an enable acknowledgement has started the search animation, so repeated
     * acknowledgements do not restart it; cleared by the refresh button and when the countdown
     * finishes.
     */
    private Boolean isSearchDevice;
    private AppCompatTextView tv;
    private AppCompatTextView tip;
    private AppCompatTextView btn;
    private ConstraintLayout cl_all;
    private AppCompatTextView all;
    private AppCompatTextView deviceNum;
    /**
     * True while the selection bar (cl_all) is shown; chooseDevice opens the bar only on the first
     * toggle after it was hidden, and hideTopAndBottomView resets it.
     */
    private Boolean isShowTopAndBottomView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<DeviceMenu, BaseViewHolder> baseQuickAdapter;
    /**
     * The adapter is built on this list, and every later handler changes it in place before asking
     * the adapter to redraw.
     */
    private List<DeviceMenu> deviceMenuList;
    private SearchCountDown countDown;
    /**
     * MAC of the gateway that receives the enable and disable messages; starts empty, then comes
     * from the passed device for a sub-gateway or from the bound gateway otherwise.
     */
    private String gateway_mac;
    private PermissionDialog permissionDialog;

    @Override
    public String setTitle() {
        return getString(R.string.search_device_title);
    }

    @Override
    protected int setView() {
        return R.layout.activity_device_add;
    }

    @Override
    protected void initNewView() {
        cl_all = findViewById(R.id.cl_all);
        all = findViewById(R.id.all);
        deviceNum = findViewById(R.id.deviceNum);
        // The toolbar's done view is relabelled as cancel; onClick treats it as closing the
        // selection bar and clearing all selections.
        AppCompatTextView done = findViewById(R.id.tvDone);
        done.setText(getString(R.string.cancel));

        search = findViewById(R.id.search);
        tv = findViewById(R.id.tv);
        tvTime = findViewById(R.id.tvTime);
        addRefresh = findViewById(R.id.addRefresh);
        tip = findViewById(R.id.tip);
        btn = findViewById(R.id.btn);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this,10)));
        setOnClickListener(R.id.tvDone,R.id.all,R.id.addRefresh,R.id.btn);
    }

    @Override
    protected void initData() {
        Boolean isSubGateway = false;
        isShowTopAndBottomView = false;
        gateway_mac = "";
        // Decides where the gateway MAC comes from: a passed device when true, the bound gateway
        // when false.
        isSubGateway = getBoolean("isSubGateway",false);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_small_search);
        isSearchDevice = false;
        // 120 * 1000 ms with a 1000 ms interval gives a two-minute search with one tick per
        // second.
        countDown = new SearchCountDown(120*1000, 1000);

        initAdapter();

        boolean isCanSearchDevice = false;
        // Only user types "1" and "3" may search; any other type, or no bound gateway, leaves
        // isCanSearchDevice false, so no enable or query message is sent below even though the
        // gateway MAC may still be set.
        if(GatewayManager.getInstance().hasBindGateway()){
            String userType = GatewayManager.getInstance().getUserType();
            if("1".equals(userType) || "3".equals(userType)){
                isCanSearchDevice = true;
            }else{
                toast(getString(R.string.search_no_permission));
                tv.setText(getString(R.string.search_no_permission));
            }
        }

        // Sub-gateway path: the passed device supplies the MAC, and its online flag is checked
        // locally, so an offline value stops here without any message to the gateway.
        if(isSubGateway){
            DeviceInfo device = getParcelable("device");
            if(device!=null){
                gateway_mac = device.getDevMac();
                //只是判断网关在离线
                if("00".equals(device.getIsOnline())){
                    toast(getString(R.string.search_bind_gateway_offline));
                    tv.setText(getString(R.string.search_bind_gateway_offline));
                }else{
                    if(isCanSearchDevice){
                        showDialog();
                        EvtenorHomeClient.getInstance().sendEnableMsgOfGateway(gateway_mac);
                    }
                }
            }
        }else{
            // Main-gateway path: the gateway is queried first, and dealWithQueryGateway sends the
            // enable message only once the reply shows it online.
            if(!GatewayManager.getInstance().hasBindGateway()){
                toast(getString(R.string.search_bind_gateway_first));
            }else{
                gateway_mac = GatewayManager.getInstance().getGatewayMac();
                if(isCanSearchDevice){
                    showDialog();
                    EvtenorHomeClient.getInstance().queryUserGateway();
                }
            }
        }
    }

    /**
     * Builds the list adapter over deviceMenuList; both a row tap and a tap on the check image
     * toggle that row through chooseDevice.
     */
    private void initAdapter(){
        deviceMenuList = new ArrayList<>();
        baseQuickAdapter = new BaseQuickAdapter<DeviceMenu, BaseViewHolder>(R.layout.item_search_device, deviceMenuList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, DeviceMenu info) {
                AppCompatImageView iv = baseViewHolder.getView(R.id.iv);
                AppCompatImageView selected = baseViewHolder.getView(R.id.selected);
                AppCompatImageView ivPower = baseViewHolder.getView(R.id.ivPower);
                AppCompatTextView name = baseViewHolder.getView(R.id.name);
                AppCompatTextView mac = baseViewHolder.getView(R.id.mac);
                name.setText(info.deviceInfo.getDevName());
                mac.setText(getString(R.string.dev_mac,info.deviceInfo.getDevMac()));
                selected.setImageResource(info.isSelect ? R.drawable.select : R.drawable.cb_unchecked);

                WUtils.glideUriToView(info.deviceInfo.getIconUrl(),iv);
            }
        };
        // ivPower is registered for child clicks, but the listener below acts only on the selected
        // image.
        baseQuickAdapter.addChildClickViewIds(R.id.selected,R.id.ivPower);
        baseQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId() == R.id.selected){
                chooseDevice(position);
            }
        });
        baseQuickAdapter.setOnItemClickListener((adapter, view, position) -> chooseDevice(position));
        recyclerView.setAdapter(baseQuickAdapter);
    }

    /**
     * Flips the tapped entry, then copies the new state to every entry sharing its MAC, so entries
     * for different ports of one device are chosen together. Example: two entries with MAC A
     * (ports 1 and 2) and one with MAC B; tapping the first A entry selects both A entries and the
     * count shows 2. The next button is enabled only while the count is above zero.
     */
    private void chooseDevice(int position){
        String devMac = deviceMenuList.get(position).deviceInfo.getDevMac();
        deviceMenuList.get(position).isSelect = !deviceMenuList.get(position).isSelect;
        boolean isSelect = deviceMenuList.get(position).isSelect;
        for (DeviceMenu menu:deviceMenuList) {
            if(devMac.equals(menu.deviceInfo.getDevMac())){
                menu.isSelect = isSelect;
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
        // The bar opens on the first toggle after it was hidden, even when that toggle deselects.
        if(!isShowTopAndBottomView){
            isShowTopAndBottomView = true;
            showTopAndBottomView();
        }
        int count = 0;
        for (DeviceMenu menu:deviceMenuList) {
            if(menu.isSelect){
                count++;
            }
        }
        deviceNum.setText(getString(R.string.device_has_chose,count));
        if(count>0){
            btn.setEnabled(true);
            btn.setBackgroundResource(R.drawable.shape_add);
        }else{
            btn.setEnabled(false);
            btn.setBackgroundResource(R.drawable.shape_add_disable);
        }
    }

    @SingleClick
    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.addRefresh){
            isSearchDevice = false;
            // Re-sending the enable message needs a non-empty MAC plus the same bound-gateway and
            // user-type rules as initData; isSearchDevice is cleared first so the resulting
            // acknowledgement restarts the animation and countdown.
            if(gateway_mac!=null && !gateway_mac.isEmpty() && GatewayManager.getInstance().hasBindGateway()
                    && ("1".equals(GatewayManager.getInstance().getUserType()) || "3".equals(GatewayManager.getInstance().getUserType()))){
                EvtenorHomeClient.getInstance().sendEnableMsgOfGateway(gateway_mac);
            }
        }else if (v.getId() == R.id.btn){
            clickNext();
        }else if (v.getId() == R.id.tvDone){
            hideTopAndBottomView();
        }else if (v.getId() == R.id.all){
            clickAll();
        }
    }

    /**
     * Uses the label text as the toggle state: when it reads select all, every entry is selected
     * and the count equals the list size; otherwise all are cleared and the count is 0. With an
     * empty list, select all shows 0 and leaves the button disabled.
     */
    private void clickAll(){
        if(all.getText().toString().equals(getString(R.string.common_select_all))){
            deviceNum.setText(getString(R.string.device_has_chose,deviceMenuList.size()));
            all.setText(getString(R.string.common_cancel_select_all));
            btn.setEnabled(deviceMenuList.size()>0);
            btn.setBackgroundResource(deviceMenuList.size()>0 ? R.drawable.shape_add : R.drawable.shape_add_disable);
            for (DeviceMenu menu:deviceMenuList) {
                if(!menu.isSelect){
                    menu.isSelect = true;
                }
            }
        }else{
            deviceNum.setText(getString(R.string.device_has_chose,0));
            all.setText(getString(R.string.common_select_all));
            btn.setEnabled(false);
            btn.setBackgroundResource(R.drawable.shape_add_disable);
            for (DeviceMenu menu:deviceMenuList) {
                if(menu.isSelect){
                    menu.isSelect = false;
                }
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Collects only selected entries, serialises them into one JSON array string under the
     * device_json extra and opens DeviceRoomActivity; hiding the bar afterwards clears every
     * selection on this screen. An empty list or no selection only shows a toast.
     */
    private void clickNext(){
        if(deviceMenuList.size()>0){
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            for (DeviceMenu menu:deviceMenuList) {
                if(menu.isSelect){
                    deviceInfoList.add(menu.deviceInfo);
                }
            }
            if(deviceInfoList.size()>0){
                JSONArray array = new JSONArray();
                array.addAll(deviceInfoList);
                Intent intent = new Intent(this, DeviceRoomActivity.class);
                intent.putExtra("device_json",array.toJSONString());
                startActivity(intent);
                hideTopAndBottomView();
            }else{
                toast(getString(R.string.room_toast_choose_device));
            }
        }else{
            toast(getString(R.string.room_toast_choose_device));
        }
    }

    /**
     * Swaps the page title for the selection bar and animates the bar in from the top.
     */
    private void showTopAndBottomView(){
        title.setVisibility(View.GONE);
        cl_all.setVisibility(View.VISIBLE);
        AnimUtils.animBottomByTopView(cl_all);
    }

    /**
     * Resets the bar flag and label, clears all selections and animates the bar up; the swap back
     * to the title runs in a task posted 500 ms later, so the bar stays visible while that
     * animation runs.
     */
    private void hideTopAndBottomView(){
        isShowTopAndBottomView = false;
        all.setText(getString(R.string.common_select_all));
        AnimUtils.animUpByTopView(cl_all);
        postDelayed(() -> {
            cl_all.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        },500);
        for (DeviceMenu menu:deviceMenuList) {
            if(menu.isSelect){
                menu.isSelect = false;
            }
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Starts one search round: the animator is created once and reused, and the countdown restarts
     * each time. Both the next button and refresh are disabled; stopAnimation re-enables refresh
     * only.
     */
    private void startAnimation() {
        Timber.e("startAnimation");
        tvTime.setText(getString(R.string.search_time));
        if (valueAnimator == null) {
            // The animator yields 0 to 4 each second and repeats forever; value % 4 keeps the
            // index inside the four-entry array, so the final value 4 maps back to the blank
            // entry, giving the cycle blank, one, two, three dots.
            valueAnimator = ValueAnimator.ofInt(0, 4).setDuration(1000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                String[] values = {"     ", ".    ", ". .  ", ". . ."};
                if(tv!=null){
                    tv.setText(getString(R.string.search_device_animation, values[value % 4]));
                }
            });
        }
        valueAnimator.start();
        countDown.start();
        search.startAnimation(animation);
        btn.setEnabled(false);
        btn.setBackgroundResource(R.drawable.shape_add_disable);
        addRefresh.setImageResource(R.drawable.add_refresh_disable);
        addRefresh.setEnabled(false);
    }

    /**
     * Called when the countdown ends: cancels the animator, shows the search-again text, stops the
     * icon animation and re-enables refresh. Each view is null-checked, and any exception is only
     * printed.
     */
    private void stopAnimation() {
        try {
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            if(tv!=null){
                tv.setText(getString(R.string.search_again_tv));
            }
            if(search!=null){
                search.clearAnimation();
            }
            if(addRefresh!=null){
                addRefresh.setEnabled(true);
                addRefresh.setImageResource(R.drawable.add_refresh);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the animator first, so neither updates views after the screen is
        // gone.
        countDown.cancel(false);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // With a gateway MAC present, tells the gateway to stop accepting joins and binds the
        // listed devices before the screen goes away.
        if(gateway_mac!=null){
            EvtenorHomeClient.getInstance().sendDisableMsgOfGateway(gateway_mac);
            addDeviceToFamily();
        }
    }

    /**
     * Binds every entry still in deviceMenuList, selected or not, to the first stored room. Each
     * is stamped with that room's name and id, the client's user name and the selected house id,
     * then all are sent in one boundDevice call. Nothing is sent when no rooms are stored or the
     * list is empty.
     */
    private void addDeviceToFamily(){
        List<RoomInfo> roomInfoList = SPUtils.getInstance().getRoomList();
        if(roomInfoList!=null && roomInfoList.size()>0 && deviceMenuList.size()>0){
            RoomInfo info = roomInfoList.get(0);
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            for (DeviceMenu menu:deviceMenuList) {
                menu.deviceInfo.setRoomName(info.getName());
                menu.deviceInfo.setRoomId(info.getRoomId());
                menu.deviceInfo.setUsername(EvtenorHomeClient.getInstance().getUserName());
                menu.deviceInfo.setHouseId(SPUtils.getInstance().getSelectHouseId());
                deviceInfoList.add(menu.deviceInfo);
            }
            DeviceInfo[] deviceInfos = deviceInfoList.toArray(new DeviceInfo[0]);
            EvtenorHomeClient.getInstance().boundDevice(deviceInfos);
        }
    }

    /**
     * Routes service replies by API name; only one branch runs per reply, checked in this order.
     */
    @Override
    protected void onSmartHomeServiceDataCallback(@NonNull String api, @NonNull String ver, String json, @NonNull String clientId, int code, String msg, String data) {
        // A devAddEnable report with code 1 carries a batch of newly joined devices.
        if("devAddEnable".equals(api) && code == 1){
            Timber.e("------------获取到了入网设备--------------");
            dealWithAddDevice(data);
        }else if("devAddEnableAck".equals(api)){
            // An acknowledgement of "01" starts the search once; later acknowledgements while
            // isSearchDevice is set only hide the dialog.
            if("01".equals(json)){
                hideDialog();
                if(!isSearchDevice){
                    isSearchDevice = true;
                    startAnimation();
                }
            }
        }else if("queryUserGateway".equals(api)){
            // Accepted when the reply belongs to this client's own operation or comes from the
            // target gateway; the dialog closes either way, but only codes 1 and 7 are parsed.
            if(WUtils.isSelfOpt(clientId) || clientId.equals(gateway_mac)){
                hideDialog();
                if(code == 1 || code == 7){
                    dealWithQueryGateway(data);
                }
            }
        }else if("boundDevice".equals(api) && code == 1 && WUtils.isSelfOpt(clientId) && deviceMenuList.size()>0){
            // Bound-device replies count only for this client's own operation and while entries
            // remain; unbound replies below are taken from any client.
            dealWithBoundDevice(data);
        }else if("unboundDevice".equals(api) && code == 1 && deviceMenuList.size()>0){
            dealWithUnboundDevice(data);
        }else if("boundGateway".equals(api)){
            hideDialog();
            WUtils.dealWithCode(this,api,clientId,code,getString(R.string.common_add_success),msg);
        }
    }

    /**
     * Only the first gateway in the reply is checked. A non-empty reply first disables the buttons
     * and resets the timer text. If its MAC matches gateway_mac, status "01" sends the enable
     * message and any other status shows the offline text; a different MAC does nothing further.
     */
    private void dealWithQueryGateway(String json){
        List<Gateway> gatewayList = JSONObject.parseArray(json, Gateway.class);
        if(gatewayList==null || gatewayList.size() ==0){
            return;
        }else{
            showMainGateway();
        }
        Gateway gateway = gatewayList.get(0);
        if(gateway!=null && gateway.getGatewayMac()!=null ){
            if(gateway.getGatewayMac().equals(gateway_mac)){
                if(gateway.getGatewayStatus()!=null && "01".equals(gateway.getGatewayStatus())){
                    EvtenorHomeClient.getInstance().sendEnableMsgOfGateway(gateway_mac);
                }else{
                    toast(getString(R.string.search_bind_gateway_offline));
                    tv.setText(getString(R.string.search_bind_gateway_offline));
                }
            }
        }
    }

    /**
     * Removes every entry whose MAC equals the unbound device's MAC; walking backwards keeps the
     * indices of entries not yet visited unchanged after each removal.
     */
    private void dealWithUnboundDevice(String json){
        DeviceInfo deleteDeviceInfo = JSON.parseObject(json, DeviceInfo.class);
        if(deleteDeviceInfo!=null && deleteDeviceInfo.getDevMac()!=null){
            for(int i=deviceMenuList.size()-1;i>=0;i--){
                if(deleteDeviceInfo.getDevMac().equals(deviceMenuList.get(i).deviceInfo.getDevMac())){
                    deviceMenuList.remove(deviceMenuList.get(i));
                }
            }
            baseQuickAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Matches bound devices to entries by device id and removes at most one entry per bound
     * device, searching from the end. Example: a reply with ids X and Y removes the last X entry
     * and the last Y entry.
     */
    private void dealWithBoundDevice(String json){
        List<DeviceInfo> deviceInfoList = JSON.parseArray(json, DeviceInfo.class);
        if(deviceInfoList!=null && deviceInfoList.size()>0){
            post(() -> {
                for (DeviceInfo d:deviceInfoList) {
                    for(int i=deviceMenuList.size()-1;i>=0;i--){
                        if(d.getDevId().equals(deviceMenuList.get(i).deviceInfo.getDevId())){
                            deviceMenuList.remove(deviceMenuList.get(i));
                            break;
                        }
                    }
                }
                // The removal runs on the main thread, and the adapter refresh follows it there.
                post(() -> {
                    baseQuickAdapter.notifyDataSetChanged();
                });
            });
        }
    }

    private void dealWithAddDevice(String json) {
        List<DeviceInfo> deviceInfoList = JSON.parseArray(json, DeviceInfo.class);
        if(deviceInfoList!=null && deviceInfoList.size()>0){
            // The first batch is added on the calling thread. Later batches are checked for
            // duplicates in a posted task on the main thread.
            if(deviceMenuList.size()==0){
                for (DeviceInfo d:deviceInfoList) {
                    deviceMenuList.add(new DeviceMenu(d));
                }
                baseQuickAdapter.setList(deviceMenuList);
            }else{
                post(() -> {
                    // Later batches are all-or-nothing: if any device in the batch matches an
                    // existing entry by both MAC and port, the whole batch is dropped; otherwise
                    // all of it is appended. Example: the list holds MAC A port 1; a batch of
                    // (A,1),(B,1) adds nothing, while (A,2),(B,1) adds both.
                    boolean isHasDevice = false;
                    for (DeviceInfo d:deviceInfoList) {
                        for (DeviceMenu menu:deviceMenuList) {
                            if(d.getDevMac() !=null && d.getDevPort() !=null && d.getDevMac().equals(menu.deviceInfo.getDevMac()) && d.getDevPort().equals(menu.deviceInfo.getDevPort())){
                                isHasDevice = true;
                                break;
                            }
                        }
                        if(isHasDevice){
                            break;
                        }
                    }
                    if(!isHasDevice){
                        Timber.e("------------没有则添加--------------");
                        for (DeviceInfo d:deviceInfoList) {
                            deviceMenuList.add(new DeviceMenu(d));
                        }
                        post(() -> baseQuickAdapter.setList(deviceMenuList));
                    }
                });
            }
        }
    }

    /**
     * Sets the waiting state used once a gateway reply arrives: next and refresh disabled and the
     * timer text reset.
     */
    private void showMainGateway() {
        btn.setEnabled(false);
        btn.setBackgroundResource(R.drawable.shape_add_disable);
        addRefresh.setEnabled(false);
        addRefresh.setImageResource(R.drawable.add_refresh_disable);
        tvTime.setText(getString(R.string.search_time));
    }

    /**
     * Builds the camera permission dialog once and shows it under the tag camera only when it is
     * not already visible.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog();
            permissionDialog.setTitle(getString(R.string.permission_camera));
            permissionDialog.setContent(getString(R.string.permission_camera_tip));
        }
        if(!permissionDialog.isVisible()){
            permissionDialog.show(getSupportFragmentManager(),"camera");
        }
    }

    /**
     * Dismisses a visible dialog and drops the instance, so the next show builds a new one.
     */
    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if(permissionDialog.isVisible()){
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    /**
     * Search countdown bound to this activity's views; each tick shows the whole seconds left, and
     * finishing ends the search round.
     */
    private class SearchCountDown extends CountDownTimer {
        public SearchCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 119500 ms left shows 119.
            long limit = millisUntilFinished / 1000;
            if (tvTime != null) {
                tvTime.setText(getString(R.string.search_time_number,limit));
            }
        }

        @Override
        public void onFinish() {
            Timber.e("onFinish");
            // Clearing the flag lets the next enable acknowledgement start a new round.
            isSearchDevice = false;
            stopAnimation();
        }

        @Override
        public void onBegin(long millisInFuture) {
        }
    }
}
