// Stand-in for the host platform's orders of organisation relationships.
package com.rentedex.ctp.organization.bo;

import com.rentedex.ctp.organization.po.OrgRelationship;

import java.util.Comparator;

public final class CompareSortRelationship {

    private static final Comparator<OrgRelationship> BY_SORT = new Comparator<OrgRelationship>() {
        public int compare(OrgRelationship a, OrgRelationship b) {
            long x = a.getSortId() == null ? Long.MAX_VALUE : a.getSortId();
            long y = b.getSortId() == null ? Long.MAX_VALUE : b.getSortId();
            return x != y ? Long.compare(x, y) : Long.compare(a.getSourceId() == null ? 0 : a.getSourceId(), b.getSourceId() == null ? 0 : b.getSourceId());
        }
    };

    private CompareSortRelationship() {
    }

    /** Stored relationships by their sort order (those without one last), then by source. */
    public static Comparator<OrgRelationship> getInstance2() {
        return BY_SORT;
    }
}
