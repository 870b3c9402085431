/*
 * Splash screen that prepares settings and then routes to the main or login screen. initData
 * stores the current locale, picks the HTTP server from the saved host, clears stored data when
 * the app version changed, and keeps any "push" extra. On first launch TipActivity must return OK
 * before push is initialised and navigation happens; on later launches navigation follows a
 * three-second delay. toNext passes the kept push to MainActivity when logged in, otherwise opens
 * LoginActivity, and then finishes.
 */
package com.solrolor.home.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.splashscreen.SplashScreen;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.elvishew.xlog.XLog;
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
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.login.LoginActivity;
import com.solrolor.home.ui.activity.me.TipActivity;
import com.solrolor.home.utils.BackPressManager;
import com.solrolor.home.utils.HostUtils;
import com.solrolor.home.utils.LocaleHelper;

import java.util.Set;

import timber.log.Timber;

/**
 *    desc   : 启动页
 */
public class LauncherActivity extends AppActivity {

    /**
     * Push payload from the launch intent, empty when there is none; forwarded to MainActivity by
     * toNext.
     */
    private String content = "";

    @Override
    protected int getLayoutId(){
        return R.layout.activity_splash;
    }

    @Override
    public void superOnCreate(){
        SplashScreen.installSplashScreen(this);
    }

    @Override
    protected void initView(){

        BackPressManager backPressManager = new BackPressManager();
        backPressManager.attach(this, this);
        backPressManager.addListener(() -> {
            //禁止返回
            return true;
        });
    }

    @Override
    protected void initData(){

        //保存当前语言和国家
        SPUtils.getInstance().setCurrentLanguageAndCountry(LocaleHelper.getLanguageAndRegion(this));
        // configService runs before the version check, so the server is chosen from the saved host
        // as it was before any clearing below.
        configService();

        //判断app是否升级
        String oldVersionName = SPUtils.getInstance().getAppVersion();
        // Any change (upgrade, downgrade, or no saved version on first install) triggers clearing.
        // The new version is then saved, so this runs once per version.
        if(!AppConfig.getVersionName().equals(oldVersionName)){
            Timber.e("清空key");
            SPUtils.getInstance().clearAllFromData();
            SPUtils.getInstance().clearAllFromVersion();
            SPUtils.getInstance().setAppVersion(AppConfig.getVersionName());
        }

        dealWithPushMessage();

        //根据打开app的状态处理提示框和推送
        if(SPUtils.getInstance().getLauncher()!= 2){
            startActivityForResult(TipActivity.class, (resultCode, data) -> {
                if(resultCode == RESULT_OK){
                    //用户同意提示后, 保存状态并初始化推送
                    SPUtils.getInstance().setLauncher(2);
                    // Push collection is authorised and JPush is started only after consent, and
                    // only in this branch.
                    JCollectionAuth.setAuth(this, true);
                    JPushInterface.setDebugMode(AppConfig.isDebug());
                    JPushInterface.init(this);
                    toNext();
                }
            });
        }else{
            toNextDelay();
        }
    }

    /**
     * 根据保存的服务器配置设置网络服务
     */
    private void configService(){
        String host = SPUtils.getInstance().getHost();
        if(!TextUtils.isEmpty(host)){
            try{
                Host currentHost = JSON.parseObject(host, Host.class);
                // Flag to server: 0 release, 1 debug, 2 pre, 3 public test, 5 America, 6 Middle
                // East, 7 Asia. Any other value, for example 4, falls to WBWServer.
                if(currentHost.getFlag() == 0){
                    EasyConfig.getInstance().setServer(new ReleaseServer());
                }else if(currentHost.getFlag() == 1){
                    EasyConfig.getInstance().setServer(new DebugServer());
                }else if(currentHost.getFlag() == 2){
                    EasyConfig.getInstance().setServer(new PreServer());
                }else if(currentHost.getFlag() == 3){
                    EasyConfig.getInstance().setServer(new PublicTestServer());
                }else if(currentHost.getFlag() == 5){
                    //美国服务器
                    EasyConfig.getInstance().setServer(new AmericaServer());
                }else if(currentHost.getFlag() == 6){
                    //中东服务器
                    EasyConfig.getInstance().setServer(new MiddleServer());
                }else if(currentHost.getFlag() == 7){
                    //亚洲服务器
                    EasyConfig.getInstance().setServer(new AsiaServer());
                }else{
                    EasyConfig.getInstance().setServer(new WBWServer());
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            String language = LocaleHelper.getLanguageAndRegion(this);
            // With no saved host, only locales starting with zh_CN get the WBW default. An empty
            // locale or any other, such as en_US, gets the America server.
            if(TextUtils.isEmpty(language) || !language.startsWith("zh_CN")){
                HostUtils.setPublicAmerica();//初始化为美国服务器
            }else{
                HostUtils.setPublicWBW();
            }
        }
    }

    /**
     * 处理推送消息
     */
    private void dealWithPushMessage(){
        try{
            Timber.e("-----dealWithPushMessage----");
            //启动时对消息的处理
            Intent intentRecv = getIntent();
            if(intentRecv != null && intentRecv.getExtras() != null){
                Set<String> keys = intentRecv.getExtras().keySet();
                // Every extra is logged. The loop stops at the push key and casts its value to
                // String, so a non-string value throws and is caught below.
                for(String key : keys){
                    Object value = intentRecv.getExtras().get(key);
                    Timber.e(" Key: " + key + " Value: " + value);
                    if("push".equals(key)){
                        content = (String)value;
                        break;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void toNextDelay(){
        //非调试模式下延迟3s进行跳转
        if(AppConfig.isDebug()){
            toNext();
        }else{
            // Non-debug builds wait 3000 ms, and since isDebug is fixed to false, this delayed
            // path is the one taken.
            postDelayed(LauncherActivity.this::toNext, 3000);
        }
    }

    private void toNext(){
        if(SPUtils.getInstance().getLoginState()){
            XLog.d("登录状态");
            Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
            intent.putExtra("push", content);
            startActivity(intent);
        }else{
            XLog.d("没有登录");
            startActivity(new Intent(LauncherActivity.this, LoginActivity.class));
        }

        // finish removes the splash from the back stack, so going back from the next screen does
        // not return here.
        finish();
    }

    @Override
    protected void initImmersionBar(){
        // 设置共同沉浸式样式
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    @Override
    protected void initActivity(){

        //防止app重复启动
        if(!isTaskRoot()){
            // 如果当前 Activity 不是根 Activity（即有多个相同的 Activity 在栈中）
            final Intent intent = getIntent();
            if(intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())){
                // 如果是主入口 Intent，则直接关闭当前 Activity
                finish();
                return;
            }
        }

        super.initActivity();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase){
        super.attachBaseContext(newBase);
        Timber.e("attachBaseContext");
    }
}
