package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * The roles a member holds in a task, as the statistics count them (task_role.role_type).
 */
public enum RoleTypeEnums {
    manager(1, "taskmanage.roletype.manager"),
    participator(2, "taskmanage.roletype.participator"),
    inspector(3, "taskmanage.roletype.inspector");

    private final int key;
    private final String textKey;

    RoleTypeEnums(int key, String textKey) {
        this.key = key;
        this.textKey = textKey;
    }

    public int getKey() {
        return key;
    }

    /** The key as text. */
    public String getValue() {
        return String.valueOf(key);
    }

    /** The text shown for it (a resource key). */
    public String getText() {
        return ResourceUtil.getString(textKey);
    }

    /** The constant of this key, or null. */
    public static RoleTypeEnums findByKey(int key) {
        for (RoleTypeEnums e : values()) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

}
