/*
 * Runs the account screen: it shows the current nickname, the selected house with the user's role
 * in it, a message badge, a four-item shortcut grid and a settings list. initData builds both
 * menus and asks the home client for the first message page. onResume reloads the labels from
 * SPUtils on a worker thread and recomputes the firmware-update flag that settings row 1 shows.
 * Replies to the nickname change, message query and gateway query all arrive through
 * onSmartHomeServiceDataCallback, keyed by api name. Logout runs a confirm dialog, then an HTTP
 * request with a six-second countdown that exits to login even if no reply comes.
 */
package com.solrolor.home.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallbackProxy;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.entity.msg.MessageBean;
import com.evtenor.sdk.entity.msg.MessagePage;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.api.LogoutApi;
import com.nortaza.home.http.model.ResponseData;
import com.nortaza.home.http.model.User;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.AppFragment;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.TestActivity;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.home.HomeManagerActivity;
import com.solrolor.home.ui.activity.log.SmartLogActivity;
import com.solrolor.home.ui.activity.me.AboutActivity;
import com.solrolor.home.ui.activity.me.AboutHelpFeedbackActivity;
import com.solrolor.home.ui.activity.me.AreaChangeActivity;
import com.solrolor.home.ui.activity.me.MsgCenterActivity;
import com.solrolor.home.ui.activity.me.OTAActivity;
import com.solrolor.home.ui.activity.me.QRCodeActivity;
import com.solrolor.home.ui.activity.me.SettingsActivity;
import com.solrolor.home.ui.activity.me.UpdateFirmwareActivity;
import com.solrolor.home.ui.activity.member.MemberManagerActivity;
import com.solrolor.home.ui.adapter.MineSettingAdapter;
import com.solrolor.home.ui.adapter.MineTopAdapter;
import com.solrolor.home.ui.dialog.InputDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.VersionControl;
import com.solrolor.home.utils.WUtils;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MineFragment extends AppFragment<MainActivity> {

    /**
     * Unread-message badge; it is hidden when the message icon is tapped, and dealWithQueryMsg
     * decides whether it shows.
     */
    private AppCompatTextView tvMsgNum;
    private RecyclerView rvRoom,rvSetting;
    private MineSettingAdapter mineSettingAdapter;
    /**
     * The click handler finds rows by index, so reordering this list breaks the handler; entry 1's
     * content is set to "1" or "0" as the firmware-update flag.
     */
    private List<Menu> settingList;
    private AppCompatTextView account,content;
    /**
     * tempName holds the nickname that was last loaded or submitted and is written to the label
     * when an update succeeds; username picks the member entry to edit and is set on a worker
     * thread by getNickNameAndHome.
     */
    private String tempName,username;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        Timber.d("initView");
        tvMsgNum = findViewById(R.id.tvMsgNum);
        rvRoom = findViewById(R.id.rvRoom);
        rvSetting = findViewById(R.id.rvSetting);
        account = findViewById(R.id.account);
        content = findViewById(R.id.content);
        // The account label, the info line and the icon all open the nickname dialog.
        setOnClickListener(R.id.ivMessage, R.id.ivQR,R.id.account,R.id.content,R.id.ivIcon);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        if(view.getId()==R.id.ivMessage){
            // Hiding the badge before opening the message center matters: dealWithQueryMsg will
            // not show it again while MsgCenterActivity is the top activity.
            if(tvMsgNum.getVisibility()==View.VISIBLE){
                tvMsgNum.setVisibility(View.INVISIBLE);
            }
            startActivity(MsgCenterActivity.class);
        }else if(view.getId()==R.id.ivQR){
            startActivity(QRCodeActivity.class);
        }else if(view.getId()==R.id.account||view.getId()==R.id.content||view.getId()==R.id.ivIcon){
            showNicknameDialog();
        }
    }

    private void showNicknameDialog() {
        // The input is prefilled with the current label. Input that is empty after trimming is
        // rejected with a toast. Otherwise the untrimmed text is stored in tempName, a progress
        // dialog is shown, and the update is sent with the nickname and username; its result comes
        // back as "updateUser".
        new InputDialog.Builder(getAttachActivity())
                .setTitle(getString(R.string.set_name))
                .setContent(account.getText())
                .addTextChange(40)
                .setListener((dialog, content) -> {
                    if(TextUtils.isEmpty(content.trim())){
                        toast(getString(R.string.name_not_empty));
                        return;
                    }
                    tempName = content;
                    showDialog();
                    EvtenorHomeClient.getInstance().updateUserNickName(content,username);
                }).show();
    }

    @Override
    protected void initData() {
        Timber.d("initData");
        List<Menu> list = new ArrayList<>();
        list.add(new Menu(getString(R.string.home_manager),R.drawable.room));
        list.add(new Menu(getString(R.string.member_manager_mine),R.drawable.member));
        list.add(new Menu(getString(R.string.smart_log),R.drawable.samrt_log));
        list.add(new Menu(getString(R.string.setting),R.drawable.setting));
        MineTopAdapter mineTopAdapter = new MineTopAdapter(list);
        // Positions 0 to 3 match the order of the list built above; the smart log opens only when
        // a gateway is bound.
        mineTopAdapter.setOnItemClickListener((adapter, view, position) -> {
            Timber.e("position:%d",position);
            if(position==0){
                startActivity(HomeManagerActivity.class);
            }else if(position==1){
                startActivity(MemberManagerActivity.class);
            }else if(position==2){
                if(GatewayManager.getInstance().hasBindGateway()){
                    startActivity(SmartLogActivity.class);
                }else
                    toast(getString(R.string.bind_gateway_first));
            }else if(position==3){
                startActivity(SettingsActivity.class);
            }
        });
        // Four columns put all four shortcuts in a single row.
        rvRoom.setLayoutManager(new GridLayoutManager(getContext(),4));
        rvRoom.setAdapter(mineTopAdapter);

        settingList = new ArrayList<>();
        // The third argument is true for every row except logout.
        settingList.add(new Menu(getString(R.string.network_switch),R.drawable.network,true));
        settingList.add(new Menu(getString(R.string.update_gateway),R.drawable.gateway_update,true));
        settingList.add(new Menu(getString(R.string.ota),R.drawable.ota,true));
        settingList.add(new Menu(getString(R.string.change_area),R.drawable.change_area,true));

        settingList.add(new Menu(getString(R.string.help),R.drawable.help,true));
        settingList.add(new Menu(getString(R.string.about),R.drawable.about,true));
        settingList.add(new Menu(getString(R.string.logout),R.drawable.logout,false));

        mineSettingAdapter = new MineSettingAdapter(settingList);
        mineSettingAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(position==0){
                // With a bound gateway this only shows a "no function" toast, and debug builds
                // also open the test screen.
                if(GatewayManager.getInstance().hasBindGateway()) {
                    toast(getString(R.string.no_function));
                    //测试
                    if (AppConfig.isDebug()) {
                        startActivity(TestActivity.class);
                    }
                }else
                    toast(getString(R.string.bind_gateway_first));
            }else if(position==1){ //Firmware update
                if(GatewayManager.getInstance().hasBindGateway()) {
                    // When the firmware screen returns result code 1, the flag is recomputed from
                    // the gateway GatewayManager currently holds, and only row 1 is redrawn.
                    startActivityForResult(new Intent(getAttachActivity(), UpdateFirmwareActivity.class), (resultCode, data) -> {
                        if(resultCode==1) {
                            Timber.e("------");
                            if (hasFirmwareUpdate(GatewayManager.getInstance().getGateway())) {
                                settingList.get(1).content = "1";
                            }
                            else {
                                settingList.get(1).content = "0";
                            }
                            mineSettingAdapter.notifyItemChanged(1);
                        }
                    });
                }
                else
                    toast(getString(R.string.bind_gateway_first));
            }else if(position==2){
                startActivity(OTAActivity.class);
            }else if(position==3){
                startActivity(AreaChangeActivity.class);
            }else if(position==4){
                startActivity(AboutHelpFeedbackActivity.class);
            }else if(position==5){
                startActivity(AboutActivity.class);
            }else if(position==6){
                clickLogout();
            }
        });
        rvSetting.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        rvSetting.setAdapter(mineSettingAdapter);
        // Asks for message page 1; the reply is handled as "queryMsgPageList".
        EvtenorHomeClient.getInstance().queryMessage(1);
    }

    /**
     * Returns true when an update is available: the latest gateway program
     * version is newer than the installed one, or else a newer coordinator version exists. A null
     * gateway gives false.
     */
    private boolean hasFirmwareUpdate(Gateway gateway){
        boolean update = false;
        if(gateway!=null){
            if(VersionControl.compareVersions(gateway.getLatestGwProgramVer(), gateway.getGwProgramVer())>0) {
                update = true;//gateway firmware update
            }else {
                String latest = gateway.getLatestCoordinatorProgramVer();
                String old = gateway.getCoordinatorProgramVer();
                // The coordinator check runs only when the gateway version is not newer; both
                // coordinator strings must be non-empty, and both pass through
                // parseCoordinatorVersion before they are compared.
                if(!TextUtils.isEmpty(latest)&&!TextUtils.isEmpty(old)&&VersionControl.compareVersions(VersionControl.parseCoordinatorVersion(latest), VersionControl.parseCoordinatorVersion(old))>0) {
                    update = true;//coordinator firmware update
                }
            }
        }
        return update;
    }

    private void getNickNameAndHome() {
        // The lookups run off the main thread, and the results go to the views through post. The
        // defaults are the "unset" house name, the admin role and an empty nickname.
        ThreadPoolManager.getInstance().execute(()->{
            String houseName = getString(R.string.unset);
            String roleLabel = getString(R.string.admin);
            String nickname = "";
            User user = GsonFactory.getSingletonGson().fromJson(SPUtils.getInstance().getUser(), User.class);
            // A stored user with a positive id supplies the first nickname, and the username takes
            // its place when the nickname is empty.
            if(user.getUserId()>0){
                username = user.getUsername();
                nickname = user.getNickName();
                if(TextUtils.isEmpty(nickname)){
                    nickname = username;
                }
            }
            List<HouseInfo> houseList = SPUtils.getInstance().getHouseList();
            if(houseList!=null){
                for(HouseInfo h : houseList){
                    if(h.getHouseId()==SPUtils.getInstance().getSelectHouseId()){
                        // houseName holds the selected house's name. Type "2", "3" and "4" pick
                        // a role label; any other type keeps the admin label.
                        houseName = h.getName();
                        String type = h.getType();
                        if("2".equals(type)){
                            roleLabel = getString(R.string.member);
                        }else if("3".equals(type)){
                            roleLabel = getString(R.string.temp_admin);
                        }else if("4".equals(type)){
                            roleLabel = getString(R.string.temp_member);
                        }
                        break;
                    }
                }
            }
            List<UserInfo> memberList = SPUtils.getInstance().getMemberList();
            if(memberList!=null){
                for(UserInfo m : memberList){
                    // A member entry whose id matches the stored user id replaces the nickname and
                    // username taken from the stored user JSON, so the member list wins when both
                    // are present.
                    if(m.getUser()!=null&& m.getUser().getUserId()==SPUtils.getInstance().getUserId()){
                        username = m.getUser().getUsername();
                        nickname = m.getUser().getNickName();
                        if(TextUtils.isEmpty(nickname)){
                            nickname = username;
                        }
                        break;
                    }
                }
            }
            // These final copies let the posted lambda capture values that were reassigned inside
            // the loops.
            String shownNickname = nickname;
            String shownHouseName = houseName;
            String shownRoleLabel = roleLabel;
            post(()->{
                // Resetting tempName to the shown nickname means a later update that succeeds
                // writes back what was actually submitted, not an older value.
                tempName = shownNickname;
                account.setText(shownNickname);
                content.setText(getString(R.string.account_info,shownHouseName,shownRoleLabel));
            });
        });
    }

    private void clickLogout() {
        // Confirm runs logout; cancel only closes the dialog.
        new MessageDialog.Builder(getActivity())
                .setTitle(getString(R.string.logout_tip))
                .setMessage(getString(R.string.logout_content))
                // 确定按钮文本
                .setConfirm(getString(R.string.common_confirm))
                .setConfirmColor(getColor(R.color.red))
                .setCancel(getString(R.string.common_cancel))
                .setListener(new MessageDialog.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        logout();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

    private void logout() {
        String accountStr = EvtenorHomeClient.getInstance().getUserName();
        // With no account name known, logout stops at a toast and no countdown or request is
        // started.
        if (TextUtils.isEmpty(accountStr)) {
            toast(getString(R.string.toaster_no_user));
            return;
        }
        // The 6000 ms countdown (1000 ms ticks) starts before the request. When it finishes it
        // hides the dialog and goes to login, unless the activity is finishing, so logout
        // completes even without network or a server reply.
        ControlCountDown controlCountDown = new ControlCountDown(6000,1000);
        controlCountDown.start();
        showDialog(false);
        controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
            @Override
            public void onBegin(long millisInFuture) {
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if(!getAttachActivity().isFinishing()){
                    hideDialog();
                    toLogin();
                }
            }
        });
        // Offline, no request is sent and the countdown alone ends the session after about six
        // seconds.
        if(!EvtenorHomeClient.getInstance().isHasNetwork()) return;
        EasyHttp.post(this)
                .api(new LogoutApi().setUsername(accountStr).setToken(SPUtils.getInstance().getAccessToken()))
                .request(new HttpCallbackProxy<ResponseData<?>>(this) {

                    @Override
                    public void onHttpSuccess(ResponseData<?> result) {
                        try {
                            int code = result.getCode();
                            // Codes 200, 1 and 401 all count as logged out: the countdown is
                            // cancelled and the exit happens at once. Any other code shows a toast
                            // with that code and message, but the countdown still runs and exits
                            // later.
                            if (code == 200||code==1||code==401) {
                                controlCountDown.cancel(false);
                                toLogin();
                            } else {
                                toast(getString(R.string.toaster_error_msg, code, result.getMsg()));
                            }
                        } catch (Exception e) {
                            // Exceptions while handling the reply are only logged, so the
                            // countdown remains the exit path.
                            XLog.e("退出登录发生错误", e);
                        }
                    }

                });
    }

    private void toLogin() {
        WUtils.exitLogin(getAttachActivity());
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Callbacks that arrive while the fragment is not resumed are dropped; onResume reloads
        // the labels from storage, which covers a missed nickname result.
        if(this.getLifecycle().getCurrentState()!= Lifecycle.State.RESUMED) return;
        if("updateUser".equals(api)){
            hideDialog();
            WUtils.dealWithCode(getAttachActivity(),api,clientId,code,getString(R.string.common_modify_success),msg);
            // Only a success (code 1) from an operation that started on this client changes the
            // label and storage. The member list is searched from the end for the first entry with
            // a matching username, and the list is saved even when no entry matches.
            if(code==1&& WUtils.isSelfOpt(clientId)){
                account.setText(tempName);
                ThreadPoolManager.getInstance().execute(()->{
                    List<UserInfo> memberList = SPUtils.getInstance().getMemberList();
                    if(memberList!=null){
                        for(int i = memberList.size()-1; i >=0 ; i--){
                            UserInfo c = memberList.get(i);
                            UserInfo.UserDTO user = c.getUser();
                            if(user!=null&&user.getUsername().equals(username)){
                                user.setNickName(tempName);
                                break;
                            }
                        }
                        SPUtils.getInstance().setMemberList(memberList);
                    }
                });
            }
        }else if("queryMsgPageList".equals(api)){
            if(code==1){
                dealWithQueryMsg(data);
            }
        }else if("queryUserGateway".equals(api)){
            // Codes 1 and 7 are both treated as usable gateway data.
            if(code==1||code==7){
                dealWithQueryGateway(data);
            }
        }
    }

    private void dealWithQueryGateway(String data) {
        // A null parse result leaves the flag and row unchanged. An empty list clears the flag;
        // otherwise only the first gateway decides it.
        List<Gateway> gatewayList = JSONObject.parseArray(data, Gateway.class);
        if(gatewayList!=null){
            if(gatewayList.isEmpty()){
                settingList.get(1).content = "0";
            }else {
                Gateway gatewayInfo = gatewayList.get(0);
                if (hasFirmwareUpdate(gatewayInfo)) {
                    settingList.get(1).content = "1";
                } else {
                    settingList.get(1).content = "0";
                }
            }
            mineSettingAdapter.notifyItemChanged(1);
        }
    }

    /**
     * An empty record list hides the badge. Otherwise the badge shows when the total exceeds the
     * stored count and the fragment is attached, unless the top activity is the message center.
     * For example, a total of 12 against a stored 10 gives 2 > 0, so the badge shows.
     */
    private void dealWithQueryMsg(String data) {
        MessagePage messagePage = JSON.parseObject(data, MessagePage.class);
        if(messagePage!=null) {
            List<MessageBean> records = messagePage.getRecords();
            if(records!=null){
                if(records.size() == 0){
                    tvMsgNum.setVisibility(View.INVISIBLE);
                    return;
                }
                if (messagePage.getTotal() - SPUtils.getInstance().getMineMessageCount() > 0) {
                    if (getActivity() != null) {
                        Activity topActivity = ActivityManager.getInstance().getTopActivity();
                        if (topActivity != null&&!topActivity.getClass().getSimpleName().equals("MsgCenterActivity"))
                            tvMsgNum.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvMsgNum.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /*******************************生命周期********************************************/
    @Override
    public void onAttach(@NonNull Context context) {
        // This override and the other lifecycle overrides below, except onResume, only call super
        // and log their own name under the "life" tag.
        super.onAttach(context);
        XLog.tag("life").v("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onCreate logs before calling super, unlike the other overrides.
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
        // Each resume reloads the name and house labels and recomputes the firmware flag from the
        // gateway GatewayManager holds.
        getNickNameAndHome();
        try {
            if (hasFirmwareUpdate(GatewayManager.getInstance().getGateway())) {
                settingList.get(1).content = "1";
            } else {
                settingList.get(1).content = "0";
            }
            mineSettingAdapter.notifyItemChanged(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
