/*
 * Declares four constants naming kinds of background handling, with no fields or methods.
 */
package com.rentedex.apps.collaboration.enums;

/**
 * 后台代理操作类型
 */
public enum BackgroundDealType {
    /**
     * 超期自动处理
     */
    OVERTIME,
    /**
     * 重复审批自动跳过
     */
    REPEATSKIP,
    AI,
    QUICK
}
