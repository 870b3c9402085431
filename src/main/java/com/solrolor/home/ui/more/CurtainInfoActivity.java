/*
 * Builds and handles the settings list for a curtain device on top of MoreActivity's property
 * list. initPropertyData derives a variant number from the device type code and the first letter
 * of its icon type. That number decides which rows are added and how setPropertyAdapter maps a
 * tapped row index to an action. Each action either opens another screen or, after a confirm or
 * menu dialog, sends a command through the EvtenorHomeClient singleton and raises isMyOpt. The
 * svrDevAttributeSet callback then hides the wait dialog, reports the result only when isMyOpt was
 * set, and refreshes the stored params and the style row.
 */
package com.solrolor.home.ui.more;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.Menu;
import com.solrolor.home.model.multiple.QuickMultipleEntity;
import com.solrolor.home.ui.activity.curtain.CurtainGuideActivity;
import com.solrolor.home.ui.activity.curtain.CurtainGuideNewActivity;
import com.solrolor.home.ui.activity.curtain.CurtainLimitActivity;
import com.solrolor.home.ui.dialog.MenuDialog;
import com.solrolor.home.ui.dialog.MessageDialog;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * @Description 窗帘的设置
 */
public class CurtainInfoActivity extends MoreActivity {

    /**
     * Variant number from 0 to 6, set in initPropertyData. Every click handler, getPositionByAI
     * and the callback branch on it, so a variant's row layout and its index mapping must change
     * together.
     */
    private Integer type;
    /**
     * Set to true just before this screen sends a command, so the next svrDevAttributeSet callback
     * shows a result message only for this screen's own change. The callback resets it.
     */
    private Boolean isMyOpt;

    // 是否显示属性 窗帘
    @Override
    protected boolean showPropertyView() {
        // Inverts whatever the base class decides, so curtains show the property view exactly when
        // the base would hide it.
        return !super.showPropertyView();
    }

    @Override
    protected void initPropertyData() {
        // Clearing the list and resetting both fields first lets the method run again without
        // leftover rows or a stale variant.
        propertyList.clear();
        isMyOpt = false;
        type = 0;
        // Type codes are matched exactly, while the icon type's first letter is compared after
        // lowercasing. For example, type 0109 with icon type "B2" becomes "b2" and yields 3. A
        // 0109 device with an empty icon type or another first letter stays at 0, as does any
        // unlisted type code, and gets the default four-row layout.
        if (mDevice.getDevType().equals("0108") && !TextUtils.isEmpty(mDevice.getDevIconType()) && mDevice.getDevIconType().toLowerCase().startsWith("a")) {
            type = 1;
        } else if (mDevice.getDevType().equals("0109")) {
            if (!TextUtils.isEmpty(mDevice.getDevIconType())) {
                String icon = mDevice.getDevIconType().toLowerCase();
                if (icon.startsWith("a")) {
                    type = 2;//一开一拉
                } else if (icon.startsWith("b")) {
                    type = 3;//双开一拉,新设置
                } else if (icon.startsWith("c")) {
                    type = 4;//双开双拉
                }
            }
        } else if (mDevice.getDevType().equals("0118")) {
            type = 5;//罗马杆类型
        } else if (mDevice.getDevType().equals("0147")) {
            type = 6;//珠帘
        }
        Timber.e("type:%d", type);
        // 条目类型：2 为菜单项，1 为带内容的条目
        if (type == 1 || type == 2) {
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_reverse), true)));
        } else if (type == 3) {
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_reverse), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_distance_guard), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_clear_distance_record), true)));
        } else if (type == 4) {
            // The style row carries its current value as text derived from the device params. The
            // callback rewrites this text at index 0 after params change.
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_style), ValueUtils.getCurtainStyle(this, mDevice.getParams()), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_limit), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_limit_delete), true)));
        } else if (type == 6) {
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_style), ValueUtils.getBeadCurtainStyle(this, mDevice.getParams()), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_reverse), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_limit), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_limit_delete), true)));
        } else {
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_style), ValueUtils.getCurtainStyle(this, mDevice.getParams()), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_reverse), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_distance_guard), true)));
            propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TXT_TXT, new Menu(getString(R.string.curtain_clear_distance_record), true)));
        }
        // The AI help row is always added last. Its index in each variant is what getPositionByAI
        // returns: 1, 3 or 4.
        propertyList.add(new QuickMultipleEntity(QuickMultipleEntity.TWE_LINE_TXT_TXT_IMG, new Menu(getString(R.string.ai_help), 0, getString(R.string.ai_help_content))));
        updateProperty();
    }

    private void updateProperty() {
        // Hands the list and the AI row index to WUtils. The callback calls this again after the
        // params change.
        WUtils.updateProperty(mDevice, propertyList, getPositionByAI());
    }

    /**
     * Index of the AI row, counted from the rows added before it: variants 1 and 2 have one row
     * before it, 3 and 4 have three, and 0, 5 and 6 have four. Adding or removing a row in
     * initPropertyData requires changing this as well.
     */
    private int getPositionByAI() {
        if (type == 1 || type == 2) {
            return 1;
        } else if (type == 3 || type == 4) {
            return 3;
        }
        return 4;
    }

    @Override
    protected void setPropertyAdapter() {
        // Positions are list indexes, so each branch must agree with the order of rows that
        // initPropertyData adds for the same variant.
        propertyAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {

            // Variants 0 and 5 build the same rows, so they share one handler.
            if (type == 0 || type == 5) {
                clickTypeZero(position);
            } else if (type == 1) {
                if (position == 0) {
                    // Only variant 1 uses the module reverse command, which carries a port.
                    // Variant 2 sends the plain reverse command.
                    showCurtainModuleReverse();
                } else if (position == 1) {
                    WUtils.clickAIHelp(this, mDevice, propertyList, 1);
                }

            } else if (type == 2) {
                if (position == 0) {
                    showCurtainReverse();
                } else if (position == 1) {
                    WUtils.clickAIHelp(this, mDevice, propertyList, 1);
                }
            } else if (type == 3) {
                clickTypeThree(position);
            } else if (type == 4) {
                clickTypeFour(position);
            } else if (type == 6) {
                clickTypeSix(position);
            }
        });
    }

    /**
     * 双开双拉（4）
     * 0：窗帘样式
     * 1：窗帘限位
     * 2：删除限位
     * 3：AI
     */
    private void clickTypeFour(int position) {
        switch (position) {
            case 0:
                showStyleOfCurtain();
                break;
            case 1:
                toLimit();
                break;
            case 2:
                showDeleteLimitDialog();
                break;
            case 3:
                // Index 3 is passed to WUtils as the AI row position, matching getPositionByAI for
                // this variant.
                WUtils.clickAIHelp(this, mDevice, propertyList, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 双开一拉（3）
     * 0：反转轨道
     * 1：防误碰
     * 2：清除行程
     * 3：AI
     */
    private void clickTypeThree(int position) {
        switch (position) {
            case 0:
                showCurtainReverse();
                break;
            case 1:
                toGuard();
                break;
            case 2:
                showClearStroke();
                break;
            case 3:
                WUtils.clickAIHelp(this, mDevice, propertyList, 3);
                break;
            default:
                break;
        }
    }

    /**
     * 珠帘（6）
     * 0：窗帘样式
     * 1：反转轨道
     * 2：窗帘限位
     * 3：删除限位
     * 4：AI
     */
    private void clickTypeSix(int position) {
        switch (position) {
            case 0:
                showStyleOfBeadCurtain();
                break;
            case 1:
                showCurtainReverse();
                break;
            case 2:
                toLimit();
                break;
            case 3:
                showDeleteLimitDialog();
                break;
            case 4:
                WUtils.clickAIHelp(this, mDevice, propertyList, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the limit screen with the device parcelable under the key "device". No result is
     * awaited here.
     */
    private void toLimit() {
        Intent intent = new Intent(this, CurtainLimitActivity.class);
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    /**
     * Row order for variants 0 and 5: style, reverse, guard, clear record, then AI help at index
     * 4.
     */
    private void clickTypeZero(int position) {
        switch (position) {
            case 0:
                showStyleOfCurtain();
                break;
            case 1:
                showCurtainReverse();
                break;
            case 2:
                toGuard();
                break;
            case 3:
                showClearStroke();
                break;
            case 4:
                WUtils.clickAIHelp(this, mDevice, propertyList, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Variant 3 opens CurtainGuideNewActivity. Variants 0 and 5, the only others that reach here,
     * open CurtainGuideActivity. Both receive the device under the key "device".
     */
    private void toGuard() {
        Intent intent;
        if (type == 3) {
            intent = new Intent(this, CurtainGuideNewActivity.class);
        } else {
            intent = new Intent(this, CurtainGuideActivity.class);
        }
        intent.putExtra("device", mDevice);
        startActivity(intent);
    }

    private void showStyleOfCurtain() {
        // Menu positions map to commands in the order double, left, right, so the resource array
        // must list its entries in that order. A position past 2 still raises the flag and shows
        // the wait dialog but sends no command.
        List<String> menuList = Arrays.asList(getResources().getStringArray(R.array.curtain_style));
        new MenuDialog.Builder(this)
                .setList(menuList)
                .setListener((dialog, position, string) -> {
                    // The flag and the wait dialog come before the send so the callback can
                    // recognise and close this request.
                    isMyOpt = true;
                    showDialog();
                    if (position == 0) {
                        EvtenorHomeClient.getInstance().setCurtainStyleDouble(mDevice.getDevId());
                    } else if (position == 1) {
                        EvtenorHomeClient.getInstance().setCurtainStyleLeft(mDevice.getDevId());
                    } else if (position == 2) {
                        EvtenorHomeClient.getInstance().setCurtainStyleRight(mDevice.getDevId());
                    }
                }).show();
    }

    /**
     * 清除行程
     */
    private void showClearStroke() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_clear_distance_record_title))
                .setMessage(getString(R.string.curtain_clear_distance_record_content))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().clearCurtainDistance(mDevice.getDevId());
                }).show();
    }

    /**
     * 窗帘反转
     */
    private void showCurtainModuleReverse() {
        // Same dialog as showCurtainReverse, but it sends setCurtainModuleReserve with the device
        // port. Only variant 1 uses it.
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_reverse))
                .setMessage(getString(R.string.curtain_reverse_content))
                .setConfirm(getString(R.string.curtain_reversing))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {
                    isMyOpt = true;
                    showDialog();
                    // 分路号为空时默认传 01
                    String port = mDevice.getDevPort();
                    if (TextUtils.isEmpty(port)) {
                        port = "01";
                    }
                    EvtenorHomeClient.getInstance().setCurtainModuleReserve(mDevice.getDevId(), port);
                }).show();
    }

    /**
     * 窗帘反转
     */
    private void showCurtainReverse() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_reverse))
                .setMessage(getString(R.string.curtain_reverse_content))
                .setConfirm(getString(R.string.curtain_reversing))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().setCurtainReserve(mDevice.getDevId());
                }).show();
    }

    /**
     * 删除限位
     */
    private void showDeleteLimitDialog() {
        new MessageDialog.Builder(this)
                .setTitle(getString(R.string.curtain_limit_delete_title))
                .setMessage(getString(R.string.curtain_limit_delete_content))
                .setConfirmColor(getColor(R.color.edit_color))
                .setListener(dialog -> {
                    isMyOpt = true;
                    showDialog();
                    EvtenorHomeClient.getInstance().deleteCurtainDistance(mDevice.getDevId());
                }).show();
    }

    /**
     * 珠帘样式
     */
    private void showStyleOfBeadCurtain() {
        // Bead curtains use a separate array whose position 0 is vertical, which shifts double,
        // left and right to positions 1, 2 and 3.
        List<String> menuList = Arrays.asList(getResources().getStringArray(R.array.curtain_bead_style));
        new MenuDialog.Builder(this)
                .setList(menuList)
                .setListener((dialog, position, string) -> {
                    isMyOpt = true;
                    showDialog();
                    if (position == 0) {
                        EvtenorHomeClient.getInstance().setCurtainStyleVertical(mDevice.getDevId());
                    } else if (position == 1) {
                        EvtenorHomeClient.getInstance().setCurtainStyleDouble(mDevice.getDevId());
                    } else if (position == 2) {
                        EvtenorHomeClient.getInstance().setCurtainStyleLeft(mDevice.getDevId());
                    } else if (position == 3) {
                        EvtenorHomeClient.getInstance().setCurtainStyleRight(mDevice.getDevId());
                    }
                }).show();
    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The base handler runs first for every API; this screen acts only on svrDevAttributeSet.
        super.onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
        if ("svrDevAttributeSet".equals(api)) {
            // The wait dialog is hidden for every svrDevAttributeSet reply, including ones from
            // other clients' changes. The result message is shown only for this screen's own
            // requests.
            hideDialog();
            if (isMyOpt) {
                isMyOpt = false;
                WUtils.dealWithCode(this, api, clientId, code, getString(R.string.common_modify_success), msg);
            }
            // On success the payload is applied only if it parses to a JSON object for this same
            // device id. Arrays, other devices and null params are ignored, and parse errors are
            // printed rather than thrown.
            if (code == 1) {
                try {
                    Object object = JSON.parse(data);
                    if (object != null && object instanceof JSONObject) {
                        DeviceInfo info = JSON.parseObject(data, DeviceInfo.class);
                        if (info != null && info.getDevId() != null && mDevice.getDevId().equals(info.getDevId())) {
                            if (info.getParams() != null) {
                                // Stores the new params on the shared device object, so later
                                // style lookups and WUtils.updateProperty see them.
                                mDevice.setParams(info.getParams());
                                // Variants 0, 4, 5 and 6 have the style row at index 0, so its
                                // displayed value is refreshed from the new params.
                                if (type == 6) {
                                    propertyList.get(0).getMenu().content = ValueUtils.getBeadCurtainStyle(this, info.getParams());
                                } else if (type == 0 || type == 4 || type == 5) {
                                    propertyList.get(0).getMenu().content = ValueUtils.getCurtainStyle(this, info.getParams());
                                }
                                updateProperty();
                                // A full refresh is used because both the style row and whatever
                                // WUtils changed may differ.
                                propertyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are cleared after the base teardown has run.
        type = null;
        isMyOpt = null;
    }
}
