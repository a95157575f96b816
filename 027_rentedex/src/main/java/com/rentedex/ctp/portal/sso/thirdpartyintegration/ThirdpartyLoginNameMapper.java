/*
 * Name-mapping hook; ThirdpartySpace.getThirdpartyLoginName calls it and uses the input unchanged
 * when no mapper is set.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration;

/**
 * 类描述：将A8系统的用户登录名转换成第三方系统中的登录名<br>
 * A8用户和第三方系统中的用户是一对一的关系<br>
 */
public interface ThirdpartyLoginNameMapper {
    public String getThirdpartyLoginName(String a8LoginName);
}
