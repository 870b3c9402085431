/*
 * Builds a MonitorCamera whose events handler is created lazily by reflection, and hands out the
 * talk sessions and PTZ control held by the base class.
 */
package com.zenmevan.device;

import android.content.Context;

import com.zenmevan.basemodule.device.base.MonitorCamera;
import com.zenmevan.basemodule.device.common.CamProperty;
import com.zenmevan.basemodule.device.event.Events;
import com.zenmevan.basemodule.device.ptz.PTZ;
import com.zenmevan.basemodule.device.talk.TalkSession;

public class JACamera extends MonitorCamera {

    protected JACamera(int id) {
        super(id);
    }

    protected JACamera(CamProperty property) {
        super(property);
    }

    @Override
    public Events getEvents() {
        // Creation is attempted only while the field is null, so after a failure the next call
        // tries again.
        if (mEvents == null) {
            // The events implementation is loaded by reflection; it stays null if it cannot be created
            try {
                Class<?> clazz = Class.forName("com.zenmevan.event.JAEvent");
                mEvents = (Events) clazz.newInstance();
                // The new instance is bound to this camera before it is returned.
                mEvents.bindCamera(this);
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            }
        }
        return mEvents;
    }

    @Override
    public TalkSession getTalkSession(Context c) {
        // The session comes from the base class's mTalk object for the given context.
        return mTalk.getSession(c);
    }

    @Override
    public PTZ getPTZ() {
        return mPTZ;
    }
}
