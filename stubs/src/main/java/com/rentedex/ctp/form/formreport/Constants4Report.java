// Stand-in for the host platform's constants of form reports: the kinds of form (lists of form types) they are made on.
package com.rentedex.ctp.form.formreport;

public final class Constants4Report {

    /** The forms of flows and without flows. */
    public static final String BASE_FORMTYPE = "1,2,3,";
    /** The forms of official documents. */
    public static final String GOVDOC_FORMTYPE = "5,6,7,8";

    private Constants4Report() {
    }
}
