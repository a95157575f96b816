// Stand-in for the host platform's enumeration helper.
package com.rentedex.ctp.util;

public final class EnumUtil {

    private EnumUtil() {
    }

    /** The constant of the enumeration at this ordinal, null where there is none. */
    public static <E extends Enum<E>> E getEnumByOrdinal(Class<E> type, int ordinal) {
        E[] all = type.getEnumConstants();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }
}
