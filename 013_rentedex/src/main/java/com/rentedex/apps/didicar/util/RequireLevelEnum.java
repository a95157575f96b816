/*
 * Service levels keyed by code strings 100 to 600, each with a resource key for its display text.
 * getValue returns the code, and getEnumByKey finds the constant for a code.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
* 需求等级
* */
public enum RequireLevelEnum implements EnumsCode{
	comfort("100", "didicar.plugin.information.models.100"),
	luxury("200", "didicar.plugin.information.models.200"),
	business("400", "didicar.plugin.information.models.400"),
	preferred("500", "didicar.plugin.information.models.500"),
	/**
	 * The key 600 is paired with the resource key didicar.plugin.information.mode.301, the same
	 * one RuleEmun.expresstrain uses.
	 */
	expresstrain("600", "didicar.plugin.information.mode.301");
	private String key;
	private String text;
	private RequireLevelEnum(String key, String text) {
		this.key = key;
		this.text = text;
	}

	@Override
	public String getText() {
		return ResourceUtil.getString( this.text );
	}

	@Override
	public String getValue() {
		return this.key;
	}

	public static RequireLevelEnum getEnumByKey(String key){
		// The lookup is exact and case-sensitive. A code with no constant, or null, returns null.
		for(RequireLevelEnum e : RequireLevelEnum.values()){
			if(e.getValue().equals(key)){
				return e;
			}
		}
		return null;
	}
}
