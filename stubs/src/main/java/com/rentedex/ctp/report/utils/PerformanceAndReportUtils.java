// Stand-in for the host report engine's utility of the performance reports: the head row of a result table.
package com.rentedex.ctp.report.utils;

import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.design.po.ReportCfg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PerformanceAndReportUtils {

    /** One head row: the titles that are head or shown columns of the report, in the order given. */
    public static List<List<DataHead>> getDataHeadList(ReportCfg reportCfg, Collection titles) {
        List<DataHead> heads = new ArrayList<DataHead>();
        for (Object t : titles) {
            String title = String.valueOf(t);
            if (reportCfg.isReportHead(title) || reportCfg.isInShowDataTitle(title)) {
                DataHead h = new DataHead();
                h.setTitle(title);
                heads.add(h);
            }
        }
        List<List<DataHead>> list = new ArrayList<List<DataHead>>();
        list.add(heads);
        return list;
    }
}
