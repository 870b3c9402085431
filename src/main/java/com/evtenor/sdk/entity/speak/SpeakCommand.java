/*
 * Serializable command holding a command type, a voice-or-AC type and a list of SpeakContent
 * entries. The setter stores the list reference and the getter returns it directly, with no copy
 * or null check.
 */
package com.evtenor.sdk.entity.speak;

import java.io.Serializable;
import java.util.List;

public class SpeakCommand implements Serializable {

    private static final long serialVersionUID = 3561189634658802163L;

    private String commandType;

    private String voiceOrAcType;

    /**
     * For the whole object to serialize, this list and its items must also be serializable.
     */
    private List<SpeakContent> commandList;

    public String getCommandType() {
        return commandType;
    }

    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public String getVoiceOrAcType() {
        return voiceOrAcType;
    }

    public void setVoiceOrAcType(String voiceOrAcType) {
        this.voiceOrAcType = voiceOrAcType;
    }

    public List<SpeakContent> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<SpeakContent> commandList) {
        this.commandList = commandList;
    }
    
}
