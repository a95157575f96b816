/*
 * Lists the reminder lead times a task can offer, each keyed by its length in minutes, with -1
 * meaning no reminder. getText resolves the stored resource key through ResourceUtil on every
 * call, and valueOf(int) maps a minute count back to its constant.
 */
package com.rentedex.apps.taskmanage.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 类描述：提醒任务枚举类
 */
public enum RemindTimeEnums implements EnumsCode {
    no(-1,"common.remind.time.no"),//不提醒
    fiveminutes(5, "common.remind.time.five.minutes"),// 5分钟
    tenminutes(10, "common.remind.time.ten.minutes"),// 10分钟
    fifteenminutes (15, "common.remind.time.fifteen.minutes"),//15分钟
    thirtyminutes (30, "common.remind.time.thirty.minutes"),//30分钟
    onehour (60, "common.remind.time.one.hour"),//1小时
    twohour (120, "common.remind.time.two.hour"),//2小时
    threehour (180, "common.remind.time.three.hour"),//3小时
    fourhour (240, "common.remind.time.four.hour"),//四小时
    eighthour (480, "common.remind.time.eight.hour"),//八小时
    halfday (720, "common.remind.time.half.day"),//半天
    oneday (1440, "common.remind.time.one.day"),//1天
    twoday (2880, "common.remind.time.two.day"),//2天
    threeday (4320, "common.remind.time.three.day"),//3天
    oneweek (10080, "common.remind.time.one.week");//1周

    private int key;
    private String text;
    RemindTimeEnums(int key,String text){
        this.key=key;
        this.text=text;
    }
    @Override
    public int getKey() {
        return key;
    }
    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }
    @Override
    public String getValue() {
        // The key rendered as a decimal string, e.g. "1440" for oneday.
        return String.valueOf(key);
    }
    
    /**
     * Scans every constant without breaking early; keys are distinct, so at most one matches.
     * valueOf(60) gives onehour, while valueOf(45) finds none and returns null.
     */
    public static RemindTimeEnums valueOf(int key){
    	RemindTimeEnums remindTimeEnum=null;
    	for(RemindTimeEnums value:RemindTimeEnums.values()){
    		if(key==value.getKey()){
    			remindTimeEnum=value;
    		}
    	}
    	return remindTimeEnum;
    }
}
