// Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.OnLightVisibleCallBack (Huawei's repository only): told when
// the scene gets dark enough to offer the torch.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
