/*
 * Serializable voice command record with an int id and string fields for the command id, type,
 * word, content and device.
 */
package com.evtenor.sdk.entity.speak;

import java.io.Serializable;

/**
 * A user-made voice command. cmdType "01" controls devId with the status in cmdContent; "03"
 * runs the scene whose id is in cmdContent.
 */
public class VoiceCommand implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored serialized instances readable after compatible changes
     * to the class. Changing the value makes older serialized forms fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2714955210638450117L;

    private int vcId;
    private String cmdId;
    private String cmdType;
    private String cmdWord;
    /**
     * A plain string for both command types, so a scene id held here has to be parsed by whoever
     * reads it.
     */
    private String cmdContent;
    private String devId;

    public VoiceCommand() {

    }

    public int getVcId() {
        return vcId;
    }

    public void setVcId(int vcId) {
        this.vcId = vcId;
    }

    public String getCmdId() {
        return cmdId;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmdWord() {
        return cmdWord;
    }

    public void setCmdWord(String cmdWord) {
        this.cmdWord = cmdWord;
    }

    public String getCmdContent() {
        return cmdContent;
    }

    public void setCmdContent(String cmdContent) {
        this.cmdContent = cmdContent;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }
}
