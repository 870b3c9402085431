package com.solrolor.home.control;

import static com.solrolor.home.control.SwitchTest.device;
import static com.solrolor.home.control.SwitchTest.drawn;
import static com.solrolor.home.control.SwitchTest.params;
import static com.solrolor.home.control.SwitchTest.status;
import static com.solrolor.home.control.SwitchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.light.CCTActivity;
import com.solrolor.home.ui.activity.light.CCTHSVActivity;
import com.solrolor.home.ui.activity.light.CCTRGBActivity;
import com.solrolor.home.ui.activity.light.RGBActivity;
import com.solrolor.home.ui.more.LightInfoActivity;
import com.solrolor.home.ui.more.LightPowerActivity;

/**
 * The five kinds of light driven from the Devices tab, colours picked on the colour wheel and the hue ring,
 * a saved colour preset, and a light's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class LightTest {

    /** One sign-in per class (the MQTT client is a singleton of the JVM): the jobs run one after another. */
    @Test
    public void lightsObeyKeepAColourPresetAndTheirSettings() throws Exception {
        AppDriver app = SignedIn.withDevices("lee@example.com", "0130", "0131", "0132", "0133", "0134");
        CloudState state = Cloud.start().state();
        control(app, state);
        settings(app, state);
    }

    /** Power and brightness of a dimmer, on, off and a saved preset of tunable white, and the colour lights' colours. */
    private static void control(AppDriver app, CloudState state) throws Exception {
        SignedIn.openDevice(app, "Dimmer light");
        assertTrue(app.describe(), app.current() instanceof BrightnessModuleActivity);
        app.click(R.id.ivPower);
        app.waitFor(() -> status(state, "Dimmer light").startsWith("01", 18), 10000);
        assertEquals(R.drawable.light_on, drawn(app.view(R.id.ivLight)));
        app.slide(R.id.sb_light, 0.8f);
        String dimmed = status(state, "Dimmer light");
        app.waitFor(() -> !status(state, "Dimmer light").equals(dimmed), 10000);
        int level = Integer.parseInt(status(state, "Dimmer light").substring(20, 22), 16);
        assertTrue("level " + level, level > 70 && level < 90);
        app.waitFor(() -> (level + "%").equals(text(app, R.id.tvLightValue)), 10000);
        app.back();

        SignedIn.openDevice(app, "Tunable white light");
        assertTrue(app.describe(), app.current() instanceof CCTActivity);
        app.clickText("On");
        app.waitFor(() -> status(state, "Tunable white light").startsWith("01"), 10000);
        // a colour preset: the name may not be empty
        app.clickText("Add");
        app.typeInDialog(R.id.et_input_message, "");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("The name cannot be empty", AppDriver.toast());
        Thread.sleep(1100);
        app.clickText("Add");
        app.typeInDialog(R.id.et_input_message, "Reading");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("Added", AppDriver.toast());
        assertTrue(SPUtils.getInstance().getCustomOfCCT().contains("Reading"));
        Thread.sleep(1100);
        app.clickText("Off");
        app.waitFor(() -> status(state, "Tunable white light").startsWith("00"), 10000);
        app.clickText("Reading");
        app.waitFor(() -> status(state, "Tunable white light").startsWith("01"), 10000);
        app.back();

        SignedIn.openDevice(app, "RGB light");
        assertTrue(app.describe(), app.current() instanceof RGBActivity);
        app.clickText("Off");
        app.waitFor(() -> status(state, "RGB light").startsWith("00", 8), 10000);
        // a colour picked on the wheel (a finger held on its right edge: red) turns the light on in that colour
        View wheel = app.view(R.id.circleView);
        hold(app, wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, wheel.getWidth() * 0.9f, wheel.getHeight() / 2f);
        app.waitFor(() -> status(state, "RGB light").toLowerCase().startsWith("01ff", 8), 10000);
        // a quick tap left of the centre (cyan), lifted before the wheel's next report, sets that colour too
        long now = android.os.SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f - wheel.getHeight() * 0.45f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        app.waitFor(() -> status(state, "RGB light").toLowerCase().startsWith("0104ffff", 8), 10000);
        app.back();

        // the colour bulb and the light strip open on their white page
        SignedIn.openDevice(app, "Colour bulb");
        assertTrue(app.describe(), app.current() instanceof CCTRGBActivity);
        app.clickText("On");
        app.waitFor(() -> status(state, "Colour bulb").startsWith("01"), 10000);
        app.back();
        SignedIn.openDevice(app, "Light strip");
        assertTrue(app.describe(), app.current() instanceof CCTHSVActivity);
        app.clickText("On");
        app.waitFor(() -> status(state, "Light strip").startsWith("0100") && status(state, "Light strip").startsWith("01", 16), 10000);
        // its colour page: a finger moved round the hue ring to straight below the centre picks hue 90
        app.clickText("Color");
        View ring = app.view(R.id.hueColorRingView);
        float radius = 85 * ring.getResources().getDisplayMetrics().density;
        hold(app, ring, ring.getWidth() / 2f + radius, ring.getHeight() / 2f, ring.getWidth() / 2f, ring.getHeight() / 2f + radius);
        app.waitFor(() -> status(state, "Light strip").startsWith("0201005a"), 10000);
    }

    /** A finger put down on the view, moved and held there for a second of real time (the wheels report every 450 ms). */
    private static void hold(AppDriver app, View view, float x, float y, float toX, float toY) throws InterruptedException {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            app.settle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        app.settle();
    }

    /** Fade speed, cool and warm swapped, and a power-on colour picked on the light's own page. */
    private static void settings(AppDriver app, CloudState state) throws Exception {
        app.back();
        SignedIn.openDevice(app, "Tunable white light");
        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof LightInfoActivity);
        app.clickText("Fade effect");
        app.clickText("Fast");
        app.waitFor(() -> "01".equals(params(state, "Tunable white light").getString("gradientLevel")), 10000);
        app.waitFor(() -> app.texts().contains("Fast"), 10000);
        app.clickText("Swap cool and warm");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "01".equals(params(state, "Tunable white light").getString("swapColorTemp")), 10000);

        app.clickText("Power-on state");
        assertTrue(app.describe(), app.current() instanceof LightPowerActivity);
        app.clickText("On");
        assertTrue(app.describe(), app.current() instanceof CCTActivity);
        app.clickText("Save");
        assertTrue(app.describe(), app.current() instanceof LightPowerActivity);
        assertTrue(app.describe(), app.texts().stream().anyMatch(t -> t.startsWith("Brightness")));
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof LightInfoActivity, 10000);
        String set = params(state, "Tunable white light").getString("lightStateSet");
        assertEquals(26, set.length());
        assertTrue(set, set.startsWith("0101"));
    }
}
