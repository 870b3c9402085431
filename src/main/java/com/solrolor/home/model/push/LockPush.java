package com.solrolor.home.model.push;

/**
 * The user's answer to a door lock's remote-unlock request, posted on the EventBus from the push
 * screen to MainActivity, which sends it on.
 */
public class LockPush {

    private final int houseId;
    private final String devId;
    /**
     * true to open the door, false to reject the request.
     */
    private final boolean agree;

    public LockPush(int houseId, String devId, boolean agree) {
        this.houseId = houseId;
        this.devId = devId;
        this.agree = agree;
    }

    public String getDevId() {
        return devId;
    }

    public boolean isAgree() {
        return agree;
    }

    @Override
    public String toString() {
        return "LockPush{" +
                "houseId=" + houseId +
                ", devId='" + devId + '\'' +
                ", agree=" + agree +
                '}';
    }
}
