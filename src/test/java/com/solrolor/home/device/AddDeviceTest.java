package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.manager.GatewayManager;
import com.huawei.hms.hmsscankit.RemoteView;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.device.DeviceAddActivity;
import com.solrolor.home.ui.activity.device.DeviceInfoActivity;
import com.solrolor.home.ui.activity.device.DeviceRoomActivity;
import com.solrolor.home.ui.activity.group.GroupCreateEditActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.activity.me.SettingsActivity;

/**
 * The Devices tab's "+" menu: the gateway and a sub-gateway bound by QR, a device added by its install
 * code, a Wi-Fi music host by QR, Zigbee devices by permit-join search, and a device looked up by its serial number;
 * the gateway bound so is at once in the home's settings and lets a group be made.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void theGatewayAndDevicesAreBoundToRoomsAndASerialNumberIsLookedUp() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        state.addUser("gina@example.com", "secret1");
        int houseId = state.houses("gina@example.com").get(0).getIntValue("houseId");
        SignedIn.signIn(app, "gina@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        app.clickText("Devices");

        // Without a gateway, Zigbee search is refused; then the gateway's QR code binds it
        add(app, "Zigbee device");
        assertEquals("Please bind a gateway first", AppDriver.toast());
        scan(app, "Gateway", "QWA00158D0A1B2C");
        app.waitFor(() -> GatewayManager.getInstance().hasBindGateway(), 10000);
        assertEquals("00158d0a1b2c", GatewayManager.getInstance().getGatewayMac());
        assertEquals("00158d0a1b2c", state.houses("gina@example.com").get(0).getString("gwMac"));
        app.waitFor(() -> "Added".equals(AppDriver.toast()), 10000);  // the reply may come after the home's update

        int joining = state.devicesInRange(houseId).size();

        // An install code, scanned and sent through the gateway, then the device saved in a room
        String lockSn = sn(state, houseId, "0701");
        add(app, "Scan to add");
        app.waitFor(() -> app.current() instanceof ScanActivity, 10000);
        assertTrue(RemoteView.deliverScanResult("HELLO"));
        assertEquals("Invalid QR code", AppDriver.toast());
        assertTrue(RemoteView.deliverScanResult(lockSn));
        app.waitFor(() -> app.current() instanceof DeviceInfoActivity && app.texts().contains("Door lock"), 10000);
        assertTrue(app.texts().contains("Living room"));
        app.click(R.id.position);
        pickRoom(app, "Kitchen");
        app.waitFor(() -> app.current() instanceof DeviceInfoActivity && app.texts().contains("Kitchen"), 10000);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof ScanActivity, 10000);
        assertEquals("Kitchen", device(state, houseId, "0701").getString("roomName"));
        app.back();

        // A Wi-Fi music host by its QR code
        scan(app, "Wi-Fi device", "{\"devId\":\"qwa0b1c2d3e4f501\",\"mac\":\"A0B1C2D3E4F5\",\"type\":\"0607\",\"icon\":\"01\"}");
        app.waitFor(() -> app.current() instanceof DeviceRoomActivity, 10000);
        pickRoom(app, "Living room");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        JSONObject music = device(state, houseId, "0607");
        assertEquals("Music host 3", music.getString("devName"));
        assertEquals("a0b1c2d3e4f5", music.getString("devMac"));

        // Permit-join search: one found device put in a room, the others, left listed, in the first room
        add(app, "Zigbee device");
        app.waitFor(() -> app.current() instanceof DeviceAddActivity, 10000);
        app.waitFor(() -> state.devicesInRange(houseId).isEmpty(), 15000);
        app.waitFor(() -> app.texts().contains("Wall switch"), 10000);
        assertFalse(app.view(R.id.btn).isEnabled());   // nothing chosen yet
        app.clickText("Wall switch");
        app.click(R.id.all);
        Thread.sleep(1100);
        app.click(R.id.all);
        assertFalse(app.view(R.id.btn).isEnabled());   // all chosen, then none again
        Thread.sleep(1100);
        app.clickText("Wall switch");
        app.click(R.id.btn);
        pickRoom(app, "Kitchen");
        app.waitFor(() -> app.current() instanceof DeviceAddActivity, 10000);
        assertEquals("Kitchen", device(state, houseId, "0101").getString("roomName"));
        app.back();
        app.waitFor(() -> device(state, houseId, "0107") != null, 10000);
        assertEquals("Living room", device(state, houseId, "0107").getString("roomName"));
        assertEquals(joining + 1, state.devices(houseId).size());   // with the music host

        // the gateway bound from the app is at once the home's (Me > Homes) and serves groups (Automation > Groups)
        app.clickText("Me");
        app.clickText("Homes");
        app.clickText("My Home");
        assertTrue(app.texts().contains("00158d0a1b2c"));
        app.clickText("Coordinator backup");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Done".equals(AppDriver.toast()), 10000);
        assertTrue(state.houses("gina@example.com").get(0).getLongValue("coordinatorBackupTime") > 0);
        app.back();
        app.back();
        app.clickText("Automation");
        app.click(R.id.light);
        Thread.sleep(1100);
        app.click(((View) app.view(R.id.auto).getParent().getParent()).findViewById(R.id.add));
        assertTrue(app.describe(), app.current() instanceof GroupCreateEditActivity);
        app.back();
        app.clickText("Devices");

        // With the gateway bound, the next gateway code is a sub-gateway, put in a room; its own MAC is refused
        scan(app, "Gateway", "JCWG01;00158D0A1B2C");
        app.waitFor(() -> "This gateway is already added".equals(AppDriver.toast()), 10000);
        scan(app, "Gateway", "JCWG01;00158D0A9F9F");
        app.waitFor(() -> app.current() instanceof DeviceRoomActivity, 10000);
        pickRoom(app, "Master bedroom");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        JSONObject sub = device(state, houseId, "EE02");
        assertEquals("00158d0a9f9f", sub.getString("devMac"));
        assertEquals("Master bedroom", sub.getString("roomName"));
        assertEquals("00158d0a1b2c", sub.getString("gwMac"));
        app.waitFor(() -> app.texts().contains("Sub-gateway"), 10000);
        assertEquals(joining + 2, state.devices(houseId).size());

        // Settings > Scan serial number: where a bound device is; an unknown number is refused
        app.clickText("Me");
        app.clickText("Settings");
        assertTrue(app.current() instanceof SettingsActivity);
        app.clickText("Scan serial number");
        app.waitFor(() -> app.current() instanceof ScanActivity, 10000);
        assertTrue(RemoteView.deliverScanResult("QWA00000000000000"));
        app.waitFor(() -> "Invalid serial number".equals(AppDriver.toast()), 10000);
        Thread.sleep(1100);
        app.clickText("Scan serial number");
        assertTrue(RemoteView.deliverScanResult(lockSn));
        app.waitFor(() -> app.current() instanceof DeviceInfoActivity, 10000);
        assertTrue(app.texts().containsAll(List.of("My Home", "Door lock", "Kitchen")));
    }

    /** Opens the Devices tab's "+" menu and picks an entry. */
    private static void add(AppDriver app, String entry) throws InterruptedException {
        Thread.sleep(1100);
        app.click(R.id.add);
        app.clickText(entry);
    }

    /** Picks an entry of the "+" menu that scans, and holds a QR code with this text to the camera. */
    private static void scan(AppDriver app, String entry, String code) throws InterruptedException {
        add(app, entry);
        app.waitFor(() -> app.current() instanceof ScanActivity, 10000);
        assertTrue(RemoteView.deliverScanResult(code));
        app.settle();
    }

    /** Picks a room on the room screen and confirms it. */
    private static void pickRoom(AppDriver app, String room) {
        app.waitFor(() -> app.texts().contains(room), 10000);
        app.clickText(room);
        app.clickInDialog(R.id.tv_ui_confirm);
    }

    private static JSONObject device(CloudState state, int houseId, String devType) {
        return state.devices(houseId).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().orElse(null);
    }

    private static String sn(CloudState state, int houseId, String devType) {
        return state.devicesInRange(houseId).stream().filter(d -> devType.equals(d.getString("devType")))
                .findFirst().get().getString("deviceSn");
    }
}
