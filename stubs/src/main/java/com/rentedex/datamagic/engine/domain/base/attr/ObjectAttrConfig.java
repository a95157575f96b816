// Stand-in for the host platform's data magic engine (the form engine's service broker): the limits of an object attribute (its class).
package com.rentedex.datamagic.engine.domain.base.attr;

public class ObjectAttrConfig {

    private String name;
    private String type;
    private boolean custom;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
