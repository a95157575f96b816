// Stand-in for the host platform's list helpers: the screens' paging is not here, so a page is the whole list.
package com.rentedex.ctp.util;

import java.util.List;

public final class CommonTools {

    private CommonTools() {
    }

    public static <T> List<T> pagenate(List<T> list) {
        return list;
    }

    /** The ids in the comma-separated text, blanks left out. */
    public static List<Long> parseStr2Ids(String ids) {
        List<Long> parsed = new java.util.ArrayList<Long>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                parsed.add(Long.valueOf(id.trim()));
            }
        }
        return parsed;
    }

    /** The ids written in the texts. */
    public static List<Long> parseStrArr2Ids(String[] ids) {
        List<Long> found = new java.util.ArrayList<Long>();
        for (String id : ids) {
            found.add(Long.valueOf(id.trim()));
        }
        return found;
    }
}
