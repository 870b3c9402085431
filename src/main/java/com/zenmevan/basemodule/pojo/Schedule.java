/*
 * Describes a weekly time window: a start and an end time of day, each as hour, minute and second,
 * plus a set of enabled weekdays. Getters and setters pick the component with Calendar.HOUR,
 * MINUTE or SECOND. Setters silently ignore out-of-range values and other flags. isValid requires
 * at least one enabled day and a start strictly before the end.
 */
package com.zenmevan.basemodule.pojo;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * schedule
 */

public final class Schedule {

    private int startHour;
    private int endHour;
    private int startMinute;
    private int endMinute;
    private int startSecond;
    private int endSecond;

    private final Set<Integer> daysOfWeek = new HashSet<>();

    public final boolean isValid() {
        if (daysOfWeek.isEmpty())
            return false;
        // Converts to seconds since midnight. Example: 08:00:00 is 28800 and 18:30:00 is 66600, so
        // that window is valid; a window that crosses midnight is not.
        int startTime = startHour * 3600 + startMinute * 60 + startSecond;
        int endTime = endHour * 3600 + endMinute * 60 + endSecond;
        return startTime < endTime;
    }

    public void enableWeedDay(int day) {
        // Only 1 to 7 are stored, the range of Calendar's day-of-week values; the set ignores
        // repeats.
        if (day >= 1 && day <= 7)
            daysOfWeek.add(day);
    }

    public boolean isDayEnableOfWeek(int day) {
        return daysOfWeek.contains(day);
    }

    public int getStartTime(int flag) {
        if (flag == Calendar.HOUR) return startHour;
        if (flag == Calendar.MINUTE) return startMinute;
        if (flag == Calendar.SECOND) return startSecond;
        // -1 marks an unsupported flag.
        return -1;
    }

    public int getEndTime(int flag) {
        if (flag == Calendar.HOUR) return endHour;
        if (flag == Calendar.MINUTE) return endMinute;
        if (flag == Calendar.SECOND) return endSecond;
        return -1;
    }

    public void setStartTime(int flag, int start) {
        if (flag == Calendar.HOUR) {
            if (start >= 0 && start <= 23) {
                startHour = start;
            }
        } else if (flag == Calendar.MINUTE) {
            if (start >= 0 && start <= 59) {
                startMinute = start;
            }
        } else if (flag == Calendar.SECOND) {
            if (start >= 0 && start <= 59) {
                startSecond = start;
            }
        }
    }

    public void setEndTime(int flag, int end) {

        if (flag == Calendar.HOUR) {
            if (end >= 0 && end <= 23) {
                endHour = end;
            }
        } else if (flag == Calendar.MINUTE) {
            if (end >= 0 && end <= 59) {
                endMinute = end;
            }
        } else if (flag == Calendar.SECOND) {
            if (end >= 0 && end <= 59) {
                endSecond = end;
            }
        }
    }

}
