// Stand-in for the host platform's order of enumeration items.
package com.rentedex.ctp.common.ctpenumnew;

public class EnumItemComparator {
}
