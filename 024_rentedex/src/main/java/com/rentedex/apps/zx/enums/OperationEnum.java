package com.rentedex.apps.zx.enums;

/**
 * 〈操作枚举〉
 *
 */
public enum OperationEnum {
    /**
     * 添加
     */
    ADD,

    /**
     * 删除
     */
    DELETE,

    /**
     * 修改
     */
    UPDATE,

    /**
     * 查询
     */
    GET,

    /**
     * 创建
     */
    CREATE,

    /**
     * 覆盖
     */
    COVER,

    /**
     * 替换
     */
    REPLACE

}
