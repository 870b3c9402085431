// Stand-in for the camera SDK's com.zenmevan.basemodule.device.event.EventProperty: one recorded event (a span of
// recording on the camera's card), times in seconds.
package com.zenmevan.basemodule.device.event;

import java.util.List;

public interface EventProperty {

    String getLocalStartTime();

    String getLocalEndTime();

    int getStartTime();

    int getEndTime();

    int getType();

    int getDuration();

    List<Integer> getTimePoints();

    int getFinalStartTimePoint();

    int getIndex();

    List<EventProperty> splitSelf();

    boolean isHumanoidType();
}
