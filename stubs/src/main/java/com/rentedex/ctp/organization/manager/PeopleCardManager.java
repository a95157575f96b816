// Stand-in for the host platform's people cards: a member's card may be shown ("show") where the member is in service.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.HashMap;
import java.util.Map;

public class PeopleCardManager {

    /** The member's card: "show", and the member's "name" where there is such a member. */
    public Map<String, Object> getPeopleCardInfo(Long memberId) throws BusinessException {
        V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberById(memberId);
        Map<String, Object> card = new HashMap<String, Object>();
        card.put("show", member != null && member.isValid());
        if (member != null) {
            card.put("name", member.getName());
        }
        return card;
    }
}
