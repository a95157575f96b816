// Stand-in for the host platform's manager of the rights on portal spaces (bean spaceSecurityManager).
package com.rentedex.ctp.portal.space.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

public class SpaceSecurityManager {

    private SpaceManager spaceManager;

    public void setSpaceManager(SpaceManager spaceManager) {
        this.spaceManager = spaceManager;
    }

    public void deleteSecurityBySpaceId(Long spaceId) throws BusinessException {
        spaceManager.deleteSecurityBySpaceId(spaceId);
    }
}
