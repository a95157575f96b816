/*
 * Car-use modes keyed 201 and 301, the same codes as DIDICAR_MODE1 and DIDICAR_MODE2. Display text
 * comes from a resource key resolved through ResourceUtil. getEnumByKey maps a code to its mode.
 */
package com.rentedex.apps.didicar.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* 用车模式
* */
public enum RuleEmun implements EnumsCode{
	specialtrain("201","didicar.plugin.information.mode.201"),
	expresstrain("301","didicar.plugin.information.mode.301");
	private String key ;
	private String text;
	private static final Log LOG = LogFactory.getLog(RuleEmun.class);
	private RuleEmun(String key, String text ){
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
	
	public static RuleEmun getEnumByKey(String key){
		for(RuleEmun e : RuleEmun.values()){
			if(e.getValue().equals(key)){
				return e;
			}
		}
		// This is reached only when no constant matched, including for a null key. The warning is
		// logged and null is still returned, so callers must check the result.
		LOG.warn("滴滴警告，不正确的参数输入："+key);
		return null;
	}
}
