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
            int[] ports = freePorts(3);
            cloud = CloudStandin.start(ports[0], ports[1], ports[2]);
        }
        SPUtils.getInstance().setHost(cloud.hostJson());
        return cloud;
    }

    /** Free ports, all held open until each is picked, so that no two are the same. */
    private static int[] freePorts(int count) throws IOException {
        ServerSocket[] sockets = new ServerSocket[count];
        int[] ports = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                sockets[i] = new ServerSocket(0);
                ports[i] = sockets[i].getLocalPort();
            }
        } finally {
            for (ServerSocket socket : sockets) {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        return ports;
    }
}
