// Stand-in for the host platform's report engine: the design of a statistics report of several groups.
package com.rentedex.ctp.report.engine.bean;

import com.rentedex.ctp.report.engine.po.ReportDesign;

public class MultStatsDesignBean extends AbstractStatsDesignBean {

    public MultStatsDesignBean(ReportDesign design) {
        init(design);
    }
}
