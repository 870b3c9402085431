package com.solrolor.home;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;

/** The cloud stand-in for a test JVM, started once on its default ports, and the Host setting pointing at it. */
public final class Cloud {
    private static CloudStandin cloud;

    private Cloud() {
    }

    /** Starts the stand-in if it is not running and stores the Host setting; call after the app has started. */
    public static synchronized CloudStandin start() throws java.io.IOException {
        if (cloud == null) {
            cloud = CloudStandin.start();
        }
        SPUtils.getInstance().setHost(cloud.hostJson());
        return cloud;
    }
}
