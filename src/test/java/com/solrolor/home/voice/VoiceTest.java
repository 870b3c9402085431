package com.solrolor.home.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.hmsscankit.RemoteView;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.other.BoxActivity;
import com.solrolor.home.ui.activity.speak.SpeakStudyActivity;
import com.solrolor.home.ui.activity.speak.SpeakerActivity;
import com.solrolor.home.ui.activity.speak.SpeakerCreateOrderActivity;
import com.solrolor.home.ui.more.VoiceActivity;

/**
 * J49, J50, J51: the smart speaker's voice commands, the voice-learning device's page and the AI voice box's control
 * rooms and TV box, each opened from the Devices tab. One sign-in per class.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void speakerCommandsVoiceLearningAndTheVoiceBoxRooms() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        int house = SignedIn.homeWithDevices("val@example.com", "0601", "0608", "0615");
        SignedIn.toDevices(app, "val@example.com");

        // J49: the speaker's page (its command list and creation serve the screen gateway's 0610 voice module only);
        // a new command needs a phrase first
        app.waitFor(() -> app.texts().contains("Smart speaker"), 10000);
        app.clickText("Smart speaker");
        assertEquals(SpeakerActivity.class, app.current().getClass());
        app.clickText("New command");
        assertEquals(SpeakerCreateOrderActivity.class, app.current().getClass());
        app.clickText("Save");
        assertEquals("Please enter the voice command", AppDriver.toast());
        app.back();
        backToDevices(app);

        // J50: the voice-learning device has a page of its own
        app.clickText("Voice learning");
        assertEquals(SpeakStudyActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Voice learning"));
        backToDevices(app);

        // J51: the AI voice box is told which rooms it controls
        app.clickText("AI voice box");
        assertEquals(VoiceActivity.class, app.current().getClass());
        app.clickText("Control rooms");
        app.clickText("Master bedroom");  // every room starts ticked: the box controls all of them
        app.clickText("Save");
        app.waitFor(() -> !rooms(cloud, house).isEmpty(), 10000);
        List<Integer> rooms = cloud.state().records("room").stream().filter(r -> r.getIntValue("houseId") == house)
                .filter(r -> !"Master bedroom".equals(r.getString("name"))).map(r -> r.getInteger("roomId")).toList();
        assertEquals(rooms, rooms(cloud, house));
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);

        // and a TV box is bound to it by the box's QR code
        app.clickText("TV box");
        assertEquals(BoxActivity.class, app.current().getClass());
        app.click(R.id.ivRight);
        assertTrue(RemoteView.deliverScanResult("QWA00158D0099AB"));
        app.settle();
        ((EditText) AppDriver.dialog().findViewById(R.id.et_input_message)).setText("Lounge TV");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Lounge TV"), 10000);
        JSONObject box = JSON.parseObject(device(cloud, house, "0615").getString("params")).getJSONArray("imgVD").getJSONObject(0);
        assertEquals("QWA00158D0099AB", box.getString("deviceSn"));
        assertEquals("Lounge TV", box.getString("note"));
    }

    /** Goes back to the Devices tab, which rebuilds its list on a worker thread when it resumes. */
    private static void backToDevices(AppDriver app) throws InterruptedException {
        app.back();
        Thread.sleep(500);
        app.advance(Duration.ofSeconds(1));
    }

    /** The rooms the stand-in's AI voice box controls. */
    private static List<Integer> rooms(CloudStandin cloud, int house) {
        return JSON.parseObject(device(cloud, house, "0615").getString("params")).getJSONArray("rooms").toJavaList(Integer.class);
    }

    private static JSONObject device(CloudStandin cloud, int house, String devType) {
        return cloud.state().devices(house).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get();
    }
}
