// Stand-in for the host platform's report engine: the design of a statistics report.
package com.rentedex.ctp.report.engine.bean;

import com.rentedex.ctp.report.engine.po.ReportDesign;

public class StatsDesignBean extends AbstractStatsDesignBean {

    public StatsDesignBean(ReportDesign design) {
        init(design);
    }
}
