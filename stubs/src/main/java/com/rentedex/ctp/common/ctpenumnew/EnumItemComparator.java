// Stand-in for the host platform's order of enumeration items: by their sort number.
package com.rentedex.ctp.common.ctpenumnew;

import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;

import java.util.Comparator;

public class EnumItemComparator implements Comparator<CtpEnumItem> {

    @Override
    public int compare(CtpEnumItem a, CtpEnumItem b) {
        long x = a.getSortnumber() == null ? 0 : a.getSortnumber();
        long y = b.getSortnumber() == null ? 0 : b.getSortnumber();
        return Long.compare(x, y);
    }
}
