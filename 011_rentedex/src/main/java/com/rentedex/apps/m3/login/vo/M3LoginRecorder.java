/*
 * Serializable per-user record of failed logins, mapping device IDs to M3DevLoginRecorder entries,
 * plus constants for the verify-code session key, the lock duration and the failure count that
 * triggers a lock.
 */
package com.rentedex.apps.m3.login.vo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class  M3LoginRecorder implements Serializable{
	

	private static final long serialVersionUID = 4563954469707621561L;
    
    public static final String C_sSession_UseVerifyCode   =   "m3_useVerifyCode";
    
    /**
     * 1,800,000 is thirty minutes when read as milliseconds.
     */
    public static final long   C_lM3LoginLockTime         =  1800000;  //半个钟头
    
    public static final int    C_lM3LoginLockCount        =  4;        //登录失败锁定次数
    
	/** 用户ID */
	private long                      userID; 
	
	/** 登录失败记录表, Map<设备ID,错误单元信息>*/
	private Map<String,M3DevLoginRecorder>  loginMap = new HashMap<String,M3DevLoginRecorder>();

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	/**
	 * Returns the live map, so callers that add or remove entries change this recorder directly.
	 */
	public Map<String, M3DevLoginRecorder> getLoginMap() {
		return loginMap;
	}

	public void setLoginMap(Map<String, M3DevLoginRecorder> loginMap) {
		this.loginMap = loginMap;
	}

}
