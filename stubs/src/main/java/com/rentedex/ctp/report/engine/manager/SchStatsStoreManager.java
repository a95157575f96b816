// Stand-in for the host platform's report engine: the stored rows of the runs of scheduled statistics; none ran here.
package com.rentedex.ctp.report.engine.manager;

import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SchStatsStoreManager {

    public List<Map<String, Object>> getStatsData(ScheduleStatsLog log) {
        return new ArrayList<Map<String, Object>>();
    }
}
