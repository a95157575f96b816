/*
 * Contract pairing a register code with one user's pending count.
 */
package com.rentedex.apps.cip.api.pending;

/**
 * cip*代办接口
 * 
 */
public interface CipPendingCountApi {

	/**
     * 获取接入注册信息code
     * @return registerCode  应用注册code
     */
    public String getRegisterCode() ;
    public Integer getPendingCount(final Long currentUserId);
}
