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
 * The voice commands of the screen gateway's voice panel, the voice-learning device's page and the AI
 * voice box's control rooms and TV box, each opened from the Devices tab. One sign-in per class.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void speakerCommandsVoiceLearningAndTheVoiceBoxRooms() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        int house = SignedIn.homeWithDevices("val@example.com", "0101", "EE07", "0608", "0615");
        SignedIn.toDevices(app, "val@example.com");

        // The screen gateway's voice panel: a new command needs a phrase first; then "Turn on the light" from the
        // phrase library switches the wall switch on
        app.waitFor(() -> app.texts().contains("Screen gateway"), 10000);
        app.clickText("Screen gateway");
        app.clickText("Voice panel");
        assertEquals(SpeakerActivity.class, app.current().getClass());
        app.clickText("New command");
        assertEquals(SpeakerCreateOrderActivity.class, app.current().getClass());
        app.clickText("Save");
        assertEquals("Please enter the voice command", AppDriver.toast());
        app.waitFor(() -> com.evtenor.sdk.utils.SPUtils.getInstance().getPoolFromVirtual() != null, 10000);  // the phrase library
        app.click(R.id.command);
        app.clickText("Lights");
        app.clickText("Turn on the light");
        app.click(R.id.action);
        app.clickText("Wall switch");
        app.clickText("On");
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof SpeakerActivity && app.texts().contains("Turn on the light"), 10000);
        JSONObject command = cloud.state().records("voiceCommand").get(0);
        assertEquals(List.of("Turn on the light", device(cloud, house, "0101").getString("devId"), "01"),
                List.of(command.getString("cmdWord"), command.getString("devId"), command.getString("cmdContent")));

        // the command edited to another phrase, then deleted
        app.clickText("Turn on the light");
        app.clickText("Edit command");
        app.clickText("Turn on the light");
        app.clickText("Edit command");
        app.clickText("Lights");
        app.clickText("Turn off the light");
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof SpeakerActivity && app.texts().contains("Turn off the light"), 10000);
        assertEquals("Turn off the light", cloud.state().records("voiceCommand").get(0).getString("cmdWord"));
        app.clickText("Turn off the light");
        app.clickText("Delete command");
        app.waitFor(() -> !app.texts().contains("Turn off the light"), 10000);
        assertTrue(cloud.state().records("voiceCommand").isEmpty());
        app.back();
        backToDevices(app);

        // The voice-learning device has a page of its own
        app.clickText("Voice learning");
        assertEquals(SpeakStudyActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("Voice learning"));
        backToDevices(app);

        // The AI voice box is told which rooms it controls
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
