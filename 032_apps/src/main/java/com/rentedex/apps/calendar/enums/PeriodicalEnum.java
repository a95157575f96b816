/*
 * Lists how a calendar event repeats, from none (key 0) to yearCycle (key 4), each with a resource
 * key for its label. getValue gives the key as a string, e.g. "3" for monthCycle.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程事件周期性 类型
 *
 */
public enum PeriodicalEnum implements EnumsCode{
	none(0,"calendar.event.create.periodical.tip0"),
	dayCycle(1,"calendar.event.create.periodical.day"),
	weekCycle(2, "calendar.event.create.periodical.week"),
	monthCycle(3, "calendar.event.create.periodical.month"), 
	yearCycle(4, "calendar.event.create.periodical.year");
	
	private int key;
	private String text;
	private PeriodicalEnum(int key,String text) {
		this.key=key;
		this.text=text;
	}
	public String getValue() {
		return String.valueOf(this.key);
	}
	public int getKey() {
		return key;
	}
	public String getText() {
		return ResourceUtil.getString(text);
	}
	/**
	 * 根据key查找枚举类型，找不到返回null
	 * @param key
	 * @return
	 */
	public static PeriodicalEnum findByKey(int key){
		PeriodicalEnum[] enums=PeriodicalEnum.values();
		PeriodicalEnum periodicalEnum=null;
		if(enums==null||enums.length==0){
			return periodicalEnum;
		}
		// Scans every constant without stopping early; keys are distinct, so at most one matches,
		// and an unknown key such as 9 leaves null.
		for(int i=0;i<enums.length;i++){
			if(key==enums[i].getKey()){
				periodicalEnum=enums[i];
			}
		}
		return periodicalEnum;
	}
}
