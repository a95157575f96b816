// Stand-in for the host platform's item of the list of what a leaving member must hand over.
package com.rentedex.ctp.organization.memberleave.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface MemberLeaveClearItemInterface {

    /** Whether the item must be handed over by hand. */
    enum Type {
        HandItem
    }

    List<String> getItems(long memberId) throws BusinessException;

    Integer getSortId();

    Type getType();
}
