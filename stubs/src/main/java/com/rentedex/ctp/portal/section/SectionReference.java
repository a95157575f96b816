// Stand-in for the host platform's choice in a portal section's settings: its name and the values it offers.
package com.rentedex.ctp.portal.section;

public class SectionReference {

    private String name;
    private SectionReferenceValueRange[] valueRanges = new SectionReferenceValueRange[0];

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SectionReferenceValueRange[] getValueRanges() {
        return valueRanges;
    }

    public void setValueRanges(SectionReferenceValueRange[] valueRanges) {
        this.valueRanges = valueRanges;
    }
}
