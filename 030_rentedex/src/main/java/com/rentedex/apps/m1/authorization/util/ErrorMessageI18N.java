/*
 * Carries an i18n message key plus its substitution values and is returned by the save path to
 * report a rejected request. toString resolves the key against a resource bundle loaded once when
 * the class initializes. It then appends the values joined by getVarsStr, listing them after the
 * text instead of substituting them into it.
 */
package com.rentedex.apps.m1.authorization.util;

import com.rentedex.ctp.util.Strings;

import java.util.ResourceBundle;

public class ErrorMessageI18N {
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.rentedex.apps.m1.authorization.resouces.i18n.MobileManageResources");
	private String key;
	private String[] vars = null;
	public ErrorMessageI18N(String key,String[] vars){
		this.key =key;
		this.vars = vars;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the vars
	 */
	public String[] getVars() {
		return vars;
	}

	/**
	 * @param vars the vars to set
	 */
	public void setVars(String[] vars) {
		this.vars = vars;
	}
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		
		if(bundle == null){
			sb.append("Null bundle, key: ").append(key).append(", vars:").append(this.getVarsStr(vars));
		}else if(bundle.containsKey(key)){
			// Checking containsKey first means an unknown key falls through to the "Null key" text
			// instead of getString throwing MissingResourceException.
			sb.append(bundle.getString(key)).append(", vars:").append(this.getVarsStr(vars));
		}else{
			sb.append("Null key, key: ").append(key).append(", vars:").append(this.getVarsStr(vars));
		}
		
		return sb.toString();
	}
	
	private String getVarsStr(String[] vars){
		StringBuffer sb = new StringBuffer();
		
		if(vars != null && vars.length > 0){
			for (String str : vars) {
				// The separator (two backslashes) goes between values: {"5","6"} gives 5\\6.
				if(!Strings.isBlank(sb.toString())){
					sb.append("\\\\");
				}
				sb.append(str);
			}
		}
		
		return sb.toString();
	}
}
