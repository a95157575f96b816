/*
 * Lists the sharing and visibility scopes of a calendar entry with keys 1 to 8 and message keys.
 * valueOf(int) restores a constant from its key and returns null when no constant has that key.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 创建事件中的日程类型 Enum 枚举  ：  个人、部门、项目、公开给下级、公开给上级、公开给部分人、分享给部门、分享给项目
 */
public enum ShareTypeEnum implements EnumsCode {

    /**
     * 日程类型，个人、公开给上级、公开给下级、公开给部分人、分享给部门、分享给项目
     */
    personal(1, "calendar.event.shareType.tip1"), // 个人
    /**
     * Entries 2 and 3 take their message keys from a different family from the rest, but their int
     * keys continue the same 1 to 8 sequence.
     */
    departmentOfEvents(2, "calendar.share.event.department"), // 事件共享-部门
    projectOfEvent(3, "calendar.share.event.project"), // 事件共享-项目
    disclosedToOthers(4, "calendar.event.shareType.tip2"), // 公开给部分人
    openToSuperior(5, "calendar.event.shareType.tip3"), // 公开给上级
    openToLower(6, "calendar.event.shareType.tip4"), // 公开给下级
    openToSecretary(7, "calendar.event.shareType.tip5"), // 公开秘书
    publicToLearder(8, "calendar.event.shareType.tip8"); // 公开给领导

    private int key; // 主键值
    private String text; // 文本信息

    ShareTypeEnum(int key, String text) {
        this.key = key;
        this.text = text;
    }

    @Override
    public String getValue() {
        return String.valueOf(key);
    }

    public int getKey() {
        return key;
    }

    public String getText() {
        return ResourceUtil.getString(text);
    }

    /**
     * Returns at the first match; since every key here is unique, the result is unambiguous, for
     * example 5 gives openToSuperior. Keys 0 or 9 return null.
     */
    public static ShareTypeEnum valueOf(int key) {
        ShareTypeEnum[] enums = ShareTypeEnum.values();
        if (enums != null) {
            for (ShareTypeEnum item : enums) {
                if (item.getKey() == key) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }
}
