// Stand-in for the host platform's order of organisation entities: by their sort number, then by id.
package com.rentedex.ctp.organization.bo;

import java.util.Comparator;

public final class CompareSortEntity implements Comparator<V3xOrgEntity> {

    private static final CompareSortEntity INSTANCE = new CompareSortEntity();

    private CompareSortEntity() {
    }

    public static CompareSortEntity getInstance() {
        return INSTANCE;
    }

    public int compare(V3xOrgEntity a, V3xOrgEntity b) {
        long x = a.getSortId() == null ? Long.MAX_VALUE : a.getSortId();
        long y = b.getSortId() == null ? Long.MAX_VALUE : b.getSortId();
        return x != y ? Long.compare(x, y) : Long.compare(a.getId() == null ? 0 : a.getId(), b.getId() == null ? 0 : b.getId());
    }
}
