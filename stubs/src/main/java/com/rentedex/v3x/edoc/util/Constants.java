// Stand-in for the host platform's official-document app: the kind of document form of a signed report.
package com.rentedex.v3x.edoc.util;

public final class Constants {

    public static final int EDOC_FORM_TYPE_SIGN = 2;

    private Constants() {
    }
}
