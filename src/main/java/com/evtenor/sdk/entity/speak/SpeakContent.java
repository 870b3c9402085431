package com.evtenor.sdk.entity.speak;

import java.io.Serializable;

/**
 * One entry of the voice command word pool: the command id and word, its type, and the class
 * (vcType) it is listed under.
 */
public class SpeakContent implements Serializable {

    private static final long serialVersionUID = 5830926157201848316L;

    private String cmdId;
    private String cmdWord;
    private String cmdType;
    private String vcType;

    public SpeakContent() {

    }

    public String getCmdId() {
        return cmdId;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    public String getCmdWord() {
        return cmdWord;
    }

    public void setCmdWord(String cmdWord) {
        this.cmdWord = cmdWord;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getVcType() {
        return vcType;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }
}
