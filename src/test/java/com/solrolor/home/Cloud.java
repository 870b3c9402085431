package com.solrolor.home;

import java.io.IOException;
import java.net.ServerSocket;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;

/**
 * The cloud stand-in for a test JVM, started once on free ports of 127.0.0.1 (test runs may overlap), and the Host
 * setting pointing the app at it.
 */
public final class Cloud {
    private static CloudStandin cloud;

    private Cloud() {
    }

    /** Starts the stand-in if it is not running and stores the Host setting; call after the app has started. */
    public static synchronized CloudStandin start() throws IOException {
        if (cloud == null) {
            cloud = CloudStandin.start(freePort(), freePort(), freePort(), freePort());
        }
        SPUtils.getInstance().setHost(cloud.hostJson());
        return cloud;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
