/*
 * Request that sends a narrative and a language code as JSON to the AI scene path on the fixed AI
 * host. Setters return this for chaining.
 */
package com.nortaza.home.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.model.BodyType;
import com.nortaza.home.constant.HostConstant;

import java.io.Serializable;

public class AISceneApi implements IRequestApi, IRequestServer, Serializable {

    private static final long serialVersionUID = 1841926642293873936L;

    @Override
    public String getApi() {
        return HostConstant.AI_SCENE;
    }

    @Override
    public String getHost() {
        return HostConstant.AI_HOST;
    }

    private String narrative;
    public AISceneApi setNarrative(String narrative) {
        this.narrative = narrative;
        return this;
    }

    /**
     * Sent as en_US unless setLanguage replaces it, so callers need to set it only for other
     * locales.
     */
    private String language = "en_US";
    public AISceneApi setLanguage(String language) {
        this.language = language;
        return this;
    }

    @Override
    public BodyType getBodyType() {
        return BodyType.JSON;
    }
}
