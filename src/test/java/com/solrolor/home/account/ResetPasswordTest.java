/*
 * Opens the forgotten-password form, checks its reset title, gets an e-mailed code from the cloud
 * and sets a new password. Back on sign-in with the fields filled in, it tries the old password
 * and expects the password error, then the new one and expects the home.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;

/** A forgotten password reset with an e-mailed code; the new password signs in, the old one no longer does. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Test
    public void theNewPasswordSignsInAndTheOldOneDoesNot() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        state.addUser("dave@example.com", "oldpass1");
        app.click(R.id.tvForget);
        // The title is what marks reset mode here, since the form uses the same field and button
        // ids as registration.
        assertEquals(app.current().getString(R.string.reset_password), AccountFormTest.text(app, R.id.title));

        AccountFormTest.sendCode(app, "dave@example.com", R.string.send_email_success);
        // The code is read from the cloud after sendCode, once one has been issued for this
        // address.
        app.type(R.id.etCode, state.lastCode("dave@example.com"));
        app.type(R.id.etPassword, "newpass1");
        app.type(R.id.etPasswordAgain, "newpass1");
        app.click(R.id.checkPrivacy);
        app.click(R.id.register);
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        assertEquals(app.current().getString(R.string.reset_password_success), AppDriver.toast());
        assertEquals("dave@example.com", AccountFormTest.text(app, R.id.et));
        assertEquals("newpass1", AccountFormTest.text(app, R.id.etPassword));
        // The cloud record holds the new password, so the reset reached the server and not only
        // the form.
        assertEquals("newpass1", state.user("dave@example.com").getString("password"));

        // Only the password is typed over; the account field keeps the address the reset filled
        // in.
        app.type(R.id.etPassword, "oldpass1");
        app.click(R.id.checkPrivacy);
        app.click(R.id.login);
        String wrong = app.current().getString(R.string.password_error);
        app.waitFor(() -> wrong.equals(AppDriver.toast()), 10000);

        app.type(R.id.etPassword, "newpass1");
        Thread.sleep(1100);     // @SingleClick
        app.click(R.id.login);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
    }
}
