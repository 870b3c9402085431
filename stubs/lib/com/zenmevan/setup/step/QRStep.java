// Stand-in for the camera SDK's com.zenmevan.setup.step.QRStep: camera setup by a QR code the camera scans from the
// phone. The stand-in has no camera that scans, so no setup task is ever made and the callbacks are never called.
package com.zenmevan.setup.step;

import com.zenmevan.setup.task.controller.TaskController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QRStep {

    private static final List<TaskController.Callback> sCallbacks = new CopyOnWriteArrayList<>();

    public static void addCallback(TaskController.Callback callback) {
        if (!sCallbacks.contains(callback)) {
            sCallbacks.add(callback);
        }
    }

    public static void removeCallback(TaskController.Callback callback) {
        sCallbacks.remove(callback);
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Always null: no task is made.
     */
    public static TaskController getProcessController() {
        return null;
    }

    public static void stop() {
    }
}
