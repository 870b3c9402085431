/*
 * Process-wide holder for the current Gateway, created lazily through a nested holder class and
 * shared by its callers. Queries fall back to defaults when no gateway is held. The version and
 * user-type setters do nothing until setGateway has supplied one. Binding needs a non-empty MAC,
 * being online also needs status "01", and coordinator versions are turned from hex pairs into
 * dotted decimal.
 */
package com.evtenor.sdk.manager;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.evtenor.sdk.entity.device.Gateway;

/**
 * 网关管理类
 * */
public class GatewayManager {

    private Gateway gateway;

    /**
     * The JVM initializes this class only on the first getInstance call, so the single instance is
     * built once without explicit locking.
     */
    private static class SingletonHolder {
        private static final GatewayManager INSTANCE = new GatewayManager();
    }

    private GatewayManager() {

    }

    public static GatewayManager getInstance() {
        return GatewayManager.SingletonHolder.INSTANCE;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    /**
     * 是否已经绑定网关
     */
    public boolean hasBindGateway() {
        if (gateway == null || TextUtils.isEmpty(gateway.getGatewayMac())) {
            return false;
        }
        return true;
    }

    /**
     * 是否超级管理员权限
     */
    public boolean hasSuperAdminPermission() {
        // Only user type "1" qualifies. With no gateway this returns false, even though
        // getUserType falls back to "1".
        if (gateway != null && "1".equals(gateway.getUserType())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否管理员级别权限
     */
    public boolean hasAdminPermission() {
        // Types "1" and "3" both pass, so every super admin also counts as an admin.
        if (gateway != null && ("1".equals(gateway.getUserType()) || "3".equals(gateway.getUserType()))) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnline() {
        return hasBindGateway() && "01".equals(gateway.getGatewayStatus());
    }

    public String getGatewayMac() {
        if (hasBindGateway()) {
            return gateway.getGatewayMac();
        } else {
            return "";
        }
    }

    public void setGatewayVersion(String version) {
        if (gateway != null) {
            gateway.setGwProgramVer(version);
        }
    }

    public void setCoordinatorProgramVer(String version) {
        if (gateway != null) {
            gateway.setCoordinatorProgramVer(version);
        }
    }

    public void setUerType(String uerType) {
        if (gateway != null) {
            gateway.setUserType(uerType);
        }
    }

    public String getUserType() {
        if (gateway != null) {
            return gateway.getUserType();
        }
        return "1";
    }

    public String getGwProgramVer() {
        if (gateway != null) {
            return gateway.getGwProgramVer();
        }
        return "";
    }

    /**
     * Unlike getGwProgramVer, this returns null rather than an empty string when no gateway is
     * set, so callers must check for null.
     */
    public String getLatestGwProgramVer() {
        if (gateway != null) {
            return gateway.getLatestGwProgramVer();
        }
        return null;
    }

    /**
     * Logs the raw value, then converts it through getCoordinatorVersion, so a short or
     * unparseable value yields an empty string.
     */
    public String getCoordinatorProgramVer() {
        if (gateway != null) {
            String coordinatorProgramVer = gateway.getCoordinatorProgramVer();
            XLog.d("协调器的版本号为:" + coordinatorProgramVer);
            return getCoordinatorVersion(coordinatorProgramVer);
        } else {
            return "";
        }
    }

    public String getLatestCoordinatorProgramVer() {
        if (gateway != null) {
            String latestCoordinatorProgramVer = gateway.getLatestCoordinatorProgramVer();
            XLog.d("协调器的最新版本号为:" + latestCoordinatorProgramVer);
            return getCoordinatorVersion(latestCoordinatorProgramVer);
        }
        return null;
    }

    /**
     * Reads the first six characters as three two-digit hex values joined with dots and ignores
     * anything after them; for example, "0A1B2C" becomes "10.27.44". Null or shorter input returns
     * "". A non-hex pair throws NumberFormatException, which is caught and also yields "".
     */
    private String getCoordinatorVersion(String version) {

        try {
            if (version != null && version.length() >= 6) {

                return Integer.parseInt(version.substring(0, 2), 16) + "." +
                        Integer.parseInt(version.substring(2, 4), 16) + "." +
                        Integer.parseInt(version.substring(4, 6), 16);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getGatewayIp() {
        if (gateway != null) {
            return gateway.getGatewayIp();
        }
        return "";
    }

}
