/*
 * Drives the automation editor against the cloud from Cloud.start(), checking after each save both
 * the screen text and the automation record the cloud stored. One automation is built in steps:
 * its name and condition checks are tripped first, then a repeating time condition is set by
 * tapping the wheel picker and a switch action is added. It is then reopened to be renamed and to
 * gain a door-sensor condition, switched off, found in the logs and removed by long press. Each
 * step depends on the record the one before it left.
 */
package com.solrolor.home.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.automation.AutoCreateEditActivity;

/**
 * The Smart tab's automation page: an automation made of a repeating time period (every 2 minutes) and
 * a switch turned on, refused while it has no name or no condition; then renamed and given a door-sensor condition,
 * disabled (the automation log tells it) and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationTest {

    @Test
    public void anAutomationIsCreatedRenamedDisabledAndDeleted() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        SignedIn.withGateway(app, "ann@example.com", "0101", "0205");
        CloudState state = Cloud.start().state();
        // The first and second device records are taken as the switch and the door sensor, so this
        // relies on the records keeping the order of the types passed to withGateway.
        String wallSwitch = state.records("device").get(0).getString("devId");
        String doorSensor = state.records("device").get(1).getString("devId");
        app.clickText("Automation");

        // The "+" of the Smart tab, on its automation page
        app.click(((View) app.view(R.id.auto).getParent().getParent()).findViewById(R.id.add));
        assertTrue(app.describe(), app.current() instanceof AutoCreateEditActivity);
        app.clickText("Save");
        assertEquals("Please enter an automation name", AppDriver.toast());
        app.click(R.id.cName);
        app.typeInDialog(R.id.et_input_message, "Evening");
        app.clickInDialog(R.id.tv_ui_confirm);
        Thread.sleep(1100);
        app.clickText("Save");
        assertEquals("Add at least one condition", AppDriver.toast());

        // the condition: a time period, every 2 minutes (one step down the wheel)
        app.click(R.id.ivAdd);
        app.click(R.id.cTiming);
        app.clickText("Time period");
        app.click(R.id.loop);
        View wheel = AppDriver.dialog().findViewById(R.id.mWheelview);
        // A point 60 pixels below the wheel's centre; with a wheel 300 pixels high the tap lands
        // at y = 210, on the item just under the selected one.
        float below = wheel.getHeight() / 2f + 60;
        // A down and an up at the same point and the same event time, with no move between them,
        // make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, below, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, below, 0));
        AppDriver.dialog().dismiss();
        app.settle();
        assertTrue(app.texts().contains("Every 2 minutes"));
        app.clickText("Save");
        // This Save closes only the condition page; the editor stays open with the new condition
        // listed.
        assertTrue(app.describe(), app.current() instanceof AutoCreateEditActivity);
        assertTrue(app.texts().contains("Every 2 minutes"));

        // the action: the wall switch on
        ViewGroup page = (ViewGroup) app.view(R.id.thenRecyclerView).getParent();
        // The action's add icon is the iv inside the view just before thenRecyclerView in their
        // shared parent, which keeps it apart from other iv views on the page.
        app.click(page.getChildAt(page.indexOfChild(app.view(R.id.thenRecyclerView)) - 1).findViewById(R.id.iv));
        app.clickText("Wall switch");
        app.clickText("On");
        assertTrue(app.texts().containsAll(java.util.List.of("Wall switch", "On")));
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Evening"), 10000);
        JSONObject auto = state.records("automation").get(0);
        assertEquals("Evening", auto.getString("automationName"));
        // A new automation is stored enabled, with open set to 1; the later click on cbOpen turns
        // it to 0.
        assertEquals("1", auto.getString("open"));
        JSONObject timing = auto.getJSONObject("ifCondition").getJSONObject("timing");
        assertEquals("2", timing.getString("type"));
        assertEquals("2", timing.getString("intervals"));
        JSONObject action = auto.getJSONArray("thenControlList").getJSONObject(0);
        assertEquals(wallSwitch, action.getString("devId"));
        // Choosing On stores 01 as the action's status for the switch's devId.
        assertEquals("01", action.getString("devStatus"));

        // Opened from the list and renamed
        app.clickText("Evening");
        assertTrue(app.describe(), app.current() instanceof AutoCreateEditActivity);
        assertTrue(app.texts().contains("Edit automation"));
        app.click(R.id.cName);
        app.typeInDialog(R.id.et_input_message, "Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        // and a second condition: the door sensor reports the door opened
        Thread.sleep(1100);
        app.click(R.id.ivAdd);
        app.clickText("Door sensor");
        app.clickText("Door opened");
        assertTrue(app.describe(), app.current() instanceof AutoCreateEditActivity && app.texts().contains("Door opened"));
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Night"), 10000);
        assertEquals("Night", state.records("automation").get(0).getString("automationName"));
        JSONObject door = state.records("automation").get(0).getJSONObject("ifCondition").getJSONArray("devConditionList").getJSONObject(0);
        // The door condition is the first entry of devConditionList, holding the sensor's devId
        // and 01 for Door opened.
        assertEquals(java.util.List.of(doorSensor, "01"), java.util.List.of(door.getString("devId"), door.getString("devStatus")));

        // Disabled with its switch, then deleted with a long press
        app.click(R.id.cbOpen);
        app.waitFor(() -> "0".equals(state.records("automation").get(0).getString("open")), 10000);
        // Me > Logs, its automation page tells it
        app.clickText("Me");
        app.clickText("Logs");
        app.click(R.id.auto);
        app.waitFor(() -> app.texts().contains("Automation Night turned off"), 10000);
        app.back();
        app.clickText("Automation");
        app.longClickText("Night");
        app.clickInDialog(R.id.tv_ui_confirm);
        // Both the record and the row must be gone, so the wait covers the request and the list
        // refresh.
        app.waitFor(() -> state.records("automation").isEmpty() && !app.texts().contains("Night"), 10000);
        app.waitFor(() -> "Deleted".equals(AppDriver.toast()), 10000);
    }
}
