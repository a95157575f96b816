// Stand-in for the host platform's kinds of report authorization details: the members granted (personal) and the
// range they may query (range), the workflow templates they may analyse (template).
package com.rentedex.ctp.report.enums;

public enum ReportAuthResourceTypeEnums {
    personal(1),
    range(2),
    template(3);

    private final int key;

    ReportAuthResourceTypeEnums(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
