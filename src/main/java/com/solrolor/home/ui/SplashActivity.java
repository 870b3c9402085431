/*
 * Entry screen that picks the backend server, resets stored data after a version change, captures
 * any push payload from the launching Intent, then routes to the main or login screen. initData
 * runs these steps in order: configService, the version check, dealWithPushMessage, then either
 * the one-time TipActivity prompt or a timed jump. toNext reads the content field filled by
 * dealWithPushMessage and finishes the splash so it leaves the back stack.
 */
package com.solrolor.home.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.EasyConfig;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.utils.SPUtils;
import com.nortaza.home.http.server.AmericaServer;
import com.nortaza.home.http.server.AsiaServer;
import com.nortaza.home.http.server.DebugServer;
import com.nortaza.home.http.server.MiddleServer;
import com.nortaza.home.http.server.PreServer;
import com.nortaza.home.http.server.PublicTestServer;
import com.nortaza.home.http.server.ReleaseServer;
import com.nortaza.home.http.server.WBWServer;
import com.solrolor.home.R;
import com.solrolor.home.app.AppActivity;
import com.solrolor.home.app.SmartApplication;
import com.solrolor.home.constant.AppStatusConstant;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.me.TipActivity;
import com.solrolor.home.utils.HostUtils;

import java.util.Iterator;

import timber.log.Timber;

public class SplashActivity extends AppActivity {

    private String content="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initActivity() {
        // 避免从桌面启动程序后，会重新实例化入口类的activity
        if (!isTaskRoot()) {
            // When the task already holds other activities, a launcher tap would stack a second
            // splash on top; finishing before super.initActivity skips setup for that copy.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        super.initActivity();
    }

    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 隐藏状态栏和导航栏
                .hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Runs first so the HTTP server is chosen before any later startup step can send a
        // request.
        configService();

        ((SmartApplication) getApplication()).setAppStatus( AppStatusConstant.STATUS_NORMAL);

        // Example: the stored version differs from the running build's version name, so both
        // stores are cleared and the new name is saved; later launches of the same build match and
        // skip this.
        if (!AppConfig.getVersionName().equals(SPUtils.getInstance().getAppVersion())){
            Timber.e("清空key");
            SPUtils.getInstance().clearAllFromData();
            SPUtils.getInstance().clearAllFromVersion();
            SPUtils.getInstance().setAppVersion(AppConfig.getVersionName());
        }

        dealWithPushMessage();

        // Any stored launcher value other than 2 shows TipActivity first. Only a RESULT_OK answer
        // records 2, enables JPush collection, initialises JPush and routes on without the delay;
        // other results leave the splash showing.
        if (SPUtils.getInstance().getLauncher() != 2){
            startActivityForResult(TipActivity.class,(resultCode, data) -> {
                if (resultCode == RESULT_OK){
                    SPUtils.getInstance().setLauncher(2);
                    JCollectionAuth.setAuth(this,true);
                    JPushInterface.setDebugMode(AppConfig.isDebug());
                    JPushInterface.init(this);
                    toNext();
                }
            });
        } else{
            toNextDelay();
        }
    }

    /**
     * Picks the server from the saved Host JSON by its flag: 0 Release, 1 Debug, 2 Pre, 3
     * PublicTest, 5 America, 6 Middle, 7 Asia, and any other value, including 4, WBWServer. With
     * no saved host, the saved language decides through HostUtils.
     */
    private void configService() {

        String hoststr = SPUtils.getInstance().getHost();
        if (!TextUtils.isEmpty(hoststr)) {
            try {
                Host hoster = JSON.parseObject(hoststr, Host.class);
                Timber.e("%d",hoster.getFlag());
                if (hoster.getFlag() == 0) {
                    EasyConfig.getInstance().setServer(new ReleaseServer());
                } else if (hoster.getFlag() == 1) {
                    EasyConfig.getInstance().setServer(new DebugServer());
                } else if (hoster.getFlag() == 2) {
                    EasyConfig.getInstance().setServer(new PreServer());
                } else if (hoster.getFlag() == 3) {
                    EasyConfig.getInstance().setServer(new PublicTestServer());
                } else if (hoster.getFlag() == 5) {
                    EasyConfig.getInstance().setServer(new AmericaServer());
                }else if (hoster.getFlag() == 6) {
                    EasyConfig.getInstance().setServer(new MiddleServer());
                }else if (hoster.getFlag() == 7) {
                    EasyConfig.getInstance().setServer(new AsiaServer());
                }else{
                    EasyConfig.getInstance().setServer(new WBWServer());
                }
            } catch (Exception e) {
                // A malformed saved host is only printed, and no server is set by this method.
                e.printStackTrace();
            }
        }else{
            Timber.e("默认公网");
            String currentLanguage = SPUtils.getInstance().getCurrentLanguageAndCountry();
            // Only a saved locale beginning with zh_CN selects the WBW defaults; an empty value
            // falls through to the America defaults.
            if (!TextUtils.isEmpty(currentLanguage) && currentLanguage.startsWith("zh_CN")){
                HostUtils.setPublicWBW( );
            }else{
                HostUtils.setPublicAmerica( );
            }
        }
    }

    private void setPublicWBW(){
        Host hoster = new Host();
        hoster.setFlag(4);
        hoster.setHost("http://api.smarthome.example:8089");
        hoster.setHomeHost("http://api.smarthome.example:8088");
        hoster.setMqtt("tcp://api.smarthome.example:1883");
        hoster.setName("mqtt_user");
        hoster.setPassword("YOUR_MQTT_PASSWORD");
        SPUtils.getInstance().setHost(JSON.toJSON(hoster).toString());
        EasyConfig.getInstance().setServer(new WBWServer());
    }


    /**
     * Scans the launch extras for the key push and keeps its value in content, stopping at the
     * first match. A non-String value throws a ClassCastException that the catch absorbs, so
     * content stays empty.
     */
    private void dealWithPushMessage(){
        try {
            Timber.e("-----dealWithPushMessage----");
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.getExtras() != null) {
                    Iterator<String> iterator = intent.getExtras().keySet().iterator();

                    while(iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = intent.getExtras().get(key);
                        Timber.e(" Key: " + key + " Value: " + value);
                        if ("push".equals(key)) {
                            this.content = (String)value;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Debug builds skip the wait; release builds keep the splash up for 3000 ms before routing.
     */
    private void toNextDelay() {
        if (AppConfig.isDebug()) {
            toNext();
        } else {
            postDelayed(this::toNext, 3000);
        }
    }


    private void toNext() {


        // Logged-in users go to MainActivity with the push payload, an empty string when none
        // arrived; others go to login without it. finish removes the splash either way.
        if (SPUtils.getInstance().getLoginState()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("push",content);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    /**
     * Left empty so Back cannot close the splash while the delayed or tip-driven navigation is
     * still pending.
     */
    @Override
    public void onBackPressed() {
        // 不要执行任何操作
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Timber.e("attachBaseContext");
        // Clears the static needConnect flag on SmartApplication before this activity's onCreate
        // runs.
        SmartApplication.needConnect = false;
    }
}
