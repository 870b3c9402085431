package com.solrolor.home.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.me.SettingsActivity;

/** Closing the account from Settings deletes it on the cloud; signing in with it is then refused. */
@RunWith(RobolectricTestRunner.class)
public class CloseAccountTest {

    @Test
    public void closingTheAccountDeletesItAndRefusesTheNextSignIn() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("erin@example.com", "secret1");
        SignedIn.signIn(app, "erin@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);

        app.clickText("Me");
        app.clickText("Settings");
        assertTrue(app.current() instanceof SettingsActivity);
        app.clickText("Delete account");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        app.waitFor(() -> "Account deleted".equals(AppDriver.toast()), 10000);
        assertFalse(SPUtils.getInstance().getLoginState());
        assertNull(Cloud.start().state().user("erin@example.com"));
        assertTrue(Cloud.start().state().houses("erin@example.com").isEmpty());

        // the account name is still filled in and the privacy box still ticked: only the password is typed
        app.type(R.id.etPassword, "secret1");
        app.click(R.id.login);
        // The refusal toast, together with the login flag still being false, shows that the
        // deleted account cannot sign back in with its old password.
        app.waitFor(() -> "The user does not exist".equals(AppDriver.toast()), 10000);
        assertTrue(app.current() instanceof LoginActivity);
        assertFalse(SPUtils.getInstance().getLoginState());
    }
}
