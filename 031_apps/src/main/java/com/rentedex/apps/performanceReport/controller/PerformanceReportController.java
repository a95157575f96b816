/*
 * Serves the pages for granting access to statistics reports, with every view name resolved under
 * preUrl. The index page opens with a default report and parent, and the tree page lists the
 * undeleted reports of the performance category. The tree is built for a source type that also
 * picks the address its nodes lead to. The center grid and right-hand panel set flags for
 * templates, ranges and type from parentId and reportId. Saving sends a JSON form to create or
 * update an authorization, and editing reloads one by its id into the right-hand panel. The
 * managers are set through setters before any request is handled.
 */
package com.rentedex.apps.performanceReport.controller;

import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.enums.WorkFlowAnalysisTemplateAuthEnums;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.apps.performanceReport.vo.PerformanceReportTreeBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.auth.vo.ReportAuthBean;
import com.rentedex.ctp.util.ParamUtil;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 功能: 统计分析授权管理　控制层
 */
public class PerformanceReportController extends BaseController {

    private OrgManager orgManager;
    /**
     * Loads, creates and updates report authorizations for authSave and authEdit.
     */
    private ReportAuthManager reportAuthManager;//报表权限管理 接口
    /**
     * Builds the report tree for performanceTree.
     */
    private PerformanceReportManager performanceReportManager;

    private final String preUrl = "apps/performanceReport/authorize/";

    /**
     * Both defaults go to the index page so it can preselect a report and its parent; the report
     * id is also given to the tree page.
     */
    private final Long DEFAULT_REPORT_ID = ReportsEnum.ComprehensiveAnalysis.getKey();  //默认选中的项目
    private final Long DEFAULT_PARENT_ID = 311L;  //默认选中的项目

    /**
     * 功能:　进入授权页面
     */
    public ModelAndView authIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The defualt spelling in the model keys must match what the view reads.
        ModelAndView mav = new ModelAndView(preUrl + "index");
        mav.addObject("defualtReportId", DEFAULT_REPORT_ID);
        mav.addObject("defualtParentId", DEFAULT_PARENT_ID);
        return mav;
    }

    /**
     * 功能:　统计报表列表页面
     */
    public ModelAndView centerGrid(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String msg = ResourceUtil.getString("performanceReport.queryMain.noAccess");
        // Users without the F08_performanceReport resource code who are not administrators get an
        // alert script written straight to the response. Returning null then means no view is
        // rendered.
        if (!AppContext.getCurrentUser().hasResourceCode("F08_performanceReport") && !AppContext.getCurrentUser().isAdministrator()) {
            PrintWriter out = response.getWriter();
            out.println("<script>");
            out.println("alert('" + StringEscapeUtils.escapeJavaScript(msg) + "');");
            out.println("</script>");
            return null;
        }
        ModelAndView mav = null;
        // reportId and parentId are required: a missing one fails on toString and a non-numeric
        // one fails on parsing.
        Long reportId = Long.parseLong(request.getParameter("reportId").toString());
        Integer parentId = Integer.parseInt(request.getParameter("parentId").toString());
        // Flow-performance parents use the template-centred view. Other parents get range and type
        // options, except the online statistics report, which has neither.
        if (ReportTypeEnums.FlowsPerformance.getKey() == parentId) {
            mav = new ModelAndView(preUrl + "index_template_center");
        } else {
            mav = new ModelAndView(preUrl + "index_center");
            if (!reportId.equals(ReportsEnum.OnlineStatistics.getKey())) {//Online 报表无　统计范围 和 统计类型
                mav.addObject("hasRanges", true);
                mav.addObject("hasType", true);
            }
        }
        mav.addObject("parentId", parentId);
        mav.addObject("reportId", reportId);
        return mav;
    }

    /**
     * 功能:　授权设置者右侧页面
     */
    public ModelAndView personRight(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This uses the same parentId and reportId rules as centerGrid, except that only the
        // ranges flag depends on the report. hasButton and isNew are passed on as raw strings.
        ModelAndView mav = new ModelAndView(preUrl + "person_right");
        Long reportId = Long.parseLong(request.getParameter("reportId").toString());
        Integer parentId = Integer.parseInt(request.getParameter("parentId").toString());
        if (ReportTypeEnums.FlowsPerformance.getKey() == parentId) {
            mav.addObject("hasTemplat", true);
        } else {
            mav.addObject("hasTemplat", false);
            if (!reportId.equals(ReportsEnum.OnlineStatistics.getKey())) {//Online 报表无　统计范围
                mav.addObject("hasRanges", true);
            }
        }
        mav.addObject("parentId", parentId);
        mav.addObject("reportId", reportId);
        mav.addObject("hasButton", request.getParameter("hasButton"));

        mav.addObject("accountId", AppContext.currentAccountId());
        mav.addObject("isNew", request.getParameter("isNew"));
        return mav;
    }

    /**
     * 功能:　设置区域 树
     */
    public ModelAndView performanceTree(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(preUrl + "performance_tree");
        // Without a source parameter the tree view gets no data at all.
        if (request.getParameter("source") != null) {
            int type = Integer.parseInt(request.getParameter("source").toString());
            mav.addObject("type", type);
            // The source type also picks the address the tree links to, as getRedirectAddress
            // shows.
            mav.addObject("source", getRedirectAddress(type));
            Map<String, Object> condition = new HashMap<String, Object>();
            // Only reports with deleteFlag 0 in the performance-report category are loaded.
            condition.put("deleteFlag", 0);
            condition.put("firstCategory", ReportTypeEnums.PerformanceReport.getKey());
            List<PerformanceReportTreeBean> lstReportBean = performanceReportManager.findPerformanceReportListTree(condition, type);
            // The tree list goes into a request attribute rather than the model, so the view must
            // read ffleftTree from the request.
            request.setAttribute("ffleftTree", lstReportBean);
            mav.addObject("defualtReportId", DEFAULT_REPORT_ID);
        }

        return mav;
    }

    /**
     * 功能:　统计报表指定授权删除功能
     */
    public ModelAndView delPerformanceRight(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(preUrl + "index_center");
        return mav;
    }

    /**
     * 功能:　统计报表授权保存功能
     */
    public ModelAndView authSave(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // An empty authId string means a new authorization and any other value updates an existing
        // one. authId must be present, since a missing key fails on toString. Nothing is rendered
        // afterwards.
        Map params = ParamUtil.getJsonParams();
        User user = AppContext.getCurrentUser();
        if ("".equals(params.get("authId").toString())) {//新建授权
            reportAuthManager.saveReportAuth(user, params);
        } else {//修改授权
            reportAuthManager.updateReportAuth(user, params);
        }
        return null;
    }

    /**
     * 功能:　统计报表授权 编辑 功能
     */
    public ModelAndView authEdit(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(preUrl + "person_right");
        // The authorization is loaded first, because the ranges flag and the reportId sent to the
        // view come from the stored bean rather than from the request.
        Long authId = Long.parseLong(request.getParameter("authId").toString());
        ReportAuthBean bean = reportAuthManager.findReportAuthDetail(authId);

        Integer parentId = Integer.parseInt(request.getParameter("parentId").toString());

        if (ReportTypeEnums.FlowsPerformance.getKey() == parentId) {
            mav.addObject("hasTemplat", true);
        } else {
            mav.addObject("hasTemplat", false);
            // The bean keeps reportId as a string, so the enum key is converted with toString
            // before comparing.
            if (!bean.getReportId().equals(ReportsEnum.OnlineStatistics.getKey().toString())) {//Online 报表无　统计范围
                mav.addObject("hasRanges", true);
            }
        }

        mav.addObject("hasButton", request.getParameter("hasButton"));
        mav.addObject("bean", bean);
        mav.addObject("authId", authId);
        mav.addObject("parentId", parentId);
        mav.addObject("reportId", bean.getReportId());
        mav.addObject("accountId", AppContext.currentAccountId());

        int templateAuth;
        // When the grantee's value type is the Unit ordinal, all templates are granted. The bean's
        // template names and ids are blanked, so the form shows no specific selection. Any other
        // grantee type uses the specify-template mode.
        if (Integer.valueOf(OrgConstants.ORGENT_TYPE.Unit.ordinal()).equals(bean.getValueType())) {//设置者为单位 默认所有可见所有
            templateAuth = WorkFlowAnalysisTemplateAuthEnums.all_template.getKey();
            bean.setTemplatesName("");
            bean.setTemplatesNameId("");
        } else {
            templateAuth = WorkFlowAnalysisTemplateAuthEnums.specify_template.getKey();
        }
        mav.addObject("templateAuth", templateAuth);
        return mav;
    }

    public String getRedirectAddress(int type) {
        // Type 1 leads to the center grid. Type 2 gives the query-main and query-result addresses
        // joined by '|'. Any other type gives an empty string.
        String address = "";
        switch (type) {
            case 1:
                address = "/performanceReport/performanceReport.do?method=centerGrid";
                break;
            case 2:
                address = "/performanceReport/performanceQuery.do?method=queryMain|/performanceReport/performanceQuery.do?method=queryResult";
                break;
            default:
                break;
        }
        return address;
    }

    public void setReportAuthManager(ReportAuthManager reportAuthManager) {
        this.reportAuthManager = reportAuthManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPerformanceReportManager(
            PerformanceReportManager performanceReportManager) {
        this.performanceReportManager = performanceReportManager;
    }
}
