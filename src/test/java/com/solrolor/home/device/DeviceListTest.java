package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.device.DeviceFolderActivity;
import com.solrolor.home.ui.activity.device.DevicePositionActivity;

/**
 * The Devices tab: devices by room, switched on and off with their state coming back from the gateway;
 * a folder made in a room, devices moved into it or to another room, renamed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void devicesAreSwitchedAndOrganisedByRoomAndFolder() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        int houseId = SignedIn.withGateway(app, "hank@example.com", "0101", "0107", "0205");
        app.clickText("Devices");
        app.waitFor(() -> app.texts().contains("Wall switch"), 10000);
        String switchId = device(state, houseId, "0101").getString("devId");

        // The wall switch switched on from its row; the gateway reports it switched off on the wall
        app.clickIn("Wall switch", R.id.deviceSwitch);
        app.waitFor(() -> "01".equals(device(state, houseId, "0101").getString("devStatus")), 10000);
        app.waitFor(() -> power(app, "Wall switch") == R.drawable.power_on, 10000);
        app.waitFor(() -> "01".equals(SPUtils.getInstance().getDeviceList().stream()
                .filter(d -> switchId.equals(d.getDevId())).findFirst().get().getDevStatus()), 10000);
        Thread.sleep(500);   // the report handled by the screen, before the next one
        cloud.deviceReport(switchId, "00");
        app.waitFor(() -> power(app, "Wall switch") == R.drawable.power_off, 10000);
        app.clickText("Kitchen");
        app.waitFor(() -> !app.texts().contains("Wall switch"), 10000);
        app.clickText("Living room");
        app.waitFor(() -> app.texts().containsAll(java.util.List.of("Wall switch", "Smart plug", "Door sensor")), 10000);

        // A folder in the living room (a name is needed), and the switch moved into it
        app.click(R.id.ivFolder);
        app.typeInDialog(R.id.et_input_message, " ");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("The name cannot be empty", AppDriver.toast());
        Thread.sleep(1100);
        app.click(R.id.ivFolder);
        app.typeInDialog(R.id.et_input_message, "Lamps");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Lamps"), 10000);
        JSONObject folder = device(state, houseId, "1401");
        assertEquals("Living room", folder.getString("roomName"));

        app.longClickText("Wall switch");
        app.clickText("Device location");
        app.waitFor(() -> app.current() instanceof DevicePositionActivity && app.texts().contains("Lamps"), 10000);
        app.clickText("Lamps");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        assertEquals(folder.getString("devId"), device(state, houseId, "0101").getString("groupId"));
        app.waitFor(() -> !app.texts().contains("Wall switch"), 10000);
        app.clickText("Lamps");
        app.waitFor(() -> app.current() instanceof DeviceFolderActivity && app.texts().contains("Wall switch"), 10000);
        app.back();

        // the plug moved to the kitchen
        Thread.sleep(1100);
        app.longClickText("Smart plug");
        app.clickText("Device location");
        app.waitFor(() -> app.current() instanceof DevicePositionActivity, 10000);
        app.clickText("Rooms");
        app.clickText("Kitchen");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        assertEquals("Kitchen", device(state, houseId, "0107").getString("roomName"));
        app.waitFor(() -> !app.texts().contains("Smart plug"), 10000);

        // the door sensor renamed, then deleted
        app.longClickText("Door sensor");
        app.clickText("Rename");
        app.typeInDialog(R.id.et_input_message, "Front door");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Front door"), 10000);
        assertEquals("Front door", device(state, houseId, "0205").getString("devName"));
        app.longClickText("Front door");
        app.clickText("Delete device");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> !app.texts().contains("Front door"), 10000);
        assertNull(device(state, houseId, "0205"));
        assertFalse(state.devices(houseId).isEmpty());

        // Back on the tab (the AI page beside it is made but not shown yet) only tells how to leave
        app.back();
        assertEquals("Press back again to exit", AppDriver.toast());
        assertTrue(app.current() instanceof MainActivity);
    }

    /** The power icon shown in the row of this device. */
    private static int power(AppDriver app, String name) {
        ImageView icon = app.viewIn(name, R.id.deviceSwitch);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static JSONObject device(CloudState state, int houseId, String devType) {
        return state.devices(houseId).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().orElse(null);
    }
}
