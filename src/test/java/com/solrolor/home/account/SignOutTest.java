/*
 * Signs in, confirms the MQTT session is connected, then signs out from the Me tab through its
 * confirm dialog. Afterwards it checks three places the session lives: the local login flag, the
 * MQTT connection and the access token on the cloud's user record.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;

/** Signing out from the Me tab ends the session and goes back to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signingOutClosesTheSessionAndShowsSignIn() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("carol@example.com", "secret1");
        SignedIn.signIn(app, "carol@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);

        assertTrue(EvtenorHomeClient.getInstance().isConnected());

        app.clickText("Me");
        app.clickText("Sign out");
        // Sign-out goes through a confirm dialog, so the button inside that dialog is the one
        // clicked.
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);

        assertFalse(SPUtils.getInstance().getLoginState());
        assertFalse(EvtenorHomeClient.getInstance().isConnected());
        // A null token shows that the cloud ended the session, not only the app.
        assertNull(Cloud.start().state().user("carol@example.com").getString("accessToken"));
    }
}
