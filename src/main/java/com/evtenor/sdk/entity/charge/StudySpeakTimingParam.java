/*
 * Serializable pair of a nested TimingParam and a uniqueId string. Both start null, and the
 * setters store the passed reference without checks or copying.
 */
package com.evtenor.sdk.entity.charge;

import java.io.Serializable;

public class StudySpeakTimingParam implements Serializable {
    private static final long serialVersionUID = 1092458777214252697L;
    private TimingParam timing;
    private String uniqueId;

    public TimingParam getTiming() {
        return timing;
    }

    public void setTiming(TimingParam timing) {
        this.timing = timing;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
