// Stand-in for the host platform's menu-right check: the host's roles are not here, so a member holds a resource code
// only where the setting resourceCodes.<login name> lists it, as the signed-in user's hasResourceCode answers.
package com.rentedex.ctp.privilege.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class PrivilegeCheck {

    /** Whether the member of this id (the signed-in user; no other member's rights are here) holds the resource code. */
    public boolean checkByReourceCode(String resourceCode, Long memberId, Long accountId) throws BusinessException {
        User user = AppContext.getCurrentUser();
        return user != null && user.getId() != null && user.getId().equals(memberId) && user.hasResourceCode(resourceCode);
    }
}
