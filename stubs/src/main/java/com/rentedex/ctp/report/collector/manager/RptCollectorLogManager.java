// Stand-in for the host platform's records of report collection runs (RptCollectorLog, table rpt_collector_log).
package com.rentedex.ctp.report.collector.manager;

import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.report.collector.po.RptCollectorLog;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RptCollectorLogManager {

    public void save(RptCollectorLog log) {
        DBAgent.save(log);
    }

    /** The runs of these collectors and this kind for the year, and for the month where one is given. */
    @SuppressWarnings("unchecked")
    public List<RptCollectorLog> find(List<String> categorys, RptTypeEnum type, int year, Integer month) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categorys", categorys);
        params.put("type", type.name());
        params.put("year", year);
        String hql = "from RptCollectorLog where category in (:categorys) and rptType = :type and rptYear = :year";
        if (month != null) {
            hql += " and rptMonth = :month";
            params.put("month", month);
        }
        return DBAgent.find(hql + " order by runTime desc", params);
    }

    /** A page (firstResult, at most maxResults) of the runs of these collectors and this kind, the latest first. */
    @SuppressWarnings("unchecked")
    public List<RptCollectorLog> findByType(List<String> categorys, RptTypeEnum type, int firstResult, int maxResults) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categorys", categorys);
        params.put("type", type.name());
        FlipInfo page = new FlipInfo(firstResult / Math.max(maxResults, 1) + 1, maxResults);
        page.setNeedTotal(false);
        return DBAgent.find("from RptCollectorLog where category in (:categorys) and rptType = :type order by runTime desc", params, page);
    }

    /** Whether the collector has run for this year and month. */
    public Boolean checkExistLogByCategory(String category, Integer year, Integer month) throws com.rentedex.ctp.common.exceptions.BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("category", category);
        params.put("year", year);
        params.put("month", month);
        return DBAgent.exists("from RptCollectorLog where category = :category and rptYear = :year and rptMonth = :month", params);
    }

    /** Deletes the runs of these collectors for the year and month (and day, where one is given: above 0). */
    public void deleteLog(int year, int month, int day, List<String> categorys) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("categorys", categorys);
        params.put("year", year);
        params.put("month", month);
        String hql = "delete from RptCollectorLog where category in (:categorys) and rptYear = :year and rptMonth = :month";
        if (day > 0) {
            hql += " and rptDay = :day";
            params.put("day", day);
        }
        DBAgent.bulkUpdate(hql, params);
    }
}
