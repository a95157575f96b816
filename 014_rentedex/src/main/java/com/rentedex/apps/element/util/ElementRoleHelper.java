/*
 * Checks whether a user holds the menu privilege named by an element resource code, using the
 * application's privilege checker. The id-based check answers true or false, and the user-based
 * check builds on it, turning a denial into a business exception meant for full-page display.
 */
package com.rentedex.apps.element.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;

/**
* <p>
* Title: 公文元素权限校验帮助类
* </p>
*/
public class ElementRoleHelper {

    /**
     * Public constant set to true; neither method below reads it.
     */
    public final static boolean checkSecurity = true;

    /**
     * 根据元素权限Code判断用户是否有相应菜单权限
     *
     */
    public static boolean checkByElementResourceCode(Long userId, Long accountId, String elementResourceCode) {
        PrivilegeCheck privilegeCheck = (PrivilegeCheck) AppContext.getBean("privilegeCheck");
        try {
            if (!privilegeCheck.checkByReourceCode(elementResourceCode, userId, accountId)) {
                return false;
            }
        } catch (BusinessException e) {

            // A failing privilege lookup is reported as a denial instead of being passed on to the
            // caller.
            return false;
        }

        return true;
    }

    /**
     * 根据元素权限Code判断用户是否有相应菜单权限
     *
     * @param user
     * @param elementResourceCode
     * @return
     * @throws BusinessException
     */
    public static Boolean checkByElementResourceCode(User user, String elementResourceCode) throws BusinessException {
        // The user must be non-null; its login account is what gets passed as the account id.
        if(!checkByElementResourceCode(user.getId(), user.getLoginAccount(), elementResourceCode)){
            StringBuilder sb = new StringBuilder(ResourceUtil.getStringByParams("loginUserState.wuquanfangwen"));
            sb.append("<div style=\"display:none\">").append("").append("</div>");
            BusinessException be = new BusinessException(sb.toString());
            // The thrown exception carries the code invalid_resource_code and the full-page flag;
            // when the check passes, the method simply returns true.
            be.setCode("invalid_resource_code");
            be.setFullPage(true);
            throw be;
        }
        return true;
    }
}
