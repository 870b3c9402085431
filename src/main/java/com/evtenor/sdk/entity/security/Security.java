package com.evtenor.sdk.entity.security;

import java.io.Serializable;
import java.util.List;

/**
 * One security mode of a house. securityType "01", "02" and "03" are the built-in modes, shown
 * under fixed names; other modes show securityName. securityStatus "1" means the mode is on, and
 * countdown is the delay in seconds before it arms.
 */
public class Security implements Serializable {

    private static final long serialVersionUID = -4326478910293651470L;

    private int securityId;
    private String securityName;
    private String securityType;
    private int countdown;
    private String securityStatus;
    private List<DevSecurity> securityDevList;

    public Security() {

    }

    public Security(int securityId) {
        this.securityId = securityId;
    }

    public int getSecurityId() {
        return securityId;
    }

    public void setSecurityId(int securityId) {
        this.securityId = securityId;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getSecurityStatus() {
        return securityStatus;
    }

    public void setSecurityStatus(String securityStatus) {
        this.securityStatus = securityStatus;
    }

    public List<DevSecurity> getSecurityDevList() {
        return securityDevList;
    }

    public void setSecurityDevList(List<DevSecurity> securityDevList) {
        this.securityDevList = securityDevList;
    }
}
