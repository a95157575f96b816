/*
 * A request parameter that carries all fields of an MPushConfigItem plus an int module type, so
 * one object names both the setting and its module.
 */
package com.rentedex.apps.m1.message.parameters;

import com.rentedex.apps.m1.message.vo.pushconfig.MPushConfigItem;

public class MHandlePushMessageConfigParameter extends MPushConfigItem {
    private int moduleType;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
