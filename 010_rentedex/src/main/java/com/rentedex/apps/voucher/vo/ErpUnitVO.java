/*
 * Presents an inherited ERP corporation record as an id, name and code, with each getter reading
 * the inherited corporation fields.
 */
package com.rentedex.apps.voucher.vo;

import com.rentedex.apps.ntp.base.ERPOrgCorp;

/**
 * @Description erp对象vo
 *
 */
public class ErpUnitVO extends ERPOrgCorp {

    private static final long serialVersionUID = 2938698056075464148L;

    private String id;
    private String name;
    private String code;

    public String getCode() {
        return this.getUnitcode();
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads pkCorp from the parent class, so a value passed to setId is not what this returns.
     */
    public String getId() {
        return this.getPkCorp();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.getUnitname();
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isEnable() {
        return false;
    }

}
