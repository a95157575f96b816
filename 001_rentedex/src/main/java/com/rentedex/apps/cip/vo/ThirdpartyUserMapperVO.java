/*
 * Serializable view of a link between a local member and a third-party account, holding both
 * sides' identifiers plus an enable flag and register id; toPo turns it into a
 * ThirdpartyUserMapper entity by copying matching properties and then stamping an id and
 * timestamps.
 */
package com.rentedex.apps.cip.vo;

import com.rentedex.apps.cip.po.ThirdpartyUserMapper;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;

public class ThirdpartyUserMapperVO implements Serializable{
	private static final long serialVersionUID = 5331114923916908461L;

	private long id ;
	
	/**
	 * The field is capitalised, but its accessors are getName and setName, so bean copying sees
	 * the property as name.
	 */
	private String Name ;
	
	private long memberId;
	
	private String memberLoginName;
	
	private String memberCode;
	
	private String thirdUserId ;
	
	private String thirdAccount ;
	
	private String thirdCode;
	
	private int isEnable;
	
	private long registerId;
	
	private String thirdMobile;
	
	private String thirdEmail;
	
	private String thirdPassword;
	
	public ThirdpartyUserMapper toPo() {
		ThirdpartyUserMapper po = new ThirdpartyUserMapper();
		try {
			// Commons BeanUtils takes the destination first; it copies each readable property of
			// this object onto a same-named writable property of po, converting types where
			// needed.
			BeanUtils.copyProperties(po, this);
			// Called after the copy so that any id it assigns is not overwritten by the copied id
			// field; the creation and update dates come last for the same reason.
			po.setIdIfNew();
			po.setCreateDate(new Date());
			po.setUpdateDate(new Date());
		} catch (Exception e) {
			// Reflection and conversion failures are rethrown unchecked with the cause attached,
			// so callers need no checked handling.
			throw new IllegalStateException("Could not copy properties to ThirdpartyUserMapper", e);
		}
		return po;
	}

	public long getMemberId() {
		return memberId;
	}

	public String getMemberLoginName() {
		return memberLoginName;
	}

	public String getMemberCode() {
		return memberCode;
	}

	public String getThirdCode() {
		return thirdCode;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public long getRegisterId() {
		return registerId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setMemberLoginName(String memberLoginName) {
		this.memberLoginName = memberLoginName;
	}

	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}

	public void setThirdCode(String thirdCode) {
		this.thirdCode = thirdCode;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public void setRegisterId(long registerId) {
		this.registerId = registerId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getThirdAccount() {
		return thirdAccount;
	}

	public void setThirdAccount(String thirdAccount) {
		this.thirdAccount = thirdAccount;
	}

	public String getThirdUserId() {
		return thirdUserId;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getThirdMobile() {
		return thirdMobile;
	}

	public String getThirdEmail() {
		return thirdEmail;
	}

	public void setThirdMobile(String thirdMobile) {
		this.thirdMobile = thirdMobile;
	}

	public void setThirdEmail(String thirdEmail) {
		this.thirdEmail = thirdEmail;
	}

	public String getThirdPassword() {
		return thirdPassword;
	}

	public void setThirdPassword(String thirdPassword) {
		this.thirdPassword = thirdPassword;
	}
	
}
