// Stand-in for the camera SDK's com.zenmevan.setup.step.APStep: camera setup over the camera's hotspot. start() links
// the phone to the hotspot (always possible here) and makes the task that sends the Wi-Fi given afterwards.
package com.zenmevan.setup.step;

import com.zenmevan.setup.task.controller.TaskController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class APStep {

    private static final List<TaskController.Callback> sCallbacks = new CopyOnWriteArrayList<>();
    private static boolean sDebug;
    private static TaskController sController;

    public static void addCallback(TaskController.Callback callback) {
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void removeCallback(TaskController.Callback callback) {
        sCallbacks.remove(callback);
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static boolean start() {
        sController = new TaskController(sCallbacks, sDebug);
        return true;
    }

    public static void setSetupWifiInfo(String ssid, String password) {
        if (sController != null) {
            sController.setWifiInfo(ssid, password);
        }
    }

    /**
     * The task made by start(), or null.
     */
    public static TaskController getProcessController() {
        return sController;
    }

    public static void stop() {
        if (sController != null) {
            sController.stop();
            sController = null;
        }
    }
}
