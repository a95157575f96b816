/*
 * Names organization entity kinds, each bound to a fixed integer key that getKey and key both
 * return.
 */
package com.rentedex.apps.u8.util;

/**
 * @description 组织关系枚举
 */
public enum U8OrgEntityEnum {

    department(2),

    post(3),

    /**
     * Declared third but keyed 1, so ordinal() differs from the key; compare or store values by
     * key.
     */
    level(1),

    people(4),

    duty(5),

    rank(6);

    private int key;

    U8OrgEntityEnum(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }

    public int key() {
        return key;
    }
}
