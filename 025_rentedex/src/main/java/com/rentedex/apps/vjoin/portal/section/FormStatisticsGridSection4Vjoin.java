/*
 * Shows a form statistics report as a table in a portal section, picked by a numeric report id in
 * the "<panel>_value" preference. isAllowUsed gates by role, and isAllowUserUsed adds the per-user
 * report auth check from formApi4Cap3. getResolveFunction names the mobile table or iframe
 * template, which projection or mProjection then builds. The desktop path only builds an iframe
 * URL to the server-side grid page. The mobile path fetches header and value rows through
 * formApi4Cap3 and copies them into the table template, capped by the "rows" preference.
 */
package com.rentedex.apps.vjoin.portal.section;

import com.rentedex.apps.vjoin.manager.JoinFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.section.templete.mobile.MTableTemplete;
import com.rentedex.ctp.portal.section.util.SectionUtils;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.rest.resources.vo.FormQueryReportVO;
import com.rentedex.ctp.rest.resources.vo.FormReportGridMetadataVO;
import com.rentedex.ctp.rest.resources.vo.FormReportGridNewVO;
import com.rentedex.ctp.rest.resources.vo.FormReportGridValueVO;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormStatisticsGridSection4Vjoin extends BaseSectionImpl {

    private static Log   LOGGER          = LogFactory.getLog(FormStatisticsGridSection4Vjoin.class);
    
    /**
     * Used only by getName to look up a display name for the configured report.
     */
    private JoinFormManager joinFormManager;
    public void setJoinFormManager(JoinFormManager joinFormManager) {
		this.joinFormManager = joinFormManager;
	}

    /**
     * Source of report auth checks, report configs and mobile grid data.
     */
    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

    @Override
	public String getId() {
        return "formStatisticsGridSection4Vjoin";
    }

    @Override
    public boolean isAllowUsed() {
        //集团管理员不可用
        if(AppContext.isGroupAdmin()){
            return false;
        }
        // Past the group-admin refusal, any one of admin role, the report-view resource code or
        // the edoc plugin grants use.
        return AppContext.isAdmin() || AppContext.hasResourceCode("F08_reportviewindex") || AppContext.hasPlugin("edoc");
    }

    @Override
    public boolean isAllowUserUsed(Map<String, String> preference) {
        if(!this.isAllowUsed()){
            return false;
        }
        String panel = SectionUtils.getPanel("designated", preference);
        // The whole value must be a number here, unlike the chart section's "id|chartId" form;
        // blank or non-numeric values become -1, e.g. "123|7" gives -1 and hides the section.
        Long reportId = NumberUtils.toLong(preference.get(panel + "_value"), -1l);
        if (reportId.equals(-1l)) {
            return false;
        }
        boolean hasReportAuth = true;
        try {
            // Any exception from the check is logged and counted as a denial, so the section is
            // hidden rather than raising an error.
            hasReportAuth = formApi4Cap3.checkFormReportAuth(AppContext.currentUserId(), reportId, false);
        } catch (Exception e) {
            LOGGER.warn("===统计表格栏目权限获取出错，隐藏栏目。reportId=" + reportId);
            hasReportAuth = false;
        }
        return hasReportAuth;
    }

    
    @Override
	public String getResolveFunction(Map<String, String> preference){
    	String requestFrom = preference.get("requestFrom");
	    // Only the exact value "mobile" selects the mobile table template; anything else gets the
	    // iframe.
	    if(Strings.isNotBlank(requestFrom) && "mobile".equals(requestFrom)){
	       return "mTableTemplete";
	    }
	    return "iframeTemplete";
    }
    
    
    public String getBaseName() {
        // Localized default title, used when no custom column name is set.
        return ResourceUtil.getString("formsection.homepage.statistic.table");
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
            if (Strings.isNotBlank(sectionId)) {
                try {
                    name = joinFormManager.getFormName("formStatisticsGrid", sectionId);
                }
                catch (BusinessException e) {
                    LOGGER.error("表单统计栏目，找不到统计ID:" + sectionId.split("\\|")[0], e);
                }
            }
            return name;
        }
    }

    /** 栏目图标样式 */
    public String getIcon() {
        return "formStatisticsGrid";
    }

    /** 栏目内容的总数 */
    @Override
	public Integer getTotal(Map<String, String> preference) {
        // 面板上不需要显示
        return null;
    }

    @Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
        IframeTemplete iframe = new IframeTemplete();

        String panel = SectionUtils.getPanel("designated", preference);
        Long reportId = NumberUtils.toLong(preference.get(panel + "_value"), -1l);
        // -1 marks a missing or non-numeric preference; the iframe is then returned with no URL.
        if(reportId.equals(-1l)) {
            return iframe;
        }

        String height = preference.get("height");
        // The frozenColumn flag is read via ParamUtil under the "panel" key with a fallback of
        // "true".
        String frozenColumn = ParamUtil.getString(preference, "panel", "true");
        String baseUrl = AppContext.getRawRequest().getContextPath();
        // For reportId 123 with the default flag this yields
        // ".../queryReport.do?method=showReportGridFromPortal&reportId=123&frozenColumn=true&fromPortal=1".
        String url = baseUrl + "/report/queryReport.do?method=showReportGridFromPortal&reportId=" + reportId + "&frozenColumn=" + frozenColumn+ "&fromPortal=1";
        iframe.setUrl(url);

        iframe.setFrameborder("0");
        iframe.setScrolling("auto");
        if(Strings.isNotBlank(height)) {
            iframe.setHeight(height);
        } else {
            // 208 is the fallback height when no "height" preference is set.
            iframe.setHeight("208");
        }
        // The more button links to the report's index view without the context path.
        iframe.addBottomButton("common_more_label", "/report/queryReport.do?method=goIndexRight&reportId=" + reportId + "&fromPortal=true");
        return iframe;
    }

  //手机栏目的实现
    @Override
	public BaseSectionTemplete mProjection(Map<String, String> preference){
    	MTableTemplete tableTemplate = new MTableTemplete();
    	
    	//获取[更多]是否显示
        String hasMore = preference.get("hasMore") == null?"true":preference.get("hasMore").toString();
    	// hasMore defaults to "true" when absent; only the exact string "true" later adds the more
    	// link.
    	tableTemplate.setHasMore(hasMore);
    	
    	//获取显示行数
        int count = Integer.valueOf(preference.get("rows") != null? preference.get("rows"):"4");
    	
    	//获取配置信息
        FormQueryReportVO formQueryReportVO = new FormQueryReportVO();
        // This reads the "<panel>_value" key; an absent value gives id -1.
        String panel = SectionUtils.getPanel("designated", preference);
        // A present value must be entirely numeric; Long.valueOf throws NumberFormatException
        // otherwise, and that is not caught by the BusinessException handler below.
        Long queryReportId = Long.valueOf(String.valueOf(preference.get(panel + "_value") != null?(String)preference.get(panel + "_value"):"-1"));
        formQueryReportVO.setId(queryReportId);
        formQueryReportVO.setListtype(2);
        try{
        	Map<String,Object> params = new HashMap<String,Object>();
            params.put("reportId",String.valueOf(queryReportId));
            
            // The config is fetched before the auth check; a denial is caught below, leaving a
            // template with only hasMore set.
            ReportCfg reportCfg = this.formApi4Cap3.getReportCfg(queryReportId);
            boolean hasReportAuth = this.formApi4Cap3.checkFormReportAuth(AppContext.currentUserId(),queryReportId,false);
            if(!hasReportAuth) throw new BusinessException(ResourceUtil.getString("bizconfig.use.authorize.forbidden"));
            tableTemplate.setSubject(reportCfg.getName());
            
            //获取表头
            FormReportGridNewVO formReportGridNewVO = this.formApi4Cap3.getReportFormGridNew(params);
            
            // Header row 0 is the main header, and its colSpan values are summed into resultSize,
            // e.g. spans 1, 2, 1 give 4.
            List<List<FormReportGridMetadataVO>> headList = formReportGridNewVO.getHeadList();
            MTableTemplete.TableHead tableHead;
            if(headList != null && !headList.isEmpty() && headList.size() > 0){
            	List<FormReportGridMetadataVO> list = headList.get(0);
                if(list != null && !list.isEmpty()){
                	int listSize = 0;
                	for (FormReportGridMetadataVO meta : list) {
                		tableHead = tableTemplate.addTableHead();
						tableHead.setAlign(1);
						tableHead.setTitle(meta.getName());
						tableHead.setColSpan(meta.getColSpan());
						listSize+=meta.getColSpan();
						tableHead.setRowSpan(meta.getRowSpan());
					}
                	tableTemplate.setResultSize(listSize);
                }
                
                // Only with exactly two header rows is the second row added as cross headers;
                // three or more rows skip it.
                if(2 == headList.size()){
                	list = headList.get(1);
                	if(list != null && !list.isEmpty()){
                    	for (FormReportGridMetadataVO meta : list) {
                    		tableHead = tableTemplate.addCrossTableHead();
                			tableHead.setAlign(1);
                			tableHead.setTitle(meta.getName());
                			tableHead.setColSpan(meta.getColSpan());
    					}
                    }
				}
			}
            
            //获取值
            List<List<FormReportGridValueVO>> valueList = formReportGridNewVO.getValueList();
            List<String> result;
            List<List<String>> resultList = new ArrayList<List<String>>();
            if(valueList != null && !valueList.isEmpty()){
            	// At most count rows are copied, e.g. the default of 4 with 10 value rows gives 4.
            	int i = 0;
				for (List<FormReportGridValueVO> ValueList : valueList) {
					if(i >= count){
						break;
					}
					result = new ArrayList<String>();
					// Each row starts with an empty string before the display values, and null
					// values become "", so three values a, null, c give ["", a, "", c].
					result.add("");
					for (FormReportGridValueVO valueVO : ValueList) {
						result.add(valueVO.getDisplayValue() != null?valueVO.getDisplayValue():"");
					}
					resultList.add(result);
					i++;
				}
            }
            tableTemplate.setResult(resultList);
            if("true".equals(hasMore)){
            	// The current time in milliseconds is appended as r, so each generated link
            	// differs.
            	tableTemplate.setMoreLink("/rentedex/m3/apps/v5/formqueryreport/html/index.html#dosearch/2/"+queryReportId+"?from=dashboard&r="+System.currentTimeMillis());	 
        	}
        }catch(BusinessException e){
			// Only BusinessException is caught; the template keeps whatever headers and rows were
			// set before the failure.
			LOGGER.error("移动表单查询栏目执行统计异常！", e);
		}
    	return tableTemplate;
    }
    
  //是否支持手机自定义设置
    @Override
    public boolean isAllowMobileCustomSet(){
    	//需要实现手机栏目配置，此处要设置返回true
    	return true;
    }
}
