/*
 * Holds one authorized entity of an account for mobile office: the entity's id and type, the
 * owning account, the update time and the account's count of authorized entities. The manager
 * creates one row per entry of a saved list and writes the list's size into each, so all rows from
 * one save share the same count.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 授权用户表
 */
public class MMobileOfficeUserAuth extends BasePO {
	private Long entityID;									//授权实体的id
	private String entityType;              //实体对象类型
	private Date updateDate;								//更新时间
	private Long accountID; 								//所属单位
	/**
	 * Boxed, so getAllUserdNumberByAccount may copy a null into its map; the account view then
	 * shows 0 for it.
	 */
	private Integer userdNumber;							//该单位授权实体的总数
	
	private String ettr1;									//保留属性1
	private String ettr2;									//保留属性2
	private String ettr3;									//保留属性3
	
	public Long getEntityID() {
		return entityID;
	}
	public void setEntityID(Long entityID) {
		this.entityID = entityID;
	}
	public String getEntityType() {
		return entityType;
	}
	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
	public Long getAccountID() {
		return accountID;
	}
	public void setAccountID(Long accountID) {
		this.accountID = accountID;
	}
	public String getEttr1() {
		return ettr1;
	}
	public void setEttr1(String ettr1) {
		this.ettr1 = ettr1;
	}
	public String getEttr2() {
		return ettr2;
	}
	public void setEttr2(String ettr2) {
		this.ettr2 = ettr2;
	}
	public String getEttr3() {
		return ettr3;
	}
	public void setEttr3(String ettr3) {
		this.ettr3 = ettr3;
	}
	public Integer getUserdNumber() {
		return userdNumber;
	}
	public void setUserdNumber(Integer userdNumber) {
		this.userdNumber = userdNumber;
	}

}
