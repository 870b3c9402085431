/*
 * Request for the area list. The areaListVer field travels as a parameter, and the host follows
 * the server configured in EasyConfig.
 */
package com.nortaza.home.http.api;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

import timber.log.Timber;

public class AreaApi implements IRequestApi, IRequestServer, Serializable {
    private static final long serialVersionUID = -9174649039536054720L;

    @Override
    public String getApi() {
        return HostConstant.GET_AREA;
    }

    @Override
    public String getHost() {
        // Read at call time, so switching the global server redirects this request. The host is
        // logged at error level on every call.
        String host= EasyConfig.getInstance().getServer().getHost();
        Timber.e("host:%s", host);
        return host;
    }

    /**
     * Stays 0 unless setAreaListVer is called.
     */
    private int areaListVer;
    public AreaApi setAreaListVer(int areaListVer) {
        this.areaListVer = areaListVer;
        return this;
    }
}
