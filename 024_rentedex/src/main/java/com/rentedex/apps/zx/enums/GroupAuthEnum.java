package com.rentedex.apps.zx.enums;

/**
 * 〈群权限枚举〉
 *
 */
public enum GroupAuthEnum {
    /**
     * 发文件
     */
    SENDFILE,

    /**
     * 发照片
     */
    SENDPICTURE,

    /**
     * 接收文件
     */
    RECEIVEFILE,

    /**
     * 接收照片
     */
    RECEIVEPICTURE
}
