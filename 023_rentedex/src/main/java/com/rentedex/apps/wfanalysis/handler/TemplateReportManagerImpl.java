/*
 * Answers template queries from the report framework using the workflow analysis authorization of
 * the user in the current AppContext. Both methods ignore the workflowReportId, userId and
 * categoryType arguments. WfAnalysisAuthManager must be injected through the setter before either
 * method is called.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.manager.WfAnalysisAuthManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateQuery4ReportHandler;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class TemplateReportManagerImpl implements TemplateQuery4ReportHandler {

	private WfAnalysisAuthManager wfAnalysisAuthManager;

	public void setWfAnalysisAuthManager(WfAnalysisAuthManager wfAnalysisAuthManager) {
		this.wfAnalysisAuthManager = wfAnalysisAuthManager;
	}

	@Override
	public List<CtpTemplate> findAuthorizedTemplate(Long workflowReportId, Long userId, Integer categoryType)
			throws BusinessException {
		// The user comes from AppContext.getCurrentUser(), not from the userId parameter.
		WfAnalysisAuthBO auth = wfAnalysisAuthManager.getWfAnalysisAuthBO(AppContext.getCurrentUser());
		Collection<CtpTemplate> templates = auth.getAllTemplates();
		if (CollectionUtils.isNotEmpty(templates)) {
			return Lists.newArrayList(auth.getAllTemplates());
		}
		// Returns null, not an empty list, when the user has no authorized templates.
		return null;
	}

	@Override
	public List<Long> findAuthorizedTemplateId(Long workflowReportId, Long userId, Integer categoryType)
			throws BusinessException {
		// Returns whatever the auth object supplies, with no empty check here.
		WfAnalysisAuthBO auth = wfAnalysisAuthManager.getWfAnalysisAuthBO(AppContext.getCurrentUser());
		return auth.getTemplateId2ListLong();
	}
}
