package com.solrolor.home.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.RemoteView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;
import com.solrolor.home.ui.more.ChartSettingActivity;

/**
 * The assistant's settings, which need a bound voice box but not an active subscription: the rooms it controls,
 * the room it is in and the TV boxes it shows pictures on, each stored on the cloud as the user's box data.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantSettingsTest {

    @Test
    public void roomsAndATvBoxAreSetAndStoredOnTheCloud() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        int house = SignedIn.withGateway(app, "ben@example.com", "0615");
        CloudState state = Cloud.start().state();
        AssistantTest.openAssistant(app);
        // the first visit stores the home's first room as the box's room
        app.waitFor(() -> boxData(state, house) != null, 10000);
        int living = room(state, house, "Living room");
        int kitchen = room(state, house, "Kitchen");

        app.click(R.id.ivConversation);
        assertEquals(ChartSettingActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Living room"));

        // the rooms it controls: none ticked is refused, then the kitchen is added
        app.clickText(app.current().getString(R.string.control_room));
        assertEquals(RoomManagerActivity.class, app.current().getClass());
        app.clickText("Living room");
        app.clickText("Save");
        assertEquals("Please choose a room", AppDriver.toast());
        app.clickText("Living room");
        app.clickText("Kitchen");
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof ChartSettingActivity, 10000);
        app.waitFor(() -> "Room changed".equals(AppDriver.toast()), 10000);
        assertEquals(Arrays.asList(living, kitchen), boxData(state, house).getJSONArray("rooms").toJavaList(Integer.class));

        // the room it is in: a tap saves it
        app.clickText("Current room");
        app.clickText("Kitchen");
        app.waitFor(() -> app.current() instanceof ChartSettingActivity, 10000);
        assertEquals(String.valueOf(kitchen), boxData(state, house).getString("roomId"));
        assertTrue(app.texts().contains("Kitchen"));

        // a TV box by its QR code: another code is refused, an empty name too
        app.clickText("TV box");
        assertEquals(BoxActivity.class, app.current().getClass());
        addBox(app, "https://example.com/not-a-box", null);
        assertEquals("Invalid QR code", AppDriver.toast());
        addBox(app, "QWA00158D0099AA", " ");
        assertEquals("The name cannot be empty", AppDriver.toast());
        addBox(app, "QWA00158D0099AA", "Bedroom TV");
        app.waitFor(() -> app.texts().contains("Bedroom TV"), 10000);
        JSONObject box = boxData(state, house).getJSONArray("imgVD").getJSONObject(0);
        assertEquals("QWA00158D0099AA", box.getString("deviceSn"));
        assertEquals("Bedroom TV", box.getString("note"));
    }

    /** Taps "+", the camera reads this QR code, and the name is typed in the dialog that then opens (if any). */
    private static void addBox(AppDriver app, String qrCode, String name) throws InterruptedException {
        Thread.sleep(1100);
        app.click(R.id.ivRight);
        RemoteView.deliverScanResult(qrCode);
        app.settle();
        if (name != null) {
            EditText field = AppDriver.dialog().findViewById(R.id.et_input_message);
            field.setText(name);
            app.clickInDialog(R.id.tv_ui_confirm);
        }
    }

    /** The box data (custom data type 05) the cloud holds for the home, or null. */
    private static JSONObject boxData(CloudState state, int house) {
        return state.records("customData").stream()
                .filter(c -> c.getIntValue("houseId") == house && "05".equals(c.getString("type")))
                .map(c -> JSON.parseObject(c.getString("customData"))).findFirst().orElse(null);
    }

    private static int room(CloudState state, int house, String name) {
        return state.records("room").stream().filter(r -> r.getIntValue("houseId") == house && name.equals(r.getString("name")))
                .findFirst().get().getIntValue("roomId");
    }
}
