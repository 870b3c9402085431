// Stand-in for the camera SDK's com.zenmevan.basemodule.player.listener.OnPlayErrorListener.
package com.zenmevan.basemodule.player.listener;

import com.zenmevan.basemodule.device.base.MonitorDevice;

public interface OnPlayErrorListener {

    void onPlayError(MonitorDevice device, int errorCode, int channel);
}
