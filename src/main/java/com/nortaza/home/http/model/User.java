package com.nortaza.home.http.model;

import java.io.Serializable;

/**
 * The signed-in account: the "digihome" part of the login reply, stored as JSON after login.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 2470184016386263547L;

    private int userId;
    private String username;
    /**
     * The id this phone logged in with. The MQTT server is asked for it later to detect a login
     * from another phone.
     */
    private String devUuid;
    private String nickName;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public String getNickName() {
        return nickName;
    }
}
