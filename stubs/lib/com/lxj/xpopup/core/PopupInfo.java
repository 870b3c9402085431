// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo: the options XPopup.Builder sets on a popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public boolean autoFocusEditText = true;
    public boolean isLightStatusBar = false;
    public Boolean autoOpenSoftInput = false;
}
