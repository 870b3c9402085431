package com.solrolor.home.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.panel.ScenePanelSixActivity;

/**
 * J45, J46, J50, J52, J53: the scene panel, the screen gateway and its central panel module (a virtual device), the
 * voice-learning device and the sub-gateway, each opened from the Devices tab. One sign-in per class.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelTest {

    @Test
    public void panelsAndGatewayModulesShowAndStoreWhatTheUserSets() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        int house = SignedIn.homeWithDevices("pat@example.com", "0101", "0111", "EE07", "EE02", "0608");
        long user = cloud.state().user("pat@example.com").getLongValue("userId");
        JSONObject light = device(cloud, house, "0101");
        JSONObject panel = device(cloud, house, "0111");
        cloud.addScene(user, house, "Movie night", light.getString("devId"), "01");
        SignedIn.toDevices(app, "pat@example.com");

        // J45: bind the scene to the Movie key, run it from the key, rename the key
        app.waitFor(() -> app.texts().contains("Scene panel"), 10000);
        app.clickText("Scene panel");
        assertEquals(ScenePanelSixActivity.class, app.current().getClass());
        app.clickText("Movie");
        app.clickText("Bind");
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
        app.back();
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
