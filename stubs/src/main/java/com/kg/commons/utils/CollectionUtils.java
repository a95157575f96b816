// Stand-in for a collection helper library that no registry serves: whether a collection holds nothing.
package com.kg.commons.utils;

import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
