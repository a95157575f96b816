// Stand-in for the host report engine's total of a report design: its kind, its calculation and the columns it totals.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class SumDataCfg {

    private String sumType = "";
    private String calcType = "sum";
    private List<ColumnCfg> reportColumnList = new ArrayList<ColumnCfg>();

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }

    public String getCalcType() {
        return calcType;
    }

    public void setCalcType(String calcType) {
        this.calcType = calcType;
    }

    public List<ColumnCfg> getReportColumnList() {
        return reportColumnList;
    }

    public void setReportColumnList(List<ColumnCfg> reportColumnList) {
        this.reportColumnList = reportColumnList;
    }
}
