// Stand-in for the host platform's older list helpers: the screens' paging is not here, so a page is the whole list.
package com.rentedex.v3x.util;

import java.util.List;

public final class CommonTools {

    private CommonTools() {
    }

    public static <T> List<T> pagenate(List<T> list) {
        return list;
    }
}
