// Stand-in for the camera SDK's com.zenmevan.basemodule.device.talk.TalkSessionCallback: result of a talk call, 0 on
// success.
package com.zenmevan.basemodule.device.talk;

import com.zenmevan.basemodule.device.base.MonitorCamera;

public interface TalkSessionCallback {

    void onResult(MonitorCamera camera, int result);
}
