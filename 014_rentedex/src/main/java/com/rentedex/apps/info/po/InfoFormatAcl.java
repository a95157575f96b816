package com.rentedex.apps.info.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * 期刊版式模板的应用范围: one unit or department (its type and id) that may use a magazine layout template.
 */
public class InfoFormatAcl extends BasePO implements Serializable {

    private Long formatId;
    private String unitType;
    private Long unitId;

    public Long getFormatId() {
        return formatId;
    }

    public void setFormatId(Long formatId) {
        this.formatId = formatId;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }
}
