package com.solrolor.home.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.music.MusicActivity;
import com.solrolor.home.ui.activity.music.MusicZigbeeActivity;
import com.solrolor.home.ui.more.MusicInfoActivity;

/**
 * The background-music host (player, song list, volume preset), the Zigbee music player and its song
 * menus, and a device's AI help text, each opened from the Devices tab; the player's volume fade as a scene action.
 * One sign-in per class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class MusicTest {

    @Test
    public void musicHostZigbeePlayerAndAiHelp() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        int house = SignedIn.homeWithDevices("mia@example.com", "0603", "0614", "0101");
        JSONObject group = new JSONObject();
        group.put("houseId", house);
        group.put("devBindName", "Lounge lights");
        group.put("devBindType", "4");
        group.put("triggerDevType", "0101");
        group.put("devBindList", List.of(Map.of("devId", device(cloud, house, "0101").getString("devId"))));
        cloud.requestFromOtherApp(cloud.state().user("mia@example.com").getLongValue("userId"), "addDevBind", group);
        SignedIn.toDevices(app, "mia@example.com");

        // The host plays, skips, and plays a song picked from its list
        app.waitFor(() -> app.texts().contains("Music host"), 10000);
        app.clickText("Music host");
        assertEquals(MusicActivity.class, app.current().getClass());
        app.waitFor(() -> "Morning Light".equals(text(app, R.id.tvMusic)), 10000);
        app.click(R.id.ivNext);
        app.waitFor(() -> "Quiet Harbour".equals(text(app, R.id.tvMusic)), 10000);
        app.click(R.id.ivList);
        app.waitFor(() -> app.texts().contains("City Rain"), 10000);
        app.clickText("City Rain");
        app.back();
        app.waitFor(() -> "City Rain".equals(text(app, R.id.tvMusic)), 10000);

        // the groups the host's panel controls
        app.clickText("Groups");
        app.advance(Duration.ofSeconds(4));  // the wait spinner left by the pages' loads closes after 3 s
        app.clickText("Group control");
        app.clickText("Lounge lights");
        app.clickText("Save");
        app.waitFor(() -> app.texts().contains("Lounge lights"), 10000);
        String groupId = cloud.state().records("devBind").get(0).getString("triggerDevId");
        assertEquals(List.of(groupId), cloud.state().records("deviceRelation").get(0).getJSONArray("devIds").toJavaList(String.class));

        // its More page: the volume the AI assistant plays at
        app.clickText("More");
        assertEquals(MusicInfoActivity.class, app.current().getClass());
        app.clickText("Volume");
        ((SeekBar) app.view(R.id.sbProgress)).setProgress(60);
        app.clickText("Save");
        app.waitFor(() -> params(cloud, house, "0603").getIntValue("aiVolumeSet") == 60, 10000);
        app.waitFor(() -> app.current() instanceof MusicInfoActivity && app.texts().contains("60"), 10000);

        // The AI help text; an empty text is refused
        app.clickText("Help");
        app.type(R.id.et, " ");
        app.clickText("Save");
        assertEquals("Please enter some content", AppDriver.toast());
        app.type(R.id.et, "Plays music in the living room");
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MusicInfoActivity, 10000);
        assertEquals("Plays music in the living room", params(cloud, house, "0603").getString("deviceDescription"));
        assertTrue(app.texts().contains("Plays music in the living room"));
        app.back();
        app.back();
        Thread.sleep(500);
        app.advance(Duration.ofSeconds(1));  // the Devices tab rebuilds its list on a worker thread

        // The Zigbee player skips to the next song, and a song menu is made
        app.clickText("Music player");
        assertEquals(MusicZigbeeActivity.class, app.current().getClass());
        app.waitFor(() -> "Morning Light".equals(text(app, R.id.tvMusic)), 10000);
        app.click(R.id.ivNext);
        app.waitFor(() -> "Quiet Harbour".equals(text(app, R.id.tvMusic)), 10000);
        assertEquals("00000002", device(cloud, house, "0614").getString("devStatus").substring(10, 18));
        app.click(R.id.ivList);
        app.click(R.id.menu);
        app.click(R.id.ivRight);
        ((EditText) AppDriver.dialog().findViewById(R.id.et_input_message)).setText("Evening");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Evening"), 10000);
        assertEquals("Evening", cloud.state().records("musicGroup").get(0).getString("musicGroupName"));

        // the menu renamed, then deleted
        app.clickText("Evening");
        app.click(R.id.c_title);
        ((EditText) AppDriver.dialog().findViewById(R.id.et_input_message)).setText("Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Night".equals(cloud.state().records("musicGroup").get(0).getString("musicGroupName")), 10000);
        app.waitFor(() -> app.texts().contains("Night"), 10000);
        app.click(R.id.delete);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> cloud.state().records("musicGroup").isEmpty(), 10000);
        app.waitFor(() -> !app.texts().contains("Night"), 10000);

        // a scene's action: the player's volume fades from 50 to 50 over 60 s, and the scene's list tells it so
        while (!(app.current() instanceof com.solrolor.home.ui.activity.MainActivity)) {
            app.back();
        }
        app.clickText("Scenes");
        app.click(R.id.ivAdd);
        app.click(R.id.addAction);
        app.clickText("Music player");
        app.clickText("Change volume");
        app.click(R.id.tvRight);
        assertTrue(app.describe(), app.texts().contains("Volume fade: start 50, end 50, period 60 s"));
    }

    private static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static JSONObject params(CloudStandin cloud, int house, String devType) {
        return JSON.parseObject(device(cloud, house, devType).getString("params"));
    }

    private static JSONObject device(CloudStandin cloud, int house, String devType) {
        return cloud.state().devices(house).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get();
    }
}
