package com.solrolor.home.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.chart.ChartManager;
import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;

/**
 * The AI tab of a home with a voice box whose subscription has ended (the cloud reports no active one):
 * the screen shows the end date, and talking, connecting and saving a generated scene are refused at the expiry check.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

    @Test
    public void talkingAndSavingASceneAreRefusedOnceTheSubscriptionHasEnded() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        SignedIn.withGateway(app, "amy@example.com", "0615");
        CloudState state = Cloud.start().state();
        int scenes = state.records("scene").size();
        openAssistant(app);
        app.waitFor(() -> app.texts().stream().anyMatch(t -> t.startsWith("Expires ")), 10000);
        assertFalse(SPUtils.getInstance().getXZDeviceMac().isEmpty());
        String expired = app.current().getString(R.string.chart_expire);

        // Connect, and press to talk
        app.click(R.id.ivConnect);
        assertEquals(expired, AppDriver.toast());
        View speak = app.view(R.id.speak);
        int toasts = ShadowToast.shownToastCount();
        speak.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(expired, AppDriver.toast());
        assertEquals(app.current().getString(R.string.press_speak), ((android.widget.TextView) speak).getText().toString());
        assertFalse(ChartManager.getInstance().isConnect());

        // Collect (save the generated scene)
        Thread.sleep(1100);
        app.click(R.id.ivCollect);
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(expired, AppDriver.toast());
        assertEquals(null, AppDriver.dialog());
        Cloud.start().settle();
        assertEquals(scenes, state.records("scene").size());
    }

    /** Opens the AI tab and pages through its first-use guide. */
    static void openAssistant(AppDriver app) {
        app.clickText("AI");
        for (int page = 1; page < 5; page++) {
            app.clickText("Next");
        }
        app.clickText("Got it");
    }
}
