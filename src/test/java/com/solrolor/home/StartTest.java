/*
 * Drives the app from LauncherActivity through the first-run notice under Robolectric, checking
 * which screen each step leads to and whether a push registration id exists. In each test a second
 * launch checks what the first one left stored: an accepted notice is skipped on the next start,
 * while after a decline the notice is shown again.
 */
package com.solrolor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.me.TipActivity;

/** The start path: SmartApplication, LauncherActivity, the first-run privacy notice, then sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheNoticeAndAcceptingItOpensSignInAndTheSecondStartGoesStraightThere() {
        AppDriver app = new AppDriver();
        app.launch(LauncherActivity.class);
        assertEquals(TipActivity.class, app.current().getClass());
        assertTrue(app.texts().contains(app.current().getString(R.string.tip_title)));
        // The registration id is empty here and non-empty after the notice is accepted, so push
        // registration happens only once the user accepts.
        assertEquals("", JPushInterface.getRegistrationID(app.current()));

        app.click(R.id.btn);
        assertEquals(LoginActivity.class, app.current().getClass());
        assertFalse(JPushInterface.getRegistrationID(app.current()).isEmpty());

        AppDriver again = new AppDriver();
        again.launch(LauncherActivity.class);
        // On a later start the notice is not shown: LauncherActivity stays on screen until the
        // app's clock is moved three seconds on, and then sign-in opens.
        assertEquals(LauncherActivity.class, again.current().getClass());
        again.advance(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class, again.current().getClass());
    }

    @Test
    public void decliningTheNoticeOrPressingBackOnItClosesTheApp() {
        AppDriver app = new AppDriver();
        app.launch(LauncherActivity.class);
        app.click(R.id.bottom);
        app.clickInDialog(R.id.tv_ui_confirm);
        // No current activity after confirming the decline dialog means the app has closed.
        assertNull(app.current());

        AppDriver again = new AppDriver();
        again.launch(LauncherActivity.class);
        assertEquals(TipActivity.class, again.current().getClass());
        again.back();
        assertNull(again.current());
    }
}
