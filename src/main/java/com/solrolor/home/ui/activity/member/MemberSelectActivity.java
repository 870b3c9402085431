/*
 * Lists the house's non-admin members so one can be chosen to receive the administrator role. The
 * list is filled once, synchronously, from the cached member list with every type 1 entry left
 * out, and refresh and load-more are switched off. Tapping a row asks for confirmation and then
 * sends updateUser for that member while a loading dialog is shown. The updateMember reply hides
 * the dialog and reports the outcome. When this client made the change and the returned member now
 * has type 1, it also unwinds the activity stack through ActivityManager.
 */
package com.solrolor.home.ui.activity.member;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MemberSelectActivity extends BaseRefreshActivity {

    /**
     * Backing list for the adapter; it only ever receives entries whose type is not 1.
     */
    private List<UserInfo> users;
    private BaseQuickAdapter<UserInfo,BaseViewHolder> baseQuickAdapter;
    private SimpleDateFormat sdf;

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    public String setTitle() {
        return getString(R.string.member_administrator_transfer);
    }

    @Override
    protected void initData() {
        users = new ArrayList<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        initAdapter();
        getLocalMember();
    }

    private void getLocalMember() {
        // Read on the calling thread, unlike the background load in MemberManagerActivity.
        List<UserInfo> userInfoList = SPUtils.getInstance().getMemberList();
        if (userInfoList != null){
            Timber.e("userInfoList.size():%d",userInfoList.size());
            for (UserInfo userInfo:userInfoList){
                // Admins (type 1) are skipped, so they can never be picked as the transfer target.
                if (userInfo.getType() != 1){
                    users.add(userInfo);
                }
            }
        }
        // An empty result, including a missing cache, shows the empty state instead of the list.
        if (users.size() == 0){
            showEmpty();
        }else {
            showComplete();
        }
        baseQuickAdapter.setList(users);
    }

    private void initAdapter(){
        (baseQuickAdapter = new BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_member,users) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, UserInfo userInfo) {
                AppCompatTextView nick = baseViewHolder.getView(R.id.nick);
                AppCompatTextView account = baseViewHolder.getView(R.id.account);
                AppCompatTextView dateText = baseViewHolder.getView(R.id.date);
                AppCompatTextView type = baseViewHolder.getView(R.id.tvUser);
                String nickName = userInfo.getUser().getNickName();
                String username = userInfo.getUser().getUsername();
                nick.setText(TextUtils.isEmpty(nickName)?username:nickName);
                // The signed-in user's own row is drawn in orange.
                nick.setTextColor(getColor(SPUtils.getInstance().getUserId() == userInfo.getUser().getUserId()?R.color.orange:R.color.black));
                account.setText(username);

                String value;
                int typeVal= userInfo.getType();
                if (typeVal == 1){
                    value = getString(R.string.admin);
                    dateText.setText(getString(R.string.forever));
                }
                else if (typeVal ==2){
                    value = getString(R.string.member);
                    dateText.setText(getString(R.string.forever));
                }
                else if (typeVal ==3){
                    value = getString(R.string.temp_admin);
                    // Temporary roles show their expiry as yyyy-MM-dd HH:mm, with getExpireTime
                    // read as epoch milliseconds.
                    dateText.setText(sdf.format(new Date(userInfo.getExpireTime())));
                }
                else if (typeVal ==4){
                    value = getString(R.string.temp_member);
                    dateText.setText(sdf.format(new Date(userInfo.getExpireTime())));
                }
                else {
                    // Any other type gets an empty label and leaves the date text untouched.
                    value = "";
                }
                type.setText(value);
            }
        }).setOnItemClickListener((adapter,view,position)->{
            // A tap only opens the confirmation dialog; nothing is sent until the user confirms.
            showTransferRoleDialog(users.get(position));
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void showTransferRoleDialog(UserInfo item) {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.member_administrator_transfer))
                .setMessage(getString(R.string.member_administrator_transfer_content,item.getUser().getUsername()))
                .setListener((dialog)-> {
                    // The loading dialog stays until the updateMember reply hides it.
                    showDialog();
                    // Passes the member's username, user id and existing expire time; no role
                    // value is given here.
                    EvtenorHomeClient.getInstance().updateUser(item.getUser().getUsername(),item.getUser().getUserId(),item.getExpireTime());
                })
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // Runs the base class handling first, which MemberManagerActivity does not.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("updateMember".equals(api)){
            hideDialog();
            WUtils.dealWithCode(this,api,clientId,code,getString(R.string.common_modify_success),msg);
            // Only a code 1 reply to this client's own request whose returned member has type 1
            // unwinds the stack with finishToActivity(2); any other reply keeps this screen open.
            if (code == 1){
                if (WUtils.isSelfOpt(clientId)){
                    UserInfo userInfo = JSON.parseObject(data,UserInfo.class);
                    if (userInfo != null && userInfo.getType() == 1){
                        ActivityManager.getInstance().finishToActivity(2);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped after super.onDestroy.
        users = null;
        baseQuickAdapter =null;
        sdf =null;
    }

    @Override
    protected void onLoadMoreView() {
    }

    @Override
    protected void onRefreshView() {
    }

}
