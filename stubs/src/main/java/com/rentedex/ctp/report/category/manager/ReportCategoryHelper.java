// Stand-in for the host platform's helpers of the report centre.
package com.rentedex.ctp.report.category.manager;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.category.po.ReportCategory;

public final class ReportCategoryHelper {

    private ReportCategoryHelper() {
    }

    /** The name the category is shown by; no category: "". */
    public static String showReportCategoryName(ReportCategory category) {
        return category == null ? "" : ResourceUtil.getString(category.getName());
    }
}
