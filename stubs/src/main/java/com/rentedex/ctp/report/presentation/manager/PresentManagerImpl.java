// Stand-in for the host report engine's presentation manager: the report's title and column heads as resource keys,
// replaced by their text where a resource holds one; it returns the data it gets otherwise unchanged.
package com.rentedex.ctp.report.presentation.manager;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataHead;

import java.util.List;

public class PresentManagerImpl implements PresentManager {

    @Override
    public void i18n(Report report) {
        if (report.getTitle() != null) {
            report.setTitle(ResourceUtil.getString(report.getTitle()));
        }
        if (report.getDataSet() != null && report.getDataSet().getDataHeadList() != null) {
            for (List<DataHead> heads : report.getDataSet().getDataHeadList()) {
                for (DataHead h : heads) {
                    if (h.getTitle() != null) {
                        h.setTitle(ResourceUtil.getString(h.getTitle()));
                    }
                }
            }
        }
    }
}
