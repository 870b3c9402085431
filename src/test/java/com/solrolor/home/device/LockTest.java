package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.push.PushActivity;
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.lock.DoorLockActivity;
import com.solrolor.home.ui.activity.lock.LockNickActivity;
import com.solrolor.home.ui.activity.log.LockLogActivity;

/** A door lock's state, log and user names; a remote unlock request allowed or rejected. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Test
    public void theLockShowsItsStateAndLogItsUsersGetNamesAndRemoteUnlockRequestsAreAnswered() throws Exception {
        AppDriver app = SignedIn.withDevices("lock@example.com", "0701");
        String lock = SignedIn.device("lock@example.com", "0701").getString("devId");
        SignedIn.openDevice(app, "Door lock");
        assertTrue(app.current() instanceof DoorLockActivity);
        assertTrue(app.texts().contains("Locked, battery normal"));

        // user 001 opens the door by hand: the state and the last log line follow
        Cloud.start().deviceReport(lock, "e1");
        app.waitFor(() -> app.texts().contains("Unlocked") && app.texts().stream().anyMatch(t -> t.matches("\\d\\d/\\d\\d  \\d\\d:\\d\\d Unlocked")), 10000);

        // names for the lock's users; a name over 40 characters is cut to 40
        app.click(R.id.nickname);
        app.waitFor(() -> app.current() instanceof LockNickActivity && app.texts().containsAll(java.util.List.of("001", "002", "003")), 10000);
        ViewGroup rows = app.view(R.id.recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.content)).setText("Dad");
        ((EditText) rows.getChildAt(1).findViewById(R.id.content)).setText("x".repeat(45));
        assertEquals("Enter at most 40 characters", AppDriver.toast());
        app.clickText("Save");
        app.waitFor(() -> app.current() instanceof DoorLockActivity, 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        JSONObject alias = Cloud.start().state().records("lockAlias").stream()
                .filter(a -> lock.equals(a.getString("devId")) && "0001".equals(a.getString("lockUserNo"))).findFirst().get();
        assertEquals("Dad", alias.getString("lockAlias"));
        assertTrue(Cloud.start().state().records("lockAlias").stream().anyMatch(a -> "x".repeat(40).equals(a.getString("lockAlias"))));

        // the log names the user
        Thread.sleep(1100);
        app.click(R.id.log);
        app.advance(java.time.Duration.ofSeconds(1));    // the log is asked for 500 ms after the user names
        app.waitFor(() -> app.current() instanceof LockLogActivity && app.texts().contains("Dad Unlocked"), 10000);
        app.back();
        app.back();
        app.waitFor(() -> app.current() instanceof MainActivity, 5000);
        lockRequests(app, lock);
    }

    /** On the Devices tab: the lock at the door asks to be opened remotely. */
    private static void lockRequests(AppDriver app, String devId) throws Exception {
        CloudStandin cloud = Cloud.start();
        JSONObject lock = SignedIn.device("lock@example.com", "0701");
        cloud.deviceReport(devId, "e2");
        app.waitFor(() -> "e2".equals(SignedIn.deviceState(devId)), 10000);

        // someone at the door asks (svrDevInfo c1): allowed, the door opens
        cloud.lockRequest(devId);
        app.waitFor(() -> app.current() instanceof PushActivity && AppDriver.dialog() != null, 10000);
        app.clickText("Allow");
        app.waitFor(() -> "Door opened".equals(AppDriver.toast()), 10000);
        app.waitFor(() -> "e1".equals(SignedIn.deviceState(devId)), 10000);
        assertTrue(app.current() instanceof MainActivity);

        // asked again and rejected: the door stays shut
        cloud.deviceReport(devId, "e2");
        app.waitFor(() -> "e2".equals(SignedIn.deviceState(devId)), 10000);
        cloud.lockRequest(devId);
        app.waitFor(() -> app.current() instanceof PushActivity && AppDriver.dialog() != null, 10000);
        app.clickText("Reject");
        app.waitFor(() -> "Request rejected".equals(AppDriver.toast()), 10000);
        assertEquals("e2", SignedIn.deviceState(devId));

        // the same request as a tapped push notification: the app opens with the allow/reject dialog
        JSONObject custom = new JSONObject();
        custom.put("pushType", "smartLock");
        custom.put("houseId", lock.getIntValue("houseId"));
        custom.put("devId", devId);
        custom.put("pushMsgContent", "My Home_Living room_Door lock");
        JSONObject push = new JSONObject();
        push.put("evtenorCustomData", custom.toJSONString());
        Bundle extras = new Bundle();
        extras.putString("push", push.toJSONString());
        app.launch(LauncherActivity.class, extras);
        app.advance(java.time.Duration.ofSeconds(4));     // the launcher shows for 3 s
        app.waitFor(() -> app.current() instanceof MainActivity && AppDriver.dialog() != null, 10000);
        app.clickText("Allow");
        app.waitFor(() -> "Door opened".equals(AppDriver.toast()), 10000);
        assertEquals("e1", SignedIn.deviceState(devId));

        // the phone turned: the answered request is not asked again
        app.rotate();
        assertTrue(app.current() instanceof MainActivity);
        app.waitFor(() -> AppDriver.dialogs().isEmpty(), 10000);
    }
}
