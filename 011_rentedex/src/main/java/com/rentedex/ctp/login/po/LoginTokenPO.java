/*
 * Persistent row for one login token. It holds the token string, the owner's login name and
 * account, the client agent string and the expiry time, with the id inherited from BasePO. It also
 * has three extra text columns, which the LTokenVO constructor leaves unset.
 */
package com.rentedex.ctp.login.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.login.vo.LTokenVO;

public class LoginTokenPO extends BasePO{

    /**
     * Holds the token id as the manager stores it, after encodePassWord.
     */
    private String ltoken;
    private String loginName;
    /**
     * Expiry time in epoch milliseconds, which the manager and the DAO compare with
     * System.currentTimeMillis.
     */
    private Long expired;
    private String userAgentFrom;
    private Long loginAccount;
    private String ext1;
    private String ext2;
    private String ext3;

    public LoginTokenPO() {
    }
    
    /**
     * Id-only instance that the DAO uses to delete a row by primary key.
     */
    public LoginTokenPO(long id){
        setId(id);
    }
    
    public LoginTokenPO(LTokenVO loginToken) {
	// Each call draws a fresh id, which the manager copies back into the VO so that later deletes
	// match this row.
	setNewId();
	this.ltoken  = loginToken.getlToken();
	this.loginName = loginToken.getLoginName();
	this.expired = loginToken.getExpired();
	this.userAgentFrom = loginToken.getUserAgentFrom();
	this.loginAccount = loginToken.getLoginAccount();
    }

    public String getLtoken() {
	return ltoken;
    }

    public void setLtoken(String ltoken) {
	this.ltoken = ltoken;
    }

    public String getLoginName() {
	return loginName;
    }

    public void setLoginName(String loginName) {
	this.loginName = loginName;
    }

    public Long getExpired() {
	return expired;
    }

    public void setExpired(Long expired) {
	this.expired = expired;
    }

    public String getUserAgentFrom() {
	return userAgentFrom;
    }

    public void setUserAgentFrom(String userAgentFrom) {
	this.userAgentFrom = userAgentFrom;
    }

    public Long getLoginAccount() {
	return loginAccount;
    }

    public void setLoginAccount(Long loginAccount) {
	this.loginAccount = loginAccount;
    }

    public String getExt1() {
	return ext1;
    }

    public void setExt1(String ext1) {
	this.ext1 = ext1;
    }

    public String getExt2() {
	return ext2;
    }

    public void setExt2(String ext2) {
	this.ext2 = ext2;
    }

    public String getExt3() {
	return ext3;
    }

    public void setExt3(String ext3) {
	this.ext3 = ext3;
    }
  
}
