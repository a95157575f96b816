/*
 * Builds a URL from a member id and a login account id; ThirdpartySpace calls it only when its
 * fixed URL is blank, logging any exception and using null.
 */
package com.rentedex.ctp.portal.sso.thirdpartyintegration;

/**
 * 
 * 类描述：获取url地址<br>
 */
public interface UrlBuilder {
    public String builder(long memberId, long loginAccountId);
}
