/*
 * Checks whether a user holds a privilege resource code through the privilegeCheck bean. The
 * three-argument overload answers true or false. The User overload calls it and, on false, throws
 * a full-page BusinessException with code invalid_resource_code instead of returning, so it only
 * ever returns true.
 */
package com.rentedex.apps.category.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;

public class CategoryRoleHelper {
	public static final boolean checkSecurity = true;
	
	public static boolean checkByCategoryResourceCode(Long userId,Long loginAccountId,String resCode) {
		PrivilegeCheck privilegeCheck = (PrivilegeCheck) AppContext.getBean("privilegeCheck");
		try {
			// A BusinessException from the privilege lookup counts as denial and is not rethrown.
			if (!privilegeCheck.checkByReourceCode(resCode,userId,loginAccountId)){
				return false;
			}
			return true;
		} catch (BusinessException e) {
			return false;
		}
	}
	/**
	 * 该方法为权限统一验证的方法 ,User user----前台传过来的user
	 * 权限资源的唯一标识resCode
	 * 如果通过权限资源的，则结束该方法，否则抛出无权限的整页异常
	 * 
	 * @throws BusinessException
	 */
	public static Boolean checkByCategoryResourceCode(User user,String resCode) throws BusinessException {
		if (!checkByCategoryResourceCode(user.getId(), user.getLoginAccount(), resCode)) {
			StringBuilder sb = new StringBuilder(ResourceUtil.getStringByParams("loginUserState.wuquanfangwen"));
			sb.append("<div style=\"display:none\">").append("").append("</div>");
			BusinessException be = new BusinessException(sb.toString());
			be.setCode("invalid_resource_code");
			be.setFullPage(true);
			throw be;
		}
		return true;
	}
}
