/*
 * Shows the devices linked to the current device as a drag-sortable grid with pull-to-refresh, and
 * lets the user change that set. The device's type code, one of five handled codes, picks the
 * query call in getDeviceRelation, the id key checked in the reply, and the relation number that
 * addDeviceRelation sends. Editing opens GroupSelectActivity with the current ids and sends back
 * whatever set is returned. Dragging sends the whole list in its current order. A successful
 * addDeviceRelation reply for this device triggers a new query, and that reply replaces
 * desktopList and shows either the empty or the content state.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.music.DeviceAddToScreenDesktop;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.ui.activity.group.GroupSelectActivity;
import com.solrolor.home.ui.adapter.CommonImgAdapter;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**********
 * Describe：音乐群组设备控制
 **********/
public class MusicGroupFragment extends AppSmartRefreshFragment{

    /**
     * Device whose links are shown; devType caches its type code, checked non-empty in initData,
     * and both are nulled in onDestroy.
     */
    private DeviceInfo mDevice;


    /**
     * Backing list of the grid, cleared and refilled on each matching getDeviceRelation reply.
     */
    private List<DeviceAddToScreenDesktop> desktopList;
    private CommonImgAdapter<DeviceAddToScreenDesktop>deviceAdapter;

    private String devType;

    public static MusicGroupFragment newInstance() {
        return new MusicGroupFragment();
    }

    @Override
    protected void onRefreshView() {
        // Pull-to-refresh only sends the query again; the list changes when the reply arrives.
        getDeviceRelation();
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected void initData() {
        // Adds 10 dp of horizontal padding on each side of the grid.
        recyclerView.setPadding(ViewUtils.dp2px(getAttachActivity(), 10),0,ViewUtils.dp2px(getAttachActivity(), 10),0);

        // The header is inflated into upView, and its layout row opens clickEdit.
        upView.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.common_edit, upView);

        AppCompatTextView name = view.findViewById(R.id.name);
        name.setText(getString(R.string.group_control));

        LinearLayout ll = view.findViewById(R.id.layout);

        ll.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickEdit();
            }
        });



        mDevice = getParcelable("device");
        // Both switches on devType need a valid device and a non-empty type code, so the screen
        // finishes otherwise.
        if (!DeviceUtils.isDevice(mDevice)){
            finish();
            return;
        }
        devType = mDevice.getDevType();

        if (devType==null||devType.length()<1){
            finish();
            return;
        }

        // The adapter must exist before the first query, because the reply fills desktopList and
        // hands it to the adapter.
        initAdapter();


        // The dialog is hidden in the getDeviceRelation branch of the reply callback, whatever the
        // code.
        showDialog();
        getDeviceRelation();
    }
    /**********
     * 作用：点击编辑
     *
     **********/
    private void clickEdit() {

        // The current ids are passed so the selection screen starts from the existing set.
        ArrayList<String>ids = new ArrayList<>();

        for(DeviceAddToScreenDesktop desktop:desktopList){
            ids.add(desktop.getDevId());
        }


        Intent intent = new Intent(getAttachActivity(), GroupSelectActivity.class);
        intent.putStringArrayListExtra("device_list_id", ids);
        // Only result code 1 with a non-null id list sends anything, and the returned ids are sent
        // as the full set.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {



                ArrayList<String> callBackIds = data.getStringArrayListExtra("device_list_id");
                if (callBackIds != null) {
                    //添加设备到屏
                    addDeviceRelation(callBackIds.toArray(new String[0]));
                }
            }
        });

    }

    private void initAdapter() {

        desktopList = new ArrayList<>();
        deviceAdapter = new CommonImgAdapter<>(desktopList);
        deviceAdapter.setType(6);

        // The order is sent on drag end: every id in desktopList is read in its current order and
        // sent, and an empty list sends nothing.
        deviceAdapter.getDraggableModule().setDragEnabled(true);

        deviceAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                if (desktopList.size() > 0) {

                    String[] ids = new String[desktopList.size()];
                    for (int i = 0; i < desktopList.size(); i++) {
                        ids[i] = desktopList.get(i).getDevId();
                    }
                    addDeviceRelation(ids);
                }
            }
        });
        recyclerView.setAdapter(deviceAdapter);
    }
    /**********
     * 作用： 向服务器发送命令
     *
     **********/
    private void addDeviceRelation(String[] devIds){
        // Relation number per type code: 0603 gives 2, 0606 gives 4, 0607 gives 3, 0120 gives 5
        // and 0613 gives 6, and the last argument is always 2. With any other code the dialog
        // shows but no request is sent.
        showDialog();
        switch (mDevice.getDevType()){
                //背景音乐
            case "0603":

                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 2, devIds,2);
                break;
                //智控模块
            case "0606":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 4, devIds,2);
                break;
                //魔镜
            case "0607":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 3, devIds,2);
                break;
                //网关百变
            case "0120":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 5, devIds,2);
                break;
                //中控面板
            case "0613":
                EvtenorHomeClient.getInstance().addDeviceRelation(mDevice.getDevId(), 6, devIds,2);
                break;
        }

    }

    /**********
     * 作用：获取群组内的列表
     *
     **********/
    private void getDeviceRelation(){

        try{
            // Maps the type code to a local index (0603 to 0, 0607 to 1, 0606 to 2, 0120 to 3,
            // 0613 to 4) and then picks the query. The last three share
            // getDeviceRelationByCenterPanel with 4, 5 and 6, and an unlisted code stays at -1 and
            // sends nothing.
            int relType=-1;


            switch (devType){
                case "0603":
                    //背景音乐
                    relType = 0;
                    break;
                case "0607":
                    //魔镜
                    relType = 1;
                    break;
                case "0606":
                    //智控模块
                    relType =2;
                    break;
                case "0120":
                    relType =3;
                    break;
                case "0613":
                    relType =4;
                    break;
            }

            switch (relType){
                case 0:
                    //背景音乐
                    EvtenorHomeClient.getInstance().getDeviceRelationByMusic(mDevice.getDevId());
                    break;
                case 1:
                    //魔镜
                    EvtenorHomeClient.getInstance().getDeviceRelationByMirror(mDevice.getDevId());
                    break;
                case 2:
                    //智控模块
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 4);
                    break;
                case 3:
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 5);
                    break;case 4:
                    EvtenorHomeClient.getInstance().getDeviceRelationByCenterPanel(mDevice.getDevId(), 6);
                    break;


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

        // Uses the same code-to-index mapping to choose the id key checked in the reply:
        // backMusicId for 0603, magicMirrorId for 0607, and zkGwDevId for the other three.
        if ("getDeviceRelation".equals(api)) {
                    hideDialog();
                    if (code==1){
                        try{
                            int relType=-1;


                            switch (devType){
                                case "0603":
                                    //背景音乐
                                    relType = 0;
                                    break;
                                case "0607":
                                    //魔镜
                                    relType = 1;
                                    break;
                                case "0606":
                                    //智控模块
                                    relType =2;
                                    break;
                                case "0120":
                                    relType =3;
                                    break;
                                case "0613":
                                    relType =4;
                                    break;
                            }

                            switch (relType){
                                case 0:
                                    //背景音乐
                                    dealWithGetDeviceRelation(data, "backMusicId");
                                    break;
                                case 1:
                                    //魔镜
                                    dealWithGetDeviceRelation(data, "magicMirrorId");
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                    //智控模块
                                    dealWithGetDeviceRelation(data, "zkGwDevId");
                                    break;

                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
        } else if ("addDeviceRelation".equals(api)) {
                    hideDialog();
                    // After success the relations are reloaded only when parentId equals this
                    // device, so replies for other devices cause no query.
                    WUtils.dealWithCode(getAttachActivity(),api,clientId,code,getString(R.string.common_modify_success), msg);
                    if(code==1){
                        try{
                            JSONObject jsonObject = JSON.parseObject(data);
                            if (jsonObject!=null){
                                String parentId = jsonObject.getString("parentId");
                                if (parentId!=null&&parentId.equals(mDevice.getDevId())){
                                    getDeviceRelation();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
        }
    }
    /**********
     * 作用： 处理得到的设备
     *
     **********/
    private void dealWithGetDeviceRelation(String jsonData,String key){
        try{
            // The list is replaced only when the id under the given key equals this device's id. A
            // missing skillGroupDevList leaves the list empty, which leads to the empty state.
            JSONObject jsonObject = JSON.parseObject(jsonData);
            if (jsonObject!=null){
                String devId = jsonObject.getString(key);
                if (devId!=null){
                    if (mDevice.getDevId()!=null){
                        if (devId.equals(mDevice.getDevId())){
                            desktopList.clear();
                            String skillGroupDevList = jsonObject.getString("skillGroupDevList");

                            if (skillGroupDevList!=null){
                                List<DeviceAddToScreenDesktop> list = JSON.parseArray(skillGroupDevList, DeviceAddToScreenDesktop.class);

                                if (list!=null){
                                    desktopList.addAll(list);
                                }
                            }

                            // The refilled desktopList is handed to the adapter, and its size then
                            // picks the empty or content state.
                            deviceAdapter.setList(desktopList);


                            if (desktopList.size()==0){
                                showEmpty();
                            }else {
                                showComplete();
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        // The fields are dropped after super.onDestroy().
        super.onDestroy();

        mDevice = null;
        devType = null;

        desktopList = null;
        deviceAdapter = null;
    }
}
