/*
 * Shows one household member's details in a four-row list and lets a super admin change that
 * member's role and expiry, save the change, or delete the member; for a type 1 member the bottom
 * button opens MemberSelectActivity instead. initData reads the UserInfo extra and builds the
 * rows. getData then fills the name, house and edit flags on a pool thread, and posts back to set
 * the role and expiry texts. The role and expiry pickers change userInfo's type and the pending
 * setExpireTime in place. clickSave sends both through EvtenorHomeClient, and the service callback
 * closes the screen when it gets a success code of 1.
 */
package com.solrolor.home.ui.activity.member;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;

import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.mqtt.ThreadPoolManager;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseRefreshActivity;
import com.solrolor.home.model.menu.MemberMenu;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.menu.TypeMenu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.adapter.MultipleItemQuickAdapter;
import com.solrolor.home.ui.dialog.ExpiredDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.ui.popup.ListUserTypePopup;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.utils.WUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class UserEditActivity extends BaseRefreshActivity {

    private SimpleDateFormat simpleDateFormat;
    /**
     * Set to true only in clickSave; update replies are ignored until then, so only an update this
     * screen started can close it.
     */
    private Boolean isMySelf;
    /**
     * Pending expiry in epoch milliseconds, sent with updateUser. It is 0 at start and is reset to
     * 0 when the permanent member role is picked.
     */
    private Long setExpireTime;
    private List<String> timeList;

    private MultipleItemQuickAdapter multipleItemQuickAdapter;
    /**
     * Rows in fixed order: 0 name, 1 house, 2 role, 3 expiry. The click handler, clickRole,
     * clickTime and getMemberRole all index by these positions.
     */
    private List<QuickMultipleEntity> settingData;
    private UserInfo userInfo;

    @Override
    protected void initData() {
        // Without the member extra nothing can be shown or edited, so the screen closes before any
        // field is set up.
        userInfo = getParcelable("UserMember");
        if (userInfo == null) {
            finish();
            return;
        }

        smartRefreshLayout.setPadding(0, 0,0,0);

        simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        isMySelf = false;
        setExpireTime = 0L;
        initAdapter();

        // Labels shown by ExpiredDialog; clickTime turns the picked index into a duration.
        timeList = Arrays.asList(getResources().getStringArray(R.array.strs_usertime));

        getData();

        // For a type 1 member the bottom button leads to picking another member (see clickBtn)
        // rather than to deletion.
        if (userInfo.getType() == 1) {
            btn.setText(getString(R.string.member_administrator_transfer));
        } else {
            btn.setText(getString(R.string.member_delete));
        }

        // Save appears only for a super admin editing a member whose type is not 1, the same
        // condition that makes rows 2 and 3 clickable.
        if (GatewayManager.getInstance().hasSuperAdminPermission() && userInfo.getType() != 1) {
            setTopRightButton(getString(R.string.common_save), this::clickSave);
        }
    }

    private void clickSave() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.member_update))
                .setMessage(getString(R.string.member_update_content))
                .setListener(dialog -> {
                    showDialog();

                    // Marks the coming updateMember reply as this screen's own.
                    isMySelf = true;
                    // userInfo already carries any type chosen in clickRole; setExpireTime carries
                    // the chosen expiry.
                    EvtenorHomeClient.getInstance().updateUser(userInfo, setExpireTime);
                }).show();
    }

    @Override
    protected void clickBtn() {
        if (userInfo.getType() == 1) {
            startActivity(MemberSelectActivity.class);
        } else {
            deleteMember();
        }
    }

    private void deleteMember() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.member_delete))
                .setMessage(getString(R.string.member_delete_content))
                .setListener(dialog -> {
                    showDialog();
                    // The member to remove is sent together with the current user name and the
                    // stored user id.
                    EvtenorHomeClient.getInstance().deleteUser(userInfo, EvtenorHomeClient.getInstance().getUserName(), SPUtils.getInstance().getUserId());
                }).show();
    }

    @Override
    protected boolean showBottomBtn() {
        // Super admins always see the bottom button; for everyone else the base class decides.
        if (GatewayManager.getInstance().hasSuperAdminPermission()) {
            return true;
        }
        return super.showBottomBtn();
    }

    @Override
    protected boolean setEnableLoadMore() {
        return false;
    }

    @Override
    protected boolean setEnableRefresh() {
        return false;
    }

    private void initAdapter() {
        settingData = new ArrayList<>();
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT, new MemberMenu(getString(R.string.member_name))));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.home_name))));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.member_type))));
        settingData.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.member_time_expired_edit))));

        multipleItemQuickAdapter = new MultipleItemQuickAdapter(settingData);
        multipleItemQuickAdapter.setType(1);
        multipleItemQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only the role row (2) and the expiry row (3) react to clicks, and only under the
            // same permission condition as save.
            if (GatewayManager.getInstance().hasSuperAdminPermission() && userInfo.getType() != 1) {
                if (position == 2) {
                    clickRole(view);
                } else if (position == 3) {
                    clickTime();
                }
            }
        });
        recyclerView.setAdapter(multipleItemQuickAdapter);
    }

    private void clickRole(View view) {
        List<TypeMenu> data = new ArrayList<>();
        data.add(new TypeMenu(getString(R.string.member), R.drawable.member_selection, R.drawable.member_unselected));
        data.add(new TypeMenu(getString(R.string.temp_admin), R.drawable.experience_selection, R.drawable.experience_unselected));
        data.add(new TypeMenu(getString(R.string.temp_member), R.drawable.temporary_selection, R.drawable.temporary_unselected));

        // Preselects the current role: type 2 marks index 0, type 3 index 1, type 4 index 2. Any
        // other type leaves nothing selected.
        if (userInfo.getType() == 2) {
            data.get(0).isSelect = true;
        } else if (userInfo.getType() == 3) {
            data.get(1).isSelect = true;
        } else if (userInfo.getType() == 4) {
            data.get(2).isSelect = true;
        }

        new ListUserTypePopup.Builder(this).setList(data)
                .setListener((popupWindow, position, menu) -> {
                    Timber.e("position:%d", position);
                    // Picking the permanent member role clears the expiry to 0 and shows the
                    // forever label on row 3.
                    if (position == 0) {
                        setExpireTime = 0L;
                        userInfo.setType(2);
                        settingData.get(2).getMenu().content = getString(R.string.member);
                        settingData.get(3).getMenu().content = getString(R.string.forever);
                    } else if (position == 1) {
                        userInfo.setType(3);
                        settingData.get(2).getMenu().content = getString(R.string.temp_admin);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        // A temporary role starts with an expiry one hour from now; picking it at
                        // 10:00 gives 11:00, and clickTime can then replace that value.
                        setExpireTime = new Date().getTime() + 1000 * 60 * 60;
                        settingData.get(3).getMenu().content = simpleDateFormat.format(new Date(setExpireTime));
                    } else if (position == 2) {
                        userInfo.setType(4);
                        settingData.get(2).getMenu().content = getString(R.string.temp_member);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                        setExpireTime = new Date().getTime() + 1000 * 60 * 60;
                        settingData.get(3).getMenu().content = simpleDateFormat.format(new Date(setExpireTime));
                    }
                    // Both the role and expiry rows changed, so the whole list is refreshed.
                    multipleItemQuickAdapter.notifyDataSetChanged();
                }).showAtSpecifyLocation(view);
    }

    private void clickTime() {
        // Type 2 has no expiry to choose, so the dialog does not open for it.
        if (userInfo.getType() != 2) {
            new ExpiredDialog.Builder(this)
                    .setData(timeList)
                    .setListener(position -> {
                        Timber.e("position:%d", position);
                        // Indices 0 and 1 give 1 and 2 hours from now.
                        if (position < 2) {
                            setExpireTime = new Date().getTime() + 1000 * 60 * 60 * (position + 1);
                        } else if (position == 17) {
                            // Index 17 gives 30 days. The long literal is needed here because 30
                            // days in milliseconds, 2,592,000,000, is larger than the int range.
                            setExpireTime = new Date().getTime() + 1000L * 60 * 60 * 24 * 30;
                        } else {
                            // Other indices give position minus 1 days: index 2 gives 1 day and
                            // index 16 gives 15 days.
                            setExpireTime = new Date().getTime() + 1000L * 60 * 60 * 24 * (position - 1);
                        }
                        settingData.get(3).getMenu().content = simpleDateFormat.format(new Date((setExpireTime)));
                        // Only the expiry row changed, so only row 3 is redrawn.
                        multipleItemQuickAdapter.notifyItemChanged(3);
                    }).show();
        }
    }

    private void getData() {
        // Local copies let the background task keep using the same list and member even if
        // onDestroy clears the fields meanwhile.
        final List<QuickMultipleEntity> settingData = this.settingData;
        final UserInfo userInfo = this.userInfo;
        ThreadPoolManager.getInstance().execute(() -> {
            MemberMenu memberMenu = settingData.get(0).getMemberMenu();
            // An empty nickname is shown as an empty string; the username always goes into the
            // value.
            if (!TextUtils.isEmpty(userInfo.getUser().getNickName())) {
                memberMenu.content = userInfo.getUser().getNickName();
            } else {
                memberMenu.content = "";
            }
            memberMenu.value = userInfo.getUser().getUsername();

            List<HouseInfo> houseInfoList = SPUtils.getInstance().getHouseList();
            if (houseInfoList != null) {
                for (HouseInfo houseInfo : houseInfoList) {
                    // The house is matched by id. If the stored list is null or no id matches, row
                    // 1 keeps its current content.
                    if (userInfo.getHouseId() == houseInfo.getHouseId()) {
                        settingData.get(1).getMenu().content = houseInfo.getName();
                        break;
                    }
                }
            }

            // Flags rows 2 and 3 under the same condition that enables their clicks.
            if (GatewayManager.getInstance().hasSuperAdminPermission() && userInfo.getType() != 1) {
                settingData.get(2).getMenu().isSelect = true;
                settingData.get(3).getMenu().isSelect = true;
            }


            // Role text and refresh run through post after the background work. The null check
            // stops this once onDestroy has cleared the adapter.
            post(() -> {
                if (multipleItemQuickAdapter == null) {
                    return;
                }
                getMemberRole(userInfo.getType());
                multipleItemQuickAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Fills row 2 with the role label. Row 3 gets the forever label for types 1 and 2, or the
     * member's stored expiry as yyyy-MM-dd HH:mm for types 3 and 4. Any other type leaves both
     * rows unchanged.
     */
    private void getMemberRole(int type) {
        switch (type) {
            case 1:
                settingData.get(2).getMenu().content = getString(R.string.admin);
                settingData.get(3).getMenu().content = getString(R.string.forever);
                break;
            case 2:
                settingData.get(2).getMenu().content = getString(R.string.member);
                settingData.get(3).getMenu().content = getString(R.string.forever);
                break;
            case 3:
                settingData.get(2).getMenu().content = getString(R.string.temp_admin);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                settingData.get(3).getMenu().content = simpleDateFormat.format(new Date(userInfo.getExpireTime()));
                break;
            case 4:
                settingData.get(2).getMenu().content = getString(R.string.temp_member);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                settingData.get(3).getMenu().content = simpleDateFormat2.format(new Date(userInfo.getExpireTime()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public String setTitle() {
        return getString(R.string.member_edit);
    }

    @Override
    protected void onLoadMoreView() {

    }

    @Override
    protected void onRefreshView() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // dealWithCode runs for every delete reply, but the screen closes only for this client's
        // own request with code 1.
        if ("deleteMember".equals(api)) {
            WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_delete_success), msg);
            if (WUtils.isSelfOpt(clientId) && code  == 1) {
                finish();
            }
        } else if ("updateMember".equals(api)) {
            // An update reply is acted on only after clickSave has run here; code 1 then closes
            // the screen.
            if (isMySelf) {
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
                if (code == 1) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        simpleDateFormat = null;
        isMySelf = null;
        setExpireTime = null;
        timeList = null;

        multipleItemQuickAdapter = null;
        settingData = null;
        userInfo = null;
    }
}
