// Stand-in for the host report engine's calculations of a report's total row.
package com.rentedex.ctp.report.design.enums;

public enum CalcOperatorEnum {
    sum, avg, count, max, min;

    public String getValue() {
        return name();
    }
}
