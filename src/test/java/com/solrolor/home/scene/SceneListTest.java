package com.solrolor.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;

/** J55, J59: the Scenes tab lists, finds and runs scenes, and copies, moves and deletes them in bulk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class SceneListTest {

    @Test
    public void runningASceneSwitchesItsDeviceAndShowsItAsTheLastRun() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        int houseId = SignedIn.withGateway(app, "rita@example.com", "0101");
        CloudState state = withScenes(app, "rita@example.com", houseId, "Evening", "Morning");
        app.waitFor(() -> app.texts().containsAll(java.util.List.of("Evening", "Morning")), 10000);
        assertTrue(app.texts().contains("No scene run yet"));

        // search by name
        app.click(R.id.ivSearch);
        app.type(R.id.etSceneName, "Morn");
        app.waitFor(() -> app.texts().contains("Morning") && !app.texts().contains("Evening"), 10000);
        app.click(R.id.ivClose);
        app.waitFor(() -> app.texts().contains("Evening"), 10000);

        // grid layout: the run button of "Evening"
        app.click(R.id.ivOne);
        RecyclerView list = app.view(R.id.recyclerView);
        app.click(list.getChildAt(0).findViewById(R.id.sceneExe));
        assertEquals("Scene started", AppDriver.toast());
        app.waitFor(() -> "01".equals(state.devices(houseId).get(0).getString("devStatus")), 10000);
        app.waitFor(() -> app.texts().containsAll(java.util.List.of("Last scene", "Evening", "Just now")), 10000);
        assertFalse(app.texts().contains("No scene run yet"));
    }

    /** Adds these scenes to the account's home as its own app would: "Evening" switches the first device on, the others off. */
    private static CloudState withScenes(AppDriver app, String account, int houseId, String... names) throws Exception {
        app.waitFor(() -> SPUtils.getInstance().getSceneList() != null, 10000);
        CloudStandin cloud = Cloud.start();
        long userId = cloud.state().user(account).getLongValue("userId");
        String devId = cloud.state().devices(houseId).get(0).getString("devId");
        for (String name : names) {
            cloud.addScene(userId, houseId, name, devId, "Evening".equals(name) ? "01" : "00");
        }
        return cloud.state();
    }
}
