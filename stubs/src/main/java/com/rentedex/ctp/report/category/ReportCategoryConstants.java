// Stand-in for the host platform's constants of the report centre (only those that the parts use).
package com.rentedex.ctp.report.category;

public final class ReportCategoryConstants {

    private ReportCategoryConstants() {
    }

    /** Where a report is shown. */
    public enum RecordPlatform {
        PC(1, "report.platform.pc"),
        Mobile(2, "report.platform.mobile"),
        /** Both. */
        MPC(3, "report.platform.all");

        public final int key;
        private final String text;

        RecordPlatform(int key, String text) {
            this.key = key;
            this.text = text;
        }

        public int getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        public static RecordPlatform getEnumByKey(Integer key) {
            for (RecordPlatform platform : values()) {
                if (key != null && platform.key == key) {
                    return platform;
                }
            }
            return null;
        }
    }

    /** The app a report record belongs to (the portal's section picker reads 1 as CAP3, 2 and 4 as the report engine's
     *  designs, 3 as the report server's templates; an app's own binding, such as 6, takes another key). */
    public enum RecordModule {
        CAP3Report(1, "report.module.cap3"),
        CAP4Report(2, "report.module.cap4"),
        RentedexReport(3, "report.module.rentedexreport"),
        GlobalReport(4, "report.module.global"),
        ReportSpace(5, "report.module.space"),
        FileReport(7, "report.module.file");

        public final int key;
        private final String text;

        RecordModule(int key, String text) {
            this.key = key;
            this.text = text;
        }

        public int getKey() {
            return key;
        }

        public String getText() {
            return text;
        }

        public static RecordModule getEnumByKey(Integer key) {
            for (RecordModule module : values()) {
                if (key != null && module.key == key) {
                    return module;
                }
            }
            return null;
        }
    }

    /** Whether a report record is in use. */
    public enum RecordUseFlag {
        Disable(0, "report.useflag.disable"),
        Enable(1, "report.useflag.enable");

        public final int key;
        private final String text;

        RecordUseFlag(int key, String text) {
            this.key = key;
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public static RecordUseFlag getEnumByKey(Integer key) {
            for (RecordUseFlag flag : values()) {
                if (key != null && flag.key == key) {
                    return flag;
                }
            }
            return null;
        }
    }

    /** Where a report opens. */
    public enum Target {
        newWindow, Defualt
    }
}
