package com.evtenor.sdk.http;

/**
 * The server setting kept as JSON under "host" in SPUtils: flag picks the HTTP server class,
 * host and homeHost are the HTTP addresses, and mqtt, name and password are the broker URI and
 * its credentials.
 */
public class Host {

    private int flag;
    private String host;
    private String homeHost;
    private String mqtt;
    private String name;
    private String password;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHomeHost() {
        return homeHost;
    }

    public void setHomeHost(String homeHost) {
        this.homeHost = homeHost;
    }

    public String getMqtt() {
        return mqtt;
    }

    public void setMqtt(String mqtt) {
        this.mqtt = mqtt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
