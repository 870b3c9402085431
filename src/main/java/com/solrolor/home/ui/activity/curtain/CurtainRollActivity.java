/*
 * Shows one curtain device's position and sends it open, pause, close and go-to-position commands.
 * initCur picks a horizontal layout (left, right or double panels) or a vertical one from the
 * device type, params and icon type, and records the choice in isNormal. A four-character status
 * starting with "05" carries the open percentage in hex, and the seek bars show its complement.
 * Open and close buttons start a Runnable that steps the shown position every 200 ms, and the next
 * status update stops it. Server callbacks replace the status or params and redraw.
 */
package com.solrolor.home.ui.activity.curtain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.ui.view.CurtainView;
import com.solrolor.home.utils.ValueUtils;
import com.solrolor.home.utils.ViewUtils;

import timber.log.Timber;

public class CurtainRollActivity extends BaseDeviceActivity {

    /**
     * True while the horizontal layout is shown and false for the vertical one; showOpen and
     * initCur read it to decide which views receive the position.
     */
    private Boolean isNormal;
    private LinearLayout l1;
    private AppCompatImageView ivCloseH;
    private AppCompatImageView ivPauseH;
    private AppCompatImageView ivOpenH;
    private CurtainView curtainView;
    private SeekBar sbLeft;
    private SeekBar sbRight;
    private RelativeLayout curtain_vertical;
    private AppCompatTextView tvProcess, tv_process_h;
    private AppCompatImageView ivBg;
    private SeekBar up;
    private AppCompatImageView ivOpen, ivPause, ivClose;

    @Override
    protected void initData() {
        // Vertical mode is the default, and only initCur switches to horizontal, so a device type
        // it does not list keeps the vertical mode.
        isNormal = false;
        devStatus = mDevice.getDevStatus();
        initCur();
        Timber.e("----devStatus:%s  params:%s", devStatus, mDevice.getParams());
        // A missing or wrongly sized status is replaced with "0100" on the device object, and
        // updateUI rereads it. Because it does not start with "05", no position is drawn until a
        // real status arrives.
        if (TextUtils.isEmpty(devStatus) || devStatus.length() != 4) {
            mDevice.setDevStatus("0100");
        }
        updateUI();
    }

    /**
     * Copy of the device status, refreshed from mDevice at the start of every updateUI call.
     */
    private String devStatus;

    /**
     * Chooses the layout from the device type. It can run again when params change, so each branch
     * sets isNormal itself. An exception here is only printed, and the previous layout stays.
     */
    private void initCur() {
        try {
            switch (mDevice.getDevType()) {
                case "0147":
                    int curtainType = ValueUtils.getCurtainType(mDevice.getParams());
                    Timber.e("%d", curtainType);
                    if (curtainType == 1) {//左开
                        showLeft();
                    } else if (curtainType == 2) {//右开
                        showRight();
                    } else if (curtainType == 0) {//双开
                        showDouble();
                    } else {
                        isNormal = false;
                        showVertical(true);
                    }
                    break;
                case "0109":
                    // The icon type is compared case-insensitively. A null icon type throws here
                    // and is caught below.
                    if (mDevice.getDevIconType().toLowerCase().startsWith("a") || mDevice.getDevIconType().toLowerCase().startsWith("b")) {//竖
                        isNormal = false;
                        showVertical(true);
                    } else {//横
                        showNormalStyle();
                    }
                    break;
                case "0148":
                    showNormalStyle();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the "0147" branch, any curtain type other than 1 or 2, including unknown ones, gives
     * the double layout here, never the vertical one.
     */
    private void showNormalStyle() {
        int curtainType = ValueUtils.getCurtainType(mDevice.getParams());
        if (curtainType == 1) {//左开
            showLeft();
        } else if (curtainType == 2) {//右开
            showRight();
        } else {//双开
            showDouble();
        }
    }

    private void showLeft() {
        isNormal = true;
        showVertical(false);
        curtainView.setLeft();
        sbLeft.setVisibility(View.VISIBLE);
        sbRight.setVisibility(View.GONE);
    }

    private void showRight() {
        isNormal = true;
        showVertical(false);
        curtainView.setRight();
        sbLeft.setVisibility(View.GONE);
        sbRight.setVisibility(View.VISIBLE);
    }

    private void showDouble() {
        isNormal = true;
        showVertical(false);
        curtainView.setAll();
        sbLeft.setVisibility(View.VISIBLE);
        sbRight.setVisibility(View.VISIBLE);
    }

    /**
     * Exactly one of the horizontal container l1 and the vertical container is visible at a time.
     */
    private void showVertical(boolean show) {
        if (show) {
            l1.setVisibility(View.GONE);
            curtain_vertical.setVisibility(View.VISIBLE);
        } else {
            l1.setVisibility(View.VISIBLE);
            curtain_vertical.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateUI() {
        Timber.e("updateUI");
        devStatus = mDevice.getDevStatus();
        Timber.e("devStatus:" + devStatus);
        // Needs a four-character status and a chosen layout before the position is drawn.
        if (devStatus != null && devStatus.length() == 4 && isNormal != null) {
            showOpen();
        }
    }

    /**
     * Slider-scale position where 0 is fully open and 100 fully closed. showOpen, the buttons, the
     * runnable and the handler all share it.
     */
    private Integer currentPosition;

    private void showOpen() {
        // Every status update stops the local animation, even one that does not start with "05",
        // so the device's own report replaces the estimate.
        handler.removeCallbacks(runnable);
        if (devStatus.startsWith("05")) {
            String percentage = devStatus.substring(2, 4);
            // The last two characters are hex. For example, "0519" gives 0x19 = 25 percent open,
            // so the bars are set to 100 - 25 = 75.
            int p = Integer.parseInt(percentage, 16);
            currentPosition = 100 - p;
            Timber.e("devStatus:" + devStatus + ", percentage:" + p + ", currentPosition:" + currentPosition);
            if (isNormal) {
                sbLeft.setProgress(currentPosition);
                sbRight.setProgress(currentPosition);
                curtainView.setProgress(currentPosition);
            } else {
                up.setProgress(currentPosition);
                changeCurtainHeight(currentPosition);
            }
        }
    }

    @Override
    protected int setView() {
        return R.layout.activity_curtain_roll;
    }

    @Override
    protected void initNewView() {
        l1 = findViewById(R.id.l1);
        ivCloseH = findViewById(R.id.ivCloseH);
        ivPauseH = findViewById(R.id.ivPauseH);
        ivOpenH = findViewById(R.id.ivOpenH);
        curtainView = findViewById(R.id.curtainView);
        tv_process_h = findViewById(R.id.tv_process_h);
        sbLeft = findViewById(R.id.sbLeft);
        // The left and right bars mirror each other. The shown text is the complement of the bar,
        // so progress 30 reads as 70.
        sbLeft.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (curtainView.getType() == 1) {
                    curtainView.changeWidthFromAllLeft(i);
                } else {
                    curtainView.changeWidth(i);
                }
                // Setting the other bar to its current value again does not notify its listener,
                // which ends the back-and-forth mirroring.
                sbRight.setProgress(i);
                tv_process_h.setText(getString(R.string.c_process_tv, 100 - i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This runs only when the user releases the bar, so progress set from code never
                // sends a command. The target is the open percentage, for example progress 30
                // sends 70.
                EvtenorHomeClient.getInstance().openCurtainToWhere(mDevice.getDevId(), 100 - seekBar.getProgress());
            }
        });
        sbRight = findViewById(R.id.sbRight);
        sbRight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (curtainView.getType() == 2) {
                    curtainView.changeWidthFromAllRight(i);
                } else {
                    curtainView.changeWidth(i);
                }
                sbLeft.setProgress(i);
                tv_process_h.setText(getString(R.string.c_process_tv, 100 - i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EvtenorHomeClient.getInstance().openCurtainToWhere(mDevice.getDevId(), 100 - seekBar.getProgress());
            }
        });
        curtain_vertical = findViewById(R.id.curtain_vertical);

        tvProcess = findViewById(R.id.tvProcess);
        ivBg = findViewById(R.id.ivBg);
        up = findViewById(R.id.up);
        // Vertical bar: progress is the closed amount, and both the text and the command use 100
        // minus it.
        up.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvProcess.setText(getString(R.string.c_process_tv, 100 - i));
                changeCurtainHeight(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int pos = 100 - seekBar.getProgress();
                EvtenorHomeClient.getInstance().openCurtainToWhere(mDevice.getDevId(), pos);
            }
        });
        ivOpen = findViewById(R.id.ivOpen);
        ivPause = findViewById(R.id.ivPause);
        ivClose = findViewById(R.id.ivClose);
        setOnClickListener(ivOpen, ivPause, ivClose, ivOpenH, ivPauseH, ivCloseH);
    }

    private void changeCurtainHeight(int value) {
        // Zero is raised to 1, so a fully open blind still keeps an image height of 1% of the
        // maximum rather than 0.
        if (value == 0) {
            value = 1;
        }
        int max = ViewUtils.dp2px(this, 300);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivBg.getLayoutParams();
        // MAX is a float, so the division keeps fractions. For example, value 50 gives 0.5 times
        // 300 dp in pixels, while integer division would give 0 for anything below 100.
        params.height = (int) (value / MAX * max);
        ivBg.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // controlType records the button: 3 and 5 open and close in the vertical layout, 1 and 2
        // in the horizontal one, and 4 and 0 are the two pauses, which no branch of the runnable
        // handles.
        if (v == ivOpen) {
            controlType = 3;
            // Removing any pending step first keeps only one animation chain running.
            handler.removeCallbacks(runnable);
            // The animation starts from where the bar currently shows the curtain.
            currentPosition = up.getProgress();
            handler.post(runnable);
            EvtenorHomeClient.getInstance().openCurtain(mDevice.getDevId());
        } else if (v == ivPause) {
            controlType = CONTROL_PAUSE;
            handler.removeCallbacks(runnable);
            EvtenorHomeClient.getInstance().pauseCurtain(mDevice.getDevId());
        } else if (v == ivClose) {
            controlType = 5;
            handler.removeCallbacks(runnable);
            currentPosition = up.getProgress();
            handler.post(runnable);
            EvtenorHomeClient.getInstance().closeCurtain(mDevice.getDevId());
        } else if (v == ivOpenH) {
            controlType = 1;
            handler.removeCallbacks(runnable);
            // Horizontal steps start from the left bar, which the mirroring keeps equal to the
            // right one.
            currentPosition = sbLeft.getProgress();
            handler.post(runnable);
            EvtenorHomeClient.getInstance().openCurtain(mDevice.getDevId());
        } else if (v == ivPauseH) {
            controlType = 0;
            handler.removeCallbacks(runnable);
            EvtenorHomeClient.getInstance().pauseCurtain(mDevice.getDevId());
        } else if (v == ivCloseH) {
            controlType = 2;
            handler.removeCallbacks(runnable);
            currentPosition = sbLeft.getProgress();
            handler.post(runnable);
            EvtenorHomeClient.getInstance().closeCurtain(mDevice.getDevId());
        }
    }

    /**
     * Full scale of the bars and the position. The runnable casts it to int as the closed limit.
     */
    private final float MAX = 100F;
    private final int CONTROL_PAUSE = 4;
    /**
     * Message codes for the handler: DISTANCE redraws the horizontal views and DISTANCE_VERTICAL
     * redraws the vertical ones.
     */
    private final int DISTANCE = 0;
    private final int DISTANCE_VERTICAL = 1;
    /**
     * Main-looper handler, so view updates posted from the runnable run on the UI thread. Any
     * exception while redrawing is printed and dropped.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case DISTANCE:
                        curtainView.setProgress(currentPosition);
                        sbLeft.setProgress(currentPosition);
                        sbRight.setProgress(currentPosition);
                        // The label shows the open percentage, the complement of the position.
                        tv_process_h.setText(getString(R.string.c_process_tv, 100 - currentPosition));
                        break;
                    case DISTANCE_VERTICAL:
                        changeCurtainHeight(currentPosition);
                        up.setProgress(currentPosition);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Moves the displayed curtain position by 2 every 200 ms until it reaches an end
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (controlType == 1) {
                // Opening counts down while above 0, and closing counts up while below 100, by 2
                // and never past the end. The loop stops once neither holds.
                if (currentPosition > 0) {
                    currentPosition = Math.max(currentPosition - 2, 0);
                    handler.sendEmptyMessage(DISTANCE);
                    // Each step moves 2 every 200 ms, so a full travel from 100 to 0 takes 50
                    // steps, about 10 seconds, unless a status update or another button cancels
                    // it.
                    handler.postDelayed(runnable, 200);
                }
            } else if (controlType == 2) {
                if (currentPosition < MAX) {
                    currentPosition = Math.min(currentPosition + 2, (int) MAX);
                    handler.sendEmptyMessage(DISTANCE);
                    handler.postDelayed(runnable, 200);
                }
            } else if (controlType == 3) {
                if (currentPosition > 0) {
                    currentPosition = Math.max(currentPosition - 2, 0);
                    handler.sendEmptyMessage(DISTANCE_VERTICAL);
                    handler.postDelayed(runnable, 200);
                }
            } else if (controlType == 5) {
                if (currentPosition < MAX) {
                    currentPosition = Math.min(currentPosition + 2, (int) MAX);
                    handler.sendEmptyMessage(DISTANCE_VERTICAL);
                    handler.postDelayed(runnable, 200);
                }
            }
        }
    };

    /**
     * Last control command sent from a button. The runnable reads it to choose the direction and
     * which layout to redraw.
     */
    private int controlType;

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId,
                                                  int code, String msg, String data) {
        // Only successful control results (code 1) for this device update the status. Results
        // for other devices are ignored.
        if ("svrDevControl".equals(api) && code == 1) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject != null) {
                    String devId = jsonObject.getString("devId");
                    // This local value shadows the field. The field is refreshed only when
                    // updateUI rereads the device.
                    String devStatus = jsonObject.getString("devStatus");
                    if (devId != null) {
                        if (devId.equals(mDevice.getDevId()) && devStatus != null) {
                            // The new status reaches the screen through updateUI, which also stops
                            // any running animation.
                            mDevice.setDevStatus(devStatus);
                            updateUI();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("svrDevAttributeSet".equals(api) && code == 1) {
            try {
                Object object = JSON.parse(data);
                // data is checked to be a JSON object before mapping it to DeviceInfo, so arrays or
                // scalars are skipped.
                if (object != null && object instanceof JSONObject) {
                    DeviceInfo deviceInfo = JSON.parseObject(data, DeviceInfo.class);
                    if (deviceInfo != null) {
                        if (deviceInfo.getDevId() != null && mDevice.getDevId().equals(deviceInfo.getDevId())) {
                            if (deviceInfo.getParams() != null) {
                                mDevice.setParams(deviceInfo.getParams());
                                // The layout is chosen again before redrawing, because new params
                                // can change the curtain type and therefore isNormal.
                                initCur();
                                updateUI();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
