/*
 * Walks one launch from the first-run notice through sign-in and registration and, after signing
 * in, the About screen. On each screen it checks that the privacy-policy and user-agreement links
 * open the policy screen with the matching title and page. tapLink finds a link inside the
 * agreement sentence's spans and invokes it directly. assertPage checks the opened screen and the
 * web view's last URL, then goes back, so each pair of links starts and ends on the same screen
 * and the next step runs from there.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.login.RegisterActivity;
import com.solrolor.home.ui.activity.me.AboutActivity;
import com.solrolor.home.ui.activity.me.PolicyActivity;
import com.solrolor.home.ui.activity.me.TipActivity;

/** The privacy policy and the user agreement, opened from the notice, sign-in, registration and About. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    /**
     * These are prefixes: assertPage compares with startsWith, so parameters the app appends to
     * the page still pass.
     */
    private static final String PRIVACY = "https://api.vendor.example/privacy-policy.html";
    private static final String AGREEMENT = "https://api.vendor.example/user-policy.html";

    @Test
    public void theLinksOfTheNoticeSignInRegistrationAndAboutOpenThePages() throws Exception {
        Cloud.start();
        AppDriver app = new AppDriver();
        app.launch(LauncherActivity.class);
        assertEquals(TipActivity.class, app.current().getClass());
        // The link texts come from the app's resources, so the taps and the title checks follow
        // whatever the strings say.
        String privacy = app.current().getString(R.string.privacy_policy);
        String agreement = app.current().getString(R.string.user_agreement);
        tapLink(app, privacy);
        assertPage(app, privacy, PRIVACY, TipActivity.class);
        tapLink(app, agreement);
        assertPage(app, agreement, AGREEMENT, TipActivity.class);

        // The notice's button leads on to sign-in, which the next assertPage confirms as the
        // screen that back returns to.
        app.click(R.id.btn);
        tapLink(app, privacy);
        assertPage(app, privacy, PRIVACY, LoginActivity.class);
        tapLink(app, agreement);
        assertPage(app, agreement, AGREEMENT, LoginActivity.class);

        app.click(R.id.tvRegister);
        tapLink(app, privacy);
        assertPage(app, privacy, PRIVACY, RegisterActivity.class);
        tapLink(app, agreement);
        assertPage(app, agreement, AGREEMENT, RegisterActivity.class);
        // Back from registration returns to sign-in, where the account sign-in follows.
        app.back();

        Cloud.start().state().addUser("policy@example.com", "secret1");
        SignedIn.signIn(app, "policy@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.clickText(app.current().getString(R.string.mine));
        app.clickText(app.current().getString(R.string.about));
        // On About the links are tapped through clickText rather than through tapLink's agreement
        // sentence.
        app.clickText(privacy);
        assertPage(app, privacy, PRIVACY, AboutActivity.class);
        app.clickText(agreement);
        assertPage(app, agreement, AGREEMENT, AboutActivity.class);
    }

    /** Taps the link with this text in the screen's agreement sentence. */
    private static void tapLink(AppDriver app, String text) {
        TextView sentence = app.view(R.id.privacy_tv);
        Spanned spanned = (Spanned) sentence.getText();
        // indexOf gives the link's start within the sentence, and the ClickableSpan covering that
        // range is taken as the link.
        int at = spanned.toString().indexOf(text);
        spanned.getSpans(at, at + text.length(), ClickableSpan.class)[0].onClick(sentence);
        // onClick only starts the next screen; settle lets it come up before assertPage reads it.
        app.settle();
    }

    /** The policy screen shows this title and asked its web view for this page; back returns to the screen before. */
    private static void assertPage(AppDriver app, String title, String url, Class<?> from) {
        assertEquals(PolicyActivity.class, app.current().getClass());
        assertTrue(app.texts().contains(title));
        // The web view is read as the container's first child rather than by an id.
        WebView web = (WebView) ((ViewGroup) app.view(R.id.web_container)).getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(url));
        // Only the privacy page must end with the language parameter; the agreement page is
        // checked by its prefix alone.
        if (url.equals(PRIVACY)) {
            assertTrue(loaded, loaded.endsWith("&language=en_US"));
        }
        app.back();
        assertEquals(from, app.current().getClass());
    }
}
