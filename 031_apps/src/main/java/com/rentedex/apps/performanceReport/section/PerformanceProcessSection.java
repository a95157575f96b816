/*
 * Renders a portal section that shows one performance report inside an iframe, selected by the
 * section's singleBoardId preference. projection resolves the report definition through
 * performanceReportManager and, for non-admin users, asks reportAuthDao whether the user holds a
 * grant for certain reports. An unauthorized user gets the parent iframe pointed at an index page.
 * Otherwise the code builds a comma-separated parameter string and query string for the
 * performanceQuery controller, taking them from the url_value preference or from date defaults
 * built by getDefaultValue. The isAllowUsed variants gate whether the section may be used at all.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.manager.PerformanceReportManager;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.report.auth.dao.ReportAuthDao;
import com.rentedex.ctp.report.design.manager.DesignManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerformanceProcessSection extends GenericIframeSection {
    private static Log log = LogFactory.getLog(PerformanceProcessSection.class);
    private ReportDefinitionDao reportDefinitionDao;
    /**
     * Resolves report definitions by id; getBaseName, getName and findReportDefinition all read
     * report names and auth flags through it, so it must be injected before any of them run.
     */
    private PerformanceReportManager performanceReportManager;
    private DesignManager reportDesignManager;
    
    /**
     * Answers whether a given user id holds a grant for a given report id; consulted by projection
     * for restricted reports and by isAllowUserUsed.
     */
    private ReportAuthDao reportAuthDao;

    public PerformanceReportManager getPerformanceReportManager() {
        return performanceReportManager;
    }

    public void setPerformanceReportManager(PerformanceReportManager performanceReportManager) {
        this.performanceReportManager = performanceReportManager;
    }

    public ReportAuthDao getReportAuthDao() {
        return reportAuthDao;
    }

    public void setReportAuthDao(ReportAuthDao reportAuthDao) {
        this.reportAuthDao = reportAuthDao;
    }

    public ReportDefinitionDao getReportDefinitionDao() {
        return reportDefinitionDao;
    }

    public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
        this.reportDefinitionDao = reportDefinitionDao;
    }
    
    public DesignManager getReportDesignManager() {
        return reportDesignManager;
    }

    public void setReportDesignManager(DesignManager reportDesignManager) {
        this.reportDesignManager = reportDesignManager;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getId() {
        return "performanceProcessSection";
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        // The id must parse as a long; a non-numeric value makes Long.parseLong throw
        // NumberFormatException, while a blank or missing id returns null without any lookup.
        String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
        if (Strings.isNotBlank(singleBoardId)) {
            ReportDefinition definition = this.performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
            // The display name is a localized resource whose key is the report name prefixed with
            // "performanceReport.", e.g. name "X" looks up "performanceReport.X".
            return ResourceUtil.getString("performanceReport." + definition.getName());
        }
        return null;
    }

    @Override
    public String getName(Map<String, String> preference) {
        
        // A user-configured column title wins; the localized report name is used only when it is
        // blank, and null comes back when both the title and the report id are absent.
        String name = preference.get("columnsName");
        
        if(Strings.isBlank(name)){
            String singleBoardId = preference.get(PortletPropertyContants.PropertyName.singleBoardId.name());
            if (Strings.isNotBlank(singleBoardId)) {
                ReportDefinition definition =  performanceReportManager.findReportDefinition(Long.parseLong(singleBoardId));
                name = ResourceUtil.getString("performanceReport." + definition.getName());
            }
        }
        
        return name;
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    
    /*
     * (非 Javadoc) 获取视图方法
     *
     * @see com.rentedex.ctp.portal.section.PortalSection#projection(java.util.Map)
     */
    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        
      //获取栏目设置的值
        String columnsName = (String) preference.get("columnsName");
        String singleBoardId = preference.get("singleBoardId");
        String chartHeight = preference.get("chartHeight");
        String chartWidth = (String) preference.get("chartWidth");
        String showContent = (String) preference.get("showContent");
        // url_value holds comma-separated key=value pairs that override the date defaults; it is
        // parsed into params below.
        String init_value = (String) preference.get("url_value");
        //如果url配置了默认值，页面就以url配置的默认值为准
        
        //当前请求的工程根目录
        String baseUrl = AppContext.getRawRequest().getContextPath();
        IframeTemplete iframeTemplete = null;
        
        // Starts as authorized; only the non-admin checks below can clear it, so admins always
        // reach the full report view.
        boolean isAuth = true;
        //权限验证
        ReportDefinition definition = findReportDefinition(Long.valueOf(singleBoardId));
        if(!AppContext.getCurrentUser().isAdmin()){
            // With a nonzero third category, the grant check runs only when authFlag is nonzero
            // and the report is one of the eight listed; the two groups are treated identically
            // here, so any listed report without a grant is refused.
            if(definition.getThirdCategory()!=0){
                //引用报表间权限
                //超越审批权限不进行权限定制
                boolean atemp = ReportsEnum.OnlineStatistics.getKey().equals(definition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(definition.getId()) || ReportsEnum.NodeAnalysis.getKey().equals(definition.getId()) || ReportsEnum.ImprovementAnalysis.getKey().equals(definition.getId()) || ReportsEnum.OverTimeAnalysis.getKey().equals(definition.getId()); 
                //超越审批权限进行权限定制
                boolean btemp = ReportsEnum.EfficiencyAnalysis.getKey().equals(definition.getId()) || ReportsEnum.ComprehensiveAnalysis.getKey().equals(definition.getId()) || ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(definition.getId()); 
                //配置权限，并且超越审批进行权限定制
                if(definition.getAuthFlag()!=0 && (atemp || btemp)){
                    if(!this.reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), definition.getId())){
                        isAuth = false;
                    }
                }
            }else{
                // With third category zero but a nonzero second category, only the two storage and
                // online statistics reports are checked, and authFlag is not consulted; when both
                // categories are zero no check runs.
                if(definition.getSecondCategory()!= 0){
                    //引用报表权限只对在线办理月度统计表和归档存储统计表进行权限定制
                    boolean atemp = ReportsEnum.OnlineStatistics.getKey().equals(definition.getId()) || ReportsEnum.StorageSpaceStatistics.getKey().equals(definition.getId()); 
                    //配置权限，并且超越审批进行权限定制
                    if(atemp){  
                        if(!this.reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), definition.getId())){
                            isAuth = false;
                        }
                    }
                }
            }
        }
        if(!isAuth){
            // The refusal view reuses this section's own iframe settings, pointing at the
            // controller's index method with the report name, and lets the parent build the
            // template.
            String urlStr = baseUrl + "/performanceReport/performanceSectionController.do?method=index&reportName=" + definition.getName();
            super.setUrl(urlStr);
            super.setFrameborder("0");
            super.setScrolling("auto");
            // The 208 default height is assigned only further down, so in this branch the height
            // is set solely when the preference supplies one.
            if (Strings.isNotBlank(chartHeight)) { 
                super.setHeight(chartHeight);
            }
            BaseSectionTemplete sectionTemplete = super.projection(preference);
            
            return sectionTemplete;
        }
        
        Map<String,String> params = new HashMap<String,String>();
        // The table/chart tab defaults to "2". With no url_value, the params map stays empty. A
        // BusinessException is only logged.
        if(StringUtil.checkNull(showContent)){
            showContent = "2";
        }
        // With no url_value, the whole parameter string comes from getDefaultValue; a report with
        // no default case yields an empty string.
        if(StringUtil.checkNull(init_value) || "".equals(init_value)){
            try {
                init_value = getDefaultValue(params,singleBoardId).toString();
            } catch (BusinessException e) {
                log.error(e);
            }
        }else{//设置了默认值,那么参数就都是以默认值为准
            // Example: "a=1,managerRangeIds=5、6,b" gives params a→"1", managerRangeIds→"5,6",
            // b→"". Commas split pairs, so manager ids use 、 and are converted back to commas; a
            // repeated key keeps its last value.
            String[] param = init_value.split(",");
            for (String pair : param) {
                String[] keyValue = pair.split("=");
                if(keyValue.length==2){
                    if("managerRangeIds".equals(keyValue[0])){
                        keyValue[1] = keyValue[1].replaceAll("、", ",");
                    }                    
                    params.put(keyValue[0], keyValue[1]);
                }else{
                    // Any pair that does not split into exactly two parts, such as "k=" or
                    // "k=v=w", is stored under its first part with an empty value.
                    params.put(keyValue[0],"");
                }
            }
        }
        //设置默认值
        if(StringUtil.checkNull(chartHeight)){
            chartHeight = "208";
        }
        // Both suffixes are always appended, e.g. "a=1" with report 7 becomes
        // "a=1,personGroupTab=1,reportId=7", and this whole string travels as the params query
        // value.
        init_value += ",personGroupTab=1";
        init_value += ",reportId=" + singleBoardId;
        
         
        //效率统计表
        if (ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(singleBoardId)){
            StringBuilder urlsb = new StringBuilder(baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&reportId=" + singleBoardId + "&tableChartTab="+showContent + "&chartHeight=" +chartHeight+"&isSection=true&params=" +init_value);
            //拼接应用查询条件
            for (Map.Entry<String, String> map : params.entrySet()){
                // Each parsed url_value pair is also sent as its own query parameter, appended in
                // HashMap iteration order, so their order in the URL is not fixed.
                urlsb.append("&"+ map.getKey() + "=" +map.getValue());
            }
            iframeTemplete = new IframeTemplete(this);
            iframeTemplete.setUrl(urlsb.toString());
            iframeTemplete.setFrameborder("0");
            iframeTemplete.setScrolling("auto");
            if (Strings.isNotBlank(chartHeight)) {
                iframeTemplete.setHeight(chartHeight);
            }
            // The bottom "more" link opens the full query page with the same tab and parameter
            // string; its path is relative and carries no context-path prefix.
            iframeTemplete.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&tableChartTab="+showContent+"&reportId="+singleBoardId+"&params="+init_value);
            
        } 
        //同期、环比统计表
        else if (ReportsEnum.ImprovementAnalysis.getKey().toString().equals(singleBoardId)){
            StringBuilder urlsb = new StringBuilder(baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&reportId=" + singleBoardId + "&tableChartTab="+showContent + "&chartHeight=" +chartHeight+"&isSection=true&params=" +init_value);
            //拼接应用查询条件
            for (Map.Entry<String, String> map : params.entrySet()){
                urlsb.append("&"+ map.getKey() + "=" +map.getValue());
            }
            iframeTemplete = new IframeTemplete(this);
            iframeTemplete.setUrl(urlsb.toString());
            iframeTemplete.setFrameborder("0");
            iframeTemplete.setScrolling("auto");
            if (Strings.isNotBlank(chartHeight)) {
                iframeTemplete.setHeight(chartHeight);
            }
            iframeTemplete.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&tableChartTab="+showContent+"&reportId="+singleBoardId+"&params="+init_value);
            
            
        } 
        //滞留超期
        else if (ReportsEnum.OverTimeAnalysis.getKey().toString().equals(singleBoardId)){
            StringBuilder urlsb = new StringBuilder(baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&reportId=" + singleBoardId + "&tableChartTab="+showContent + "&chartHeight=" +chartHeight+"&isSection=true&params=" +init_value);
            //拼接应用查询条件
            for (Map.Entry<String, String> map : params.entrySet()){
                urlsb.append("&"+ map.getKey() + "=" +map.getValue());
            }
            // For this report every "|" anywhere in the finished URL, including inside params and
            // the appended values, becomes a comma.
            urlsb = new StringBuilder(urlsb.toString().replace("|", ","));
            iframeTemplete = new IframeTemplete(this);
            iframeTemplete.setUrl(urlsb.toString());
            iframeTemplete.setFrameborder("0");
            iframeTemplete.setScrolling("auto");
            if (Strings.isNotBlank(chartHeight)) {
                iframeTemplete.setHeight(chartHeight);
            }
            // This link sends no separate reportId; the report id reaches the page only through
            // the reportId entry already added to the parameter string.
            iframeTemplete.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&tableChartTab="+showContent+"&params="+init_value);
            
            
        }
        //流转节点
        else if (ReportsEnum.NodeAnalysis.getKey().toString().equals(singleBoardId)){
            // Same URL shape as the other branches, with tableChartTab placed before reportId; the
            // parameters themselves are unchanged.
            StringBuilder urlsb = new StringBuilder(baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&tableChartTab="+ showContent +"&reportId=" + singleBoardId + "&chartHeight=" +chartHeight+"&isSection=true&params=" +init_value);
            //拼接应用查询条件
            for (Map.Entry<String, String> map : params.entrySet()){
                urlsb.append("&"+ map.getKey() + "=" +map.getValue());
            }
            iframeTemplete = new IframeTemplete(this);
            iframeTemplete.setUrl(urlsb.toString());
            iframeTemplete.setFrameborder("0");
            iframeTemplete.setScrolling("auto");
            if (Strings.isNotBlank(chartHeight)) {
                iframeTemplete.setHeight(chartHeight);
            }
            iframeTemplete.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&tableChartTab="+showContent+"&params="+init_value);
            
        }
        //流程绩效
        else if (ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(singleBoardId)){
            // Group admins get group-wide scope below; every other user is limited to their
            // account's departments.
            boolean isGroupAdmin = AppContext.getCurrentUser().isGroupAdmin();
            AppContext.getCurrentUser().isAdministrator();
            
            
            // Defaults are added only when the parameter string contains no "appType" substring
            // anywhere, so any key containing that text, in a url_value or a default, suppresses
            // them all.
            if(init_value.indexOf("appType")==-1){
                init_value += ",condition=1,templeteId=1,toDep=Account,appType=1";
                // The department filter is the current user's account id, e.g. account 42 adds
                // ",departmentIds=42".
                init_value += ",departmentIds=" +AppContext.getCurrentUser().getAccountId();
                if(!isGroupAdmin){
                    init_value += ",statScope=account,statType=Department,statWhat=Department";
                }else{
                    init_value += ",statScope=group";
                }
            }
            
            // Unlike the other branches, this URL has no reportId query parameter; the page
            // receives it only inside params.
            StringBuilder urlsb = new StringBuilder(baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&tableChartTab="+ showContent +"&chartHeight=" + chartHeight+"&isSection=true&params=" +init_value);
            //拼接应用查询条件
            for (Map.Entry<String, String> map : params.entrySet()){
                urlsb.append("&"+ map.getKey() + "=" +map.getValue());
            }
            iframeTemplete = new IframeTemplete(this); 
            iframeTemplete.setUrl(urlsb.toString());
            iframeTemplete.setFrameborder("0");
            iframeTemplete.setScrolling("auto");
            if (Strings.isNotBlank(chartHeight)) {
                iframeTemplete.setHeight(chartHeight);
            }
            iframeTemplete.addBottomButton(ResourceUtil.getString("common_more_label"), "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&tableChartTab="+showContent+"&params="+init_value);
            
        }
        
        return iframeTemplete;
    }

    /*
     * 获取报表对象
     * 
     * @param id 报表ID
     */
    private ReportDefinition findReportDefinition(Long id){
       // Thin delegate kept so projection looks up the definition the same way getBaseName and
       // getName do.
       return performanceReportManager.findReportDefinition(id);
    }
    
    
    
    /**
     * Builds a default parameter string in the same comma-separated key=value form as url_value,
     * keyed by report id; report ids without a case return an empty builder.
     */
    private StringBuilder getDefaultValue(Map<String,String> params,String singleBoardId) throws BusinessException{
        StringBuilder returnStr = new StringBuilder();
        
        //流转节点
        if (ReportsEnum.NodeAnalysis.getKey().toString().equals(singleBoardId)){
            // Start is getBeforeMonth(0) with "-01" appended, and end is today's date formatted
            // yyyy-MM-dd.
            returnStr.append("start_time=" + PerformanceReportUtils.getBeforeMonth(0) + "-01");
            returnStr.append(",end_time=" + DateUtil.currentDateString("yyyy-MM-dd"));
        } 
        //同期环比
        else if (ReportsEnum.ImprovementAnalysis.getKey().toString().equals(singleBoardId)){
            // Two ranges, suffixed 1 and 2, are built from month offsets -1 and 0; each starts at
            // day "-01" and ends at getMouthLastDay for the same offset.
            returnStr.append("start_time1=" + PerformanceReportUtils.getBeforeMonth(-1) + "-01");
            returnStr.append(",end_time1=" + PerformanceReportUtils.getBeforeMonth(-1) +"-"+PerformanceReportUtils.getMouthLastDay(-1));
            
            returnStr.append(",start_time2=" + PerformanceReportUtils.getBeforeMonth(0) + "-01");
            returnStr.append(",end_time2=" + PerformanceReportUtils.getBeforeMonth(0) +"-" +PerformanceReportUtils.getMouthLastDay(0));
        } 
        //滞留超期
        else if (ReportsEnum.OverTimeAnalysis.getKey().toString().equals(singleBoardId)){
            returnStr.append("start_time=" + PerformanceReportUtils.getBeforeMonth(0) + "-01");
            returnStr.append(",end_time=" +DateUtil.currentDateString("yyyy-MM-dd"));
        }
        //效率统计表
        else if (ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(singleBoardId)){
            returnStr.append("start_time=" + PerformanceReportUtils.getBeforeMonth(0) + "-01");
            returnStr.append(",end_time=" + DateUtil.currentDateString("yyyy-MM-dd"));
        } 
        //综合统计表
        else if (ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(singleBoardId)){
            // Fixed flow and template flags come first; start_time and end_time receive the same
            // getBeforeMonth(-1) value, with no day part.
            returnStr.append("flowType=2,templete=1,allTemplete=1");
            
            returnStr.append(",start_time=" +PerformanceReportUtils.getBeforeMonth(-1));
            returnStr.append(",end_time=" + PerformanceReportUtils.getBeforeMonth(-1));
        }
        //流程绩效分析
        else if (ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(singleBoardId)){
            // today is captured once, so the month's first day and the end date both come from the
            // same instant.
            final Date today = new Date();
            final Date firstDayOfMonth = Datetimes.getFirstDayInMonth(today);
            
            returnStr.append("start_time=" + Datetimes.format(firstDayOfMonth,"yyyy-MM-dd"));
            returnStr.append(",end_time=" + Datetimes.format(today,"yyyy-MM-dd"));
            
        }
        
        return returnStr;
    }
    public boolean isAllowUsed() {
        // Usable when the user holds resource code F08_queryindex or is an administrator or a
        // group admin; anyone else is refused.
        if(!(AppContext.getCurrentUser().hasResourceCode("F08_queryindex") || AppContext.getCurrentUser().isAdministrator()||AppContext.getCurrentUser().isGroupAdmin())){
			return false;
		}
		return true;
    }
    /**
     * 该版块是否可以被用户使用
     * @param spaceType :空间类型
     * @return boolean : true--可以使用，false--不可以使用
     */
    public boolean isAllowUsed(String spaceType) {
        // spaceType is ignored, so the answer is the same for every space type.
        return isAllowUsed();
    }
    
    public boolean isAllowUserUsed(String singleBoardId){
        // AppContext.isAdministrator skips the grant lookup; everyone else needs a reportAuthDao
        // grant for the report. Both paths still have to pass isAllowUsed, and a non-numeric id
        // throws NumberFormatException.
        if(AppContext.isAdministrator() || this.reportAuthDao.checkAuthByReportIdAndUserId(AppContext.currentUserId(), Long.parseLong(singleBoardId))){
            return isAllowUsed();
        }   
        return false;
    }
    
}
