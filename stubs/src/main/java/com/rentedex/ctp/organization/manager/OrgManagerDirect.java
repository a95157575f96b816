// Stand-in for the host platform's direct organisation service: every member's language is the one of the start;
// relationships added are kept in memory.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrgManagerDirect {

    public Locale getMemberLocaleById(Long memberId) throws BusinessException {
        return Locale.getDefault();
    }

    private final List<V3xOrgRelationship> relationships = new ArrayList<V3xOrgRelationship>();

    /** Adds relationships between entities: they are kept while the start runs. */
    public void addOrgRelationships(List<V3xOrgRelationship> added) throws BusinessException {
        relationships.addAll(added);
    }
}
