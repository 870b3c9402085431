package com.solrolor.home.control;

import static com.solrolor.home.control.SwitchTest.device;
import static com.solrolor.home.control.SwitchTest.params;
import static com.solrolor.home.control.SwitchTest.status;
import static com.solrolor.home.control.SwitchTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.curtain.CurtainGuideActivity;
import com.solrolor.home.ui.activity.curtain.CurtainGuideNewActivity;
import com.solrolor.home.ui.activity.curtain.CurtainLimitActivity;
import com.solrolor.home.ui.activity.curtain.CurtainLimitSetActivity;
import com.solrolor.home.ui.activity.curtain.CurtainRollActivity;
import com.solrolor.home.ui.activity.curtain.CurtainSwitchActivity;
import com.solrolor.home.ui.activity.other.PushMsgActivity;
import com.solrolor.home.ui.more.CurtainInfoActivity;

/** A curtain motor, a curtain switch and a roller blind driven from the Devices tab, and their set-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CurtainTest {

    /** One sign-in per class (the MQTT client is a singleton of the JVM): the jobs run one after another. */
    @Test
    public void curtainsOpenCloseStopAndAreSetUp() throws Exception {
        AppDriver app = SignedIn.withDevices("cora@example.com", "0109", "0112", "0147", "0109", "0109");
        CloudState state = Cloud.start().state();
        // Control runs first and leaves the curtain motor closed at "0500"; set-up then works from
        // that state and not from a fresh sign-in.
        control(app, state);
        setUp(app, state);
    }

    /** Open, a position and close of a motor, the three keys of a curtain switch, and a roller blind. */
    private static void control(AppDriver app, CloudState state) throws Exception {
        SignedIn.openDevice(app, "Curtain motor");
        assertTrue(app.describe(), app.current() instanceof CurtainRollActivity);
        app.click(R.id.ivOpenH);
        // The last byte is the open percentage in hex: "64" is 100, which is why the label below
        // waits for "100%".
        app.waitFor(() -> "0564".equals(status(state, "Curtain motor")), 10000);
        app.waitFor(() -> "100%".equals(text(app, R.id.tv_process_h)), 10000);
        app.slide(R.id.sbLeft, 0.7f);
        // The slide reaches the cloud asynchronously, so the test waits for the status to leave
        // "0564" before reading it.
        app.waitFor(() -> !"0564".equals(status(state, "Curtain motor")), 10000);
        // Drops the first byte and reads the rest as hex, so "0520" gives 32; only 20 to 40 is
        // accepted for a thumb placed at 0.7 of the bar.
        int open = Integer.parseInt(status(state, "Curtain motor").substring(2), 16);
        assertTrue("open " + open, open > 20 && open < 40);
        app.waitFor(() -> (open + "%").equals(text(app, R.id.tv_process_h)), 10000);
        app.click(R.id.ivCloseH);
        // A last byte of "00" is 0 per cent, which matches the close key.
        app.waitFor(() -> "0500".equals(status(state, "Curtain motor")), 10000);
        app.back();

        SignedIn.openDevice(app, "Curtain switch");
        assertTrue(app.describe(), app.current() instanceof CurtainSwitchActivity);
        RecyclerView keys = app.view(R.id.recyclerView);
        // The keys are taken by their position among the laid-out rows, so each status checked
        // below is tied to the first, second or third row.
        app.click(keys.getChildAt(0));
        app.waitFor(() -> "0101".equals(status(state, "Curtain switch")), 10000);
        app.click(keys.getChildAt(1));
        app.waitFor(() -> "0200".equals(status(state, "Curtain switch")), 10000);
        app.click(keys.getChildAt(2));
        app.waitFor(() -> "0100".equals(status(state, "Curtain switch")), 10000);
        app.back();

        SignedIn.openDevice(app, "Roller blind");
        assertTrue(app.describe(), app.current() instanceof CurtainRollActivity);
        app.click(R.id.ivOpen);
        app.waitFor(() -> "0564".equals(status(state, "Roller blind")), 10000);
        app.back();
    }

    /** Type, reverse, travel calibration and clearing of a motor; limits of a roller blind; the newer guide. */
    private static void setUp(AppDriver app, CloudState state) throws Exception {
        SignedIn.openDevice(app, "Curtain motor");
        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof CurtainInfoActivity);
        app.clickText("Curtain type");
        app.clickText("Left");
        app.waitFor(() -> "01".equals(params(state, "Curtain motor").getString("curtainStyle")), 10000);
        // The cloud value changes before the screen does, so a second wait makes sure the info
        // page has redrawn with the choice.
        app.waitFor(() -> app.texts().contains("Left"), 10000);
        app.clickText("Reverse direction");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "01".equals(params(state, "Curtain motor").getString("curtainReverse")), 10000);
        app.clickText("Travel calibration");
        assertTrue(app.describe(), app.current() instanceof CurtainGuideActivity);
        app.click(R.id.btnOpen);
        app.waitFor(() -> "0101".equals(status(state, "Curtain motor")), 10000);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.btnClose);
        app.waitFor(() -> "0100".equals(status(state, "Curtain motor")), 10000);
        app.clickInDialog(R.id.tv_ui_confirm);
        // After the two confirmed steps, Finish returns to the info screen, which the assertion
        // below checks.
        app.click(R.id.btnFinish);
        assertTrue(app.describe(), app.current() instanceof CurtainInfoActivity);
        app.clickText("Clear travel distance");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "01".equals(params(state, "Curtain motor").getString("delCurtainTrip")), 10000);
        // the app takes the reply: its wait dialog (shown 300 ms on, if no reply came first) closes, so Back reaches the screen
        app.advance(Duration.ofMillis(300));
        app.waitFor(() -> AppDriver.dialog() == null, 10000);
        // Two Backs leave the info screen and then the motor's page.
        app.back();
        app.back();

        SignedIn.openDevice(app, "Roller blind");
        app.clickText("More");
        app.clickText("Limit positions");
        assertTrue(app.describe(), app.current() instanceof CurtainLimitActivity);
        app.clickText("Upper limit");
        assertTrue(app.describe(), app.current() instanceof CurtainLimitSetActivity);
        app.click(R.id.btnOpen);
        app.waitFor(() -> "0101".equals(status(state, "Roller blind")), 10000);
        app.click(R.id.btnSure);
        // Confirming the upper limit is recorded as "00" under setCurtainTrip; deleting the limits
        // later is recorded as "04".
        app.waitFor(() -> "00".equals(params(state, "Roller blind").getString("setCurtainTrip")), 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        app.back();
        app.back();
        app.clickText("Delete limit positions");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "04".equals(params(state, "Roller blind").getString("setCurtainTrip")), 10000);
        app.back();
        app.back();

        // a double curtain (icon b) calibrates by holding the up key, then setting the upper limit
        SignedIn.openDevice(app, "Double curtain");
        app.clickText("More");
        app.clickText("Travel calibration");
        assertTrue(app.describe(), app.current() instanceof CurtainGuideNewActivity);
        View up = app.view(R.id.up);
        // Both events take the same down time, so the release 500 ms later ends the same held
        // gesture rather than starting a new one.
        long down = SystemClock.uptimeMillis();
        up.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // While the key is held the status reads "0a01"; after the release it must turn to "0b00".
        app.waitFor(() -> "0a01".equals(status(state, "Double curtain")), 10000);
        up.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        app.waitFor(() -> "0b00".equals(status(state, "Double curtain")), 10000);
        app.click(R.id.upOk);
        app.waitFor(() -> "Upper limit set".equals(AppDriver.toast()), 10000);
        // The confirm key turns itself off once the limit is accepted.
        assertFalse(app.view(R.id.upOk).isEnabled());
        app.back();
        app.back();
        // This path passes through one more screen, the guide, so three Backs are needed to get
        // back.
        app.back();

        // a vertical curtain (icon a): reverse and help are its two settings
        SignedIn.openDevice(app, "Vertical curtain");
        app.clickText("More");
        app.clickText("Help");
        // Help on this device opens the message page and not a settings page.
        assertTrue(app.describe(), app.current() instanceof PushMsgActivity);
    }
}
