/*
 * Grants an administrator every system template of the administrator's account that is not
 * deleted, is in normal state and belongs to one of the process's module types. The check uses
 * user.isAdmin() rather than the role-code check used by the other handlers. Matches go through
 * the base class filter before they are added.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单位管理员有该单位所有流程的权限
 *
 */
public class WfAnalysisAuthAccountAdminHandler extends WfAnalysisAuthHandler {

	@Override
	public void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process)
			throws BusinessException {
		// Non-admin users leave the result collection untouched.
		if (user.isAdmin()) {
			TemplateManager templateManager = process.getTemplateManager();
			@SuppressWarnings("deprecation")
			FlipInfo flipInfo = new FlipInfo(0, -1);
			Map<String, Object> params = new HashMap<String, Object>();
			// The account filter uses getAccountId(), whereas the role-based handlers use
			// getLoginAccount().
			params.put("orgAccountId", user.getAccountId());
			params.put("isDelete", Boolean.FALSE);
			params.put("state", TemplateEnum.State.normal.ordinal());
			List<Integer> moduleTypes = new ArrayList<>();
			// Module types are passed to the query as their integer keys.
			for (ModuleType module : process.getModuleTypes()) {
				moduleTypes.add(module.getKey());
			}
			params.put("moduleType", moduleTypes);
			// The query fills flipInfo, so getData can only be read after this call; the cast
			// assumes the data is a collection of CtpTemplate.
			templateManager.getAllSystemTempletesByAccountAndSpecialAuthID(flipInfo, params);
			Collection<CtpTemplate> templates = (Collection<CtpTemplate>) flipInfo.getData();
			super.addAll(collections, templates);
		}
	}

}
