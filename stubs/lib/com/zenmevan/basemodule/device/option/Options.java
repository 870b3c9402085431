// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.Options: the settings a camera holds, kept in
// memory. It starts with factory values; Setter writes them (while the device is connected) and reports the result on
// the main thread. The camera records to its TF card all the time in RECORD_WITH_TIME mode, from power-on or the
// last format; nothing is recorded in RECORD_WITH_EVENT mode, as no event is ever detected.
package com.zenmevan.basemodule.device.option;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.zenmevan.basemodule.device.base.MonitorDevice;
import com.zenmevan.basemodule.util.EncryptionUtil;
import com.zenmevan.basemodule.util.Interval;
import com.zenmevan.option.ScheduleHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class Options {

    private static final int TF_CARD_TOTAL_MB = 32768;
    /** TF card space one minute of recording takes. */
    private static final int RECORD_MB_PER_MINUTE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mGot;
    private String mPassword;
    private boolean mMotionAlarm;
    private boolean mMotionTrack;
    private boolean mMotionRing;
    private boolean mHumanDetection;
    private boolean mDrawHumanRegion;
    private boolean mRotate180;
    private boolean mAudio;
    private boolean mPrompt;
    private String mPromptLanguage;
    private String mIRCutMode;
    private OptionResult.RecordMode mRecordMode;
    private String mMotionLevel;
    private List<Integer> mPushSchedule;
    private int mOutputVolume;
    /** Offset from GMT as hours * 100 + minutes, e.g. 800 or -530. */
    private int mTimezone;
    private boolean mDaylightSaving;
    private String mDaylightSavingCountry;
    private int mPTZSpeed;
    private final int[] mPTZPosition = new int[2];
    private final SparseArray<int[]> mPTZPresets = new SparseArray<>();
    /** Start of the recording on the TF card, in seconds. */
    private int mRecordSince;
    private String mWirelessSSID;

    public Options() {
        setDefaults();
    }

    private void setDefaults() {
        mPassword = "";
        mMotionAlarm = false;
        mMotionTrack = false;
        mMotionRing = false;
        mHumanDetection = false;
        mDrawHumanRegion = false;
        mRotate180 = false;
        mAudio = true;
        mPrompt = true;
        mPromptLanguage = "english";
        mIRCutMode = "auto";
        mRecordMode = OptionResult.RecordMode.RECORD_WITH_TIME;
        mMotionLevel = "normal";
        mPushSchedule = ScheduleHelper.getWeekAllDayValue();
        mOutputVolume = 50;
        int minutes = TimeZone.getDefault().getRawOffset() / 60000;
        mTimezone = minutes / 60 * 100 + minutes % 60;
        mDaylightSaving = false;
        mDaylightSavingCountry = "default";
        mPTZSpeed = 6;
        mPTZPosition[0] = 0;
        mPTZPosition[1] = 0;
        mPTZPresets.clear();
        mRecordSince = now();
        mWirelessSSID = null;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Whether the options have been read from the device at least once.
     */
    public boolean isGot() {
        return mGot;
    }

    public Session newSetSession() {
        return new Session();
    }

    public Session newGetSession() {
        return new Session();
    }

    public Integer getTimezone(boolean withDaylightSaving) {
        return withDaylightSaving && mDaylightSaving ? mTimezone + 100 : mTimezone;
    }

    public Integer getTimezone() {
        return mTimezone;
    }

    public String getPassword() {
        return mPassword;
    }

    public Boolean isMotionAlarmEnabled() {
        return mMotionAlarm;
    }

    public Boolean isMotionTrackEnabled() {
        return mMotionTrack;
    }

    public Boolean isMotionRingEnabled() {
        return mMotionRing;
    }

    public Boolean isHumanDetectionEnabled() {
        return mHumanDetection;
    }

    public Boolean isDrawHumanRegionEnabled() {
        return mDrawHumanRegion;
    }

    public boolean isSupportRotate180Degrees() {
        return true;
    }

    public boolean isRotate180DegreesEnabled() {
        return mRotate180;
    }

    public boolean isSupportCoverSetting() {
        return false;
    }

    public Boolean isAudioEnabled() {
        return mAudio;
    }

    public Boolean isPromptEnabled() {
        return mPrompt;
    }

    public String getPromptLanguage() {
        return mPromptLanguage;
    }

    public List<String> getPromptLanguages() {
        return Arrays.asList("english", "chinese");
    }

    public String getIRCutMode() {
        return mIRCutMode;
    }

    public OptionResult.RecordMode getIPCRecordMode() {
        return mRecordMode;
    }

    public String getMotionLevel() {
        return mMotionLevel;
    }

    public List<Integer> getPushSchedule() {
        return new ArrayList<>(mPushSchedule);
    }

    public Integer getOutputVolume() {
        return mOutputVolume;
    }

    public String getDaylightSavingCountry() {
        return mDaylightSavingCountry;
    }

    public Boolean isDaylightSavingTimeEnabled() {
        return mDaylightSaving;
    }

    public Boolean supportPTZ() {
        return true;
    }

    public Integer getPTZSpeed() {
        return mPTZSpeed;
    }

    /**
     * Pan and tilt of the lens, in steps from where it stood at power-on.
     */
    public int[] getPTZPosition() {
        return mPTZPosition;
    }

    /**
     * Saved pan and tilt by preset position.
     */
    public SparseArray<int[]> getPTZPresets() {
        return mPTZPresets;
    }

    public boolean isSupportSetWifi() {
        return true;
    }

    public String getWirelessSSID() {
        return mWirelessSSID;
    }

    /**
     * The networks the camera sees: only the one it was set up with.
     */
    public List<String> getWirelessAPsList() {
        List<String> list = new ArrayList<>();
        if (mWirelessSSID != null) {
            list.add(mWirelessSSID);
        }
        return list;
    }

    /**
     * The stand-in has no network address or radio to report, so these are null.
     */
    public String getIpAddress() {
        return null;
    }

    public Integer getChannelSignal(int channel) {
        return null;
    }

    public String getChannelModel(int channel) {
        return "IPC";
    }

    public String getChannelFWVersion(int channel) {
        return "1.0.0";
    }

    public String getTFCardStatus() {
        return "ok";
    }

    public String getTFCardTotalSpace() {
        return String.valueOf(TF_CARD_TOTAL_MB);
    }

    public String getTFCardLeaveSpace() {
        Interval recorded = getRecordedInterval();
        int used = recorded == null ? 0 : recorded.getLength() / 60 * RECORD_MB_PER_MINUTE;
        return String.valueOf(Math.max(0, TF_CARD_TOTAL_MB - used));
    }

    /**
     * The time span recorded on the TF card, in seconds, or null when nothing is recorded.
     */
    public Interval getRecordedInterval() {
        if (mRecordMode != OptionResult.RecordMode.RECORD_WITH_TIME) {
            return null;
        }
        return new Interval(mRecordSince, now());
    }

    /**
     * An option session: the setting it carries is applied on commit, which also counts as a read
     * of the options.
     */
    public class Session {

        private Integer mSpeed;
        private OptionSessionCallback mListener;

        public Session usePassword() {
            return this;
        }

        public Session closeAfterFinish() {
            return this;
        }

        public Session enableCombine(boolean combine) {
            return this;
        }

        public Session appendDeviceInfo() {
            return this;
        }

        public Session appendSystemOperation(boolean withTime) {
            return this;
        }

        public Session ptzCtrlSpeed(int speed) {
            mSpeed = speed;
            return this;
        }

        public Session addListener(OptionSessionCallback listener) {
            mListener = listener;
            return this;
        }

        /**
         * @return 0, the session was accepted
         */
        public int commit() {
            if (mSpeed != null) {
                mPTZSpeed = mSpeed;
            }
            mGot = true;
            OptionSessionCallback listener = mListener;
            if (listener != null) {
                mHandler.post(() -> listener.onSessionFinished(true));
            }
            return 0;
        }
    }

    /**
     * Writes settings to the camera. A write needs channel 0 of the device connected; without a
     * device (the setup link) it always goes through. Results are reported on the main thread.
     */
    public static class Setter {

        private final Options mOptions;
        private final MonitorDevice mDevice;

        public Setter(Options options, MonitorDevice device) {
            mOptions = options;
            mDevice = device;
        }

        private void write(SettingResultCallback callback, Runnable change) {
            boolean success = mDevice == null || mDevice.isConnected(0);
            if (success) {
                change.run();
            }
            if (callback != null) {
                mOptions.mHandler.post(() -> callback.onResult(success));
            }
        }

        public void modifyPassword(String username, String password, SettingResultCallback callback) {
            write(callback, () -> mOptions.mPassword = password);
        }

        public void enableMotionDetection(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mMotionAlarm = enable);
        }

        public void enableMotionTrack(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mMotionTrack = enable);
        }

        public void enableMotionRing(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mMotionRing = enable);
        }

        public void enableHumanDetection(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mHumanDetection = enable);
        }

        public void enableHumanDrawRegion(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mDrawHumanRegion = enable);
        }

        public void enableRotate180Degrees(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mRotate180 = enable);
        }

        public void enableAudio(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mAudio = enable);
        }

        public void enablePromptSound(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mPrompt = enable);
        }

        /**
         * Also switches the prompt sound on.
         */
        public void setPromptSoundLanguage(String language, SettingResultCallback callback) {
            write(callback, () -> {
                mOptions.mPromptLanguage = language;
                mOptions.mPrompt = true;
            });
        }

        public void setIRCutMode(String mode, SettingResultCallback callback) {
            write(callback, () -> mOptions.mIRCutMode = mode);
        }

        /**
         * Switching to RECORD_WITH_TIME starts a new recording.
         */
        public void setIPCRecordMode(OptionResult.RecordMode mode, SettingResultCallback callback) {
            write(callback, () -> {
                if (mode == OptionResult.RecordMode.RECORD_WITH_TIME && mOptions.mRecordMode != mode) {
                    mOptions.mRecordSince = now();
                }
                mOptions.mRecordMode = mode;
            });
        }

        public void setMotionLevel(String level, SettingResultCallback callback) {
            write(callback, () -> mOptions.mMotionLevel = level);
        }

        public void setPushSchedule(List<Integer> schedule, SettingResultCallback callback) {
            write(callback, () -> mOptions.mPushSchedule = new ArrayList<>(schedule));
        }

        public void setOutputVolume(int volume, SettingResultCallback callback) {
            write(callback, () -> mOptions.mOutputVolume = volume);
        }

        public void setTimezone(int timezone, SettingResultCallback callback) {
            write(callback, () -> mOptions.mTimezone = timezone);
        }

        public void enableDaylightSavingTime(boolean enable, SettingResultCallback callback) {
            write(callback, () -> mOptions.mDaylightSaving = enable);
        }

        /**
         * Also switches daylight saving on.
         */
        public void setDaylightSavingTime(String country, SettingResultCallback callback) {
            write(callback, () -> {
                mOptions.mDaylightSavingCountry = country;
                mOptions.mDaylightSaving = true;
            });
        }

        public void setSpeed(int speed, SettingResultCallback callback) {
            write(callback, () -> mOptions.mPTZSpeed = speed);
        }

        /**
         * The camera's clock is the phone's here, so there is nothing to change.
         */
        public void synchronisedTime(SettingResultCallback callback) {
            write(callback, () -> {
            });
        }

        /**
         * The camera comes back with its settings unchanged.
         */
        public void reboot(SettingResultCallback callback) {
            write(callback, () -> {
            });
        }

        public void resetDefault(SettingResultCallback callback) {
            write(callback, mOptions::setDefaults);
        }

        /**
         * Formatting erases the recording; a new one starts at once.
         */
        public void formatTFCard(SettingResultCallback callback) {
            write(callback, () -> mOptions.mRecordSince = now());
        }

        /**
         * Both values come Base64-encoded. The camera joins the new network; no result is reported.
         */
        public void modifyWifi(String ssid64, String password64) {
            write(null, () -> mOptions.mWirelessSSID = EncryptionUtil.decodeBase64(ssid64));
        }
    }
}
