// Stand-in for the host platform's report engine: an app whose reports the engine designs; the engine tells it of each change of its designs and key figures.
package com.rentedex.ctp.report.engine.api.interfaces;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.report.engine.api.bean.DataSourceType;
import com.rentedex.ctp.report.engine.po.ReportAuthInfo;
import com.rentedex.ctp.report.engine.po.ReportDesign;
import com.rentedex.ctp.report.engine.po.ReportIndex;
import com.rentedex.ctp.report.engine.po.ScheduleStatsLog;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractReportAppCategory {

    public abstract String getAppCategory();

    public abstract List<DataSourceType> getReportAppSourceType();

    public abstract List<String> getAppCategoryShowDataSource(DataSourceType sourceType);

    /** The engine tells the app of each change of its designs and key figures; an app that keeps nothing of them does nothing. */
    public void onCreateDesign(ReportDesign design, String auth) {
    }

    public void onDeleteDesign(ReportDesign design) {
    }

    public void onUpdateDesign(ReportDesign design, ReportDesign oldDesign) {
    }

    public void onUpdateReportCategory(ReportDesign design, ReportDesign oldDesign) {
    }

    public void onUpdateDesignAuth(ReportDesign design, List<ReportAuthInfo> authList, String auth, List<ReportAuthInfo> oldAuth) {
    }

    public void onCreateIndex(List<ReportIndex> list, ReportDesign design) {
    }

    public void onDeleteIndex(List<ReportIndex> deleteIndex, ReportDesign design) {
    }

    public void onUpdateIndex(ReportIndex reportIndex, ReportDesign design) {
    }

    public void onSchStatsSuccess(ReportDesign design, ScheduleStatsLog log) {
    }

    /** Whether the member may see the app's reports of this category; an app that does not say leaves the engine's grants alone. */
    public Boolean hasReportAuth(String appCategoryId, User user) {
        return Boolean.TRUE;
    }

    /** The app's properties that the designer pages read: its category. */
    public Map<String, Object> getAppProperties() {
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("appCategory", getAppCategory());
        return props;
    }
}
