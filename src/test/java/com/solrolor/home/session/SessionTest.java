/*
 * Seeds the cloud from Cloud.start() with a new account whose first house gets a gateway and one
 * device bound to a room. It then signs that account in through the app and checks the session
 * that starts: the main screen shows the house, the MQTT client reports itself connected, and the
 * cached house, room and device lists and the gateway MAC match the seeded data. The room and
 * device checks poll with waitFor, since those caches fill after the home screen first appears.
 */
package com.solrolor.home.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;

/** The session start after sign-in: the MQTT session, the house load with its gateway and devices, the caches and the screens. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void signingInStartsTheSessionAndShowsTheHomeWithItsRoomsAndDevices() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        long userId = state.addUser("alice@example.com", "secret1").getLongValue("userId");
        int houseId = state.houses("alice@example.com").get(0).getIntValue("houseId");
        // The gateway goes in the first room record of the user's first house; get() throws if
        // that house has no room.
        int livingRoom = state.records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        // Bound before sign-in, so the house the app loads at sign-in already has the gateway and
        // its device.
        cloud.bindGateway(userId, houseId, "00158d0a1b2c", livingRoom, "0101");
        SignedIn.signIn(app, "alice@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        assertTrue(EvtenorHomeClient.getInstance().isConnected());
        assertEquals("My Home", SPUtils.getInstance().getHouseList().get(0).getName());

        // The null check comes first because the room cache can still be unset while the house
        // loads.
        app.waitFor(() -> SPUtils.getInstance().getRoomList() != null && SPUtils.getInstance().getRoomList().size() == 3, 10000);
        List<String> rooms = SPUtils.getInstance().getRoomList().stream().map(RoomInfo::getName).collect(Collectors.toList());
        assertEquals(List.of("Living room", "Master bedroom", "Kitchen"), rooms);
        app.clickText("Devices");
        app.waitFor(() -> app.texts().containsAll(rooms), 10000);
        app.waitFor(() -> app.texts().contains("Wall switch"), 10000);
        assertEquals("00158d0a1b2c", GatewayManager.getInstance().getGatewayMac());
        List<String> devices = SPUtils.getInstance().getDeviceList().stream().map(DeviceInfo::getDevName).collect(Collectors.toList());
        assertEquals(List.of("Wall switch"), devices);
    }
}
