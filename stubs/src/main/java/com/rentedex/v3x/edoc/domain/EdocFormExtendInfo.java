// Stand-in for the host platform's official-document app: a unit's settings of a document form (its opinion layout).
package com.rentedex.v3x.edoc.domain;

public class EdocFormExtendInfo {

    /** The opinion layout: the layout of each opinion field, separated by commas. */
    private String optionFormatSet;

    public String getOptionFormatSet() {
        return optionFormatSet;
    }

    public void setOptionFormatSet(String optionFormatSet) {
        this.optionFormatSet = optionFormatSet;
    }
}
