package com.solrolor.home.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.manager.GatewayManager;
import com.zenmevan.device.DeviceManager;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.nvr.ChooseWifiActivity;
import com.solrolor.home.ui.activity.nvr.ConfigSuccessActivity;
import com.solrolor.home.ui.activity.nvr.LivingOptActivity;
import com.solrolor.home.ui.activity.nvr.MonitorAddActivity;
import com.solrolor.home.ui.activity.nvr.setting.TimeActivity;

/**
 * A camera is set up over its own hotspot and bound to the home; it is renamed and removed from the
 * Devices tab's camera card.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void aCameraIsSetUpBoundRenamedAndRemoved() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        JSONObject camera = addCamera(app, "jane@example.com");
        int houseId = state.houses("jane@example.com").get(0).getIntValue("houseId");

        // Live view in full screen: definition, snapshot, record, motion detection
        String mac = camera.getString("devMac");
        app.waitFor(() -> app.view(R.id.c_camera).isShown(), 10000);
        app.click(R.id.c_camera);
        openLiveView(app);
        app.click(R.id.definition);
        app.clickText(app.current().getString(R.string.definition_high));
        assertEquals(app.current().getString(R.string.definition_high), app.<TextView>view(R.id.definition).getText().toString());
        // the snapshot and the stopped recording are each copied into the album
        int toasts = ShadowToast.shownToastCount();
        app.click(R.id.monitor_take_photo);
        app.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals(app.current().getString(R.string.save_success_pic), AppDriver.toast());
        app.click(R.id.monitor_start_record);
        Thread.sleep(1100);
        app.click(R.id.monitor_start_record);
        app.waitFor(() -> ShadowToast.shownToastCount() > toasts + 1, 10000);
        assertEquals(app.current().getString(R.string.save_success_pic), AppDriver.toast());
        // PTZ: a touch on the pad's right side turns the camera right
        app.tap(app.view(R.id.display_ptz_bg_iv), 145, 75);
        assertTrue(DeviceManager.getDefault().getCameraOptions(mac).getPTZPosition()[0] > 0);
        // two-way talk: the call opens, hold to talk appears, then hang up
        app.click(R.id.monitor_start_speak);
        app.waitFor(() -> app.view(R.id.hangup).isShown() && app.view(R.id.monitor_speak).isShown(), 10000);
        app.click(R.id.hangup);
        assertTrue(app.view(R.id.monitor_start_speak).isShown());
        app.click(R.id.l_more);
        app.clickText(app.current().getString(R.string.setting_detector_title));
        app.waitFor(() -> Boolean.TRUE.equals(DeviceManager.getDefault().getCameraOptions(mac).isMotionAlarmEnabled()), 10000);
        app.back();     // the menu, which stays open after a choice, closes first
        app.back();
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);

        // Play back what the camera recorded today: the date, the day's span, the player
        openLiveView(app);
        // The camera's settings from the live view: picture turned upside down
        app.click(R.id.ivRight);
        app.waitFor(() -> app.texts().contains(app.current().getString(R.string.setting_ipc_view)), 10000);
        app.clickText(app.current().getString(R.string.setting_ipc_view));
        String rotate = app.current().getString(R.string.setting_ipc_view_rotate);
        app.waitFor(() -> app.texts().contains(rotate), 10000);
        app.clickIn(rotate, R.id.item_checkbox_cb);
        app.waitFor(() -> DeviceManager.getDefault().getCameraOptions(mac).isRotate180DegreesEnabled(), 10000);
        assertEquals(app.current().getString(R.string.opt_success), AppDriver.toast());
        app.back();
        app.back();
        app.click(R.id.monitor_play_back);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        String today = day.format(new Date());
        app.waitFor(() -> app.texts().contains(today), 10000);
        app.clickText(today);
        app.waitFor(() -> app.texts().stream().anyMatch(t -> t.contains("~")), 10000);
        app.clickText(app.texts().stream().filter(t -> t.contains("~")).findFirst().get());
        app.waitFor(() -> app.current() instanceof TimeActivity
                && app.<TextView>view(R.id.tvEndTime).getText().length() > 0, 10000);
        app.back();
        app.back();
        app.back();
        app.back();
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);

        // The Devices tab's camera card: rename (an empty name is refused), then remove
        String devId = camera.getString("devId");
        app.click(R.id.more);
        app.clickText(app.current().getString(R.string.update_device_name_title));
        app.typeInDialog(R.id.et_input_message, " ");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals(app.current().getString(R.string.name_not_empty), AppDriver.toast());
        Thread.sleep(1100);
        app.click(R.id.more);
        app.clickText(app.current().getString(R.string.update_device_name_title));
        app.typeInDialog(R.id.et_input_message, "Porch camera");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Porch camera".equals(state.devices(houseId).stream()
                .filter(d -> devId.equals(d.getString("devId"))).findFirst().get().getString("devName")), 10000);
        app.waitFor(() -> app.texts().contains("Porch camera"), 10000);
        Thread.sleep(1100);
        app.click(R.id.more);
        app.clickText(app.current().getString(R.string.info_delete_device));
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> camera(state, houseId) == null, 10000);
        // the card of the last camera folds back to its tile, its name cleared
        app.waitFor(() -> app.view(R.id.c_camera).isShown(), 10000);
        assertEquals("", app.<TextView>view(R.id.name).getText().toString());
    }

    /**
     * Signs this account (password secret1) in, with a gateway in its home, and sets up a camera over its hotspot from
     * Devices > + > Camera; returns the camera as the cloud stand-in holds it, back on the Devices tab.
     */
    static JSONObject addCamera(AppDriver app, String account) throws Exception {
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        long userId = state.addUser(account, "secret1").getLongValue("userId");
        int houseId = state.houses(account).get(0).getIntValue("houseId");
        int roomId = state.records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        cloud.bindGateway(userId, houseId, "00158d0a1b2f", roomId);
        SignedIn.signIn(app, account, "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> GatewayManager.getInstance().hasBindGateway(), 20000);
        app.clickText("Devices");

        // Devices > + > Camera; the phone joins the camera's hotspot in the system's Wi-Fi settings
        app.click(R.id.add);
        app.clickText(app.current().getString(R.string.device_monitor));
        assertTrue(app.describe(), app.current() instanceof MonitorAddActivity);
        app.click(R.id.btn_add);
        app.click(R.id.monitor_opt_ok);
        assertEquals(app.current().getString(R.string.ipc_tip), AppDriver.toast());
        AppDriver.joinWifi("IPC_5A3C");
        app.answerSystemScreen(null);
        app.advance(Duration.ofSeconds(1));
        app.waitFor(() -> app.current() instanceof ChooseWifiActivity, 10000);
        // the home Wi-Fi the camera is to join: a password is required
        app.type(R.id.wifiName, "HomeNet");
        app.click(R.id.next);
        assertEquals(app.current().getString(R.string.tip_wifi_password), AppDriver.toast());
        app.type(R.id.wifiPassword, "homepass1");
        Thread.sleep(1100);
        app.click(R.id.next);
        app.waitFor(() -> app.current() instanceof ConfigSuccessActivity, 10000);
        // a name is at most 20 characters long
        app.type(R.id.rename, "Front door camera one");
        app.click(R.id.result);
        assertEquals(app.current().getString(R.string.set_name_toast), AppDriver.toast());
        Thread.sleep(1100);
        app.type(R.id.rename, "Front door camera");
        app.click(R.id.result);
        app.waitFor(() -> camera(state, houseId) != null, 10000);
        JSONObject camera = camera(state, houseId);
        assertEquals("Front door camera", camera.getString("devName"));
        assertEquals(roomId, camera.getIntValue("roomId"));
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        return camera;
    }

    /** From the Devices tab's camera card, the live view in full screen, playing. */
    static void openLiveView(AppDriver app) {
        app.click(R.id.monitorNext);
        app.waitFor(() -> app.current() instanceof LivingOptActivity, 10000);
        app.advance(Duration.ofSeconds(2));
    }

    private static JSONObject camera(CloudState state, int houseId) {
        return state.devices(houseId).stream().filter(d -> "1102".equals(d.getString("devType"))).findFirst().orElse(null);
    }
}
