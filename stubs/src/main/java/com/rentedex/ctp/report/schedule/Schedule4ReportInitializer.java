// Stand-in for the host platform's report scheduler: at start it hands the reports' stored schedules to the app's
// filter and keeps the ones the filter returns. The host's schedule store is not here, so none are stored.
package com.rentedex.ctp.report.schedule;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.report.schedule.bo.Schedule4ReportBO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Schedule4ReportInitializer extends AbstractSystemInitializer {

    protected static final Log log = LogFactory.getLog(Schedule4ReportInitializer.class);

    /** The schedules this edition runs, from the stored ones. */
    public abstract List<Schedule4ReportBO> getFilterScheduleXML(List<Schedule4ReportBO> scheduleXMLList);

    @Override
    public void initialize() {
        getFilterScheduleXML(new ArrayList<Schedule4ReportBO>());
    }
}
