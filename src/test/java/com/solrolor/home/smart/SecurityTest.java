/*
 * Walks one security mode through its life against the cloud from Cloud.start(). It is created in
 * the editor after an empty name is refused, then armed, then alarmed by a device report from the
 * door sensor. It is deleted once another mode is armed. After each step the test checks both the
 * screen text and the security, securityLog and device records in the cloud state; mode looks a
 * mode up by name and gives null once it is deleted.
 */
package com.solrolor.home.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.log.SecurityAlarmLogActivity;
import com.solrolor.home.ui.activity.security.SecurityCreateEditActivity;
import com.solrolor.home.ui.activity.security.SecurityStatusActivity;

/**
 * The Smart tab's security page: a mode created with a delay and the door sensor in it (an empty name
 * refused), armed, the door's alarm logged and its alarm switch turned off, and the mode deleted once another is
 * armed (the armed one can't be).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void aModeIsCreatedArmedLoggedSwitchedPerDeviceAndDeleted() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        SignedIn.withGateway(app, "sam@example.com", "0205");
        CloudState state = Cloud.start().state();
        JSONObject door = state.records("device").stream().filter(d -> "0205".equals(d.getString("devType")))
                .findFirst().get();
        app.clickText("Automation");
        app.click(R.id.security);
        app.waitFor(() -> app.texts().contains("Away"), 10000);

        // The add entry, last in the row of modes
        RecyclerView modes = ((View) app.view(R.id.goLogs).getParent().getParent()).findViewById(R.id.recyclerView);
        // The add entry is the last adapter item, for example index 3 when three modes come before
        // it; scrolling to it and settling lets its view holder exist, since
        // findViewHolderForAdapterPosition gives null for an item that is not laid out.
        int last = modes.getAdapter().getItemCount() - 1;
        modes.scrollToPosition(last);
        app.settle();
        app.click(modes.findViewHolderForAdapterPosition(last).itemView);
        assertTrue(app.describe(), app.current() instanceof SecurityCreateEditActivity);
        app.clickText("Save");
        assertEquals("Please enter a name", AppDriver.toast());
        app.click(R.id.name);
        app.typeInDialog(R.id.et_input_message, "Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.time);
        app.clickText("15 seconds");
        app.click(R.id.rbtnArmed);
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> !(app.current() instanceof SecurityCreateEditActivity) && app.texts().contains("Night"),
                10000);
        JSONObject night = mode(state, "Night");
        assertEquals("04", night.getString("securityType"));
        // countdown holds the 15 chosen from 15 seconds.
        assertEquals(15, night.getIntValue("countdown"));
        // Compared as a JSON string, so the key order devId then open matters as well as the
        // values.
        assertEquals("[{\"devId\":\"" + door.getString("devId") + "\",\"open\":\"01\"}]",
                night.getJSONArray("securityDevList").toJSONString());

        // Armed, after its 15 s countdown shown on the page
        Thread.sleep(1100);
        app.clickText("Night");
        app.waitFor(() -> app.texts().contains("Night armed"), 10000);
        // Both the countdown text and the armed text are on the page once arming completes.
        assertTrue(app.texts().contains("Night arms in 15 s"));
        assertEquals("1", mode(state, "Night").getString("securityStatus"));

        // The door opens while armed; the alarm log names it
        Cloud.start().deviceReport(door.getString("devId"), "20");
        // Exactly three log records must exist; any other count keeps the wait going until its
        // timeout.
        app.waitFor(() -> state.records("securityLog").size() == 3, 10000);
        app.click(R.id.goLogs);
        assertTrue(app.describe(), app.current() instanceof SecurityAlarmLogActivity);
        app.waitFor(() -> app.texts().contains("Door sensor  Door opened") && app.texts().contains("Arm"), 10000);
        app.back();

        // The door sensor's alarm switch, turned off
        Thread.sleep(1100);
        app.click(R.id.goManager);
        assertTrue(app.describe(), app.current() instanceof SecurityStatusActivity);
        app.waitFor(() -> ((android.widget.RadioButton) app.view(R.id.rbtnArmed)).isChecked(), 10000);
        app.click(R.id.rbtnDisarm);
        // The first device record is read as the door sensor, the only type this account was given
        // by withGateway.
        app.waitFor(() -> "00".equals(state.records("device").get(0).getString("securityEnable")), 10000);
        app.back();

        // The armed mode can't be deleted; once Away is armed, it can
        Thread.sleep(1100);
        app.click(R.id.tvEdit);
        app.clickText("Night");
        app.click(R.id.btn);
        // The armed mode refuses deletion, so Away is armed before the second try.
        assertEquals("Switch to another mode first", AppDriver.toast());
        app.back();
        Thread.sleep(1100);
        app.clickText("Away");
        app.waitFor(() -> app.texts().contains("Away armed"), 10000);
        Thread.sleep(1100);
        app.click(R.id.tvEdit);
        app.clickText("Night");
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> !(app.current() instanceof SecurityCreateEditActivity) && !app.texts().contains("Night"),
                20000);
        assertNull(mode(state, "Night"));
        assertFalse(app.texts().contains("Night armed"));
    }

    /**
     * First mode with that name, or null, which the deletion check relies on.
     */
    private static JSONObject mode(CloudState state, String name) {
        return state.records("security").stream().filter(s -> name.equals(s.getString("securityName"))).findFirst()
                .orElse(null);
    }
}
