/*
 * Signs an account in with a gateway holding a wall switch, a smart plug and a door sensor, then
 * walks the device screens, checking each action both on screen through AppDriver and in the
 * cloud's records through CloudState. Device reports sent before the Devices tab opens give the
 * logs something to show. The switch's record is read once at the start as key, so later checks
 * compare the replaced switch against the MAC it had then. The steps share one app and run in
 * order, each block starting on the screen where the previous one left it.
 */
package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.log.DeviceLogNewActivity;
import com.solrolor.home.ui.activity.log.SecurityDeviceLogActivity;
import com.solrolor.home.ui.activity.room.RoomSelectActivity;
import com.solrolor.home.ui.more.DeviceReplaceActivity;
import com.solrolor.home.ui.more.MoreActivity;

/**
 * From a device's screen: a door sensor's security log; a wall switch's log read and cleared, its
 * "More" page (name, room, ID, signal, MAC), the switch replaced by a new one; a plug deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceMoreTest {

    @Test
    public void aDevicesLogsAndMoreSettingsWork() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        // withGateway binds the three device types to one home and returns its id; device() later
        // finds each device by type within that home.
        int houseId = SignedIn.withGateway(app, "iris@example.com", "0101", "0107", "0205");
        JSONObject sensor = device(state, houseId, "0205");
        JSONObject key = device(state, houseId, "0101");
        // Both reports reach the cloud before the Devices tab loads, so the door sensor's security
        // log and the switch's log each hold an entry to show.
        cloud.deviceReport(sensor.getString("devId"), "20");
        cloud.deviceReport(key.getString("devId"), "01");
        app.clickText("Devices");
        app.waitFor(() -> app.texts().contains("Door sensor"), 10000);

        // The door sensor's screen is its security log
        app.clickText("Door sensor");
        app.waitFor(() -> app.current() instanceof SecurityDeviceLogActivity && app.texts().contains("Door opened"), 10000);
        app.back();

        // The wall switch's log, read and cleared
        app.clickText("Wall switch");
        app.clickText("More");
        app.waitFor(() -> app.current() instanceof MoreActivity, 10000);
        app.clickText("Log");
        app.waitFor(() -> app.current() instanceof DeviceLogNewActivity && app.texts().contains("Key on"), 10000);
        // Clearing takes a confirming dialog and ends with the Cleared toast.
        app.clickText("Clear");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Cleared".equals(AppDriver.toast()), 10000);
        // Clearing must remove every cloud log record with the switch's devId, not only the rows
        // on screen; the next line checks the screen side.
        assertTrue(state.records("log").stream().noneMatch(l -> key.getString("devId").equals(l.getString("devId"))));
        assertTrue(!app.texts().contains("Key on"));
        app.back();

        // The More page shows the MAC; the name is changed (not to nothing), the room, and the ID copied
        assertTrue(app.texts().containsAll(List.of("MAC", key.getString("devMac"), "Zigbee signal")));
        app.clickText("Name");
        // An empty name is refused with a toast; the dialog is then opened again for a valid name.
        app.typeInDialog(R.id.et_input_message, "");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("The name cannot be empty", AppDriver.toast());
        Thread.sleep(1100);
        app.clickText("Name");
        app.typeInDialog(R.id.et_input_message, "Hall switch");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Hall switch"), 10000);
        // The new name reaches the cloud record, and it must later survive the replacement.
        assertEquals("Hall switch", device(state, houseId, "0101").getString("devName"));
        app.clickText("Room");
        app.waitFor(() -> app.current() instanceof RoomSelectActivity, 10000);
        app.clickText("Kitchen");
        // Picking a room in RoomSelectActivity takes a confirming dialog before the More page
        // shows it.
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MoreActivity && app.texts().contains("Kitchen"), 10000);
        assertEquals("Kitchen", device(state, houseId, "0101").getString("roomName"));
        app.clickText("Device ID");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Device ID copied".equals(AppDriver.toast()), 10000);

        // A new switch joined the gateway and takes the old one's place
        cloud.deviceJoins(houseId, "0101");
        app.clickText("Replace device");
        app.waitFor(() -> app.current() instanceof DeviceReplaceActivity && app.texts().contains("Wall switch"), 10000);
        app.clickText("Wall switch");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Device replaced".equals(AppDriver.toast()), 10000);
        // After the replacement, device() finds a type 0101 record whose MAC differs from the one
        // read into key at the start, yet which keeps the name Hall switch and is marked
        // isReplaced "1".
        JSONObject replaced = device(state, houseId, "0101");
        assertTrue(!key.getString("devMac").equals(replaced.getString("devMac")));
        assertEquals("Hall switch", replaced.getString("devName"));
        assertEquals("1", replaced.getString("isReplaced"));

        // the old switch's screens closed; the new one's More page shows its MAC and ID
        SignedIn.openDevice(app, "Hall switch");
        app.clickText("More");
        app.waitFor(() -> app.current() instanceof MoreActivity, 10000);
        assertTrue(app.texts().containsAll(List.of(replaced.getString("devMac"), replaced.getString("devId"))));
        app.back();
        // Two backs leave the More page and the device screen, returning to MainActivity.
        app.back();

        // The plug deleted from its More page
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Smart plug"), 10000);
        app.clickText("Smart plug");
        app.clickText("More");
        app.waitFor(() -> app.current() instanceof MoreActivity, 10000);
        // R.id.btn on the More page deletes the device after a confirming dialog, and the app
        // returns to MainActivity.
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        // device() returns null once no record of type 0107 is left in the home.
        assertNull(device(state, houseId, "0107"));
        app.waitFor(() -> !app.texts().contains("Smart plug"), 10000);
    }

    /**
     * Returns the home's first device of the given devType, or null if there is none; with two of
     * one type present, only the first is seen.
     */
    private static JSONObject device(CloudState state, int houseId, String devType) {
        return state.devices(houseId).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().orElse(null);
    }
}
