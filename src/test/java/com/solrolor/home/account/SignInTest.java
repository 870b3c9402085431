package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;

/**
 * Signing in (by phone here; the e-mail mode, the default, is the mode of the checks below and of the session
 * test), and the checks the sign-in screen and the account server make. One sign-in per class: the MQTT client is a
 * singleton of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signingInByPhoneOpensTheHomeAndStartsTheSession() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        app.click(R.id.loginStyle);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertEquals(app.current().getString(R.string.phone_hint), ((TextView) app.view(R.id.et)).getHint().toString());
        assertTrue(app.texts().contains(app.current().getString(R.string.email_login)));

        CloudState cloud = Cloud.start().state();
        cloud.addUser("15550001234", "secret12");
        SignedIn.signIn(app, "15550001234", "secret12");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        // the account server holds the token and device id the app stored; over MQTT the app hands in its push id
        JSONObject user = cloud.user("15550001234");
        assertTrue(SPUtils.getInstance().getLoginState());
        assertEquals(user.getString("accessToken"), SPUtils.getInstance().getAccessToken());
        assertEquals(user.getIntValue("userId"), SPUtils.getInstance().getUserId());
        assertEquals("QU_APP-AN-15550001234-" + SPUtils.getInstance().getRandomNumberByUUID(), user.getString("devUuid"));
        String pushId = JPushInterface.getRegistrationID(app.current());
        app.waitFor(() -> pushId.equals(cloud.user("15550001234").getString("pushToken")), 10000);
        assertTrue(EvtenorHomeClient.getInstance().isConnected());
    }

    @Test
    public void signInNeedsTheTickAnAccountAPasswordOf6To16AndTheRightAccountAndPassword() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("carol@example.com", "secret12");
        app.type(R.id.et, "carol@example.com");
        app.type(R.id.etPassword, "secret12");
        app.click(R.id.login);
        assertEquals(app.current().getString(R.string.agree_privacy_policy_hint), AppDriver.toast());

        app.click(R.id.checkPrivacy);
        app.type(R.id.et, "");
        assertFalse(app.view(R.id.login).isEnabled());
        app.type(R.id.et, "   ");
        login(app);
        assertEquals(app.current().getString(R.string.email_hint), AppDriver.toast());

        app.type(R.id.et, "carol@example.com");
        app.type(R.id.etPassword, "12345");
        login(app);
        assertEquals(app.current().getString(R.string.please_enter_password_hint), AppDriver.toast());

        app.type(R.id.et, "nobody@example.com");
        app.type(R.id.etPassword, "secret12");
        login(app);
        String noUser = app.current().getString(R.string.toaster_no_user);
        app.waitFor(() -> noUser.equals(AppDriver.toast()), 10000);

        app.type(R.id.et, "carol@example.com");
        app.type(R.id.etPassword, "secret13");
        login(app);
        String wrong = app.current().getString(R.string.password_error);
        app.waitFor(() -> wrong.equals(AppDriver.toast()), 10000);

        assertEquals(LoginActivity.class, app.current().getClass());
        assertNull(Cloud.start().state().user("carol@example.com").getString("accessToken"));
    }

    /** Clicks sign-in again; a second click on the same view within 1 s is dropped by @SingleClick. */
    private static void login(AppDriver app) throws InterruptedException {
        Thread.sleep(1100);
        app.click(R.id.login);
    }
}
