// Stand-in for the host form engine's extra settings of an official-document (govdoc) form.
package com.rentedex.ctp.form.po;

public class GovdocFormExtend {

    /** JSON of the form's opinion display settings. */
    private String optionFormatSet;

    public String getOptionFormatSet() {
        return optionFormatSet;
    }
}
