/*
 * Reports network loss and recovery to a listener. Creating the object registers a
 * ConnectivityManager callback at once, and it stays registered until unregister is called.
 * Recovery is reported straight from the callback. A loss is first checked again with
 * isNetworkAvailable 800 ms later on the main thread, and only then passed to the listener.
 */
package com.solrolor.home.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.elvishew.xlog.XLog;

public class NetworkMonitor {

    private final Context context;
    private final NetworkChangeListener listener;
    private final ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Runs the delayed loss check on the main thread, and unregister clears its pending tasks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()); // 主线程 Handler


    public interface NetworkChangeListener {
        void onNetworkLost();      // 网络断开
        void onNetworkAvailable(); // 网络恢复
    }

    public NetworkMonitor(Context context, NetworkChangeListener listener) {
        this.context = context;
        this.listener = listener;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        registerNetworkCallback();
    }

    private void registerNetworkCallback() {
        // With several transports added, a network that has any one of them matches, as long as it
        // also has internet capability.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build();

        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                if (listener != null) {
                    // This runs on the connectivity callback thread rather than the main thread,
                    // and it can fire once for each matching network.
                    listener.onNetworkAvailable();
                }
            }
            // 网络切换过程中可能会出现onLost误报，延迟后二次确认
            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // If connectivity comes back within the delay, the loss is only logged and the
                // listener is not told.
                handler.postDelayed(() -> {
                    if (!isNetworkAvailable(context)) {
                        XLog.d( "二次确认后，确实无网络");
                        if (listener != null) listener.onNetworkLost();
                    } else {
                        XLog.d( " 二次确认：网络恢复（切换成功）");
                    }
                }, 800L); // 延迟 800ms 再检查一次网络状态-避免网络频繁切换时误报
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
            }
        };

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    public void unregister() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            // Dropping the queued tasks keeps a pending loss check from reaching the listener
            // after unregistering.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        // Checks only the transport of the active network, not whether it has internet access.
        // When there is no active network the capabilities are null and the result is false.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && (
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        );
    }
}
