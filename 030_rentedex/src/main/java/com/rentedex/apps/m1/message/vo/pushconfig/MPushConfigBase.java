/*
 * A base class for the per-module push setting classes, adding only an int module type that is 0
 * when never set.
 */
package com.rentedex.apps.m1.message.vo.pushconfig;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MPushConfigBase extends MBaseVO {

    private int moduleType;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
