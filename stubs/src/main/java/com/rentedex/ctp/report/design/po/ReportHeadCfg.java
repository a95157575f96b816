// Stand-in for the host report engine's head of a report design: the columns the rows are grouped by, and the one
// whose values become columns in a cross report.
package com.rentedex.ctp.report.design.po;

import java.util.ArrayList;
import java.util.List;

public class ReportHeadCfg {

    private List<ColumnCfg> headList = new ArrayList<ColumnCfg>();
    private int crossColumnCfgIndex = -1;

    /** Whether one head column's values become columns. */
    public boolean isAcrossReport() {
        return crossColumnCfgIndex >= 0 && crossColumnCfgIndex < headList.size();
    }

    public int getCrossColumnCfgIndex() {
        return crossColumnCfgIndex;
    }

    public void setCrossColumnCfgIndex(int crossColumnCfgIndex) {
        this.crossColumnCfgIndex = crossColumnCfgIndex;
    }

    /** The head columns other than the cross column. */
    public List<ColumnCfg> getNoCrossColumns() {
        List<ColumnCfg> list = new ArrayList<ColumnCfg>();
        for (int i = 0; i < headList.size(); i++) {
            if (i != crossColumnCfgIndex) {
                list.add(headList.get(i));
            }
        }
        return list;
    }

    /** The places of the head columns other than the cross column: among all head columns (old), or after it is taken out (new). */
    public List<Integer> getNoCrossColumnIndexs(boolean old) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < headList.size(); i++) {
            if (i != crossColumnCfgIndex) {
                list.add(old ? i : list.size());
            }
        }
        return list;
    }

    public List<ColumnCfg> getHeadList() {
        return headList;
    }

    public void setHeadList(List<ColumnCfg> headList) {
        this.headList = headList;
    }
}
