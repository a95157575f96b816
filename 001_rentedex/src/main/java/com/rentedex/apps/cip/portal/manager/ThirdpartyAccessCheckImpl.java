/*
 * Access check that compares a member's organization domain ids, fetched from OrgManager, with the
 * configured aclList through CIPUtil.checkUserDomain.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyAccessCheck;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdpartyAccessCheckImpl implements ThirdpartyAccessCheck, Serializable {
    private static final Log LOG = LogFactory.getLog(ThirdpartyAccessCheckImpl.class);
    private static final long serialVersionUID = 251288025650182654L;

    /**
     * Stays null until setAclList is called; check passes it to CIPUtil as it is.
     */
    private List<Long> aclList = null;

    public void setAclList(List<Long> aclList) {
        this.aclList = aclList;
    }


    public boolean check(long memberId) {
        boolean result = false;
        try {
            // orgManager is looked up from AppContext on each call instead of being held in a
            // field.
            OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
            List<Long> userDomain = orgManager.getAllUserDomainIDs(memberId);
            result = CIPUtil.checkUserDomain(userDomain, this.aclList);
        } catch (BusinessException e) {
            LOG.error(e.getMessage(), e);
        }
        return result;
    }

}
