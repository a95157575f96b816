/*
 * Handles the portal section pages for the performance statistics reports. performanceProcess is
 * the main entry: it reads the portlet's stored properties and sends the request to the layout
 * page matching the stored singleBoardId. Any id it does not recognize falls through to the
 * general workflow statistics query page. The layout methods only pick a view and, for some, add
 * flow-state ordinals. workflowStatMain also works out which application categories, account and
 * default date range the query page starts with. It also clears earlier query results from the
 * session.
 */
package com.rentedex.apps.performanceReport.controller;

import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceQueryManager;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.portal.space.manager.PortletEntityPropertyManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * 功能:统计分析 栏目页面跳转控制类
 *
 */
@SuppressWarnings("all")
public class PerformanceSectionController extends BaseController {
    private final String url = "apps/performanceReport/section/";
    private PerformanceReportManager performanceReportManager;
    private PerformanceQueryManager performanceQueryManager;
    private PortletEntityPropertyManager portletEntityPropertyManager;
    private Log log = LogFactory.getLog(PerformanceSectionController.class);

    public void setPortletEntityPropertyManager(
            PortletEntityPropertyManager portletEntityPropertyManager) {
        this.portletEntityPropertyManager = portletEntityPropertyManager;
    }

    public PerformanceQueryManager getPerformanceQueryManager() {
        return performanceQueryManager;
    }

    public void setPerformanceQueryManager(
            PerformanceQueryManager performanceQueryManager) {
        this.performanceQueryManager = performanceQueryManager;
    }

    public PerformanceReportManager getPerformanceReportManager() {
        return performanceReportManager;
    }

    public void setPerformanceReportManager(
            PerformanceReportManager performanceReportManager) {
        this.performanceReportManager = performanceReportManager;
    }

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) {
        // The requested report name is HTML-escaped before it is put into the error message shown
        // by the error view.
        String info = "没有" + StringEscapeUtils.escapeHtml(request.getParameter("reportName")) + "权限或无数据";
        return new ModelAndView(url + "error").addObject("info", info);
    }

    /**
     * 功能: 流程绩效统计分析总入口
     */
    public ModelAndView performanceProcess(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView res = null;
        String entityId = request.getParameter("entityId");
        String ordinal = request.getParameter("ordinal");
        // An empty entityId skips the lookup, and the method then returns null.
        if (!StringUtil.checkNull(entityId)) {
            // The portlet's properties are looked up by its entity id and ordinal. Their
            // singleBoardId decides which report page is shown.
            Map<String, String> portalMap = portletEntityPropertyManager.getPropertys(Long.valueOf(entityId), ordinal);
            String reportId = portalMap.get("singleBoardId");

            if (ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(reportId)) {
                res = comprehensiveAnalysisHome(request, response); //流程绩效综合统计
            } else if (ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(reportId)) {
                res = efficiencyAnalysisHome(request, response); //流程绩效效率分析
            } else if (ReportsEnum.ImprovementAnalysis.getKey().toString().equals(reportId)) {
                res = improvementAnalysisHome(request, response); //流程绩效完善度分析
            } else if (ReportsEnum.OverTimeAnalysis.getKey().toString().equals(reportId)) {
                res = timeoutAnalysisHome(request, response); //流程绩效超期分析
            } else if (ReportsEnum.NodeAnalysis.getKey().toString().equals(reportId)) {
                res = nodeAnalysisHome(request, response); //流程绩效节点分析
            } else {

                res = workflowStatMain(request, response);
            }
            // The chosen reportId goes to whichever view was picked, including the fallback query
            // page.
            res.addObject("reportId", reportId);
        }

        return res;
    }

    /**
     * 功能：流程绩效综合统计 布局管理页
     */
    public ModelAndView comprehensiveAnalysisHome(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(url + "comprehensiveAnalysisHome");
        return mav;
    }

    /**
     * 功能：流程绩效统计-效率分析 布局管理页
     */
    public ModelAndView efficiencyAnalysisHome(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(url + "efficiencyAnalysisHome");
        // The page gets the ordinals of the finished and terminated flow states, so it can filter
        // by them.
        mav.addObject("finish", ColConstant.flowState.finish.ordinal());
        mav.addObject("terminate", ColConstant.flowState.terminate.ordinal());
        return mav;
    }

    /**
     * 功能：流程绩效统计-完善度分析 布局管理页
     */
    public ModelAndView improvementAnalysisHome(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(url + "improvementAnalysisHome");
        return mav;
    }

    /**
     * 功能：流程绩效统计-超期分析 布局管理页
     */
    public ModelAndView timeoutAnalysisHome(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(url + "timeoutAnalysisHome");
        // The overdue page gets the running state's ordinal as well as those of the finished and
        // terminated states.
        mav.addObject("finish", ColConstant.flowState.finish.ordinal());
        mav.addObject("run", ColConstant.flowState.run.ordinal());
        mav.addObject("terminate", ColConstant.flowState.terminate.ordinal());
        return mav;
    }


    /**
     * 功能：流程绩效统计-节点分析 布局管理页
     */
    public ModelAndView nodeAnalysisHome(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView res = new ModelAndView(url + "nodeAnalysisHome");
        return res;
    }

    /**
     * 功能：流程绩效统计报表 统计查询
     */
    public ModelAndView workflowStatMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mv = new ModelAndView(url + "workflowStatMain");
        List<Integer> appEnumKeyList = new ArrayList<Integer>();
        // Collaboration is always queried. Form is added in every non-government edition, but in
        // the government edition only when the form plugin is installed. Example: a non-government
        // edition with edoc enabled gives collaboration, form and edoc.
        appEnumKeyList.add(ApplicationCategoryEnum.collaboration.key());
        boolean isGov = (Boolean) SysFlag.is_gov_only.getFlag();
        if (isGov) {//政务版：表单

            if (SystemEnvironment.hasPlugin("form")) {
                appEnumKeyList.add(ApplicationCategoryEnum.form.key());
            }
        } else {
            appEnumKeyList.add(ApplicationCategoryEnum.form.key());
        }

        if (Functions.isEnableEdoc()) {
            appEnumKeyList.add(ApplicationCategoryEnum.edoc.key());
        }
        // The same government flag is read again here; only that edition adds the info category.
        boolean isGovVersion = (Boolean) SysFlag.is_gov_only.getFlag();
        //是政务版时才允许查看信息数据
        if (isGovVersion) {
            appEnumKeyList.add(ApplicationCategoryEnum.info.key());
        }

        mv.addObject("appEnumKeyList", appEnumKeyList);

        boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();//true为集团管理员 false为单位管理员或者普通用户
        boolean isAdministrator = AppContext.getCurrentUser().isAdministrator();//true为管理员 false为普通用户

        // Group administrators get no accountId, so the page covers every unit; everyone else is
        // limited to their own account.
        if (!isGroupAdmin) {//当集团管理员时，账号id为空，默认为----所有单位----
            mv.addObject("accountId", AppContext.getCurrentUser().getAccountId());//单位管理员只掌管当前单位下的流程种类
        }


        Date today = new Date();
        Date firstDayOfMonth = Datetimes.getFirstDayInMonth(today);
        // The default range runs from the first day of the current month to today, both as
        // yyyy-MM-dd; on the 15th it starts on the 1st of that month. flowType starts as self.
        mv.addObject("isGroupAdmin", isGroupAdmin).addObject("isAdministrator", isAdministrator).addObject("flowType", "self")//个人流程
                .addObject("defaultBeginDate", Datetimes.format(firstDayOfMonth, "yyyy-MM-dd")).addObject("defaultEndDate", Datetimes.format(today, "yyyy-MM-dd"));
        // Opening the page removes any rows, appId and totals attributes left in the session.
        HttpSession session = request.getSession();
        session.removeAttribute("rows");
        session.removeAttribute("appId");
        session.removeAttribute("totals");
        return mv;
    }

}
