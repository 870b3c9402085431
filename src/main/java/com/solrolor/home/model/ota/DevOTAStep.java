/*
 * Serializable record of one over-the-air update step for a device: its MAC, current version, the
 * update file's version, free-text info and an integer step. Accessors store and return values
 * unchanged with no checks. The fixed serialVersionUID keeps serialized instances readable as long
 * as the field set stays the same.
 */
package com.solrolor.home.model.ota;

import java.io.Serializable;

public class DevOTAStep implements Serializable {
    private static final long serialVersionUID = 214015119650346923L;

    private String devMac;//设备MAC
    private String devVer;//当前设备版本
    private String fileVer;//升级文件版本
    private String info;
    private int step;//记录步骤

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public String getFileVer() {
        return fileVer;
    }

    public void setFileVer(String fileVer) {
        this.fileVer = fileVer;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
