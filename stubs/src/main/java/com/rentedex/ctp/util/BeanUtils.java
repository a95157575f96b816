// Stand-in for the host platform's bean helpers, handing on to Spring's.
package com.rentedex.ctp.util;

public final class BeanUtils {

    private BeanUtils() {
    }

    /** Copies the properties that the source has and the target can take. */
    public static void convert(Object target, Object source) {
        org.springframework.beans.BeanUtils.copyProperties(source, target);
    }
}
