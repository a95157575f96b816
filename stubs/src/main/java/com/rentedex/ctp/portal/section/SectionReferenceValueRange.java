// Stand-in for the host platform's value offered by a choice in a portal section's settings.
package com.rentedex.ctp.portal.section;

public class SectionReferenceValueRange {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
