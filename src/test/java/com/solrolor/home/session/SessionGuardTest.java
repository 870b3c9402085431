package com.solrolor.home.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The session guard: the same account signed in on another device signs this app out. */
@RunWith(RobolectricTestRunner.class)
public class SessionGuardTest {

    private static final String OTHER_PHONE = "QU_APP-AN-bob@example.com-0a1b2c3d4e5f";

    @Test
    public void signingInOnAnotherDeviceSignsTheAppOut() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudStandin cloud = Cloud.start();
        String appClient = "QU_APP-AN_" + cloud.state().addUser("bob@example.com", "secret1").getLongValue("userId");
        SignedIn.signIn(app, "bob@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("My Home"), 20000);

        // while the app is open: the cloud pushes authorization 200 to the account
        signInElsewhere("bob@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        assertEquals(app.current().getString(R.string.login_other), AppDriver.toast());
        assertFalse(SPUtils.getInstance().getLoginState());
        assertEquals(OTHER_PHONE, cloud.state().user("bob@example.com").getString("devUuid"));
        app.waitFor(() -> !cloud.connected(appClient), 15000);

        // signed in again, then in the background while the other device signs in: no push reaches the app, but back
        // in the foreground its session start finds the other device's UUID (queryDevUuidByUserId)
        app.type(R.id.etPassword, "secret1");
        app.click(R.id.login);
        app.waitFor(() -> app.current() instanceof MainActivity && cloud.connected(appClient), 20000);
        app.home();
        app.waitFor(() -> !cloud.connected(appClient), 15000);
        signInElsewhere("bob@example.com", "secret1");
        app.reopen();
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        assertFalse(SPUtils.getInstance().getLoginState());
    }

    /** The other device's sign-in, sent as the app's LoginApi sends it. */
    private static void signInElsewhere(String account, String password) throws Exception {
        FormBody form = new FormBody.Builder()
                .add("language", "en_US")
                .add("client_id", "YOUR_CLIENT_ID")
                .add("client_secret", "YOUR_CLIENT_SECRET")
                .add("grant_type", "password")
                .add("username", account)
                .add("password", password)
                .add("devUuid", OTHER_PHONE)
                .build();
        String host = JSON.parseObject(Cloud.start().hostJson()).getString("host");
        Request request = new Request.Builder().url(host + "/smarthomeauth/oauth/token").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
