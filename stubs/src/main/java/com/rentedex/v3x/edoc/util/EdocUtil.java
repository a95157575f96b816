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

    /** The application category of a kind of document (EdocEnum.edocType's ordinal: sent, received, signed report). */
    public static ApplicationCategoryEnum getAppCategoryByEdocType(Integer edocType) {
        if (edocType != null && edocType == com.rentedex.v3x.edoc.EdocEnum.edocType.recEdoc.ordinal()) {
            return ApplicationCategoryEnum.edocRec;
        }
        if (edocType != null && edocType == com.rentedex.v3x.edoc.EdocEnum.edocType.signReport.ordinal()) {
            return ApplicationCategoryEnum.edocSign;
        }
        return ApplicationCategoryEnum.edocSend;
    }

    /** The node permissions' category of a kind of document. */
    public static com.rentedex.ctp.common.ctpenum.EnumNameEnum getEdocMetadataNameEnum(Integer edocType) {
        if (edocType != null && edocType == com.rentedex.v3x.edoc.EdocEnum.edocType.recEdoc.ordinal()) {
            return com.rentedex.ctp.common.ctpenum.EnumNameEnum.edoc_rec_permission_policy;
        }
        if (edocType != null && edocType == com.rentedex.v3x.edoc.EdocEnum.edocType.signReport.ordinal()) {
            return com.rentedex.ctp.common.ctpenum.EnumNameEnum.edoc_qianbao_permission_policy;
        }
        return com.rentedex.ctp.common.ctpenum.EnumNameEnum.edoc_send_permission_policy;
    }
}
