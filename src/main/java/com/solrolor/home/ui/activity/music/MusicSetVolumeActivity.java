/*
 * Lets the user pick a music volume with a seek bar in one of three modes chosen by the from
 * extra: smart device, Zigbee music or AI music. setTitle reads from, and initData then seeds the
 * bar from the device status: decimal after "06", hex after "0401", or the value ValueUtils reads
 * for AI. The bar's listener keeps the label in step. On save, modes 0 and 1 write the volume back
 * into the device status and broadcast the device. Mode 2 sends the volume through
 * EvtenorHomeClient and waits for the svrDevAttributeSet reply in onSmartHomeServiceDataCallback.
 */
package com.solrolor.home.ui.activity.music;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseNormalActivity;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.WUtils;

import timber.log.Timber;

/**
 * 调节音量
 */
public class MusicSetVolumeActivity extends BaseNormalActivity {

    private AppCompatTextView tv;
    private SeekBar sbProgress;

    /**
     * Read from the isEditor extra; true means an existing action is being edited and false that a
     * new one is added, which decides the broadcast action sent on save.
     */
    private Boolean isEdit;
    /**
     * 0——智能设备 1——zigbee音乐 2——ai音乐
     */
    private Integer from;
    private DeviceInfo deviceInfo;
    /**
     * Becomes true only when this screen sends an AI volume request, so the service callback
     * handles only replies that follow its own save; initData starts it at false.
     */
    private Boolean isSelf;

    @Override
    protected void initData() {
        deviceInfo = getParcelable("device");
        if (!DeviceUtils.isDevice(deviceInfo)) {
            finish();
            return;
        }
        isSelf = false;
        isEdit = getBoolean("isEditor");

        String devStatus = deviceInfo.getDevStatus();
        Timber.e("  isEdit:%s  devStatus:%s  from:%d", isEdit, devStatus, from);

        if (from == 1) {
            if (isEdit) {//编辑进来
                setZigbeeMusicFromEdit(devStatus);
            } else {//新增进来
                setZigbeeMusicVolumeFromLocalData();
            }
        } else if (from == 2) {
            // Only the bar is set here; the label follows through onProgressChanged, which fires
            // when setProgress changes the value.
            int musicVolume = ValueUtils.getMusicVolumeByAI(deviceInfo);
            Timber.e("params:%s  value:%d", deviceInfo.getParams(), musicVolume);
            sbProgress.setProgress(musicVolume);
        } else {
            if (!TextUtils.isEmpty(devStatus)) {
                // Smart-device status is "06" followed by the volume in decimal, the form
                // clickSave writes, e.g. "0675" gives 75; a non-numeric tail is caught and leaves
                // the bar at 0.
                if (devStatus.startsWith("06")) {
                    if (devStatus.length() > 2) {
                        try {
                            int musicVolume = Integer.parseInt(devStatus.substring(2));
                            sbProgress.setProgress(musicVolume);
                            tv.setText(getString(R.string.music_voice, musicVolume));

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceInfo = null;
        isEdit = null;
        from = null;
        isSelf = null;
    }


    /**
     * 从本地数据中获取音量
     */
    private void setZigbeeMusicVolumeFromLocalData() {
        // Local status is looked up by device id; when DeviceUtils judges it normal, characters 6
        // to 8 hold the volume in hex, so "4b" there gives 75, otherwise the default 50 is shown.
        String localStatus = WUtils.getLocalStatus(deviceInfo.getDevId());
        Timber.e("localStatus:%s", localStatus);
        //zigbee音乐本地状态正常
        if (DeviceUtils.isZigbeeMusicStatusNormal(localStatus)) {
            int progress = Integer.parseInt(localStatus.substring(6, 8), 16);
            Timber.e("音量:%s   %d", localStatus.substring(6, 8), progress);
            sbProgress.setProgress(progress);
            tv.setText(getString(R.string.music_voice, progress));
        } else {
            sbProgress.setProgress(50);
            tv.setText(getString(R.string.music_voice, 50));
        }
    }

    /**
     * 编辑进入
     */
    private void setZigbeeMusicFromEdit(String devStatus) {
        // Edit mode expects exactly "0401" plus two hex digits, the form clickSave writes:
        // "04014b" gives 75; any other prefix or length falls back to 50.
        if (devStatus.startsWith("0401")) {
            if (devStatus.length() == 6) {
                int musicVolume = Integer.parseInt(devStatus.substring(4, 6), 16);
                sbProgress.setProgress(musicVolume);
                tv.setText(getString(R.string.music_voice, musicVolume));
            } else {
                sbProgress.setProgress(50);
                tv.setText(getString(R.string.music_voice, 50));
            }
        } else {
            sbProgress.setProgress(50);
            tv.setText(getString(R.string.music_voice, 50));
        }
    }

    @Override
    public String setTitle() {
        // from is assigned only here, default 0, and initData and clickSave both unbox it; 2
        // selects the AI title.
        from = getInt("from", 0);
        return from == 2 ? getString(R.string.music_volume) :  getString(R.string.music_action_volume_special);
    }

    @Override
    protected int setView() {
        return R.layout.activity_music_set_volume;
    }

    @Override
    protected void initNewView() {
        tv = findViewById(R.id.tv);
        // The label shows 0 until initData seeds the bar.
        tv.setText(getString(R.string.music_voice, 0));
        sbProgress = findViewById(R.id.sbProgress);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic setProgress calls alike, so the label
                // never needs a separate update.
                tv.setText(getString(R.string.music_voice, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setTopRightButton(getString(R.string.common_save), this::clickSave);

    }

    private void clickSave() {
        int progress = sbProgress.getProgress();
        if (from == 0) {//智能设备
            if (isEdit) {//编辑进来的 新建完返回到上上界面
                Intent intent = new Intent("com.action.edit_device");
                // Smart devices keep the volume in decimal after "06", e.g. 75 becomes "0675".
                deviceInfo.setDevStatus("06" + progress);
                intent.putExtra("device", deviceInfo);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            } else {//从新增进来的 新建完返回到上上上界面
                Intent intent = new Intent("com.action.add_action");
                // Add mode copies this screen's ActionType extra into the broadcast.
                intent.putExtra("ActionType", getInt("ActionType"));
                deviceInfo.setDevStatus("06" + progress);
                intent.putExtra("device", deviceInfo);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(3);
            }
        } else if (from == 1) {//zigbee音乐
            if (isEdit) {//编辑进来的 新建完返回到上上界面
                Intent intent = new Intent("com.action.edit_device");
                // Zigbee music keeps two lowercase hex digits after "0401", e.g. 75 becomes
                // "04014b", which setZigbeeMusicFromEdit parses back.
                deviceInfo.setDevStatus(String.format("0401%02x", progress));
                intent.putExtra("device", deviceInfo);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(2);
            } else {//从新增进来的 新建完返回到上上上界面
                Intent intent = new Intent("com.action.add_action");
                intent.putExtra("ActionType", getInt("ActionType"));
                deviceInfo.setDevStatus(String.format("0401%02x", progress));
                intent.putExtra("device", deviceInfo);
                sendBroadcast(intent);
                ActivityManager.getInstance().finishToActivity(3);
            }
        } else if (from == 2) {//ai音乐
            // AI mode does not finish here: it shows the dialog, flags isSelf and sends the
            // volume, and the outcome arrives in onSmartHomeServiceDataCallback.
            showDialog();
            isSelf = true;
            EvtenorHomeClient.getInstance().setMusicVolumeByAI(deviceInfo.getDevId(), progress);
        }

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        // The dialog is hidden and WUtils handles the result code with the success text and
        // message; only code 1 closes the screen.
        if ("svrDevAttributeSet".equals(api) && isSelf) {
            hideDialog();
            WUtils.dealWithCode(MusicSetVolumeActivity.this, code, getString(R.string.common_save_success), msg);
            if (code == 1) {
                finish();
            }
        }
    }
}
