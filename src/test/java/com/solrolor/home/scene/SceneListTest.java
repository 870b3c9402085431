package com.solrolor.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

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
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.scene.SceneGroupManagerActivity;

/**
 * The Scenes tab, in one session: scenes are found, copied, put in order, moved and deleted in
 * bulk, sorted into groups that are made, renamed and deleted, and run, with and without their music.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp-xhdpi")
public class SceneListTest {

    @Test
    public void scenesAreFoundCopiedOrderedGroupedMovedDeletedAndRun() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        int houseId = SignedIn.withGateway(app, "rita@example.com", "0101", "0614");
        CloudState state = withScenes(app, "rita@example.com", houseId, "Evening", "Morning");
        app.waitFor(() -> app.texts().containsAll(List.of("Evening", "Morning")), 10000);
        assertTrue(app.texts().contains("No scene run yet"));

        // Found by name
        app.click(R.id.ivSearch);
        app.type(R.id.etSceneName, "Morn");
        app.waitFor(() -> app.texts().contains("Morning") && !app.texts().contains("Evening"), 10000);
        app.click(R.id.ivClose);
        app.waitFor(() -> app.texts().contains("Evening"), 10000);

        // One scene chosen is copied under a new name
        app.longClickText("Morning");
        assertTrue(app.texts().contains("1 selected"));
        app.click(R.id.medium);
        app.typeInDialog(R.id.et_input_message, "Morning copy");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Morning copy"), 10000);
        app.waitFor(() -> "Copied".equals(AppDriver.toast()), 10000);
        assertEquals(3, state.records("scene").size());

        // "Morning copy" held and moved up to the sort list's top edge, where the list scrolls on, then lifted and
        // saved; the tab lists it first
        Thread.sleep(1100);
        app.click(R.id.ivSort);
        RecyclerView sortList = app.view(R.id.recyclerView);
        View last = sortList.getChildAt(2);
        app.swipe(sortList, last.getWidth() / 2f, last.getTop() + last.getHeight() / 2f, last.getWidth() / 2f, 0, true);
        app.click(R.id.tvRight);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        app.waitFor(() -> {
            List<String> texts = app.texts();
            return texts.indexOf("Morning copy") < texts.indexOf("Evening") && texts.indexOf("Evening") < texts.indexOf("Morning");
        }, 10000);
        assertEquals(List.of("Morning copy", "Evening", "Morning"), state.records("scene").stream()
                .sorted(java.util.Comparator.comparingInt(s -> s.getIntValue("sort"))).map(s -> s.getString("sceName"))
                .collect(java.util.stream.Collectors.toList()));

        // A new group, renamed on its edit screen
        Thread.sleep(1100);
        app.click(R.id.ivEdit);
        app.click(R.id.ivRight);
        app.typeInDialog(R.id.et_input_message, "Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Night"), 10000);
        app.clickText("Night");
        app.click(R.id.c_title);
        app.typeInDialog(R.id.et_input_message, "Bedtime");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Bedtime"), 10000);
        assertEquals("Bedtime", state.records("group").get(0).getString("groupName"));
        app.back();
        app.waitFor(() -> app.texts().contains("Bedtime"), 10000);
        app.back();

        // Two scenes chosen are moved into the group; its tab shows just them
        app.waitFor(() -> app.texts().contains("Bedtime"), 10000);
        app.longClickText("Evening");
        app.clickText("Morning copy");
        assertTrue(app.texts().contains("2 selected"));
        app.click(R.id.left);
        app.clickText("Bedtime");
        app.clickInDialog(R.id.tv_ui_confirm);
        int groupId = state.records("group").get(0).getIntValue("groupId");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> "Group chosen".equals(AppDriver.toast()), 10000);
        assertEquals(2, state.records("scene").stream().filter(s -> s.getIntValue("groupId") == groupId).count());
        Thread.sleep(1100);
        app.clickText("Bedtime");
        app.waitFor(() -> app.texts().containsAll(List.of("Evening", "Morning copy")) && !app.texts().contains("Morning"), 10000);

        // Deleted together after a confirmation
        Thread.sleep(1100);
        app.clickText("Whole house");
        app.waitFor(() -> app.texts().contains("Morning"), 10000);
        app.longClickText("Morning copy");
        app.clickText("Morning");
        app.click(R.id.right);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> state.records("scene").size() == 1, 10000);
        app.waitFor(() -> !app.texts().contains("Morning") && !app.texts().contains("Morning copy"), 10000);
        app.waitFor(() -> "Deleted".equals(AppDriver.toast()), 10000);

        // The group deleted; its scene stays in the whole house
        Thread.sleep(1100);
        app.click(R.id.ivEdit);
        app.clickText("Bedtime");
        app.click(R.id.delete);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof SceneGroupManagerActivity && !app.texts().contains("Bedtime"), 10000);
        assertTrue(state.records("group").isEmpty());
        app.back();
        app.waitFor(() -> app.texts().contains("Evening") && !app.texts().contains("Bedtime"), 10000);
        assertEquals(0, state.records("scene").get(0).getIntValue("groupId"));

        // Run by sliding its row to the end in the list layout; the device switches, then is switched off on the wall
        String device = state.devices(houseId).get(0).getString("devId");
        app.slide(item(app, "Evening").findViewById(R.id.seekBar), 1f);
        assertEquals("Scene started", AppDriver.toast());
        app.waitFor(() -> "01".equals(state.devices(houseId).get(0).getString("devStatus")), 10000);
        Cloud.start().deviceReport(device, "00");
        app.waitFor(() -> "00".equals(state.devices(houseId).get(0).getString("devStatus")), 10000);
        app.advance(java.time.Duration.ofSeconds(2));  // the row's run animation ends

        // Run by the run button of the grid layout; the device switches and the last run shows
        Thread.sleep(1100);
        app.click(R.id.ivOne);
        RecyclerView list = app.view(R.id.recyclerView);
        app.click(list.getChildAt(0).findViewById(R.id.sceneExe));
        assertEquals("Scene started", AppDriver.toast());
        app.waitFor(() -> "01".equals(state.devices(houseId).get(0).getString("devStatus")), 10000);
        app.waitFor(() -> app.texts().containsAll(List.of("Last scene", "Evening", "Just now")), 10000);
        assertFalse(app.texts().contains("No scene run yet"));

        // A scene with music (it plays on the music player): run with its music switched off on the tab, the player
        // stays still; switched on again, the player plays
        String player = state.devices(houseId).get(1).getString("devId");
        Cloud.start().addScene(state.user("rita@example.com").getLongValue("userId"), houseId, "Party", player, "020101");
        app.waitFor(() -> app.texts().contains("Party"), 10000);
        Thread.sleep(1100);
        app.click(item(app, "Party").findViewById(R.id.music));
        app.click(item(app, "Party").findViewById(R.id.sceneExe));
        app.waitFor(() -> app.texts().stream().filter("Party"::equals).count() == 2, 10000);
        Cloud.start().settle();
        assertEquals("00", state.devices(houseId).get(1).getString("devStatus").substring(4, 6));
        Thread.sleep(1100);
        app.click(item(app, "Party").findViewById(R.id.music));
        app.click(item(app, "Party").findViewById(R.id.sceneExe));
        app.waitFor(() -> "01".equals(state.devices(houseId).get(1).getString("devStatus").substring(4, 6)), 10000);
    }

    /** The item of the scene list that shows this name. */
    private static View item(AppDriver app, String name) {
        RecyclerView list = app.view(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView tvName = list.getChildAt(i).findViewById(R.id.tvName);
            if (name.contentEquals(tvName.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no scene " + name + " on " + app.describe());
    }

    /** Adds these scenes to the account's home as its own app would: "Evening" switches the first device on, the others off. */
    private static CloudState withScenes(AppDriver app, String account, int houseId, String... names) throws Exception {
        app.waitFor(() -> SPUtils.getInstance().getSceneList() != null, 10000);
        CloudStandin cloud = Cloud.start();
        long userId = cloud.state().user(account).getLongValue("userId");
        String devId = cloud.state().devices(houseId).get(0).getString("devId");
        for (String name : names) {
            int count = SPUtils.getInstance().getSceneList().size();
            cloud.addScene(userId, houseId, name, devId, "Evening".equals(name) ? "01" : "00");
            // one at a time, as a user adds them
            app.waitFor(() -> SPUtils.getInstance().getSceneList().size() > count, 10000);
        }
        return cloud.state();
    }
}
