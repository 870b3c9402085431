// Stand-in for the camera SDK's com.zenmevan.basemodule.device.option.OptionResult: value types of the device options.
package com.zenmevan.basemodule.device.option;

public class OptionResult {

    public enum RecordMode {
        /** Records only while an event (motion) is detected. */
        RECORD_WITH_EVENT("event"),
        /** Records all the time. */
        RECORD_WITH_TIME("time");

        private final String mName;

        RecordMode(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * The mode with this name, or null for an unknown name.
         */
        public static RecordMode valueOfName(String name) {
            for (RecordMode mode : values()) {
                if (mode.mName.equals(name)) {
                    return mode;
                }
            }
            return null;
        }
    }
}
