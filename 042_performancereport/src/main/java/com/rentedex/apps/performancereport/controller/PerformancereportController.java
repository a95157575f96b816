/*
 * Serves the pages behind three built-in reports, identified by
 * PerformancereportConstants.onlineAnalysisReport, onlineTrendReport and storageReportReport. For
 * each report it serves authorization setup, a query page, an Excel export, a help page and a
 * portal panel. Authorization setup follows one pattern. A list page is gated by the
 * F08_dashboardset resource code. A Set page prefills ids and names from ReportAuth4PerformanceApi
 * when editing. A Save handler turns comma-separated "type|id" strings into ReportAuthDetail rows
 * through the two private builders, then saves or updates a ReportAuth. Query pages put either
 * defaults or a map reloaded from V3xShareMap into the model as handlerBO, and most also add a
 * person range string from getReportRangeStr. Export handlers copy a Result from
 * PerformancereportManager into a DataRecord and stream it through FileToExcelManager, and
 * portalIndex dispatches to one of three portal views by the singleBoardId parameter.
 */
package com.rentedex.apps.performancereport.controller;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.apps.performancereport.manager.PerformancereportManager;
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
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;

import java.text.MessageFormat;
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

public class PerformancereportController extends BaseController {
    
    /**
     * Used only by the three export handlers, to record a failed Excel write together with the
     * current user id and the report title.
     */
    private final Log LOG = CtpLogFactory.getLog(this.getClass());
    
    /**
     * Supplies the Result objects for the export handlers; like the other three collaborators it
     * is set through its setter and stays null until wiring runs.
     */
    private PerformancereportManager performancereportManager;
    
    private AppLogManager appLogManager;
    private FileToExcelManager fileToExcelManager;
    /**
     * Central to access control here: checkReport decides whether the current user may open a
     * report, getReportRangeStr gives the person range the user may query, and the get, save and
     * update calls read and persist ReportAuth records with their details.
     */
    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;
    
    public void setReportAuth4PerformanceApi(
            ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }

    public void setPerformancereportManager(
            PerformancereportManager performancereportManager) {
        this.performancereportManager = performancereportManager;
    }
    
    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    /**
     * Entry page for managing online analysis authorizations; a user without the F08_dashboardset
     * resource code gets the notAuth view instead.
     */
    public ModelAndView onlineAnalysisReportAuth(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        if(!AppContext.hasResourceCode("F08_dashboardset")){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        return new ModelAndView("apps/performancereport/onlineAnalysisReportAuth");
    }
    
    /**
     * Builds the add or edit form for one online analysis authorization; apart from the template,
     * only optType is always put into the model.
     */
    public ModelAndView onlineAnalysisReportAuthSet(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineAnalysisReportAuthSet");
        String optType = request.getParameter("optType");
        // A blank optType or "add" means a new record, so nothing is prefilled; any other value,
        // such as "edit", loads the existing record named by the authId request parameter.
        if(StringUtils.isNotBlank(optType) && !StringUtils.equals("add", optType)){
            //修改
            Long authId = ReqUtil.getLong(request, "authId");
            // Each lookup returns a pair of strings for one resource type: the key holds the ids
            // and the value the display names, shown here as the authorized persons and below as
            // the query range.
            Pair<String, String> p = reportAuth4PerformanceApi.getReportAuthValue(authId, 
                    ReportAuthResourceTypeEnums.personal.getKey());
            
            mav.addObject("personIds", p.getKey());//授权人员范围
            mav.addObject("personNames", p.getValue());
            
            p = reportAuth4PerformanceApi.getReportAuthValue(authId, 
                    ReportAuthResourceTypeEnums.range.getKey());
            
            mav.addObject("queryRangIds", p.getKey());//查询人员范围
            mav.addObject("queryRangNames", p.getValue());
            mav.addObject("authId", authId);
        }
        // optType is echoed into the model in every case, including when it is blank.
        mav.addObject("optType", optType);
        return mav;
    }
    
    /**
     * Persists an online analysis authorization from JSON parameters read by ParamUtil rather than
     * from the request argument. "add" creates a new ReportAuth, "edit" updates an existing one,
     * and any other optType writes nothing. In every case that passes the checks it returns null,
     * so no view is rendered.
     */
    public ModelAndView onlineAnalysisReportAuthSave(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        if(!AppContext.hasResourceCode("F08_dashboardset")){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        Map<String, Object> params = ParamUtil.getJsonParams();
        String optType = MapUtils.getString(params, "optType");
        if("add".equals(optType)){
            ReportAuth auth = new ReportAuth();
            // The id must be assigned before the detail rows are built, because each detail copies
            // auth.getId() as its reportAuthId.
            auth.setIdIfNew();
            auth.setReportId(PerformancereportConstants.onlineAnalysisReport);
            // Every authorization created by this controller uses auth type 1.
            auth.setAuthType(1);
            auth.setCreateDate(new Date());
            auth.setCreateUser(AppContext.currentUserId());
            auth.setCreateOrg(AppContext.currentAccountId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            // Person details come first, then range details; both are parsed from lists such as
            // "A|1,B|2" and carry the same auth id and report id.
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
            
            // The log entry written right after records the operator name, the submitted
            // personNames text and the localized report label, not the ids.
            reportAuth4PerformanceApi.saveReportAuth(auth, list);
            
            //AppLogAction.Report_auth_new
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_new,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), ResourceUtil.getString("performanceReport.onlineAnalysis")});
        }else if("edit".equals(optType)){
            // The record to edit is looked up by the submitted authId. The check below rejects it
            // when it does not exist or belongs to another report, so this endpoint can only
            // change online analysis authorizations.
            Long authId = MapUtils.getLong(params, "authId");
            ReportAuth auth = reportAuth4PerformanceApi.getReportAuth(authId);
            if(auth == null || !PerformancereportConstants.onlineAnalysisReport.equals(auth.getReportId())){
                return new ModelAndView("apps/performancereport/notAuth");
            }
            // Only the update audit fields are set; the create fields keep their stored values.
            // The detail list is rebuilt entirely from the submitted strings and handed to
            // updateReportAuth together with the record.
            auth.setUpdateDate(new Date());
            auth.setUpdateUser(AppContext.currentUserId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
            
            reportAuth4PerformanceApi.updateReportAuth(auth, list);
            //AppLogAction.Report_auth_update
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_update,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), ResourceUtil.getString("performanceReport.onlineAnalysis")});
        }
        
        return null;
    }
    
    /**
     * Same resource-code gate as the online analysis entry page, here for the trend report.
     */
    public ModelAndView onlineTrendReportAuth(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        if(!AppContext.hasResourceCode("F08_dashboardset")){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        return new ModelAndView("apps/performancereport/onlineTrendReportAuth");
    }
    
    /**
     * Edit form for trend authorizations. Unlike the other two report types, it prefills only the
     * authorized persons; no query range is loaded for this report.
     */
    public ModelAndView onlineTrendReportAuthSet(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineTrendReportAuthSet");
        String optType = request.getParameter("optType");
        if(StringUtils.isNotBlank(optType) && !StringUtils.equals("add", optType)){
            //修改
            Long authId = ReqUtil.getLong(request, "authId");
            Pair<String, String> p = reportAuth4PerformanceApi.getReportAuthValue(authId, 
                    ReportAuthResourceTypeEnums.personal.getKey());
            
            mav.addObject("personIds", p.getKey());//授权人员范围
            mav.addObject("personNames", p.getValue());
              
            mav.addObject("authId", authId);
        }
        mav.addObject("optType", optType);
        return mav;
    }
    
    /**
     * Mirrors onlineAnalysisReportAuthSave for the trend report, but builds only person details,
     * so a submitted queryRangIds value is ignored. The log entry uses a literal Chinese label
     * instead of a resource key.
     */
    public ModelAndView onlineTrendReportAuthSave(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        if(!AppContext.hasResourceCode("F08_dashboardset")){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        Map<String, Object> params = ParamUtil.getJsonParams();
        String optType = MapUtils.getString(params, "optType");
        if("add".equals(optType)){
            ReportAuth auth = new ReportAuth();
            auth.setIdIfNew();
            auth.setReportId(PerformancereportConstants.onlineTrendReport);
            auth.setAuthType(1);
            auth.setCreateDate(new Date());
            auth.setCreateUser(AppContext.currentUserId());
            auth.setCreateOrg(AppContext.currentAccountId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            reportAuth4PerformanceApi.saveReportAuth(auth, list);
            //AppLogAction.Report_auth_new
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_new,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), "在线人数趋势"});
        }else if("edit".equals(optType)){
            Long authId = MapUtils.getLong(params, "authId");
            ReportAuth auth = reportAuth4PerformanceApi.getReportAuth(authId);
            // Rejects a missing record, or one whose reportId is not the trend report.
            if(auth == null || !PerformancereportConstants.onlineTrendReport.equals(auth.getReportId())){
                return new ModelAndView("apps/performancereport/notAuth");
            }
            auth.setUpdateDate(new Date());
            auth.setUpdateUser(AppContext.currentUserId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            
            reportAuth4PerformanceApi.updateReportAuth(auth, list);
            //AppLogAction.Report_auth_update
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_update,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), "在线人数趋势"});
        }
        
        return null;
    }
    
    /**
     * The storage authorization page needs both the resource code and the "doc" plugin; lacking
     * either shows notAuth.
     */
    public ModelAndView storageReportAuth(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        //保存空间功能限制在doc插件
        if(AppContext.hasResourceCode("F08_dashboardset") && AppContext.hasPlugin("doc")){
            return new ModelAndView("apps/performancereport/storageReportAuth");
        }else{
            return new ModelAndView("apps/performancereport/notAuth");
        }
    }
    
    /**
     * Same prefill logic as onlineAnalysisReportAuthSet, loading both persons and query range into
     * the storage template.
     */
    public ModelAndView storageReportAuthSet(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/storageReportAuthSet");
        String optType = request.getParameter("optType");
        if(StringUtils.isNotBlank(optType) && !StringUtils.equals("add", optType)){
            //修改
            Long authId = ReqUtil.getLong(request, "authId");
            Pair<String, String> p = reportAuth4PerformanceApi.getReportAuthValue(authId, 
                    ReportAuthResourceTypeEnums.personal.getKey());
            
            mav.addObject("personIds", p.getKey());//授权人员范围
            mav.addObject("personNames", p.getValue());
            
            p = reportAuth4PerformanceApi.getReportAuthValue(authId, 
                    ReportAuthResourceTypeEnums.range.getKey());
            
            mav.addObject("queryRangIds", p.getKey());//查询人员范围
            mav.addObject("queryRangNames", p.getValue());
            mav.addObject("authId", authId);
        }
        mav.addObject("optType", optType);
        return mav;
    }
    
    /**
     * Same add and edit flow as the online analysis save, bound to storageReportReport both for
     * new records and for the ownership check on edit.
     */
    public ModelAndView storageReportAuthSave(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        if(!AppContext.hasResourceCode("F08_dashboardset")){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        Map<String, Object> params = ParamUtil.getJsonParams();
        String optType = MapUtils.getString(params, "optType");
        if("add".equals(optType)){
            ReportAuth auth = new ReportAuth();
            auth.setIdIfNew();
            auth.setReportId(PerformancereportConstants.storageReportReport);
            auth.setAuthType(1);
            auth.setCreateDate(new Date());
            auth.setCreateUser(AppContext.currentUserId());
            auth.setCreateOrg(AppContext.currentAccountId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
            
            reportAuth4PerformanceApi.saveReportAuth(auth, list);
            //AppLogAction.Report_auth_new
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_new,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), ResourceUtil.getString("performanceReport.storageReport")});
            
        }else if("edit".equals(optType)){
            Long authId = MapUtils.getLong(params, "authId");
            ReportAuth auth = reportAuth4PerformanceApi.getReportAuth(authId);
            if(auth == null || !PerformancereportConstants.storageReportReport.equals(auth.getReportId())){
                return new ModelAndView("apps/performancereport/notAuth");
            }
            auth.setUpdateDate(new Date());
            auth.setUpdateUser(AppContext.currentUserId());
            
            List<ReportAuthDetail> list = Lists.newArrayList();
            list.addAll(getPersonReportAuthDetails(auth, MapUtils.getString(params, "personIds")));
            list.addAll(getRangeReportAuthDetails(auth, MapUtils.getString(params, "queryRangIds")));
            
            reportAuth4PerformanceApi.updateReportAuth(auth, list);
            //AppLogAction.Report_auth_update
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Report_auth_update,
                    new String[]{AppContext.currentUserName(), MapUtils.getString(params, "personNames"), ResourceUtil.getString("performanceReport.storageReport")});
        }
        
        return null;
    }
    
    /**
     * Turns personIds into detail rows of the personal resource type. The input is comma-separated
     * entries of the form "TYPE|value"; for "X|5" the row gets valueType = ordinal of
     * ORGENT_TYPE.X and value "5". Blank or null input yields an empty list.
     */
    private List<ReportAuthDetail> getPersonReportAuthDetails(ReportAuth auth, String personIds) {
        List<ReportAuthDetail> list = Lists.newArrayList();
        if(StringUtils.isNotBlank(personIds)){
            String[] strs = personIds.split(",");
            for(String typeAndId: strs){
                ReportAuthDetail detail = new ReportAuthDetail();
                // Each detail gets its own id and is tied to its parent through auth.getId(), so
                // the parent's id must already be set.
                detail.setIdIfNew();
                detail.setReportAuthId(auth.getId());
                detail.setReportId(auth.getReportId());
                detail.setResourceType(ReportAuthResourceTypeEnums.personal.getKey());
                
                String[] ss = typeAndId.split("\\|");
                // The type part must be the exact name of an ORGENT_TYPE constant, otherwise
                // valueOf throws IllegalArgumentException. An entry without "|" makes ss[1] throw
                // ArrayIndexOutOfBoundsException. Either exception aborts the calling save before
                // saveReportAuth or updateReportAuth runs.
                OrgConstants.ORGENT_TYPE orgenType = OrgConstants.ORGENT_TYPE.valueOf(ss[0]);
                // The stored value type is the enum ordinal, so reordering the ORGENT_TYPE
                // constants would change the meaning of rows already saved.
                detail.setValueType(orgenType.ordinal());
                detail.setValue(ss[1]);
                list.add(detail);
            }
        }
        return list;
    }
    
    /**
     * Same parsing and failure cases as getPersonReportAuthDetails, but the rows are tagged with
     * the range resource type, the key the Set pages use to load the query range.
     */
    private List<ReportAuthDetail> getRangeReportAuthDetails(ReportAuth auth, String queryRangIds) {
        List<ReportAuthDetail> list = Lists.newArrayList();
        if(StringUtils.isNotBlank(queryRangIds)){
            String[] strs = queryRangIds.split(",");
            for(String typeAndId: strs){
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
     * Builds the left navigation tree of the report query page as a flat list of maps linked by id
     * and parentId, then picks the report to select.
     */
    public ModelAndView queryIndex(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        
        
        ModelAndView mav = new ModelAndView("apps/performancereport/queryIndex");
        
        //左边树
        List<Map<String, Object>> treeList = Lists.newArrayList();
        
        //根节点,100:系统报表
        Map<String, Object> root = Maps.newHashMap();
        // The root uses the fixed id 100, and every report node below points to it with parentId
        // 100.
        root.put("id", 100);
        root.put("name", ResourceUtil.getString("system.menuname.systemreport"));
        root.put("parentId", 0L);
        root.put("isParent", true);
        treeList.add(root);
        
        //1.在线分析
        Long reportId = PerformancereportConstants.onlineAnalysisReport;
        Map<String, Object> node = Maps.newHashMap();
        // The online analysis node is added without a checkReport call, and its url opens
        // onlineAnalysisReport.
        node.put("id", reportId);
        node.put("name", ResourceUtil.getString("performanceReport.onlineAnalysis"));
        node.put("parentId", 100);
        node.put("isParent", false);
        
        node.put("url", "/performanceReport/performanceQuery.do?method=onlineAnalysisReport");
        treeList.add(node);
        //2.在线人数趋势
        reportId = PerformancereportConstants.onlineTrendReport;
        // The trend node appears only when checkReport grants the current user access in the
        // current account.
        if(reportAuth4PerformanceApi.checkReport(reportId, AppContext.currentAccountId(), AppContext.currentUserId())){
            Map<String, Object> node1 = Maps.newHashMap();
            node1.put("id", reportId);
            node1.put("name", ResourceUtil.getString("performanceReport.onlineTrend"));
            node1.put("parentId", 100);
            node1.put("isParent", false);
            node1.put("url", "/performanceReport/performanceQuery.do?method=onlineTrendReport");
            treeList.add(node1);
        }
        
        //3.保存空间统计 ，仅在有doc插件时才展示
        if(AppContext.hasPlugin("doc")){
            // The storage node needs both the "doc" plugin and a passing checkReport.
            reportId =PerformancereportConstants.storageReportReport;
            if(reportAuth4PerformanceApi.checkReport(reportId, AppContext.currentAccountId(), AppContext.currentUserId())){
                Map<String, Object> node1 = Maps.newHashMap();
                node1.put("id", reportId);
                node1.put("name", ResourceUtil.getString("performanceReport.storageReport"));
                node1.put("parentId", 100);
                node1.put("isParent", false);
                node1.put("url", "/performanceReport/performanceQuery.do?method=storageReport");
                treeList.add(node1);
            }
        }
        
        // The tree is passed as a request attribute rather than a model object.
        request.setAttribute("ffleftTree", treeList);
        
        // With no reportId parameter the online analysis id is selected; that node is always in
        // the tree, so the default always matches a node.
        String selectId  = request.getParameter("reportId");
        if(StringUtils.isEmpty(selectId)){
            selectId = PerformancereportConstants.onlineAnalysisReport.toString();
        }
        mav.addObject("selectId", selectId);
        return mav;
    }
    
    /**
     * 保存空间统计
     */
    public ModelAndView storageReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Access to the storage query page depends only on checkReport for the current user and
        // account.
        Long reportId = PerformancereportConstants.storageReportReport;
        Long memberId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        boolean hasRight = reportAuth4PerformanceApi.checkReport(reportId, accountId, memberId);
        if(!hasRight){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        
        ModelAndView mav = new ModelAndView("apps/performancereport/storageReport");

        Map<String, Object> handlerBO = Maps.newHashMap();
        // A paramId names a map previously stored in V3xShareMap, which is reloaded as the page
        // state; it must parse as a long, or Long.parseLong throws NumberFormatException. Without
        // it the page starts with showContent "1".
        String paramId  = request.getParameter("paramId");
        if(StringUtils.isNotEmpty(paramId)){
            // The stored object is cast to a raw Map and becomes handlerBO exactly as returned.
            handlerBO = (Map) V3xShareMap.getReserved(Long.parseLong(paramId));
        }else{
            handlerBO.put("showContent", "1");//显示list
        }

        // The range string from the authorization settings is then added as includeElements
        // unchanged, unlike the online analysis page, which appends the current user.
        mav.addObject("handlerBO", handlerBO);
        
        //查询人员范围，授权表设置
        mav.addObject("includeElements", reportAuth4PerformanceApi.getReportRangeStr(reportId, accountId, memberId));
        
        return mav;
    }
    
    public ModelAndView exportStorageReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Criteria go straight from the JSON parameters to getStorageReport. The Result supplies
        // rows as lists of values, with "headers" and "total" in its ext info.
        Map<String, Object> params = ParamUtil.getJsonParams();
        Result result = performancereportManager.getStorageReport(params);
        //输出excel
        String title = ResourceUtil.getString("performanceReport.storageReport");
        DataRecord dataRecord = new DataRecord();
        dataRecord.setTitle(title);
        dataRecord.setSheetName("sheet1");
        //设置列宽
        
        
        List<String> headers =  (List<String>)result.getExtInfo("headers");
        // Column titles come from the Result, while the widths are fixed at seven columns of 15.
        dataRecord.setColumnName(headers.toArray(new String[0]));
        dataRecord.setColumnWith(new short[]{15,15,15,15,15,15,15});
        List<List<Object>> data = (List<List<Object>>)result.getData();
        //增加合计行
        List<Object> total = (List<Object>)result.getExtInfo("total");
        // The total row is appended to the data list itself, so it is written last and follows the
        // same cell rules as the data rows.
        data.add(total);
        for(List<Object> list: data){
            DataRow dataRow = new DataRow();
            int len = list.size();
            for(int i=0; i<len; i++){
                // Every value is converted with toString, so a null element throws
                // NullPointerException.
                String content = list.get(i).toString();
                // The first two columns are always written; from the third column on, a blank
                // value adds no cell to the row.
                if(i>1){
                    if(StringUtils.isNotBlank(content)){
                        dataRow.addDataCell(content, 1);
                    }
                }else{
                    dataRow.addDataCell(content, 1);
                }
            }
            dataRecord.addDataRow(dataRow);
        }
        
        // The workbook is written straight to the response. A failure is logged with the user id
        // and title and is not rethrown, and null is returned because the response is already
        // handled.
        try {
                fileToExcelManager.save(response, title, dataRecord);
        }
        catch (Exception e) {
            LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:",
                    AppContext.currentUserId(), 
                    title), e);
        }
        
        return null;
    }
    
    public ModelAndView storageReportHelp(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/performancereport/storageReportHelp");
    }
    
    /**
     * 人数趋势
     */
    public ModelAndView onlineTrendReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Same checkReport gate as storageReport, here for the trend report.
        Long reportId = PerformancereportConstants.onlineTrendReport;
        Long memberId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        boolean hasRight = reportAuth4PerformanceApi.checkReport(reportId, accountId, memberId);
        if(!hasRight){
            return new ModelAndView("apps/performancereport/notAuth");
        }
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineTrendReport");
        
        Map<String, Object> handlerBO = Maps.newHashMap();
        String paramId  = request.getParameter("paramId");
        
        if(StringUtils.isNotEmpty(paramId)){
            handlerBO = (Map) V3xShareMap.getReserved(Long.parseLong(paramId));
        }else{
            // The default state shows the list and sets type "0", the value that
            // exportOnlineTrendReport treats as the daily layout.
            handlerBO.put("showContent", "1");//显示list
            handlerBO.put("type", "0");//默认是日
        }
        mav.addObject("handlerBO", handlerBO);
        
        return mav;
    }
    
    
    public ModelAndView exportOnlineTrendReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Exports the trend report in one of two layouts, chosen by the "type" parameter.
        Map<String, Object> params = ParamUtil.getJsonParams();
        Result result = performancereportManager.getOnlineTrendReport(params);
        //输出excel
        String title = "";
        DataRecord dataRecord = new DataRecord();
        
        dataRecord.setSheetName("sheet1");
        List<List<Object>> data = (List<List<Object>>)result.getData();
        // getIntValue returns 0 when "type" is missing or not numeric. So a missing type or "0"
        // gives the daily layout, with four columns and a total row. Type "1" gives the monthly
        // layout, with five columns and no total row.
        if(MapUtils.getIntValue(params,"type")==0){
            //天
            title = ResourceUtil.getString("performanceReport.onlineTrend") + "-" + ResourceUtil.getString("performanceReport.onlineTrend.day");
            dataRecord.setTitle(title);
            List<String> headers =  (List<String>)result.getExtInfo("headers");
            dataRecord.setColumnName(headers.toArray(new String[0]));
            dataRecord.setColumnWith(new short[]{15,15,15,15});
            for(List<Object> list: data){
                DataRow dataRow = new DataRow();
                int len = list.size();
                for(int i=0; i<len; i++){
                    String content = list.get(i).toString();
                   // In the daily layout the first column uses cell type 1; later columns use type
                   // 7 and are skipped when blank.
                   if(i>0){
                       if(StringUtils.isNotBlank(content)){
                           dataRow.addDataCell(content, 7);
                       }
                   }else{
                       dataRow.addDataCell(content, 1);
                   }
                }
                dataRecord.addDataRow(dataRow);
            }
            //增加总计
            List<Object> total = (List<Object>)result.getExtInfo("total");
            // The total row from the ext info comes after the data rows; its later columns use
            // type 0 instead of 7.
            DataRow dataRow = new DataRow();
            int len = total.size();
            for(int i=0; i<len; i++){
                String content = total.get(i).toString();
               if(i>0){
                   if(StringUtils.isNotBlank(content)){
                       dataRow.addDataCell(content, 0);
                   }
               }else{
                   dataRow.addDataCell(content, 1);
               }
            }
            dataRecord.addDataRow(dataRow);
        }else{
            //月
            title = ResourceUtil.getString("performanceReport.onlineTrend") + "-" + ResourceUtil.getString("performanceReport.onlineTrend.month");
            dataRecord.setTitle(title);
            List<String> headers =  (List<String>)result.getExtInfo("headers");
            dataRecord.setColumnName(headers.toArray(new String[0]));
            dataRecord.setColumnWith(new short[]{15,15,15,15,15});
            for(List<Object> list: data){
                DataRow dataRow = new DataRow();
                int len = list.size();
                for(int i=0; i<len; i++){
                    String content = list.get(i).toString();
                   // Monthly rows use type 1 for the first column, type 0 for the last and type 7
                   // in between; a four-value row gives 1, 7, 7, 0. Unlike the daily layout, blank
                   // values are still written.
                   if(i==0){
                       dataRow.addDataCell(content, 1);
                   } else if(i == len-1){
                       //最后一列
                       dataRow.addDataCell(content, 0);
                   } else{
                       dataRow.addDataCell(content, 7);
                   }
                }
                dataRecord.addDataRow(dataRow);
            }
        }
        
        try {
                fileToExcelManager.save(response, title, dataRecord);
        }
        catch (Exception e) {
            LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:",
                    AppContext.currentUserId(), 
                    title), e);
        }
        
        return null;
    }
    
    public ModelAndView onlineTrendReportHelp(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/performancereport/onlineTrendReportHelp");
    }
    
    /**
     * 在线分析
     */
    public ModelAndView onlineAnalysisReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // This page makes no checkReport call; the view is built with handlerBO defaults that
        // preselect the current user.
        Long reportId = PerformancereportConstants.onlineAnalysisReport;
        Long memberId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineAnalysisReport");
        
        Map<String, Object> handlerBO = Maps.newHashMap();
        String paramId  = request.getParameter("paramId");
        if(StringUtils.isNotEmpty(paramId)){
            handlerBO = (Map) V3xShareMap.getReserved(Long.parseLong(paramId));
        }else{
            // Without a paramId, the defaults preselect the current user as member, show the list
            // and set time "1".
            handlerBO.put("memberId", AppContext.currentUserId());
            handlerBO.put("memberName", AppContext.currentUserName());
            handlerBO.put("showContent", "1");//显示list
            handlerBO.put("time", "1");
        }
        mav.addObject("handlerBO", handlerBO);
        
        //查询人员范围，授权表设置
        String includeElements = reportAuth4PerformanceApi.getReportRangeStr(reportId, accountId, memberId);
        // The current user is always appended to the query range. For a range string "A|1" and
        // user id 42 the result is "A|1,Member|42"; an empty range gives just "Member|42".
        if(StringUtils.isEmpty(includeElements)){
            includeElements = "Member|" + memberId;
        }else{
            includeElements += ",Member|" + memberId;
        }
        
        mav.addObject("includeElements", includeElements);
        return mav;
    }
    
    public ModelAndView exportOnlineAnalysisReport(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Unlike the other exports, the data rows here are maps read by fixed keys.
        Map<String, Object> params = ParamUtil.getJsonParams();
        Result result = performancereportManager.getOnlineAnalysisReport(params);
        //输出excel
        String title = ResourceUtil.getString("performanceReport.onlineAnalysis");
        DataRecord dataRecord = new DataRecord();
        dataRecord.setTitle(title);
        dataRecord.setSheetName("sheet1");
        //设置列宽
        List<String> headers =  (List<String>)result.getExtInfo("headers");
        dataRecord.setColumnName(headers.toArray(new String[0]));
        // Eight widths match the eight cells written per row, with the two time columns wider at
        // 25.
        dataRecord.setColumnWith(new short[]{15,15,25,25,15,15,15,15});
        List<Map<String, Object>> data = (List<Map<String, Object>>)result.getData();
        
        for(int i= 0, len=data.size(); i<len; i++){
            Map<String, Object> map = data.get(i);
            DataRow dataRow = new DataRow();
            // Cells are written in this fixed order regardless of header order, and a missing key
            // yields a null value from MapUtils.getString. times and average use cell type 0; the
            // text columns use type 1.
            dataRow.addDataCell(MapUtils.getString(map, "memberName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "departmentName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "logonTime"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "logoutTime"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "times"), 0);
            dataRow.addDataCell(MapUtils.getString(map, "average"), 0);
            dataRow.addDataCell(MapUtils.getString(map, "loginTypeName"), 1);
            dataRow.addDataCell(MapUtils.getString(map, "ipAddress"), 1);
            
            dataRecord.addDataRow(dataRow);
        }
        
        try {
                fileToExcelManager.save(response, title, dataRecord);
        }
        catch (Exception e) {
            LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:",
                    AppContext.currentUserId(), 
                    title), e);
        }
        return null;
    }
    
    public ModelAndView onlineAnalysisReportHelp(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        return new ModelAndView("apps/performancereport/onlineAnalysisReportHelp");
    }
    
    /**
     * 门户展示
     */
    public ModelAndView portalIndex(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Picks the portal view by comparing singleBoardId with the three report id constants;
        // calling equals on the constant keeps a missing parameter from throwing
        // NullPointerException here.
        Long reportId = ReqUtil.getLong(request, "singleBoardId");

        if(PerformancereportConstants.onlineAnalysisReport.equals(reportId)){
            //在线分析
            return onlineAnalysisReportPortal(request, response);
        }else if(PerformancereportConstants.onlineTrendReport.equals(reportId)){
            //在线人数趋势
            return onlineTrendReportPortal(request, response);
        }else if(PerformancereportConstants.storageReportReport.equals(reportId)){
            //保存空间统计
            return storageReportReportPortal(request, response);
        }
        
        // Any other or missing id ends in an IllegalArgumentException carrying the localized
        // performanceReport.noAuth message.
        throw new IllegalArgumentException(ResourceUtil.getString("performanceReport.noAuth"));
    }
    
    /**
     * 在线分析门户
     */
    public ModelAndView onlineAnalysisReportPortal(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineAnalysisReportPortal");
        Long reportId = PerformancereportConstants.onlineAnalysisReport;
        Long memberId = AppContext.currentUserId();
        Long accountId = AppContext.currentAccountId();
        //门户模版用
        String currentTypeAndId = "Member|" + memberId;
        // currentTypeAndId has the same "Member|id" form as range entries, so it goes to the
        // portal template and is also appended to includeElements below.
        mav.addObject("currentTypeAndId", currentTypeAndId);
        mav.addObject("currentName", AppContext.currentUserName());
        
        //查询人员范围，授权表设置
        String includeElements = reportAuth4PerformanceApi.getReportRangeStr(reportId, accountId, memberId);
        // Same merge as onlineAnalysisReport: an empty range becomes just the current user,
        // otherwise the user is appended after a comma.
        if(StringUtils.isEmpty(includeElements)){
            includeElements = currentTypeAndId;
        }else{
            includeElements += "," + currentTypeAndId;
        }
        
        mav.addObject("includeElements", includeElements);
        mav.addObject("reportId", reportId);
        
        return mav;
    }
    
    /**
     * 在线人数趋势
     */
    public ModelAndView onlineTrendReportPortal(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        // Only the report id is passed; this portal view gets no range or user data.
        ModelAndView mav = new ModelAndView("apps/performancereport/onlineTrendReportPortal");
        mav.addObject("reportId", PerformancereportConstants.onlineTrendReport);
        return mav;
    }
    
    /**
     * 保存空间统计报表
     */
    public ModelAndView storageReportReportPortal(HttpServletRequest request, 
            HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("apps/performancereport/storageReportReportPortal");
        Long reportId = PerformancereportConstants.storageReportReport;
        Long accountId = AppContext.currentAccountId();
        Long memberId = AppContext.currentUserId();
        mav.addObject("reportId", reportId);
        //查询人员范围，授权表设置
        mav.addObject("includeElements", reportAuth4PerformanceApi.getReportRangeStr(reportId, accountId, memberId));
        return mav;
    }

}
