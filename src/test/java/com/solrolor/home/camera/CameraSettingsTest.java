/*
 * Adds a camera, opens its settings from the live view and walks through each settings group,
 * checking after each change that the camera's Options, taken from DeviceManager, holds the new
 * value. The row helpers find a settings row by its title anywhere in the top window, so each step
 * waits for row(...) to be non-null before clicking it. The groups run in a fixed order, each
 * going back to the settings list before the next. The Wi-Fi change leaves the app on
 * MainActivity, so the live view is opened again for About, storage and the reset that removes the
 * camera from the cloud.
 */
package com.solrolor.home.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenmevan.basemodule.device.option.OptionResult;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.device.DeviceManager;
import com.zenmevan.option.ScheduleHelper;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.nvr.setting.DeviceWifiInfoActivity;
import com.solrolor.home.ui.activity.nvr.setting.SettingHighActivity;

/** A camera's settings, opened from its live view, change what the camera holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CameraSettingsTest {

    @Test
    public void theCameraSettingsChangeTheCamera() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        JSONObject camera = CameraTest.addCamera(app, "jane@example.com");
        // The same Options object is polled by the waits below, so each change is seen in the
        // camera's state and not only on the screen.
        Options options = DeviceManager.getDefault().getCameraOptions(camera.getString("devMac"));
        app.waitFor(() -> app.view(R.id.c_camera).isShown(), 10000);
        app.click(R.id.c_camera);
        CameraTest.openLiveView(app);
        app.click(R.id.ivRight);
        String high = app.current().getString(R.string.setting_high);
        // Waiting for the advanced row holds until the settings list has been built.
        app.waitFor(() -> row(app, high) != null, 10000);

        // Detection: the alarm switched on, its notices in the daytime only
        app.click(row(app, app.current().getString(R.string.setting_detector_alarm)));
        String alarm = app.current().getString(R.string.setting_detector_alarm);
        app.waitFor(() -> app.texts().contains(alarm), 10000);
        // clickIn clicks the checkbox inside the row that carries the alarm title.
        app.clickIn(alarm, R.id.item_checkbox_cb);
        app.waitFor(() -> Boolean.TRUE.equals(options.isMotionAlarmEnabled()), 10000);
        String time = app.current().getString(R.string.setting_detector_time_title);
        app.waitFor(() -> row(app, time) != null, 10000);
        app.click(row(app, time));
        app.clickText(app.current().getString(R.string.setting_detector_time_daytime));
        app.waitFor(() -> ScheduleHelper.isWeekDayOnly(options.getPushSchedule()), 10000);
        assertTrue(app.texts().contains(app.current().getString(R.string.setting_detector_time_daytime)));
        // back from the background, the rows are rebuilt and the motion sensitivity is still there
        String sensitivity = app.current().getString(R.string.setting_detector_move_title);
        assertNotNull(row(app, sensitivity));
        // Going home and reopening takes the screen through the background; the row is looked up
        // again afterwards, since the rows are rebuilt.
        app.home();
        app.reopen();
        assertNotNull(row(app, sensitivity));
        app.back();

        // Recording: record on events only, chosen from the list dialog
        app.click(row(app, app.current().getString(R.string.setting_ipc_recording)));
        app.waitFor(() -> row(app, app.current().getString(R.string.setting_ipc_recording_mode_title)) != null, 10000);
        app.click(row(app, app.current().getString(R.string.setting_ipc_recording_mode_title)));
        app.clickText(app.current().getString(R.string.recording_event));
        // The record mode is compared by identity with the enum constant.
        app.waitFor(() -> options.getIPCRecordMode() == OptionResult.RecordMode.RECORD_WITH_EVENT, 10000);
        assertEquals(app.current().getString(R.string.opt_success), AppDriver.toast());
        assertTrue(app.texts().contains(app.current().getString(R.string.recording_event)));
        app.back();

        // View: the speaker's volume from 50 to 80, then night vision always on
        app.click(row(app, app.current().getString(R.string.setting_ipc_view)));
        String volume = app.current().getString(R.string.setting_ipc_view_call);
        app.waitFor(() -> row(app, volume) != null, 10000);
        app.click(row(app, volume));
        // The seek bar is set directly rather than dragged; confirming the dialog is what sends
        // the value.
        AppDriver.dialog().<SeekBar>findViewById(R.id.sbProgress).setProgress(80);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> options.getOutputVolume() == 80, 10000);
        // The row then shows 80 as its value, so the screen matches the camera.
        app.waitFor(() -> app.texts().contains("80"), 10000);
        // The 1.1 s pause takes the next click past the 1 s window in which a repeat click is
        // dropped.
        Thread.sleep(1100);
        app.click(row(app, app.current().getString(R.string.setting_ipc_view_mode)));
        // The view-mode choices are matched by a literal label, not by a resource string.
        app.waitFor(() -> app.texts().contains("夜视常开"), 10000);
        app.clickText("夜视常开");
        // Choosing that label sets the camera's IR-cut mode to "night".
        app.waitFor(() -> "night".equals(options.getIRCutMode()), 10000);
        app.back();
        app.back();

        // PTZ: the turning speed from 6 to 3
        app.click(row(app, app.current().getString(R.string.setting_ipc_control)));
        String speed = app.current().getString(R.string.monitor_ptz_set_speed);
        app.waitFor(() -> row(app, speed) != null, 10000);
        app.click(row(app, speed));
        // The speed label is built from the same format resource filled with 3, so the match
        // follows however the resource words it.
        app.clickText(app.current().getString(R.string.monitor_ptz_set_speed_value, 3));
        app.waitFor(() -> options.getPTZSpeed() == 3, 10000);
        app.back();

        // Advanced settings: synchronize the time, time zone GMT +3:00, restart the camera
        app.click(row(app, high));
        // The advanced screen counts as ready once its restart row exists.
        app.waitFor(() -> app.current() instanceof SettingHighActivity
                && row(app, app.current().getString(R.string.restart_camera)) != null, 10000);
        app.click(row(app, app.current().getString(R.string.synchronous_time)));
        app.waitFor(() -> app.current().getString(R.string.synchronous_success).equals(AppDriver.toast()), 10000);
        Thread.sleep(1100);
        app.click(row(app, app.current().getString(R.string.deviceSetting_Time_zone_setting)));
        app.clickText("GMT +3:00");
        // The wait needs both the camera's value and the row label, so the screen has refreshed
        // before the next click.
        app.waitFor(() -> options.getTimezone() == 300 && app.texts().contains("GMT +3:00"), 10000);
        Thread.sleep(1100);
        app.click(row(app, app.current().getString(R.string.restart_camera)));
        app.clickInDialog(R.id.tv_ui_confirm);
        // The restart toast is matched as a literal string rather than a resource.
        app.waitFor(() -> "重启成功".equals(AppDriver.toast()), 10000);

        // Wi-Fi: the camera's network picked from its list; without a password the tap sends nothing
        Thread.sleep(1100);
        app.click(row(app, app.current().getString(R.string.monitor_connect_new_wifi)));
        app.waitFor(() -> app.current() instanceof DeviceWifiInfoActivity && app.texts().contains("HomeNet"), 10000);
        app.clickText("HomeNet");
        // Picking a network fills only the SSID field; the password stays empty.
        assertEquals("HomeNet", app.<TextView>view(R.id.ssid_edt).getText().toString());
        app.click(R.id.tvRight);
        // Six seconds on the test clock, and the screen is still the Wi-Fi one, which shows the
        // tap without a password sent nothing.
        app.advance(Duration.ofSeconds(6));
        assertTrue(app.current() instanceof DeviceWifiInfoActivity);
        app.type(R.id.ssid_edt, "GuestNet");
        app.type(R.id.password_edt, "guestpass1");
        Thread.sleep(1100);
        app.click(R.id.tvRight);
        // After a real send, the clock advance lets the app finish and return to the main screen,
        // which the next wait checks.
        app.advance(Duration.ofSeconds(6));
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        // The camera holds the typed network, not the one picked from the list.
        assertEquals("GuestNet", options.getWirelessSSID());

        // About shows the camera's network; the memory card is formatted; a reset removes the camera
        // (the card screen reads the card every 5 s in real time: a format ends after two reads)
        CameraTest.openLiveView(app);
        app.click(R.id.ivRight);
        String about = app.current().getString(R.string.setting_about_content);
        app.waitFor(() -> row(app, about) != null, 10000);
        app.click(row(app, about));
        // About lists the new network name, which shows the change reached the camera's info.
        app.waitFor(() -> app.texts().contains("GuestNet"), 10000);
        app.back();
        app.click(row(app, app.current().getString(R.string.setting_ipc_storage)));
        String format = app.current().getString(R.string.tf_format);
        app.waitFor(() -> row(app, format) != null, 10000);
        app.click(row(app, format));
        app.clickInDialog(R.id.tv_ui_confirm);
        // The 20 s limit, double the other waits, leaves room for the repeated card reads that end
        // a format.
        app.waitFor(() -> app.current().getString(R.string.tf_formatted).equals(AppDriver.toast()), 20000);
        app.back();
        app.click(row(app, high));
        String reset = app.current().getString(R.string.reset_camera);
        app.waitFor(() -> row(app, reset) != null, 10000);
        app.click(row(app, reset));
        app.clickInDialog(R.id.tv_ui_confirm);
        CloudState state = Cloud.start().state();
        // The reset is checked on the cloud: the account's first home must no longer list a device
        // with this camera's devId.
        int houseId = state.houses("jane@example.com").get(0).getIntValue("houseId");
        app.waitFor(() -> state.devices(houseId).stream().noneMatch(d -> camera.getString("devId").equals(d.getString("devId"))), 10000);
    }

    /** The list row (not the section header) with this title on the top screen, or null. */
    private static View row(AppDriver app, String title) {
        // Searches the top activity's whole window, depth-first from the decor view.
        return row(app.current().getWindow().getDecorView(), title);
    }

    private static View row(View view, String title) {
        // Only views with the row-title id count, so a header with the same text but another id is
        // passed over; isShown skips copies that are not on screen.
        if (view instanceof TextView && view.getId() == R.id.item_title_tv && view.isShown()
                && title.contentEquals(((TextView) view).getText()) && view.getParent() instanceof View) {
            View bg = (View) view.getParent();
            // Climbs from the title to the nearest ancestor with the row-background id; if it runs
            // out of View parents first, null is returned rather than some other container.
            while (bg.getId() != R.id.item_bg_ll && bg.getParent() instanceof View) {
                bg = (View) bg.getParent();
            }
            return bg.getId() == R.id.item_bg_ll ? bg : null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, so when titles repeat, the first row in layout order
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
