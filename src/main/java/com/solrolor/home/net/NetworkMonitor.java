/*
 * Watches internet-capable networks through ConnectivityManager and reports changes both as
 * NetworkEvent posts on the default EventBus and through a NetworkChangeListener. The constructor
 * registers a callback whose onAvailable and type-changing onCapabilitiesChanged report the
 * current type and start a ping loop, while onLost confirms a real loss after 800 ms. The ping
 * loop runs on the main handler, pings from a ThreadPoolManager worker and, when the type is WiFi
 * and the ping fails, tests the first cellular network and binds the process to it on success.
 * currentType, isAvailable and isChecking are shared by these paths; unregister stops the system
 * callback and every pending handler task.
 */
package com.solrolor.home.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.elvishew.xlog.XLog;
import com.evtenor.sdk.mqtt.ThreadPoolManager;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络监听管理类
 * 功能：
 * 1. 监听 WiFi / 移动网络状态变化
 * 2. 定时检测网络质量（Ping测试）
 * 3. 自动在 WiFi 信号差时切换到移动网络
 * 4. 通过 EventBus 和回调接口向 UI 反馈当前网络状态
 */
public class NetworkMonitor {

    private final ConnectivityManager cm;                      // 系统网络管理器
    private final ConnectivityManager.NetworkCallback networkCallback; // 网络状态回调
    private final NetworkChangeListener listener;              // 外部监听回调
    private final Handler handler = new Handler(Looper.getMainLooper()); // 主线程Handler（用于延时任务）
    /**
     * Last type string from getNetworkType; onCapabilitiesChanged compares against it so repeated
     * updates on the same type do not notify again.
     */
    private String currentType = "无";                         // 当前网络类型（WiFi / 移动网络）
    /**
     * Set in onAvailable and cleared only after a confirmed loss; the ping loop ends at its next
     * run once this is false.
     */
    private boolean isAvailable = false;                       // 网络是否可用
    /**
     * Keeps startPingCheck to one scheduled loop; reset only when the loop finds isAvailable
     * false.
     */
    private boolean isChecking = false;                        // 是否正在执行ping检测

    /**
     * 构造函数：注册网络监听器
     *
     * @param context 上下文对象（一般传入 Application）
     * @param listener 外部回调接口，用于通知网络变化
     */
    public NetworkMonitor(Context context, NetworkChangeListener listener) {
        this.listener = listener;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 监听具备互联网能力的网络（WiFi、移动网络、以太网等）
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // 定义网络变化回调
        networkCallback = new ConnectivityManager.NetworkCallback() {

            /**
             * 当网络可用时调用（如从无网变为有网）
             */
            @Override
            public void onAvailable(Network network) {
                // Reads the active network, not the network argument, so the reported type can
                // differ from the network just announced.
                String type = getNetworkType();
                currentType = type;
                isAvailable = true;
                XLog.d("currentType:" + type);
                // 发出通知（EventBus + 回调）
                postEvent(NetworkEvent.Status.AVAILABLE, type, "良好");
                if (listener != null) listener.onNetworkAvailable(type);

                // 启动网络质量检测
                startPingCheck();
            }

            /**
             * 当某个网络断开时调用
             */
            @Override
            public void onLost(Network network) {
                // 若仍有其他可用网络（如移动网络），不判断断网
                for (Network n : cm.getAllNetworks()) {
                    android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                    // Any remaining network with the internet capability, validated or not,
                    // cancels the loss report.
                    if (nc != null && nc.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        XLog.d("检测到还有其他网络（例如移动网），暂不认为断网");
                        return;
                    }
                }

                // 二次确认，避免网络瞬时切换导致误判
                handler.postDelayed(() -> {
                    // Rechecks the active network with the captured constructor context; recovery
                    // counts only for WiFi, cellular or Ethernet transports.
                    if (!isNetworkAvailable(context)) {
                        XLog.d("二次确认后，确实无网络");
                        // With isAvailable false, the running ping loop stops at its next tick.
                        isAvailable = false;
                        postEvent(NetworkEvent.Status.LOST, "无", "无");
                        if (listener != null) listener.onNetworkLost();
                    } else {
                        XLog.d(" 二次确认：网络恢复（切换成功）");
                    }
                }, 800);
            }

            /**
             * 网络能力发生变化（如信号强度、网络类型切换）
             */
            @Override
            public void onCapabilitiesChanged(Network network, android.net.NetworkCapabilities nc) {
                String type = getNetworkType();
                // Capability updates arrive often; only a change of type string notifies and
                // restarts checks, and startPingCheck does nothing if a loop is already running.
                if (!type.equals(currentType)) {
                    currentType = type;
                    XLog.d("currentType:" + currentType);
                    // 通知UI网络变化
                    postEvent(NetworkEvent.Status.AVAILABLE, type, "良好");
                    if (listener != null) listener.onNetworkAvailable(type);
                    // 启动质量检测
                    startPingCheck();
                }
            }
        };

        // 注册系统网络变化监听
        cm.registerNetworkCallback(request, networkCallback);
    }

    /**
     * 释放资源（解除监听）
     * 应在 Activity 或 Application 销毁时调用
     */
    public void unregister() {
        if (cm != null && networkCallback != null) {
            cm.unregisterNetworkCallback(networkCallback);
        }
        // A null token removes every pending task on this handler, including the 800 ms loss
        // confirmation and the ping loop's next run.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 检查当前是否有可用网络（WiFi / 移动 / 以太网）
     *
     * @param context 上下文
     * @return true 网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Checks only the active network's transports, not actual reachability; a network whose
        // only transport is another kind, such as Bluetooth, gives false.
        return nc != null && (nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                || nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)
                || nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET));
    }

    /**
     * 获取当前网络类型
     *
     * @return "WiFi" / "移动网络" / "以太网" / "无" / "未知"
     */
    private String getNetworkType() {
        android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nc == null) return "无";
        // WiFi is checked first, so a network with several transports reports WiFi; any unlisted
        // transport gives '未知'.
        if (nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) return "WiFi";
        if (nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) return "移动网络";
        if (nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)) return "以太网";
        return "未知";
    }

    /**
     * Ping 测试外部网络是否可达
     *
     * @return true 表示网络正常
     */
    private boolean pingTest() {
        Process p = null;
        try {
            // Sends one echo request with a 2-second deadline; exit code 0 means a reply came
            // back, and any exception or other exit code gives false.
            p = Runtime.getRuntime().exec("ping -c 1 -w 2 www.baidu.com");
            int exit = p.waitFor();
            return exit == 0;
        } catch (IOException | InterruptedException ignored) {
        } finally {
            // Releases the child process on every path, including after waitFor returns normally.
            if (p != null) p.destroy();
        }
        return false;
    }

    /**
     * 强制切换到移动网络
     * 用于WiFi信号差或无法访问外网时自动切换
     */
    private void forceSwitchToCellular() {
        XLog.d("强制切换到移动网");
        // Only the first network with a cellular transport is tested; the return below skips the
        // rest and the no-cellular report.
        for (Network n : cm.getAllNetworks()) {
            android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(n);
            if (nc != null && nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // 测试移动网络是否能连外网
                testNetworkConnectivity(n, success -> {
                    XLog.e("success:" + success);
                    if (success) {
                        // 绑定进程到移动网络
                        cm.bindProcessToNetwork(n);
                        postEvent(NetworkEvent.Status.AVAILABLE, "移动网络", "良好");
                        if (listener != null) listener.onNetworkAvailable("移动网络");
                        XLog.i(" 已切换到移动网络");
                    } else {
                        XLog.w("移动网络信号差或无外网");
                        postEvent(NetworkEvent.Status.WEAK, "移动网络", "较差");
                        // A failed cellular test reaches the listener as a loss, while the
                        // EventBus event is WEAK.
                        if (listener != null) listener.onNetworkLost();
                    }
                });
                return;
            }
        }
        XLog.w(" 没有检测到移动网络");
        postEvent(NetworkEvent.Status.LOST, "无网络", "未连接");
        if (listener != null) listener.onNetworkLost();
    }

    /**
     * 启动定时网络质量检测（每10秒检测一次）
     */
    private void startPingCheck() {
        if (isChecking) return;
        isChecking = true;

        // First run is 3 s after start, then every 10 s: started at t=0, pings run at 3 s, 13 s,
        // 23 s and so on while isAvailable stays true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked at each tick; when false the loop ends without rescheduling and
                // isChecking resets, so a later onAvailable can start a new loop.
                if (!isAvailable) {
                    isChecking = false;
                    return;
                }

                // 在子线程中执行ping测试
                ThreadPoolManager.getInstance().execute(() -> {
                    // The ping blocks up to its deadline, so it runs off the main thread, and the
                    // next tick is scheduled without waiting for it; the result is posted back so
                    // listener calls and currentType reads happen on the main thread.
                    boolean success = pingTest();
                    handler.post(() -> {
                        String quality = success ? "良好" : "较差";
                        if (listener != null) listener.onNetworkQualityChanged(quality, currentType);

                        if (success) {
                            postEvent(NetworkEvent.Status.GOOD, currentType, quality);
                        } else {
                            postEvent(NetworkEvent.Status.WEAK, currentType, quality);
                            // WiFi网络差时尝试切换到移动网络
                            if ("WiFi".equals(currentType)) {
                                forceSwitchToCellular();
                            }
                        }
                    });
                });

                // 10秒后继续下一轮检测
                handler.postDelayed(this, 10000);
            }
        }, 3000);
    }

    /**
     * 测试指定网络是否能访问外网（绑定执行 ping）
     *
     * @param network 需要测试的网络对象
     * @param callback 测试结果回调
     */
    private void testNetworkConnectivity(Network network, NetworkTestCallback callback) {
        ThreadPoolManager.getInstance().execute(() -> {
            boolean success = false;
            Process p = null;
            try {
                // Binds this process's network traffic to the tested network for the duration; the
                // finally block resets the binding to the default with null.
                cm.bindProcessToNetwork(network);
                p = Runtime.getRuntime().exec("/system/bin/ping -c 1 -W 2 www.baidu.com");
                // -W 2 limits the wait for the reply to 2 seconds; only exit code 0 counts as
                // success.
                success = (p.waitFor() == 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cm.bindProcessToNetwork(null);
                if (p != null) p.destroy();
            }
            // Invoked on the pool thread after cleanup, with false when any exception was thrown.
            if (callback != null) callback.onTestResult(success);
        });
    }

    /**
     * 通过 EventBus 发布网络状态事件
     *
     * @param status 网络状态（可用/丢失/较差/良好）
     * @param type 当前网络类型
     * @param quality 当前网络质量描述
     */
    private void postEvent(NetworkEvent.Status status, String type, String quality) {
        // Each call posts a new NetworkEvent; subscribers in the default thread mode receive it on
        // the calling thread.
        EventBus.getDefault().post(new NetworkEvent(status, type, quality));
    }

    /**
     * 网络测试结果回调接口
     */
    private interface NetworkTestCallback {
        void onTestResult(boolean success);
    }

    /**
     * 外部监听接口（供Activity或Application实现）
     */
    public interface NetworkChangeListener {
        void onNetworkAvailable(String type);                // 网络可用
        void onNetworkLost();                                // 网络丢失
        void onNetworkQualityChanged(String quality, String type); // 网络质量变化
    }
}
