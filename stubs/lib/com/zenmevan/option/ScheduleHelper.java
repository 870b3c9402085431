// Stand-in for the camera SDK's com.zenmevan.option.ScheduleHelper: the preset push schedules. A schedule holds one
// value per day of the week, Sunday first; each value is a mask of the hours of that day, bit 0 for 00:00-01:00.
// Daytime is 08:00-20:00 and night is the rest of the day.
package com.zenmevan.option;

import java.util.ArrayList;
import java.util.List;

public class ScheduleHelper {

    private static final int ALL_DAY = 0xFFFFFF;
    private static final int DAY_ONLY = 0x0FFF00;
    private static final int NIGHT_ONLY = ALL_DAY & ~DAY_ONLY;

    private static List<Integer> week(int hours) {
        List<Integer> list = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            list.add(hours);
        }
        return list;
    }

    public static List<Integer> getWeekAllDayValue() {
        return week(ALL_DAY);
    }

    public static List<Integer> getWeekDayOnlyValue() {
        return week(DAY_ONLY);
    }

    public static List<Integer> getWeekNightOnlyValue() {
        return week(NIGHT_ONLY);
    }

    public static boolean isWeekAllDay(List<Integer> schedule) {
        return getWeekAllDayValue().equals(schedule);
    }

    public static boolean isWeekDayOnly(List<Integer> schedule) {
        return getWeekDayOnlyValue().equals(schedule);
    }

    public static boolean isWeekNightOnly(List<Integer> schedule) {
        return getWeekNightOnlyValue().equals(schedule);
    }
}
