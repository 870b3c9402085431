/*
 * Bundles what a login returns: an access token plus three nested profiles typed Intercom,
 * Tilvision and User, each read and written through its own getter and setter. Every field is null
 * until a setter fills it.
 */
package com.nortaza.home.http.model;

import java.io.Serializable;

public class LoginResponse implements Serializable {

    private static final long serialVersionUID = -3415492875921928603L;
    private String accessToken;
    private Intercom intercom;
    private Tilvision tilvision;
    /**
     * The User profile is held under the name digihome, and its accessors repeat that name.
     */
    private User digihome;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Intercom getIntercom() {
        return intercom;
    }

    public void setIntercom(Intercom intercom) {
        this.intercom = intercom;
    }

    public Tilvision getTilvision() {
        return tilvision;
    }

    public void setTilvision(Tilvision tilvision) {
        this.tilvision = tilvision;
    }

    public User getDigihome() {
        return digihome;
    }

    public void setDigihome(User digihome) {
        this.digihome = digihome;
    }
}
