package com.rentedex.apps.element.enums;

/**
 * Renaming or reordering constants changes their name() strings and ordinals.
 */
public enum ElementQueryCondition {
    // 1.查询条件
    condition,
    // 2.拼音简码
    name,
    // 3.元素名称
    fieldName,
    // 4.启用状态
    status
}
