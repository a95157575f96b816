package com.rentedex.apps.elearning.bo;

import java.util.Date;

/**
 * 权限映射的显示对象:组织对象的名称和"类型|id"
 */
public class AuthVo {

	private Long id;
	private Long objId;
	private int type;
	private Long accountId;
	private Date date;
	private String name;
	private String hiden;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getObjId() {
		return objId;
	}

	public void setObjId(Long objId) {
		this.objId = objId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHiden() {
		return hiden;
	}

	public void setHiden(String hiden) {
		this.hiden = hiden;
	}
}
