/*
 * Builds a second home with a gateway and a scene for one user directly in the cloud, signs her
 * in, and checks home handling both on screen and in the cloud's records: switching the current
 * home, creating one with a name, time zone and location, editing and stripping the current one,
 * and deleting another. addHome and house find homes by name in the cloud's list for gina, so home
 * names must differ. The steps share one app and run in order, and later blocks rely on Cabin made
 * current and on Lake House created earlier.
 */
package com.solrolor.home.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.home.HomeManagerActivity;

/** Homes are switched on the Scenes tab, created, edited and deleted under Me > Homes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class HomeTest {

    @Test
    public void switchingCreatingEditingAndDeletingHomes() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        // addUser returns the new user's record; its userId is needed to add her home and scene.
        long gina = state.addUser("gina@example.com", "secret1").getLongValue("userId");
        int cabin = addHome(cloud, gina, "Cabin");
        // The gateway goes into the first room of the new home; get() fails if the home has no
        // room.
        int cabinRoom = state.records("room").stream().filter(r -> r.getIntValue("houseId") == cabin)
                .findFirst().get().getIntValue("roomId");
        // Binds a gateway by MAC to Cabin with one device of type 0101, which appears as Wall
        // switch.
        cloud.bindGateway(gina, cabin, "00158d0a1b2c", cabinRoom, "0101");
        // The scene sets the home's first device to "01", so Evening shows once Cabin is current.
        cloud.addScene(gina, cabin, "Evening", state.devices(cabin).get(0).getString("devId"), "01");
        SignedIn.atHome(app, "gina@example.com", "secret1");
        // Right after sign-in the header shows My Home, not Cabin.
        assertEquals("My Home", homeName(app));

        // The home picked on the Scenes tab becomes current, and its scenes, rooms and devices load
        app.click(R.id.lHomeName);
        app.clickText("Cabin");
        app.waitFor(() -> "Cabin".equals(homeName(app)) && app.texts().contains("Evening"), 10000);
        app.clickText("Devices");
        app.waitFor(() -> app.texts().contains("Wall switch"), 10000);
        assertTrue(app.texts().contains("Kitchen"));
        // The choice is kept both in SPUtils and as selectHouseId on her cloud user record.
        assertEquals(cabin, SPUtils.getInstance().getSelectHouseId());
        assertEquals(cabin, state.user("gina@example.com").getIntValue("selectHouseId"));

        // A new home with its name, time zone and location; without a name it is refused
        app.clickText("Me");
        app.clickText("Homes");
        app.click(R.id.ivRight);
        // Saving with no name only raises a toast.
        app.click(R.id.tvRight);
        assertEquals("Please enter a home name", AppDriver.toast());
        app.clickText("Home name");
        app.typeInDialog(R.id.et_input_message, "Lake House");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.clickText("Time zone");
        app.clickText("GMT+09:00 Tokyo");
        app.clickText("Home location");
        // Waits for any dialog to close before the location picks start.
        app.waitFor(() -> AppDriver.dialog() == null, 5000);
        // Each pair opens a level of the location picker and picks an entry, from country down to
        // district.
        for (String[] pick : new String[][]{{"Country", "United Kingdom"}, {"Province or state", "England"},
                {"City", "London"}, {"District", "Camden"}}) {
            app.clickText(pick[0]);
            app.clickText(pick[1]);
        }
        // After this press the form shows the name, the zone and the joined location; the second
        // press, after the pause, saves and returns to HomeManagerActivity.
        app.click(R.id.tvRight);
        assertTrue(app.texts().containsAll(List.of("Lake House", "GMT+09:00", "United Kingdom,England,London,Camden")));
        Thread.sleep(1100);
        app.click(R.id.tvRight);
        app.waitFor(() -> app.current() instanceof HomeManagerActivity && app.texts().contains("Lake House"), 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        JSONObject lake = house(state, "Lake House");
        assertEquals("GMT+09:00", lake.getString("timezone"));
        assertEquals("United Kingdom,England,London,Camden", lake.getString("districtName"));
        // Besides the joined names, the cloud stores a district code for the picked district.
        assertEquals("GB-CMD", lake.getString("districtCode"));
        // The new home comes first in the locally cached house list.
        assertEquals("Lake House", SPUtils.getInstance().getHouseList().get(0).getName());

        // The current home renamed, its gateway's push switched off, the coordinator backed up, the gateway unbound
        app.clickText("Cabin");
        // Cabin's page shows its gateway MAC until the unbind below.
        assertTrue(app.texts().contains("00158d0a1b2c"));
        app.clickText("Home name");
        app.typeInDialog(R.id.et_input_message, "Town House");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.texts().contains("Town House") && "Saved".equals(AppDriver.toast()), 10000);
        // The houseId is unchanged, so the home was renamed in place.
        assertEquals(cabin, house(state, "Town House").getIntValue("houseId"));
        app.click(R.id.ivSwitch);
        // The switch turns the home's pushFlag to 0.
        app.waitFor(() -> house(state, "Town House").getIntValue("pushFlag") == 0, 10000);
        app.clickText("Coordinator backup");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Done".equals(AppDriver.toast()), 10000);
        // A backup leaves a positive coordinatorBackupTime on the home.
        assertTrue(house(state, "Town House").getLongValue("coordinatorBackupTime") > 0);
        Thread.sleep(1100);
        app.clickText("Unbind current gateway");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Unbound".equals(AppDriver.toast()), 10000);
        assertFalse(app.texts().contains("00158d0a1b2c"));
        // Unbinding removes gwMac from the home and takes all of its devices with it.
        assertFalse(house(state, "Town House").containsKey("gwMac"));
        assertTrue(state.devices(cabin).isEmpty());

        // Another home deleted
        app.back();
        app.clickText("Lake House");
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof HomeManagerActivity && "Deleted".equals(AppDriver.toast()), 10000);
        assertFalse(app.texts().contains("Lake House"));
        // Only My Home and the renamed Cabin remain, in that order.
        assertEquals(List.of("My Home", "Town House"),
                state.houses("gina@example.com").stream().map(h -> h.getString("name")).collect(Collectors.toList()));
    }

    /** Gina's app adds a home (set-up); returns its id. */
    private static int addHome(CloudStandin cloud, long userId, String name) throws Exception {
        // Sends addHouse as another client would, then reads the id back by name, so the name must
        // be new among gina's homes.
        JSONObject house = new JSONObject();
        house.put("name", name);
        house.put("username", "gina@example.com");
        house.put("timezone", "GMT+08:00");
        cloud.requestFromOtherApp(userId, "addHouse", house);
        return house(cloud.state(), name).getIntValue("houseId");
    }

    /** The home of this name as the cloud shows it to gina, with its gateway's fields. */
    private static JSONObject house(CloudState state, String name) {
        // get() fails if no home has this name; with duplicate names the first one wins.
        return state.houses("gina@example.com").stream().filter(h -> name.equals(h.getString("name"))).findFirst().get();
    }

    private static String homeName(AppDriver app) {
        // Reads the current home's name from the header on the Scenes tab.
        return ((TextView) app.view(R.id.tvHomeName)).getText().toString();
    }
}
