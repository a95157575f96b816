/*
 * Lists the week ordinals used in repeat rules: 1 to 4, plus 5 for the last one, each with an i18n
 * resource key resolved by getText. The static valueOf(int) and valueOfByText find a constant by
 * code or by localized label, and return null when nothing matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程重复周期的几种枚举
 * 
 *
 */
public enum NumberEnum implements EnumsCode {
    firstWeek(1, "calendar.number.one"),
    twoWeek(2,"calendar.number.two"),
    threeWeek(3,"calendar.number.three"),
    fourWeek(4,"calendar.number.four"),
    lastWeek(5,"calendar.number.last"),
    ;

    private int key;
    private String text;

    NumberEnum(int key, String text) {
        this.key = key;
        this.text = text;
    }

    @Override
    public String getValue() {
        return String.valueOf(key);
    }

    public int getKey() {
        return key;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }

    
    /**
     * This int overload sits beside the compiler-generated valueOf(String), which looks up by
     * constant name and throws instead of returning null.
     */
    public static NumberEnum valueOf(int key){
        NumberEnum[] enums = values();
        if(enums != null){
            for(NumberEnum item : enums){
                if(item.getKey() == key){
                    return item;
                }
            }
        }
        return null;
    }

    
    public static NumberEnum valueOfByText(String text){
        NumberEnum[] enums = values();
        if(enums != null){
            for(NumberEnum item : enums){
                if(item.getText().equals(text)){
                    return item;
                }
            }
        }
        return null;
    }

}
