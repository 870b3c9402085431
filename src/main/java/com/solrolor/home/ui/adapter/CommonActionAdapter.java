/*
 * Binds rows of one shared item layout for several automation and scene editing lists, reading
 * each item according to renderMode, which setType sets. convert casts the item to the class that
 * mode expects. Device-backed entries are looked up in deviceInfos and handed to per-kind helpers
 * for music devices, TV keys, scene panels and generic status descriptions. Other entries go to
 * scene, security, message, AI, timing or trigger helpers, which fill the icon, name, room and
 * action views. The lookup lists, maps, timing, trigger and the mode-3 device are plain fields
 * read at bind time, so callers must set them before rows are bound, and later changes only show
 * in rows bound afterwards.
 */
package com.solrolor.home.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.Trigger;
import com.evtenor.sdk.entity.ac.TVSet;
import com.evtenor.sdk.entity.automation.ThenControlInfo;
import com.evtenor.sdk.entity.automation.TimingInfo;
import com.evtenor.sdk.entity.device.DeviceCmd;
import com.evtenor.sdk.entity.device.DeviceCondition;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneKey;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.entity.scene.Spirit;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.R;
import com.solrolor.home.model.device.DeviceAction;
import com.solrolor.home.model.menu.DeviceCmdMenu;
import com.solrolor.home.model.menu.DeviceMenu;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.StringUtils;
import com.solrolor.home.utils.WUtils;

import java.util.List;
import java.util.Map;

/**
 * Generic over the item type because each render mode binds a different class; DraggableModule
 * turns on the library's drag support for reordering rows.
 */
public class CommonActionAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements
        DraggableModule {
    /**
     * Modes 5 to 8 are also handled in convert: 5 binds DeviceCmdMenu, 6 binds DeviceCmd, 7 binds
     * DeviceMenu, and 8 binds ThenControlInfo like 1 with a different background; the default 0
     * matches no branch and leaves rows unbound.
     */
    private int renderMode; //1：定时任务编辑中的then条件  2定时任务when条件  3场景动作编辑中的动作   4场景条件编辑中的条件
    /**
     * Source for resolving device ids in every mode except 3 and 7; a row whose device is not
     * found here gets no device name, room or status text.
     */
    private List<DeviceInfo> deviceInfos;
    private List<SceneInfo> sceneInfos;
    /**
     * Fallback content for mode 4 rows whose condition device is not in deviceInfos; read only
     * when non-null.
     */
    private Trigger trigger;
    /**
     * Fallback content for mode 2 rows whose condition device is not in deviceInfos; read only
     * when non-null.
     */
    private TimingInfo timing;
    /**
     * In mode 3 every row shows this device's icon, name and room, and only the action text comes
     * from the item.
     */
    private DeviceInfo deviceInfo;
    /**
     * Keyed by device id; each list holds that device's named buttons, matched by button number in
     * updateTVKey for key codes below 128.
     */
    private Map<String, List<TVSet>> tvMap;
    /**
     * Indexed by key code minus 128 for custom TV keys in updateTVKey.
     */
    private List<String> tvShowList;
    /**
     * Searched in updateSecurityMode by comparing each security id, converted to a string, with
     * the row's id.
     */
    private List<Security> securityList;

    public void setTvMap(Map<String, List<TVSet>> tvMap) {
        this.tvMap = tvMap;
    }

    public void setTvShowList(List<String> tvShowList) {
        this.tvShowList = tvShowList;
    }

    /**
     * Every row inflates item_scene_action, and rows animate in with an alpha fade.
     */
    public CommonActionAdapter(List<T> list) {
        super(R.layout.item_scene_action, list);
        setAnimationEnable(true);
        setAnimationWithDefault(AnimationType.AlphaIn);
    }

    /**
     * Called by the library for each row it binds; the item is cast without a check, so the list
     * must hold the class the current renderMode expects, or a ClassCastException is thrown.
     */
    @Override
    protected void convert(BaseViewHolder helper, T item) {
        AppCompatImageView ivIcon = helper.getView(R.id.iv);
        AppCompatImageView ivRight = helper.getView(R.id.right);
        AppCompatTextView tvName = helper.getView(R.id.name);
        AppCompatTextView tvRoom = helper.getView(R.id.room);
        AppCompatTextView tvActionInfo = helper.getView(R.id.action);
        AppCompatTextView tvSleep = helper.getView(R.id.sleep);
        AppCompatTextView tvCount = helper.getView(R.id.count);
        ConstraintLayout layoutConstraint = helper.getView(R.id.constraint);


        // Modes 1 and 8 share the ThenControlInfo path; only mode 8 swaps the row background.
        if (renderMode == 1 || renderMode == 8) {
            if (renderMode == 8) {
                layoutConstraint.setBackgroundResource(R.drawable.click_white_rect);
            }
            ThenControlInfo info = (ThenControlInfo) item;
            if (info != null) {
                showSleep(info.getSleep(), tvSleep);
                //根据配置类型进行设置图标和文字  "1":"设备控制", "2":"场景联动", "3":"设备条件(只存在设备控制动作中)", "4":"布撤防", "5":"app通知", "6": "ai锁报警", "7": "ai报警"
                String type = info.getType();
                // With a null type only the delay text from showSleep is set.
                if (type != null) {
                    switch (type) {
                        case "1":
                        case "3":
                            // Types 1 and 3 both resolve a device; music devices get music wording
                            // with an empty song name, and all others go through updateDevice.
                            DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, info.getDevId());
                            if (mDevice != null) {
                                if ("0603".equals(mDevice.getDevType())) {
                                    updateMusic(mDevice, info.getDevStatus(), "", ivIcon, tvName, tvRoom, tvActionInfo);
                                    // The break leaves the switch at once, so updateDevice is not
                                    // also run for music devices.
                                    break;
                                } else if ("0614".equals(mDevice.getDevType())) {
                                    updateMusicZigbee(mDevice, info.getDevStatus(), "", ivIcon, tvName, tvRoom, tvActionInfo);
                                    break;
                                } else {
                                    updateDevice(mDevice, info.getDevStatus(), ivIcon, tvName, tvRoom, tvActionInfo);
                                }
                            }
                            break;
                        case "2":
                            try {
                                // Integer.parseInt throws NumberFormatException for a null or
                                // non-numeric scene id; it is caught, so the row shows only its
                                // delay text.
                                updateScene(Integer.parseInt(info.getScenesId()), ivIcon, tvName, tvRoom, tvActionInfo);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "4":
                            String mode = info.getSecurityMode();
                            // Id and mode are passed without empty checks; with a null id and a
                            // non-empty securityList, the NullPointerException from id.equals is
                            // caught inside updateSecurityMode after the icon and action text are
                            // set.
                            updateSecurityMode(info.getSecurityId(), mode, ivIcon, tvName, tvRoom, tvActionInfo);
                            break;
                        case "5":
                            String msg = info.getPushMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                updateMsg(msg, ivIcon, tvName, tvRoom, tvActionInfo);
                            }
                            break;
                        case "6":
                            ivIcon.setImageResource(R.drawable.ai_check);
                            tvRoom.setText("");
                            tvName.setText(getContext().getString(R.string.ai_msg));
                            // The action text changes only when the report has non-empty content.
                            setAIAction(info.getAIReport(), tvActionInfo);
                            break;
                        case "7":
                            ivIcon.setImageResource(R.drawable.ai_check);
                            // When the report names a device, its name and room are shown; if that
                            // device is missing from deviceInfos, those two views are not written.
                            if (info.getAIReport() != null && info.getAIReport().getDevId() != null) {
                                DeviceInfo aiDevice = WUtils.getDeviceById(deviceInfos, info.getAIReport().getDevId());
                                if (aiDevice != null) {
                                    tvRoom.setText(aiDevice.getRoomName());
                                    tvName.setText(aiDevice.getDevName());
                                }
                            } else {
                                tvRoom.setText("");
                                tvName.setText(getContext().getString(R.string.ai_device));
                            }
                            setAIAction(info.getAIReport(), tvActionInfo);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (renderMode == 2) { //定时任务when条件
            // Mode 2 items must be DeviceCondition instances.
            DeviceCondition condition = (DeviceCondition) item;
            if (condition != null) {
                DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, condition.getDevId());
                if (mDevice != null) {
                    updateDevice(mDevice, condition.getDevStatus(), ivIcon, tvName, tvRoom, tvActionInfo);
                } else {
                    // A condition with no known device is shown as the timing rule, if one was
                    // set.
                    if (timing != null) {
                        updateTiming(ivIcon, tvName, tvRoom, tvActionInfo);
                    }
                }
            }
        } else if (renderMode == 3) { //设备动作
            DeviceAction deviceAction = (DeviceAction) item;
            // Rows render only after setDeviceInfo; the item supplies just the description text.
            if (deviceAction != null && getDeviceInfo() != null) {
                layoutConstraint.setBackgroundResource(R.drawable.click_white_rect);
                DeviceInfo deviceInfo = getDeviceInfo();
                // Group ids get a fixed icon, and the room view is made INVISIBLE so it keeps its
                // space; other devices make it VISIBLE again, which recycled rows need.
                if (deviceInfo.getDevId().startsWith("qw_group")) {
                    ivIcon.setImageResource(R.drawable.class_group_skill);
                    tvRoom.setText("");
                    tvRoom.setVisibility(android.view.View.INVISIBLE);
                } else {
                    tvRoom.setText(deviceInfo.getRoomName());
                    tvRoom.setVisibility(android.view.View.VISIBLE);
                    WUtils.glideUriToView(deviceInfo.getIconUrl(), ivIcon);
                }
                tvName.setText(deviceInfo.getDevName());
                tvActionInfo.setText(deviceAction.getDevDescription());
            }
        } else if (renderMode == 4) { //场景联动条件
            // Mode 4 items must be DeviceCondition instances; unlike mode 2, the fallback is the
            // scene trigger.
            DeviceCondition condition = (DeviceCondition) item;
            if (condition != null) {
                DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, condition.getDevId());
                if (mDevice != null) {
                    updateDevice(mDevice, condition.getDevStatus(), ivIcon, tvName, tvRoom, tvActionInfo);
                } else {
                    // A condition with no known device is shown as the time trigger, if one was
                    // set.
                    if (trigger != null) {
                        updateTrigger(ivIcon, tvName, tvRoom, tvActionInfo);
                    }
                }
            }
        } else if (renderMode == 5) { //场景动作
            // Mode 5 wraps a DeviceCmd together with a selection flag.
            DeviceCmdMenu deviceCmd = (DeviceCmdMenu) item;
            if (deviceCmd != null) {
                // The check icon reflects isSelect at bind time, so a change in selection shows
                // only after the caller updates the flag and notifies the adapter.
                ivRight.setImageResource(deviceCmd.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
                setSceneAction(deviceCmd.deviceCmd, tvSleep, tvCount, ivIcon, tvName, tvRoom, tvActionInfo);
            }
        } else if (renderMode == 6) { //场景条件
            // Mode 6 items are bare DeviceCmd objects; a null item is handled inside
            // setSceneAction.
            DeviceCmd deviceCmd = (DeviceCmd) item;
            setSceneAction(deviceCmd, tvSleep, tvCount, ivIcon, tvName, tvRoom, tvActionInfo);
        } else if (renderMode == 7) {   //设备列表
            // deviceMenu.deviceInfo is dereferenced without a check, so every DeviceMenu must
            // carry a device.
            DeviceMenu deviceMenu = (DeviceMenu) item;
            if (deviceMenu != null) {
                WUtils.glideUriToView(deviceMenu.deviceInfo.getIconUrl(), ivIcon);
                tvName.setText(deviceMenu.deviceInfo.getDevName());
                tvRoom.setText(deviceMenu.deviceInfo.getRoomName());
                // The device MAC fills the action slot in this list.
                tvActionInfo.setText(deviceMenu.deviceInfo.getDevMac());
                ivRight.setImageResource(deviceMenu.isSelect ? R.drawable.select : R.drawable.cb_unchecked);
                layoutConstraint.setBackgroundResource(R.drawable.shape_white);
            }
        }
    }

    /**
     * Type codes here differ from ThenControlInfo: "3" is security, "4" a phone message, "100" a
     * web message, "5" the AI message and "6" an AI device.
     */
    private void setSceneAction(DeviceCmd deviceCmd, AppCompatTextView tvSleep, AppCompatTextView tvCount, AppCompatImageView ivIcon, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        if (deviceCmd != null) {
            // The delay and the condition count are set before the type switch, so they show even
            // when the type matches no branch.
            showSleep(deviceCmd.getSleep(), tvSleep);
            //条件个数包含定时间和设备条件
            showConditionCount(deviceCmd, tvCount);
            String type = deviceCmd.getType();
            if ("1".equals(type)) {
                // Type "1" carries a song name, which the music helpers include in their wording.
                DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, deviceCmd.getDevId());
                if (mDevice != null) {
                    if ("0603".equals(mDevice.getDevType())) {
                        updateMusic(mDevice, deviceCmd.getDevStatus(), deviceCmd.getSongName(), ivIcon, tvName, tvRoom, tvActionInfo);

                    } else if ("0614".equals(mDevice.getDevType())) {
                        updateMusicZigbee(mDevice, deviceCmd.getDevStatus(), deviceCmd.getSongName(), ivIcon, tvName, tvRoom, tvActionInfo);
                    } else {
                        updateDevice(mDevice, deviceCmd.getDevStatus(), ivIcon, tvName, tvRoom, tvActionInfo);
                    }
                }
            } else if ("2".equals(type)) {
                // Type "2" goes straight to updateDevice, with no music device check.
                DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, deviceCmd.getDevId());
                if (mDevice != null) {
                    updateDevice(mDevice, deviceCmd.getDevStatus(), ivIcon, tvName, tvRoom, tvActionInfo);
                }
            } else if ("3".equals(type)) {
                // Both the mode and the security id must be non-empty, or the row gets no security
                // content.
                String mode = deviceCmd.getSecurityMode();
                if (!TextUtils.isEmpty(mode)) {
                    String securityId = deviceCmd.getSecurityId();
                    if (!TextUtils.isEmpty(securityId)) {
                        updateSecurityMode(securityId, mode, ivIcon, tvName, tvRoom, tvActionInfo);
                    }
                }
            } else if ("4".equals(type)) {
                String msg = deviceCmd.getPushMsg();
                if (!TextUtils.isEmpty(msg)) {
                    updateMsg(msg, ivIcon, tvName, tvRoom, tvActionInfo);
                }
            } else if ("100".equals(type)) {
                String msg = deviceCmd.getPushMsg();
                if (!TextUtils.isEmpty(msg)) {
                    updateMsgFromWeb(msg, ivIcon, tvName, tvRoom, tvActionInfo);
                }
            } else if ("5".equals(type)) {
                ivIcon.setImageResource(R.drawable.ai_check);
                tvName.setText(getContext().getString(R.string.ai_msg));
                tvRoom.setText("");
                setAIAction(deviceCmd.getAIReport(), tvActionInfo);
            } else if ("6".equals(type)) {
                ivIcon.setImageResource(R.drawable.ai_check);
                if (deviceCmd.getAIReport() != null && deviceCmd.getAIReport().getDevId() != null) {
                    String aiDevId = deviceCmd.getAIReport().getDevId();
                    DeviceInfo mDevice = WUtils.getDeviceById(deviceInfos, aiDevId);
                    if (mDevice != null) {
                        tvName.setText(mDevice.getDevName());
                        tvRoom.setText(mDevice.getRoomName());
                    }
                } else {
                    tvName.setText(getContext().getString(R.string.ai_device));
                    tvRoom.setText("");
                }
                setAIAction(deviceCmd.getAIReport(), tvActionInfo);
            }
        }
    }

    /**
     * When there is no report or no content, the previous action text is kept.
     */
    private void setAIAction(Spirit report, AppCompatTextView tvActionInfo) {
        if (report != null && !TextUtils.isEmpty(report.getContent())) {
            tvActionInfo.setText(report.getContent());
        }
    }

    /**
     * 获取条件数
     *
     * @param deviceCmd 场景动作
     * @param tvCount   条件数显示控件
     */
    private void showConditionCount(DeviceCmd deviceCmd, AppCompatTextView tvCount) {
        // Worked example: an effect time of three or more characters plus two device conditions
        // gives 1 + 2 = 3, shown through judge_count; a total of 0 hides and clears the view.
        int conditionSize = 0;
        // Effect time strings of two characters or fewer do not count as a condition.
        if (deviceCmd.getEffectTime() != null && deviceCmd.getEffectTime().length() > 2) {
            conditionSize += 1;
        }
        if (deviceCmd.getDevCondition() != null) {
            conditionSize += deviceCmd.getDevCondition().size();
        }
        if (conditionSize > 0) {
            tvCount.setVisibility(android.view.View.VISIBLE);
            tvCount.setText(getContext().getString(R.string.judge_count, conditionSize));
        } else {
            tvCount.setVisibility(android.view.View.GONE);
            tvCount.setText("");
        }
    }

    /**
     * The caller checks that timing is non-null; any parse or split exception is caught, which can
     * leave the row partly filled.
     */
    private void updateTiming(AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        try {
            if (!TextUtils.isEmpty(timing.getType())) {
                iv.setImageResource(R.drawable.timer);
                // Types other than 2 and 3 set only the timer icon.
                int type = Integer.parseInt(timing.getType());
                XLog.e("type:%d", type);
                Context context = getContext();
                if (type == 2) {
                    // Loop timing splits effectTime on ";" and passes pieces 0 and 1 to showTime,
                    // with the interval value formatted into the room line; a null effectTime
                    // throws and is caught.
                    String[] times = timing.getEffectTime().split(";");
                    Object[] args = new Object[1];
                    args[0] = timing.getIntervals();
                    tvName.setText(context.getString(R.string.auto_set_time_loop));
                    tvRoom.setText(context.getString(R.string.auto_set_time_loop_intervals, args));
                    tvActionInfo.setText(WUtils.showTime(getContext(), times, 0, 1));
                } else if (type == 3) {
                    // A custom time such as "a,b;c" splits into "a,b", a comma list handed to
                    // getWeek, and "c", shown as is; with fewer than two pieces only the icon and
                    // nothing else is set.
                    String[] time = timing.getCustomTime().split(";");
                    if (time.length > 1) {
                        tvName.setText(context.getString(R.string.auto_set_time_item));
                        tvRoom.setText(WUtils.getWeek(context, time[0], ",", new StringBuilder()));
                        tvActionInfo.setText(time[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A trigger time "w;x;y" gives getWeek the piece w, and showTime reads pieces 1 and 2; any
     * exception is caught after the icon and title are set.
     */
    private void updateTrigger(AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        try {
            if (!TextUtils.isEmpty(trigger.getEffectTime())) {
                iv.setImageResource(R.drawable.timer);
                Context context = getContext();
                tvName.setText(context.getString(R.string.time_trigger));
                String[] time = trigger.getEffectTime().split(";");
                if (time.length > 1) {
                    tvRoom.setText(WUtils.getWeek(context, time[0], ",", new StringBuilder()));
                    tvActionInfo.setText(WUtils.showTime(context, time, 1, 2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty status leaves the row untouched. Otherwise the group prefix decides icon and room,
     * then the text is picked in order: TV key, scene panel button, and finally a wording chosen
     * by renderMode.
     */
    private void updateDevice(DeviceInfo mDevice, String devStatus, AppCompatImageView ivIcon, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        if (mDevice != null && !TextUtils.isEmpty(devStatus)) {
            if (mDevice.getDevId().startsWith("qw_group")) {
                ivIcon.setImageResource(R.drawable.class_group_skill);
                tvRoom.setText("");
            } else {
                WUtils.glideUriToView(mDevice.getIconUrl(), ivIcon);
                tvRoom.setText(mDevice.getRoomName());
            }
            tvName.setText(mDevice.getDevName());
            // The TV path needs a status of exactly four characters, because updateTVKey reads
            // characters 2 and 3; other lengths fall through to the later branches.
            if (DeviceUtils.hasTV(mDevice.getDevType()) && devStatus.length() == 4) {
                updateTVKey(tvActionInfo, mDevice, devStatus);
            } else if ("0111".equals(mDevice.getDevType()) || "0117".equals(mDevice.getDevType())
                    || "0143".equals(mDevice.getDevType()) || "0146".equals(mDevice.getDevType())) {
                //判断是否是场景面板开关
                String action = sceneConditionPanel(mDevice, devStatus);
                // An empty result means no stored custom button matched, so WUtils supplies the
                // key text, using click wording in mode 2.
                if (TextUtils.isEmpty(action)) {
                    if (renderMode == 2) {
                        tvActionInfo.setText(WUtils.getSceneKeyClick(getContext(), mDevice, devStatus));
                    } else {
                        tvActionInfo.setText(WUtils.getSceneKey(getContext(), mDevice, devStatus));
                    }
                } else {
                    tvActionInfo.setText(action);
                }
            } else {
                // Mode 2 uses condition wording from the device type, mode 4 passes the whole
                // device for scene condition wording, and all other modes use action wording.
                if (renderMode == 2) {
                    tvActionInfo.setText(WUtils.getAutoConditionDescription(getContext(), mDevice.getDevType(), devStatus));
                } else if (renderMode == 4) {
                    tvActionInfo.setText(WUtils.getActionSceneConditionDescription(getContext(), mDevice, devStatus));
                } else {
                    tvActionInfo.setText(WUtils.getActionDescription(getContext(), mDevice.getDevType(), devStatus));
                }
            }
        }
    }

    /**
     * The key code comes from StringUtils.toInt on the last two status characters. Below 128 a
     * generic label is replaced by the matching named button; 128 and up index tvShowList, so a
     * code of 130 shows tvShowList.get(2), and an index out of range leaves the text unchanged.
     */
    private void updateTVKey(AppCompatTextView tvActionInfo, DeviceInfo mDevice, String devStatus) {
        int key = StringUtils.toInt(devStatus.substring(2, 4));
        if (key < 128) {
            tvActionInfo.setText(getContext().getString(R.string.action_ac_tv_key));
            if (tvMap != null && !tvMap.isEmpty()) {
                // The scan stops at the first matching device id even when no button matches,
                // which leaves the generic label in place.
                for (String id : tvMap.keySet()) {
                    if (id.equals(mDevice.getDevId())) {
                        List<TVSet> tvSets = tvMap.get(id);
                        if (tvSets != null && !tvSets.isEmpty()) {
                            for (TVSet set : tvSets) {
                                if (key == StringUtils.toInt(set.getBtnNum())) {
                                    tvActionInfo.setText(set.getBtnName());
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            key -= 128;
            // key is at least 0 after subtracting 128, so only the upper bound needs checking.
            if (tvShowList != null && !tvShowList.isEmpty() && tvShowList.size() > key) {
                tvActionInfo.setText(getContext().getString(R.string.tv_key_custom_action_content, tvShowList.get(key)));
            }
        }

    }

    /**
     * Unlike updateDevice there is no group-id handling; the song name, empty for then-actions,
     * goes into the music description.
     */
    private void updateMusic(DeviceInfo mDevice, String devStatus, String song, AppCompatImageView ivIcon, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        if (mDevice != null && !TextUtils.isEmpty(devStatus)) {
            WUtils.glideUriToView(mDevice.getIconUrl(), ivIcon);
            tvRoom.setText(mDevice.getRoomName());
            tvName.setText(mDevice.getDevName());
            XLog.e("status:%s", devStatus);
            tvActionInfo.setText(WUtils.getMusicActionDescribe(getContext(), devStatus, song));
        }
    }

    /**
     * Same as updateMusic, except the text comes from getMusicZigbeeActionDescribe.
     */
    private void updateMusicZigbee(DeviceInfo mDevice, String devStatus, String song, AppCompatImageView ivIcon, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        if (mDevice != null && !TextUtils.isEmpty(devStatus)) {
            WUtils.glideUriToView(mDevice.getIconUrl(), ivIcon);
            tvRoom.setText(mDevice.getRoomName());
            tvName.setText(mDevice.getDevName());
            XLog.e("status:%s", devStatus);
            tvActionInfo.setText(WUtils.getMusicZigbeeActionDescribe(getContext(), devStatus, song));
        }
    }

    /**
     * Reads the stored scene key lists from the SPUtils singleton on every call and searches from
     * the end, so the last entry for a device wins. Returns the custom button name in click
     * wording for mode 2 or open wording otherwise, and an empty string when nothing matches.
     */
    private String sceneConditionPanel(DeviceInfo mDevice, String devStatus) {
        List<SceneKeyList> lists = SPUtils.getInstance().getSceneKeyList();
        if (lists != null && lists.size() > 0) {
            int index = -1;
            for (int i = lists.size() - 1; i >= 0; i--) {
                if (mDevice.getDevId().equals(lists.get(i).getDevId())) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                List<SceneKey> keys = lists.get(index).getButtonList();
                if (keys != null && keys.size() > 0) {
                    for (SceneKey key : keys) {
                        // The status must equal the stored button code exactly; the first matching
                        // key returns.
                        if (devStatus.equals(key.getButton())) {
                            if (renderMode == 2) {
                                return getContext().getString(R.string.panel_custom_click, key.getButtonName());
                            } else {
                                return getContext().getString(R.string.panel_custom_open, key.getButtonName());
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * If the scene id is not in sceneInfos, none of the views are written.
     */
    private void updateScene(int sceneId, AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        SceneInfo sceneInfo = WUtils.getSceneById(sceneInfos, sceneId);
        if (sceneInfo != null) {
            iv.setImageResource(R.drawable.scene);
            tvName.setText(sceneInfo.getSceName());
            Context context = getContext();
            tvRoom.setText(context.getString(R.string.scene));
            tvActionInfo.setText(context.getString(R.string.will_do));
        }
    }

    /**
     * The room line is cleared because a message has no room.
     */
    private void updateMsg(String msg, AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        iv.setImageResource(R.drawable.phone_checked);
        tvName.setText(getContext().getString(R.string.action_send_msg_mobile));
        tvActionInfo.setText(msg);
        tvRoom.setText("");
    }

    private void updateMsgFromWeb(String msg, AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        iv.setImageResource(R.drawable.web_msg);
        tvName.setText(getContext().getString(R.string.web_msg));
        tvActionInfo.setText(msg);
        tvRoom.setText("");
    }

    /**
     * The icon and action text are set before the name lookup, so they show even when no security
     * entry matches or the lookup throws; with no match the name view is not written.
     */
    private void updateSecurityMode(String id, String mode, AppCompatImageView iv, AppCompatTextView tvName, AppCompatTextView tvRoom, AppCompatTextView tvActionInfo) {
        try {
            iv.setImageResource(R.drawable.alarm_checked);
            tvActionInfo.setText(getContext().getString(R.string.scene_security_switch));
            tvRoom.setText("");
            if (securityList != null && securityList.size() > 0) {
                for (Security s : securityList) {
                    if (id.equals(String.valueOf(s.getSecurityId()))) {
                        tvName.setText(WUtils.setSecurityName(getContext(), s));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values above 60 show whole minutes, truncated, so 150 gives 2. Exactly 60 falls to the
     * seconds branch and shows "60". 0.5 shows "0.5", other fractions are truncated (2.7 gives
     * "2"), and values of 0 or less hide and clear the view. An empty value hides the view without
     * clearing it, and a value that fails to parse is caught with the view left as it was.
     */
    private void showSleep(String sleep, AppCompatTextView tvSleep) {
        if (!TextUtils.isEmpty(sleep)) {
            try {
                Context context = tvSleep.getContext();
                float sleepTime = Float.parseFloat(sleep);
                if (sleepTime > 60) {
                    tvSleep.setVisibility(View.VISIBLE);
                    int minute = (int) (sleepTime / 60);
                    tvSleep.setText(context.getString(R.string.delayed_minute, minute));
                } else if (sleepTime > 0) {
                    tvSleep.setVisibility(View.VISIBLE);
                    // The exact float comparison is reliable because 0.5 is exactly representable.
                    if (sleepTime == 0.5) {
                        tvSleep.setText(context.getString(R.string.delayed_second, "0.5"));
                    } else {
                        tvSleep.setText(context.getString(R.string.delayed_second, String.valueOf((int) sleepTime)));
                    }
                } else {
                    tvSleep.setVisibility(View.GONE);
                    tvSleep.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvSleep.setVisibility(View.GONE);
        }
    }

    public void setType(int type) {
        // Only stores the mode; rows already bound keep their content until they are bound again.
        this.renderMode = type;
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        // Only the reference is stored, and no rebind is triggered.
        this.deviceInfos = deviceInfos;
    }

    public void setSceneInfos(List<SceneInfo> sceneInfos) {
        this.sceneInfos = sceneInfos;
    }

    public void setTiming(TimingInfo timing) {
        this.timing = timing;
    }

    public TimingInfo getTiming() {
        return timing;
    }

    /**
     * convert reads this for every mode 3 row.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;
    }

    public List<Security> getSecurityList() {
        // Returns the field itself, the same list that updateSecurityMode searches.
        return securityList;
    }

    public void setSecurityList(List<Security> securityList) {
        this.securityList = securityList;
    }
}
