/*
 * Maps each sub-state constant to an i18n resource key; i18nLabel() and getI18nLabel() return the
 * same stored key, so callers may use either.
 */
package com.rentedex.apps.info.enums;

/**
 * 常用子状态，自封装分类
 */
public enum CommonSubStateEnum {
	stepStop("infosend.label.stop"),
	stepback("infosend.listInfo.back"),
	repeal("infosend.listInfo.revocation"),
	draft("infosend.listInfo.draft"),
	published("infosend.label.reportSent"),
    //已被采用
    hasBeenAdopted("infosend.listInfo.hasBeenAdopted"),
    //已评分
    scored("infosend.listInfo.scored");
	
	private String i18nLabel;
	
	 private CommonSubStateEnum(String i18nLabel) {
		 this.i18nLabel = i18nLabel;
	 }
	/**
	 * @return i18nLabel
	 */
	public String i18nLabel() {
		return i18nLabel;
	}
	public String getI18nLabel() {
		return i18nLabel;
	}
}
