// Stand-in for the host platform's manager of the members' everybodyWork site records (their access tokens), kept in
// the database.
package com.rentedex.ctp.portal.customize.manager;

import com.rentedex.ctp.portal.po.EverybodyWorkData;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collections;
import java.util.List;

public class EverybodyWorkDataManager {

    /** The member's record, null where the member has none. */
    @SuppressWarnings("unchecked")
    public EverybodyWorkData getByMemberId(Long memberId) {
        List<EverybodyWorkData> found = DBAgent.find("from EverybodyWorkData d where d.memberId = :memberId",
                Collections.singletonMap("memberId", memberId));
        return found.isEmpty() ? null : found.get(0);
    }
}
