/*
 * Serializable holder for two string values, devData and period, with plain getters and setters
 * and no checks, so both stay null until set.
 */
package com.evtenor.sdk.entity.charge;

import java.io.Serializable;

public class Charge implements Serializable {
    private String devData;
    private String period;

    public String getDevData() {
        return devData;
    }

    public void setDevData(String devData) {
        this.devData = devData;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
