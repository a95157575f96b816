// Stand-in for the host platform's kinds of CDP records (actionType) and of the CDP's calculations (businessType).
package com.rentedex.cdp;

public final class CDPEnums {

    private CDPEnums() {
    }

    public enum actionType {
        /** A member opened a sent or done affair from a list (a reminder click). */
        processPressRecord(1),
        /** A calculation asked for by hand: its date (currDate) and business type. */
        cdpTest(2);

        private final int key;

        actionType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }

    public enum businessType {
        /** The reminder clicks per process, a day against the day before. */
        processPress("processPress", "Process reminders");

        private final String key;
        private final String name;

        businessType(String key, String name) {
            this.key = key;
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
