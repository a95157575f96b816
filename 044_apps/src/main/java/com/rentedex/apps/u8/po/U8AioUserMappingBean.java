/*
 * Links one OA user id to an AIO login name and password, with the OA user as the base side. The
 * bean only stores these values; oaUserId is a Long, so it can be null.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;

/**
 * AIO用户关联
 * 以OA用户为基准,其他系统用户为关联部分
 */
public class U8AioUserMappingBean extends BasePO implements Serializable{
	private static final long serialVersionUID = 8020260079977114370L;
	/**
	 * OA用户ID(OA对应的用户账号)
	 */
	private Long oaUserId;
	/**
	 * AIO账号登陆名(AIO对应的用户账号登陆名)
	 */
	private String aioLoginName;
	
	/**
	 * Stored exactly as passed to setAioPwd; this class does not transform it.
	 */
	private String aioPwd;
	
	public Long getOaUserId() {
		return oaUserId;
	}
	public void setOaUserId(Long oaUserId) {
		this.oaUserId = oaUserId;
	}
	public String getAioLoginName() {
		return aioLoginName;
	}
	public void setAioLoginName(String aioLoginName) {
		this.aioLoginName = aioLoginName;
	}
	public String getAioPwd() {
		return aioPwd;
	}
	public void setAioPwd(String aioPwd) {
		this.aioPwd = aioPwd;
	}

}
