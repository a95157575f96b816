package com.rentedex.apps.element.enums;

/**
 * New constants go after createTime; the trailing comma there is legal Java.
 */
public enum InfoFieldEnums {
    // 1.查询条件
    condition,
    // 2.拼音简码
    name,
    // 3.元素分值
    score,
    // 4.元素名称
    fieldName,
    // 5.启用状态
    state,
    //6创建用户名
    createUserName,
    //7创建日期
    createTime,
}
