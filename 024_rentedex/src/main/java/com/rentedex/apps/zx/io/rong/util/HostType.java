/*
 * Wraps a host base address string, which getStrType returns unchanged.
 */
package com.rentedex.apps.zx.io.rong.util;

/**
 * ip type
 */
public class HostType {
	private String type;

	public HostType(String type) {
		this.type = type;
	}

	public String getStrType() {
		return type;
	}
}
