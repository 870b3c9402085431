/*
 * Lists the devices that can take a firmware update, lets the user narrow them to one model and
 * sends an update request for the rows that can be upgraded. initData asks the home client for the
 * supported update files. The reply arrives in onSmartHomeServiceDataCallback, and dealWithQuery
 * parses it on a worker thread and matches it against the stored device list. It then posts the
 * finished lists back, and if a gateway is bound it asks the gateway for each device's update
 * stage, whose reply recolours the rows. dataList, totalItemList and otaIemList are shared by the
 * dropdown filter, the update button and these callbacks.
 */
package com.solrolor.home.ui.activity.me;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppBaseActivity;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.model.ota.DevOTAStep;
import com.solrolor.home.model.ota.OtaItem;
import com.solrolor.home.model.ota.OtaQueryData;
import com.solrolor.home.ui.activity.log.OTALogActivity;
import com.solrolor.home.ui.popup.ListOTAPop;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OTAActivity extends BaseNormalActivity implements StatusAction {

    private RecyclerView recyclerView;
    private StatusLayout statusLayout;
    private AppCompatTextView tv;
    private AppCompatTextView update;
    /**
     * Row adapter built on otaIemList itself, so filtering clears and refills that same list and
     * passes it back through setList.
     */
    private BaseQuickAdapter<OtaItem, BaseViewHolder> quickAdapter;
    /**
     * Rows currently on screen: all of totalItemList, or the subset for the chosen model.
     */
    private List<OtaItem> otaIemList;
    /**
     * Dropdown entries; after a query result index 0 is the synthetic "all" entry and the rest are
     * supported files matched by at least one device.
     */
    private List<OtaQueryData> dataList;
    /**
     * Every row built from the last query, kept so the filter can rebuild otaIemList from scratch
     * each time.
     */
    private List<OtaItem> totalItemList;
    /**
     * Index into dataList of the chosen dropdown entry; 0 means the "all" entry, and clickUpdate
     * uses it to pick the file parameters.
     */
    private Integer currentDevType;//当前选中的设备类型
    /**
     * Set just before the update request goes out, so only an upgrade reply that follows a tap
     * here closes the dialog and reports the result code.
     */
    private Boolean isClickUpdate;//是否点击了升级

    @Override
    protected void initData() {
        // Lists and flags are set up before initAdapter and the query, because the adapter and the
        // callbacks read them.
        dataList = new ArrayList<>();
        totalItemList = new ArrayList<>();
        currentDevType = 0;
        isClickUpdate = false;

        setTopRightButton(getString(R.string.info_group_log),new AppBaseActivity.OnClickListener() {
            @SingleClick
            @Override
            public void onClick() {
                clickLog();
            }
        });

        // initAdapter attaches the adapter to recyclerView, which is assigned in initNewView.
        initAdapter();
        // The dialog stays up until the queryDeviceOtaFile reply reaches the callback, which hides
        // it whatever the result.
        showDialog();
        EvtenorHomeClient.getInstance().queryAllDeviceOtaFile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recyclerView != null) recyclerView.stopScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataList = null;
        totalItemList = null;
        otaIemList = null;
        currentDevType = null;
        isClickUpdate = null;
    }

    private void initAdapter(){
        otaIemList = new ArrayList<>();
        // Binds one device row: names, version, address, offline label, icon and a dot whose
        // colour follows the status set in dealWithQuery, compareVersion or the stage reply.
        quickAdapter = new BaseQuickAdapter<OtaItem, BaseViewHolder>(R.layout.item_ota,otaIemList) {
            @Override
            protected void convert(BaseViewHolder holder, OtaItem item) {
                // Any exception is caught and logged, so one badly bound row leaves the rest of
                // the list working.
                try{
                    AppCompatImageView ivIcon = holder.getView(R.id.ivIcon);
                    AppCompatTextView deviceType = holder.getView(R.id.deviceType);
                    AppCompatTextView deviceName = holder.getView(R.id.deviceName);
                    AppCompatTextView location = holder.getView(R.id.location);
                    AppCompatTextView version = holder.getView(R.id.version);
                    AppCompatTextView mac = holder.getView(R.id.mac);
                    AppCompatImageView ivStatus = holder.getView(R.id.ivStatus);
                    AppCompatImageView ivUpdating = holder.getView(R.id.ivUpdating);
                    AppCompatTextView tvOffline = holder.getView(R.id.tvOffline);

                    deviceType.setText(item.getModeName());
                    deviceName.setText(item.getName());
                    location.setText(item.getLocation());
                    version.setText(getString(R.string.get_version,item.getVersion()));
                    mac.setText(getString(R.string.get_mac,item.getMac()));

                    // A null online value is treated as online, so the offline label is hidden.
                    if(item.getIsOnline() != null && item.getIsOnline().equals("00")) {//在线状态   00离线
                        tvOffline.setVisibility(View.VISIBLE);
                    }else {
                        tvOffline.setVisibility(View.GONE);
                    }

                    WUtils.glideUriToView(item.getUri(),ivIcon);

                    // Status 2 (updating) swaps the dot for the updating image; otherwise 1 shows
                    // orange (upgradable), 3 green (latest) and any other value, such as 0, gray.
                    if(item.getStatus() == 2){
                        ivStatus.setVisibility(View.GONE);
                        ivUpdating.setVisibility(View.VISIBLE);
                    }else {
                        ivStatus.setVisibility(View.VISIBLE);
                        ivUpdating.setVisibility(View.GONE);

                        //小圆点颜色显示处理
                        if(item.getStatus() == 1){
                            ivStatus.setImageResource(R.drawable.circle_orange);
                        }else if(item.getStatus() == 3){
                            ivStatus.setImageResource(R.drawable.circle_green);
                        }else {
                            ivStatus.setImageResource(R.drawable.circle_gray);
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        recyclerView.setAdapter(quickAdapter);
    }

    private void clickLog() {
        startActivity(OTALogActivity.class);
    }

    @Override
    public String setTitle() {
        return getString(R.string.ota);
    }

    @Override
    protected int setView() {
        return R.layout.activity_otaactivity;
    }

    @Override
    protected void initNewView() {
        // Pull to refresh and load more are switched off, so the list changes only through the
        // service callbacks.
        SmartRefreshLayout smartRefresh = findViewById(R.id.smartRefresh);
        smartRefresh.setEnableRefresh(false);// 关闭刷新
        smartRefresh.setEnableLoadMore(false);//关闭加载更多功能

        statusLayout = findViewById(R.id.statusLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // Adds 10 dp of spacing between rows, converted to pixels for this screen.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this,10)));

        tv = findViewById(R.id.tv);
        update = findViewById(R.id.update);

        // Both views route taps to onClick below, where they are told apart by identity.
        setOnClickListener(tv,update);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if(view == tv){
            clickDevice();
        }else if(view == update){
            clickUpdate();
        }
    }

    private void clickDevice() {
        Timber.e("clickDevice");
        // The dropdown shows dataList; choosing position 0 copies every row back, while any other
        // position keeps only rows whose modeName equals the entry's modelName and whose modeSn
        // equals its model.
        new ListOTAPop.Builder(this)
                .setList(dataList)
                .setListener((window, position, device) -> {
                    // The chosen index is kept so clickUpdate later reads the file parameters from
                    // the same dataList entry.
                    currentDevType = position;
                    String modelName = dataList.get(position).getModelName();
                    tv.setText(modelName);

                    otaIemList.clear();
                    if(position == 0){
                        otaIemList.addAll(totalItemList);
                    }else {
                        String model = dataList.get(position).getModel();
                        for(OtaItem item : totalItemList){
                            if(!modelName.equals(item.getModeName()))
                                continue;
                            if(!model.equals(item.getModeSn()))//加入 modeSn 对比
                                continue;
                            otaIemList.add(item);
                        }
                    }

                    // setList gets otaIemList, the list the adapter was built on, which has just
                    // been refilled.
                    quickAdapter.setList(otaIemList);
                })
                .showAsDropDown(tv);
    }

    private void clickUpdate() {
        try {
            // Checks run in order: gateway bound, gateway version, coordinator version, gateway
            // online and a non-empty list; the first one that fails shows its own message and
            // stops.
            if (!GatewayManager.getInstance().hasBindGateway()) {
                toast(getString(R.string.search_bind_gateway_first));
                return;
            }
            if (!VersionControl.compareGatewayVersionToOTA()) {
                toast(getString(R.string.tip_no_support_gateway));
                return;
            }
            if (!VersionControl.compareCoordinatorVersionToOTA()) {
                toast(getString(R.string.tip_no_support_coordinator));
                return;
            }
            if (!GatewayManager.getInstance().isOnline()) {
                toast(getString(R.string.ota_update_tip10));
                return;
            }
            if (otaIemList.size() == 0) {
                toast(getString(R.string.tip_no_devices_update));
                return;
            }

            //升级的设备必须属于同一个modeSn
            String modeSn = otaIemList.get(0).getModeSn();
            if(TextUtils.isEmpty(modeSn)){
                toast(getString(R.string.update_ota_tip));
                return;
            }
            for(OtaItem item : otaIemList){
                if(TextUtils.isEmpty(item.getModeSn()) || !item.getModeSn().equals(modeSn)){
                    toast(getString(R.string.update_ota_tip));
                    return;
                }
            }

            // Only rows with status 1 (upgradable) that are not marked offline "00" are sent; for
            // example three rows with statuses 1, 3 and 1, the last one offline, give one address.
            ArrayList<String> macList = new ArrayList<>();
            for (int i = 0; i < otaIemList.size(); i++) {
                if (otaIemList.get(i).getStatus() == 1){
                    if(!"00".equals(otaIemList.get(i).getIsOnline())){
                        macList.add(otaIemList.get(i).getMac());
                    }
                }
            }

            // Nothing upgradable left among the shown rows, so no request is sent.
            if(macList.size() == 0){
                toast(getString(R.string.ota_update_tip9));
                return;
            }

            String[] arr = new String[macList.size()];
            for (int i = 0; i < macList.size(); i++) {
                arr[i] = macList.get(i);
            }

            // Guards the index before dataList is read; with an empty dataList nothing is sent and
            // no message appears.
            if (dataList.size() > currentDevType) {
                String devType ="";
                String model="";
                String version="";

                // With the "all" entry chosen, the parameters come from the first dataList entry
                // whose model equals the shared modeSn checked above.
                if (currentDevType == 0) {
                    for(OtaQueryData data : dataList){
                        if(!data.getModel().equals(otaIemList.get(0).getModeSn()))
                            continue;
                        version = data.getVersion();
                        devType = data.getDevType();
                        model = data.getModel();
                        break;
                    }
                }else {
                    version = dataList.get(currentDevType).getVersion();
                    devType = dataList.get(currentDevType).getDevType();
                    model = dataList.get(currentDevType).getModel();
                }

                // If no entry matched, or an entry lacks a field, the strings are still empty and
                // the request is refused with a message.
                if(TextUtils.isEmpty(devType) || TextUtils.isEmpty(model) || TextUtils.isEmpty(version)){
                    toast(getString(R.string.code_param_null));
                    return;
                }

                showDialog();
                // The flag is raised before the request so the svrSoftwareUpgrade reply is
                // recognised as a reply to this tap.
                isClickUpdate = true;
                EvtenorHomeClient.getInstance().deviceOTA(devType, "", version, model, arr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The dialog is hidden for any reply, but the list is rebuilt only when WUtils.isSelfOpt
        // accepts the clientId and code is 1.
        if("queryDeviceOtaFile".equals(api)){//支持型号-查询
            hideDialog();
            if(WUtils.isSelfOpt(clientId) && code == 1){
                dealWithQuery(data);
            }
        }else if("svrSoftwareUpgrade".equals(api)){//设备型号命令升级回调
            // Upgrade replies that do not follow a tap here are ignored; the flag is cleared so a
            // second reply is not reported again.
            if (isClickUpdate){
                hideDialog();
                isClickUpdate = false;
                WUtils.dealWithCode(this,api,clientId,code,"",msg);
            }
        }else if("svrGetDevOTAStep".equals(api)){//网关查询当前OTA所处阶段
            // Stage reply: for each step the first row with the same address is updated, step 0 to
            // status 3 (latest) and step 1 to status 2 (updating); other step values leave the
            // row's status as it was.
            hideDialog();
            if(code == 1){
                List<DevOTAStep> list = JSON.parseArray(data,DevOTAStep.class);
                if(list != null && list.size()>0){
                    if(otaIemList.size() > 0){
                        for(DevOTAStep step : list){
                            for(OtaItem item : otaIemList){
                                if(item.getMac()!=null && step.getDevMac()!=null) {
                                    if(item.getMac().equals(step.getDevMac())){
                                        if(step.getStep() == 0){ //0正常  1升级中
                                            item.setStatus(3);
                                        }else if(step.getStep() == 1){
                                            item.setStatus(2);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // Rows are edited in place, so a full refresh redraws them.
                        quickAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    private void dealWithQuery(String json) {
        // Parsing and matching run on a worker thread; the shared lists are replaced only inside
        // the posted blocks below.
        ThreadPoolManager.getInstance().execute(() -> {
            List<OtaQueryData> tempList = JSON.parseArray(json,OtaQueryData.class);
            if(tempList != null){
                List<OtaQueryData> newDataList = new ArrayList<>();
                // Synthetic first entry that stands for every device; clickDevice treats position
                // 0 as this entry.
                OtaQueryData data = new OtaQueryData();//全部项设置
                data.setDevType("0000");
                data.setModel("000000");
                data.setModelName(getString(R.string.device_all));
                newDataList.add(data);

                List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
                // With no stored devices only dataList is posted, so the list stays as it was and
                // dataList holds only the "all" entry.
                if(deviceList!=null && deviceList.size()>0){
                    List<OtaQueryData> matchedModels = new ArrayList<>();
                    List<OtaItem> itemList = new ArrayList<>();

                    boolean isShow = false;
                    // A row is made for device type "0121" always; any other device needs port
                    // "01", a type other than "1401" and isShow "1".
                    for(DeviceInfo device : deviceList){
                        isShow = false;
                        if("0121".equals(device.getDevType())){
                            isShow = true;
                        }else if("01".equals(device.getDevPort())){//确保只有插座端点的设备才有版本号，插座除外
                            if(!"1401".equals(device.getDevType()) && "1".equals(device.getIsShow())){
                                isShow = true;
                            }
                        }

                        if(isShow){
                            OtaItem item = new OtaItem();
                            item.setName(device.getDevName());
                            item.setLocation(device.getRoomName());
                            item.setUri(device.getIconUrl());
                            item.setMac(device.getDevMac());
                            item.setIsOnline(device.getIsOnline());

                            // A missing version is shown as an empty string, but the null-or-short
                            // checks below still use the raw value.
                            String version = device.getVersion();
                            if(TextUtils.isEmpty(version)){
                                item.setVersion("");
                            }else {
                                item.setVersion(version);
                            }

                            // Status 0 is the starting value; it stays when no file matches or the
                            // version is too short to compare.
                            item.setStatus(0);
                            boolean isHaveData = false;

                            // A file matches when its devType equals the device's and its model
                            // equals characters 6 to 11 of the device version; for a version
                            // "000105AB12CD..." that id is "AB12CD".
                            for(OtaQueryData mData : tempList){
                                if(!mData.getDevType().equals(device.getDevType()))
                                    continue;

                                // A null version skips every file, and one shorter than 12
                                // characters cannot hold the id, so that file is passed over.
                                if(version !=null){
                                    if(version.length() < 12)
                                        continue;

                                    String modeId = version.substring(6,12);
                                    if(modeId.equals(mData.getModel())){//获取到modeID
                                        Timber.e("model:%s  devType:%s",mData.getModel(),device.getDevType());
                                        matchedModels.add(mData);
                                        isHaveData = true;
                                        item.setModeName(mData.getModelName());
                                        item.setModeSn(mData.getModel());
                                        compareVersion(device,mData,item);
                                        break;
                                    }
                                }
                            }

                            // Unmatched devices still get a row, with an empty modeName and no
                            // modeSn, so clickUpdate refuses them.
                            if(!isHaveData){
                                item.setModeName("");
                            }
                            itemList.add(item);
                        }
                    }

                    Timber.d("tempList.size():%d",matchedModels.size());
                    // Builds the dropdown in the order of the reply, adding each file once if any
                    // device matched it; three devices of one model give three matchedModels
                    // entries but one dropdown entry.
                    for(OtaQueryData queryData : tempList){
                        for(OtaQueryData mData : matchedModels){
                            if(!mData.getDevType().equals(queryData.getDevType()))
                                continue;
                            if(!mData.getModel().equals(queryData.getModel()))
                                continue;
                            newDataList.add(queryData);
                            break;
                        }
                    }
                    Timber.d("dataList.size%d",newDataList.size());
                    // All three lists are replaced together on the main thread, so the filter and
                    // the update button see one consistent result.
                    post(() -> {
                        dataList.clear();
                        dataList.addAll(newDataList);
                        totalItemList.clear();
                        totalItemList.addAll(itemList);
                        otaIemList.clear();
                        otaIemList.addAll(itemList);
                        quickAdapter.setList(otaIemList);

                        if(GatewayManager.getInstance().hasBindGateway()){//网关查询当前OTA所处阶段
                            // The dialog is closed again by the svrGetDevOTAStep reply, which then
                            // updates row statuses.
                            showDialog();
                            EvtenorHomeClient.getInstance().getDevOTAProcess(GatewayManager.getInstance().getGatewayMac());
                        }
                    });
                }else {
                    post(() -> {
                        dataList.clear();
                        dataList.addAll(newDataList);
                    });
                }
            }
        });
    }

    /**
     * 比较当前的版本号与是否可升级，并设置升级状态
     */
    private void compareVersion(DeviceInfo device,OtaQueryData queryData,OtaItem otaItem){
        //设备当前的版本
        String currentVersion = device.getVersion();
        // Returning here leaves the status at 0 as set by the caller.
        if(currentVersion == null || currentVersion.length() < 12)
            return;

        //可支持ota的最低版本
        String minVersionToOtaStr = queryData.getLowestUpgradeVer();
        // A missing, short or unparsable lowest version stays 0, so any device version counts as
        // upgradable.
        int minVersionToOta = 0;
        if(minVersionToOtaStr != null && minVersionToOtaStr.length()>= 12){
            try {
                // The first six characters are read as hex; for example "000100" gives 256.
                minVersionToOta = Integer.parseInt(minVersionToOtaStr.substring(0,6),16);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        //最新版本
        String lastVersionStr = queryData.getVersion();
        // A missing or unparsable latest version stays 0, and since the device value is never
        // below 0 the row is then marked latest.
        int lastVersion = 0;
        if(lastVersionStr != null && lastVersionStr.length()>= 12){
            try {
                lastVersion = Integer.parseInt(lastVersionStr.substring(0,6),16);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }

        //设备当前的版本
        int deviceVersion = Integer.parseInt(currentVersion.substring(0,6),16);
        Timber.e(device.getDevName()+"  当前设备的版本号为："+deviceVersion+"\n可支持ota的最低版本号为："+minVersionToOta+"\n最新版本号为："+lastVersion);

        // Example: device 0x000105 = 261, lowest 0x000100 = 256, latest 0x000110 = 272; 261 < 272
        // but 261 >= 256, so the status is 1 (upgradable).
        if(deviceVersion >= lastVersion){//设备版本>=OTA最新版本，可判断设备当前版本为最新版本
            otaItem.setStatus(3);
        }else if(deviceVersion >= minVersionToOta){//设备版本>=OTA最低版本，可升级
            otaItem.setStatus(1);
        }else {//本地版本<OTA最低版本，无法升级
            otaItem.setStatus(0);
        }
    }


    @Override
    public StatusLayout getStatusLayout() {
        return statusLayout;
    }
}
