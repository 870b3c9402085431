package com.solrolor.home;

import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.evtenor.sdk.manager.GatewayManager;
import com.nortaza.home.http.server.DebugServer;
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

    /** Signs in with this account and waits until the Scenes tab shows the current home's name. */
    public static void atHome(AppDriver app, String account, String password) {
        signIn(app, account, password);
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> ((TextView) app.view(R.id.tvHomeName)).getText().length() > 0, 20000);
    }

    /** A new account whose home has a bound gateway with devices of these types in its first room; returns the home. */
    public static int homeWithDevices(String account, String... devTypes) throws Exception {
        com.solrolor.cloud.CloudStandin cloud = Cloud.start();
        long userId = cloud.state().addUser(account, "secret1").getLongValue("userId");
        int houseId = cloud.state().houses(account).get(0).getIntValue("houseId");
        int roomId = cloud.state().records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        cloud.bindGateway(userId, houseId, "00158d0a1b2c", roomId, devTypes);
        return houseId;
    }

    /** Signs in with that account, waits for the home to load, and opens the Devices tab. */
    public static void toDevices(AppDriver app, String account) {
        signIn(app, account, "secret1");
        app.waitFor(() -> app.current() instanceof com.solrolor.home.ui.activity.MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);
        app.clickText("Devices");
    }

    /**
     * Makes this account (password secret1) with a gateway in its home whose devices of these types joined the first
     * room, signs in on the sign-in screen, and waits for the home and its gateway. Returns the home's id.
     */
    public static int withGateway(AppDriver app, String account, String... devTypes) throws Exception {
        CloudStandin cloud = Cloud.start();
        long userId = cloud.state().addUser(account, "secret1").getLongValue("userId");
        int houseId = cloud.state().houses(account).get(0).getIntValue("houseId");
        int room = cloud.state().records("room").stream().filter(r -> r.getIntValue("houseId") == houseId)
                .findFirst().get().getIntValue("roomId");
        cloud.bindGateway(userId, houseId, "00158d0a1b2c", room, devTypes);
        signIn(app, account, "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home") && GatewayManager.getInstance().hasBindGateway(), 20000);
        return houseId;
    }

    /**
     * A new account whose home has a bound gateway with one device of each of these types in its first room, signed in
     * and on the Devices tab with them loaded.
     */
    public static AppDriver withDevices(String account, String... devTypes) throws Exception {
        AppDriver app = atSignIn();
        homeWithDevices(account, devTypes);
        toDevices(app, account);
        app.waitFor(() -> com.evtenor.sdk.utils.SPUtils.getInstance().getDeviceList() != null
                && com.evtenor.sdk.utils.SPUtils.getInstance().getDeviceList().size() == devTypes.length, 10000);
        return app;
    }

    /** Opens a device's screen from the Devices tab, as a tap on its name. */
    public static void openDevice(AppDriver app, String name) throws Exception {
        app.waitFor(() -> app.current() instanceof com.solrolor.home.ui.activity.MainActivity && app.texts().contains(name), 10000);
        Thread.sleep(1100);
        app.clickText(name);
    }

    /** The cloud's record of the device of this type in the account's first home. */
    public static com.alibaba.fastjson.JSONObject device(String account, String devType) throws Exception {
        com.solrolor.cloud.CloudState state = Cloud.start().state();
        int houseId = state.houses(account).get(0).getIntValue("houseId");
        return state.devices(houseId).stream().filter(d -> devType.equals(d.getString("devType"))).findFirst().get();
    }

    /** A device's state as the cloud holds it. */
    public static String deviceState(String devId) {
        try {
            return Cloud.start().state().records("device").stream().filter(d -> devId.equals(d.getString("devId")))
                    .findFirst().get().getString("devStatus");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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
