// Stand-in for the camera SDK's com.zenmevan.basemodule.device.event.SearchSession: a search for records between two
// times in seconds.
package com.zenmevan.basemodule.device.event;

public interface SearchSession {

    SearchSession from(int startTime);

    SearchSession to(int endTime);

    SearchSession addListener(Events.ResultCallback listener);

    void commit();

    /**
     * Stops the search; its listener is not called.
     */
    void cancel();
}
