/*
 * Switches sign-in to phone mode, opens registration and picks a country from the region list,
 * which fills in its name and dialling code. The pick also changes the stored host, so
 * SignedIn.regionOnCloud() is called before any request goes out. The number is then registered
 * with the code the cloud issued, and registering returns to sign-in with the number and password
 * filled in. The last step signs in and ties the stored user id to the cloud's record.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.login.RegisterActivity;
import com.solrolor.home.ui.activity.me.AreaActivity;

/** Registering by phone, with the country code from the region list, then signing in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registeringByPhoneWithACountryFromTheListMakesAnAccountThatSignsIn() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        app.click(R.id.loginStyle);
        app.click(R.id.tvRegister);
        assertEquals(RegisterActivity.class, app.current().getClass());

        app.click(R.id.country);
        assertEquals(AreaActivity.class, app.current().getClass());
        // The region list is loaded after the screen opens, so the test waits up to 10 s for the
        // entry before clicking it.
        app.waitFor(() -> app.texts().contains("United Kingdom"), 10000);
        app.clickText("United Kingdom");
        assertEquals(RegisterActivity.class, app.current().getClass());
        assertEquals("United Kingdom", AccountFormTest.text(app, R.id.tvCountry));
        assertEquals("+44", AccountFormTest.text(app, R.id.tvCountryCode));
        // the pick moved the app to the region's server (America for the UK), which here is the stand-in as well
        assertEquals(5, JSON.parseObject(SPUtils.getInstance().getHost()).getIntValue("flag"));
        SignedIn.regionOnCloud();

        String phone = "7700900123";
        AccountFormTest.sendCode(app, phone, R.string.get_code_send);
        // lastCode returns the code the cloud recorded for this number, so it is read only after
        // sendCode, and a null here means no code was sent.
        String code = state.lastCode(phone);
        assertNotNull(code);
        app.type(R.id.etCode, code);
        app.type(R.id.etPassword, "secret12");
        app.type(R.id.etPasswordAgain, "secret12");
        // Registering needs the privacy box ticked; the sign-in screen that follows needs it
        // ticked again.
        app.click(R.id.checkPrivacy);
        app.click(R.id.register);
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        assertEquals(app.current().getString(R.string.register_success), AppDriver.toast());
        assertEquals(phone, AccountFormTest.text(app, R.id.et));
        assertEquals("secret12", AccountFormTest.text(app, R.id.etPassword));
        JSONObject user = state.user(phone);
        assertEquals("secret12", user.getString("password"));

        app.click(R.id.checkPrivacy);
        app.click(R.id.login);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        // The user id is read with getLongValue so it compares as a long with the stored id.
        assertEquals(user.getLongValue("userId"), SPUtils.getInstance().getUserId());
    }
}
