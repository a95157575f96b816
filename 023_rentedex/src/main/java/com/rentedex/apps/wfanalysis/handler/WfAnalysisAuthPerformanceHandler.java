/*
 * For users holding the configured role, adds the performance admin templates that WfAnalysisUtils
 * derives from the user, login account and process module types, after the base class filter.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;

import java.util.Collection;
import java.util.List;

public class WfAnalysisAuthPerformanceHandler extends WfAnalysisAuthHandler {
	@Override
	public void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process) throws BusinessException {
		// Without the role the result collection is left unchanged.
		if (super.hasPermission(user, process) == false)
			return;

		TemplateManager templateManager = process.getTemplateManager();
		List<ModuleType> moduleTypes = process.getModuleTypes();

		Collection<CtpTemplate> templates = WfAnalysisUtils.performanceAdminCtpTemplates(templateManager, user.getId(), user.getLoginAccount(), moduleTypes);

		super.addAll(collections, templates);
	}
}
