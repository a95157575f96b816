// Stand-in for the host platform's constants of the report centre (only those that the parts use).
package com.rentedex.ctp.report.category;

public final class ReportCategoryConstants {

    private ReportCategoryConstants() {
    }

    /** Where a report is shown. */
    public enum RecordPlatform {
        PC(1),
        Mobile(2);

        public final int key;

        RecordPlatform(int key) {
            this.key = key;
        }
    }

    /** The app a report record belongs to. */
    public enum RecordModule {
        RentedexReport(6);

        public final int key;

        RecordModule(int key) {
            this.key = key;
        }
    }

    /** Whether a report record is in use. */
    public enum RecordUseFlag {
        Enable(1);

        public final int key;

        RecordUseFlag(int key) {
            this.key = key;
        }
    }

    /** Where a report opens. */
    public enum Target {
        newWindow
    }
}
