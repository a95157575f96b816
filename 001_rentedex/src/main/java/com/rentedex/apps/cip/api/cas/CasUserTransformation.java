package com.rentedex.apps.cip.api.cas;

/**
 * Cas单点登录时，获取用户成员的接口类
 */
public interface CasUserTransformation {

    /**
     * 此方法将接收一个CAS发送过来的用户名或ID，并以此组装一个成员名返回
     * @param casuser CAS传来的用户名或ID
     */
    String getMemberByCasUser(String casuser);
}
