/*
 * Maps twelve form-data field codes, the strings "1" to "12", to display labels, and lets a caller
 * find a constant again from its label. Each constant pairs a code with a label read through
 * ResourceUtil when the enum class is first initialized. findByText does the reverse lookup by
 * scanning every constant.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum PlanFormDataFieldEnum implements EnumsCode{
	
	  /**
	   * Each label is read once, when the class initializes, and then stays fixed for the life of
	   * the constant.
	   */
	  firstLevel("1",ResourceUtil.getString("plan.initdata.firstLevel"))
	, secondLevel("2",ResourceUtil.getString("plan.initdata.secondLevel"))
	, eventDesc("3",ResourceUtil.getString("plan.initdata.eventDesc"))
	, owner("4",ResourceUtil.getString("plan.initdata.owner"))
	, participate("5",ResourceUtil.getString("plan.initdata.participate"))
	, examiner("6",ResourceUtil.getString("plan.initdata.examiner"))
	, startTime("7",ResourceUtil.getString("plan.initdata.startTime"))
	, endTime("8",ResourceUtil.getString("plan.initdata.endTime"))
	, startDate("9",ResourceUtil.getString("plan.initdata.startDate"))
	, endDate("10",ResourceUtil.getString("plan.initdata.endDate"))
	, wasteTime("11",ResourceUtil.getString("plan.initdata.wasteTime")) 
    , importantLevel("12",ResourceUtil.getString("plan.initdata.importantLevel")) ;
	
	
	/**
	 * value is the numeric code as a string, for example "10" for endDate, and text is the
	 * resource label.
	 */
	private String value;
	private String text;
	PlanFormDataFieldEnum(String value,String text){
	    this.value = value;
	    this.text = text;
	}
	/**
	 * 获取 Text
	 */
    public String getText() {
        return text;
    }
    public String getValue() {
        return value;
    }
	
    /**
     * 根据 text获取
     */
    public static PlanFormDataFieldEnum findByText(String text) {
    	PlanFormDataFieldEnum[] tagDataFieldEnums = PlanFormDataFieldEnum.values();
         
        if(tagDataFieldEnums == null || tagDataFieldEnums.length == 0){
            
            return null ;
        }
        PlanFormDataFieldEnum result = null ;
        // The loop does not stop at a match, so if two labels were equal the later constant would
        // be returned. No match returns null, and a null text throws NullPointerException at
        // text.equals.
        for(int i=0 ;i<tagDataFieldEnums.length ;i++){
            if(text.equals(tagDataFieldEnums[i].getText())){
                result = tagDataFieldEnums[i];
            }
        }
        return result ;
    }
}
