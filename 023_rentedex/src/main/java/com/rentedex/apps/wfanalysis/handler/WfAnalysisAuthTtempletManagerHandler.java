/*
 * Adds the collaboration templates that the template manager returns for the user's login account
 * and id to the shared list. It does this only when the base handler's permission check passes,
 * and otherwise leaves the list untouched.
 */
package com.rentedex.apps.wfanalysis.handler;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.Collection;

/**
 *协同模板管理员 (权限范围是协同全部模板管理员可分析协同(除各单位代管模板外)所有模板,不可分析公文所有模板)
 */
public class WfAnalysisAuthTtempletManagerHandler extends WfAnalysisAuthHandler {

	public void doHandle(User user, Collection<CtpTemplate> collections, WfAnalysisAuthProcess process) throws BusinessException {
		if(!super.hasPermission(user, process)){
			return;
		}

		//获取协同模板管理员管辖的模板范围(全部协同模板除单位代管模板)(isSystem=false)
		collections.addAll(process.getTemplateManager().getColManagerTemplates(user.getLoginAccount(), user.getId()));

	}

}
