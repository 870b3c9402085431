// Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.WriterException (Huawei's repository only): a code could not
// be drawn from the given content and parameters.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {

    public WriterException(String message) {
        super(message);
    }
}
