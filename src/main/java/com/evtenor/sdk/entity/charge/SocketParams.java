/*
 * Serializable pair of a powerMemory string and a nested TimingParam, so serializing this object
 * also serializes the TimingParam it holds. The setters store whatever they are given, including
 * null.
 */
package com.evtenor.sdk.entity.charge;

import java.io.Serializable;

public class SocketParams implements Serializable {
    private static final long serialVersionUID = -3336693673453735395L;
   private String powerMemory;
   private TimingParam timing ;

    public String getPowerMemory() {
        return powerMemory;
    }

    public void setPowerMemory(String powerMemory) {
        this.powerMemory = powerMemory;
    }

    public TimingParam getTiming() {
        return timing;
    }

    public void setTiming(TimingParam timing) {
        this.timing = timing;
    }
}
