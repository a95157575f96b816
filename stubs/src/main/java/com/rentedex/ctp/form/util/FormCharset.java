// Stand-in for the host platform's form engine charset settings: forms are written and read as UTF-8.
package com.rentedex.ctp.form.util;

public final class FormCharset {

    private static final FormCharset INSTANCE = new FormCharset();

    private FormCharset() {
    }

    public static FormCharset getInstance() {
        return INSTANCE;
    }

    /** The charset of the files the form engine writes. */
    public String getJDKFile() {
        return "UTF-8";
    }

    /** The XML text in the form engine's own charset: the same text, as both are UTF-8. */
    public String jdk2SelfXML(String xml) {
        return xml;
    }
}
