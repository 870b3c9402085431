/*
 * A base screen for controlling one device. setTitle reads the "device" parcelable and the
 * is_device_action flag from the intent. onCreate uses both to decide whether to add a "more"
 * button, and clickMore routes that button to a details screen chosen by device type. Server
 * messages are acted on only outside action mode and only when code is 1. An update replaces the
 * held device, an unbind closes the screen or hands the data to dealWithDeleteGroup, and an
 * attribute set merges params, except for curtain types. After a control command, ControlCountDown
 * delays the call to updateUI until the countdown finishes.
 */
package com.solrolor.home.app;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.event.MessageWrap;
import com.solrolor.home.R;
import com.solrolor.home.ui.activity.group.DeviceInfoGroupActivity;
import com.solrolor.home.ui.more.AIHelpActivity;
import com.solrolor.home.ui.more.AmericaInfoActivity;
import com.solrolor.home.ui.more.BodyCommonInfoActivity;
import com.solrolor.home.ui.more.BodyFallInfoActivity;
import com.solrolor.home.ui.more.BodyInfoActivity;
import com.solrolor.home.ui.more.BodyStudyActivity;
import com.solrolor.home.ui.more.CurtainInfoActivity;
import com.solrolor.home.ui.more.LightInfoActivity;
import com.solrolor.home.ui.more.MoreActivity;
import com.solrolor.home.ui.more.MusicInfoActivity;
import com.solrolor.home.ui.more.SubGatewayInfoActivity;
import com.solrolor.home.ui.more.TimingInfoActivity;
import com.solrolor.home.ui.more.VirtualInfoActivity;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 设备基类
 */
public abstract class BaseDeviceActivity extends AppBaseActivity {

    /**
     * 设备
     */
    protected DeviceInfo mDevice;

    /**
     * This is true from setControlCountDown until the countdown's onFinish consumes it; it is set
     * to null in onDestroy.
     */
    public Boolean isClick;
    /**
     * Copied from the is_device_action extra in setTitle, defaulting to false. It stays null if
     * setTitle finishes early for an invalid device.
     */
    protected Boolean isAction;
    /**
     * Created in onCreate, and cancelled and released in onDestroy.
     */
    protected ControlCountDown controlCountDown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controlCountDown = new ControlCountDown();
        isClick = false;

        // The root, the title bar and the content are all given a white background.
        baseLinearLayout.setBackgroundColor(getColor(R.color.white));
        title.setBackgroundColor(getColor(R.color.white));
        contentView.setBackgroundColor(getColor(R.color.white));

        // The "more" button is added only when isAction is exactly false and the online status is
        // not "02". For example, isAction false with status "01" shows the button, while a null
        // isAction shows none.
        if (isAction != null && !isAction && !"02".equals(mDevice.getIsOnline())) {
            setTopRightButton(getString(R.string.main_more), () -> clickMore(mDevice));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDevice = null;
        isAction = null;
        isClick = null;
        if (controlCountDown != null) {
            if (controlCountDown.isRunning()) {
                // A countdown that is still running is cancelled before the reference is dropped.
                controlCountDown.cancel(true);
            }
            controlCountDown = null;
        }
    }

    /**
     * 控制遍历参数
     */
    protected void setControlCountDown() {
        // Each control command restarts the countdown and raises isClick. The callback is then
        // installed, which replaces any earlier one.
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
                // No UI refresh happens once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // isClick is cleared before updateUI, so a finish refreshes the UI only once per
                // control command.
                if (isClick) {
                    isClick = false;
                    updateUI();
                }
            }
        });
    }

    /**
     * 更多
     *
     * @param device 设备
     */
    private void clickMore(DeviceInfo device) {
        // Nothing opens when there is no device or no device type.
        if (device == null || device.getDevType() == null) {
            return;
        }
        Intent intent = null;
        String devType = device.getDevType();
        // The checks run in order and the first match wins. Switches whose icon type starts with
        // a, b or d (case-insensitive) open the America info screen, and all other switches open
        // the help screen.
        if (DeviceUtils.isSwitch(devType)) {
            if (mDevice.getDevIconType() != null && (mDevice.getDevIconType().toLowerCase().startsWith("a") || mDevice.getDevIconType().toLowerCase().startsWith("b") || mDevice.getDevIconType().toLowerCase().startsWith("d"))) {
                intent = new Intent(this, AmericaInfoActivity.class);
            } else {
                intent = new Intent(this, AIHelpActivity.class);
            }
        } else if ("0107".equals(devType)) {
            intent = new Intent(this, AIHelpActivity.class);
        } else if (DeviceUtils.isAirCondition(devType)) {
            intent = new Intent(this, AIHelpActivity.class);
        } else if (DeviceUtils.isNewWindyFloorTemperature(devType)) {
            intent = new Intent(this, AIHelpActivity.class);
        } else if (DeviceUtils.isLight(devType)) {
            // Light ids starting with "qw_group" open the group screen, which receives this
            // screen's group_bind_id (0 when absent).
            if (mDevice.getDevId().startsWith("qw_group")) {
                intent = new Intent(this, DeviceInfoGroupActivity.class);
                intent.putExtra("group_bind_id", getIntent().getIntExtra("group_bind_id", 0));
            } else {
                intent = new Intent(this, LightInfoActivity.class);
            }
        } else if (DeviceUtils.isMusic(devType)) {
            intent = new Intent(this, MusicInfoActivity.class);
        } else if ("0134".equals(devType)) {
            // 灯带
            intent = new Intent(this, LightInfoActivity.class);
        } else if ("0119".equals(devType)) {
            intent = new Intent(this, TimingInfoActivity.class);
        } else if ("0109".equals(devType)) {
            // Type 0109 with an icon type starting with d leaves intent null, so no screen opens.
            if (device.getDevIconType() != null && device.getDevIconType().toLowerCase().startsWith("d")) {
                // 此类窗帘没有更多页面
                intent = null;
            } else {
                intent = new Intent(this, CurtainInfoActivity.class);
            }
        } else if ("0118".equals(devType) || "0147".equals(devType) || "0148".equals(devType)) {
            intent = new Intent(this, CurtainInfoActivity.class);
        } else if ("0402".equals(devType) || "0403".equals(devType)) {
            // For 0402/0403, a null or "01" icon type opens the generic more screen. An icon type
            // starting with a opens the study screen, and anything else opens the body info
            // screen. For example, "A2" lowercases to "a2" and so opens the study screen.
            if (device.getDevIconType() != null && !device.getDevIconType().equals("01")) {
                if (device.getDevIconType().toLowerCase().startsWith("a")) {
                    intent = new Intent(this, BodyStudyActivity.class);
                } else {
                    intent = new Intent(this, BodyInfoActivity.class);
                }
            } else {
                intent = new Intent(this, MoreActivity.class);
            }
        } else if ("0404".equals(devType)) {
            intent = new Intent(this, BodyCommonInfoActivity.class);
        } else if ("0406".equals(devType)) {
            intent = new Intent(this, BodyFallInfoActivity.class);
        } else if (DeviceUtils.isVirtualDevice(mDevice)) {
            intent = new Intent(this, VirtualInfoActivity.class);
            // The parentType extra from this screen's intent is forwarded unchanged.
            intent.putExtra("parentType", getIntent().getStringExtra("parentType"));
        } else if (DeviceUtils.isSubScreenGateway(devType)) {
            intent = new Intent(this, SubGatewayInfoActivity.class);
        } else {
            intent = new Intent(this, MoreActivity.class);
        }
        if (intent != null) {
            // The device is sent under the "device" key, which is the same key setTitle reads.
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }

    /**
     * Shrinks the view to 90% and back on both axes. The two animators start separately and use
     * their default duration.
     */
    public void applyScaleAnimation(View view) {
        // 创建缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.9f, 1f);

        scaleX.start();
        scaleY.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(@NonNull MessageReceiverData event) {
        try {
            String api = event.message.getApi();
            String ver = event.message.getVer();
            String json = event.message.getJson();
            String clientId = event.message.getClientId();
            int code = event.message.getCode();
            String msg = event.message.getMsg();
            String data = event.message.getData();
            // In action mode every server message is ignored, as are messages whose code is not 1.
            // A null isAction fails on unboxing here, and the catch below swallows the error.
            if (!isAction) {
                if (code == 1) {
                    if ("updateDevice".equals(api)) {
                        dealWithUpdateDevice(data);
                    } else if ("unboundDevice".equals(api)) {
                        unboundDevice(data);
                    } else if ("svrDevAttributeSet".equals(api)) {
                        // Curtain types (0109, 0148, 0147, 0118) receive attribute-set messages
                        // through the subclass callback instead of having their params merged
                        // here.
                        if (mDevice.getDevType().equals("0109") || mDevice.getDevType().equals("0148") || mDevice.getDevType().equals("0147") ||
                                mDevice.getDevType().equals("0118")) {
                            onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
                        } else {
                            devAttributeSet(data);
                        }
                    } else {
                        // Every other successful api goes to the subclass callback.
                        onSmartHomeServiceDataCallback(api, ver, json, clientId, code, msg, data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解除绑定设备
     *
     * @param data 数据
     */
    private void unboundDevice(String data) {
        DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
        // Devices are matched by MAC; a match closes the screen. Otherwise, including when parsing
        // yields null, the data goes to dealWithDeleteGroup.
        if (deviceInfo != null && mDevice.getDevMac().equals(deviceInfo.getDevMac())) {
            finish();
        } else {
            dealWithDeleteGroup(data);
        }
    }

    private void devAttributeSet(String data) {
        try {
            Object object = JSON.parse(data);
            // Only JSON objects are processed; arrays and scalars are ignored. Params replace
            // mDevice's params only when the devId matches and params is non-null, and updateUI is
            // not called from here.
            if (object != null && object instanceof JSONObject) {
                DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                if (deviceInfo != null && deviceInfo.getDevId() != null) {
                    if (mDevice.getDevId().equals(deviceInfo.getDevId())) {
                        if (deviceInfo.getParams() != null) {
                            mDevice.setParams(deviceInfo.getParams());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty hook for unbind messages that are not about this device.
     */
    protected void dealWithDeleteGroup(String data) {

    }

    /**
     * 更新设备
     *
     * @param data 数据
     */
    private void dealWithUpdateDevice(String data) {
        DeviceInfo device = JSON.parseObject(data, DeviceInfo.class);
        // A device with the same devId replaces the whole held object, and the title follows its
        // new name.
        if (device != null && mDevice.getDevId().equals(device.getDevId())) {
            mDevice = device;
            tvTitle.setText(mDevice.getDevName());
        }
    }

    /**
     * Subclasses redraw their controls from mDevice here; the countdown's onFinish calls it.
     */
    protected abstract void updateUI();

    /**
     * 设备服务数据回调处理
     *
     * @param api      回调类型
     * @param ver      版本
     * @param json     json数据
     * @param clientId 客户端mac
     * @param code     执行结果 1 代表成功
     * @param msg      描述信息
     * @param data     携带的数据
     */
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(@NonNull MessageWrap message) {
        // Unlike the other base classes, this one passes the key on even when it is null or empty.
        onGetMessageKey(message.key);
    }

    protected void onGetMessageKey(String key) {

    }

    @Override
    public String setTitle() {
        Timber.e("setTitle");
        // Besides returning the title, this loads mDevice and isAction. An invalid device finishes
        // the screen and returns an empty title.
        mDevice = getParcelable("device");
        if (!DeviceUtils.isDevice(mDevice)) {
            finish();
            return "";
        }
        isAction = getIntent().getBooleanExtra("is_device_action", false);
        Timber.e("isAction:%s", isAction);
        return mDevice.getDevName();
    }

    @Override
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

}
