/*
 * Shows a performance-report query page inside an iframe portal section, registered under the id
 * that PerformanceSectionSelector gives the project schedule statistics report. projection reads
 * the section preferences and turns url_value into a parameter map, filling defaults where values
 * are missing. It then builds both the iframe URL and the "more" button URL from that same map.
 * Both permission overrides use one check on the current user.
 */
package com.rentedex.apps.performanceReport.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.report.design.manager.DesignManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProcessSection extends GenericIframeSection {

    private static Log log = LogFactory.getLog(ProcessSection.class);
    //报表定义Dao
    private ReportDefinitionDao reportDefinitionDao;
    //报表Manager
    private DesignManager reportDesignManager;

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
        // Must match the bean id set for ProjectScheduleStatistics in PerformanceSectionSelector,
        // or that report's node would not open this section.
        return "processSection";
    }

    @Override
    public String getBaseName(Map<String, String> preference) {
        return ResourceUtil.getString("performanceReport.\u9879\u76ee\u8fdb\u5ea6\u7edf\u8ba1");
    }

    @Override
    public String getName(Map<String, String> preference) {
        // A user-chosen column name takes priority; otherwise the fixed resource key gives the
        // default title.
        String name = preference.get("columnsName");
        if (Strings.isNotBlank(name)) {
            return name;
        } else {
            return ResourceUtil.getString("performanceReport.\u9879\u76ee\u8fdb\u5ea6\u7edf\u8ba1");
        }
    }

    @Override
    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        String columnsName = preference.get("columnsName");
        String singleBoardId = preference.get("singleBoardId");
        String showContent = preference.get("showContent");
        // showNumber falls back to "8" when the preference is absent.
        String showNumber = ParamUtil.getString(preference, "showNumber", "8");
        String init_value = preference.get("url_value");

        String baseUrl = AppContext.getRawRequest().getContextPath();

        Map<String, String> params = new HashMap<String, String>();
        String personGroupTab="1";

        // 板块高度
        String chartHeight = preference.get("chartHeight");
        String chartWidth = "";
        // url_value 形如 key=value,key=value
        if (!StringUtil.checkNull(init_value)) {
            String [] param = init_value.split(",");
            for (String item : param) {
                String[] pair = item.split("=");
                // An item without exactly one "=" is stored with an empty value under its first
                // part. For example "a=b=c" and "a=" both give key "a" with value "".
                if (pair.length == 2) {
                    if("reportCategory".equals(pair[0])) {
                        personGroupTab = pair[1];
                    }
                    params.put(pair[0], pair[1]);
                } else {
                    params.put(pair[0], "");
                }
            }
        } else {
            // These four defaults are used only when url_value is absent; in that case
            // personGroupTab stays "1".
            params.put("projectName","");
            params.put("selfRole","6");
            params.put("projectManager","");
            params.put("projectStatus","5");
        }
        // The width is set only together with the default height of 208. When a height is
        // configured, chartWidth is sent empty.
        if (Strings.isBlank(chartHeight)) {
            chartHeight = "208";
            chartWidth = "208";
        }

        if (Strings.isBlank(showContent)) {
            showContent = "2";
        }

        // 个人/群体
        params.put("personGroupTab", personGroupTab);
        // 表格/图表
        params.put("tableChartTab", showContent);
        // 报表id
        params.put("reportId", singleBoardId);

        // params is appended as key=value,key=value, e.g. reportId=5,tableChartTab=2, in HashMap
        // order.
        String url = baseUrl + "/performanceReport/performanceQuery.do?method=showPortalResult&isSection=true"
                + "&chartHeight=" + chartHeight + "&chartWidth=" + chartWidth + "&personGroupTab=" + personGroupTab
                + "&reportId=" + singleBoardId + "&tableChartTab=" + showContent + "&showNumber="
                + showNumber + "&params=" + getMapToString(params);

        // The URL, border, scrolling and height are set before super.projection(preference), which
        // builds the template returned below.
        super.setUrl(url);
        super.setFrameborder("0");
        super.setScrolling("auto");
        super.setHeight(chartHeight);
        BaseSectionTemplete t = super.projection(preference);
        // The "more" link passes the parsed map in the same key=value,key=value form.
        String URL_BT = "/performanceReport/performanceQuery.do?method=queryMain&isMore=true&personGroupTab="+personGroupTab+"&tableChartTab="+showContent+"&params="+getMapToString(params)+"&reportId="+singleBoardId;
        // The "more" button sends the same params string as the iframe, so both pages get the same
        // filters.
        t.addBottomButton(ResourceUtil.getString("common_more_label"),URL_BT);
        return t;
    }

    private String getMapToString(Map<String,String> params){
        StringBuilder str = new StringBuilder();
        for(Map.Entry<String, String> entry : params.entrySet()){
            str.append(entry.getKey()+"="+entry.getValue()+",");
        }
        // The trailing comma is cut off. params always holds at least personGroupTab,
        // tableChartTab and reportId here, so the string is never empty when trimmed.
        return str.substring(0,str.length()-1);
    }

    /**
     * 判断当前用户是否可以使用该板块：有绩效报表权限或者是管理员
     * @return boolean
     */
    public boolean isAllowUsed(){
        // Allowed for users with F08_queryindex, administrators and group administrators, the same
        // rule PerformanceSectionSelector uses before it lists performance templates.
        boolean b = false;
        //判断是否有权限  或者是管理员
        if(AppContext.getCurrentUser().hasResourceCode("F08_queryindex") || AppContext.getCurrentUser().isAdministrator() || AppContext.getCurrentUser().isGroupAdmin()){
            b = true;
        }
        return b;
    }

    @Override
    public boolean isAllowUsed(String spaceType) {
        // The space type does not affect the result.
        return isAllowUsed();
    }

    @Override
    public boolean isAllowUserUsed(String singleBoardId) {
        // The board id does not affect the result; any board of this section follows the same user
        // check.
        return isAllowUsed();
    }

}
