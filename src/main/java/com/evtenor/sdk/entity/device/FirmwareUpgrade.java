package com.evtenor.sdk.entity.device;

/**
 * Reply to queryLatestUpgrade: the latest version for devType, and while updateStatus is 0 the
 * upgrade is running with updateProcess as its percentage.
 */
public class FirmwareUpgrade {

    private String devType;
    private String version;
    private int updateStatus;
    private String updateProcess;

    public FirmwareUpgrade() {

    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getUpdateProcess() {
        return updateProcess;
    }

    public void setUpdateProcess(String updateProcess) {
        this.updateProcess = updateProcess;
    }
}
