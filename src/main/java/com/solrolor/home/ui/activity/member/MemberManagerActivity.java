/*
 * Lists the members of the selected house and lets the current user either add members or leave
 * the house, depending on their role. initData builds the adapter, fills it from the locally
 * cached member list on a background thread, and asks EvtenorHomeClient to query users, while
 * pull-to-refresh asks for all users instead. Replies arrive through
 * onSmartHomeServiceDataCallback, which reloads the cache-backed list after successful list, add
 * and update replies. Each cache load works out the current user's role, their own membership
 * entry and an admin entry; these decide the bottom button's label and what clickBtn does.
 */
package com.solrolor.home.ui.activity.member;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class MemberManagerActivity extends BaseRefreshActivity {

    private List<UserInfo> users;
    private BaseQuickAdapter<UserInfo,BaseViewHolder> baseQuickAdapter;
    private SimpleDateFormat sdf;
    /**
     * Role of the current user in the selected house, using the same values convert labels: 1
     * admin, 2 member, 3 temporary admin, 4 temporary member.
     */
    private Integer userType;
    /**
     * Both entries are captured by getLocalData and passed to deleteUser when leaving the house;
     * the exit dialog does nothing while either is null.
     */
    private UserInfo adminUser = null;
    private UserInfo deleteUser = null;
    /**
     * Set just before the user's own exit request, so the next deleteMember reply is handled as
     * that request's result rather than as someone else's removal.
     */
    private Boolean isMySelf;

    @Override
    protected boolean setEnableRefresh() {
        return true;
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    public String setTitle() {
        return getString(R.string.member_manager);
    }

    @Override
    protected void initData() {
        // Starts as a temporary member, so clickBtn shows the exit dialog until the cache has been
        // read.
        userType = 4;
        isMySelf = false;
        users = new ArrayList<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        initAdapter();
        getLocalData();
        EvtenorHomeClient.getInstance().queryUser();
    }

    private void getLocalData() {
        // The cache is read off the main thread; every view change is posted back to the UI thread
        // below.
        ThreadPoolManager.getInstance().execute(()->{
            List<UserInfo> userInfoList = SPUtils.getInstance().getMemberList();
            if (userInfoList == null){
                return;
            }
            for (UserInfo userInfo:userInfoList){
                // Matches the current user within the currently selected house; the first match
                // fixes userType and the entry deleted on exit.
                if (userInfo.getHouseId() == SPUtils.getInstance().getSelectHouseId() && userInfo.getUser() != null && userInfo.getUser().getUserId() == SPUtils.getInstance().getUserId()){
                    userType = userInfo.getType();
                    deleteUser = userInfo;
                    break;
                }
            }

            for (UserInfo userInfo:userInfoList){
                // Takes the first entry of type 1 in the cached list as the admin passed along
                // with the exit request.
                if (userInfo.getType() == 1){
                    adminUser =  userInfo;
                    break;
                }
            }

            // Ascending type puts admins (1) first, then members (2), temporary admins (3) and
            // temporary members (4); for example types [4, 1, 2] become [1, 2, 4].
            userInfoList.sort((user1,user2)->Integer.compare(user1.getType(), user2.getType()));
            post(()->{
                // The adapter is null once onDestroy has run, so a load that finishes after the
                // screen closed changes nothing.
                if (baseQuickAdapter == null){
                    return;
                }
                baseQuickAdapter.setList(userInfoList);
                if (userType == 1){
                    btn.setText(getString(R.string.member_add));
                }
                else {
                    btn.setText(getString(R.string.member_exit_home));
                }
            });
        });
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
                // The signed-in user's own row is drawn in orange, every other row in black.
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
                    // read as epoch milliseconds by the Date constructor.
                    dateText.setText(sdf.format(new Date(userInfo.getExpireTime())));
                }
                else if (typeVal ==4){
                    value = getString(R.string.temp_member);
                    dateText.setText(sdf.format(new Date(userInfo.getExpireTime())));
                }
                else {
                    // Any other type gets an empty label and leaves the date text as it is.
                    value = "";
                }
                type.setText(value);
            }
        }).setOnItemClickListener((adapter,view,position)->{
            Intent intent = new Intent(this,UserEditActivity.class);
            // Hands the tapped member to UserEditActivity under the UserMember extra.
            intent.putExtra("UserMember",users.get(position));
            startActivity(intent);
        });
        recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    protected void onRefreshView() {
        // Only a successful houseMemberList, addMember or updateMember reply redraws the list;
        // this call just sends the request.
        EvtenorHomeClient.getInstance().queryAllUser();
    }

    @Override
    protected void onLoadMoreView() {
    }

    @Override
    protected boolean showBottomBtn() {
        // Shows the bottom button exactly when the base class would hide it.
        return !super.showBottomBtn();
    }

    @Override
    protected void clickBtn() {
        Timber.e("userType:%s",String.valueOf(userType));
        // Admins go on to add members; every other role can only leave the house.
        if (userType == 1){
            startActivity(UserMemberActivity.class);
        }
        else {
            showExitHomeDialog();
        }
    }

    private void showExitHomeDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.member_exit_home))
                .setMessage(getString(R.string.member_exit_home_content))
                .setListener((dialog)-> {
                    if (adminUser == null || deleteUser == null){
                        return;
                    }
                    showDialog();
                    // Marks the coming deleteMember reply as belonging to this user's own exit.
                    isMySelf = true;
                    EvtenorHomeClient.getInstance().deleteUser(deleteUser,adminUser);
                })
                .show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // A successful list, add or update reply reloads the list from the cache; failed replies
        // are ignored here.
        if (("houseMemberList".equals(api) || "addMember".equals(api) || "updateMember".equals(api)) && code == 1){
            getLocalData();
        }
        else if ("deleteMember".equals(api)){
            // Only the user's own exit reports its result and, on code 1, closes this screen; a
            // deletion of someone else just reloads the list, whatever its code.
            if (isMySelf){
                isMySelf = false;
                hideDialog();
                WUtils.dealWithCode(this,api,clientId,code,getString(R.string.exit_success),msg);
                if (code == 1){
                    finish();
                }
            }
            else {
                getLocalData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter here is what stops a pending getLocalData post from touching the
        // views.
        users = null;
        baseQuickAdapter =null;
        sdf =null;
        userType = null;
        isMySelf = null;
    }

}
