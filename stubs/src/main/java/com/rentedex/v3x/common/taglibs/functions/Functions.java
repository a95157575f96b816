// Stand-in for the host platform's page functions.
package com.rentedex.v3x.common.taglibs.functions;

public final class Functions {

    private Functions() {
    }

    /** The suffix of the edition's message keys: none in this edition. */
    public static String suffix() {
        return "";
    }
}
