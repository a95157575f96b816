// Stand-in for the host platform's report engine: the key figures of report designs (table ReportIndex); the engine that computes them is the host's, so a figure's value is not known (null).
package com.rentedex.ctp.report.engine.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.bean.ReportIndexResult;
import com.rentedex.ctp.report.engine.bean.UserConditions;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import com.rentedex.ctp.util.DBAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportIndexManager {

    public ReportIndex getReportIndex(Long id) {
        return id == null ? null : DBAgent.get(ReportIndex.class, id);
    }

    public List<ReportIndex> findReportIndexByDesignId(Long designId) {
        List<Long> ids = new ArrayList<Long>();
        ids.add(designId);
        return findReportIndexByDesignId(ids);
    }

    @SuppressWarnings("unchecked")
    public List<ReportIndex> findReportIndexByDesignId(List<Long> designIds) {
        if (designIds == null || designIds.isEmpty()) {
            return new ArrayList<ReportIndex>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", designIds);
        return DBAgent.find("from ReportIndex where reportDesignId in (:ids) order by id", params);
    }

    public List<ReportIndexResult> findReportIndexResult(ReportDesign design, List<ReportIndex> indexes, UserConditions conditions) {
        return results(indexes);
    }

    public List<ReportIndexResult> findReportIndexResult(ScheduleStatsLog log, List<ReportIndex> indexes) {
        return results(indexes);
    }

    private static List<ReportIndexResult> results(List<ReportIndex> indexes) {
        List<ReportIndexResult> results = new ArrayList<ReportIndexResult>();
        for (ReportIndex index : indexes) {
            ReportIndexResult result = new ReportIndexResult();
            result.setIndexId(index.getId());
            result.setDesignId(index.getReportDesignId());
            result.setName(index.getTitle());
            results.add(result);
        }
        return results;
    }
}
