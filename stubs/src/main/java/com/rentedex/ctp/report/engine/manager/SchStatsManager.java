// Stand-in for the host platform's report engine: the scheduled statistics of reports; the host's schedule does not run here, so no design has a run.
package com.rentedex.ctp.report.engine.manager;

import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;

public class SchStatsManager {

    /** The last run of the design's scheduled statistics; null: none ran. */
    public ScheduleStatsLog getLastDesign(Long designId) {
        return null;
    }
}
