// Stand-in for the host platform's older enumeration service: it reads the same enumerations as the newer one
// (bean enumManagerNew), named by their name and description.
package com.rentedex.ctp.common.ctpenum.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.ctpenum.CtpEnum;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;

public class EnumManager {

    /** The enumeration of this id, null if none. */
    public CtpEnum getEnum(Long id) {
        CtpEnumBean bean = ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnum(id);
        if (bean == null) {
            return null;
        }
        CtpEnum ctpEnum = new CtpEnum(null);
        ctpEnum.setLabel(bean.getEnumname());
        ctpEnum.setDescription(bean.getDescription());
        return ctpEnum;
    }

    /** The text shown for the item of this value in the enumeration of this name, null if there is none. */
    public String getEnumItemLabel(com.rentedex.ctp.common.ctpenum.EnumNameEnum name, String value) throws com.rentedex.ctp.common.exceptions.BusinessException {
        CtpEnumBean bean = ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnumByProCode(name.name());
        for (com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem item : bean == null
                ? new java.util.ArrayList<com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem>() : bean.getItems()) {
            if (item.getValue() != null && item.getValue().equals(value)) {
                return item.getShowvalue();
            }
        }
        return null;
    }

    /** The items of the enumeration of this id, in its order (value and shown text); none where there is no such one. */
    public java.util.List<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem> getEnumItemInDatabse(Long enumId) {
        java.util.List<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem> items = new java.util.ArrayList<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem>();
        CtpEnumBean bean = enumId == null ? null
                : ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnum(enumId);
        for (com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem item : bean == null
                ? new java.util.ArrayList<com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem>() : bean.getItems()) {
            items.add(new com.rentedex.ctp.common.po.ctpenum.CtpEnumItem(item.getValue(), item.getShowvalue()));
        }
        return items;
    }

    /** The enumeration of this name (its code), null if none. */
    public CtpEnum getEnum(String name) {
        CtpEnumBean bean = ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnumByProCode(name);
        return bean == null ? null : getEnum(bean.getId());
    }

    /** The enumerations that belong to the app, by name: the enumerations here belong to no app, so none (a map to add to). */
    public java.util.Map<String, CtpEnum> getEnumsMap(com.rentedex.ctp.common.constants.ApplicationCategoryEnum app) {
        return new java.util.HashMap<String, CtpEnum>();
    }

    /** The items of the enumeration of this name in its order (those in use). */
    public java.util.List<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem> getEnumItems(com.rentedex.ctp.common.ctpenum.EnumNameEnum name) {
        java.util.List<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem> items = new java.util.ArrayList<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem>();
        for (com.rentedex.ctp.common.po.ctpenum.CtpEnumItem item : getEnumItemsNotFilter(name)) {
            if (item.getState() == null || item.getState() != 0) {
                items.add(item);
            }
        }
        return items;
    }

    /** All the items of the enumeration of this name in its order; none where there is no such one. */
    public java.util.List<com.rentedex.ctp.common.po.ctpenum.CtpEnumItem> getEnumItemsNotFilter(com.rentedex.ctp.common.ctpenum.EnumNameEnum name) {
        CtpEnumBean bean = ((com.rentedex.ctp.common.ctpenumnew.manager.EnumManager) AppContext.getBean("enumManagerNew")).getEnumByProCode(name.name());
        return getEnumItemInDatabse(bean == null ? null : bean.getId());
    }

    /** The item of this value of the enumeration of this name, null where none. */
    public com.rentedex.ctp.common.po.ctpenum.CtpEnumItem getEnumItem(com.rentedex.ctp.common.ctpenum.EnumNameEnum name, String value) {
        for (com.rentedex.ctp.common.po.ctpenum.CtpEnumItem item : getEnumItemsNotFilter(name)) {
            if (item.getValue() != null && item.getValue().equals(value)) {
                return item;
            }
        }
        return null;
    }
}
