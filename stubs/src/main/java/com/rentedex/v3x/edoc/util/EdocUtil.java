// Stand-in for the host platform's official document helpers.
package com.rentedex.v3x.edoc.util;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

public final class EdocUtil {

    private EdocUtil() {
    }

    /** Whether the application key is one of the official documents' (edoc, sent, received, signed). */
    public static boolean isEdocCheckByAppKey(Integer appKey) {
        return appKey != null && (appKey == ApplicationCategoryEnum.edoc.key() || appKey == ApplicationCategoryEnum.edocSend.key()
                || appKey == ApplicationCategoryEnum.edocRec.key() || appKey == ApplicationCategoryEnum.edocSign.key());
    }

    /** The application keys of the official documents. */
    public static java.util.List<Integer> getAllEdocApplicationCategoryEnumKey() {
        return java.util.Arrays.asList(ApplicationCategoryEnum.edoc.key(), ApplicationCategoryEnum.edocSend.key(),
                ApplicationCategoryEnum.edocRec.key(), ApplicationCategoryEnum.edocSign.key());
    }
}
