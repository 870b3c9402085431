/*
 * Signs in an account without a voice box, opens the AI tab and expects the cloud's "No devices"
 * toast and an empty stored voice-box MAC. With that state, the connect button shows the
 * not-active message, and so does the room setting, although the settings screen itself still
 * opens.
 */
package com.solrolor.home.ai;

import static org.junit.Assert.assertEquals;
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
import com.solrolor.home.ui.more.ChartSettingActivity;

/** The AI tab and its settings rest on a bound voice box: without one the cloud says so, and connecting and the settings are refused. */
@RunWith(RobolectricTestRunner.class)
public class AssistantNoBoxTest {

    @Test
    public void withoutAVoiceBoxTheAssistantAndItsSettingsAreRefused() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("cleo@example.com", "secret1");
        SignedIn.signIn(app, "cleo@example.com", "secret1");
        // Both conditions sit in one wait, which holds until the main screen shows the loaded
        // home.
        app.waitFor(() -> app.current() instanceof MainActivity && app.texts().contains("My Home"), 20000);
        AssistantTest.openAssistant(app);
        app.waitFor(() -> "No devices".equals(AppDriver.toast()), 10000);
        assertTrue(SPUtils.getInstance().getXZDeviceMac().isEmpty());
        // The message is read once, so both refusals below are compared with the same resource
        // string.
        String notActive = app.current().getString(R.string.chart_no_active);

        app.click(R.id.ivConnect);
        assertEquals(notActive, AppDriver.toast());
        app.click(R.id.ivConversation);
        // The settings screen still opens; the refusal shows as a toast on it.
        app.clickText("Current room");
        assertEquals(ChartSettingActivity.class, app.current().getClass());
        assertEquals(notActive, AppDriver.toast());
    }
}
