/*
 * Lists the NC master-data kinds, each with a fixed integer code returned by both getKey and key.
 */
package com.rentedex.apps.ntp.util;

/**
 * NC主数据类型
 */
public enum NCOrgEntityEnum {
	
	department(2),post(3),level(1),people(4),duty(5),rank(6);
	
	private int key ;
	
	private NCOrgEntityEnum(int key)
	{
		this.key = key;
	}
	
	public int getKey()
	{
		return this.key;
	}
	public int key()
	{
		return this.key;
	}
}
