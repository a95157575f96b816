// Stand-in for the host platform's built-in (static) reports: each has the id of its report definition.
package com.rentedex.ctp.report.enums;

public enum StaticReportEnums {
    coll_cube(-5743543004838394880L), coll_360(-3284290218406418345L);

    private final long reportId;

    StaticReportEnums(long reportId) {
        this.reportId = reportId;
    }

    public Long getReportId() {
        return reportId;
    }

    /** The report definition's id as text. */
    public String getValue() {
        return String.valueOf(reportId);
    }
}
