// Stand-in for the host platform's form engine's business configuration (an imported business package).
package com.rentedex.ctp.form.po;

import com.rentedex.ctp.common.po.BasePO;

public class CtpBizConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    /** 2: active. */
    private Integer bizState;
    private Long createUser;

    public Integer getBizState() {
        return bizState;
    }

    public void setBizState(Integer bizState) {
        this.bizState = bizState;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    /** 1: the lists of the configuration's flow templates are shown as one list. */
    private Integer bizMerge;

    /** The configuration's own menu (its root business menu). */
    private Long menuId;

    /** Values attached to the configuration (BIZ_CONFIG_ITEM_LIST: its items). */
    private final java.util.Map<String, Object> extraAttrs = new java.util.HashMap<String, Object>();

    public Integer getBizMerge() {
        return bizMerge;
    }

    public void setBizMerge(Integer bizMerge) {
        this.bizMerge = bizMerge;
    }

    public Long getMenuId() {
        return menuId;
    }

    public void setMenuId(Long menuId) {
        this.menuId = menuId;
    }

    public Object getExtraAttr(String key) {
        return extraAttrs.get(key);
    }

    public void putExtraAttr(String key, Object value) {
        extraAttrs.put(key, value);
    }
}
