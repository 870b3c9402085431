package com.solrolor.home.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.key.DeviceSocketActivity;
import com.solrolor.home.ui.activity.key.KeyActivity;
import com.solrolor.home.ui.activity.key.SocketMeasureActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.more.AIHelpActivity;
import com.solrolor.home.ui.more.AmericaInfoActivity;
import com.solrolor.home.ui.more.PowerStateSetActivity;
import com.solrolor.home.ui.more.TimingInfoActivity;

/** A wall switch, a plug and a metering socket, driven from the Devices tab, and their More pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SwitchTest {

    /** One sign-in per class (the MQTT client is a singleton of the JVM): the jobs run one after another. */
    @Test
    public void switchesPlugsAndAMeteringSocketObeyAndKeepTheirSettings() throws Exception {
        AppDriver app = SignedIn.withDevices("sam@example.com", "0101", "0102", "0107", "0119");
        CloudStandin cloud = Cloud.start();
        wallSwitch(app, cloud);
        // wallSwitch ends on the US switch's More page, so two back presses return through the
        // device page to the Devices tab before the plug is opened.
        app.back();
        app.back();
        plug(app, cloud.state());
        app.back();
        app.back();
        meteringSocket(app, cloud.state());
    }

    /** The key, the switch's own report, and a US switch's indicator light and power-on state. */
    private static void wallSwitch(AppDriver app, CloudStandin cloud) throws Exception {
        SignedIn.openDevice(app, "Wall switch");
        assertTrue(app.describe(), app.current() instanceof KeyActivity);
        app.click(R.id.key);
        // The tap only reaches the cloud asynchronously, so the test polls the stored devStatus
        // for up to 10000 ms instead of asserting right away.
        app.waitFor(() -> "01".equals(device(cloud.state(), "Wall switch").getString("devStatus")), 10000);
        assertEquals(R.drawable.key_on, drawn(app.view(R.id.key)));
        KeyActivity key = (KeyActivity) app.current();
        // The wall report is injected only after the activity's isClick flag is false again.
        app.waitFor(() -> !key.isClick, 10000);
        // the key pressed on the wall: the screen follows the switch's own report
        cloud.deviceReport(device(cloud.state(), "Wall switch").getString("devId"), "00");
        app.waitFor(() -> drawn(app.view(R.id.key)) == R.drawable.key_off, 10000);

        app.back();
        SignedIn.openDevice(app, "US wall switch");
        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof AmericaInfoActivity);
        app.clickText("Indicator light");
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        // A single tap on Indicator light is expected to store backLightSet as "00".
        assertEquals("00", params(cloud.state(), "US wall switch").getString("backLightSet"));
        app.clickText("Power-on state");
        assertTrue(app.describe(), app.current() instanceof PowerStateSetActivity);
        app.clickText("Keep last state");
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof AmericaInfoActivity, 10000);
        assertEquals("02", params(cloud.state(), "US wall switch").getString("powerStateSet"));
    }

    /** The plug's key, and its help text for the assistant (an empty one is refused). */
    private static void plug(AppDriver app, CloudState state) throws Exception {
        SignedIn.openDevice(app, "Smart plug");
        assertTrue(app.describe(), app.current() instanceof DeviceSocketActivity);
        app.click(R.id.key);
        app.waitFor(() -> "01".equals(device(state, "Smart plug").getString("devStatus")), 10000);
        assertEquals(R.drawable.socket_on, drawn(app.view(R.id.key)));
        // Repeated taps on the same control are spaced by a real pause of just over a second, here
        // and throughout this class.
        Thread.sleep(1100);
        app.click(R.id.key);
        app.waitFor(() -> "00".equals(device(state, "Smart plug").getString("devStatus")), 10000);
        assertEquals(R.drawable.socket_off, drawn(app.view(R.id.key)));

        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof AIHelpActivity);
        app.clickText("Help");
        assertTrue(app.describe(), app.current() instanceof PushMsgActivity);
        // an empty text is refused before anything is sent
        app.type(R.id.et, "  ");
        app.clickText("Save");
        // The expected toast is read from the push_tip_one resource, so the check follows the
        // string table rather than a hard-coded text.
        assertEquals(app.current().getString(R.string.push_tip_one), AppDriver.toast());
        Thread.sleep(1100);
        app.type(R.id.et, "The plug feeds the kettle");
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof AIHelpActivity, 10000);
        assertEquals("The plug feeds the kettle", params(state, "Smart plug").getString("deviceDescription"));
        app.waitFor(() -> app.texts().contains("The plug feeds the kettle"), 10000);
    }

    /** Power and energy, off and on, the delay-off countdown, and the More page's timer and power memory. */
    private static void meteringSocket(AppDriver app, CloudState state) throws Exception {
        SignedIn.openDevice(app, "Metering socket");
        assertTrue(app.describe(), app.current() instanceof SocketMeasureActivity);
        assertEquals("12.34", text(app, R.id.tvPower));
        app.waitFor(() -> "1.50 kWh".equals(text(app, R.id.tvDay)) && "3.50 kWh".equals(text(app, R.id.tvMonth)), 10000);

        app.click(R.id.open_opt);
        // startsWith with offset 32 checks only the two characters at positions 32 and 33 of
        // devStatus.
        app.waitFor(() -> device(state, "Metering socket").getString("devStatus").startsWith("00", 32), 10000);
        assertEquals(R.drawable.socket_v_off, drawn(app.view(R.id.status)));
        Thread.sleep(1100);
        app.click(R.id.open_opt);
        app.waitFor(() -> device(state, "Metering socket").getString("devStatus").startsWith("01", 32), 10000);

        // delay-off: one minute until a time is picked, then 1 h 30 min from the picker
        app.click(R.id.delayClose);
        // Characters 26 to 31 hold the delay. For example, hex 003c is 60 seconds, which matches
        // "0 h 1 min"; later, hex 1518 is 5400 seconds, which matches 1 h 30 min.
        app.waitFor(() -> device(state, "Metering socket").getString("devStatus").substring(26, 32).equals("003c01"), 10000);
        assertEquals("0 h 1 min", text(app, R.id.tvTime));
        app.click(R.id.delayTime);
        // The TimePicker has no known id inside the dialog, so find walks the dialog's decor view
        // to reach it.
        AlertDialog picker = (AlertDialog) AppDriver.dialog();
        TimePicker wheels = find(picker.getWindow().getDecorView(), TimePicker.class);
        wheels.setHour(1);
        wheels.setMinute(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(() -> device(state, "Metering socket").getString("devStatus").substring(26, 32).equals("151801"), 10000);
        // the screen redraws from the device's report once the 2 s control countdown is over
        app.advance(Duration.ofSeconds(2));
        app.waitFor(() -> "1 h 30 min".equals(text(app, R.id.tvTime)), 10000);

        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof TimingInfoActivity);
        app.click(R.id.timingSwitch);
        // The timing object is absent from params until the first switch tap, so the test waits
        // for it to appear before reading timingState.
        app.waitFor(() -> params(state, "Metering socket").getJSONObject("timing") != null, 10000);
        assertEquals(1, params(state, "Metering socket").getJSONObject("timing").getIntValue("timingState"));
        assertEquals("Every day", text(app, R.id.tvWeek));
        Thread.sleep(1100);
        app.click(R.id.repeat);
        // Tapping the Sunday entry in the repeat list and then dismissing the dialog is expected
        // to turn "Every day" into week "1,2,3,4,5,6".
        app.clickText(app.current().getString(R.string.time_sunday_every));
        AppDriver.dialog().dismiss();
        app.waitFor(() -> "1,2,3,4,5,6".equals(params(state, "Metering socket").getJSONObject("timing").getString("week")), 10000);
        app.click(R.id.memorySwitch);
        app.waitFor(() -> "01".equals(params(state, "Metering socket").getString("powerMemory")), 10000);
    }

    /**
     * Returns the first record in the "device" collection whose devName matches. A duplicate name
     * yields the earlier record; a missing name makes get() throw NoSuchElementException and fails
     * the test.
     */
    static JSONObject device(CloudState state, String name) {
        return state.records("device").stream().filter(d -> name.equals(d.getString("devName"))).findFirst().get();
    }

    static String status(CloudState state, String name) {
        return device(state, name).getString("devStatus");
    }

    /**
     * The params field is stored as a JSON string and is re-read and parsed on every call, so each
     * poll sees the latest cloud state.
     */
    static JSONObject params(CloudState state, String name) {
        return JSON.parseObject(device(state, name).getString("params"));
    }

    /**
     * Compares by the resource id the drawable was created from, read through Robolectric's
     * shadow, since two Drawable instances of the same image are not equal.
     */
    static int drawn(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /**
     * Depth-first, pre-order search: the given view itself wins if it matches, then each child
     * subtree in index order. Returns null when nothing in the tree matches.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
