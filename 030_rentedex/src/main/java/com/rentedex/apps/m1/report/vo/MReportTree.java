/*
 * Carries a list of report tree items together with a total count. Total is set separately and is
 * not derived from the list's size, so the two can differ.
 */
package com.rentedex.apps.m1.report.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MReportTree extends MBaseVO {
    private List<MReportTreeItem> reportTreeItems;
    private int                   total;

    public List<MReportTreeItem> getReportTreeItems() {
        return reportTreeItems;
    }

    public void setReportTreeItems(List<MReportTreeItem> reportTreeItems) {
        this.reportTreeItems = reportTreeItems;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
