// Stand-in for the camera SDK's com.zenmevan.setup.task.tag.TaskTag: the steps of a camera setup.
package com.zenmevan.setup.task.tag;

public enum TaskTag {
    /** The Wi-Fi name and password go to the camera. */
    SEND_WIFI_INFO,
    /** The camera joins the Wi-Fi and is looked for there. */
    SEARCH_DEVICE
}
