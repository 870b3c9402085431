package com.solrolor.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.scene.SceneCreateEditActivity;

/**
 * In one session: a scene is made in a group with a device action after a delay, a security mode, a
 * message, an AI message, a room snapshot, a description and no missing name; then edited: voice names added and deleted, a photo of my
 * own uploaded as its cover, a condition on its device action, two actions deleted together, and a new name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp-xhdpi")
public class SceneEditTest {

    @Test
    public void aSceneIsMadeWithActionsThenGetsVoiceNamesAPhotoCoverAndANewName() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        SignedIn.withGateway(app, "sam@example.com", "0101");
        CloudState state = Cloud.start().state();

        // a scene group to put the scene in
        app.click(R.id.ivEdit);
        app.click(R.id.ivRight);
        app.typeInDialog(R.id.et_input_message, "Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Night"), 10000);
        app.back();

        // No name is refused; then a name, a group and a description
        app.click(R.id.ivAdd);
        app.click(R.id.tvRight);
        assertEquals("Please enter a scene name", AppDriver.toast());
        assertTrue(state.records("scene").isEmpty());
        app.click(R.id.name);
        app.typeInDialog(R.id.et_input_message, "Evening");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.sceneGroup);
        app.clickText("Night");
        assertTrue(app.texts().contains("Night"));
        app.click(R.id.describe);
        app.type(R.id.et, "Lights on at dusk");
        app.click(R.id.tvRight);

        // Actions: the switch on (then a delay of 1 s before it), the Away mode, a message, an AI message, and a
        // snapshot of the living room's devices as they are (the switch off)
        app.click(R.id.addAction);
        app.waitFor(() -> app.texts().contains("Wall switch"), 5000);
        app.clickText("Wall switch");
        app.clickText("On");
        Thread.sleep(1100);
        app.click(R.id.addAction);
        app.click(R.id.c_mode);
        app.waitFor(() -> app.texts().contains("Away"), 5000);
        app.clickText("Away");
        Thread.sleep(1100);
        app.click(R.id.addAction);
        app.click(R.id.c_msg);
        app.type(R.id.et, "Welcome home");
        app.click(R.id.tvRight);
        Thread.sleep(1100);
        app.click(R.id.addAction);
        app.click(R.id.c_ai);
        app.clickText("Message");
        app.type(R.id.et, "Good evening");
        app.click(R.id.tvRight);
        Thread.sleep(1100);
        app.click(R.id.addAction);
        app.click(R.id.c_snapshot);
        app.clickText("Living room");
        app.click(R.id.tvRight);
        app.waitFor(() -> app.current() instanceof SceneCreateEditActivity && app.texts().contains("Off"), 10000);
        app.clickText("Wall switch");
        app.clickText("Delay");
        View wheel = app.view(R.id.wheelview);
        // two taps on the row below the centre: the wheel turns two steps, to 1 s
        app.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.7f);
        app.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.7f);
        app.click(R.id.tvRight);
        assertTrue(app.texts().containsAll(List.of("On", "Delay 1 s", "Switch security mode", "Welcome home")));
        app.click(R.id.tvRight);
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Evening"), 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        JSONObject scene = state.records("scene").get(0);
        assertEquals("Lights on at dusk", scene.getString("remark"));
        assertEquals(state.records("group").get(0).getIntValue("groupId"), scene.getIntValue("groupId"));
        JSONArray cmd = scene.getJSONArray("cmd");
        assertEquals(List.of("1", "3", "4", "5", "1"), List.of(cmd.getJSONObject(0).getString("type"),
                cmd.getJSONObject(1).getString("type"), cmd.getJSONObject(2).getString("type"), cmd.getJSONObject(3).getString("type"),
                cmd.getJSONObject(4).getString("type")));
        assertEquals("00", cmd.getJSONObject(4).getString("devStatus"));
        assertEquals("01", cmd.getJSONObject(0).getString("devStatus"));
        assertEquals("1.0", cmd.getJSONObject(0).getString("sleep"));
        assertEquals("03", cmd.getJSONObject(1).getString("securityMode"));
        assertEquals("Welcome home", cmd.getJSONObject(2).getString("pushMsg"));
        assertEquals("Good evening", cmd.getJSONObject(3).getJSONObject("aiReport").getString("content"));

        // Voice names of the saved scene, two added, one deleted
        app.clickText("Evening");
        assertTrue(app.current() instanceof SceneCreateEditActivity);
        app.click(R.id.alia);
        for (String alias : new String[]{"Dusk lights", "Sunset"}) {
            Thread.sleep(1100);
            app.click(R.id.alia);
            app.typeInDialog(R.id.et_input_message, alias);
            app.clickInDialog(R.id.tv_ui_confirm);
            app.waitFor(() -> app.texts().contains(alias), 10000);
        }
        assertEquals(List.of("Dusk lights", "Sunset"), app.texts().subList(app.texts().indexOf("Dusk lights"), app.texts().indexOf("Sunset") + 1));
        RecyclerView aliases = app.view(R.id.recyclerView);
        app.click(aliases.getChildAt(1).findViewById(R.id.ivIcon));
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> !app.texts().contains("Sunset"), 10000);
        assertEquals(1, state.records("sceneAlias").size());
        assertEquals("Dusk lights", state.records("sceneAlias").get(0).getString("sceAlias"));
        app.back();

        // A photo from the album, cropped and uploaded, becomes the cover
        app.click(R.id.sceneBg);
        app.waitFor(() -> ((RecyclerView) app.view(R.id.recyclerView)).getAdapter().getItemCount() == 6, 10000);
        app.click(R.id.ivRight);
        app.clickText("Album");
        app.answerSystemScreen(new Intent().setData(photo()));
        app.waitFor(() -> ((RecyclerView) app.view(R.id.recyclerView)).getAdapter().getItemCount() == 7, 10000);
        RecyclerView covers = app.view(R.id.recyclerView);
        app.click(covers.getChildAt(0));
        assertTrue(app.current() instanceof SceneCreateEditActivity);

        // Conditions on the switch action: all day, and only while the switch is off; then renamed and saved
        Thread.sleep(1100);
        app.clickText("Wall switch");
        app.clickText("Condition");
        app.click(R.id.add);
        app.click(R.id.constraint);
        app.clickText("Save");
        Thread.sleep(1100);
        app.click(R.id.add);
        app.waitFor(() -> app.texts().contains("Wall switch"), 5000);
        app.clickText("Wall switch");
        app.clickText("Is off");
        app.click(R.id.tvRight);
        assertTrue(app.texts().contains("2 conditions"));
        // opened again and confirmed as it is, the time and the device condition both stay
        Thread.sleep(1100);
        app.clickText("Wall switch");
        app.clickText("Condition");
        app.click(R.id.tvRight);
        assertTrue(app.texts().contains("2 conditions"));
        // The message and the AI message deleted together
        Thread.sleep(1100);
        app.clickText("Welcome home");
        app.clickText("Delete actions");
        app.clickText("Welcome home");
        app.clickText("Good evening");
        app.clickText("Delete action");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertTrue(app.current() instanceof SceneCreateEditActivity);
        assertFalse(app.texts().contains("Welcome home") || app.texts().contains("Good evening"));
        app.click(R.id.name);
        app.typeInDialog(R.id.et_input_message, "Dusk");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.tvRight);
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Dusk"), 10000);
        scene = state.records("scene").get(0);
        assertEquals("Dusk", scene.getString("sceName"));
        assertTrue(scene.getString("bgImgUrl"), scene.getString("bgImgUrl").startsWith(JSONObject.parseObject(Cloud.start().hostJson()).getString("homeHost")));
        assertEquals(3, scene.getJSONArray("cmd").size());
        JSONObject condition = scene.getJSONArray("cmd").getJSONObject(0).getJSONArray("devCondition").getJSONObject(0);
        assertEquals("00", condition.getString("devStatus"));

        // A second scene of the same name is refused by the cloud; the editor stays open
        Thread.sleep(1100);
        app.click(R.id.ivAdd);
        app.click(R.id.name);
        app.typeInDialog(R.id.et_input_message, "Dusk");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.tvRight);
        app.waitFor(() -> "This name already exists".equals(AppDriver.toast()), 10000);
        assertTrue(app.current() instanceof SceneCreateEditActivity);
        assertEquals(1, state.records("scene").size());
    }

    /** A 640 x 480 photo in the album. */
    private static Uri photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "garden.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3a7d44);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
