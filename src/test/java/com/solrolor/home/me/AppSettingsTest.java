package com.solrolor.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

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
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.me.AboutActivity;
import com.solrolor.home.ui.activity.me.AboutHelpFeedbackActivity;
import com.solrolor.home.ui.activity.me.AreaActivity;
import com.solrolor.home.ui.activity.me.LanguageActivity;
import com.solrolor.home.ui.activity.me.SettingsActivity;
import com.solrolor.home.utils.LocaleHelper;

/**
 * The Me tab: the update offer after start and About, feedback, the network switch row, clearing the
 * cache, the language (the app restarts in it) and the region (the account signs out and moves server).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void theMeTabsSettingsDoWhatTheySay() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        CloudState state = Cloud.start().state();
        state.addUser("gina@example.com", "secret1");
        state.setLatestAppVersion("1.2.0");
        SignedIn.signIn(app, "gina@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);

        // Six seconds after the session starts the newer version is offered; the offer leads to About
        app.advance(Duration.ofSeconds(7));
        app.waitFor(() -> AppDriver.dialog() != null, 10000);
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals(AboutActivity.class, app.current().getClass());
        assertTrue(app.texts().contains("1.1.34"));
        app.back();
        // About opened from the Me tab asks again by itself
        app.clickText("Me");
        app.clickText(app.current().getString(R.string.about));
        app.advance(Duration.ofSeconds(2));
        app.waitFor(() -> app.current().getString(R.string.app_upgrade).equals(AppDriver.toast()), 10000);
        app.back();

        // The network switch row, with no gateway bound
        app.clickText(app.current().getString(R.string.network_switch));
        assertEquals(app.current().getString(R.string.bind_gateway_first), AppDriver.toast());

        // Feedback; empty text is refused, a message is sent and kept by the cloud
        app.clickText(app.current().getString(R.string.help));
        assertEquals(AboutHelpFeedbackActivity.class, app.current().getClass());
        app.click(R.id.btn);
        assertEquals(app.current().getString(R.string.commit_input), AppDriver.toast());
        assertTrue(state.records("feedback").isEmpty());
        app.type(R.id.et, "The kitchen light is slow to answer");
        Thread.sleep(1100);
        app.click(R.id.btn);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        JSONObject feedback = state.records("feedback").get(0);
        assertEquals("The kitchen light is slow to answer", feedback.getString("content"));
        assertEquals("gina@example.com", feedback.getString("username"));

        // Clearing the cache empties the version store and says so
        app.clickText(app.current().getString(R.string.setting));
        assertEquals(SettingsActivity.class, app.current().getClass());
        assertTrue(SPUtils.getInstance().getCountryVersion() >= 0);
        app.clickText(app.current().getString(R.string.clear_cache));
        app.clickInDialog(R.id.tv_ui_confirm);
        app.advance(Duration.ofSeconds(2));
        assertEquals(app.current().getString(R.string.clear_cache_success), AppDriver.toast());
        assertEquals(0, SPUtils.getInstance().getCountryVersion());

        // Another language is stored and the app restarts, still signed in
        app.clickText(app.current().getString(R.string.language));
        assertEquals(LanguageActivity.class, app.current().getClass());
        app.clickText("Arabic");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.advance(Duration.ofSeconds(4));
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        assertEquals("ar", LocaleHelper.getLanguage(app.current()));
        assertEquals("SA", LocaleHelper.getRegion(app.current()));
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        // the app's own texts are in Arabic now: the Me tab's label
        assertTrue(app.texts().contains("حسابي"));

        // Another region signs the account out and moves the app to that region's server
        app.clickText("حسابي");
        app.clickText(app.current().getString(R.string.change_area));
        app.click(R.id.layout);
        assertEquals(AreaActivity.class, app.current().getClass());
        // the region names come in the language picked above
        // (once the cloud's list, asked for again since the cache was cleared, has replaced the stored one)
        app.waitFor(() -> SPUtils.getInstance().getCountryVersion() > 0 && app.texts().contains("المملكة المتحدة"), 10000);
        app.advance(Duration.ofSeconds(1));
        app.clickText("المملكة المتحدة");
        app.waitFor(() -> AppDriver.dialog() != null && AppDriver.dialog().findViewById(R.id.tv_ui_confirm) != null, 10000);
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> app.current() instanceof LauncherActivity, 10000);
        app.advance(Duration.ofSeconds(4));
        app.waitFor(() -> app.current() instanceof LoginActivity, 10000);
        assertFalse(SPUtils.getInstance().getLoginState());
        assertEquals(5, JSON.parseObject(SPUtils.getInstance().getHost()).getIntValue("flag"));
        assertNotNull(SPUtils.getInstance().getCountryCode());
        app.waitFor(() -> state.user("gina@example.com").getString("accessToken") == null, 10000);
    }
}
