/*
 * Serves the online work report: it edits who may see the report and over which organisation
 * range, renders the report page, exports result rows to a spreadsheet, and redirects a clicked
 * cell to the matching application list. A grant travels from the JSON request body through the
 * two detail builders into one ReportAuth plus its ReportAuthDetail rows, which
 * reportAuth4PerformanceApi saves, and every grant change is written to the app log. The report
 * page and the collaboration drill-through both take the viewer's scope from the same
 * getReportRangeStr call, so the ranges saved here decide which members a user can query. Every
 * collaborator arrives through a setter and must be injected before any handler runs.
 */
package com.rentedex.apps.performancereport.controller;

import com.google.common.collect.Lists;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.apps.performancereport.TimeCondition;
import com.rentedex.apps.performancereport.manager.OnlineWorkManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class OnlineWorkController extends BaseController {

    private final Log LOG = CtpLogFactory.getLog(this.getClass());

    private AppLogManager appLogManager;

    private OnlineWorkManager onlineWorkManager;

    private FileToExcelManager fileToExcelManager;

    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setReportAuth4PerformanceApi(ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setOnlineWorkManager(OnlineWorkManager onlineWorkManager) {
        this.onlineWorkManager = onlineWorkManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    /**
     * Only resolves the grant list view; the request is not read.
     */
    public ModelAndView onlineWorkReportAuth(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/performancereport/onlineWorkReportAuth");
    }

    /**
     * A missing or "add" optType opens an empty form; any other value, such as "edit", loads the
     * grant named by authId and fills the form with its person and range selections, each given as
     * an ids string from the Pair key and a names string from its value.
     */
    public ModelAndView onlineWorkReportAuthSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineWorkReportAuthSet");
        String optType = request.getParameter("optType");
        if (StringUtils.isNotBlank(optType) && !StringUtils.equals("add", optType)) {
            Long authId = ReqUtil.getLong(request, "authId");
            Pair<String, String> p = reportAuth4PerformanceApi.getReportAuthValue(authId, ReportAuthResourceTypeEnums.personal.getKey());
            mav.addObject("personIds", p.getKey());
            mav.addObject("personNames", p.getValue());
            // The Pair variable is reused for the second lookup, so the person values must be put
            // into the model before this line overwrites it.
            p = reportAuth4PerformanceApi.getReportAuthValue(authId, ReportAuthResourceTypeEnums.range.getKey());
            mav.addObject("queryRangIds", p.getKey());
            mav.addObject("queryRangNames", p.getValue());
            mav.addObject("authId", authId);
        }
        // optType is echoed back unchanged, null included, so the page knows whether its save will
        // add or edit.
        mav.addObject("optType", optType);
        return mav;
    }

    /**
     * Reads the form from the JSON body, not from request parameters. For "add" it builds a new
     * grant for this report owned by the current user and account; for "edit" it loads the stored
     * grant and stamps only the update fields. In both cases the detail list is rebuilt from
     * personIds and queryRangIds and handed to the API with the grant. Any other optType does
     * nothing, and null is returned so no view is rendered.
     */
    public ModelAndView onlineWorkReportAuthSave(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map<String, Object> params = ParamUtil.getJsonParams();
        String optType = MapUtils.getString(params, "optType");
        if ("add".equals(optType)) {
            ReportAuth auth = new ReportAuth();
            // The id must exist before the detail builders run, because each detail copies
            // auth.getId() as its parent key.
            auth.setIdIfNew();
            auth.setReportId(PerformancereportConstants.onlineWorkReport);
            auth.setAuthType(1);
            auth.setCreateDate(new Date());
            auth.setCreateUser(AppContext.currentUserId());
            auth.setCreateOrg(AppContext.currentAccountId());
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
            reportAuth4PerformanceApi.saveReportAuth(auth, list);
            // The log arguments are the acting user's name, the personNames string sent by the
            // page and a fixed report label; personNames is only logged and plays no part in the
            // grant itself.
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_new, new String[] { AppContext.currentUserName(), MapUtils.getString(params, "personNames"), "日常工作统计" });
        }else if ("edit".equals(optType)){
			// authId comes from the JSON body here, while onlineWorkReportAuthSet read it from
			// request parameters.
			Long authId = MapUtils.getLong(params, "authId");
			ReportAuth auth = reportAuth4PerformanceApi.getReportAuth(authId);
			auth.setUpdateDate(new Date());
			auth.setUpdateUser(AppContext.currentUserId());
			List<ReportAuthDetail> list = Lists.newArrayList();
			list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
			list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
			reportAuth4PerformanceApi.updateReportAuth(auth, list);
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_update, new String[] { AppContext.currentUserName(), MapUtils.getString(params, "personNames"), "日常工作统计" });
        }
        return null;
    }

    /**
     * Turns a comma-separated list such as "Member|7,Member|9" into one personal-type detail per
     * entry, with values "7" and "9". Blank input yields an empty list. Each entry must be
     * Type|id: an unknown type name makes valueOf throw IllegalArgumentException, and an entry
     * without "|" makes ss[1] throw ArrayIndexOutOfBoundsException, which aborts the whole save.
     */
    private List<ReportAuthDetail> getPersonReportAuthDetails(ReportAuth auth, String personIds) {
        List<ReportAuthDetail> list = Lists.newArrayList();
        if (StringUtils.isNotBlank(personIds)) {
            String[] strs = personIds.split(",");
            for (String typeAndId : strs) {
                ReportAuthDetail detail = new ReportAuthDetail();
                detail.setIdIfNew();
                detail.setReportAuthId(auth.getId());
                detail.setReportId(auth.getReportId());
                detail.setResourceType(ReportAuthResourceTypeEnums.personal.getKey());
                // "|" is a regex metacharacter, so it is escaped; only the first two parts are
                // used.
                String[] ss = typeAndId.split("\\|");
                OrgConstants.ORGENT_TYPE orgenType = OrgConstants.ORGENT_TYPE.valueOf(ss[0]);
                // The stored value type is the enum ordinal, so reordering ORGENT_TYPE would
                // change the meaning of rows already saved.
                detail.setValueType(orgenType.ordinal());
                detail.setValue(ss[1]);
                list.add(detail);
            }
        }
        return list;
    }

    /**
     * Same parsing and failure rules as getPersonReportAuthDetails, but each detail is tagged with
     * the range resource type instead of the personal one.
     */
    private List<ReportAuthDetail> getRangeReportAuthDetails(ReportAuth auth, String queryRangIds) {
        List<ReportAuthDetail> list = Lists.newArrayList();
        if (StringUtils.isNotBlank(queryRangIds)) {
            String[] strs = queryRangIds.split(",");
            for (String typeAndId : strs) {
                ReportAuthDetail detail = new ReportAuthDetail();
                detail.setIdIfNew();
                detail.setReportAuthId(auth.getId());
                detail.setReportId(auth.getReportId());
                detail.setResourceType(ReportAuthResourceTypeEnums.range.getKey());
                String[] ss = typeAndId.split("\\|");
                OrgConstants.ORGENT_TYPE orgenType = OrgConstants.ORGENT_TYPE.valueOf(ss[0]);
                detail.setValueType(orgenType.ordinal());
                detail.setValue(ss[1]);
                list.add(detail);
            }
        }
        return list;
    }

    /**
     * Builds the scope string for the report page from the ranges granted to the current user for
     * this report in the current account. With a grant, "X" becomes "X,Member|42" for user 42 and
     * group is true; with none the scope is just "Member|42" and group stays false.
     */
    public ModelAndView onlineWorkReport(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
    	Long reportId = PerformancereportConstants.onlineWorkReport;
    	Long memberId = AppContext.currentUserId();
    	Long accountId = AppContext.currentAccountId();
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineWorkReport");
        String includeElements = reportAuth4PerformanceApi.getReportRangeStr(reportId, accountId, memberId);
        boolean group = false;
        // isNotEmpty, not isNotBlank: a whitespace-only range string still counts as a grant and
        // sets group.
        if (StringUtils.isNotEmpty(includeElements)) {
            includeElements = includeElements + ",Member|" + memberId;
            group = true;
        } else {
            includeElements = "Member|" + memberId;
        }
        mav.addObject("group", group);
        mav.addObject("memberId", memberId);
        mav.addObject("memberName", AppContext.currentUserName());
        mav.addObject("includeElements", includeElements);
        return mav;
    }

    /**
     * Only resolves the help view.
     */
    public ModelAndView onlineWorkReportHelp(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/performancereport/onlineWorkReportHelp");
    }

    /**
     * Queries onlineWorkManager with the JSON parameters and writes one spreadsheet row per result
     * map under the headers the manager supplies in extInfo. Cells are added in a fixed order
     * (member, app type, status, time, total, average, and for most app types overdue and
     * "radio"), so the headers must list the same columns in that order or values sit under the
     * wrong titles.
     */
    public ModelAndView exportOnlineWorkReport(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        Map<String, Object> params = ParamUtil.getJsonParams();
        Result result = onlineWorkManager.getOnlineWorkReport(params);
        String title = ResourceUtil.getString("report.onelinework");
        DataRecord dataRecord = new DataRecord();
        dataRecord.setTitle(title);
        dataRecord.setSheetName("sheet1");
        List<String> headers = (List<String>) result.getExtInfo("headers");
        dataRecord.setColumnName(headers.toArray(new String[0]));
        // Each column gets the same width of 15, one entry per header.
        short[] shorts = new short[headers.size()];
        Arrays.fill(shorts, (short)15);
        dataRecord.setColumnWith(shorts);
        List<Map<String, Object>> data = (List<Map<String, Object>>)result.getData();
        for (Map<String, Object> map : data) {
            DataRow dataRow = new DataRow();
            dataRow.addDataCell(MapUtils.getString(map, "memberName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "appTypeName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "statusName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "timeName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "total"), 0);
            dataRow.addDataCell(MapUtils.getString(map, "average"), 0);
            // appType is read from the request parameters, not from the row, so every row in one
            // export has the same cell count; a missing appType reads as 0 and keeps the two extra
            // cells.
            int appType = MapUtils.getIntValue(params, "appType");
            if (appType != 2 && appType != 3) {
                dataRow.addDataCell(MapUtils.getString(map, "overdue"), 0);
                dataRow.addDataCell(MapUtils.getString(map, "radio"), 1);
            }
            dataRecord.addDataRow(new DataRow[]{dataRow});
        }
        // A failure while writing the file is logged with the user id and title and then
        // swallowed, so the handler still returns null.
        try {
            fileToExcelManager.save(response, title, new DataRecord[]{dataRecord});
        } catch (Exception e) {
            LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);
        }
        return null;
    }

    /**
     * Turns a clicked report cell into a redirect to the owning application's list page. appType
     * picks the target and status picks that application's state filter; any appType other than
     * the four matched strings leaves url empty, so the redirect is only the trailing parameters.
     * When timeCondition.time is 3 no date range is added, except for completed plans, which get
     * an open range ending today.
     */
    public ModelAndView onlineWorkThrough(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        boolean group = ReqUtil.getBoolean(request, "group");
        String appType = request.getParameter("appType");
        int time = ReqUtil.getInt(request, "time");
        String startDate = request.getParameter("startDate");
        String endDate = request.getParameter("endDate");
        int status = ReqUtil.getInt(request, "status");
        Long memberId = ReqUtil.getLong(request, "memberId");
        boolean coverTime = ReqUtil.getBoolean(request, "coverTime");
        // Only timeCondition.time, startDate and endDate are read below.
        TimeCondition timeCondition = new TimeCondition(time, startDate, endDate);
        String url = "";
        // 计划
        if ("5".equals(appType)) {
            url = "/plan/plan.do?method=queryPlanByConditions";
            // 计划制定部分
            if (status == 0) {// 标准计划制定
                url += ("&creatorId=" + memberId + "&status=2,3&refType=4");
            }else if (status == 1) {// 集体计划制定
                url += ("&refType=1,2,3&refUserId=" + memberId + "&status=2,3");
            }else if (status == 2) {// 已完成
                url += ("&refType=1,2,3&refUserId=" + memberId + "&process=1");
            }else if (status == 3) {// 未完成
                url += ("&refType=1&refUserId=" + memberId + "&process=0,2&status=2,3");
            }

            // Completed plans (status 2) are filtered by processTimeScope, all others by
            // createTimeScope; for other statuses with time 3 no time filter is added at all. With
            // time 1, for instance, the url gains "&processTimeScope=" plus both dates formatted
            // by DateUtil.format and joined by "~".
            if (status == 2) {
                if (timeCondition.time != 3) {
                    url += ("&processTimeScope=" + DateUtil.format(timeCondition.startDate) + "~" + DateUtil.format(timeCondition.endDate));
                }else {
                    url += ("&processTimeScope=" + "~" + DateUtil.format(new Date()));
                }
            }else if (timeCondition.time != 3) {
                url += ("&createTimeScope=" + DateUtil.format(timeCondition.startDate) + "~" + DateUtil.format(timeCondition.endDate));
            }
            if (group) {
                url += "&personGroupTab=1";
            }
        }else if ("6".equals(appType)) {// 会议
            // The base url already ends with "&", so the status part is appended without a leading
            // "&".
            url = "/meeting.do?method=listMeetingByReport&";
            if(status == 0){
            	url += "status=0";// 待开
            }else if( status == 1){
            	url += "status=4";// 召开中
            }else if(status == 2){
            	url += "status=3";// 已结束
            }else if(status == 3){// 未开确认
            	url += "status=10";
            }
            if (timeCondition.time != 3) {
            	url += "&begindate=" + DateUtil.format(timeCondition.startDate) + "&enddate=" + DateUtil.format(timeCondition.endDate);
            }
            url += "&userid=" + memberId+"&statType=workStat";
        }else if ("1".equals(appType)) {
            // This is the only branch that checks memberId against the viewer's own id and granted
            // range before redirecting.
            url = "/collaboration/collaboration.do?method=statisticSearch";
            if (status == 0) {
                url += "&state=4";//待办
            }else if (status == 1) {
                url += "&state=2";// 待发
            }else if (status == 2) {
                url += "&openFrom=listPending&state=3";// 在办
            }else if (status == 3) {
                url += "&openFrom=listPending&state=0";// 暂存待办
            }else if (status == 4) {
                url += "&state=1";// 已发
            }
            if (timeCondition.time != 3) {
                url += "&start_time=" + DateUtil.format(timeCondition.startDate) + "&end_time=" + DateUtil.format(timeCondition.endDate);
            }
            if (group) {
                url += "&isGroup=1";
            }
            if (coverTime) {
            	url += "&coverTime=1";
            }
            // 只为本人或授权范围内的人员签名
            Long currentUserId = AppContext.currentUserId();
            // inRange starts true for the viewer's own id; the loop ORs in a match against each
            // member resolved from the range string, so a single match is enough.
            boolean inRange = currentUserId.equals(memberId);
            for (V3xOrgMember member : orgManager.getMembersByTypeAndIds(reportAuth4PerformanceApi.getReportRangeStr(PerformancereportConstants.onlineWorkReport, AppContext.currentAccountId(), currentUserId))) {
                inRange |= member.getId().equals(memberId);
            }
            // Out-of-range requests get the notAuth view instead of a redirect.
            if (!inRange) {
                return new ModelAndView("apps/performancereport/notAuth");
            }
            url += "&user_id=" + memberId;
            // The digest is computed only after the range check passes, so a memberId outside the
            // viewer's range never receives one.
            url += "&v=" + SecurityHelper.digest(memberId);
        }else if ("4,19,20,21,400,401,402".equals(appType)) {
            url = "/edocWorkManage.do?method=showListOfEdoc";
            if (status == 0) {
                url += "&type=8";//待办
            }else if (status == 1) {
                url += "&type=9";// 待发
            }else if (status == 2) {
                url += "&type=0";// 在办
            }else if (status == 3) {
                url += "&type=1";// 暂存待办
            }else if (status == 4) {
                url += "&type=10";// 已发
            }
            if (timeCondition.time != 3) {
                url += "&beginDate=" + DateUtil.format(timeCondition.startDate) + "&endDate=" + DateUtil.format(timeCondition.endDate);
            }
            if (group) {
                url += "&isGroup=1";
            }
            if (coverTime) {
                url += "&coverTime=1";
            }
            try {
                // The report title is URL-encoded as UTF-8, which every Java runtime supports, so
                // the catch below is not expected to run.
                url += "&user_id=" + memberId + "&reportName=" + URLEncoder.encode(ResourceUtil.getString("report.onelinework"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // 正常不会出现
            }
        }
        // reportId and the csrfSuffix output are joined with "&", relying on each branch's url
        // already holding a "?".
        return super.redirectModelAndView(url + "&reportId=" + PerformancereportConstants.onlineWorkReport + Functions.csrfSuffix());
    }

}
