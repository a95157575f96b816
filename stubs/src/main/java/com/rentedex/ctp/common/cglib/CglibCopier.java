// Stand-in for the host platform's bean copier: copies the properties of the same name and type.
package com.rentedex.ctp.common.cglib;

import org.springframework.beans.BeanUtils;

public final class CglibCopier {

    private CglibCopier() {
    }

    /** Copies the source's properties into the target where both have a property of that name and type. */
    public static void copy(Object source, Object target) {
        BeanUtils.copyProperties(source, target);
    }
}
