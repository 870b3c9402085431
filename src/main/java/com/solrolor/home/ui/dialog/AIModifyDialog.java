/*
 * Drives a bottom-sheet dialog that controls one light and up to two music players by sending hex
 * command strings to devices over the EvtenorHomeClient. The Builder first shows the current state
 * through setDeviceInfo, setMusicUp and setMusicDown, which decode fixed-position hex fields of
 * each device's status string into seek bars, labels and power icons. User gestures build a new
 * command from the stored status, with the touched field replaced, and send it. Each send sets
 * isClick and restarts a ControlCountDown. When that countdown finishes, the views are redrawn
 * from whatever status the held DeviceInfo objects carry at that moment.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hjq.toast.Toaster;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.view.CircleView;
import com.solrolor.home.utils.ControlCountDown;
import com.solrolor.home.utils.DeviceUtils;
import com.solrolor.home.utils.ViewUtils;
import com.wm.base.BaseDialog;

import java.util.Locale;

import timber.log.Timber;

/**
 * Holds no state of its own; all behaviour is in the nested Builder.
 */
public class AIModifyDialog {
    public AIModifyDialog() {
    }

    /**
     * Owns every view and device reference for one dialog instance, so listeners and setters share
     * these fields instead of receiving them as arguments.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {

        /**
         * Light whose 24-character status every light command is built from and whose id
         * svrDevParameterSet targets; null until setDeviceInfo receives a non-null device.
         */
        private DeviceInfo lightDevice;
        /**
         * Only assigned when the device type is "0614"; otherwise it stays null and the up player
         * controls show a toast or do nothing.
         */
        private DeviceInfo musicUp;
        private DeviceInfo musicDown;
        /**
         * Shared by light and music actions, so any command restarts the single pending refresh.
         */
        protected ControlCountDown controlCountDown;
        /**
         * True between a sent command and the countdown finishing; onFinish redraws only while it
         * is true, then clears it.
         */
        private Boolean isClick = false;
        private final ConstraintLayout layoutLight;
        private final ConstraintLayout layoutMusic;
        private final AppCompatTextView tvLight;
        private final AppCompatTextView tvMusic;
        private final AppCompatTextView tvCCTColor;
        private final AppCompatTextView tvCCTLight;
        private final SeekBar rgb_light;
        private final AppCompatTextView tvRGB;
        private final AppCompatImageView cctLight;
        private final SeekBar cct_color;
        private final SeekBar cct_light;
        private final AppCompatImageView rgbLight;
        private final View viewColor;
        private final CircleView circleView;

        private final AppCompatImageView playUp;
        private final AppCompatTextView tvUp;
        private final SeekBar sbUp;
        private final AppCompatImageView playDown;
        private final AppCompatTextView tvDown;
        private final SeekBar sbDown;

        /**
         * Tracks which tab is showing; it starts true, so the light layout is expected to be
         * visible initially.
         */
        private Boolean isLight = true;


        /**
         * Views are looked up before the listener setup calls below, because those calls
         * dereference the view fields. The countdown is created last; that is safe because it is
         * only used from user-triggered callbacks.
         */
        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_ai_modify);
            setAnimStyle(ANIM_BOTTOM);
            // Tapping the outer layout closes the dialog.
            findViewById(R.id.layout).setOnClickListener(v -> dismiss());

            layoutLight = findViewById(R.id.layoutLight);
            layoutMusic = findViewById(R.id.layoutMusic);
            tvLight = findViewById(R.id.tvLight);
            tvMusic = findViewById(R.id.tvMusic);
            cctLight = findViewById(R.id.cctLight);
            tvCCTColor = findViewById(R.id.tvCCTColor);
            cct_color = findViewById(R.id.cct_color);
            tvCCTLight = findViewById(R.id.tvCCTLight);
            cct_light = findViewById(R.id.cct_light);
            rgbLight = findViewById(R.id.rgbLight);
            viewColor = findViewById(R.id.viewColor);
            circleView = findViewById(R.id.circleView);
            tvRGB = findViewById(R.id.tvRGB);
            rgb_light = findViewById(R.id.rgb_light);

            tvLight.setOnClickListener(v -> {
                clickLight();
            });
            tvMusic.setOnClickListener(v -> {
                clickMusic();
            });

            cctLight.setOnClickListener(v -> clickCCTPower());
            rgbLight.setOnClickListener(v -> clickRGBPower());
            // These calls only attach listeners; values come later from setDeviceInfo.
            setCCTColor();
            setCCTLight();
            setRgbLight();
            setRGBColor();


            playUp = findViewById(R.id.playUp);
            tvUp = findViewById(R.id.tvUp);
            sbUp = findViewById(R.id.sbUp);
            playDown = findViewById(R.id.playDown);
            tvDown = findViewById(R.id.tvDown);
            sbDown = findViewById(R.id.sbDown);

            // Both volume labels start at 50 until a music device's status overwrites them.
            tvUp.setText(getString(R.string.volume_name, 50));
            tvDown.setText(getString(R.string.volume_name, 50));

            playUp.setOnClickListener(v -> clickMusicPlay(musicUp, playUp));
            playDown.setOnClickListener(v -> clickMusicPlay(musicDown, playDown));
            setMusicVolumeFromUp();
            setMusicVolumeFromDown();
            controlCountDown = new ControlCountDown();
            // Opens BoxActivity with the extra "from" set to 1.
            findViewById(R.id.tBox).setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), BoxActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
            });
        }

        /**
         * The label follows the drag, but the volume command is sent only once, on release, not on
         * every progress step.
         */
        private void setMusicVolumeFromUp() {

            sbUp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic setProgress calls from showMusicUI pass fromUser false, so they
                    // do not rewrite the label here; showMusicUI sets it itself.
                    if (fromUser) {
                        tvUp.setText(getString(R.string.volume_name, progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releases are ignored unless a "0614" device is set and DeviceUtils reports
                    // its status as normal; the bar then keeps the dragged position until the next
                    // refresh.
                    if (musicUp == null || !"0614".equals(musicUp.getDevType()) || !DeviceUtils.isZigbeeMusicStatusNormal(musicUp.getDevStatus())) {
                        return;
                    }
                    int progressNew = seekBar.getProgress();
                    Timber.e("voice getProgress:%d", progressNew);
                    setControlCountDown();
                    // The raw progress is sent as the volume; showMusicUI reads it back from
                    // status characters 6–8 as hex, for example "32" gives 50.
                    EvtenorHomeClient.getInstance().setVolume(musicUp.getDevId(), progressNew);
                }
            });
        }

        /**
         * Same behaviour as setMusicVolumeFromUp, applied to the down player and its views.
         */
        private void setMusicVolumeFromDown() {
            sbDown.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        tvDown.setText(getString(R.string.volume_name, progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (musicDown == null || !"0614".equals(musicDown.getDevType()) || !DeviceUtils.isZigbeeMusicStatusNormal(musicDown.getDevStatus())) {
                        return;
                    }
                    int progressNew = seekBar.getProgress();
                    Timber.e("voice getProgress:%d", progressNew);
                    setControlCountDown();
                    EvtenorHomeClient.getInstance().setVolume(musicDown.getDevId(), progressNew);
                }
            });
        }

        /**
         * Toggles playback from the last known status, not from the icon, and changes the icon
         * right away; the countdown refresh later redraws it from the device status.
         */
        private void clickMusicPlay(DeviceInfo device, AppCompatImageView view) {
            ViewUtils.setVibrate(getActivity());
            if (device == null || !"0614".equals(device.getDevType()) || !DeviceUtils.isZigbeeMusicStatusNormal(device.getDevStatus())) {
                Toaster.show(getActivity().getString(R.string.no_status));
                return;
            }
            // Characters 4–6 hold the play state; showMusicUI reads the same field, with "01"
            // meaning playing.
            String status = device.getDevStatus().substring(4, 6);
            setControlCountDown();
            // Example: state "01" shows the play icon and sends pause; any other value, such as
            // "00", shows the pause icon and sends play.
            if ("01".equals(status)) {
                view.setImageResource(R.drawable.play);
                EvtenorHomeClient.getInstance().pause(device.getDevId());
            } else {
                view.setImageResource(R.drawable.pause);
                EvtenorHomeClient.getInstance().play(device.getDevId());
            }
        }

        /**
         * Every colour reported by the picker sends a command at once, after the same type and
         * status checks as the other RGB controls.
         */
        private void setRGBColor() {
            circleView.setOnColorPickerChangerListener(hex -> {
                Timber.e("onColorPickerChanger :%s", hex);
                // RGB commands are only built for types "0132" and "0133" with a 24-character
                // status; anything else is dropped silently.
                if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24 || (!"0132".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType()))) {
                    return;
                }
                // Only swaps the two power icons to show RGB active; nothing is sent for CCT here.
                setCCTPower(false);
                String status = lightDevice.getDevStatus();
                // The command keeps status characters 2–8 and 16–22, forces the first byte to "00"
                // and the RGB switch byte to "01", puts the picked hex in 10–16 and ends with
                // "02". With a six-character hex the command is 24 characters, matching the status
                // layout.
                String cmd = "00" + status.substring(2, 8) + "01" + hex + status.substring(16, 22) + "02";
                int color = Color.parseColor("#" + hex);
                viewColor.setBackgroundColor(color);
                svrDevParameterSet(cmd);
            });
        }

        /**
         * Brightness bar for RGB mode; the level sent is always progress + 1, so the lowest bar
         * position still sends level 1.
         */
        private void setRgbLight() {
            rgb_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // The label shows the same progress + 1 level that the command will carry.
                        tvRGB.setText(getString(R.string.cct_light, progress + 1));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar marks RGB as active in the icons before any command is
                    // sent.
                    setCCTPower(false);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24 || (!"0132".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType()))) {
                        return;
                    }
                    String status = lightDevice.getDevStatus();
                    int progress = seekBar.getProgress();
                    // Example: progress 49 becomes level 50 and is formatted "32", replacing
                    // status characters 16–18. The colour in 10–16 is kept, and characters 8–10
                    // are forced to "01".
                    String cmd = "00" + status.substring(2, 8) + "01" + status.substring(10, 16) + String.format(Locale.getDefault(), "%02x", progress + 1) + status.substring(18, 22) + "02";
                    svrDevParameterSet(cmd);
                }
            });
        }

        /**
         * Icons only; true lights the CCT icon and dims RGB, false does the reverse. The device is
         * not contacted.
         */
        private void setCCTPower(boolean isCCT) {
            if (isCCT) {
                rgbLight.setImageResource(R.drawable.ai_power_off);
                cctLight.setImageResource(R.drawable.ai_power);
            } else {
                rgbLight.setImageResource(R.drawable.ai_power);
                cctLight.setImageResource(R.drawable.ai_power_off);

            }
        }

        /**
         * CCT brightness bar; it sends the level as progress + 1 after checking for a CCT-capable
         * type ("0131" or "0133").
         */
        private void setCCTLight() {
            cct_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        tvCCTLight.setText(getString(R.string.cct_light, progress + 1));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Touching the bar marks CCT as active in the icons.
                    setCCTPower(true);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24 || (!"0131".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType()))) {
                        return;
                    }
                    int progress = seekBar.getProgress() + 1;
                    String status = lightDevice.getDevStatus();
                    // Example: progress 49 gives 50, or "32", placed at characters 6–8. The first
                    // byte becomes "01", the RGB switch byte becomes "00", 2–6 and 10–22 are kept,
                    // and the command ends with "01".
                    String cmd = "01" + status.substring(2, 6) + String.format(Locale.getDefault(), "%02x", progress) + "00" + status.substring(10, 22) + "01";
                    svrDevParameterSet(cmd);
                }
            });
        }

        /**
         * Colour-temperature bar; its label is converted through DeviceUtils.getChromaValue and
         * the command carries the progress as two complementary bytes.
         */
        private void setCCTColor() {
            cct_color.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        tvCCTColor.setText(getString(R.string.cct_color_value, DeviceUtils.getChromaValue(progress)));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    setCCTPower(true);

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24 || (!"0131".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType()))) {
                        return;
                    }
                    int progress = seekBar.getProgress();
                    String status = lightDevice.getDevStatus();
                    // Example: progress 30 writes "1e" at characters 2–4 and "46" (100 - 30 = 70)
                    // at 4–6. Brightness at 6–8 is kept, the RGB switch is forced to "00" and the
                    // suffix is "01".
                    String cmd = "01" + String.format(Locale.getDefault(), "%02x", progress) + String.format(Locale.getDefault(), "%02x", 100 - progress) + status.substring(6, 8) + "00" + status.substring(10, 22) + "01";
                    svrDevParameterSet(cmd);
                }
            });
        }

        /**
         * A null device leaves the previous light untouched. A non-null device is stored even when
         * its status is not 24 characters, but then no view is updated.
         */
        public Builder setDeviceInfo(DeviceInfo device) {
            if (device == null) {
                return this;
            }
            Timber.e("setDeviceInfo");
            lightDevice = device;
            String status = device.getDevStatus();
            if (status == null || status.length() != 24) {
                return this;
            }
            showCCTUI(status);
            showRGBUI(status);

            return this;

        }

        /**
         * Ignores null or non-"0614" devices, keeping any earlier one. Otherwise it stores the
         * device and draws its state into the up player views.
         */
        public Builder setMusicUp(DeviceInfo device) {
            if (device == null || !"0614".equals(device.getDevType())) {
                return this;
            }
            Timber.e("setDeviceInfo");
            musicUp = device;
            showMusicUI(device.getDevStatus(), playUp, tvUp, sbUp);
            return this;
        }

        /**
         * Same as setMusicUp, for the down player and its views.
         */
        public Builder setMusicDown(DeviceInfo device) {
            if (device == null || !"0614".equals(device.getDevType())) {
                return this;
            }
            Timber.e("setDeviceInfo");
            musicDown = device;
            showMusicUI(device.getDevStatus(), playDown, tvDown, sbDown);
            return this;
        }

        /**
         * Does nothing unless DeviceUtils accepts the status, so the play icon, label and bar keep
         * their previous values for an abnormal status.
         */
        private void showMusicUI(String status, AppCompatImageView view, AppCompatTextView tvTitle, SeekBar sbPro) {
            if (DeviceUtils.isZigbeeMusicStatusNormal(status)) {
                // "01" means playing, so the icon offers pause; any other value shows play.
                String playState = status.substring(4, 6);
                if ("01".equals(playState)) {
                    view.setImageResource(R.drawable.pause);
                } else {
                    view.setImageResource(R.drawable.play);
                }
                // Volume is the hex byte at characters 6–8; for example "32" parses to 50, which
                // is used directly as both label and progress.
                String statusVolume = status.substring(6, 8);
                int volume = Integer.parseInt(statusVolume, 16);
                Timber.e("音量:%s   %d", statusVolume, volume);
                tvTitle.setText(getString(R.string.volume_name, volume));
                if (sbPro != null) {
                    sbPro.setProgress(volume);
                }
            }
        }

        /**
         * Lets callers set or clear the pending-refresh flag checked when the countdown finishes.
         */
        public void setClick(Boolean click) {
            this.isClick = click;
        }

        /**
         * Characters 8–10 give the RGB switch ("00" means off), 10–16 the RGB colour and 16–18 the
         * brightness.
         */
        private void showRGBUI(String status) {
            String colorR = status.substring(8, 10);
            if ("00".equals(colorR)) {
                rgbLight.setImageResource(R.drawable.ai_power_off);
            } else {
                rgbLight.setImageResource(R.drawable.ai_power);
            }
            // Levels 0 and 1 both put the bar at progress 0. Higher levels map to level - 1,
            // matching the +1 applied when commands are built.
            int lightLevel = Integer.parseInt(status.substring(16, 18), 16);
            if (lightLevel > 1) {
                rgb_light.setProgress(lightLevel - 1);
            } else {
                rgb_light.setProgress(0);
            }
            tvRGB.setText(getString(R.string.cct_light, lightLevel));
            // Example: status characters "ff8000" become the colour #ff8000 for both the swatch
            // and the picker.
            int color = Color.parseColor("#" + status.substring(10, 16));
            viewColor.setBackgroundColor(color);
            // The picker gets the colour half a second later than the swatch, which is set
            // immediately.
            postDelayed(() -> circleView.setColor(color), 500);
        }

        /**
         * Characters 0–2 give the CCT switch, 2–4 the temperature progress and 6–8 the brightness,
         * all parsed as hex.
         */
        private void showCCTUI(String status) {
            String colorW = status.substring(0, 2);
            if ("00".equals(colorW)) {
                cctLight.setImageResource(R.drawable.ai_power_off);
            } else {
                cctLight.setImageResource(R.drawable.ai_power);
            }
            // Example: "1e" parses to 30, which is set as bar progress and passed to
            // getChromaValue for the label.
            int temValue = Integer.parseInt(status.substring(2, 4), 16);
            cct_color.setProgress(temValue);
            tvCCTColor.setText(getString(R.string.cct_color_value, DeviceUtils.getChromaValue(temValue)));

            int lightLevel = Integer.parseInt(status.substring(6, 8), 16);

            // Same mapping as the RGB bar: level 50 gives progress 49 while the label shows 50.
            if (lightLevel > 1) {
                cct_light.setProgress(lightLevel - 1);
            } else {
                cct_light.setProgress(0);
            }
            tvCCTLight.setText(getString(R.string.cct_light, lightLevel));
        }

        /**
         * Repeated taps on the tab that is already active return early without restyling.
         */
        private void clickLight() {
            if (isLight) {
                return;
            }
            isLight = true;
            tvLight.setTextColor(getColor(R.color.ai_time));
            tvLight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvMusic.setTextColor(getColor(R.color.gray));
            tvMusic.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            layoutLight.setVisibility(View.VISIBLE);
            layoutMusic.setVisibility(View.INVISIBLE);
        }

        private void clickMusic() {
            if (!isLight) {
                return;
            }
            isLight = false;
            tvLight.setTextColor(getColor(R.color.gray));
            tvLight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvMusic.setTextColor(getColor(R.color.ai_time));
            tvMusic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            layoutLight.setVisibility(View.INVISIBLE);
            layoutMusic.setVisibility(View.VISIBLE);
        }

        /**
         * Toggles CCT power from the stored status and flips its icon immediately; a missing or
         * short status and a non-CCT type each show their own toast.
         */
        private void clickCCTPower() {
            ViewUtils.setVibrate(getActivity());
            if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24) {
                Toaster.show(getActivity().getString(R.string.no_status));
                return;
            }
            if (!"0131".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType())) {
                Toaster.show(getActivity().getString(R.string.support_not));
                return;
            }
            String status = lightDevice.getDevStatus();
            String cmd;
            String colorW = status.substring(0, 2);
            // "00" turns CCT on by setting the first byte to "01"; otherwise it sets "00". Either
            // way the RGB switch byte is forced to "00" and the suffix is "01".
            if ("00".equals(colorW)) {
                cctLight.setImageResource(R.drawable.ai_power);
                cmd = "01" + status.substring(2, 8) + "00" + status.substring(10, 22) + "01";
            } else {
                cctLight.setImageResource(R.drawable.ai_power_off);
                cmd = "00" + status.substring(2, 8) + "00" + status.substring(10, 22) + "01";
            }
            svrDevParameterSet(cmd);
        }

        /**
         * RGB counterpart of clickCCTPower; it accepts types "0132" and "0133".
         */
        private void clickRGBPower() {
            ViewUtils.setVibrate(getActivity());
            if (lightDevice == null || lightDevice.getDevStatus() == null || lightDevice.getDevStatus().length() != 24) {
                Toaster.show(getActivity().getString(R.string.no_status));
                return;
            }
            if (!"0132".equals(lightDevice.getDevType()) && !"0133".equals(lightDevice.getDevType())) {
                Toaster.show(getActivity().getString(R.string.support_not));
                return;
            }
            String status = lightDevice.getDevStatus();
            String cmd;
            String colorR = status.substring(8, 10);
            // An RGB switch byte of "00" is replaced with "01", otherwise with "00". The first
            // byte is always "00" and the suffix is "02".
            if ("00".equals(colorR)) {
                rgbLight.setImageResource(R.drawable.ai_power);
                cmd = "00" + status.substring(2, 8) + "01" + status.substring(10, 22) + "02";
            } else {
                rgbLight.setImageResource(R.drawable.ai_power_off);
                cmd = "00" + status.substring(2, 8) + "00" + status.substring(10, 22) + "02";
            }
            svrDevParameterSet(cmd);
        }

        /**
         * Single send path for every light command. It marks a pending refresh, restarts the
         * countdown and sends to the light's id; any exception thrown here is caught and only
         * printed.
         */
        private void svrDevParameterSet(String cmd) {
            try {
                Timber.e("svrDevParameterSet cmd:%s", cmd);
                isClick = true;
                setControlCountDown();
                EvtenorHomeClient.getInstance().svrDevSet(lightDevice.getDevId(), cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Restarts the timer and registers a new callback on each call, so only the latest
         * action's countdown leads to a redraw.
         */
        protected void setControlCountDown() {
            controlCountDown.reStart();
            isClick = true;
            controlCountDown.setOnCallback(new ControlCountDown.OnCallback() {
                @Override
                public void onBegin(long totalTime) {
                    Timber.d("onBegin");
                }

                @Override
                public void onTick(long remainTime) {
                    Timber.d("onTick");
                }

                @Override
                public void onFinish() {
                    Timber.d("onFinish");
                    // Skips the redraw when the hosting activity is gone or finishing, so no views
                    // are touched after it closes.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A finish with no command sent since the last redraw changes nothing.
                    if (!isClick) {
                        return;
                    }
                    isClick = false;

                    // Redraws from the stored status; any optimistic icon or bar change made on
                    // tap is overwritten by this status.
                    if (lightDevice != null && lightDevice.getDevStatus() != null
                            && lightDevice.getDevStatus().length() == 24) {
                        showCCTUI(lightDevice.getDevStatus());
                        showRGBUI(lightDevice.getDevStatus());
                    }

                    if (musicUp != null) {
                        showMusicUI(musicUp.getDevStatus(), playUp, tvUp, sbUp);
                    }
                    if (musicDown != null) {
                        showMusicUI(musicDown.getDevStatus(), playDown, tvDown, sbDown);
                    }

                }
            });
        }
    }
}
