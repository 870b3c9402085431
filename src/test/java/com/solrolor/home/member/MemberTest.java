package com.solrolor.home.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h900dp")
public class MemberTest {

    @Test
    public void explore() throws Exception {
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
        for (long m : new long[]{jack, mia}) {
            JSONObject add = new JSONObject();
            add.put("houseId", home);
            add.put("memberId", m);
            cloud.send(ivy, "addMember", add);
        }
        SignedIn.signIn(app, "ivy@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> SPUtils.getInstance().getMemberList() != null && SPUtils.getInstance().getMemberList().size() == 3, 20000);
        app.clickText("Me");
        app.clickText("Members");
        System.out.println("XX " + app.describe());
        app.click(R.id.btn);
        System.out.println("XX " + app.describe());
        app.click(R.id.tvSearch);
        System.out.println("XX toast " + AppDriver.toast());
        app.type(R.id.etAccount, "kate@example.com");
        Thread.sleep(1100);
        app.click(R.id.tvSearch);
        app.waitFor(() -> "Member added".equals(AppDriver.toast()), 5000);
        System.out.println("XX toast " + AppDriver.toast() + state.records("message"));
        app.click(R.id.btnScan);
        System.out.println("XX " + app.describe());
        System.out.println("XX delivered " + com.huawei.hms.hmsscankit.RemoteView.deliverScanResult("leo@example.com"));
        app.settle();
        app.waitFor(() -> state.records("message").size() == 2, 5000);
        System.out.println("XX " + app.describe() + state.records("message"));
        app.back();
        System.out.println("XX " + app.describe());
        app.clickText("jack@example.com");
        System.out.println("XX " + app.describe());
        app.clickText("Role");
        System.out.println("XX popup " + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        app.clickText("Temporary member");
        System.out.println("XX " + app.describe());
        app.clickText("Access period");
        com.cncoderx.wheelview.Wheel3DView wheel = AppDriver.dialog().findViewById(R.id.wv_expired);
        wheel.setCurrentIndex(2);
        app.clickInDialog(R.id.tv_expired_confirm);
        System.out.println("XX " + app.describe());
        app.click(R.id.tvRight);
        app.clickInDialog(R.id.tv_ui_confirm);
        Thread.sleep(1500);
        app.settle();
        System.out.println("XX " + app.describe() + " toast " + AppDriver.toast());
        System.out.println("XX " + state.records("member"));
        Thread.sleep(1100);
        app.clickText("jack@example.com");
        app.click(R.id.btn);
        app.clickInDialog(R.id.tv_ui_confirm);
        Thread.sleep(1500);
        app.settle();
        System.out.println("XX " + app.describe() + " toast " + AppDriver.toast());
        Thread.sleep(1100);
        app.clickText("ivy@example.com");
        System.out.println("XX " + app.describe());
        app.click(R.id.btn);
        System.out.println("XX " + app.describe());
        app.clickText("mia@example.com");
        app.clickInDialog(R.id.tv_ui_confirm);
        Thread.sleep(1500);
        app.settle();
        System.out.println("XX " + app.describe() + " toast " + AppDriver.toast());
        System.out.println("XX " + state.records("member"));
    }
}
