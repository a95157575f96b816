// Stand-in for the host report engine's head of a report design: the columns the rows are grouped by.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class ReportHeadCfg {

    private List<ColumnCfg> headList = new ArrayList<ColumnCfg>();

    public List<ColumnCfg> getHeadList() {
        return headList;
    }

    public void setHeadList(List<ColumnCfg> headList) {
        this.headList = headList;
    }
}
