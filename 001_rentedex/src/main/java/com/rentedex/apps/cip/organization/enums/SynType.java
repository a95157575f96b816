/*
 * Five sync targets keyed 0 to 4 in declaration order, from corp through people. getValue gives
 * the key as a string, and getText passes the resource key to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 同步类型
 *
 */
public enum SynType implements EnumsCode {
	
	corp(0,"cip.org.sync.record.unit"),
	department(1,"cip.org.sync.record.dep"),
	post(2,"cip.org.sync.record.post"),
	lev(3,"cip.org.sync.record.lev"),
	people(4,"cip.org.sync.record.pers");

	private int key;
	private String text;

	SynType(int key,String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(this.text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}
	
	public int getKey() {
		return this.key;
	}

	/**
	 * Returns the same field as getKey.
	 */
	public int key() {
		return key;
	}

	/**
	 * Each enum constant is a single shared instance, so setKey changes that constant's key for
	 * every user in the JVM until it is set again.
	 */
	public void setKey(int key) {
		this.key = key;
	}
	
}
