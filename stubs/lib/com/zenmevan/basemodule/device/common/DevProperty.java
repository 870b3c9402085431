// Stand-in for the camera SDK's device property (what MonitorDevice.getProperty() gives): the id of a device and the
// password used to connect to it.
package com.zenmevan.basemodule.device.common;

public class DevProperty {

    private final String mUID;
    public String password;

    public DevProperty(String uid, String password) {
        mUID = uid;
        this.password = password;
    }

    public String getUID() {
        return mUID;
    }
}
