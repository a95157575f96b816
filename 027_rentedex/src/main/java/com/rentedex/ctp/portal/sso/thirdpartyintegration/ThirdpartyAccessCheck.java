/*
 * Access hook for a third-party space; ThirdpartySpace.isCanUse tries it before any role checks.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration;

/**
 * 类描述：判断人员是否有权限使用这个第三方系统接口
 */
public interface ThirdpartyAccessCheck {
    public boolean check(long memberId);
}
