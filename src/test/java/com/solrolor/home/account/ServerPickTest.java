/*
 * Taps the sign-in title to open the hidden server menu. It checks that ten taps leave it shut and
 * an eleventh opens it, so the count carries over between calls. After cancel, another 11 taps
 * open it again. Picking the American server must store flag 5 in the host settings and switch the
 * HTTP client's server.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.utils.SPUtils;
import com.hjq.http.EasyConfig;
import com.nortaza.home.http.server.AmericaServer;
import com.nortaza.home.http.server.DebugServer;
import com.solrolor.home.AppDriver;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;

/** The hidden server menu of the sign-in screen (11 taps on the title). Nothing is signed in afterwards. */
@RunWith(RobolectricTestRunner.class)
public class ServerPickTest {

    @Test
    public void elevenTapsOnTheTitleOpenTheServerMenuAndThePickIsStoredAndUsed() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        // Before any pick, the HTTP client starts on the debug server.
        assertTrue(EasyConfig.getInstance().getServer() instanceof DebugServer);
        tapTitle(app, 10);
        assertNull(AppDriver.dialog());
        tapTitle(app, 1);
        assertNotNull(AppDriver.dialog());

        app.clickInDialog(R.id.tv_menu_cancel);
        assertNull(AppDriver.dialog());
        tapTitle(app, 11);
        app.clickText(app.current().getString(R.string.public_america));
        assertNull(AppDriver.dialog());
        // The stored host is parsed into Host so its flag can be compared.
        assertEquals(5, JSON.parseObject(SPUtils.getInstance().getHost(), Host.class).getFlag());
        assertTrue(EasyConfig.getInstance().getServer() instanceof AmericaServer);
    }

    private static void tapTitle(AppDriver app, int times) {
        for (int i = 0; i < times; i++) {
            app.click(R.id.t1);
        }
    }
}
