// Stand-in for the host platform's order of units by their path, so that a unit comes before the units below it.
package com.rentedex.ctp.organization.bo;

import java.util.Comparator;

public final class CompareUnitPath implements Comparator<V3xOrgUnit> {

    private static final CompareUnitPath INSTANCE = new CompareUnitPath();

    private CompareUnitPath() {
    }

    public static CompareUnitPath getInstance() {
        return INSTANCE;
    }

    public int compare(V3xOrgUnit a, V3xOrgUnit b) {
        return a.getPath().compareTo(b.getPath());
    }

    /** The same order (the host's second comparator differs only for units of other accounts). */
    public static CompareUnitPath getInstance2() {
        return INSTANCE;
    }
}
