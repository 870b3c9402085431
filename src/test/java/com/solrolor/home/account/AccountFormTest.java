package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.login.RegisterActivity;

/** RegisterActivity in e-mail mode: registering fills the sign-in fields; the mistakes it refuses, one case each. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {

    @Test
    public void registeringByEmailFillsTheSignInFields() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        app.click(R.id.tvRegister);
        sendCode(app, "erin@example.com", R.string.send_email_success);
        app.type(R.id.etCode, state.lastCode("erin@example.com"));
        app.type(R.id.etPassword, "secret12");
        app.type(R.id.etPasswordAgain, "secret12");
        app.click(R.id.checkPrivacy);
        app.click(R.id.register);
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);

        assertEquals(app.current().getString(R.string.register_success), AppDriver.toast());
        assertEquals("erin@example.com", text(app, R.id.et));
        assertEquals("secret12", text(app, R.id.etPassword));
        assertEquals("secret12", state.user("erin@example.com").getString("password"));
    }

    @Test
    public void registeringRefusesEachMistake() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        // Carol exists before she registers, so once every form mistake is fixed, the last attempt
        // fails as a duplicate name.
        state.addUser("carol@example.com", "carol123");
        app.click(R.id.tvRegister);

        // Asking for a code while the account field is still empty brings up the e-mail hint
        // toast.
        app.click(R.id.tvCode);
        assertEquals(app.current().getString(R.string.email_hint), AppDriver.toast());
        sendCode(app, "carol-at-example", R.string.email_format_error);
        sendCode(app, "carol@example.com", R.string.send_email_success);
        String code = state.lastCode("carol@example.com");

        app.type(R.id.etCode, code);
        app.type(R.id.etPassword, "secret12");
        app.type(R.id.etPasswordAgain, "secret12");
        // The privacy box is still unticked here, so this is the first refusal; each later step
        // fixes one field and gets another one wrong.
        register(app);
        assertEquals(app.current().getString(R.string.agree_privacy_policy_hint), AppDriver.toast());
        app.click(R.id.checkPrivacy);

        app.type(R.id.etPassword, "abc");
        app.type(R.id.etPasswordAgain, "abc");
        register(app);
        assertEquals(app.current().getString(R.string.please_enter_password_hint), AppDriver.toast());

        app.type(R.id.etPassword, "secret12");
        app.type(R.id.etPasswordAgain, "secret13");
        register(app);
        assertEquals(app.current().getString(R.string.password_different), AppDriver.toast());

        app.type(R.id.etPasswordAgain, "secret12");
        // Any code except the real one: 000000, or 111111 when the real code is 000000.
        app.type(R.id.etCode, code.equals("000000") ? "111111" : "000000");
        register(app);
        String wrongCode = AppDriver.toast();
        // The wrong-code toast is not a string resource, so only its prefix is checked, and the
        // full text serves as the failure message.
        assertTrue(wrongCode, wrongCode.startsWith("error:code:0"));

        app.type(R.id.etCode, code);
        register(app);
        assertEquals(app.current().getString(R.string.user_name_exist), AppDriver.toast());
        assertEquals(RegisterActivity.class, app.current().getClass());
        assertEquals("carol123", state.user("carol@example.com").getString("password"));
    }

    @Test
    public void resettingThePasswordOfAnUnknownAccountSaysThereIsNoSuchUser() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        app.click(R.id.tvForget);
        sendCode(app, "nobody@example.com", R.string.send_email_success);
        app.type(R.id.etCode, state.lastCode("nobody@example.com"));
        app.type(R.id.etPassword, "secret12");
        app.type(R.id.etPasswordAgain, "secret12");
        app.click(R.id.checkPrivacy);
        // The reset screen is a RegisterActivity and is submitted with the same register button.
        register(app);

        assertEquals(app.current().getString(R.string.toaster_no_user), AppDriver.toast());
        assertEquals(RegisterActivity.class, app.current().getClass());
        // The reset attempt creates no user record for the unknown address.
        assertNull(state.user("nobody@example.com"));
    }

    /** Types the account, asks for a code and waits for the answer shown. */
    static void sendCode(AppDriver app, String account, int answer) throws InterruptedException {
        app.type(R.id.etName, account);
        Thread.sleep(1100);     // @SingleClick
        app.click(R.id.tvCode);
        String expected = app.current().getString(answer);
        // The wait ends only on a toast with the expected text, so an earlier toast with other
        // text cannot end it.
        app.waitFor(() -> expected.equals(AppDriver.toast()), 10000);
    }

    /** Clicks the register button and waits for what it then shows. */
    static void register(AppDriver app) throws InterruptedException {
        Thread.sleep(1100);     // @SingleClick
        // Counting toasts before the tap lets the wait end on any new toast, even one that repeats
        // the previous toast's text.
        int toasts = ShadowToast.shownToastCount();
        app.click(R.id.register);
        app.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
    }

    static String text(AppDriver app, int id) {
        TextView view = app.view(id);
        return view.getText().toString();
    }
}
