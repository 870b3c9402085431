package com.solrolor.home.model.ota;

/**
 * One firmware file the server offers: for a device type and model, the newest version and the
 * lowest version that may upgrade to it.
 */
public class OtaQueryData {

    private String devType;
    /**
     * Model id; a device's version string carries it at characters 6 to 11.
     */
    private String model;
    private String modelName;
    private String version;
    private String lowestUpgradeVer;

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLowestUpgradeVer() {
        return lowestUpgradeVer;
    }

    public void setLowestUpgradeVer(String lowestUpgradeVer) {
        this.lowestUpgradeVer = lowestUpgradeVer;
    }
}
