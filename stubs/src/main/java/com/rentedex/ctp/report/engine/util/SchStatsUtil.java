// Stand-in for the host platform's report engine helpers: the design that a run of scheduled statistics was made from.
package com.rentedex.ctp.report.engine.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.report.engine.manager.DesignManager;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;

public final class SchStatsUtil {

    private SchStatsUtil() {
    }

    public static ReportDesign covertDesign(ScheduleStatsLog log) {
        return ((DesignManager) AppContext.getBean("designManager")).getReportDesign(log.getDesignId());
    }
}
