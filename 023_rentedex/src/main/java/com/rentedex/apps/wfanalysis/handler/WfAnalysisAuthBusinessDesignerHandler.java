/*
 * For users holding the configured role in their login account, adds the business designer
 * templates returned by TemplateManager, after the base class filter.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Collection;

/**
 * 业务设计者流程
 *
 */
public class WfAnalysisAuthBusinessDesignerHandler extends WfAnalysisAuthHandler {

	@Override
	public void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process) throws BusinessException {
		if (super.hasPermission(user, process)) {
			super.addAll(collections, process.getTemplateManager().getBusinessDesignerTemplates(user.getId(), user.getLoginAccount()));
		}
	}
}
