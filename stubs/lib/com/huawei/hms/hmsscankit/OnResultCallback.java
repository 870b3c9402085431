// Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.OnResultCallback (Huawei's repository only): receives the
// codes the scanner decoded.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
