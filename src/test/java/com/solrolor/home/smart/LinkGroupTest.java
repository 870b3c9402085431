/*
 * Exercises the link and light-group editors of the Smart tab against the cloud from
 * Cloud.start(), checking after each save both the screen text and the devBind records the cloud
 * keeps. The link is created, renamed and deleted before the group is made, so devBind is empty
 * again and get(0) finds the group. Devices are found by type through devId. The helpers read the
 * cloud state directly: device returns null for a missing id, which is how the group's own device
 * record is shown to be gone at the end.
 */
package com.solrolor.home.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.group.DeviceInfoGroupActivity;
import com.solrolor.home.ui.activity.group.GroupCreateEditActivity;
import com.solrolor.home.ui.activity.light.BrightnessModuleActivity;
import com.solrolor.home.ui.activity.multilink.MultiLinkCreateEditActivity;
import com.solrolor.home.ui.fragment.GroupFragment;

/**
 * The Smart tab: a link of a wall switch and a plug (made, renamed and deleted; one device alone
 * refused), and a light group of a dimmer with the wall switch as its key (made, opened again from group management,
 * switched on, renamed, synchronized and deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkGroupTest {

    @Test
    public void aLinkAndALightGroupAreMadeUsedRenamedAndDeleted() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        SignedIn.withGateway(app, "lee@example.com", "0101", "0107", "0130");
        CloudState state = Cloud.start().state();
        String wallSwitch = devId(state, "0101");
        String plug = devId(state, "0107");
        String dimmer = devId(state, "0130");
        app.clickText("Automation");
        // Looked up once and clicked on both the link and the light pages, so those pages share
        // this add button; searching from the auto view's grandparent keeps it apart from the add
        // buttons inside the editors.
        View add = ((View) app.view(R.id.auto).getParent().getParent()).findViewById(R.id.add);

        // A link, named, with the switch alone (refused), then with the plug too
        app.click(R.id.link);
        app.click(add);
        assertTrue(app.describe(), app.current() instanceof MultiLinkCreateEditActivity);
        app.clickText("Save");
        assertEquals("Please enter a link name", AppDriver.toast());
        app.click(R.id.cName);
        app.typeInDialog(R.id.et_input_message, "Hall");
        app.clickInDialog(R.id.tv_ui_confirm);
        // This add belongs to the link editor, not the Smart tab; it opens the device list the
        // next clicks choose from.
        app.click(R.id.add);
        app.clickText("Wall switch");
        app.clickText("Add");
        Thread.sleep(1100);
        app.clickText("Save");
        // With only the switch added the save is refused; a link needs two devices.
        assertEquals("Choose at least two devices", AppDriver.toast());
        Thread.sleep(1100);
        app.click(R.id.add);
        app.clickText("Smart plug");
        app.clickText("Add");
        Thread.sleep(1100);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Hall"), 10000);
        JSONObject link = state.records("devBind").get(0);
        assertEquals("2", link.getString("devBindType"));
        // The devices are listed in the order they were added, so the switch comes before the
        // plug.
        assertEquals(wallSwitch + "," + plug, ids(link, "devBindList"));

        // Renamed, then deleted with a long press
        app.clickText("Hall");
        app.click(R.id.cName);
        app.typeInDialog(R.id.et_input_message, "Hall switches");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Hall switches"), 10000);
        assertEquals("Hall switches", state.records("devBind").get(0).getString("devBindName"));
        app.longClickText("Hall switches");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> state.records("devBind").isEmpty() && !app.texts().contains("Hall switches"), 10000);

        // A light group of the dimmer, with the wall switch as its key
        app.click(R.id.light);
        Thread.sleep(1100);
        app.click(add);
        assertTrue(app.describe(), app.current() instanceof GroupCreateEditActivity);
        app.click(R.id.cName);
        app.typeInDialog(R.id.et_input_message, "Lamps");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.click(R.id.ivAdd);
        app.clickText("Dimmer light");
        app.clickText("Add");
        app.click(R.id.iv);
        app.clickText("Wall switch");
        app.clickText("Add");
        // The dimmer goes into the group's device list through ivAdd and the switch into its key
        // list through iv; the reopened editor below shows one item in each.
        assertTrue(app.texts().containsAll(java.util.List.of("Dimmer light", "Wall switch")));
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("Lamps"), 10000);
        JSONObject group = state.records("devBind").get(0);
        assertEquals("4", group.getString("devBindType"));
        assertEquals(dimmer, ids(group, "devBindList"));
        assertEquals(wallSwitch, ids(group, "linkSkillDevList"));
        // triggerDevId is the id of a device record the cloud keeps for the group itself; its name
        // follows the group's rename and it is removed with the group.
        String groupId = group.getString("triggerDevId");

        // Opened again from group management, its light and its key apart
        Thread.sleep(1100);
        // The group management entry is the iv inside upView of the GroupFragment, found by
        // searching the fragment tree because it may be nested inside another fragment.
        app.click(groupFragment(((MainActivity) app.current()).getSupportFragmentManager()).getView()
                .findViewById(R.id.upView).findViewById(R.id.iv));
        app.clickText("Lamps");
        assertTrue(app.describe(), app.current() instanceof GroupCreateEditActivity);
        assertEquals(1, ((RecyclerView) app.view(R.id.groupDeviceRecyclerView)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) app.view(R.id.groupKeyRecyclerView)).getAdapter().getItemCount());
        assertTrue(app.texts().containsAll(java.util.List.of("Dimmer light", "Wall switch")));
        app.back();
        app.back();

        // All on from the list; the dimmer follows the group
        app.clickText("All on");
        assertEquals("Group command sent", AppDriver.toast());
        // Characters 18 and 19 of the dimmer's status must become 01; a status shorter than 20
        // characters makes substring throw.
        app.waitFor(() -> "01".equals(device(state, dimmer).getString("devStatus").substring(18, 20)), 10000);

        // The group's light screen, its More page: renamed, synchronized, deleted
        app.clickText("Lamps");
        assertTrue(app.describe(), app.current() instanceof BrightnessModuleActivity);
        app.clickText("More");
        assertTrue(app.describe(), app.current() instanceof DeviceInfoGroupActivity);
        app.clickText("Group name");
        app.typeInDialog(R.id.et_input_message, "Desk lamps");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Desk lamps"), 10000);
        assertEquals("Desk lamps", state.records("devBind").get(0).getString("devBindName"));
        // The rename reaches both the devBind record and the group's own device record.
        assertEquals("Desk lamps", device(state, groupId).getString("devName"));
        app.click(R.id.btnSynchronization);
        app.waitFor(() -> "Group synchronized".equals(AppDriver.toast()), 10000);
        app.click(R.id.btnDelete);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> !(app.current() instanceof DeviceInfoGroupActivity), 10000);
        assertTrue(state.records("devBind").isEmpty());
        // The group's device record is gone too, so device returns null for its id.
        assertNull(device(state, groupId));
    }

    /**
     * Depth-first search: each fragment is either the GroupFragment or is searched through its
     * child manager, and the first match is returned; null means no GroupFragment is attached
     * anywhere below manager.
     */
    private static Fragment groupFragment(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            Fragment found = f instanceof GroupFragment ? f : groupFragment(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * First device record of the given type; get() throws NoSuchElementException when no record
     * has that type.
     */
    private static String devId(CloudState state, String devType) {
        return state.records("device").stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get()
                .getString("devId");
    }

    private static JSONObject device(CloudState state, String devId) {
        return state.records("device").stream().filter(d -> devId.equals(d.getString("devId"))).findFirst()
                .orElse(null);
    }

    /**
     * Joins the devId of each element of the named array in array order, so two entries a and b
     * give a,b; every element must be a JSONObject or the cast fails.
     */
    private static String ids(JSONObject bind, String list) {
        return String.join(",", bind.getJSONArray(list).stream().map(o -> ((JSONObject) o).getString("devId"))
                .toArray(String[]::new));
    }
}
