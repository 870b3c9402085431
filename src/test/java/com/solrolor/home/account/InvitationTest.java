package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.me.MsgCenterActivity;

/** Another account invites this one into its home; the invitation is read and accepted in the message center. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {

    @Test
    public void anAcceptedInvitationAddsTheHomeAndCannotBeAcceptedTwice() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        // Only dave's numeric id is kept, because request uses it both as the envelope's clientId
        // and inside the MQTT client id.
        long dave = state.addUser("dave@example.com", "secret1").getLongValue("userId");
        state.addUser("erin@example.com", "secret1");

        // dave, in his own app: a second home, then an invitation to erin by account
        JSONObject house = new JSONObject();
        house.put("name", "Beach House");
        house.put("username", "dave@example.com");
        house.put("timezone", "GMT+08:00");
        house.put("type", 1);
        house.put("remark", "");
        request(cloud, dave, "addHouse", house);
        app.waitFor(() -> state.houses("dave@example.com").size() == 2, 10000);
        int beachHouse = state.houses("dave@example.com").stream()
                .filter(h -> "Beach House".equals(h.getString("name"))).findFirst().get().getIntValue("houseId");
        JSONObject invite = new JSONObject();
        invite.put("username", "dave@example.com");
        invite.put("houseId", beachHouse);
        invite.put("type", "2");
        invite.put("isAgree", "0");
        invite.put("memberName", "erin@example.com");
        request(cloud, dave, "sendAddMemberMsg", invite);
        app.waitFor(() -> !state.records("message").isEmpty(), 10000);

        SignedIn.signIn(app, "erin@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        app.clickText("Me");
        // The unread badge on the Me tab becoming visible shows the app has fetched the message
        // before the message center is opened.
        app.waitFor(() -> app.view(R.id.tvMsgNum).getVisibility() == View.VISIBLE, 10000);
        app.click(R.id.ivMessage);
        assertTrue(app.describe(), app.current() instanceof MsgCenterActivity);
        String text = "dave@example.com invited you to the home Beach House";
        app.waitFor(() -> app.texts().contains(text), 10000);

        app.clickText("Agree");
        app.waitFor(() -> AppDriver.dialog() != null, 10000);
        app.clickText("Go to the home");
        app.waitFor(() -> app.current() instanceof MainActivity
                && "Beach House".equals(((TextView) app.view(R.id.tvHomeName)).getText().toString()), 10000);

        List<String> homes = SPUtils.getInstance().getHouseList().stream().map(HouseInfo::getName).collect(Collectors.toList());
        // Erin keeps her own home, the joined home is listed first, and the joined home becomes
        // the selected one.
        assertEquals(List.of("Beach House", "My Home"), homes);
        assertEquals(beachHouse, SPUtils.getInstance().getSelectHouseId());
        JSONObject joined = state.houses("erin@example.com").stream()
                .filter(h -> h.getIntValue("houseId") == beachHouse).findFirst().get();
        // On erin's side the joined home carries type "2", the same type sent in the invitation.
        assertEquals("2", joined.getString("type"));
        assertEquals("1", state.records("message").get(0).getString("isAgree"));

        // the invitation, shown again, is marked as agreed and no longer takes a click
        app.clickText("Me");
        // Waits just over a second before tapping the message icon again, the same pause the
        // account tests take before guarded taps.
        Thread.sleep(1100);
        app.click(R.id.ivMessage);
        app.waitFor(() -> app.texts().contains("Agreed"), 10000);
        View button = app.view(R.id.btnControl);
        assertFalse(button.isEnabled());
    }

    /** Sends one request to the cloud as another signed-in user's app does (SDK envelope, its MQTT client id). */
    private static void request(CloudStandin cloud, long userId, String api, JSONObject data) throws Exception {
        // The broker address and credentials come from the same Host JSON the app is given, so
        // this client reaches the same broker as the app.
        JSONObject host = JSON.parseObject(cloud.hostJson());
        MqttClient client = new MqttClient(host.getString("mqtt"), "QU_APP-AN_" + userId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(host.getString("name"));
        options.setPassword(host.getString("password").toCharArray());
        client.connect(options);
        // JSONObject(true) keeps insertion order, so the fields go out as api, clientId, ver,
        // data.
        JSONObject envelope = new JSONObject(true);
        envelope.put("api", api);
        envelope.put("clientId", String.valueOf(userId));
        envelope.put("ver", "1001");
        envelope.put("data", data);
        client.publish("digihome/svr/forward", envelope.toJSONString().getBytes(StandardCharsets.UTF_8), 1, false);
        client.disconnect();
        client.close();
    }
}
