/*
 * Sets up process-wide services when the app process starts: logging, crash reporting, the home
 * client, the chart and recognizer managers, key-value storage, toasts, the HTTP framework,
 * pull-to-refresh defaults, push, the device SDK and a process lifecycle observer. A
 * NetworkMonitor then keeps the home client's network flag current. When the network comes back
 * after a loss, it starts an MQTT reconnect, but only if the app is in the foreground and a user
 * is stored. Push is set up only after the login-checked preference is set; until then data
 * collection auth is switched off.
 */
package com.solrolor.home.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.ProcessLifecycleOwner;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.zenmevan.device.DeviceManager;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.HttpRequest;
import com.hjq.toast.Toaster;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.evtenor.sdk.utils.RomUtils;
import com.evtenor.sdk.utils.SPUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.nortaza.home.http.model.RequestHandler;
import com.nortaza.home.http.server.WBWServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;
import com.solrolor.chart.ChartManager;
import com.solrolor.home.R;
import com.solrolor.home.aop.Log;
import com.solrolor.home.constant.AppStatusConstant;
import com.solrolor.home.manager.ActivityManager;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.other.DebugLoggerTree;
import com.solrolor.home.ui.view.MyClassicsHeader;
import com.solrolor.home.utils.AppLifecycleObserver;
import com.solrolor.home.utils.NetworkMonitor;
import com.solrolor.home.utils.RecognizerManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import timber.log.Timber;

public class SmartApplication extends Application {
    /** Cleared by SplashActivity when it starts. */
    public static boolean needConnect;
    /**
     * Starts as STATUS_FORCE_KILLED and is changed only through setAppStatus.
     */
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;
    /**
     * Tracks whether the network is up, so only the change from lost to available can reconnect;
     * repeated onNetworkAvailable callbacks without an onNetworkLost in between do nothing more.
     */
    private boolean isNetworkAvailableFlag = false;
    /**
     * Kept in a field so onTerminate can unregister the same monitor.
     */
    private NetworkMonitor networkMonitor;

    @Log("启动耗时")
    @Override
    public void onCreate() {
        // Order matters: initLog runs first so later steps can log through XLog, and initNetwork
        // runs last because its callbacks use EvtenorHomeClient and ChartManager, which are
        // initialized above.
        super.onCreate();

        //日志初始化
        initLog();
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",false);
        EvtenorHomeClient.initialize(this);
        ChartManager.init(this);
        RecognizerManager.init(this);

        initSdk(this);
        initPush();

        //设备sdk
        DeviceManager.initialize(this);
        //注册进程生命周期观察者
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        initNetwork();

    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.util.Log.e("SmartApplication","attachBaseContext");
    }

    private void initNetwork() {
        //初始化认为无网络
        EvtenorHomeClient.getInstance().setHasNetwork(false);
        networkMonitor = new NetworkMonitor(this, new NetworkMonitor.NetworkChangeListener() {
            @Override
            public void onNetworkAvailable() {
                XLog.i("====网络正常=========");

                // The network flag is set on every callback, but the reconnect below runs only on
                // the change from lost to available.
                EvtenorHomeClient.getInstance().setHasNetwork(true);
                if (!isNetworkAvailableFlag) {
                    isNetworkAvailableFlag = true;
                    // If the app is in the background, the flag is still set to true, so no
                    // reconnect happens from this path until an onNetworkLost resets the flag.
                    if (EvtenorHomeClient.getInstance().isForeground()) {
                        XLog.e("app在前台，并且有网络");
                        reconnectMqtt();
                    }
                }
            }

            @Override
            public void onNetworkLost() {
                XLog.e("====网络丢失=========");
                // Resetting the flag lets the next onNetworkAvailable callback reconnect.
                isNetworkAvailableFlag = false;
                EvtenorHomeClient.getInstance().setHasNetwork(false);
            }
        });
    }

    /**
     * Does nothing without stored credentials: an empty userName or a userId of 0 or below returns
     * at once. If the home client is already connected, nothing happens either. Otherwise
     * ChartManager reconnects first, but only if getUserConnected is true, and then the home
     * client connects with the stored name and id.
     */
    private void reconnectMqtt() {
        String userName = EvtenorHomeClient.getInstance().getUserName();
        long userId = EvtenorHomeClient.getInstance().getUserId();

        if (TextUtils.isEmpty(userName) || userId <= 0) {
            return;
        }

        if (!EvtenorHomeClient.getInstance().isConnected()) {
            if (ChartManager.getInstance().getUserConnected()){
                XLog.e("-----");
                ChartManager.getInstance().connect();
            }

            XLog.e("开始重连mqtt");

            EvtenorHomeClient.getInstance().connect(userName, userId);
        }
    }


    /**
     * Android calls onTerminate only in emulated process environments and never on production
     * devices, so the monitor is not unregistered this way on real hardware.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // 取消网络监听
        if (networkMonitor != null) {
            networkMonitor.unregister();
        }
    }

    /**
     * 极光推送初始化
     */
    private void initPush() {
        // 未确认时关闭采集授权，确认后才初始化推送
        if (!SPUtils.getInstance().getLoginChecked()){
            JCollectionAuth.setAuth(this,false);
        }else {
            JCollectionAuth.setAuth(this,true);
            JPushInterface.setDebugMode(AppConfig.isDebug());
            JPushInterface.init(this);

            // The custom channel is created only on the ROMs these RomUtils checks match;
            // elsewhere push uses its default channels.
            if (RomUtils.isOppo() || RomUtils.isOneplus() || RomUtils.isRealme()){
                setNotificationChannel();
            }
        }
    }

    /**
     * Uses a fixed channel id and the name "新消息". Changing the id creates a separate channel, and
     * any channel made earlier keeps its own settings.
     */
    public void setNotificationChannel() {

        setNotificationChannelAttributes("20241218","新消息");
    }

    /**
     * Builds a high-importance channel whose sound is the bundled raw doorbell resource, addressed
     * as an android.resource URI and played with alarm usage. Android lets the app change only the
     * name and description once a channel exists, so calling this again with the same id does not
     * change the sound.
     */
    private void setNotificationChannelAttributes(String id, String type) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(id, type, importance);
        Uri uri = Uri.parse("android.resource://" + this.getApplicationContext().getPackageName() + "/" + R.raw.doorbell);
        if (uri != null) {
            AudioAttributes att = (new AudioAttributes.Builder()).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build();
            notificationChannel.setSound(uri, att);
        }


        mNotificationManager.createNotificationChannel(notificationChannel);
    }

    private void initLog() {

        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MAX_VALUE)     // Specify log level, logs below this level won't be printed
                .tag("wbw")                                // Globally specify a tag for log
                .enableStackTrace(1)                     // Enable stack trace info with depth 1
                .build();
        XLog.init(config);
        XLog.e("Application  onCreate");
    }


    /**
     * MMKV is given this Application while the other calls use the parameter; onCreate passes
     * this, so both are the same object.
     */
    public void initSdk(Application application) {
        MMKV.initialize(this);
        // 吐司框架
        Toaster.init(application);
        // 设置调试模式
        Toaster.setDebugMode(AppConfig.isDebug());
        // The Timber tree is planted only in debug builds, so Timber output is dropped in release
        // builds.
        if (AppConfig.isDebug()) {
            Timber.plant(new DebugLoggerTree());
        }

        // Activity 生命周期监听
        ActivityManager.getInstance().init(application);
        // 初始化网络请求框架
        EasyConfig.with(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build())
                .setLogEnabled(true)
                .setServer(new WBWServer())
                .setHandler(new RequestHandler(application))
                .setInterceptor(new IRequestInterceptor() {
                    // In the client built above, readTimeout(0) turns off OkHttp's read timeout.
                    // Connects time out after 15 s and writes after 30 s.
                    @Override
                    public void interceptArguments(HttpRequest<?> httpRequest, HttpParams params, HttpHeaders headers) {
                        // 不添加额外的参数与请求头
                    }
                })
                .setRetryCount(5)
                .setRetryTime(60000)
                .into();
        // Json 解析容错回调，不做处理
        GsonFactory.setJsonCallback((typeToken, fieldName, jsonToken) -> {
        });

        //上拉加载，下拉刷新默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // 全局设置主题颜色
            layout.setPrimaryColorsId(R.color.common_accent_color, android.R.color.white);
            // Each refresh layout gets its primary colors set before its header is created.
            return new MyClassicsHeader(context);
        });
        // Every layout gets a new ClassicsFooter.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // 指定为经典Footer
            return new ClassicsFooter(context);
        });
        //全局公共配置
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) -> {
            // 刷新头部是否跟随内容偏移
            layout.setEnableHeaderTranslationContent(true)
                    // 刷新底部是否跟随内容偏移
                    .setEnableFooterTranslationContent(true);
            // 全局设置Footer为跟随布局
            layout.setEnableFooterFollowWhenNoMoreData(true);
            //   关闭本页面内容不足时加载更多
            layout.setEnableLoadMoreWhenContentNotFull(false);
            //全局设置禁用回弹效果
            layout.setEnableOverScrollDrag(false);

        });
    }
}
