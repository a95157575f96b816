/*
 * Checks whether a user holds info resource codes, either returning a boolean or throwing a
 * BusinessException coded invalid_resource_code and marked full-page. The id-based overload asks
 * the privilegeCheck bean and turns any BusinessException into a denial. The User-based overloads
 * rely on User.hasResourceCode. The array overload passes if any one code is held and checks only
 * while checkSecurity is on; it raises its error through printErrorJsp, which builds the same
 * exception as the single-code throwing overload.
 */
package com.rentedex.apps.info.helper;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;

/**
 * info角色辅助类
 */
public class InfoRoleHelper {
    //安全校验开关
    public static final boolean checkSecurity = true;

    /**
     * 检查成员信息资源code
     *
     * @return
     */
    public static boolean checkByInfoResourceCode(Long userId, Long loginAccountId, String resCode) {

        // The bean is fetched from the application context on each call, so this static helper
        // keeps no state.
        PrivilegeCheck privilegeCheck = (PrivilegeCheck) AppContext.getBean("privilegeCheck");
        try {
            if (!privilegeCheck.checkByReourceCode(resCode, userId, loginAccountId)) {
                return false;
            }
        } catch (BusinessException e) {
            // A lookup failure is reported as no access rather than passed to the caller.
            return false;
        }
        return true;
    }

    /**
     * 检查用户是否有info的角色权限
     *
     * @return
     */
    public static boolean checkUserHasInfoResourceCode(User user, String resCode) {

        return user.hasResourceCode(resCode);
    }

    /**
     * 检查info的角色权限
     * @param user
     * @param resCode
     * @return
     * @throws BusinessException
     */
    public static Boolean checkByInfoResourceCode(User user, String resCode) throws BusinessException {

        // This overload returns true or throws; it never returns false.
        if (!checkUserHasInfoResourceCode(user, resCode)) {
            // The message is the localized no-access text followed by an empty hidden div.
            StringBuilder sb = new StringBuilder(ResourceUtil.getStringByParams("loginUserState.wuquanfangwen", new Object[0]));
            sb.append("<div style=\"display:none\">").append("").append("</div>");

            BusinessException be = new BusinessException(sb.toString());
            be.setCode("invalid_resource_code");
            be.setFullPage(true);
            throw be;
        }
        return true;
    }

    /**
     * 检查信息资源code
     *
     * @param
     * @param resCodes
     * @return
     * @throws BusinessException
     */
    public static Boolean checkByInfoResourceCode(User user, String[] resCodes) throws BusinessException {
        // With codes {A, B} and a user holding only B, the loop stops at B and true is returned.
        // With neither code held, or with an empty array, printErrorJsp throws.
        Boolean hasResCode = false;
        // checkSecurity is a compile-time true constant, so the check always runs.
        if (checkSecurity) {
            for (int i = 0; i < resCodes.length; i++) {
                if (InfoRoleHelper.checkUserHasInfoResourceCode(user, resCodes[i])) {
                    hasResCode = true;
                    break;
                }
            }

            if (!hasResCode) {
                printErrorJsp();
            }
        }
        // Reaching here means access was granted, so false is never returned.
        return true;
    }

    /**
     * 抛出无权访问的异常
     *
     * @throws BusinessException
     */
    public static void printErrorJsp() throws BusinessException {
        StringBuilder sb = new StringBuilder(ResourceUtil.getStringByParams("loginUserState.wuquanfangwen", new Object[0]));

        sb.append("<div style=\"display:none\">").append("").append("</div>");

        BusinessException be = new BusinessException(sb.toString());
        be.setCode("invalid_resource_code");
        be.setFullPage(true);
        throw be;
    }


}
