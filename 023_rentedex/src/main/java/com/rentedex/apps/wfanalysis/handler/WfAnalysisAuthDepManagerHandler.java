/*
 * For users holding the configured role in their login account, adds templates of the departments
 * they lead, limited to the process module types, after the base class filter.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Collection;
import java.util.List;

/**
 * 部门负责人有该部门流程的权限
 *
 */
public class WfAnalysisAuthDepManagerHandler extends WfAnalysisAuthHandler {
	@Override
	public void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process) throws BusinessException {
		if (super.hasPermission(user, process)) {
			List<CtpTemplate> templates = process.getTemplateManager().getTemplatesByLeaderDep(user.getId(), user.getLoginAccount(), process.getModuleTypes());
			super.addAll(collections, templates);
		}
	}

}
