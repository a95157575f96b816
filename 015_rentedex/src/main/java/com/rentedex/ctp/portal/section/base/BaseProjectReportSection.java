/*
 * Gives project-report portal sections shared helpers for building iframe templates, report URLs
 * and "more" buttons. `getCommonUrl` assembles a `project.do` URL from the project, phase and
 * display-pattern preferences. `getCommonIframe` wraps such a URL in a borderless, scrolling
 * iframe. `getTaskInfos` fetches report data through the injected `TaskInfoReportManager`, and
 * `addMoreButton` links a template to the full `taskinfo.do` view.
 */
package com.rentedex.ctp.portal.section.base;

import com.rentedex.apps.taskmanage.report.manager.TaskInfoReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;
import com.rentedex.ctp.reportengine.view.enums.ReportViewPatternEnum;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

public class BaseProjectReportSection extends GenericIframeSection{

	private static final Log logger = CtpLogFactory.getLog(BaseProjectReportSection.class);
	//统计图引擎
	private TaskInfoReportManager taskInfoReportManager;
	public void setTaskInfoReportManager(TaskInfoReportManager taskInfoReportManager) {
		this.taskInfoReportManager = taskInfoReportManager;
	}

	@Override
	public String getId() {
		return null;
	}

	public String getName(Map<String, String> preference) {
		return null;
	}
    
    /**
     * Creates the template directly instead of using the parent's `projection`, so the frame
     * border, scrolling and height are set here; the height is applied only when the `height`
     * preference is non-blank.
     */
    public IframeTemplete getCommonIframe(Map<String, String> preference,String iframeUrl,String moreUrl) {
		IframeTemplete h = new IframeTemplete(this);
    	h.setFrameborder("0");
		h.setScrolling("auto");
        String height = preference.get("height");
        if(Strings.isNotBlank(height)){
			h.setHeight(height);
		}
        // The suffix begins with "&", so `iframeUrl` must already carry a query string, as
        // `getCommonUrl` output does.
        h.setUrl(iframeUrl + "&isSection=true");   
        if(Strings.isNotBlank(moreUrl)){
        	// In `MessageFormat`, two single quotes give one literal quote, so the result is
        	// `javascript:projectTaskReportMore('<moreUrl>&isMore=true')`.
        	h.addBottomButton(ResourceUtil.getString("common_more_label"),
                  				 MessageFormat.format("javascript:projectTaskReportMore(''{0}'')", moreUrl + "&isMore=true"),"");
        }
        return h;
    }
    
    public String getCommonUrl(Map<String, String> preference, String reportUrl, long reportId){
        // A missing `ownerId` is appended as the text "null"; a missing `sprint` becomes phase 1.
        // The display pattern defaults to the chart key.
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
    
	public Map<String, Object> getTaskInfos(Long reportId,Long projectId,Long phaseId,int showContent){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reportId", reportId);
		params.put("projectId", projectId);
		params.put("phaseId", phaseId);
		params.put("reportViewPattern", showContent);
		
		Map<String, Object> result=null;
		try {
			// On a `BusinessException`, the error is logged at info level and the method returns
			// null, so callers must handle a null map.
			result = taskInfoReportManager.getReportByAjax(params);
		} catch (BusinessException e) {
			logger.info("任务状态统计异常", e);
		}
		return result;
	}
	
	public  void addMoreButton(IframeTemplete t,
			String methodName,Long reportId,Long projectId,Long phaseId,int showContent) {

		String ctx = AppContext.getRawRequest().getContextPath();
		StringBuilder moreUrl = new StringBuilder();
		moreUrl.append(ctx);
		moreUrl.append("/taskmanage/taskinfo.do?method=").append(methodName);
		moreUrl.append("&reportId=").append(reportId);
		moreUrl.append("&projectId=").append(projectId);
		moreUrl.append("&phaseId=").append(phaseId);
		moreUrl.append("&showContent=").append(showContent);
		// The CSRF suffix is appended before `&isMore=true`, so both parameters reach the target.
		moreUrl.append(Functions.csrfSuffix());
		
		// The handler is called through the template's resolve-function namespace under
		// `vPortal.sectionHandler`, unlike the global call used in `getCommonIframe`.
		t.addBottomButton(ResourceUtil.getString("common_more_label"), MessageFormat.format(
				"javascript:vPortal.sectionHandler." + t.getResolveFunction()
						+ ".projectTaskReportMore(''{0}'')", moreUrl + "&isMore=true"), ""); //$NON-NLS-1$
	}
}
