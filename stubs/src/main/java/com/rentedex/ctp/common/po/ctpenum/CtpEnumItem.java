// Stand-in for the host platform's item of a metadata enumeration: a value and the resource key of its label.
package com.rentedex.ctp.common.po.ctpenum;

public class CtpEnumItem {

    private String value;
    private String label;

    public CtpEnumItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
