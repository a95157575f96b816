package com.rentedex.ctp.portal.section.base;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.reportengine.view.enums.ReportViewPatternEnum;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.Map;

public class BaseProjectReportSection extends GenericIframeSection{
    
    /**
     * Builds the shared iframe for project report sections. A blank height preference leaves the
     * template default.
     */
    public IframeTemplete getCommonIframe(Map<String, String> preference,String iframeUrl,String moreUrl) {
		IframeTemplete h = new IframeTemplete(this);
    	h.setFrameborder("0");
		h.setScrolling("auto");
        String height = preference.get("height");
        if(Strings.isNotBlank(height)){
			h.setHeight(height);
		}
        // The "&isSection=true" suffix assumes iframeUrl already carries a query string.
        h.setUrl(iframeUrl + "&isSection=true");   
        if(Strings.isNotBlank(moreUrl)){
        	// In MessageFormat, '' yields a single quote. A moreUrl of "a?x=1" gives
        	// javascript:projectTaskReportMore('a?x=1&isMore=true').
        	h.addBottomButton(ResourceUtil.getString("common_more_label"),
                  				 MessageFormat.format("javascript:projectTaskReportMore(''{0}'')", moreUrl + "&isMore=true"),"");
        }
        return h;
    }
    
    /**
     * Project and phase come from the ownerId and sprint preferences. Phase defaults to 1 and
     * showContent defaults to the chart pattern key.
     */
    public String getCommonUrl(Map<String, String> preference, String reportUrl, long reportId){
        Long projectId = ParamUtil.getLong(preference, "ownerId", null);
        Long phaseId = ParamUtil.getLong(preference, "sprint", Long.valueOf(1L));
        String ctx = AppContext.getRawRequest().getContextPath();
        StringBuilder url = new StringBuilder();
        url.append(ctx);
        url.append("/project/project.do?method=").append(reportUrl);
        url.append("&reportId=").append(reportId);
        url.append("&projectId=").append(projectId);
        url.append("&phaseId=").append(phaseId);
        Integer showContent = ParamUtil.getInt(preference, "showContent", ReportViewPatternEnum.CHART.key());
        url.append("&showContent=").append(showContent);
        return url.toString();
    }
    
}
