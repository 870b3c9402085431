/*
 * Drives the signed-in app through an AppDriver from the Devices tab's edit button into room
 * management, checking each step both on screen and in the cloud records read through CloudState.
 * The steps share one session and must run in order: the deletion needs "Dining room" added first,
 * and the final order check expects "Kitchen" already renamed to "Pantry" and "Dining room" gone.
 * The names helper turns the cloud's room records into the list each check compares against.
 */
package com.solrolor.home.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.room.RoomEditActivity;
import com.solrolor.home.ui.activity.room.RoomManagerActivity;
import com.solrolor.home.ui.fragment.DeviceFragment;

/** Rooms are added, renamed, emptied of their devices, deleted and put in order from the Devices tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class RoomTest {

    @Test
    public void roomsAreAddedRenamedMovedDeletedAndSorted() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        int home = SignedIn.withGateway(app, "hal@example.com", "0101");
        // Polls for up to 10 s until SPUtils holds a room list, so the Devices tab has rooms when
        // it is opened.
        app.waitFor(() -> SPUtils.getInstance().getRoomList() != null, 10000);
        app.clickText("Devices");
        MainActivity main = (MainActivity) app.current();
        // The edit icon sits in the DeviceFragment's view, so that fragment is found among the
        // MainActivity's fragments; get() throws if none is attached.
        app.click(main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DeviceFragment)
                .findFirst().get().requireView().findViewById(R.id.ivEdit));
        assertTrue(app.current() instanceof RoomManagerActivity);

        // a new room: none picked is refused, then a preset name is saved
        app.click(R.id.ivRight);
        app.click(R.id.tvRight);
        assertEquals("Please choose a room", AppDriver.toast());
        app.clickText("Dining room");
        Thread.sleep(1100);
        app.click(R.id.tvRight);
        // The save returns to the manager, and the new row appears only after that, so both are
        // waited for together.
        app.waitFor(() -> app.current() instanceof RoomManagerActivity && app.texts().contains("Dining room"), 10000);
        app.waitFor(() -> "Added".equals(AppDriver.toast()), 10000);
        assertTrue(names(state, home).contains("Dining room"));

        // renamed
        app.clickText("Kitchen");
        app.click(R.id.c1);
        app.typeInDialog(R.id.et_input_message, "Pantry");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Pantry".equals(((TextView) app.view(R.id.tvName)).getText().toString()), 10000);
        assertTrue(names(state, home).contains("Pantry"));
        app.back();

        // a room with a device can't be deleted; its device is moved to another room
        app.clickText("Living room");
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        // Read at once with no waitFor, unlike the saves below, so the refusal must already be
        // showing when the confirm click returns.
        assertEquals("This room cannot be deleted", AppDriver.toast());
        app.clickText("Wall switch");
        app.click(R.id.left);
        app.clickText("Master bedroom");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof RoomManagerActivity && "Saved".equals(AppDriver.toast()), 10000);
        // get(0) relies on the wall switch being the home's first device.
        assertEquals("Master bedroom", state.devices(home).get(0).getString("roomName"));

        // an empty room deleted
        app.clickText("Dining room");
        Thread.sleep(1100);
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        // Both conditions are needed: the editor must have closed and the list must have dropped
        // the row.
        app.waitFor(() -> !(app.current() instanceof RoomEditActivity) && !app.texts().contains("Dining room"), 10000);
        assertFalse(names(state, home).contains("Dining room"));

        // pressed, held and dragged: the first room goes last, and the order is saved
        RecyclerView list = app.view(R.id.recyclerView);
        list.getChildAt(0).performLongClick();
        // Moves the row at position 0 to position 2, which must turn Living room, Master bedroom,
        // Pantry into the order asserted below.
        app.drag(list, 0, 2);
        app.click(R.id.tvDone);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        // Checks the cloud's sort values, not the screen, so it proves that tapping Done saved the
        // order.
        assertEquals(List.of("Master bedroom", "Pantry", "Living room"), names(state, home));

        // The only home this user administers is not deleted
        app.clickText("Me");
        app.clickText("Homes");
        app.clickText("My Home");
        app.click(R.id.btn);
        // This refusal comes as a dialog, not a toast, so its message is read from the dialog's
        // view.
        TextView message = AppDriver.dialog().findViewById(R.id.tv_message_message);
        assertEquals("This is the only home you administer, so it cannot be deleted.", message.getText().toString());
        assertEquals(1, state.houses("hal@example.com").size());
    }

    /** The home's room names on the cloud, in their sort order. */
    private static List<String> names(CloudState state, int home) {
        // Drops other homes' rooms, then orders by sort, so records with sort 2, 0, 1 come out as
        // 0, 1, 2.
        return state.records("room").stream().filter(r -> r.getIntValue("houseId") == home)
                .sorted(Comparator.comparingInt((JSONObject r) -> r.getIntValue("sort")))
                .map(r -> r.getString("name")).collect(Collectors.toList());
    }
}
