/*
 * Marks a data source as AI or not, held as int 1 or 0.
 */
package com.rentedex.apps.m3.common.enums;

/**
 * 数据来源：AI/非AI
 */
public enum SourceTypeEnum {
	
	AI(1),
	NON_AI(0); //非AI
	
	private int value;

	public int getValue() {
		return value;
	}

	private SourceTypeEnum(int value) {
		this.value=value;
	}
}
