// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.OptionSessionCallback: the end of an option
// session.
package com.zenmevan.basemodule.device.option;

public interface OptionSessionCallback {

    void onSessionFinished(boolean success);
}
