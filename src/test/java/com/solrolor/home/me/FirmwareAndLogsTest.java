package com.solrolor.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.manager.GatewayManager;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.log.OTALogActivity;
import com.solrolor.home.ui.activity.log.SmartLogActivity;
import com.solrolor.home.ui.activity.me.OTAActivity;
import com.solrolor.home.ui.activity.me.UpdateFirmwareActivity;

/**
 * The gateway's firmware update with its pushed progress, the home's gateway log, the OTA update of the
 * Zigbee devices of a model and its log; an offline gateway is refused first.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAndLogsTest {

    @Test
    public void theGatewayAndItsDevicesAreUpdatedAndLogged() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        long userId = state.addUser("hank@example.com", "secret1").getLongValue("userId");
        int houseId = state.houses("hank@example.com").get(0).getIntValue("houseId");
        int roomId = state.records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        cloud.bindGateway(userId, houseId, "00158d0a1b2e", roomId, "0101", "0107");
        // from the user's other phone: a scene is added and run
        cloud.addScene(userId, houseId, "Movie night", state.devices(houseId).get(0).getString("devId"), "01");
        JSONObject run = new JSONObject();
        run.put("houseId", houseId);
        run.put("sceneId", state.records("scene").get(0).getString("sceId"));
        cloud.requestFromOtherApp(userId, "svrSceExec", run);
        SignedIn.signIn(app, "hank@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        app.waitFor(() -> GatewayManager.getInstance().hasBindGateway(), 10000);
        app.clickText("Me");
        // With a gateway bound, the network switch row has no function in a release build
        app.clickText(app.current().getString(R.string.network_switch));
        assertEquals(app.current().getString(R.string.no_function), AppDriver.toast());

        // The gateway's newer firmware is offered; the update runs, its progress comes in, and it finishes
        app.clickText(app.current().getString(R.string.update_gateway));
        assertTrue(app.describe(), app.current() instanceof UpdateFirmwareActivity);
        app.waitFor(() -> app.view(R.id.r_gateway).getVisibility() == View.VISIBLE, 10000);
        // the button takes a click once the cloud has named the new version
        app.waitFor(() -> clicked(app, R.id.r_gateway) && app.view(R.id.tvGateway).getVisibility() == View.INVISIBLE, 10000);
        app.waitFor(() -> app.current().getString(R.string.firmware_update_ok).equals(AppDriver.toast()), 20000);
        assertTrue(app.describe(), app.texts().contains("Current version: 1.0.15.00"));
        app.back();

        // The gateway log shows the binding, the going off and on line, and the update
        cloud.gatewayOnline(houseId, false);
        cloud.gatewayOnline(houseId, true);
        app.clickText(app.current().getString(R.string.smart_log));
        assertTrue(app.describe(), app.current() instanceof SmartLogActivity);
        app.waitFor(() -> app.texts().containsAll(List.of("Bound", "Offline", "Online", "Updated")), 10000);
        // and the scene's run and its adding
        app.click(R.id.scene);
        app.waitFor(() -> app.texts().contains("Scene Movie night ran"), 10000);
        app.click(R.id.edit);
        app.waitFor(() -> app.texts().contains("Scene Movie night added"), 10000);
        app.back();

        // An offline gateway refuses; so does a batch of two models; the wall switches' model is updated and logged
        app.clickText(app.current().getString(R.string.ota));
        assertTrue(app.describe(), app.current() instanceof OTAActivity);
        app.waitFor(() -> app.texts().containsAll(List.of("Wall switch", "Smart plug")), 10000);
        cloud.gatewayOnline(houseId, false);
        app.waitFor(() -> app.current().getString(R.string.ota_update_tip10).equals(clickUpdate(app)), 10000);
        cloud.gatewayOnline(houseId, true);
        app.waitFor(() -> app.current().getString(R.string.update_ota_tip).equals(clickUpdate(app)), 10000);
        app.click(R.id.tv);
        app.clickText("Wall switch");
        assertEquals(List.of("Wall switch"), app.texts().stream().filter(t -> t.equals("Wall switch") || t.equals("Smart plug"))
                .distinct().collect(Collectors.toList()));
        clickUpdate(app);
        app.waitFor(() -> version(state, houseId, "0101").startsWith("250715"), 20000);
        assertTrue(version(state, houseId, "0107").startsWith("250620"));
        app.clickText(app.current().getString(R.string.info_group_log));
        assertTrue(app.describe(), app.current() instanceof OTALogActivity);
        app.waitFor(() -> app.texts().stream().anyMatch(t -> t.startsWith("Wall switch")), 10000);
        assertEquals(1, state.records("otaLog").size());
    }

    private static String version(CloudState state, int houseId, String devType) {
        return state.devices(houseId).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get().getString("version");
    }

    /** Clicks Update and gives the toast it leaves. */
    private static String clickUpdate(AppDriver app) {
        clicked(app, R.id.update);
        return AppDriver.toast();
    }

    /** Clicks a view again (a second click on one view counts only after a second). */
    private static boolean clicked(AppDriver app, int id) {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        app.click(id);
        return true;
    }
}
