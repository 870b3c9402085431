// Stand-in for the Baidu ASR sample's com.baidu.aip.asrwakeup3.core.recog.IStatus (the sample's "core" module is
// source, never published): the recognition states a listener moves through.
package com.baidu.aip.asrwakeup3.core.recog;

public interface IStatus {
    int STATUS_NONE = 2;
    int STATUS_READY = 3;
    int STATUS_SPEAKING = 4;
    int STATUS_RECOGNITION = 5;
    int STATUS_FINISHED = 6;
}
