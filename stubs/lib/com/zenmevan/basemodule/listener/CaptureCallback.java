// Stand-in for the camera SDK's com.zenmevan.basemodule.listener.CaptureCallback: the result of a snapshot.
package com.zenmevan.basemodule.listener;

public interface CaptureCallback {

    /**
     * @param requestCode the code passed to the capture call
     */
    void onCapture(boolean success, int channel, int requestCode);
}
