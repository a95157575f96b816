// Stand-in for the host platform's base of the items of the list of what a leaving member must hand over: the names of the items handed over and the log of the hand-over.
package com.rentedex.ctp.organization.memberleave.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.memberleave.bo.MemberLeaveDetail;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractMemberLeaveClearItem implements MemberLeaveClearItemInterface {

    /** Hands the items (their ids) of the leaving member to the new member. */
    public abstract void updateAuthority(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException;

    /** The hand-over of the newer apps, which do it here; the others in updateAuthority. */
    public void updateAuthority2(Long oldMemberId, Long newMemberId, List<String> authIds) throws BusinessException {
        updateAuthority(oldMemberId, newMemberId, authIds);
    }

    /** The items' names (the item's property, or the first of the properties it has), joined with 、. */
    protected String getAuthNames(Long memberId, List<String> authIds, String... properties) throws BusinessException {
        List<String> names = new ArrayList<String>();
        for (Object item : getItems(memberId)) {
            if (item instanceof MemberLeaveDetail && authIds.contains(((MemberLeaveDetail) item).getId())) {
                MemberLeaveDetail detail = (MemberLeaveDetail) item;
                for (String property : properties) {
                    String value = "title".equals(property) ? detail.getTitle() : "content".equals(property) ? detail.getContent() : null;
                    if (value != null) {
                        names.add(value);
                        break;
                    }
                }
            }
        }
        return StringUtils.join(names, "、");
    }

    /** Logs the hand-over: from whom, to whom, what. */
    protected void saveLog(Long oldMemberId, Long newMemberId, String authNames) {
        LOG.info(OrgHelper.showMemberName(oldMemberId) + " -> " + OrgHelper.showMemberName(newMemberId) + ": " + authNames);
    }

    private static final Log LOG = LogFactory.getLog(AbstractMemberLeaveClearItem.class);
}
