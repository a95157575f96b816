// Stand-in for the host platform's filter of the items of an enumeration that an app offers.
package com.rentedex.ctp.common.ctpenumnew;

public interface EnumItemFilter {
}
