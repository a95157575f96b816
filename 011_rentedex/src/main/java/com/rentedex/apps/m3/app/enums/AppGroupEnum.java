/*
 * Three group constants, each carrying a fixed int returned by value().
 */
package com.rentedex.apps.m3.app.enums;

public enum AppGroupEnum {

	M3(0), V5(1), CAP4(2);

	private int value;

	private AppGroupEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
