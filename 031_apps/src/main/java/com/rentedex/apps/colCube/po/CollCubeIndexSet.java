package com.rentedex.apps.colCube.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * 协同立方分析集的一项：应用（item）、类型（type，"1" 为指数公式）、是否勾选（display，"1" 为勾选）与说明。
 */
public class CollCubeIndexSet extends BasePO {

    private static final long serialVersionUID = 1L;

    private String item;
    private String type;
    private String display;
    private String description;

    public CollCubeIndexSet() {
    }

    public CollCubeIndexSet(Long id, String item, String type, String display, String description) {
        this.id = id;
        this.item = item;
        this.type = type;
        this.display = display;
        this.description = description;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
