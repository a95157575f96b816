/*
 * Declares resets of default app info and app types for an account. Only resetDefAppInfoAndAppType
 * requires the account administrator role and throws BusinessException; the others take an
 * explicit account id.
 */
package com.rentedex.apps.m3.app.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

public interface M3RepairAppInfoDataManager {

    void resetDefAppInfoAndAppType4Init(long accountId);
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    void resetDefAppInfoAndAppType(boolean resetType) throws BusinessException;

    /**
     * The resetType flag chooses whether app types are reset as well.
     */
    void resetAppTypeInfo(long currentAccountId, boolean resetType);

    void resetDefAppInfo(long currentAccountId);

}
