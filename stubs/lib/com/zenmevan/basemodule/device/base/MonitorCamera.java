// Stand-in for the camera SDK's com.zenmevan.basemodule.device.base.MonitorCamera: one channel of a device, with its
// talk, pan/tilt and recorded events.
package com.zenmevan.basemodule.device.base;

import android.content.Context;

import com.zenmevan.basemodule.device.common.CamProperty;
import com.zenmevan.basemodule.device.event.Events;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.basemodule.device.ptz.PTZ;
import com.zenmevan.basemodule.device.talk.TalkSession;
import com.zenmevan.live.JAPTZController;
import com.zenmevan.live.JATalk;

public abstract class MonitorCamera {

    protected Events mEvents;
    protected JATalk mTalk;
    protected PTZ mPTZ;
    private final CamProperty mProperty;

    /**
     * A camera of channel id that belongs to no device.
     */
    protected MonitorCamera(int id) {
        this(new CamProperty(null, id));
    }

    protected MonitorCamera(CamProperty property) {
        mProperty = property;
        mTalk = new JATalk();
        mTalk.bindCamera(this);
        mTalk.bindConnector(getConnector());
        mPTZ = new JAPTZController();
        mPTZ.bindCamera(this);
    }

    public abstract Events getEvents();

    public abstract PTZ getPTZ();

    public abstract TalkSession getTalkSession(Context context);

    public int getChannel() {
        return mProperty.getChannel();
    }

    /**
     * The device whose connection this camera uses.
     */
    public MonitorDevice getConnector() {
        return mProperty.getDevice();
    }

    public String getConnectKey() {
        return getConnector().getConnectKey();
    }

    public Options getOptions() {
        return getConnector().getOptions();
    }

    public void connect() {
        getConnector().connect(getChannel());
    }

    public boolean isConnected() {
        return getConnector().isConnected(getChannel());
    }

    public boolean isConnecting() {
        return getConnector().isConnecting(getChannel());
    }
}
