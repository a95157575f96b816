// Stand-in for the host platform's official-document app: the kinds of document forms (sent, received, signed report).
package com.rentedex.v3x.edoc.util;

public final class Constants {

    public static final int EDOC_FORM_TYPE_SEND = 0;
    public static final int EDOC_FORM_TYPE_REC = 1;
    public static final int EDOC_FORM_TYPE_SIGN = 2;

    private Constants() {
    }
}
