/*
 * Portal section that shows one report template in an iframe, with the template id taken from the
 * singleBoardId preference. getName uses the columnsName preference when set, else the template
 * subject. projection builds the iframe URL and a "more" button that opens the report in a new
 * window. isAllowUsed requires the seeyonreport plugin, and isAllowUserUsed checks the current
 * user's template permission.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.apps.seeyonreport.manager.RentedexReportTemplateManager;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.portal.util.PortletPropertyContants;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 报表显示栏目
 *
 */
public class RentedexReportShowSection extends BaseSectionImpl {
	
	private static Log log = LogFactory.getLog(RentedexReportShowSection.class);
	
	private RentedexReportTemplateManager rentedexReportTemplateManager = null;
	    
    public void setRentedexReportTemplateManager(RentedexReportTemplateManager rentedexReportTemplateManager) {
            this.rentedexReportTemplateManager = rentedexReportTemplateManager;
    }  
	   
	@Override
	public String getIcon() {
		return null;
	}

	@Override
	public String getId() {
		return "rentedexReportShowSection";
	}

	@Override
	public String getName(Map<String, String> preference) {
		
		String name = preference.get("columnsName");
		if(Strings.isNotBlank(name)) {
			return name;
		}
		
		// A missing or non-numeric id becomes -1, which skips the lookup.
		Long sectionId=NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.singleBoardId.name()), -1l);
        if(sectionId!=-1l){           
            try {
				ReportTemplate template = this.rentedexReportTemplateManager.getReportTemplate(sectionId);
				if(template == null)
					return null;
				return template.getSubject();
			} catch (BusinessException e) {
				// Lookup failures are only logged, and the method falls through to null.
				log.error(e);
			}      	
        }
        
		return null;
	}
	
	public String getBaseName(Map<String, String> preference) {
		return getName(preference);
	}

	@Override
	public Integer getTotal(Map<String, String> preference) {
		
		return null;
	}

	@Override
	public BaseSectionTemplete projection(Map<String, String> preference) {
		// Reads the current raw request, so this runs only while a request is being served.
		String baseUrl = AppContext.getRawRequest().getContextPath();
		IframeTemplete h = new IframeTemplete();
		
		Long templateId=NumberUtils.toLong(preference.get(PortletPropertyContants.PropertyName.singleBoardId.name()), -1l);
		if(templateId.longValue() == -1l){
			// With no template configured, an iframe with no URL is returned.
			return h;
		}
		
		StringBuilder urlsb = new StringBuilder(baseUrl + "/rentedexReport/rentedexReportController.do?method=redirectRentedexReport&templateId=" + templateId+"&srcFrom=showSection");
		h.setUrl(urlsb.toString());
		h.setFrameborder("0");
		h.setScrolling("auto");
		// The button URL uses SystemEnvironment's context path and adds _resourceCode, unlike the
		// iframe URL.
		h.addBottomButton("common_more_label", "javascript:window.open('"+SystemEnvironment.getContextPath() + "/rentedexReport/rentedexReportController.do?method=redirectRentedexReport&templateId=" + templateId + "&_resourceCode=F08_report_view" + "','_blank')");
		return h;
	}

	@Override
	public boolean isAllowUsed() {
		return AppContext.hasPlugin("seeyonreport");
	}
	
	@Override
	public boolean isAllowUserUsed(String singleBoardId) {
		if(Strings.isBlank(singleBoardId))
			return false;
		try {
			// A non-numeric id or any manager exception is logged and ends in false.
			return rentedexReportTemplateManager.checkReportTemplateAuth(AppContext.currentUserId(), Long.parseLong(singleBoardId));
		}catch(Exception e) {
			log.error(e);
		}
		
		return false;
	}
}
