// Stand-in for the host platform's organisation helpers.
package com.rentedex.ctp.organization.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.springframework.beans.BeanUtils;

public final class OrgHelper {

    private OrgHelper() {
    }

    /** The class of the entity. */
    public static Class<? extends V3xOrgEntity> getEntityType(V3xOrgEntity entity) {
        return entity.getClass();
    }

    /** The department above a department, else its account; the account above an account (none above the group). */
    public static V3xOrgUnit getParentUnit(V3xOrgUnit unit) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        if (unit instanceof V3xOrgAccount) {
            return orgManager.getAccountById(unit.getSuperior());
        }
        V3xOrgDepartment department = (V3xOrgDepartment) unit;
        V3xOrgDepartment above = orgManager.getDepartmentById(department.getSuperior());
        if (above != null) {
            return above;
        }
        return orgManager.getAccountById(department.getOrgAccountId());
    }

    /** The name of the post, null if there is none of that id. */
    public static String showOrgPostName(Long postId) {
        V3xOrgPost post = ((OrgManager) AppContext.getBean("orgManager")).getPostById(postId);
        return post == null ? null : post.getName();
    }

    /** Whether any account is below this one. */
    public static boolean isHasChildAccountsById(Long accountId) throws BusinessException {
        for (V3xOrgAccount account : ((OrgManager) AppContext.getBean("orgManager")).getAllAccounts()) {
            if (accountId.equals(account.getSuperior())) {
                return true;
            }
        }
        return false;
    }

    /** A copy of the entity, with the same properties. */
    public static V3xOrgEntity cloneEntity(V3xOrgEntity entity) {
        V3xOrgEntity copy = BeanUtils.instantiateClass(entity.getClass());
        BeanUtils.copyProperties(entity, copy);
        if (entity instanceof V3xOrgAccount) {
            ((V3xOrgAccount) copy).setId(entity.getId());
        }
        return copy;
    }
}
