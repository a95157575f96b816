/*
 * Shows one chart from a form statistics report as a portal section, chosen by a preference value
 * of the form "reportId|chartId". isAllowUsed gates by role, and isAllowUserUsed adds a per-user
 * check: the report must pass the formApi4Cap3 auth check, resolve to a definition (falling back
 * through a saved-report id), and contain the named chart. getResolveFunction names the mobile or
 * iframe template, and projection or mProjection builds that template. The desktop path only
 * embeds a chart URL in an iframe, while the mobile path fills chart data fetched from
 * formApi4Cap3. Both injected services must be set before the permission or mobile paths run.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.apps.vjoin.manager.JoinFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.formreport.bo.FormReportBean;
import com.rentedex.ctp.form.formreport.po.ReportSave;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MChartTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.report.chart.enums.ChartTypeEnum;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.exception.SimpleReportException;
import com.rentedex.ctp.rest.resources.vo.FormChartListVO;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportVO;
import com.rentedex.ctp.rest.resources.vo.FormReportGridNewVO;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormStatisticsChartSection4Vjoin extends BaseSectionImpl {

    private static Log   LOGGER          = LogFactory.getLog(FormStatisticsChartSection4Vjoin.class);

    /**
     * Used only by getName to look up a display name for the configured report.
     */
    private JoinFormManager joinFormManager;
    public void setJoinFormManager(JoinFormManager joinFormManager) {
		this.joinFormManager = joinFormManager;
	}

    /**
     * Source of report auth checks, report definitions and mobile chart data.
     */
    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

    @Override
	public String getId() {
        return "formStatisticsChartSection4Vjoin";
    }

    @Override
    public boolean isAllowUsed() {
        //集团管理员不可用
        if(AppContext.isGroupAdmin()){
            return false;
        }
        // Past the group-admin refusal, any one of admin role, the report-view resource code or
        // the edoc plugin is enough.
        return AppContext.isAdmin() || AppContext.hasResourceCode("F08_reportviewindex") || AppContext.hasPlugin("edoc");
    }
    
    
    @Override
	public String getResolveFunction(Map<String, String> preference){
    	String requestFrom = preference.get("requestFrom");
	    // Only the exact value "mobile" selects the mobile chart template; "Mobile", blank or
	    // absent all fall back to the iframe.
	    if(Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)){
	       return "mChartTemplete";
	    }
	    return "iframeTemplete";
    }
    
    @Override
	public boolean isAllowUserUsed(Map<String, String> preference) {

    	if(! this.isAllowUsed()) return false;

        String panel = SectionUtils.getPanel("designated", preference);
        // The value holds the report id and chart id joined by "|", e.g. "123|7" gives reportId
        // 123 and chartId "7".
        String reportIdAndChartName = preference.get(panel + "_value");

        if(Strings.isBlank(reportIdAndChartName)) return false;

        // A non-numeric report part becomes -1 instead of throwing, e.g. "abc|7" sends -1 to the
        // auth check.
        Long reportId = NumberUtils.toLong(reportIdAndChartName.split("\\|")[0], -1l);
        String chartId = (reportIdAndChartName.split("\\|")[1]);
        try {

            // Inside the try, each denial throws SimpleReportException, which is caught below and
            // turned into false after its own log line.
            boolean hasReportAuth = formApi4Cap3.checkFormReportAuth(AppContext.currentUserId(), reportId, false);
            if (!hasReportAuth) {
                LOGGER.warn(AppContext.currentUserLoginName() + "无权访问的表单统计图栏目：" + reportId);
                throw new SimpleReportException();
            }

            FormReportBean definition = formApi4Cap3.getFormReportBean(reportId);
            //兼容旧的统计定义ID
            if (definition ==null) {
                // No definition under this id means it is treated as an older saved-report id;
                // getReportSave maps it to the current report id, and any failure there denies
                // access.
                try {
                    ReportSave reportSave = formApi4Cap3.getReportSave(reportId);
                    definition = formApi4Cap3.getFormReportBean(reportSave.getReportId());
                }
                catch (Exception e) {
                    LOGGER.error("表单统计栏目，找不到统计ID:"+reportId,e);
                    throw new SimpleReportException();
                }
            }

            // Chart ids are compared as strings, so "7" matches a chart id of 7 but "07" does not;
            // a null or empty chart list also leaves hasThisChart false.
            List<ChartCfg> chartCfgList = definition.getReportCfg().getChartCfgList();
            boolean hasThisChart = false;
            if(CollectionUtils.isNotEmpty(chartCfgList)) {
                for (ChartCfg chartCfg : chartCfgList) {
                    if(chartId.equals(chartCfg.getChartId().toString())) {
                        hasThisChart = true;
                        break;
                    }
                }
            }
            if(!hasThisChart) {
                LOGGER.warn("无权访问的表单统计栏目：" + reportId + "。reportIdAndChartName：" + reportIdAndChartName);
                throw new SimpleReportException();
            }
            return true;
        } catch (SimpleReportException e) {
            return false;
        } catch (Exception e) {
            // Any other error hides the section instead of propagating to the portal.
            LOGGER.error("#report#统计图表栏目权限获取出错，隐藏栏目。reportIdAndChartName=" + reportIdAndChartName, e);
            return false;
        }
    }

    public String getBaseName() {
        // Localized default title, used when no custom column name is set.
        return ResourceUtil.getString("formsection.homepage.statistic.chart");
    }

    /** 栏目显示名称 */
    @Override
	public String getName(Map<String, String> preference) {
        // A non-blank "columnsName" preference is returned as is; a blank one gives the localized
        // base name.
        String name = preference.get("columnsName");
        if (Strings.isBlank(name)) {
            return getBaseName();
        } else {
            if (Strings.isNotBlank(name)) {
                return name;
            }
            String panel = SectionUtils.getPanel("designated", preference);
            String sectionId = preference.get(panel + "_value");
            if(Strings.isNotBlank(sectionId)) {
                try {
                    name = joinFormManager.getFormName("formStatisticsChart", sectionId);
                }
                catch (BusinessException e) {
                    LOGGER.error("" + sectionId.split("\\|")[0], e);
                }
            }
            return name;
        }
    }

    /** 栏目图标样式 */
    public String getIcon() {
        return "formStatisticsChart";
    }

    /** 栏目内容的总数 */
    @Override
	public Integer getTotal(Map<String, String> preference) {
        // 面板上不需要显示
        return null;
    }

    @Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
        // An empty iframe template is returned when no report is configured, so the panel renders
        // blank instead of failing.
        IframeTemplete iframe = new IframeTemplete();
        String panel = SectionUtils.getPanel("designated", preference);
        String reportIdAndChartName = preference.get(panel + "_value");
        if(Strings.isBlank(reportIdAndChartName)) {
            return iframe;
        }

        // Column chart is the default; any non-blank "chartType" preference replaces it.
        String chartType = ChartTypeEnum.column.getValue();//默认柱状图
        if(!StringUtils.isBlank(preference.get("chartType"))) {
            chartType = preference.get("chartType");
        }

        String chartHeight = preference.get("height");
        Long reportId = NumberUtils.toLong(reportIdAndChartName.split("\\|")[0], -1l);
        String chartId = (reportIdAndChartName.split("\\|")[1]);

        // The context path prefixes the chart URL so it resolves under the deployed web app, e.g.
        // "/app" gives "/app/report/queryReport.do?...".
        String baseUrl = AppContext.getRawRequest().getContextPath();
        iframe.setFrameborder("0");
        iframe.setScrolling("auto");
        if (Strings.isNotBlank(chartHeight)) {
            iframe.setHeight(chartHeight);
        } else {
            // 208 is the fallback height when no "height" preference is set.
            iframe.setHeight("208");
        }
        // For reportId 123, chartId "7" and chartType "pie" this yields
        // "...&reportId=123&chartId=7&chartType=pie".
        iframe.setUrl(baseUrl + "/report/queryReport.do?method=showFormReportChart&reportId=" + reportId + "&chartId=" +chartId+ "&chartType=" + chartType);
        // The more button omits the context path and chart id, so it opens the whole report's
        // index view.
        iframe.addBottomButton("common_more_label", "/report/queryReport.do?method=goIndexRight&reportId=" + reportId + "&fromPortal=true");
        return iframe;
    }


    
    
  //手机栏目的实现
    @Override
    public BaseSectionTemplete mProjection(Map<String, String> preference){
        MChartTemplete chartTemplate = new MChartTemplete();
      
        //获取[更多]是否显示
        String hasMore = preference.get("hasMore") == null?"true":preference.get("hasMore").toString();
    	// hasMore defaults to "true" when absent; only the exact string "true" later adds the more
    	// link.
    	chartTemplate.setHasMore(hasMore);
    	
    	
    	//获取图表类型
    	 String chartType = preference.get("chartType") != null? preference.get("chartType") :"1";
    	 
    	 // On mobile the chart type defaults to "1", not to the desktop column enum value.
    	 chartTemplate.setChartType(chartType);
    	
        //获取配置信息
        FormQueryReportVO formQueryReportVO = new FormQueryReportVO();

        // This reads the "<panel>_value" key. When it is blank, both ids stay 1.
        String panel = SectionUtils.getPanel("designated", preference);
        String designated_value = preference.get(panel + "_value");
        Long queryReportId = 1L;
        Long statisticsId = 1L;
        if(Strings.isNotBlank(designated_value)){
            // Unlike the desktop path, both parts must parse as numbers here, e.g. "123|7" gives
            // ids 123 and 7; Long.valueOf throws on anything else.
            queryReportId = Long.valueOf(designated_value.split("\\|")[0]);
            statisticsId =  Long.valueOf(designated_value.split("\\|")[1]);
        }
        formQueryReportVO.setId(queryReportId);
        formQueryReportVO.setListtype(2);
        MChartTemplete.ChartData reportChart = null;
        try {
            Map<String,Object> params = new HashMap<String,Object>();
            params.put("reportId",String.valueOf(queryReportId));

            // The report config is fetched before the auth check, and its name becomes the
            // template subject.
            ReportCfg reportCfg = this.formApi4Cap3.getReportCfg(queryReportId);

            boolean hasReportAuth = formApi4Cap3.checkFormReportAuth(AppContext.currentUserId(),queryReportId,false);
            // The BusinessException is caught below, so a denied user gets a template with hasMore
            // and chart type but no subject or chart data.
            if(!hasReportAuth) throw new BusinessException(ResourceUtil.getString("bizconfig.use.authorize.forbidden"));

            chartTemplate.setSubject(reportCfg.getName());

            FormReportGridNewVO formReportGridNewVO = this.formApi4Cap3.getReportFormGridNew(params);
            reportChart = chartTemplate.new ChartData();
            reportChart.setReportID(formReportGridNewVO.getReportID());
            reportChart.setReportName(formReportGridNewVO.getReportName());
            reportChart.setCurrentDate(formReportGridNewVO.getCurrentDate());
            List<FormChartListVO> formChartListVOS = formReportGridNewVO.getFormChartList();
            // Picks the chart whose id equals statisticsId; if several match, the last one wins,
            // and if none match, the form chart stays unset.
            for (FormChartListVO chartVO : formChartListVOS) {
                if(chartVO.getId().equals(statisticsId)){
                    reportChart.setFormChart(JSONUtil.toJSONString(chartVO));
                }
            }
            // The data count is the number of value rows in the grid, not the number of charts.
            chartTemplate.setDataNum(formReportGridNewVO.getValueList().size());
            
            
            chartTemplate.setChartData(reportChart);
            if("true".equals(hasMore)){
            	// The current time in milliseconds is appended as r, so each generated link
            	// differs.
            	chartTemplate.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/2/"+queryReportId+"?from=dashboard&r="+System.currentTimeMillis());	 
        	}
        }catch(BusinessException e){
            // Only BusinessException is caught; the template then carries whatever was set before
            // the failure.
            LOGGER.error("移动表单查询栏目执行统计异常！", e);
        }
        return chartTemplate;
    }
    
    
  //是否支持手机自定义设置
    @Override
    public boolean isAllowMobileCustomSet(){
    	//需要实现手机栏目配置，此处要设置返回true
    	return true;
    }
}
