/*
 * Serves the workflow-analysis pages and their Excel exports. Each handler takes a servlet request
 * and returns a view with model data, or writes a spreadsheet to the response and returns null.
 * Most page handlers first call getCondition, which checks permission and merges request and JSON
 * parameters into a WfAnalysisParam with defaults for period, templates, range, date type and
 * ranking type. setSearcRange then settles the template range, and setCondition saves the user's
 * latest template choice on a background thread; getCondition reads that choice back on later
 * requests. The drill-down handlers pass a JSON breadcrumb list from request to request, each
 * entry naming a handler and its conditions.
 */
package com.rentedex.apps.wfanalysis.controller;

import com.google.common.collect.Maps;
import com.rentedex.apps.behavioranalysis.api.BehavioranalysisApi;
import com.rentedex.apps.behavioranalysis.bo.BehaviorAuthBO;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants.TemplateRange;
import com.rentedex.apps.wfanalysis.WfAnalysisTask;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.MemberNodeTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessAccountTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessDepartmentTable;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessNodeTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums.RptMonthType;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums.ViewPage;
import com.rentedex.apps.wfanalysis.exceptions.NotAuthorizationException;
import com.rentedex.apps.wfanalysis.manager.BehaviorWfAnalysisManager;
import com.rentedex.apps.wfanalysis.manager.WfAnalysisAuthManager;
import com.rentedex.apps.wfanalysis.manager.WfFlucManager;
import com.rentedex.apps.wfanalysis.manager.WfMemberAnalysisManager;
import com.rentedex.apps.wfanalysis.manager.WfTemplateManager;
import com.rentedex.apps.wfanalysis.manager.WfanalysisManager;
import com.rentedex.apps.wfanalysis.po.RptMemberFluc;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.MemberflowDetailVO;
import com.rentedex.apps.wfanalysis.vo.SuperviseDetailVO;
import com.rentedex.apps.wfanalysis.vo.WfOverviewVO;
import com.rentedex.apps.wfanalysis.vo.WfaPermissionVO;
import com.rentedex.apps.wfanalysis.vo.WorkflowDetailVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 * 作用描述：    流程分析模块控制器
 * </pre>
 */
public class WfAnalysisController extends BaseController {

    /**
     * View names are built by prepending this path, so "wfa/index" becomes
     * "apps/wfanalysis/wfa/index"; every view returned here, including the notAuth page, sits
     * under it.
     */
    private static final String              PREFIX               = "apps/wfanalysis/";

    private static final Log                 LOG                  = CtpLogFactory.getLog(WfAnalysisController.class);

    private FileToExcelManager               fileToExcelManager;

    private WfanalysisManager                wfanalysisManager;

    private WfTemplateManager                wfTemplateManager;

    private WfAnalysisAuthManager            wfAnalysisAuthManager;

    private TemplateManager                  templateManager;

    /**
     * Optional dependency: getCondition checks it for null before loading behavior-analysis
     * rights, so workflow pages still work when it is not injected.
     */
    private BehavioranalysisApi              behavioranalysisApi;

    private BehaviorWfAnalysisManager        behaviorWfAnalysisManager;

    /**
     * Prefix of the system-message reference that overview updates; the report year and month are
     * appended as text and the whole string is parsed with Long.valueOf, so the result must stay a
     * valid long.
     */
    private static final String              userMessageWfanalysisBefore         = "-1111100000";              //流程统计消息参考

    private UserMessageManager               userMessageManager;

    private WfFlucManager                    wfFlucManager;

    /**
     * The setters below are injection points. The handlers call these managers without null
     * checks, except for behavioranalysisApi, so each one must be set before requests arrive.
     */
    public void setWfFlucManager(WfFlucManager wfFlucManager) {
        this.wfFlucManager = wfFlucManager;
    }

    public void setWfanalysisManager(WfanalysisManager wfanalysisManager) {
        this.wfanalysisManager = wfanalysisManager;
    }

    /**
     * @param behaviorWfAnalysisManager the behaviorWfAnalysisManager to set
     */
    public void setBehaviorWfAnalysisManager(BehaviorWfAnalysisManager behaviorWfAnalysisManager) {
        this.behaviorWfAnalysisManager = behaviorWfAnalysisManager;
    }

    public void setWfTemplateManager(WfTemplateManager wfTemplateManager) {
        this.wfTemplateManager = wfTemplateManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
        this.wfAnalysisAuthManager = wfAnalysisAuthManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setBehavioranalysisApi(BehavioranalysisApi behavioranalysisApi) {
        this.behavioranalysisApi = behavioranalysisApi;
    }

    /**
     * Builds the module shell page and the URL of the tab it loads first. A
     * NotAuthorizationException from getCondition is not caught here and leaves through the throws
     * clause. setCondition then stores the chosen templates in the background.
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        ModelAndView mav = new ModelAndView(PREFIX + "wfa/index");
        boolean isA8Group = WfAnalysisUtils.isA8Group();
        WfAnalysisParam wfaParam = getCondition(request, ViewPage.templateOverview);
        this.setCondition(wfaParam);
        // Group and admin flags go to the shell so it can show the controls that match the user's
        // role.
        mav.addObject("isA8Group", isA8Group);
        mav.addObject("isAdministrator", AppContext.getCurrentUser().isAdministrator());
        mav.addObject("isGroupAdmin", AppContext.getCurrentUser().isGroupAdmin());
        // target is the name of the handler method to load first; when absent it defaults to
        // wfTemplateOverview.
        String target = ReqUtil.getString(request, "target", "wfTemplateOverview");
        StringBuilder defaultUrl = new StringBuilder("/wfanalysis.do?method=");
        defaultUrl.append(target).append("&queryDateType=").append(wfaParam.getQueryDateType());
        // TimeSlot queries carry a start and end date, and every other type carries a report year
        // and month. For example, type Time with year Y and month M gives
        // "/wfanalysis.do?method=wfTemplateOverview&queryDateType=Time&rptYear=Y&rptMonth=M".
        if ("TimeSlot".equals(wfaParam.getQueryDateType())) {
            defaultUrl.append("&startDate=").append(wfaParam.getStartDate());
            defaultUrl.append("&endDate=").append(wfaParam.getEndDate());
        } else {
            defaultUrl.append("&rptYear=").append(wfaParam.getRptYear());
            defaultUrl.append("&rptMonth=").append(wfaParam.getRptMonth());
        }
        mav.addObject("defaultUrl", defaultUrl.toString());
        mav.addObject("target", target);
        return mav;
    }

    /**
     * 展示指定条件下的流程概览数据
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView wfTemplateOverview(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        // Access is checked twice: first the resource code here, then the permission check in
        // getCondition. Its NotAuthorizationException is turned into the notAuth view rather than
        // propagated.
        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        ModelAndView mav = null;
        try {
            mav = new ModelAndView(PREFIX + "wfa/templateOverview");
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.templateOverview);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }

        return mav;
    }

    /**
     * 展示指定条件下流程运行效率趋势
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView effTrend(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        ModelAndView mav = null;
        try {
            mav = new ModelAndView(PREFIX + "wfa/effTrend");
            // Passing ViewPage.effTrend makes getCondition default queryDateType to TimeSlot, so
            // the trend covers a date range unless the request names another type.
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.effTrend);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }

        return mav;
    }

    /**
     * Renders the ranking page without calling setSearcRange or setCondition. The search range
     * defaults here instead, and the latest template choice is not saved.
     */
    public ModelAndView ranking(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        ModelAndView mav = new ModelAndView(PREFIX + "wfa/ranking");
        try {
            User user = AppContext.getCurrentUser();
            // The sort settings are read from the JSON parameters only, not from plain request
            // parameters.
            Map<String, Object> conditionMap = ParamUtil.getJsonParams();

            WfAnalysisParam wfaParam = getCondition(request, ViewPage.ranking);
            mav.addObject("wfaParam", wfaParam);
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            boolean isGroup = user.isGroupAdmin();
            // Only users who are not group admins get the account range by default. A group admin
            // with no range keeps null, so the ranking page receives no range.
            if (null == wfaParam.getSearchRange()) {
                if (!isGroup) {
                    wfaParam.setSearchRange(WfAnalysisConstants.TemplateRange.account.name());
                }
            }
            mav.addObject("orderKey", ParamUtil.getString(conditionMap, "orderKey", ""));
            mav.addObject("orderBy", ParamUtil.getString(conditionMap, "orderBy", ""));
            mav.addObject("isGroupAdmin", isGroup);
            mav.addObject("isA8Group", isA8Group);
            // isScopeAll is true for group admins and administrators without asking the auth
            // manager, because || stops at the first true operand. Other users need
            // checkAuthScopeAll.
            mav.addObject("isScopeAll", isGroup || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }

        return mav;
    }

    /**
     * Loads the overview figures on the server, unlike the other tab pages, which only pass the
     * condition to their views. It then updates the system message for the queried period.
     */
    public ModelAndView overview(HttpServletRequest request, HttpServletResponse response) throws BusinessException {

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        ModelAndView mav = null;
        try {
            User user = AppContext.getCurrentUser();
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.overview);
            mav = new ModelAndView(PREFIX + "wfa/overview");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            // The range must be settled before findWfOverviewData runs, because the manager reads
            // it from the same param object.
            this.setSearcRange(wfaParam, isA8Group);
            WfOverviewVO vo = wfanalysisManager.findWfOverviewData(wfaParam);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("vo", vo);
            mav.addObject("isA8Group", isA8Group);
            // After the model is filled, the message reference is built from
            // userMessageWfanalysisBefore followed by the report year and month as text. It is
            // parsed as a Long and passed with the user id to
            // updateSystemMessageStateByUserAndReference.
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
            //更新消息
            userMessageManager.updateSystemMessageStateByUserAndReference(user.getId(),
                    Long.valueOf(userMessageWfanalysisBefore + wfaParam.getRptYear() + wfaParam.getRptMonth()));
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }
        return mav;
    }

    /**
     * Like node, department, account and member: it checks access, builds the condition, and
     * settles the range before setCondition, so the page model holds the final range.
     */
    public ModelAndView process(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        User user = AppContext.getCurrentUser();
        try {
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.process);
            mav = new ModelAndView(PREFIX + "wfa/process");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            // When the isA8Group flag is false this always forces the account range, whatever the
            // request asked for.
            this.setSearcRange(wfaParam, isA8Group);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("isA8Group", isA8Group);
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }

        return mav;
    }

    /**
     * The node, department, account and member handlers differ only in the view name and the enum
     * used to translate the sort key.
     */
    public ModelAndView node(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        User user = AppContext.getCurrentUser();
        try {
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.node);
            mav = new ModelAndView(PREFIX + "wfa/node");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            this.setSearcRange(wfaParam, isA8Group);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("isA8Group", isA8Group);
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
            String orderKey = request.getParameter("orderKey");
            String orderBy = request.getParameter("orderBy");
            // orderKey arrives as an enum constant name and is translated to that constant's key.
            // An unknown name gives null, and then neither orderKey nor orderBy reaches the view,
            // so the page keeps its default order.
            if (StringUtils.isNotEmpty(orderKey)) {
                ProcessNodeTable nodeEnum = ProcessNodeTable.getEnumByName(orderKey);
                if (nodeEnum != null) {
                    mav.addObject("orderKey", nodeEnum.getKey());
                    mav.addObject("orderBy", orderBy);
                }
            }
            // Adds the node-permission list and the comma-joined labels of the selected
            // permissions, both built from the permission map in wfaParam.
            this.bindNodepolicy(request, mav, wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }

        return mav;
    }

    public ModelAndView department(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        User user = AppContext.getCurrentUser();
        try {
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.department);
            mav = new ModelAndView(PREFIX + "wfa/department");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            this.setSearcRange(wfaParam, isA8Group);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("isA8Group", isA8Group);
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
            String orderKey = request.getParameter("orderKey");
            String orderBy = request.getParameter("orderBy");
            // Same sort translation as node, but looked up by name in ProcessDepartmentTable.
            if (StringUtils.isNotEmpty(orderKey)) {
                ProcessDepartmentTable departEnum = ProcessDepartmentTable.getEnumByName(orderKey);
                if (departEnum != null) {
                    mav.addObject("orderKey", departEnum.getKey());
                    mav.addObject("orderBy", orderBy);
                }
            }
            this.bindNodepolicy(request, mav, wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }
        return mav;
    }

    public ModelAndView account(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;
        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        User user = AppContext.getCurrentUser();
        try {
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.account);
            mav = new ModelAndView(PREFIX + "wfa/account");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            this.setSearcRange(wfaParam, isA8Group);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("isA8Group", isA8Group);
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
            String orderKey = request.getParameter("orderKey");
            String orderBy = request.getParameter("orderBy");
            // Same sort translation as node, looked up in ProcessAccountTable.
            if (StringUtils.isNotEmpty(orderKey)) {
                ProcessAccountTable accountEnum = ProcessAccountTable.getEnumByName(orderKey);
                if (accountEnum != null) {
                    mav.addObject("orderKey", accountEnum.getKey());
                    mav.addObject("orderBy", orderBy);
                }
            }
            this.bindNodepolicy(request, mav, wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }
        return mav;
    }

    public ModelAndView member(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        User user = AppContext.getCurrentUser();
        try {
            WfAnalysisParam wfaParam = getCondition(request, ViewPage.member);
            mav = new ModelAndView(PREFIX + "wfa/member");
            boolean isA8Group = WfAnalysisUtils.isA8Group();
            this.setSearcRange(wfaParam, isA8Group);
            this.setCondition(wfaParam);
            mav.addObject("wfaParam", wfaParam);
            mav.addObject("isA8Group", isA8Group);
            mav.addObject("isScopeAll", user.isGroupAdmin() || user.isAdministrator() || wfAnalysisAuthManager.checkAuthScopeAll(user));
            String orderKey = request.getParameter("orderKey");
            String orderBy = request.getParameter("orderBy");
            // Same sort translation, looked up in MemberNodeTable, whose keys the member table
            // uses.
            if (StringUtils.isNotEmpty(orderKey)) {
                MemberNodeTable memberEnum = MemberNodeTable.getEnumByName(orderKey);
                if (memberEnum != null) {
                    mav.addObject("orderKey", MemberNodeTable.getEnumByName(orderKey).getKey());
                    mav.addObject("orderBy", orderBy);
                }
            }
            this.bindNodepolicy(request, mav, wfaParam);
        } catch (NotAuthorizationException e) {
            mav = noAuth(request, response);
        }
        return mav;
    }

    /**
     * Opens the node drill-down page and starts a new breadcrumb list with a single entry. Any
     * crumb in the request is ignored here, so this page is always the root of its breadcrumb.
     */
    public ModelAndView nodeThrough(HttpServletRequest request, HttpServletResponse response) throws BusinessException, UnsupportedEncodingException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        mav = new ModelAndView(PREFIX + "wfa/nodeThrough");
        String templeteIds = request.getParameter("templateIds");
        String rptYear = request.getParameter("rptYear");
        String rptMonth = request.getParameter("rptMonth");
        String crumbName = request.getParameter("crumbName");
        String searchRange = request.getParameter("searchRange");

        // crumbName is decoded as UTF-8 and is stored only in the breadcrumb conditions, not as
        // its own model entry.
        crumbName = URLDecoder.decode(crumbName, "UTF-8");
        mav.addObject("templateIds", templeteIds);
        mav.addObject("rptYear", rptYear);
        mav.addObject("rptMonth", rptMonth);
        List<Map<String, Object>> throughList = new LinkedList<Map<String, Object>>();
        Map<String, Object> m = new HashMap<String, Object>();
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("templateIds", templeteIds);
        conditions.put("rptYear", rptYear);
        conditions.put("rptMonth", rptMonth);
        conditions.put("crumbName", crumbName);
        conditions.put("searchRange", searchRange);
        m.put("conditions", conditions);
        // Each crumb pairs a handler name with the parameters that produced the view; this one
        // points back to nodeThrough.
        m.put("methodName", "nodeThrough");
        throughList.add(m);

        mav.addObject("crumbJson", JSONUtil.toJSONString(throughList));
        mav.addObject("isThrough", true);
        mav.addObject("page", "nodeContent");
        mav.addObject("searchRange", searchRange);
        return mav;
    }

    /**
     * Drill-down from a node row into a department, member or account view. It decodes the filter,
     * queries the matching node activity ids, and then branches on nodeOrgType. The three
     * non-member branches extend the breadcrumb with an entry that points back to this method.
     */
    public ModelAndView departmentThrough(HttpServletRequest request, HttpServletResponse response) throws BusinessException, UnsupportedEncodingException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        mav = new ModelAndView(PREFIX + "wfa/departmentThrough");
        String templeteIds = request.getParameter("templateIds");
        String rptYear = request.getParameter("rptYear");
        String rptMonth = request.getParameter("rptMonth");
        String crumbName = request.getParameter("crumbName");
        crumbName = URLDecoder.decode(crumbName, "UTF-8");
        String nodeOrgId = StringEscapeUtils.unescapeJava(request.getParameter("nodeOrgId"));
        if(StringUtils.isNotEmpty(nodeOrgId))
        	nodeOrgId = URLDecoder.decode(nodeOrgId, "UTF-8");
        
        
        
        String nodeModuleType = request.getParameter("nodeModuleType");
        String nodePolicyId = request.getParameter("nodePolicyId");
        // nodePolicyId is URL-decoded only when it is not empty; otherwise it is passed on
        // unchanged.
        if(StringUtils.isNotEmpty(nodePolicyId))
        	nodePolicyId = URLDecoder.decode(nodePolicyId, "UTF-8");
        
        String crumbJson = request.getParameter("crumbJson");
        String orderKey = request.getParameter("orderKey");
        String orderBy = request.getParameter("orderBy");
        String includeChildDepartment = "";
        String searchRange = request.getParameter("searchRange");

        // index decides how much of the incoming breadcrumb to keep. -1, the value when the
        // parameter is absent, keeps all of it. A non-numeric value makes parseInt throw.
        Integer index = -1;
        if (request.getParameter("index") != null) {
            index = Integer.parseInt(request.getParameter("index").toString());
        }
        String nodeOrgType = request.getParameter("nodeOrgType");

        // The sort key is translated only for the view. The raw orderKey is still kept below in
        // the crumb conditions and in the member branch.
        if (StringUtils.isNotEmpty(orderKey)) {
            ProcessDepartmentTable departEnum = ProcessDepartmentTable.getEnumByName(orderKey);
            if (departEnum != null) {
                mav.addObject("orderKey", departEnum.getKey());
                mav.addObject("orderBy", orderBy);
            }

        }

        // Query for the node activity and template ids. rptMonth and rptYear are required numbers,
        // because Integer.valueOf throws on null or non-numeric input; nodeModuleType is parsed
        // only when it is present.
        TemplateQueryParams templateQueryParams = new TemplateQueryParams();
        templateQueryParams.setNodeOrgId(nodeOrgId);
        templateQueryParams.setNodePolicyId(nodePolicyId);
        templateQueryParams.setTemplateIds(CommonTools.parseStr2Ids(templeteIds));
        if (StringUtils.isNotEmpty(nodeModuleType)) {
            templateQueryParams.setNodeModuleType(Integer.parseInt(nodeModuleType));
        }
        //判断是否包含子部门
        if (StringUtils.isNotBlank(request.getParameter("includeChildDepartment"))) {
            // includeChildDepartment keeps its raw string for the model and the crumbs, while the
            // query gets the parsed integer. It stays an empty string when the parameter is not
            // sent.
            includeChildDepartment = request.getParameter("includeChildDepartment");
            templateQueryParams.setIncludeChildDepartment(Integer.parseInt(request.getParameter("includeChildDepartment")));
        }

        templateQueryParams.setNodeOrgType(nodeOrgType);
        // The organisation account comes from the session, not from the request.
        templateQueryParams.setOrgAccountId(AppContext.currentAccountId());
        templateQueryParams.setRptMonth(Integer.valueOf(rptMonth));
        templateQueryParams.setRptYear(Integer.valueOf(rptYear));

        // Ids from the node query; below they are serialised as JSON into activityIds or
        // activityIdOption.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> activityIdsAndTemplateIds = wfanalysisManager.findNodeActivityIdTemplateIds(templateQueryParams);

        Map<String, Object> conditions = new HashMap<String, Object>();

        conditions.put("templateIds", templeteIds);
        conditions.put("rptYear", rptYear);
        conditions.put("rptMonth", rptMonth);

        Map<String, Object> pMap = new HashMap<String, Object>();
        // pMap maps the node module type to a one-element array holding the policy id. For
        // example, module type T and policy P serialise as {"T":["P"]}. The map stays empty when
        // no policy is chosen.
        if (StringUtils.isNotBlank(nodePolicyId)) {
            pMap.put(nodeModuleType, new String[] { nodePolicyId });
        }

        String chart = request.getParameter("chart");

        // A non-blank chart parameter is passed to the view as the chart entry of param.
        if (StringUtils.isNotBlank(chart)) {
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("chart", chart);
            mav.addObject("param", p);
        }
        // nodeOrgType picks the target. "user" opens the member detail page. "Department" and
        // "accountProcess" keep the departmentThrough view set above. Any other value, including
        // null, opens accountThrough.
        if ("user".equals(nodeOrgType)) {
            mav.setViewName(PREFIX + "detail/memberflowDetail");
            mav.addObject("nodeOrgType", nodeOrgType);
            conditions.put("memberId", nodeOrgId);
            conditions.put("memberName", crumbName);
            conditions.put("permissionOption", JSONUtil.toJSONString(pMap));
            conditions.put("activityIds", JSONUtil.toJSONString(activityIdsAndTemplateIds));
            conditions.put("searchRange", searchRange);
            // The member detail defaults to the finished-case count. Only sorting by the name
            // ProcessDepartmentTable.finishOverRate switches it to
            // MemberNodeTable.finishOverCaseCount.
            String processEffType = ProcessTableEnums.MemberNodeTable.finishCaseCount.name();

            if (StringUtils.isNotEmpty(orderKey)) {

                if (ProcessTableEnums.ProcessDepartmentTable.finishOverRate.name().equals(orderKey)) {
                    processEffType = ProcessTableEnums.MemberNodeTable.finishOverCaseCount.name();
                }
            }
            conditions.put("processEffType", processEffType);
            // In the member branch the conditions reach the view as one JSON string, and no
            // breadcrumb is built.
            mav.addObject("conditions", JSONUtil.toJSONString(conditions));
            mav.addObject("searchRange", searchRange);
        } else if ("Department".equals(nodeOrgType)) {

            // Period and template values are repeated in the model so the department view can
            // reissue its own queries.
            mav.addObject("templateIds", templeteIds);
            mav.addObject("rptYear", rptYear);
            mav.addObject("rptMonth", rptMonth);
            mav.addObject("includeChildDepartment", includeChildDepartment);

            mav.addObject("nodeOrgType", nodeOrgType);

            // The option built from this request's pMap is the default, but a non-blank
            // permissionOption parameter, URL-decoded, replaces it. This keeps the filter from an
            // earlier drill step; activityIdOption below follows the same rule.
            String permissionOption = "";
            if (MapUtils.isNotEmpty(pMap)) {
                permissionOption = JSONUtil.toJSONString(pMap);
            }
            if (StringUtils.isNotBlank(request.getParameter("permissionOption"))) {
                permissionOption = java.net.URLDecoder.decode(request.getParameter("permissionOption"), "UTF-8");
            }

            String activityIdOption = "";

            if (CollectionUtils.isNotEmpty(activityIdsAndTemplateIds)) {
                activityIdOption = JSONUtil.toJSONString(activityIdsAndTemplateIds);
            }
            if (StringUtils.isNotBlank(request.getParameter("activityIdOption"))) {
                activityIdOption = java.net.URLDecoder.decode(request.getParameter("activityIdOption"), "UTF-8");
            }
            mav.addObject("activityIdOption", activityIdOption);

            List<Map<String, Object>> throughList = new LinkedList<Map<String, Object>>();
            // When the request carries a crumb, the list is parsed and, if index is 0 or more, cut
            // to its first index entries before this step is appended. For example, three crumbs
            // with index 1 keep the first one, giving two crumbs in all.
            if (crumbJson != null) {
                throughList = (List<Map<String, Object>>) JSONUtil.parseJSONString(crumbJson, List.class);
                if (index >= 0) {
                    throughList = throughList.subList(0, index);
                }
            }
            Map<String, Object> m = new HashMap<String, Object>();
            // conditions already holds templateIds, rptYear and rptMonth. The rest of the filter
            // is added here so this crumb can rebuild the view through departmentThrough.
            conditions.put("crumbName", crumbName);
            conditions.put("nodeOrgId", nodeOrgId);
            conditions.put("nodeModuleType", nodeModuleType);
            conditions.put("nodePolicyId", nodePolicyId);
            conditions.put("includeChildDepartment", includeChildDepartment);
            conditions.put("nodeOrgType", nodeOrgType);
            conditions.put("searchRange", searchRange);
            conditions.put("orderKey", orderKey);
            conditions.put("orderBy", orderBy);
            conditions.put("permissionOption", permissionOption);
            conditions.put("activityIdOption", activityIdOption);

            m.put("conditions", conditions);
            m.put("methodName", "departmentThrough");
            throughList.add(m);
            mav.addObject("crumbJson", JSONUtil.toJSONString(throughList));
            mav.addObject("isThrough", true);
            mav.addObject("searchRange", searchRange);
        } else if ("accountProcess".equals(nodeOrgType)) {

            // Same as the Department branch, but accountId from the request is also passed to the
            // model and the crumb. The crumb still names departmentThrough.
            mav.addObject("templateIds", templeteIds);
            mav.addObject("rptYear", rptYear);
            mav.addObject("rptMonth", rptMonth);
            mav.addObject("includeChildDepartment", includeChildDepartment);

            mav.addObject("nodeOrgType", nodeOrgType);

            String permissionOption = "";
            if (MapUtils.isNotEmpty(pMap)) {
                permissionOption = JSONUtil.toJSONString(pMap);
            }
            if (StringUtils.isNotBlank(request.getParameter("permissionOption"))) {
                permissionOption = java.net.URLDecoder.decode(request.getParameter("permissionOption"), "UTF-8");
            }

            String activityIdOption = "";

            if (CollectionUtils.isNotEmpty(activityIdsAndTemplateIds)) {
                activityIdOption = JSONUtil.toJSONString(activityIdsAndTemplateIds);
            }
            if (StringUtils.isNotBlank(request.getParameter("activityIdOption"))) {
                activityIdOption = java.net.URLDecoder.decode(request.getParameter("activityIdOption"), "UTF-8");
            }
            mav.addObject("activityIdOption", activityIdOption);

            List<Map<String, Object>> throughList = new LinkedList<Map<String, Object>>();
            if (crumbJson != null) {
                throughList = (List<Map<String, Object>>) JSONUtil.parseJSONString(crumbJson, List.class);
                if (index >= 0) {
                    throughList = throughList.subList(0, index);
                }
            }
            Map<String, Object> m = new HashMap<String, Object>();
            conditions.put("crumbName", crumbName);
            conditions.put("nodeOrgId", nodeOrgId);
            conditions.put("accountId", request.getParameter("accountId"));
            conditions.put("nodeModuleType", nodeModuleType);
            conditions.put("nodePolicyId", nodePolicyId);
            conditions.put("includeChildDepartment", includeChildDepartment);
            conditions.put("nodeOrgType", nodeOrgType);
            conditions.put("permissionOption", permissionOption);
            conditions.put("activityIdOption", activityIdOption);
            conditions.put("searchRange", searchRange);
            conditions.put("orderKey", orderKey);
            conditions.put("orderBy", orderBy);

            m.put("conditions", conditions);
            m.put("methodName", "departmentThrough");

            throughList.add(m);
            mav.addObject("crumbJson", JSONUtil.toJSONString(throughList));
            mav.addObject("isThrough", true);
            mav.addObject("searchRange", searchRange);
            mav.addObject("accountId", request.getParameter("accountId"));
        } else {
            // Fallback branch: the account drill-down view, with the same option and crumb
            // handling as the Department branch.
            mav.setViewName(PREFIX + "wfa/accountThrough");

            mav.addObject("templateIds", templeteIds);
            mav.addObject("rptYear", rptYear);
            mav.addObject("rptMonth", rptMonth);
            mav.addObject("includeChildDepartment", includeChildDepartment);

            mav.addObject("nodeOrgType", nodeOrgType);

            String permissionOption = "";
            if (MapUtils.isNotEmpty(pMap)) {
                permissionOption = JSONUtil.toJSONString(pMap);
            }
            if (StringUtils.isNotBlank(request.getParameter("permissionOption"))) {
                permissionOption = java.net.URLDecoder.decode(request.getParameter("permissionOption"), "UTF-8");
            }

            String activityIdOption = "";

            if (CollectionUtils.isNotEmpty(activityIdsAndTemplateIds)) {
                activityIdOption = JSONUtil.toJSONString(activityIdsAndTemplateIds);
            }
            if (StringUtils.isNotBlank(request.getParameter("activityIdOption"))) {
                activityIdOption = java.net.URLDecoder.decode(request.getParameter("activityIdOption"), "UTF-8");
            }
            mav.addObject("activityIdOption", activityIdOption);

            List<Map<String, Object>> throughList = new LinkedList<Map<String, Object>>();
            if (crumbJson != null) {
                throughList = (List<Map<String, Object>>) JSONUtil.parseJSONString(crumbJson, List.class);
                if (index >= 0) {
                    throughList = throughList.subList(0, index);
                }
            }
            Map<String, Object> m = new HashMap<String, Object>();
            conditions.put("crumbName", crumbName);
            conditions.put("nodeOrgId", nodeOrgId);
            conditions.put("nodeModuleType", nodeModuleType);
            conditions.put("nodePolicyId", nodePolicyId);
            conditions.put("includeChildDepartment", includeChildDepartment);
            conditions.put("permissionOption", permissionOption);
            conditions.put("activityIdOption", activityIdOption);
            conditions.put("nodeOrgType", nodeOrgType);
            conditions.put("searchRange", searchRange);
            conditions.put("orderKey", orderKey);
            conditions.put("orderBy", orderBy);

            m.put("conditions", conditions);
            m.put("methodName", "departmentThrough");
            throughList.add(m);
            mav.addObject("crumbJson", JSONUtil.toJSONString(throughList));
            mav.addObject("isThrough", true);
            mav.addObject("searchRange", searchRange);
        }

        return mav;
    }

    /**
     * Opens the member drill-down. Unlike departmentThrough, it reads no index, so the incoming
     * breadcrumb is kept whole and this step is appended last.
     */
    public ModelAndView memberThrough(HttpServletRequest request, HttpServletResponse response) throws BusinessException, UnsupportedEncodingException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return noAuth(request, response);
        }

        mav = new ModelAndView(PREFIX + "wfa/memberThrough");
        String templeteIds = request.getParameter("templateIds");
        String rptYear = request.getParameter("rptYear");
        String rptMonth = request.getParameter("rptMonth");
        String crumbName = request.getParameter("crumbName");
        // The decoded crumbName is kept only in the crumb conditions.
        crumbName = URLDecoder.decode(crumbName, "UTF-8");
        String departmentId = request.getParameter("departmentId");
        String searchRange = request.getParameter("searchRange");

        // permissionOption and activityIdOption are URL-decoded only when they are present and not
        // empty; otherwise null reaches the model.
        String permissionOption = ReqUtil.getString(request, "permissionOption", null);
        if (StringUtils.isNotEmpty(permissionOption)) {
            permissionOption = URLDecoder.decode(permissionOption, "UTF-8");
        }

        String activityIdOption = ReqUtil.getString(request, "activityIdOption", null);
        if (StringUtils.isNotEmpty(activityIdOption)) {
            activityIdOption = URLDecoder.decode(activityIdOption, "UTF-8");
        }

        String orderKey = request.getParameter("orderKey");
        String orderBy = request.getParameter("orderBy");
        // Sort keys are translated with MemberNodeTable, the same as on the member page.
        if (StringUtils.isNotEmpty(orderKey)) {
            MemberNodeTable memberEnum = MemberNodeTable.getEnumByName(orderKey);
            if (memberEnum != null) {
                mav.addObject("orderKey", memberEnum.getKey());
                mav.addObject("orderBy", orderBy);
            }
        }

        String includeChildDepartment = request.getParameter("includeChildDepartment");
        String nodeOrgType = request.getParameter("nodeOrgType");

        mav.addObject("templateIds", templeteIds);
        mav.addObject("rptYear", rptYear);
        mav.addObject("rptMonth", rptMonth);
        mav.addObject("departmentId", departmentId);
        mav.addObject("permissionOption", permissionOption);
        mav.addObject("activityIdOption", activityIdOption);
        mav.addObject("includeChildDepartment", includeChildDepartment);
        mav.addObject("nodeOrgType", nodeOrgType);

        String crumbJson = request.getParameter("crumbJson");
        List<Map<String, Object>> throughList = new LinkedList<Map<String, Object>>();
        if (crumbJson != null) {
            // The empty list is replaced only when crumbJson is sent. The new entry is then
            // appended as the last crumb.
            throughList = (List<Map<String, Object>>) JSONUtil.parseJSONString(crumbJson, List.class);
        }
        Map<String, Object> m = new HashMap<String, Object>();
        Map<String, Object> conditions = new HashMap<String, Object>();
        conditions.put("templateIds", templeteIds);
        conditions.put("rptYear", rptYear);
        conditions.put("rptMonth", rptMonth);
        conditions.put("crumbName", crumbName);
        conditions.put("departmentId", departmentId);
        conditions.put("includeChildDepartment", includeChildDepartment);
        conditions.put("nodeOrgType", nodeOrgType);
        conditions.put("searchRange", searchRange);
        m.put("conditions", conditions);
        m.put("methodName", "memberThrough");
        throughList.add(m);

        String chart = request.getParameter("chart");

        if (StringUtils.isNotBlank(chart)) {
            Map<String, Object> p = new HashMap<String, Object>();
            p.put("chart", chart);
            mav.addObject("param", p);
        }

        mav.addObject("crumbJson", JSONUtil.toJSONString(throughList));
        mav.addObject("isThrough", true);
        mav.addObject("searchRange", searchRange);
        return mav;
    }

    /**
     * Writes the analysis table of one page type to an Excel response and returns null, because
     * the output goes straight into the response. Unlike the page handlers, a group admin passes
     * even without the resource code.
     */
    public ModelAndView exportExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        if (WfAnalysisUtils.hasWfanalysisResourceCode() || AppContext.getCurrentUser().isGroupAdmin()) {
            Map<String, Object> queryParams = ParamUtil.getJsonParams();

            // queryInfo must be present, since toString is called on it; its JSON becomes the
            // params handed to the managers.
            Map<String, Object> params = (Map<String, Object>) JSONUtil.parseJSONString(queryParams.get("queryInfo").toString());
            ViewPage viewPage = ViewPage.getEnum(ParamUtil.getString(queryParams, "viewPage"));
            String title = "";
            Map<String, Object> datas = null;
            // FlipInfo built with 0 and -1 and with no total count. It carries the params into the
            // managers.
            FlipInfo flipInfo = new FlipInfo(0, -1);
            flipInfo.setNeedTotal(false);
            //查询结果需包含表头、分页数据和合计行
            params.put("queryType", "thead_flipinfo_tbody");
            DataRecord dataRecord = null;
            switch (viewPage) {
                case ranking:
                    // isExcel is added only for the ranking export, inside the params the manager
                    // receives.
                    params.put("isExcel", "true");
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfProcessRankingData(flipInfo, AppContext.getCurrentUser(), false);
                    StringBuilder sb = new StringBuilder();
                    // The title is built from the same params the manager saw: a TimeSlot query
                    // gives "start-end", other types the period display text. The template or unit
                    // ranking label is appended after it.
                    WfAnalysisParam wfAParam = WfAnalysisUtils.getWfaParam(flipInfo.getParams(), AppContext.getCurrentUser());
                    if ("TimeSlot".equals(wfAParam.getQueryDateType())) { //时间段
                        sb.append(wfAParam.getStartDate()).append("-").append(wfAParam.getEndDate());
                    } else {//一个月/一季度
                        sb.append(wfAParam.getRptTimeDisplay());
                    }
                    if ("templateRanking".equals(wfAParam.getRankingType())) {// 模板协同运行效率排名
                        sb.append(ResourceUtil.getString("wfanalysis.ranking.template.rankings"));
                    } else { //单位协同运行效率排名
                        sb.append(ResourceUtil.getString("wfanalysis.ranking.unit.rankings"));
                    }
                    title = sb.toString();
                    break;
                case process:
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfProcessAnalysisListData(flipInfo, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.process.efficiency.detail");
                    break;
                case node:
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfNodeAnalysisData(flipInfo, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.node.efficiency.detail");
                    break;
                case department:
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfDepartAnalysisData(flipInfo, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.department.title");
                    break;
                case account:
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfAccountAnalysisData(flipInfo, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.unit.title");
                    break;
                case member:
                    flipInfo.setParams(params);
                    datas = wfanalysisManager.findWfMemberAnalysisData(flipInfo, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.member.dataBase.t2");
                    break;
                case effTrend:
                    // effTrend has two exports. exportType flowFluc writes the per-template
                    // fluctuation table built here; any other value reads the template overview
                    // data, which the shared code below turns into rows.
                    String exportType = ParamUtil.getString(queryParams, "exportType", "");
                    if ("flowFluc".equals(exportType)){
                        // The range starts as group and drops to account when searchRange is blank
                        // or equals "account" ignoring case, so only an explicit other value keeps
                        // group.
                        WfAnalysisConstants.TemplateRange range = WfAnalysisConstants.TemplateRange.group;
                        String searchRange = MapUtils.getString(params, "searchRange");
                        if (StringUtils.isBlank(searchRange) || "account".equalsIgnoreCase(searchRange)){
                            range = WfAnalysisConstants.TemplateRange.account;
                        }

                        title = ResourceUtil.getString("wfanalysis.fluc.template.label");
                        @SuppressWarnings("unchecked")
                        List<String> heads = (List<String>)queryParams.get("heads");

                        Long accountId = AppContext.currentAccountId();
                        List<Long> templateIds = null;
                        // A blank templateIds leaves the list null rather than empty, and the
                        // manager receives it as it is.
                        String templateId = MapUtils.getString(params, "templateIds", "");
                        if (StringUtils.isNotBlank(templateId)){
                            templateIds = CommonTools.parseStr2Ids(templateId);
                        }
                        // MapUtils.getIntValue returns 0 for a missing or non-numeric year or
                        // month.
                        Integer year = MapUtils.getIntValue(params, "rptYear");
                        Integer month = MapUtils.getIntValue(params, "rptMonth");

                        List<Map<String, Object>> data = wfFlucManager.findTemplateAnalysisData(accountId, range, templateIds, year, month, flipInfo);
                        dataRecord = new DataRecord();
                        dataRecord.setTitle(title);
                        dataRecord.setSheetName(title);

                        List<List<DataCell>> dataHeadList = new ArrayList<List<DataCell>>();
                        List<DataCell> dataCells = new ArrayList<DataCell>();

                        for (String head : heads) {
                            DataCell dataCell = new DataCell(head);
                            dataCell.setColSpan(1);
                            dataCells.add(dataCell);
                        }
                        dataHeadList.add(dataCells);

                        dataRecord.setDataHeadList(dataHeadList);


                        // Rows are added only when data exists. An empty result still saves a
                        // sheet with headers only, because dataRecord is already non-null.
                        if (CollectionUtils.isNotEmpty(data)){
                            int dataSize = data.size();
                            DataRow[] rows = new DataRow[dataSize];
                            for (int i = 0; i < dataSize; i++) {
                                DataRow row = new DataRow();
                                Map<String, Object> rowMap = data.get(i);

                                // The first column is the 1-based row number, written with cell
                                // type 7, which is also the type the shared code below uses for
                                // numbers.
                                row.addDataCell(String.valueOf(i + 1), 7);

                                row.addDataCell((String)rowMap.get("templateName"), 1);

                                // avgRunTimes must hold at least six entries, one per column; get
                                // throws if there are fewer.
                                List<String> avgRunTimes = (List<String>)rowMap.get("avgRunTimes");

                                row.addDataCell(avgRunTimes.get(0), 1);
                                row.addDataCell(avgRunTimes.get(1), 1);
                                row.addDataCell(avgRunTimes.get(2), 1);
                                row.addDataCell(avgRunTimes.get(3), 1);
                                row.addDataCell(avgRunTimes.get(4), 1);
                                row.addDataCell(avgRunTimes.get(5), 1);
                                row.addDataCell((String)rowMap.get("totalAvgTimeLabel"), 1);
                                // Every ".0" match is removed from the string form of artFlucInt,
                                // so 12.0 is written as 12.
                                row.addDataCell(String.valueOf(rowMap.get("artFlucInt")).replaceAll("\\.0", ""), 1);

                                rows[i] = row;
                            }

                            dataRecord.addDataRow(rows);
                        }


                    }else {
                        // The non-flowFluc export fills datas, so the shared conversion below
                        // handles it like the other pages.
                        flipInfo.setParams(params);
                        datas = wfTemplateManager.findWfOverviewData(flipInfo, AppContext.getCurrentUser());
                        title = ResourceUtil.getString("wfanalysis.wfTemplateOverview.tabDetail");
                    }
                    break;

                default:
                    // A viewPage with no case here throws instead of saving an empty file.
                    throw new IllegalArgumentException("==error-wfanalysis-viewPage" + viewPage);
            }

            // Shared conversion for the cases that return a result map. It is skipped for
            // flowFluc, where datas stays null, so that record is kept.
            if (MapUtils.isNotEmpty(datas)) {

                dataRecord = new DataRecord();
                dataRecord.setTitle(title);
                dataRecord.setSheetName(title);

                List<List<DataCell>> dataHeadList = new ArrayList<List<DataCell>>();
                // Each header row becomes a list of cells with the column span of its head cell,
                // which allows grouped headers over several columns.
                for (List<RptHeadCell> headRow : (List<List<RptHeadCell>>) datas.get(WfAnalysisConstants.wfaQueryType.thead.name())) {
                    List<DataCell> dataCells = new ArrayList<DataCell>();
                    for (RptHeadCell head : headRow) {
                        DataCell dataCell = new DataCell(head.getDisplay());
                        dataCell.setColSpan(head.getColumnNum());
                        dataCells.add(dataCell);
                    }
                    dataHeadList.add(dataCells);
                }
                dataRecord.setDataHeadList(dataHeadList);

                List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
                // Body rows come from the FlipInfo stored under the flipinfo key. The list under
                // the tbody key is a single total row appended last, so 5 data rows plus the total
                // give 6 sheet rows.
                if (null != datas.get(WfAnalysisConstants.wfaQueryType.flipinfo.name())) {
                    tbody = ((FlipInfo) datas.get(WfAnalysisConstants.wfaQueryType.flipinfo.name())).getData();
                }
                List<RptCell> tfoot = (List<RptCell>) datas.get(WfAnalysisConstants.wfaQueryType.tbody.name());
                if (null != tfoot) {
                    tbody.add(tfoot);
                }
                // The array is sized after the total row is added, so it holds every body row and
                // the total.
                DataRow[] rows = new DataRow[tbody.size()];
                for (int i = 0, size = tbody.size(); i < size; i++) {
                    DataRow row = new DataRow();
                    List<RptCell> cellList = tbody.get(i);
                    for (int j = 0, cellSize = cellList.size(); j < cellSize; j++) {
                        // Cells are read as Object because a row may hold plain strings or numbers
                        // as well as RptCell. Strings use type 1, an RptCell its own display and
                        // type, numbers type 7, and anything else an empty text cell.
                        Object cell = cellList.get(j);
                        if (cell instanceof String) {
                            row.addDataCell((String) cell, 1);
                        } else if (cell instanceof RptCell) {
                            row.addDataCell(((RptCell) cell).getDisplay(), ((RptCell) cell).getType());
                        } else if (cell instanceof Number){
                            row.addDataCell(cell.toString(), 7);
                        }else{
                            row.addDataCell("", 1);
                        }
                    }
                    rows[i] = row;
                }
                dataRecord.addDataRow(rows);
            }

            // A null record means nothing is written. A failure in save is logged with the user id
            // and title and is not rethrown.
            if (dataRecord != null) {
                try {
                    fileToExcelManager.save(response, title, new DataRecord[] { dataRecord });
                } catch (Exception e) {
                    LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);
                }
            }
        }

        return null;
    }

    /**
     * Chooses one of five detail views by detailType. Without the resource code it returns null
     * instead of the notAuth page, and an unmatched detailType leaves the view name unset.
     */
    public ModelAndView workflowDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;

        if (!WfAnalysisUtils.hasWfanalysisResourceCode()) {
            return mav;
        }

        mav = new ModelAndView();
        String detailType = ReqUtil.getString(request, "detailType");
        String[] pageView = new String[] { "accountflowDetail", "departmentflowDetail", "memberflowDetail", 
                "nodeflowDetail", "processflowDetail"};

        // The lookup needs an exact, case-sensitive match; the first match sets the view and stops
        // the loop.
        for (int i = 0; i < pageView.length; i++) {
            if (pageView[i].equals(detailType)) {
                mav.setViewName(PREFIX + "detail/" + pageView[i]);
                break;
            }
        }

        return mav;
    }

    /**
     * The manager builds the whole record from the JSON params, and the file is named after its
     * sheet name plus ".xls". Any exception is logged, and the method returns null in every case.
     */
    public ModelAndView exportWfDetailToExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        if (WfAnalysisUtils.hasWfanalysisResourceCode()) {
            try {
                DataRecord data = wfanalysisManager.findWfDetailExcelData(ParamUtil.getJsonParams(), AppContext.getCurrentUser());
                fileToExcelManager.save(response, data.getSheetName() + ".xls", new DataRecord[] { data });
            } catch (Exception e) {
                LOG.error("获取流程详情出错", e);
            }
        }
        return null;
    }

    /**
     * Saves the user's latest template choice on a new thread for each call, so the page is
     * returned without waiting. wfaParam is final so the anonymous Runnable can capture it. Errors
     * are only logged, and the caller gets no result.
     */
    private void setCondition(final WfAnalysisParam wfaParam) throws BusinessException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    wfAnalysisAuthManager.updateLastestWfAuth(wfaParam.getUser(), wfaParam.getTemplateIds());
                } catch (BusinessException e) {
                    logger.error("记录最新查询异常...", e);
                }
            }
        }).start();
    }

    /**
     * Builds the query condition shared by the pages and their exports. It checks permission,
     * merges the parameters, then fills the period, templates, name and permission filters, range,
     * date type, date range, ranking type and, when available, behavior-analysis properties. The
     * order of steps matters where a later key overrides an earlier one.
     */
    private WfAnalysisParam getCondition(HttpServletRequest request, ViewPage view) throws BusinessException, NotAuthorizationException {

        User user = AppContext.getCurrentUser();
        // Group admins and admins pass without the auth manager; everyone else needs
        // hasPermission. Otherwise NotAuthorizationException is thrown, and the handlers turn it
        // into the notAuth view.
        if (!AppContext.isGroupAdmin() && !AppContext.isAdmin() && !wfAnalysisAuthManager.hasPermission(user)) {
            throw new NotAuthorizationException();
        }

        WfAnalysisParam param = new WfAnalysisParam();
        param.setUser(user);
        param.setView(view);
        // Starts from the JSON params and overlays every request parameter, so a request value
        // wins on a shared key. A single value is stored as a string, repeated values as a list,
        // and empty arrays are skipped.
        Map<String, Object> conditionMap = ParamUtil.getJsonParams();
        Map<String, String[]> reqParams = request.getParameterMap();
        for (Map.Entry<String, String[]> ent : reqParams.entrySet()) {
            String[] val = ent.getValue();
            if (val == null || val.length == 0) {
                continue;
            }
            String k = ent.getKey();
            if (val.length == 1) {
                conditionMap.put(k, val[0]);
            } else {
                conditionMap.put(k, Arrays.asList(val));
            }
        }

        //时间
        if (reqParams.containsKey("rptYear") && reqParams.containsKey("rptMonth")) {
            // The period is read from raw request parameters first, then from the merged map, and
            // otherwise set to last month. Year and month must both be present in the same source
            // for it to be used.
            param.setRptYear(ParamUtil.getInt(reqParams, "rptYear"));
            param.setRptMonth(ParamUtil.getInt(reqParams, "rptMonth"));
        } else if (conditionMap.containsKey("rptYear") && conditionMap.containsKey("rptMonth")) {
            Integer rptYear = ParamUtil.getInt(conditionMap, "rptYear");
            Integer rptMonth = ParamUtil.getInt(conditionMap, "rptMonth");

            param.setRptYear(rptYear);
            param.setRptMonth(rptMonth);
        } else {
            //默认查询上个月的
            Date beforMonth = DateUtil.addMonth(DateUtil.currentDate(), -1);
            param.setRptYear(DateUtil.getYear(beforMonth));
            param.setRptMonth(DateUtil.getMonth(beforMonth));
        }

        //流程
        if (conditionMap.containsKey("templateIds") && conditionMap.containsKey("templateNames")) {
            // Explicit templates need both ids and names; the template list is then loaded from
            // the ids.
            String templateIds = ParamUtil.getString(conditionMap, "templateIds");
            String templateNames = ParamUtil.getString(conditionMap, "templateNames");
            param.setTemplateIds(templateIds);
            param.setTemplateNames(templateNames);
            param.setTemplateList(wfanalysisManager.findTemplate2List(templateIds));
        } else {
            // Without explicit templates, the latest choice saved by setCondition is reused. If
            // there is none, the 20 most-used authorized templates for the period are chosen.
            WfAnalysisAuthBO authBO = wfAnalysisAuthManager.getWfAnalysisAuthBO(user);
            if (StringUtils.isNotBlank(authBO.getLatestTempleteIds())) {
                param.setTemplateIds(authBO.getLatestTempleteIds());
                param.setTemplateNames(authBO.getLatestTemplateNames());
                param.setTemplateList(authBO.getLatestTemplates());
            } else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("authBO.getTemplateIds():" + authBO.getTemplateIds());
                }
                String ids = wfanalysisManager.findMostUsedTemplate(authBO.getTemplateIds(), param.getRptYear(), param.getRptMonth(), 20);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("ids:" + ids);
                }
                param.setTemplateIds(ids);
                List<CtpTemplate> tempList = wfanalysisManager.findTemplate2List(ids);
                param.setTemplateList(tempList);

                // Names are joined with a leading comma that substring(1) removes, so templates A
                // and B give ",A,B" and then "A,B". With no templates the names are an empty
                // string.
                StringBuilder templateNames = new StringBuilder();
                if (CollectionUtils.isNotEmpty(tempList)) {
                    for (CtpTemplate template : tempList) {
                        templateNames.append(",").append(WfAnalysisUtils.formatTemplateSubject(template, user));
                    }
                    param.setTemplateNames(templateNames.substring(1));
                } else {
                    //没有权限、模板都没有 不处理
                    param.setTemplateNames("");
                }

            }
        }

        //名称
        if (conditionMap.containsKey("nameCondition")) {
            // nameTextCondition is read only when nameCondition is present.
            param.setNameCondition(ParamUtil.getString(conditionMap, "nameCondition"));
            param.setNameTextCondition(ParamUtil.getString(conditionMap, "nameTextCondition"));
        }

        //节点权限信息
        if (conditionMap.containsKey("permissionOption")) {
            param.setPermissionOption(ParamUtil.getString(conditionMap, "permissionOption"));
        }

        //模板范围
        if (conditionMap.containsKey("templateRange")) {
            // templateRange sets the range first. For group versions without it, the range
            // defaults to group. The searchRange key, read further down, overrides both.
            param.setSearchRange(ParamUtil.getString(conditionMap, "templateRange"));
        } else {
            //集团版默认集团范围
            boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
            if (isGroupVer) {
                param.setSearchRange(WfAnalysisConstants.TemplateRange.group.name());
            }
        }

        //查询时间类型
        if (conditionMap.containsKey("queryDateType")) {
            param.setQueryDateType(ParamUtil.getString(conditionMap, "queryDateType"));
        } else {
            // effTrend defaults to a date range; every other view defaults to a single period.
            if (ViewPage.effTrend.equals(view)) {
                param.setQueryDateType("TimeSlot");
            } else {
                param.setQueryDateType("Time");
            }
        }

        // Request dates are used only when both keys are present. Otherwise the end is one month
        // back and the start six months back from today, both from getBeforeYMDate. Both dates are
        // set even for Time queries.
        if (conditionMap.containsKey("startDate") && conditionMap.containsKey("endDate")) {
            //开始时间，结束时间
            param.setStartDate(ParamUtil.getString(conditionMap, "startDate"));
            param.setEndDate(ParamUtil.getString(conditionMap, "endDate"));
        } else {
            //默认半年
            param.setEndDate(WfAnalysisUtils.getBeforeYMDate(DateUtil.currentDate(), -1));
            param.setStartDate(WfAnalysisUtils.getBeforeYMDate(DateUtil.currentDate(), -6));
        }

        // tempOwnerAccId is read only for group admins; for other users it is ignored, whatever
        // the request sends.
        if (user.isGroupAdmin()) {
            Long tempOwnerAccId = ParamUtil.getLong(conditionMap, "tempOwnerAccId");
            if (null != tempOwnerAccId) {
                //按模板所属单位穿透
                param.setRankingType("templateRanking");
                param.setTempOwnerAccId(tempOwnerAccId);
                param.setIsPenetrate(true);
                param.setTempOwnerAccName(ParamUtil.getString(conditionMap, "tempOwnerAccName"));
            } else {
                //集团单位排名
                param.setRankingType("accountRanking");
            }
        } else {
            //模板排名（普通排名）
            param.setRankingType("templateRanking");
        }

        // Applied after templateRange, so an explicit searchRange always wins.
        if (conditionMap.containsKey("searchRange")) {
            param.setSearchRange(ParamUtil.getString(conditionMap, "searchRange"));
        }
        
        //行为分析条件
        if (AppContext.hasResourceCode("F08_orgbehavioranalysis") && behavioranalysisApi != null) {
            param.setProperties(new HashMap<String, Object>());
            BehaviorAuthBO auth = behavioranalysisApi.getBehavioranalysisAuth(user);
            param.getProperties().put("includeElements", auth.getAccessNodes());
            String orgName = "";
            String orgId = "";
            // orgId has the form entityType|id. A request orgId is taken as it is; otherwise the
            // top organisation in the user's behavior rights is used. bfaOverview and bfaTable
            // check it for the member type, and exportBfaExcel splits it on "|".
            if (conditionMap.containsKey("orgId")) {
                orgName = MapUtils.getString(conditionMap, "orgName");
                orgId = MapUtils.getString(conditionMap, "orgId");
            } else {
                V3xOrgEntity orgEntity = auth.getTopOrgEntity();
                orgName = orgEntity.getName();
                orgId = orgEntity.getEntityType() + "|" + orgEntity.getId();
            }
            param.getProperties().put("orgName", orgName);
            param.getProperties().put("orgId", orgId);
        }
        return param;
    }

    /**
     * When the isA8Group flag is false, the account range is always used. Otherwise it counts the
     * selected templates owned by an account other than the login account and stores the count.
     * Only when no range is set does it pick account if the count is above zero, else group. For
     * example, three templates with one from another account give a count of 1 and the account
     * range.
     */
    private void setSearcRange(WfAnalysisParam wfaParam, boolean isA8Group) throws BusinessException {
        if (!isA8Group) {
            wfaParam.setSearchRange(TemplateRange.account.name());
            return;
        }

        int outerAccountTemplate = 0;
        List<Long> templateIds = WfAnalysisUtils.parseStringToList(wfaParam.getTemplateIds());
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        if (CollectionUtils.isNotEmpty(templateIds)) {
            for (Long templateId : templateIds) {
                // One template lookup per selected id, so the cost grows with the number of
                // selected templates.
                CtpTemplate tem = templateManager.getCtpTemplate(templateId);
                if (!tem.getOrgAccountId().equals(accountId)) {
                    outerAccountTemplate++;
                }
            }
        }
        wfaParam.setOuterAccountTemplate(outerAccountTemplate);
        if (StringUtils.isEmpty(wfaParam.getSearchRange())) {
            if (outerAccountTemplate > 0) {
                wfaParam.setSearchRange(TemplateRange.account.name());
            } else {
                wfaParam.setSearchRange(TemplateRange.group.name());
            }
        }
    }

    /**
     * Loads the node-permission groups for the condition and passes them to the view. The labels
     * of selected entries are joined with commas and the trailing comma is removed, so selections
     * A and B give "A,B,", which becomes "A,B". With nothing selected, selectedPName is not added.
     */
    private void bindNodepolicy(HttpServletRequest request, ModelAndView mav, WfAnalysisParam wfaParam) throws BusinessException {
        List<WfaPermissionVO> permissionList = wfanalysisManager.findWfPermissionList(wfaParam, wfaParam.getPermissionMap());
        mav.addObject("permissionList", permissionList);
        StringBuilder selectedPName = new StringBuilder();
        for (WfaPermissionVO vo : permissionList) {
            for (WfaPermissionVO.PermissionEntry pv : vo.getPermissions()) {
                if (pv.getSelected()) {
                    selectedPName.append(pv.getLabel()).append(",");
                }
            }
        }

        if (selectedPName.length() > 0) {
            mav.addObject("selectedPName", selectedPName.substring(0, selectedPName.length() - 1));
        }
    }

    /**
     * Shared denial view. request and response are not used, so denial never writes to the
     * response.
     */
    private ModelAndView noAuth(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView(PREFIX + "common/notAuth");
    }
    
    /**
     * One-off data update. It collects member ids from the member report rows, looks up their
     * account names in batches of at most 1000 ids, writes them back, and answers with a script
     * alert. The number of batches is the ceiling of size/1000, so 2500 ids give 3 batches of
     * 1000, 1000 and 500.
     */
    public ModelAndView upgradeAccountName(HttpServletRequest request, HttpServletResponse response) throws IOException {
        logger.info("V6.1流程绩效升级：开始...");
        // The manager is fetched from the application context by bean name rather than injected.
        WfMemberAnalysisManager wf = (WfMemberAnalysisManager)AppContext.getBean("wfMemberAnalysisManager");
        List<Map<String, Object>> result = wf.findRptWfanalysisMember();
        if(CollectionUtils.isNotEmpty(result)) {
            List<Long> memberIds = new ArrayList<Long>();
            for(Map<String, Object> r : result) {
                memberIds.add(ParamUtil.getLong(r, "node_member_id"));
            }
            
            logger.info("V6.1流程绩效升级"+result.size()+"个人的数据");
            
            int len = (memberIds.size() % 1000) == 0 ? (memberIds.size() / 1000) : (memberIds.size() / 1000 + 1);
            for(int i = 1 ; i <= len ; i++) {
                // Each batch ends at i*1000 while more ids remain, and otherwise at the list size.
                // For example, with 2000 ids the second batch takes 1000 to 2000 through the else
                // branch.
                if(memberIds.size() > i * 1000) {
                    // Each slice is copied into a new ArrayList, so the manager gets its own list
                    // and not a view backed by memberIds.
                    List<Map<String, Object>> accounts = wf.findAccountName(new ArrayList<Long>(memberIds.subList((i - 1) * 1000, i * 1000)));
                    wf.updateRptWfanalysisAccountName(accounts);
                } else {
                    List<Map<String, Object>> accounts = wf.findAccountName(new ArrayList<Long>(memberIds.subList((i - 1) * 1000, memberIds.size())));
                    wf.updateRptWfanalysisAccountName(accounts);
                }
            }
        } 
        logger.info("V6.1流程绩效升级：完成...");
        // The alert is written as script into the response, which is why the method returns null.
        super.rendJavaScript(response, "alert('wfMemberAnalysisMember单位名称和id升级成功...')");
        return null;
    }
    
    /**
     * 行为分析概览
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     * @throws SQLException 
     */
    public ModelAndView bfaOverview(HttpServletRequest request, HttpServletResponse response) throws BusinessException, SQLException {
        ModelAndView mav = null;
        // Gated by the behavior-analysis resource code instead of the workflow one. getCondition
        // fills orgId in properties when that code is held and the API is injected.
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
	        try {
	            WfAnalysisParam wfaParam = getCondition(request, ViewPage.bfaOverview);
	            String orgId = MapUtils.getString(wfaParam.getProperties(), "orgId");
	            // An orgId that contains the Member entity-type name opens the member overview;
	            // any other value opens the department overview.
	            if(orgId.contains(OrgConstants.ORGENT_TYPE.Member.name())) {//人员
	                mav = new ModelAndView(PREFIX + "wfa/bfaMemberOverview");
	            } else {//部门
	                mav = new ModelAndView(PREFIX + "wfa/bfaDeptOverview");
	            }
	            mav.addObject("wfaParam", wfaParam);
	            
	            WfAnalysisParam wfClone = (WfAnalysisParam)wfaParam.clone();
	            
	            Map<String, Object> properties = Maps.newHashMap();
	            properties.putAll(wfaParam.getProperties());
	            wfClone.setProperties(properties);
	            
	        } catch (NotAuthorizationException e) {
	            mav = noAuth(request, response);
	        }
        } else {
            mav = noAuth(request, response);
        }
        return mav;
    }
    
    /**
     * 行为分析效能表格
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView bfaTable(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;
        // Same gate and condition as bfaOverview. The tab is chosen by the same orgId test, using
        // the literal "Member".
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
	        try {
	            WfAnalysisParam wfaParam = getCondition(request, ViewPage.bfaTable);
	            mav = new ModelAndView(PREFIX + "wfa/bfaTable");
	            String orgId = MapUtils.getString(wfaParam.getProperties(), "orgId");
	            mav.addObject("tab", orgId.contains("Member") ? "member" : "department");
	            mav.addObject("wfaParam", wfaParam);
	            Object moreType = request.getParameter("moreType");
	            // moreType is passed on only when the request sends it.
	            if(moreType != null){
	            	mav.addObject("moreType", moreType.toString());
	            }
	        } catch (NotAuthorizationException e) {
	            mav = noAuth(request, response);
	        }
        } else {
            mav = noAuth(request, response);
        }
        return mav;
    }
    
    /**
     * 员工效能波动图
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView bfaEff(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
	        try {
	            // Passes only the condition to the fluctuation view.
	            WfAnalysisParam wfaParam = getCondition(request, ViewPage.bfaEff);
	            mav = new ModelAndView(PREFIX + "wfa/bfaEff");
	            mav.addObject("wfaParam", wfaParam);
	        } catch (NotAuthorizationException e) {
	            mav = noAuth(request, response);
	        }
        } else {
            mav = noAuth(request, response);
        }
        return mav;
    }
    
    /**
     * 表格穿透
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView openTableDialog(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;
        // Only the resource code is checked; the dialog view gets no model.
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
            mav = new ModelAndView(PREFIX + "wfa/bfaTableDialog");
            
        } else {
            mav = noAuth(request, response);
        }
        return mav;
    }
    
    /**
     * 表格穿透
     * @param request
     * @param response
     * @return
     * @throws BusinessException
     */
    public ModelAndView openBfaDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = null;
        // Only the resource code is checked; the detail view gets no model.
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
            mav = new ModelAndView(PREFIX + "wfa/bfaDetail");           
        } else {
            mav = noAuth(request, response);
        }
        return mav;
    }
    
    //手动执行指定月份的流程运行效率统计任务
    public void runTask(HttpServletRequest request, HttpServletResponse respone) throws BusinessException {
        // Reruns the statistics for a chosen year and month. Only the system admin may call it,
        // and calls from other users do nothing.
        if(AppContext.isSystemAdmin()) {
            WfAnalysisTask wfAnalysisTask = (WfAnalysisTask)AppContext.getBean("wfAnalysisTask");
            // month and year are required; Integer.valueOf throws on missing or non-numeric
            // values.
            int month = Integer.valueOf(request.getParameter("month"));
            int year = Integer.valueOf(request.getParameter("year"));
            int curYear = DateUtil.getYear();
            int curMonth = DateUtil.getMonth();
            // Months after the current one are ignored: any month of a later year, or a later
            // month of this year, returns at once. The current month itself is allowed.
            if(year > curYear || (year == curYear && month > curMonth)) {
                return;
            }
            // The task receives the first day of the chosen month. MONTH gets month - 1 because
            // Calendar months start at 0, so month 7 becomes Calendar.JULY, which is 6.
            Calendar endCal = Calendar.getInstance();
            endCal.set(Calendar.DAY_OF_MONTH, 1);
            endCal.set(Calendar.YEAR, year);
            endCal.set(Calendar.MONTH, month - 1);
            // Quarter, half-year and year runs happen only in months 4, 7, 10 and 1. Each one
            // deletes the stored rows for its period key before it recomputes.
            if(month == 4) { //4月：季度
                wfanalysisManager.deleteQuartData(year, RptMonthType.q16.getKey());
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.QUARTER, false);
            }
            if(month == 7) { //7月：半年、季度
                wfanalysisManager.deleteQuartData(year, RptMonthType.y14.getKey());
                wfanalysisManager.deleteQuartData(year, RptMonthType.q17.getKey());
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.HALF_OF_YEAR, false);
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.QUARTER, false);
            }
            if(month == 10) { //10月：季度
                wfanalysisManager.deleteQuartData(year, RptMonthType.q18.getKey());
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.QUARTER, false);
            }
            // In month 1 the keys are deleted for year - 1: month 1 of year Y removes y13, y15 and
            // q19 of year Y - 1, then runs the year, half-year and quarter statistics.
            if(month == 1) {//1月：上一年的全年、半年、季度
                wfanalysisManager.deleteQuartData(year -1, RptMonthType.y13.getKey());
                wfanalysisManager.deleteQuartData(year -1, RptMonthType.y15.getKey());
                wfanalysisManager.deleteQuartData(year -1, RptMonthType.q19.getKey());
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.YEAR, false);
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.HALF_OF_YEAR, false);
                wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.QUARTER, false);
            }
            // Every month then deletes its monthly rows, keyed by month - 1, and reruns the
            // monthly statistics last.
            wfanalysisManager.deleteQuartData(year, month - 1);
            wfAnalysisTask.doWfAnalysisByRptType(endCal.getTime(), RptTypeEnum.MONTH, false);
        }
    }
    
    /**
     * Exports the behavior-analysis table or the member fluctuation data. dataRecord and
     * dataHeadList are created up front and shared by both cases and by the generic block below,
     * and the record is saved even when it has no rows.
     */
    public ModelAndView exportBfaExcel(HttpServletRequest request, HttpServletResponse response) throws BusinessException, NumberFormatException, SQLException {
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
            Map<String, Object> queryParams = ParamUtil.getJsonParams();
            String viewPage = MapUtils.getString(queryParams, "viewPage");
            ViewPage page = ViewPage.getEnum(viewPage);
            Map<String, Object> datas = null;
            String title = "";
            DataRecord dataRecord = new DataRecord();
            List<List<DataCell>> dataHeadList = new ArrayList<List<DataCell>>();
            switch(page) {
            case bfaTable:
                String tab = ParamUtil.getString(queryParams, "tab");
                FlipInfo fi = new FlipInfo(0, -1);
                fi.setNeedTotal(false);
                fi.setParams(queryParams);
                // A tab equal to Department, ignoring case, reads department data; any other value
                // reads member data.
                if(OrgConstants.ORGENT_TYPE.Department.name().equalsIgnoreCase(tab)){
                    datas = behaviorWfAnalysisManager.findBfaDepartmentData(fi, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.bfaTable.department.label");
                }else{
                    datas = behaviorWfAnalysisManager.findBfaMemberData(fi, AppContext.getCurrentUser());
                    title = ResourceUtil.getString("wfanalysis.bfaTable.member.label");
                }
                break;
            case bfaEff:
            	title = ResourceUtil.getString("wfanalysis.fluc.member.label");
                String orgIdStr = MapUtils.getString(queryParams, "orgId");
                
                
                // orgId must have the form entityType|id, as built by getCondition; the part after
                // "|" is parsed as a Long.
                String[] orgIdList = orgIdStr.split("\\|");
                
                String entityType = orgIdList[0];
                Long orgId = Long.valueOf(orgIdList[1]);
                Integer year = MapUtils.getIntValue(queryParams, "rptYear");
                Integer month = MapUtils.getIntValue(queryParams, "rptMonth");

                // FlipInfo built with -1 and -1. Rows are read from this flipInfo after
                // findMemberAnalysisData runs. datas is an empty map, so the generic block below
                // adds no further rows.
                FlipInfo flipInfo = new FlipInfo(-1, -1);
                flipInfo.setNeedTotal(false);
                datas = Maps.newHashMap();
                wfFlucManager.findMemberAnalysisData(entityType, orgId, year, month, flipInfo);
                
                @SuppressWarnings("unchecked")
                List<String> heads = (List<String>)queryParams.get("heads");
                
                List<DataCell> dataCells = new ArrayList<DataCell>();
                for(String head : heads) {
                    DataCell dataCell = new DataCell(head);
                    dataCell.setColSpan(1);
                    dataCells.add(dataCell);
                }
                dataHeadList.add(dataCells);
                
                if (CollectionUtils.isNotEmpty(flipInfo.getData())){
                	int dataSize = flipInfo.getData().size();
                	DataRow[] rows = new DataRow[dataSize];

                	for (int i = 0; i < dataSize; i++) {
                		DataRow row = new DataRow();
                		RptMemberFluc vo = (RptMemberFluc)flipInfo.getData().get(i);
                		row.addDataCell(String.valueOf(i + 1), 7);

                		row.addDataCell(vo.getMemberName(), 1);

                		// Missing monthly averages are written through showDateByWork as 0. The
                		// total average is read without a null check, so it must be set.
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime1() != null ? vo.getAvgTime1().intValue() : 0), 1);
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime2() != null ? vo.getAvgTime2().intValue() : 0), 1);
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime3() != null ? vo.getAvgTime3().intValue() : 0), 1);
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime4() != null ? vo.getAvgTime4().intValue() : 0), 1);
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime5() != null ? vo.getAvgTime5().intValue() : 0), 1);
                		row.addDataCell(Functions.showDateByWork(vo.getAvgTime6() != null ? vo.getAvgTime6().intValue() : 0), 1);

                		row.addDataCell(Functions.showDateByWork(vo.getTotalAvgTime().intValue()), 1);
                		
                		row.addDataCell(String.valueOf(vo.getArtFluc()), 1);
                		
                		rows[i] = row;
                	}

                	dataRecord.addDataRow(rows);
                }
                break;
            default:
                break;
            }
            dataRecord.setTitle(title);
            dataRecord.setSheetName(title);
            
            // Generic block for result maps: optional header rows, then body rows from flipinfo
            // with the tbody total row last. Here every cell must be an RptCell.
            if(datas.get(WfAnalysisConstants.wfaQueryType.thead.name()) != null) {
                for (List<RptHeadCell> headRow : (List<List<RptHeadCell>>) datas.get(WfAnalysisConstants.wfaQueryType.thead.name())) {
                    List<DataCell> dataCells = new ArrayList<DataCell>();
                    for (RptHeadCell head : headRow) {
                        DataCell dataCell = new DataCell(head.getDisplay());
                        dataCell.setColSpan(head.getColumnNum());
                        dataCells.add(dataCell);
                    }
                    dataHeadList.add(dataCells);
                }
            }
            dataRecord.setDataHeadList(dataHeadList);
            List<List<RptCell>> tbody = new ArrayList<List<RptCell>>();
            if (null != datas.get(WfAnalysisConstants.wfaQueryType.flipinfo.name())) {
                tbody = ((FlipInfo) datas.get(WfAnalysisConstants.wfaQueryType.flipinfo.name())).getData();
            }
            List<RptCell> tfoot = (List<RptCell>) datas.get(WfAnalysisConstants.wfaQueryType.tbody.name());
            if (null != tfoot) {
                tbody.add(tfoot);
            }
            
            // Rows are added only when there is at least one; the sheet is saved either way.
            if (CollectionUtils.isNotEmpty(tbody)){
	            DataRow[] rows = new DataRow[tbody.size()];
	            for(int i = 0, size = tbody.size() ; i < size ; i++) {
	                DataRow row = new DataRow();
	                List<RptCell> cellList = tbody.get(i);
	                for(RptCell cell : cellList) {
	                    row.addDataCell(cell.getDisplay(), cell.getType());
	                }
	                rows[i] = row;
	            }
	            dataRecord.addDataRow(rows);
            }
            try {
                fileToExcelManager.save(response, title, new DataRecord[] { dataRecord });
            } catch (Exception e) {
                LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);
            }
        }
        return null;
    }
    
    /**
     * Exports one behavior-analysis drill-down list. findBfaDetail fills fi with the rows, and
     * detailType picks the column layout: superviseCount, sendNum, or the node-processing layout
     * for any other enum value.
     */
    public ModelAndView exportBfaDetail(HttpServletRequest request, HttpServletResponse response) throws BusinessException, NumberFormatException, SQLException {
        if(AppContext.hasResourceCode("F08_orgbehavioranalysis")) {
            Map<String, Object> queryParams = ParamUtil.getJsonParams();
            String orgName = MapUtils.getString(queryParams, "bfaOrgName");
            String detailType = MapUtils.getString(queryParams, "detailType");
            String subTitle = MapUtils.getString(queryParams, "subTitle");
            
            FlipInfo fi = new FlipInfo(0, -1);
            fi.setNeedTotal(false);
            fi.setParams(queryParams);
            behaviorWfAnalysisManager.findBfaDetail(fi, queryParams, AppContext.getCurrentUser());
            
            // detailType must match an enum name, because a switch on a null enum throws.
            ProcessTableEnums.BfaDepartmentTable bfa = ProcessTableEnums.BfaDepartmentTable.getEnumByName(detailType);
            DataRecord dataRecord = new DataRecord();
            List<DataCell> headsecond = new ArrayList<DataCell>(1);
            // rptYear and rptMonth are required, because unboxing a missing Integer into int
            // throws.
            int rptYear = MapUtils.getInteger(queryParams, "rptYear");
            int rptMonth = MapUtils.getInteger(queryParams, "rptMonth");
            
            StringBuilder sb = new StringBuilder();
            // The title joins the period's first and last dates, formatted yyyy_MM_dd, with the
            // subtitle. Dates D1 and D2 with subtitle S give "D1-D2-S". The same title names the
            // sheet and the saved file.
            Date[] dates = RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
            String title = sb.append(DateUtil.format(dates[0], "yyyy_MM_dd")).append("-").append(DateUtil.format(dates[1], "yyyy_MM_dd"))
                    .append("-").append(subTitle).toString();
            dataRecord.setSheetName(title);
            // The first header row is one title cell spanning 10 columns, above the column headers
            // each case adds.
            DataCell subTitleCell = new DataCell(title, 1);
            subTitleCell.setColSpan(10);
            headsecond.add(subTitleCell);
            dataRecord.getDataHeadList().add(headsecond);
            List<DataCell> heads = new ArrayList<DataCell>();
            switch(bfa){
            case superviseCount:
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeProcesser")));
                heads.add(new DataCell(ResourceUtil.getString("处理部门")));
                heads.add(new DataCell(ResourceUtil.getString("被催办时间")));
                heads.add(new DataCell(ResourceUtil.getString("催办人")));
                heads.add(new DataCell(ResourceUtil.getString("催办附言")));
                dataRecord.getDataHeadList().add(heads);
                
                List<SuperviseDetailVO> superviseVos = fi.getData();
                if(CollectionUtils.isNotEmpty(superviseVos)) {
                    for(SuperviseDetailVO vo : superviseVos) {
                        DataRow dataRow = new DataRow();
                        dataRow.addDataCell(vo.getSubject(), 1);
                        dataRow.addDataCell(vo.getHandler(), 1);
                        dataRow.addDataCell(vo.getDepartmentName(), 1);
                        // Date columns use cell type 6 with a yyyy-MM-dd HH:mm:ss string; text
                        // columns use type 1.
                        dataRow.addDataCell(DateUtil.format(vo.getSendTime(), "yyyy-MM-dd HH:mm:ss"), 6);
                        dataRow.addDataCell(vo.getSender(), 1);
                        dataRow.addDataCell(vo.getContent(), 1);
                        // Each row is added as its own one-element array, so rows keep the list
                        // order from fi.
                        dataRecord.addDataRow(new DataRow[]{dataRow});
                    }
                }
                break;
            case sendNum:
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.creater")));
                heads.add(new DataCell(ResourceUtil.getString("发起部门")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.startdate")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.finishdate")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.runWorkTime")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
                dataRecord.getDataHeadList().add(heads);
                List<WorkflowDetailVO> flowVos = fi.getData();
                if(CollectionUtils.isNotEmpty(flowVos)) {
                    for(WorkflowDetailVO vo : flowVos) {
                        DataRow dataRow = new DataRow();
                        dataRow.addDataCell(vo.getColSubject(), 1);
                        dataRow.addDataCell(vo.getColSender(), 1);
                        dataRow.addDataCell(vo.getDepartmentName(), 1);
                        dataRow.addDataCell(DateUtil.format(vo.getStartDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                        // A null finish date is written as an empty cell instead of a formatted
                        // date.
                        dataRow.addDataCell(vo.getFinishDate() == null ? "" : DateUtil.format(vo.getFinishDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                        dataRow.addDataCell(vo.getRunWorkTimeTxt(), 1);
                        dataRow.addDataCell(vo.getIsOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                        dataRow.addDataCell(vo.getOverWorkTimeTxt(), 1);
                        dataRecord.addDataRow(new DataRow[]{dataRow});
                    }
                }
                break;
            default:
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.title")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeName")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeAuth")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.nodeProcesser")));
                heads.add(new DataCell(ResourceUtil.getString("处理部门")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.receiveDate")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processDate")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.processTime")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.standardProcessTime")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.isOverTime")));
                heads.add(new DataCell(ResourceUtil.getString("wfanalysis.workflowDetail.wf.overWorkTime")));
                dataRecord.getDataHeadList().add(heads);
                List<MemberflowDetailVO> memVos = fi.getData();
                if(CollectionUtils.isNotEmpty(memVos)) {
                    for(MemberflowDetailVO vo : memVos) {
                        DataRow dataRow = new DataRow();
                        dataRow.addDataCell(vo.getTitle(), 1);
                        dataRow.addDataCell(vo.getNodeName(), 1);
                        dataRow.addDataCell(vo.getNodeAuth(), 1);
                        dataRow.addDataCell(vo.getNodeProcesser(), 1);
                        dataRow.addDataCell(vo.getDepartmentName(), 1);
                        // The receive and process dates are each checked for null and written
                        // empty when missing.
                        dataRow.addDataCell(vo.getReceiveDate() == null ? "" : DateUtil.format(vo.getReceiveDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                        dataRow.addDataCell(vo.getProcessDate() == null ? "" : DateUtil.format(vo.getProcessDate(), "yyyy-MM-dd HH:mm:ss"), 6);
                        dataRow.addDataCell(vo.getProcessTimeText(), 1);
                        dataRow.addDataCell(vo.getStandardProcessTimeText(), 1);
                        dataRow.addDataCell(vo.isOverTime() ? ResourceUtil.getString("wfanalysis.common.true") : ResourceUtil.getString("wfanalysis.common.false"), 1);
                        dataRow.addDataCell(vo.getOverTimeText(), 1);
                        dataRecord.addDataRow(new DataRow[]{dataRow});
                    }
                }
                break;
            }
            // The record title is the organisation name, while the sheet and the file use the date
            // title.
            dataRecord.setTitle(orgName);
            try {
                fileToExcelManager.save(response, title, new DataRecord[] { dataRecord });
            } catch (Exception e) {
                LOG.error(MessageFormat.format("为用户[id={0}]导出{1}列表为Excel时出现异常:", AppContext.currentUserId(), title), e);
            }
        }
        return null;
    }
}
