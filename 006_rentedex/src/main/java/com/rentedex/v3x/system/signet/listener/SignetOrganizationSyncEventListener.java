/*
 * Answers, before a member is deleted, whether the member still owns a signet. signetManager must
 * be injected through the setter before beforeDeleteMember is called.
 */
package com.rentedex.v3x.system.signet.listener;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.system.signet.manager.SignetManager;

/**
 * 
 * 组织模型和签章模块的协同类.
 *
 */
public class SignetOrganizationSyncEventListener {

    private SignetManager signetManager;

    /**
     * @param signetManager the signetManager to set
     */
    public void setSignetManager(SignetManager signetManager) {
        this.signetManager = signetManager;
    }
    
    /**
     * 删除人员前检查：人员有签章时返回0，否则返回1.
     */
    public int beforeDeleteMember(V3xOrgMember v3xOrgMember) throws Exception {
        // A member with a signet yields 0; otherwise the result is 1.
        boolean hasSignet = signetManager.hasSignet(v3xOrgMember.getId());
        if(hasSignet){
            return 0;
        }

        return 1;
    }
    
}
