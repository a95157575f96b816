/*
 * Resolves the display label of an enum, found by id through the application's enum manager or
 * given directly. It reads the enum's label key from its resource bundle and falls back to the
 * enum's description when that lookup comes back blank.
 */
package com.rentedex.apps.element.util;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenum.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.util.Strings;

/**
* <p>
* Title: 公文元素使用到的枚举标签获取帮助类
* </p>
*/
public class ElementEnumLabelHelper {

    /**
     * 根据枚举ID获取枚举Label
     *
     * @param enumId
     * @return
     */
    public static String getEnumLabel(Long enumId) throws BusinessException {
        // The manager is fetched from the application context on every call rather than held in a
        // field.
        EnumManager enumManager = (EnumManager) AppContext.getBean("enumManager");
        String metadataName = null;
        if (enumId != null) {
            CtpEnum ctpEnum = enumManager.getEnum(enumId);
            if (ctpEnum != null) {
                metadataName = ResourceBundleUtil.getString(ctpEnum.getResourceBundle(), ctpEnum.getLabel());
            }
            // Blank covers both a null result and an empty translation; with a null id or an id
            // the manager does not resolve, the method returns null.
            if (Strings.isBlank(metadataName) && ctpEnum != null) {
                metadataName = ctpEnum.getDescription();
            }
        }

        return metadataName;
    }

    /**
     * 根据枚举获取枚举Label
     *
     * @param enumPO
     * @return
     */
    public static String getEnumLabel(CtpEnum enumPO) throws BusinessException {
        String metadataName = null;
        if (enumPO != null) {
            metadataName = ResourceBundleUtil.getString(enumPO.getResourceBundle(), enumPO.getLabel());
        }
        // Same fallback as the id-based variant; a null enum yields null.
        if (Strings.isBlank(metadataName) && enumPO != null) {
            metadataName = enumPO.getDescription();
        }
        return metadataName;
    }
}
