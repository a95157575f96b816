// Stand-in for the host platform's item of the list of what a leaving member must hand over.
package com.rentedex.ctp.organization.memberleave.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface MemberLeaveClearItemInterface {

    /** Whether the item must be handed over by hand. */
    enum Type {
        HandItem, Role
    }

    /** The group of the hand-over list the item is shown in (newer apps say it instead of the Type). */
    enum Category {
        Role, reporter, other, Manager
    }

    /** The member's items: their names, or (newer apps) MemberLeaveDetail. */
    List<?> getItems(long memberId) throws BusinessException;

    Integer getSortId();

    default Type getType() {
        return null;
    }

    default Category getCategory() {
        return null;
    }
}
