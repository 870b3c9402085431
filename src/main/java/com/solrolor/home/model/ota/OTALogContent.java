/*
 * Serializable log entry for one over-the-air update step: device MAC, current version, update
 * file version, free-text info, a recorded time and an integer step. Accessors store and return
 * values unchanged. The fixed serialVersionUID keeps serialized entries compatible while the
 * fields stay the same.
 */
package com.solrolor.home.model.ota;

import java.io.Serializable;

public class OTALogContent implements Serializable {
    private static final long serialVersionUID = -4936754407597034978L;

    private String devMac;//设备MAC
    private String devVer;//当前设备版本
    private String fileVer;//升级文件版本
    private String info;
    /**
     * Stays 0 until setRecordTime is called; nothing in this class fills it in automatically.
     */
    private long recordTime;//记录时间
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

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
