/*
 * Shows one house's settings as a fixed list of rows, filled from the house and device count
 * passed in the "home" and "devCount" extras, and sends each change to the home client. Most rows
 * are updated only when the matching reply reaches onSmartHomeServiceDataCallback. Row positions
 * are fixed by initAdapter and every method uses them as indices, so menuList must be built before
 * initData writes the house into it. The push switch flips at once on tap; a countdown and the
 * isClick flag then decide whether a server reply confirms the flip or the row falls back to the
 * stored push flag. The bottom button deletes the house, guarded by a count of stored houses of
 * type "1".
 */
package com.solrolor.home.ui.activity.home;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.location.DistrictEntity;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.log.MainGatewayLogActivity;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * <pre>
 *     desc   : 家庭详情页面
 * </pre>
 */
public class HomeEditActivity extends BaseRefreshActivity {

    /**
     * Rows by fixed position: 0 name, 1 time zone, 2 location, 3 gateway MAC, 4 log, 5 unbind, 6
     * backup, 7 coordinator, 8 device count, 9 push switch, and 10 Bluetooth, which exists only
     * for EE13 gateways.
     */
    private List<QuickMultipleEntity> menuList;
    private MultipleItemQuickAdapter multipleItemQuickAdapter;
    /**
     * The house being edited; its gateway MAC, push flag, time zone and district are kept current
     * from server replies, while the current name is held only in row 0.
     */
    private HouseInfo houseInfo;
    /**
     * True from a push-switch tap until a matching updateGatewayPushFlag reply or the countdown's
     * end clears it; dealWithPush reads it to leave the toggled row alone, and onFinish reads it
     * to roll the row back.
     */
    public Boolean isClick;
    /**
     * Timer restarted on each push toggle; if it finishes while isClick is still set, the switch
     * is reset from houseInfo.
     */
    protected ControlCountDown controlCountDown;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected void initData() {
        Timber.e("initData");
        // The bottom button deletes the house through clickBtn.
        btn.setText(getString(R.string.home_delete));
        isClick = false;
        controlCountDown = new ControlCountDown();
        // The rows must exist before the house fields below are written into them by index.
        initAdapter();
        houseInfo = getParcelable("home");
        int devCount = getInt("devCount", 0);
        if (houseInfo != null) {
            //EE13 网关增加蓝牙菜单
            if ("EE13".equals(houseInfo.getGwType())) {
                // Appended as row 10, which the item click handler answers with a no-function
                // toast.
                menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.bluetooth), 0, true)));
            }

            //家庭名称
            menuList.get(0).getMenu().content = houseInfo.getName();
            //时区
            menuList.get(1).getMenu().content = houseInfo.getTimezone();
            //家庭位置
            if (!TextUtils.isEmpty(houseInfo.getDistrictName())) {
                // A house with no district name keeps the row as built.
                menuList.get(2).getMenu().content = houseInfo.getDistrictName();
            }
            //当前网关
            menuList.get(3).getMenu().content = houseInfo.getGwMac();

            //协调器备份时间
            try {
                long coordinatorBackupTime = houseInfo.getCoordinatorBackupTime();
                // Zero or a negative time means no backup is recorded, so row 7 keeps only its
                // title; otherwise the millisecond value is shown as a yyyy-MM-dd date in the
                // default locale.
                if (coordinatorBackupTime > 0) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    menuList.get(7).getMenu().content = getString(R.string.coordinator_time, simpleDateFormat.format(coordinatorBackupTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //设备绑定数量
            menuList.get(8).getMenu().content = String.valueOf(devCount);
            //push
            menuList.get(9).getMenu().isSelect = houseInfo.getPushFlag() == 1;
            multipleItemQuickAdapter.notifyDataSetChanged();
        } else {
            toast(getString(R.string.common_no_data));
            // Every row action reads houseInfo, so the page closes when no house was passed.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        menuList = null;
        multipleItemQuickAdapter = null;
        houseInfo = null;
        // Cancelling a running countdown keeps its onFinish from touching the rows and adapter
        // that were just set to null.
        if (controlCountDown != null) {
            if (controlCountDown.isRunning()) {
                controlCountDown.cancel(true);
            }
            controlCountDown = null;
        }
        isClick = null;
    }

    private void initAdapter() {
        menuList = new ArrayList<>();
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_name), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_time_zone), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_position), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_gateway), 0, false)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_gateway_log), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.current_gateway_unbound), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_backup), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.coordinator_info), 0, true)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_device_count), 0, false)));
        menuList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_IMG, new Menu(getString(R.string.home_gateway_offline), 0, false)));

        multipleItemQuickAdapter = new MultipleItemQuickAdapter(menuList);
        multipleItemQuickAdapter.setType(4);
        // Clicks on the ivSwitch view go to the child listener below instead of the row handler.
        multipleItemQuickAdapter.addChildClickViewIds(R.id.ivSwitch);
        multipleItemQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions 3 and 8 only show data and have no action.
            if (position == 0) {
                //家庭名称
                clickRename();
            } else if (position == 1) {
                //时区
                clickTimeZone();
            } else if (position == 2) {
                //家庭位置
                clickHomeLocation();
            } else if (position == 4) {
                //家庭日志
                clickLog();
            } else if (position == 5) {
                //当前网关解绑
                clickUnboundGateway();
            } else if (position == 7) {
                //协调器
                clickCoordinator();
            } else if (position == 10 || position == 6) {
                //蓝牙,备份
                toast(getString(R.string.no_function));
            }
        });
        multipleItemQuickAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The position is not checked; clickPush always acts on row 9.
            if (view.getId() == R.id.ivSwitch) {
                clickPush();
            }
        });
        recyclerView.setAdapter(multipleItemQuickAdapter);
    }

    /**
     * 网关是否推送
     */
    private void clickPush() {
        // The switch flips before any reply, e.g. on becomes off and a disable request is sent;
        // the countdown started after it undoes the flip if no confirmation arrives.
        menuList.get(9).getMenu().isSelect = !menuList.get(9).getMenu().isSelect;
        multipleItemQuickAdapter.notifyItemChanged(9);

        if (menuList.get(9).getMenu().isSelect) {
            EvtenorHomeClient.getInstance().gatewaySetPushEnable(houseInfo.getGwMac(), houseInfo.getHouseId());
        } else {
            EvtenorHomeClient.getInstance().gatewaySetPushDisable(houseInfo.getGwMac(), houseInfo.getHouseId());
        }
        setControlCountDown();

    }

    private void setControlCountDown() {
        // Each tap restarts the one shared timer and sets isClick again.
        controlCountDown.reStart();
        isClick = true;
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
                Timber.e("onBegin");
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Timber.e("onTick");
            }

            @Override
            public void onFinish() {
                Timber.e("onFinish");
                // If isClick is still true, no matching reply came in time, so the row falls back
                // to the last known houseInfo push flag; e.g. a stored flag of 1 and a tap that
                // turned the switch off shows it on again.
                if (!isFinishing() && isClick) {
                    isClick = false;
                    menuList.get(9).getMenu().isSelect = houseInfo.getPushFlag() == 1;
                    multipleItemQuickAdapter.notifyItemChanged(9);
                }
            }
        });
    }

    /**
     * 协调器恢复
     */
    private void clickCoordinator() {
        // Recovery needs a bound gateway; an empty MAC, as left after unbinding, only brings a
        // toast.
        if (!TextUtils.isEmpty(houseInfo.getGwMac())) {
            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.coordinator_info))
                    .setMessage(getString(R.string.coordinator_info_content))
                    .setListener(dialog -> {
                        showDialog();
                        EvtenorHomeClient.getInstance().coordinatorRecovery(houseInfo.getHouseId());
                    })
                    .show();
        } else {
            toast(getString(R.string.bind_gateway_first));
        }
    }

    /**
     * @see HomeEditActivity#onSmartHomeServiceDataCallback(String, String, String, String, int, String, String)
     * case  "deleteUserGateway":
     * 当前网关解绑
     */
    private void clickUnboundGateway() {
        if (!TextUtils.isEmpty(houseInfo.getGwMac())) {
            new MessageDialog.Builder(this)
                    .setTitle(getString(R.string.current_gateway_unbound))
                    .setMessage(getString(R.string.unbound_content))
                    .setListener(dialog -> {
                        showDialog();
                        // The wait dialog is hidden again in the deleteUserGateway branch of
                        // onSmartHomeServiceDataCallback.
                        EvtenorHomeClient.getInstance().deleteUserGateway(houseInfo.getHouseId());
                    })
                    .show();
        } else {
            toast(getString(R.string.bind_gateway_first));
        }
    }

    /**
     * 家庭日志
     */
    private void clickLog() {
        Intent intent = new Intent(this, MainGatewayLogActivity.class);
        intent.putExtra("from", 1);
        // The MAC can be empty here after the gateway was unbound.
        intent.putExtra("gateway_mac", houseInfo.getGwMac());
        startActivity(intent);
    }

    /**
     * 家庭位置
     */
    private void clickHomeLocation() {
        Intent intent = new Intent(this, HomePositionActivity.class);
        intent.putExtra("home_location", houseInfo.getDistrictName());
        startActivityForResult(intent, (resultCode, data) -> {
            // Only result code 2 carries a chosen district; any other code, or a missing district,
            // sends nothing.
            if (resultCode == 2 && data != null) {
                DistrictEntity district = (DistrictEntity) data.getSerializableExtra("district");
                String name = data.getStringExtra("name");
                if (district != null) {
                    String code = district.getDistrictCode();
                    String districtPath = district.getDistrictPath();
                    Timber.e("DistrictPath:" + districtPath + "\n" + "code:" + code + "\n" + "name:" + name);
                    showDialog();
                    // Name and time zone come from rows 0 and 1, which updateHouse replies keep
                    // current, so only the location changes; row 2 itself is updated when the
                    // reply arrives.
                    EvtenorHomeClient.getInstance().updateHouse(houseInfo.getHouseId(), menuList.get(0).getMenu().content, menuList.get(1).getMenu().content, code, districtPath, name);
                }
            }
        });
    }

    /**
     * 时区
     */
    private void clickTimeZone() {
        Intent intent = new Intent(this, TimeZoneActivity.class);
        intent.putExtra("time_zone", houseInfo.getTimezone());
        startActivityForResult(intent, (resultCode, data) -> {
            // Only result code 1 with a non-empty time zone sends an update; the current name is
            // taken from row 0.
            if (resultCode == 1 && data != null) {
                String timeZone = data.getStringExtra("time_zone");
                if (!TextUtils.isEmpty(timeZone)) {
                    showDialog();
                    EvtenorHomeClient.getInstance().updateHouse(houseInfo.getHouseId(), menuList.get(0).getMenu().content, timeZone);
                }
            }
        });
    }

    /**
     * 重命名
     */
    private void clickRename() {
        new InputDialog.Builder(this)
                .setTitle(getString(R.string.home_name_tip))
                .setContent(menuList.get(0).getMenu().content)
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    // A name of only spaces is rejected, but an accepted name is sent untrimmed,
                    // e.g. " Home " keeps its spaces.
                    if (TextUtils.isEmpty(content.trim())) {
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    showDialog();
                    // Row 0 is not changed here; it takes the name from the updateHouse reply.
                    EvtenorHomeClient.getInstance().updateHouse(houseInfo.getHouseId(), content, menuList.get(1).getMenu().content);
                })
                .show();
    }

    @Override
    public String setTitle() {
        return getString(R.string.home_edit);
    }

    @Override
    protected boolean showBottomBtn() {
        // Returns the opposite of the base class's choice.
        return !super.showBottomBtn();
    }

    /**
     * 解散家庭
     */
    @Override
    protected void clickBtn() {
        // For a house of type "1", deletion is offered only while the stored list holds more than
        // one house of that type; e.g. types "1","2","1" count 2 and open the delete dialog, while
        // a single type "1" house, or no stored list, gets the tip dialog instead. Houses of any
        // other type go straight to the delete dialog.
        if ("1".equals(houseInfo.getType())) {
            List<HouseInfo> houseInfoList = SPUtils.getInstance().getHouseList();
            int index = 0;
            if (houseInfoList != null) {
                for (HouseInfo house : houseInfoList) {
                    if ("1".equals(house.getType())) {
                        index++;
                    }
                }
            }
            if (index > 1) {
                showDeleteDialog();
            } else {
                showTipDialog();
            }
        } else {
            showDeleteDialog();
        }

    }

    private void showTipDialog() {
        // Shows a tip with only an acknowledge button and sends no request.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.tip_title))
                .setMessage(getString(R.string.home_delete_tip_admin))
                .setCancel("")
                .setConfirm(getString(R.string.i_known))
                .show();
    }

    /**
     * 删除家庭
     */
    private void showDeleteDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.home_delete))
                .setMessage(getString(R.string.home_delete_tip))
                .setListener(dialog -> {
                    showDialog();
                    // A code 1 reply to this request closes the page in the deleteHouse branch.
                    EvtenorHomeClient.getInstance().deleteHouse(houseInfo.getHouseId());
                })
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Each branch that answers a request made with a wait dialog hides it first;
        // updateGatewayPushFlag does not, since clickPush shows none.
        if ("updateHouse".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_save_success), msg);
            // Rows change only for this client's own successful update; reporting the reply for
            // any client is left to dealWithCode above.
            if (WUtils.isSelfOpt(clientId) && code == 1) {
                HouseInfo house = JSON.parseObject(data, HouseInfo.class);
                if (house != null) {
                    menuList.get(0).getMenu().content = house.getName();
                    menuList.get(1).getMenu().content = house.getTimezone();
                    menuList.get(2).getMenu().content = house.getDistrictName();
                    // houseInfo keeps district and time zone as the starting values for the two
                    // pickers; the name is read from row 0 instead.
                    houseInfo.setDistrictName(house.getDistrictName());
                    houseInfo.setTimezone(house.getTimezone());
                    multipleItemQuickAdapter.notifyDataSetChanged();
                }
            }
        } else if ("deleteHouse".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            // Any successful deleteHouse reply closes the page; the clientId is not compared here.
            if (code == 1) {
                finish();
            }
        } else if ("deleteUserGateway".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.unbound_success), msg);
            if (code == 1) {
                // Only when the reply is for this house are the gateway row and the device count
                // cleared and houseInfo loses its MAC, which makes gateway-dependent actions ask
                // for binding first.
                HouseInfo house = JSON.parseObject(data, HouseInfo.class);
                if (house != null) {
                    if (houseInfo.getHouseId() == house.getHouseId()) {
                        menuList.get(3).getMenu().content = "";
                        multipleItemQuickAdapter.notifyItemChanged(3);
                        //设备绑定数量
                        menuList.get(8).getMenu().content = "0";
                        multipleItemQuickAdapter.notifyItemChanged(8);
                        houseInfo.setGwMac("");
                    }
                }
            }
        } else if ("updateGatewayPushFlag".equals(api)) {
            // A failed reply leaves the switch as toggled; the countdown then restores it.
            if (code == 1) {
                dealWithPush(data);
            }
        } else if ("svrCoordinatorParam".equals(api)) {
            hideDialog();
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.opt_success), msg);
        }
    }

    private void dealWithPush(String data) {
        JSONObject jsonobject = JSON.parseObject(data);
        String gatewayMac = jsonobject.getString("gatewayMac");
        // Replies for another gateway, or with no MAC, are ignored.
        if (gatewayMac == null || !gatewayMac.equals(houseInfo.getGwMac())) {
            return;
        }
        Integer pushFlag = jsonobject.getInteger("pushFlag");
        if (pushFlag != null) {
            Timber.e("----");
            houseInfo.setPushFlag(pushFlag);
            // This reply answers the tap, so the switch keeps its toggled state and onFinish later
            // finds isClick false and does nothing; a reply with no pending tap sets the row from
            // the flag.
            if (isClick) {
                isClick = false;
                return;
            }
            menuList.get(9).getMenu().isSelect = pushFlag == 1;
            multipleItemQuickAdapter.notifyItemChanged(9);
        }
    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onLoadMoreView() {

    }
}
