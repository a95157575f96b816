/*
 * Decides whether a user may use a form resource code by asking the privilegeCheck bean, which is
 * looked up in AppContext on every call. The id-based method returns the bean's answer and treats
 * a BusinessException from it as no privilege. The User-based method delegates to it and, instead
 * of returning false, turns a denial into a full-page BusinessException.
 */
package com.rentedex.apps.form.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;

public class FormRoleHelper {
    public static final boolean checkSecurity = true;
    /**
     * Returns false both when the check says no and when it throws BusinessException; any other
     * exception reaches the caller.
     */
    public static boolean checkByFormResourceCode(Long userId, Long loginAccountId, String resCode){
        PrivilegeCheck privilegeCheck = (PrivilegeCheck)AppContext.getBean("privilegeCheck");
        try{
            boolean flag = privilegeCheck.checkByReourceCode(resCode,userId,loginAccountId);
            if(!flag){
                return false;
            }
            return !(false);
        }catch (BusinessException e){
            return false;
        }
    }

    /**
     * Never returns false: a denied user gets a BusinessException with code invalid_resource_code
     * and setFullPage(true), so callers detect denial by catching it; a null user fails at
     * user.getId().
     */
    public static Boolean checkByFormResourceCode(User user, String resCode) throws BusinessException{
        boolean isNoPriv = false;
        if(!checkByFormResourceCode(user.getId(),user.getLoginAccount(),resCode)){
            isNoPriv = true;
        }
        if(isNoPriv){
            StringBuilder sb = new StringBuilder(ResourceUtil.getStringByParams("loginUserState.wuquanfangwen", new Object[0]));
            sb.append("<div style=\"display:none\">").append("").append("</div>");
            // 跳转的国际化资源 -- 无权访问
            BusinessException be = new BusinessException(sb.toString());
            be.setCode("invalid_resource_code");
            be.setFullPage(true);
            throw be;
        }
        return true;
    }
}
