// Stand-in for the host platform's relations of members to others (a member's own list of leaders, assistants...):
// the organisation file sets up none, so a member has none.
package com.rentedex.v3x.peoplerelate.manager;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;
import com.rentedex.v3x.peoplerelate.enums.RelationType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PeopleRelateManager {

    /** The members related to this one by the type of relation. */
    public List<PeopleRelate> getPeopleRelateList(Long memberId, int relateType) {
        return new ArrayList<PeopleRelate>();
    }

    /** The members related to this one by any type of relation. */
    public List<PeopleRelate> getPeopleRelateList(Long memberId) {
        return new ArrayList<PeopleRelate>();
    }

    /** The members related to this one, by kind of relation (each kind with its list, empty where none). */
    public Map<RelationType, List<V3xOrgMember>> getAllRelateMembersWithFix(Long memberId) {
        Map<RelationType, List<V3xOrgMember>> related = new EnumMap<RelationType, List<V3xOrgMember>>(RelationType.class);
        for (RelationType type : RelationType.values()) {
            related.put(type, new ArrayList<V3xOrgMember>());
        }
        return related;
    }
}
