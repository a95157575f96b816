/*
 * Looks up an enum constant by its OfficeEnum code rather than by its name, and returns null when
 * nothing matches.
 */
package com.rentedex.apps.office.constants;

/**
 * 枚举处理工厂类
 */
public class OfficeEnumFactory {
    /**
     * The bound makes E an enum whose constants implement OfficeEnum, so the cast below always
     * succeeds. A null value matches nothing, because equals(null) is false.
     */
    public static <E extends Enum<? extends OfficeEnum>> E valueOf(Integer value, Class<E> clss) {

        // getEnumConstants returns the constants in declaration order, so when two constants share
        // a code, the one declared first wins.
        for (E e : clss.getEnumConstants()) {
            if (((OfficeEnum) e).value().equals(value))
                return e;
        }
        // Reached when no constant has the requested code.
        return null;
    }
}
