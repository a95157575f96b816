// Stand-in for the host report engine's kinds of total of a report: a row below the rows, or a column beside them.
package com.rentedex.ctp.report.design.enums;

public enum SumTypeEnum {
    row, column;

    public String getValue() {
        return name();
    }
}
