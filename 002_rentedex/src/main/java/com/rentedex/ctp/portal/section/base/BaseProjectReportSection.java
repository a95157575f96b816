/*
 * Supplies a portal section that shows a project task report through the iframe template.
 * getTaskInfos puts the report, project and phase ids and a view pattern into a parameter map and
 * asks the report manager for the report data. addMoreButton builds a "more" link with the same
 * values under the request context path and attaches it as the template's bottom button. Id, name,
 * total, icon and projection all return null here.
 */
package com.rentedex.ctp.portal.section.base;

import com.rentedex.apps.taskmanage.report.manager.TaskInfoReportManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

public class BaseProjectReportSection extends BaseSectionImpl{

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

	public Integer getTotal(Map<String, String> preference) {
		return null;
	}

	public String getIcon() {
		return null;
	}

	public BaseSectionTemplete projection(Map<String, String> preference) {
		return null;
	}
	
	public String getResolveFunction(Map<String, String> preference){
		return "iframeTemplete";
	}
	
	/**
	 * Returns null when the report manager throws BusinessException, because the exception is only
	 * logged at info level, so callers must handle a null map.
	 */
	public Map<String, Object> getTaskInfos(Long reportId,Long projectId,Long phaseId,int showContent){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reportId", reportId);
		params.put("projectId", projectId);
		params.put("phaseId", phaseId);
		params.put("reportViewPattern", showContent);
		
		Map<String, Object> result=null;
		try {
			result = taskInfoReportManager.getReportByAjax(params);
		} catch (BusinessException e) {
			logger.info("任务状态统计异常", e);
		}
		return result;
	}
	
	public  void addMoreButton(IframeTemplete t,
			String methodName,Long reportId,Long projectId,Long phaseId,int showContent) {

		// The context path comes first so the link resolves under the deployed application; with a
		// context of /app the URL begins /app/taskmanage/taskinfo.do?method= followed by
		// methodName.
		String ctx = AppContext.getRawRequest().getContextPath();
		StringBuilder moreUrl = new StringBuilder();
		moreUrl.append(ctx);
		moreUrl.append("/taskmanage/taskinfo.do?method=").append(methodName);
		moreUrl.append("&reportId=").append(reportId);
		moreUrl.append("&projectId=").append(projectId);
		moreUrl.append("&phaseId=").append(phaseId);
		moreUrl.append("&showContent=").append(showContent);
		moreUrl.append(Functions.csrfSuffix());
		
		// MessageFormat treats single quotes as escapes, so the doubled quotes around {0} print as
		// literal quotes that wrap the URL; isMore=true is appended after the CSRF suffix.
		t.addBottomButton(ResourceUtil.getString("common_more_label"), MessageFormat.format(
				"javascript:vPortal.sectionHandler." + t.getResolveFunction()
						+ ".projectTaskReportMore(''{0}'')", moreUrl + "&isMore=true"), ""); //$NON-NLS-1$
	}


}
