// Stand-in for the host platform's people cards: a member's card may be shown ("show") where the member is in service.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.HashMap;
import java.util.Map;

public class PeopleCardManager {

    /** The member's card: "show", and where there is such a member its "name" and the fields under the card's short
     *  keys: i id, n name, dId/dN department, aId/aN account, inner 1 or 0, pN post, lN level, tNm mobile, eM e-mail,
     *  oNm office phone. */
    public Map<String, Object> getPeopleCardInfo(Long memberId) throws BusinessException {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        V3xOrgMember member = orgManager.getMemberById(memberId);
        Map<String, Object> card = new HashMap<String, Object>();
        card.put("show", member != null && member.isValid());
        if (member != null) {
            card.put("name", member.getName());
            card.put("i", String.valueOf(member.getId()));
            card.put("n", member.getName());
            com.rentedex.ctp.organization.bo.V3xOrgDepartment department = orgManager.getDepartmentById(member.getOrgDepartmentId());
            if (department != null) {
                card.put("dId", String.valueOf(department.getId()));
                card.put("dN", department.getName());
            }
            com.rentedex.ctp.organization.bo.V3xOrgAccount account = orgManager.getAccountById(member.getOrgAccountId());
            if (account != null) {
                card.put("aId", String.valueOf(account.getId()));
                card.put("aN", account.getName());
            }
            card.put("inner", Boolean.FALSE.equals(member.getIsInternal()) ? "0" : "1");
            com.rentedex.ctp.organization.bo.V3xOrgPost post = orgManager.getPostById(member.getOrgPostId());
            card.put("pN", post == null ? null : post.getName());
            com.rentedex.ctp.organization.bo.V3xOrgLevel level = orgManager.getLevelById(member.getOrgLevelId());
            card.put("lN", level == null ? null : level.getName());
            card.put("tNm", member.getTelNumber());
            card.put("eM", member.getEmailAddress());
            card.put("oNm", member.getOfficeNum());
        }
        return card;
    }
}
