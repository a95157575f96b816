/*
 * Portal section that shows one of three performance reports (online analysis, online trend or
 * storage space), chosen by the numeric singleBoardId preference. projection parses the url_value
 * preference through getProperties, builds query parameters and asks PerformancereportManager for
 * a Result. It flattens the Result with convertResult and places it in a table template when
 * showContent is "1", or in a chart template otherwise. The same parameters are stored in
 * V3xShareMap under a fresh id, which the "more" link passes on. getResolveFunction makes the same
 * report and showContent choice and returns the matching template's resolveFunction.
 */
package com.rentedex.apps.performancereport.section;

import com.google.common.collect.Maps;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.apps.performancereport.manager.PerformancereportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.OnlineAnalysisReportChartTemplete;
import com.rentedex.ctp.portal.section.templete.OnlineAnalysisReportTableTemplete;
import com.rentedex.ctp.portal.section.templete.OnlineTrendReportChartTemplete;
import com.rentedex.ctp.portal.section.templete.OnlineTrendReportTableTemplete;
import com.rentedex.ctp.portal.section.templete.StorageReportChartTemplete;
import com.rentedex.ctp.portal.section.templete.StorageReportTableTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.UUIDLong;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/**
 * <p>
 * Title:效能分析报表栏框
 * </p>
 */
public class PerformanceSection extends BaseSectionImpl {
    private final Log LOG = CtpLogFactory.getLog(this.getClass());
    private PerformancereportManager performancereportManager;
    /**
     * This is set through its setter and used only in isAllowUserUsed, for the trend and storage
     * reports.
     */
    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

    public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    public void setPerformancereportManager(PerformancereportManager performancereportManager) {
        this.performancereportManager = performancereportManager;
    }

    @Override
    public String getId() {
        return "performanceSection";
    }

    @Override
    public boolean isRegistrer() {
        return false;
    }

    public String getBaseName(Map<String, String> preference) {
        // Without a board id there is no name, and a non-numeric id makes Long.parseLong throw
        // NumberFormatException.
        String singleBoardId = getSingleBordId(preference);
        if (singleBoardId == null)
            return null;

        Long reportId = Long.parseLong(singleBoardId);
        if (PerformancereportConstants.onlineAnalysisReport.equals(reportId))
            return ResourceUtil.getString("performanceReport.onlineAnalysis");
        else if (PerformancereportConstants.onlineTrendReport.equals(reportId))
            return ResourceUtil.getString("performanceReport.onlineTrend");
        else if (PerformancereportConstants.storageReportReport.equals(reportId))
            return ResourceUtil.getString("performanceReport.storageReport");

        // Any other id gets an empty name rather than null.
        return "";
    }

    private String getSingleBordId(Map<String, String> preference) {
        return preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
    }

    public String getName(Map<String, String> preference) {
        // A non-blank columnsName preference overrides the report's resource-bundle name.
        String name = preference.get("columnsName");
        if (StringUtils.isBlank(name))
            name = getBaseName(preference);

        return name;
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public boolean isAllowUsed() {
        // Section-level gate, requiring the F08_systemreport resource code or administrator
        // rights; isAllowUserUsed then decides per report.
        return AppContext.hasResourceCode("F08_systemreport") || AppContext.isAdministrator();
    }

    public boolean isAllowUserUsed(String singleBoardId) {
        // A non-numeric id throws NumberFormatException here, before any check runs.
        Long reportId = Long.parseLong(singleBoardId);
        // Ids outside the three reports are refused before any permission lookup.
        boolean valid = PerformancereportConstants.onlineAnalysisReport.equals(reportId)
                || PerformancereportConstants.onlineTrendReport.equals(reportId)
                || PerformancereportConstants.storageReportReport.equals(reportId);

        if (!valid)
            return false;

        // 管理员有权限
        if (AppContext.isAdministrator())
            return true;

        boolean checkReport = false;
        try {
            // Online analysis is not checked. The trend and storage reports go through checkReport
            // with the current account and user, and storage also needs the doc plugin. If
            // checkReport throws BusinessException, the flag stays false and the report is
            // refused.
            if (PerformancereportConstants.onlineAnalysisReport.equals(reportId))
                checkReport = true;// 暂不校验
            else {
                checkReport = reportAuth4PerformanceApi.checkReport(reportId, AppContext.currentAccountId(),AppContext.currentUserId());
                if (checkReport && PerformancereportConstants.storageReportReport.equals(reportId)) {
                    checkReport = AppContext.hasPlugin("doc");
                }
            }
        } catch (BusinessException e) {
            LOG.error("", e);
        }
        return checkReport;
    }

    public BaseSectionTemplete projection(Map<String, String> preference) {
        // projection requires singleBoardId, because Long.parseLong(null) throws
        // NumberFormatException.
        Long reportId = Long.parseLong(getSingleBordId(preference));
        Map<String, String> properties = getProperties(preference);
        // A missing showContent defaults to "2", so only "1" selects a table and every other value
        // selects a chart.
        String showContent = MapUtils.getString(preference, "showContent", "2");

        // This stays null when the id matches no report or the manager throws BusinessException,
        // and null is then returned.
        BaseSectionTemplete o = null;

        // 在线分析
        if (PerformancereportConstants.onlineAnalysisReport.equals(reportId)) {
            Map<String, Object> params = Maps.newHashMap();
            String managerRangeIds = properties.get("managerRangeIds");

            if (StringUtils.isNotBlank(managerRangeIds)) {
                // The member id is the part after the first pipe, so "a|123" gives 123, and
                // managerRange supplies the matching display name.
                Long memberId = Long.parseLong(managerRangeIds.split("\\|")[1]);
                params.put("memberId", memberId);
                params.put("memberName", properties.get("managerRange"));
            } else {
                // With no range chosen, the current user is the member queried.
                params.put("memberId", AppContext.currentUserId());
                params.put("memberName", AppContext.currentUserName());
            }

            // time defaults to 1, and only the value 4 also passes start_time and end_time to the
            // query.
            int time = MapUtils.getIntValue(properties, "time", 1);
            if (time == 4) {
                String startDate = properties.get("start_time");
                String endDate = properties.get("end_time");
                params.put("startDate", startDate);
                params.put("endDate", endDate);
            }

            params.put("time", time);

            try {
                // The query receives memberId, memberName, time and, for time 4, startDate and
                // endDate; showContent is added only after the call.
                Result result = performancereportManager.getOnlineAnalysisReport(params);

                if ("1".equals(showContent)) {
                    OnlineAnalysisReportTableTemplete otTemplate = new OnlineAnalysisReportTableTemplete();
                    otTemplate.setResult(convertResult(result));
                    o = otTemplate;
                } else {
                    OnlineAnalysisReportChartTemplete otTemplate = new OnlineAnalysisReportChartTemplete();
                    otTemplate.setResult(convertResult(result));
                    o = otTemplate;
                }

                // The link carries only paramId, so the full query parameters, with showContent
                // added, are kept in V3xShareMap under that key.
                Long paramId = UUIDLong.longUUID();
                params.put("showContent", showContent);
                V3xShareMap.put(paramId, params);
                o.addBottomButton(ResourceUtil.getString("common.more.label"),
                        "javascript:_openDataLink({'url': '/performanceReport/performanceQuery.do?method=onlineAnalysisReport&paramId=" + paramId + "', 'openType':'2'})");

            } catch (BusinessException e) {
                LOG.error("", e);
            }
        }

        // 在线趋势
        else if (PerformancereportConstants.onlineTrendReport.equals(reportId)) {
            Map<String, Object> params = Maps.newHashMap();
            // Only the presence of the radio12 key counts, not its value. Type 1 also passes
            // start_time, which is null when that property is absent.
            boolean radio12 = properties.containsKey("radio12");
            int type = radio12 ? 1 : 0;
            if(type == 1){
                String startTime = properties.get("start_time");
                params.put("startTime", startTime);
            }
            params.put("type", type);

            try {
                Result result = performancereportManager.getOnlineTrendReport(params);

                if ("1".equals(showContent)) {
                    OnlineTrendReportTableTemplete stTemplete = new OnlineTrendReportTableTemplete();
                    stTemplete.setResult(convertResult(result));
                    o = stTemplete;
                } else {
                    OnlineTrendReportChartTemplete scTemplete = new OnlineTrendReportChartTemplete();
                    scTemplete.setResult(convertResult(result));
                    o = scTemplete;
                }

                // Same hand-off as the online-analysis branch: a fresh key in V3xShareMap,
                // referenced by the link's paramId.
                Long paramId = UUIDLong.longUUID();
                params.put("showContent", showContent);
                V3xShareMap.put(paramId, params);
                o.addBottomButton(ResourceUtil.getString("common.more.label"),
                        "javascript:_openDataLink({'url': '/performanceReport/performanceQuery.do?method=onlineTrendReport&paramId=" + paramId + "', 'openType':'2'})");
            } catch (BusinessException e) {
                LOG.error("", e);
            }
        }

        // 存储空间
        else if (PerformancereportConstants.storageReportReport.equals(reportId)) {
            // With no properties or no managerRangeIds, the template gets no result and the link carries no paramId.
            if (MapUtils.isEmpty(properties) || properties.get("managerRangeIds") == null) {
                if ("1".equals(showContent)) {
                    StorageReportTableTemplete stTemplete = new StorageReportTableTemplete();
                    o = stTemplete;
                } else {
                    StorageReportChartTemplete scTemplete = new StorageReportChartTemplete();
                    o = scTemplete;
                }
                o.addBottomButton(ResourceUtil.getString("common.more.label"), "javascript:_openDataLink({'url': '/performanceReport/performanceQuery.do?method=storageReport', 'openType':'2'})");
            } else {
                String managerRangeIds = properties.get("managerRangeIds");
                // Ids listed with the 、 separator become a comma list, so "1、2、3" gives "1,2,3".
                String queryRangIds = StringUtils.join(managerRangeIds.split("、"), ",");

                Map<String, Object> params = Maps.newHashMap();
                params.put("queryRangIds", queryRangIds);
                try {
                    // The storage query receives only queryRangIds.
                    Result result = performancereportManager.getStorageReport(params);

                    if ("1".equals(showContent)) {
                        StorageReportTableTemplete stTemplete = new StorageReportTableTemplete();
                        stTemplete.setResult(convertResult(result));
                        o = stTemplete;
                    } else {
                        StorageReportChartTemplete scTemplete = new StorageReportChartTemplete();
                        scTemplete.setResult(convertResult(result));
                        o = scTemplete;
                    }

                    // queryRangNames and searchNow are added to the shared parameters only, after
                    // the query has already run.
                    Long paramId = UUIDLong.longUUID();
                    params.put("showContent", showContent);
                    params.put("queryRangNames", properties.get("managerRange"));
                    params.put("searchNow", true);
                    V3xShareMap.put(paramId, params);
                    o.addBottomButton(ResourceUtil.getString("common.more.label"),
                            "javascript:_openDataLink({'url': '/performanceReport/performanceQuery.do?method=storageReport&paramId=" + paramId + "', 'openType':'2'})");
                } catch (BusinessException e) {
                    LOG.error("", e);
                }
            }
        }

        return o;
    }

    private Map<String, Object> convertResult(Result result) {
        // Copies data, the success flag, the message and extra info from the Result into a plain
        // map, which is the form each template's setResult is given.
        Map<String, Object> rs = Maps.newHashMap();
        rs.put("data", result.getData());
        rs.put("success", result.isSuccess());
        rs.put("msg", result.getMsg());
        rs.put("extInfo", result.getExtInfo());
        return rs;
    }

    @Override
    public String getResolveFunction(Map<String, String> preference) {
        // There is no default here, but a missing showContent still falls to the chart branch,
        // matching the "2" default in projection.
        String showContent = preference.get("showContent");
        Long reportId = Long.parseLong(getSingleBordId(preference));

        // An id outside the three reports yields an empty string.
        String resolveFunction = "";

        if (PerformancereportConstants.onlineAnalysisReport.equals(reportId)) {
            if ("1".equals(showContent)) {
                resolveFunction = OnlineAnalysisReportTableTemplete.resolveFunction;
            } else {
                resolveFunction = OnlineAnalysisReportChartTemplete.resolveFunction;
            }
        } else if (PerformancereportConstants.onlineTrendReport.equals(reportId)) {
            if ("1".equals(showContent)) {
                resolveFunction = OnlineTrendReportTableTemplete.resolveFunction;
            } else {
                resolveFunction = OnlineTrendReportChartTemplete.resolveFunction;
            }
        } else if (PerformancereportConstants.storageReportReport.equals(reportId)) {
            if ("1".equals(showContent)) {
                resolveFunction = StorageReportTableTemplete.resolveFunction;
            } else {
                resolveFunction = StorageReportChartTemplete.resolveFunction;
            }
        }
        return resolveFunction;
    }

    private Map<String, String> getProperties(Map<String, String> preference) {
        Map<String, String> properties = Maps.newHashMap();
        // url_value holds comma-separated key=value pairs, such as "time=4,managerRange=x".
        String urlValues = preference.get("url_value");
        if (StringUtils.isNotBlank(urlValues)) {
            try {
                // Decoding happens before splitting, so an encoded comma or equals sign inside a
                // value also acts as a separator.
                urlValues = URLDecoder.decode(urlValues, "UTF-8");
                String[] values = urlValues.split(",");

                for (String str : values) {
                    String[] pair = str.split("=");
                    // Pieces that do not split into exactly two parts are dropped, such as "flag",
                    // "a=" or "a=b=c", and a repeated key keeps its last value.
                    if (pair.length == 2) {
                        properties.put(pair[0], pair[1]);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // The map is empty on this path, since decoding fails before anything is parsed.
                LOG.error("encoding error: ", e);
            }
        }
        // A blank or absent url_value gives an empty map, never null.
        return properties;
    }
}
