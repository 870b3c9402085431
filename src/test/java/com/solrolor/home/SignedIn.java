package com.solrolor.home;

import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.nortaza.home.http.server.DebugServer;
import com.solrolor.home.ui.LauncherActivity;
import com.solrolor.home.ui.activity.MainActivity;

/** Shared steps of the tests: the app started against the cloud stand-in, the notice accepted, a user signed in. */
public final class SignedIn {

    private SignedIn() {
    }

    /** Starts the app, accepts the privacy notice, and stops at the sign-in screen (e-mail mode). */
    public static AppDriver atSignIn() throws Exception {
        Cloud.start();
        AppDriver app = new AppDriver();
        app.launch(LauncherActivity.class);
        app.click(R.id.btn);
        return app;
    }

    /** Signs in on the sign-in screen with this account and password, the privacy box ticked. */
    public static void signIn(AppDriver app, String account, String password) {
        app.type(R.id.et, account);
        app.type(R.id.etPassword, password);
        app.click(R.id.checkPrivacy);
        app.click(R.id.login);
    }

    /** Signs in with this account and waits until the Scenes tab shows the current home's name. */
    public static void atHome(AppDriver app, String account, String password) {
        signIn(app, account, password);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> ((TextView) app.view(R.id.tvHomeName)).getText().length() > 0, 20000);
    }

    /**
     * After a country is picked in AreaActivity, which points the app at that region's fixed server: that region's
     * server is the stand-in too (the Host setting and the HTTP server class that reads it).
     */
    public static void regionOnCloud() throws Exception {
        Cloud.start();
        EasyConfig.getInstance().setServer(new DebugServer());
    }
}
