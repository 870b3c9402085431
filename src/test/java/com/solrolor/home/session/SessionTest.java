package com.solrolor.home.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;

/** The session start after sign-in: the MQTT session, the house load, the caches and the screens. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void signingInStartsTheSessionAndShowsTheHomeWithItsRooms() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("alice@example.com", "secret1");
        SignedIn.signIn(app, "alice@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        assertTrue(EvtenorHomeClient.getInstance().isConnected());
        assertEquals("My Home", SPUtils.getInstance().getHouseList().get(0).getName());

        app.waitFor(() -> SPUtils.getInstance().getRoomList() != null && SPUtils.getInstance().getRoomList().size() == 3, 10000);
        List<String> rooms = SPUtils.getInstance().getRoomList().stream().map(RoomInfo::getName).collect(Collectors.toList());
        assertEquals(List.of("Living room", "Master bedroom", "Kitchen"), rooms);
        app.clickText("Devices");
        app.waitFor(() -> app.texts().containsAll(rooms), 10000);
    }
}
