// Stand-in for the camera SDK's com.zenmevan.basemodule.device.event.Events: the recordings on a camera's card, found
// by a search over a time span, and the days that hold any.
package com.zenmevan.basemodule.device.event;

import com.zenmevan.basemodule.device.base.MonitorCamera;

import java.util.List;

public interface Events {

    interface ResultCallback {
        /**
         * @param resultCode 0 records found, 1 none found, 2 the search failed
         */
        void onResult(MonitorCamera camera, int resultCode);
    }

    void bindCamera(MonitorCamera camera);

    SearchSession newSession();

    /**
     * The search still running, or null.
     */
    SearchSession getExistSession();

    /**
     * The records the last search found, or null before any search ended.
     */
    List<EventProperty> getAllRecords();

    boolean isRecordScheduleLoaded();

    void loadRecordSchedule(ResultCallback callback);

    /**
     * One record per day that holds any recording, or null until loaded.
     */
    List<EventProperty> getRecordSchedule();
}
