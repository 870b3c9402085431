/*
 * Drives the app under Robolectric as the administrator of a home with a bound gateway, and checks
 * each member change both on screen and in the cloud's records. The cloud is filled first (users,
 * the home, its gateway, and two members added from another app), so the app only learns of them
 * by fetching after sign-in. The steps must run in this order: invitations, role change, removal,
 * handover, then leaving. Later steps depend on earlier ones; the handover picks mia, who must
 * still be a member, and leaving needs ivy to be no longer the administrator.
 */
package com.solrolor.home.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONObject;
import com.cncoderx.wheelview.Wheel3DView;
import com.evtenor.sdk.utils.SPUtils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.gateway.ScanActivity;
import com.solrolor.home.ui.activity.member.MemberManagerActivity;
import com.solrolor.home.ui.activity.member.UserMemberActivity;

/** The administrator invites by account and by QR code, sets a role and access period, removes a member, hands over and leaves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MemberTest {

    @Test
    public void membersAreInvitedChangedRemovedAndTheAdministratorHandsOverAndLeaves() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        CloudState state = cloud.state();
        long ivy = state.addUser("ivy@example.com", "secret1").getLongValue("userId");
        int home = state.houses("ivy@example.com").get(0).getIntValue("houseId");
        cloud.bindGateway(ivy, home, "00158d0a1b2c", 0);
        long jack = state.addUser("jack@example.com", "secret1").getLongValue("userId");
        long mia = state.addUser("mia@example.com", "secret1").getLongValue("userId");
        state.addUser("kate@example.com", "secret1");
        state.addUser("leo@example.com", "secret1");
        // jack and mia join through the cloud as if from another phone, not through this app's
        // screens.
        for (long member : new long[]{jack, mia}) {
            JSONObject add = new JSONObject();
            add.put("houseId", home);
            add.put("memberId", member);
            cloud.requestFromOtherApp(ivy, "addMember", add);
        }
        SignedIn.atHome(app, "ivy@example.com", "secret1");
        // Three entries are ivy, jack and mia; waiting on the cached list keeps the Members page
        // from opening before they have arrived.
        app.waitFor(() -> SPUtils.getInstance().getMemberList() != null && SPUtils.getInstance().getMemberList().size() == 3, 10000);
        app.clickText("Me");
        app.clickText("Members");
        assertTrue(app.texts().containsAll(List.of("ivy@example.com", "Administrator", "jack@example.com", "mia@example.com")));

        // invitations by account (an empty account is refused first) and by a scanned QR code
        app.click(R.id.btn);
        app.click(R.id.tvSearch);
        assertEquals("Please enter the member account", AppDriver.toast());
        app.type(R.id.etAccount, "kate@example.com");
        // A second click on the same view counts only after a second, hence the 1.1 s pause before
        // searching again.
        Thread.sleep(1100);
        app.click(R.id.tvSearch);
        app.waitFor(() -> "Member added".equals(AppDriver.toast()), 10000);
        app.click(R.id.btnScan);
        assertTrue(app.current() instanceof ScanActivity);
        assertTrue(RemoteView.deliverScanResult("leo@example.com"));
        // Two message records mean one invitation each for kate and leo, and the next assertion
        // checks them in that order.
        app.waitFor(() -> app.current() instanceof UserMemberActivity && state.records("message").size() == 2, 10000);
        assertEquals(List.of("kate@example.com", "leo@example.com"), state.records("message").stream()
                .map(m -> m.getString("memberName")).collect(Collectors.toList()));
        app.back();

        // jack becomes a temporary member for one day
        app.clickText("jack@example.com");
        app.clickText("Role");
        app.clickText("Temporary member");
        // The expiry wheel is set to index 2 in the dialog, the period the check below expects to
        // be one day.
        app.clickText("Access period");
        ((Wheel3DView) AppDriver.dialog().findViewById(R.id.wv_expired)).setCurrentIndex(2);
        app.clickInDialog(R.id.tv_expired_confirm);
        // The time is taken just before saving, so expireTime should be about before plus
        // 86,400,000 ms; up to 60,000 ms of drift is allowed for the save's round trip.
        long before = System.currentTimeMillis();
        app.click(R.id.tvRight);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MemberManagerActivity && app.texts().contains("Temporary member"), 10000);
        JSONObject member = member(state, home, jack);
        // Type 4 is the value the cloud stores for the temporary member role picked above.
        assertEquals(4, member.getIntValue("type"));
        long day = 24L * 60 * 60 * 1000;
        assertTrue(Math.abs(member.getLongValue("expireTime") - before - day) < 60 * 1000);

        // jack removed
        Thread.sleep(1100);
        app.clickText("jack@example.com");
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MemberManagerActivity && !app.texts().contains("jack@example.com"), 10000);
        assertNull(member(state, home, jack));

        // ivy hands the home over to mia, then leaves it
        Thread.sleep(1100);
        app.clickText("ivy@example.com");
        app.click(R.id.btn);
        app.clickText("mia@example.com");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MemberManagerActivity && app.texts().contains("Leave home"), 10000);
        // After the handover, mia's record has type 1 and ivy's has type 2, and ivy's own page now
        // offers Leave home.
        assertEquals(1, member(state, home, mia).getIntValue("type"));
        assertEquals(2, member(state, home, ivy).getIntValue("type"));
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof MainActivity && "You left the home".equals(AppDriver.toast()), 10000);
        // Leaving removes the home from ivy's list of homes on the cloud.
        assertTrue(state.houses("ivy@example.com").isEmpty());
    }

    /** The user's membership of the home on the cloud, or null. */
    private static JSONObject member(CloudState state, int home, long userId) {
        // Matches on both the home and the user id, and gives null once the membership record is
        // gone, which the removal check relies on.
        return state.records("member").stream().filter(m -> m.getIntValue("houseId") == home && m.getLongValue("userId") == userId)
                .findFirst().orElse(null);
    }
}
