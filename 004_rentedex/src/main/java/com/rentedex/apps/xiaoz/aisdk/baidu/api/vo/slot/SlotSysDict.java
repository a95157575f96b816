/*
 * Names one system dictionary. Slot holds a list of these, and addSlot and updateSlot take such
 * lists.
 */
package com.rentedex.apps.xiaoz.aisdk.baidu.api.vo.slot;

public class SlotSysDict {

    /**
     * 系统词典名称
     */
    private String sysDictName;

    public String getSysDictName() {
        return sysDictName;
    }

    public void setSysDictName(String sysDictName) {
        this.sysDictName = sysDictName;
    }
}
