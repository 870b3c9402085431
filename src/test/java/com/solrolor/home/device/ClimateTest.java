package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.air.AirConditionDeviceFragment;
import com.solrolor.home.ui.activity.air.AirConditionStudyActivity;
import com.solrolor.home.ui.activity.air.TVFragment;
import com.solrolor.home.ui.activity.air.TVShowActivity;
import com.solrolor.home.ui.activity.other.FloorHeatingActivity;
import com.solrolor.home.ui.activity.other.NewWindActivity;
import com.solrolor.home.ui.activity.other.SmartSweeperActivity;

/** An IR remote for the air conditioner and TV, floor heating, a fresh-air unit and a robot vacuum. */
@RunWith(RobolectricTestRunner.class)
public class ClimateTest {

    private static final String ACCOUNT = "climate@example.com";

    @Test
    public void theClimateDevicesAndRemotesObey() throws Exception {
        AppDriver app = SignedIn.withDevices(ACCOUNT, "0609", "0802", "0801", "1203");
        airConditionerAndTv(app);
        floorHeating(app);
        freshAir(app);
        vacuum(app);
    }

    /** The IR device is paired with the air conditioner's remote, then controls it; the TV remote's keys are learned. */
    private static void airConditionerAndTv(AppDriver app) throws Exception {
        String ir = SignedIn.device(ACCOUNT, "0609").getString("devId");
        SignedIn.openDevice(app, "IR remote");
        assertTrue(app.current() instanceof AirConditionStudyActivity);
        // not paired yet: the app offers pairing
        app.clickText("Pair again");
        app.waitFor(() -> "Remote paired".equals(AppDriver.toast()) && app.current() instanceof AirConditionStudyActivity, 10000);
        app.waitFor(() -> app.texts().contains("26°C"), 10000);
        assertEquals("000000001a030000", SignedIn.deviceState(ir));
        View ac = fragment(app, AirConditionDeviceFragment.class);
        // switched off, the mode can't be changed
        app.clickText("Heat");
        assertEquals("This cannot be changed", AppDriver.toast());
        app.click(ac.findViewById(R.id.ivPower));
        app.waitFor(() -> "010000001a030001".equals(SignedIn.deviceState(ir)), 10000);
        Thread.sleep(1100);
        app.clickText("Heat");
        app.waitFor(() -> "010000001a040006".equals(SignedIn.deviceState(ir)), 10000);
        // the TV remote: no keys learned yet, so the app offers to learn them; the remote's keys arrive
        app.clickText("TV");
        app.waitFor(() -> AppDriver.dialog() != null, 10000);
        app.clickInDialog(R.id.matchTV);
        app.waitFor(() -> app.texts().containsAll(List.of("Input", "Home")), 10000);
        View tv = fragment(app, TVFragment.class);
        // a learned custom key gets a name; an empty name is refused
        app.longClickText("Input");
        app.typeInDialog(R.id.et_input_message, " ");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals("The name cannot be empty", AppDriver.toast());
        app.longClickText("Input");
        app.typeInDialog(R.id.et_input_message, "HDMI");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("HDMI"), 10000);
        assertTrue(Cloud.start().state().records("tvSet").stream()
                .anyMatch(t -> ir.equals(t.getString("devId")) && "HDMI".equals(t.getString("btnName"))));
        app.click(tv.findViewById(R.id.ivPower));
        app.waitFor(() -> sent(ir).contains("0"), 10000);

        // channels: button 12 of the remote is bound to the first channel, which is then switched to
        Thread.sleep(1100);
        app.click(tv.findViewById(R.id.ivMenu));
        app.waitFor(() -> app.current() instanceof TVShowActivity && app.texts().contains("News"), 10000);
        ViewGroup rows = app.view(R.id.recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.show_code)).setText("12");
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof AirConditionStudyActivity, 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        assertTrue(Cloud.start().state().records("tvShow").stream()
                .anyMatch(c -> ir.equals(c.getString("devId")) && "128".equals(c.getString("channelNum")) && "12".equals(c.getString("btnNum"))));
        Thread.sleep(1100);
        app.click(tv.findViewById(R.id.ivMenu));
        app.waitFor(() -> app.current() instanceof TVShowActivity && app.texts().contains("12"), 10000);
        app.clickText("Finance");
        assertEquals("Please enter a channel number", AppDriver.toast());
        app.clickText("News");
        app.waitFor(() -> "Done".equals(AppDriver.toast()), 10000);
        assertTrue(sent(ir).contains("128"));
        app.back();
        app.back();
    }

    /** Floor heating set to 25 degrees, then switched off. */
    private static void floorHeating(AppDriver app) throws Exception {
        String heating = SignedIn.device(ACCOUNT, "0802").getString("devId");
        SignedIn.openDevice(app, "Floor heating");
        assertTrue(app.current() instanceof FloorHeatingActivity);
        app.waitFor(() -> app.texts().containsAll(List.of("24", "20°C")), 5000);
        SeekBar bar = app.view(R.id.sb_light);
        bar.setProgress(13);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(app.texts().contains("25°C"));
        app.waitFor(() -> "b0020100096009c400000000".equals(SignedIn.deviceState(heating)), 10000);
        app.click(R.id.ivPower);
        app.waitFor(() -> "b0010000096009c400000000".equals(SignedIn.deviceState(heating)), 10000);
        assertTrue(!bar.isEnabled());
        app.back();
    }

    /** The fresh-air unit's air quality and fan speed; switched off, the speed can't be changed. */
    private static void freshAir(AppDriver app) throws Exception {
        String unit = SignedIn.device(ACCOUNT, "0801").getString("devId");
        SignedIn.openDevice(app, "Fresh air unit");
        assertTrue(app.current() instanceof NewWindActivity);
        app.waitFor(() -> app.texts().containsAll(List.of("50", "24")), 5000);
        app.clickText("High");
        app.waitFor(() -> "c20301320960000003000000".equals(SignedIn.deviceState(unit)), 10000);
        app.click(R.id.ivPower);
        app.waitFor(() -> "c20100320960000003000000".equals(SignedIn.deviceState(unit)), 10000);
        app.clickText("Low");
        Cloud.start().settle();
        assertEquals("c20100320960000003000000", SignedIn.deviceState(unit));
        app.back();
    }

    /** The robot vacuum cleans, pauses, is switched on and moved by hand; with a fault it takes no command. */
    private static void vacuum(AppDriver app) throws Exception {
        String robot = SignedIn.device(ACCOUNT, "1203").getString("devId");
        SignedIn.openDevice(app, "Robot vacuum");
        assertTrue(app.current() instanceof SmartSweeperActivity);
        app.waitFor(() -> app.texts().containsAll(List.of("Standby", "30", "20", "100%")), 5000);
        app.clickText("Auto");
        app.waitFor(() -> "030001010200001e00146400000000".equals(SignedIn.deviceState(robot)), 10000);
        Thread.sleep(1100);
        app.click(R.id.hold);
        app.waitFor(() -> "010100010200001e00146400000000".equals(SignedIn.deviceState(robot)), 10000);
        Thread.sleep(1100);
        app.click(R.id.ivPower);
        app.waitFor(() -> "020001010200001e00146400000000".equals(SignedIn.deviceState(robot)), 10000);
        // by hand: a touch on the pad's top moves it forward, lifting the finger stops it
        app.clickText("Manual");
        View pad = AppDriver.dialog().findViewById(R.id.display_ptz_bg_iv);
        app.tap(pad, pad.getWidth() / 2f + 1, 1);
        app.waitFor(() -> "010100100200001e00146400000000".equals(SignedIn.deviceState(robot)), 10000);
        assertTrue(Cloud.start().state().records("log").stream()
                .anyMatch(l -> robot.equals(l.getString("devId")) && "030001100200001e00146400000000".equals(l.getString("logContent"))));
        app.clickInDialog(R.id.ivClose);
        // the robot reports a fault (stuck wheel): the screen shows it and refuses commands
        app.advance(java.time.Duration.ofSeconds(5));
        Cloud.start().deviceReport(robot, "000001010100001e00146402000000");
        app.waitFor(() -> app.texts().contains("Fault E1"), 10000);
        Thread.sleep(1100);
        app.clickText("Recharge");
        assertEquals("The robot has a fault", AppDriver.toast());
        app.back();
    }

    /** The buttons the IR device has sent, as the cloud holds them. */
    private static List<String> sent(String devId) {
        try {
            return Cloud.start().state().records("infrared").stream().filter(r -> devId.equals(r.getString("devId")))
                    .map(r -> r.getString("btnNum")).collect(Collectors.toList());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static View fragment(AppDriver app, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on " + app.describe());
    }
}
