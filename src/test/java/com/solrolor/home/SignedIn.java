package com.solrolor.home;

import com.hjq.http.EasyConfig;
import com.nortaza.home.http.server.DebugServer;
import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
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

    /**
     * Signs in a new account whose home has a bound gateway with devices of these types joined in its first room,
     * and opens the Devices tab once they are shown.
     */
    public static AppDriver withDevices(String account, String... devTypes) throws Exception {
        AppDriver app = atSignIn();
        CloudStandin cloud = Cloud.start();
        long userId = cloud.state().addUser(account, "secret1").getLongValue("userId");
        int houseId = cloud.state().houses(account).get(0).getIntValue("houseId");
        int roomId = cloud.state().records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        cloud.bindGateway(userId, houseId, String.format("00158d0a%04x", houseId), roomId, devTypes);
        signIn(app, account, "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        app.clickText("Devices");
        app.waitFor(() -> SPUtils.getInstance().getDeviceList() != null
                && SPUtils.getInstance().getDeviceList().size() == devTypes.length, 10000);
        app.waitFor(() -> app.texts().contains(SPUtils.getInstance().getDeviceList().get(0).getDevName()), 10000);
        return app;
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
