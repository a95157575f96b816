// Stand-in for the host platform's names of its configurable enumerations.
package com.rentedex.ctp.common.ctpenum;

public enum EnumNameEnum {
}
