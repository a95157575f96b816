// Stand-in for the host platform's categories of formulas (the app a formula belongs to).
package com.rentedex.ctp.common.formula.enums;

public enum CATEGORY {
    SYSTEM, FORM, CIP
}
