// Stand-in for the host platform's relations of members to others (a member's own list of leaders, assistants...):
// the organisation file sets up none, so a member has none.
package com.rentedex.v3x.peoplerelate.manager;

import com.rentedex.v3x.peoplerelate.domain.PeopleRelate;

import java.util.ArrayList;
import java.util.List;

public class PeopleRelateManager {

    /** The members related to this one by the type of relation. */
    public List<PeopleRelate> getPeopleRelateList(Long memberId, int relateType) {
        return new ArrayList<PeopleRelate>();
    }
}
