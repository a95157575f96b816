/*
 * Two driver modes keyed by integers: manualortiming_driver is 1 and realtime_driver is 0.
 * getValue turns the key into its decimal string, so realtime_driver gives "0", and getText passes
 * the stored resource key to ResourceUtil.getString.
 */
package com.rentedex.apps.cip.organization.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum DriverModeEnum implements EnumsCode{

	manualortiming_driver(1, "cip.scheme.param.config.driver.manual"),
	realtime_driver(0, "cip.scheme.param.config.driver.realtime");
	
	private Integer key;
	private String text;
	

	DriverModeEnum(Integer key,String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString(text);
	}

	public String getValue() {
		return String.valueOf(this.key);
	}
}
