// Stand-in for the host platform's setting of a portal section: the references (choices) it offers.
package com.rentedex.ctp.portal.section;

public class SectionProperty {

    private SectionReference[] reference = new SectionReference[0];

    public SectionReference[] getReference() {
        return reference;
    }

    public void setReference(SectionReference[] reference) {
        this.reference = reference;
    }
}
