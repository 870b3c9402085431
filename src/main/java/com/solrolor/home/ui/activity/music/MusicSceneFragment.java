/*
 * Shows and edits the ordered list of scenes bound to one device, chosen by the device's type
 * code. initData checks the device passed under "device", builds a draggable list over desktopList
 * and asks EvtenorHomeClient for the bound scenes. Replies arrive later through
 * onSmartHomeServiceDataCallback, which dispatches on the api name. Both the picker result and a
 * finished drag send the full id list through addDeviceScene. A matching success reply triggers a
 * fresh fetch, so the shown list is reloaded from the server rather than built from the ids sent.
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
import com.evtenor.sdk.entity.music.SceneAddToScreenDesktop;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppSmartRefreshFragment;
import com.solrolor.home.ui.activity.scene.SceneStoreRoomActivity;
import com.solrolor.home.ui.adapter.CommonImgAdapter;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.solrolor.home.utils.WUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A refresh-enabled fragment whose state lives in four fields set up by initData and initAdapter.
 * The request and reply handlers below read mDevice and devType without null checks, so they rely
 * on initData having passed its checks.
 */
public class MusicSceneFragment extends AppSmartRefreshFragment {

    /**
     * Built in initAdapter over desktopList itself, so changes to desktopList reach the screen
     * once a notify or setList call follows.
     */
    private CommonImgAdapter<SceneAddToScreenDesktop> musicSceneAdapter;
    private DeviceInfo mDevice;
    /**
     * Device type code copied from mDevice; it selects the request call, the number sent with
     * updates and the JSON keys read from replies.
     */
    private String devType;
    /**
     * Scene entries in display order; these ids, in this order, are what the picker receives and
     * what a drag sends back.
     */
    private List<SceneAddToScreenDesktop> desktopList;

    public static MusicSceneFragment newInstance() {
        return new MusicSceneFragment();
    }

    @Override
    protected void initData() {
        // Adds 10 dp of padding on the left and right of the list and none on the top or bottom.
        recyclerView.setPadding(ViewUtils.dp2px(getAttachActivity(), 10), 0, ViewUtils.dp2px(getAttachActivity(), 10), 0);
        upView.setVisibility(View.VISIBLE);
        // Inflates the shared edit header into upView, which was made visible just above; tapping
        // its layout opens the scene picker through clickEdit.
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.common_edit, upView);
        AppCompatTextView name = editView.findViewById(R.id.name);
        name.setText(getString(R.string.scene_control));
        LinearLayout layout = editView.findViewById(R.id.layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                clickEdit();
            }
        });
        mDevice = getParcelable("device");
        // Leaves the screen when no valid device was passed, because every request below needs its
        // id.
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return;
        }
        devType = mDevice.getDevType();

        // A missing or empty type code also leaves the screen, since the switch statements on
        // devType would throw on null and match no case on an empty string.
        if (devType == null || devType.length() < 1) {
            finish();
            return;
        }
        // The adapter and desktopList must exist before the request goes out, because the reply
        // handler clears and refills that list; the dialog shown here is hidden when the
        // getDeviceScene reply arrives.
        initAdapter();
        showDialog();
        getDeviceScene();
    }

    private void clickEdit() {
        // Collects the current scene ids in display order so the picker can show them as already
        // chosen.
        ArrayList<Integer> list = new ArrayList<>();
        for (SceneAddToScreenDesktop desktop : desktopList) {
            list.add(desktop.getSceId());
        }
        Intent intent = new Intent(getAttachActivity(), SceneStoreRoomActivity.class);
        intent.putExtra("to_scene_storeroom", 6);   //进入到场景仓库开始都是从 进入后台音乐到添加
        intent.putIntegerArrayListExtra("scene_list_id", list);
        // Only result code 1 with a non-null id list is used. The whole returned list replaces the
        // device's bindings through addDeviceScene, and any other result changes nothing.
        startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode == 1 && data != null) {
                ArrayList<Integer> integerArrayListExtra = data.getIntegerArrayListExtra("scene_list_id");
                if (integerArrayListExtra != null) {
                    Integer[] integers = integerArrayListExtra.toArray(new Integer[]{});

                    addDeviceScene(integers);
                }
            }
        });

    }

    private void initAdapter() {
        desktopList = new ArrayList<>();
        musicSceneAdapter = new CommonImgAdapter<>(desktopList);
        musicSceneAdapter.setType(5);   //先写死 当前的类型的列值
        // Drag reordering is enabled; the start and moving callbacks do nothing, and only the end
        // of a drag sends data.
        musicSceneAdapter.getDraggableModule().setDragEnabled(true);
        musicSceneAdapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Copies ids from desktopList, the list the adapter was created over, in their
                // order after the drop. For example, ids 7, 3, 9 dragged into 3, 7, 9 send {3, 7,
                // 9}, so every drop resends the full list and not just the moved item.
                Integer[] integers = new Integer[desktopList.size()];
                for (int i = 0; i < desktopList.size(); i++) {
                    integers[i] = desktopList.get(i).getSceId();
                }
                addDeviceScene(integers);
            }
        });
        recyclerView.setAdapter(musicSceneAdapter);
    }

    /**
     * Sends the given scene ids for this device, with a second argument set by type code: 2 for
     * 0603 and 0614, 3 for 0607, 4 for 0606, 5 for 0120 and 6 for 0613. Type codes not listed send
     * nothing. The result returns as the addDeviceScene api in the callback.
     */
    private void addDeviceScene(Integer[] integers) {
        showDialog();
        switch (mDevice.getDevType()) {
            case "0603":
            case "0614":
                EvtenorHomeClient.getInstance().addDeviceScene(mDevice.getDevId(), 2, integers);
                break;
            case "0607":
                //魔镜
                EvtenorHomeClient.getInstance().addDeviceScene(mDevice.getDevId(),3, integers);
                break;
            case "0606":
                //中控面板
                EvtenorHomeClient.getInstance().addDeviceScene(mDevice.getDevId(), 4,integers);
                break;
            case "0120":
                //场景板
                EvtenorHomeClient.getInstance().addDeviceScene(mDevice.getDevId(), 5,integers);
                break;
            case "0613":
                //3键面板
                EvtenorHomeClient.getInstance().addDeviceScene(mDevice.getDevId(), 6,integers);
                break;
        }
    }

    /**
     * Requests the device's bound scenes with a different client call per type code. The three
     * panel types share getDeviceSceneByCenterPanel and pass the same 4, 5 or 6 used in
     * addDeviceScene. The handler reads the reply under the api name getDeviceScene.
     */
    private void getDeviceScene() {
        switch (devType) {
            case "0603":
            case "0614":
                EvtenorHomeClient.getInstance().getDeviceSceneByMusic(mDevice.getDevId());
                break;
            case "0607":
                //魔镜
                EvtenorHomeClient.getInstance().getDeviceSceneByMirror(mDevice.getDevId());
                break;
            case "0606":
                //中控面板
                EvtenorHomeClient.getInstance().getDeviceSceneByCenterPanel(mDevice.getDevId(), 4);
                break;
            case "0120":
                //场景板
                EvtenorHomeClient.getInstance().getDeviceSceneByCenterPanel(mDevice.getDevId(), 5);
                break;
            case "0613":
                //3键面板
                EvtenorHomeClient.getInstance().getDeviceSceneByCenterPanel(mDevice.getDevId(), 6);
                break;
        }
    }

    /**
     * Pull-to-refresh is on and simply re-requests the list; loading more is off, so
     * onLoadMoreView stays empty.
     */
    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }


    @Override
    protected void onRefreshView() {
        getDeviceScene();
    }

    @Override
    protected void onLoadMoreView() {

    }

    /**
     * Drops the references to the device, list and adapter when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDevice = null;
        devType = null;
        desktopList = null;
        musicSceneAdapter = null;
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The dialog is hidden for every getDeviceScene reply, but the list is only parsed when
        // code is 1.
        if ("getDeviceScene".equals(api)) {
            hideDialog();
            if (code == 1) {
                try {
                    // Maps the type code to an index from 0 to 5, then maps the index to a JSON
                    // key pair. For example, devType 0606 gives 3, which reads zkGwDevId and
                    // zkGwBindSceList. An unlisted code leaves -1, which matches no case, so
                    // nothing is parsed.
                    int deviceType = -1;
                    switch (devType) {
                        case "0603":
                            deviceType = 0;
                            break;
                        case "0614":
                            deviceType = 1;
                            break;
                        case "0607":
                            deviceType = 2;
                            break;
                        case "0606":
                            deviceType = 3;
                            break;
                        case "0120":
                            deviceType = 4;
                            break;
                        case "0613":
                            deviceType = 5;
                            break;
                    }
                    switch (deviceType) {
                        case 0:
                        case 1:
                            //DataType为2 ：  背景音乐
                            dealWithGetDeviceScene(data, "backMusicId", "backMusicBindSceList");
                            break;
                        case 2:
                            //DataType为3 ：  魔镜
                            dealWithGetDeviceScene(data, "magicMirrorId", "magicMirrorBindSceList");
                            break;
                        case 3:
                        case 4:
                        case 5:
                            //DataType为4 ：  中控面板 、场景面板、三键面板
                            dealWithGetDeviceScene(data, "zkGwDevId", "zkGwBindSceList");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("addDeviceScene".equals(api)) {
            hideDialog();
            // Reports the outcome through WUtils with the modify-success text and the server
            // message, whatever the code.
            WUtils.dealWithCode(getAttachActivity(), api, clientId, code, getString(R.string.common_modify_success), msg);
            if (code == 1) {
                //设置成功
                dealWithAdd(data);

            }
        } else if ("deleteScene".equals(api)) {
            // A deleted scene is removed locally without a new request. The reply data is read as
            // a SceneInfo, and its sceId is compared with each entry; when the list is empty,
            // nothing is parsed.
            try {
                if (desktopList.size() > 0) {
                    SceneInfo sceneInfo = JSON.parseObject(data, SceneInfo.class);
                    if (sceneInfo != null) {
                        // Scans from the end and stops at the first match, so only one entry is
                        // removed even if an id appears twice; the adapter is notified even when
                        // nothing matched.
                        for (int i = desktopList.size() - 1; i >= 0; i--) {
                            if (sceneInfo.getSceId() == desktopList.get(i).getSceId()) {
                                desktopList.remove(desktopList.get(i));
                                break;
                            }
                        }
                        musicSceneAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Acts only when an addDeviceScene reply names this device and carries a sceIds value that
     * parses as an integer array. It then fetches the whole list again instead of applying those
     * ids. A reply for another device, or one without sceIds, does nothing, and parse errors are
     * only printed.
     */
    private void dealWithAdd(String data) {

        try {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (devId != null && devId.equals(mDevice.getDevId())) {
                    //对应上
                    String sceIds = jsonObject.getString("sceIds");
                    if (sceIds != null) {
                        List<Integer> integers = JSON.parseArray(sceIds, Integer.class);
                        if (integers != null) {
                            //更新设备信息

                            getDeviceScene();


                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * devIdKey and sceneListKey are the key names to read from the reply. A reply whose id field does not
     * equal this device's id is ignored. Any parse error is printed and the list stays as it was.
     */
    private void dealWithGetDeviceScene(String data, String devIdKey, String sceneListKey) {

        try {
            JSONObject jsonObject = JSONObject.parseObject(data);
            if (jsonObject != null) {
                String devId = jsonObject.getString(devIdKey);
                if (devId != null && devId.equals(mDevice.getDevId())) {
                    //对应上
                    String sceneListJson = jsonObject.getString(sceneListKey);
                    if (sceneListJson != null) {
                        List<SceneAddToScreenDesktop> scenes = JSON.parseArray(sceneListJson, SceneAddToScreenDesktop.class);
                        if (scenes != null) {
                            //更新设备信息
                            desktopList.clear();
                            desktopList.addAll(scenes);
                            musicSceneAdapter.setList(desktopList);

                            // An empty scene list shows the empty state; any entries show the
                            // content.
                            if (desktopList.size() == 0) {
                                showEmpty();
                            } else {
                                showComplete();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
