// Stand-in for the camera SDK's com.zenmevan.basemodule.listener.RecordCallback: progress of a local recording.
package com.zenmevan.basemodule.listener;

public interface RecordCallback {

    void onRecordStart();

    void onRecording(int durationInMillis, int channel);

    void onRecordStop(String filePath, boolean success);
}
