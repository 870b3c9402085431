package com.solrolor.home.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.gateway.CenterPanelActivity;
import com.solrolor.home.ui.activity.panel.ScenePanelSixActivity;
import com.solrolor.home.ui.more.SubGatewayInfoActivity;
import com.solrolor.home.ui.more.VirtualInfoActivity;

/**
 * The scene panel, the screen gateway and its central panel module (a virtual device), and the
 * sub-gateway, each opened from the Devices tab. One sign-in per class.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Test
    public void panelsAndGatewayModulesShowAndStoreWhatTheUserSets() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        int house = SignedIn.homeWithDevices("pat@example.com", "0101", "0111", "EE07", "EE02");
        long user = cloud.state().user("pat@example.com").getLongValue("userId");
        JSONObject light = device(cloud, house, "0101");
        JSONObject panel = device(cloud, house, "0111");
        cloud.addScene(user, house, "Movie night", light.getString("devId"), "01");
        int sceneId = cloud.state().records("scene").get(0).getIntValue("sceId");
        SignedIn.toDevices(app, "pat@example.com");

        // Bind the scene to the Movie key, run it from the key, rename the key
        app.waitFor(() -> app.texts().contains("Scene panel") && SPUtils.getInstance().getSceneList() != null
                && !SPUtils.getInstance().getSceneList().isEmpty(), 10000);
        app.clickText("Scene panel");
        assertEquals(ScenePanelSixActivity.class, app.current().getClass());
        app.clickText("Movie");
        app.clickText("Bind");
        app.waitFor(() -> app.texts().contains("Movie night"), 10000);
        app.clickText("Movie night");
        app.clickText("Save");
        app.waitFor(() -> "Bound".equals(AppDriver.toast()), 10000);
        assertEquals(cloud.state().records("scene").get(0).getString("sceId"), cloud.state().records("panelButton").get(0).getString("sceId"));
        app.back();
        Thread.sleep(1100);
        app.clickText("Scene panel");
        app.waitFor(() -> bound(app, "Movie"), 10000);
        app.clickText("Movie");
        assertEquals("Done", AppDriver.toast());
        app.waitFor(() -> "01".equals(device(cloud, house, "0101").getString("devStatus")), 10000);

        // rename the key; an empty name is refused before anything is sent
        app.clickText("Key names");
        app.clickText("Movie");
        typeInDialog("");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("The name cannot be empty", AppDriver.toast());
        Thread.sleep(1100);
        app.clickText("Movie");
        typeInDialog("Film");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        assertTrue(app.texts().contains("Film"));
        assertEquals("Film", cloud.state().records("panelButton").get(0).getString("buttonName"));
        app.back();

        // unbind by a long press
        app.longClickText("Movie");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Unbound".equals(AppDriver.toast()), 10000);
        assertNull(cloud.state().records("panelButton").get(0).getString("sceId"));
        backToDevices(app);

        // The screen gateway lists its central panel module, whose scenes and devices are set
        app.clickText("Screen gateway");
        app.clickText("Central control screen");
        assertEquals(CenterPanelActivity.class, app.current().getClass());
        app.clickText("Scene control");
        app.clickText("Movie night");
        app.clickText("Save");
        app.waitFor(() -> app.texts().contains("Movie night"), 10000);
        assertEquals(List.of(sceneId), cloud.state().records("deviceScene").get(0).getJSONArray("sceIds").toJavaList(Integer.class));
        app.clickText("Devices");
        app.advance(Duration.ofSeconds(4));  // the wait spinner left by the pages' loads closes after 3 s
        app.clickText("Device control");
        app.clickText("Wall switch");
        app.clickText("Save");
        app.waitFor(() -> app.texts().contains("Wall switch"), 10000);
        assertEquals(light.getString("devId"), cloud.state().records("deviceRelation").get(0).getJSONArray("devIds").getString(0));

        // The module is a virtual device: its voice quota and AI assistant switches
        app.clickText("More");
        assertEquals(VirtualInfoActivity.class, app.current().getClass());
        app.clickText("Voice quota");
        app.waitFor(() -> device(cloud, house, "0606").getString("params").contains("voiceCtrlLimit"), 10000);
        app.clickText("AI assistant");
        app.waitFor(() -> device(cloud, house, "0606").getString("params").contains("chatGPTLimit"), 10000);
        assertEquals(JSON.parseObject("{\"voiceCtrlLimit\":1,\"chatGPTLimit\":1}"), JSON.parseObject(device(cloud, house, "0606").getString("params")));
        app.waitFor(() -> switchedOn(app, "Voice quota") && switchedOn(app, "AI assistant"), 10000);
        app.back();
        app.back();
        backToDevices(app);

        // The sub-gateway's page offers its coordinator's new firmware, and updates it
        app.clickText("Sub-gateway");
        assertEquals(SubGatewayInfoActivity.class, app.current().getClass());
        app.clickText("Check for updates");
        app.waitFor(() -> app.texts().contains("Latest version: 37.7.21") && AppDriver.dialog() == null, 10000);
        app.click(R.id.r_zigbee);
        app.waitFor(() -> "Update finished".equals(AppDriver.toast()), 15000);
        assertTrue(app.describe(), app.texts().contains("Current version: 37.7.21"));
        assertTrue(device(cloud, house, "EE02").getString("params").contains("2507150a0000"));
        // and its own firmware goes to the sub-gateway, not to the main gateway
        app.click(R.id.r_gateway);
        app.waitFor(() -> "1.0.15.00".equals(device(cloud, house, "EE02").getString("version")), 15000);
        app.waitFor(() -> app.texts().contains("Current version: 1.0.15.00"), 10000);
    }

    /** Goes back to the Devices tab, which rebuilds its list on a worker thread when it resumes. */
    private static void backToDevices(AppDriver app) throws InterruptedException {
        app.back();
        Thread.sleep(500);
        app.advance(Duration.ofSeconds(1));
    }

    /** Whether the property row with this name shows its box ticked. */
    private static boolean switchedOn(AppDriver app, String name) {
        RecyclerView rows = app.view(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tvExecute)).getText())) {
                ImageView box = row.findViewById(R.id.ivExecute);
                return Shadows.shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.cb_on;
            }
        }
        return false;
    }

    /** Whether the panel key with this name shows a bound scene (no disabled overlay). */
    private static boolean bound(AppDriver app, String key) {
        RecyclerView keys = app.view(R.id.recyclerView);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View row = keys.getChildAt(i);
            if (key.contentEquals(((TextView) row.findViewById(R.id.tvName)).getText())) {
                return row.findViewById(R.id.ivDisable).getVisibility() != View.VISIBLE;
            }
        }
        return false;
    }

    private static void typeInDialog(String text) {
        EditText field = AppDriver.dialog().findViewById(R.id.et_input_message);
        field.setText(text);
    }

    private static JSONObject device(CloudStandin cloud, int house, String devType) {
        return cloud.state().devices(house).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get();
    }
}
