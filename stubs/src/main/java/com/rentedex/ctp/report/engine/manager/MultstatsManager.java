// Stand-in for the host platform's report engine: runs of statistics reports; the engine that reads the sources is the host's, so a run has no rows.
package com.rentedex.ctp.report.engine.manager;

import com.rentedex.ctp.report.engine.bean.DisplayField;
import com.rentedex.ctp.report.engine.bean.MultStatsDesignBean;
import com.rentedex.ctp.report.engine.bean.OrderField;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultstatsManager {

    /** The rows of the ranking section: at most limit, of the chosen figures, in the chosen order. */
    public List<Map<String, Object>> findRankSectionData(MultStatsDesignBean bean, List<DisplayField> fields, List<OrderField> orders, int limit,
            List<Map<String, Object>> conditions) {
        return new ArrayList<Map<String, Object>>();
    }
}
