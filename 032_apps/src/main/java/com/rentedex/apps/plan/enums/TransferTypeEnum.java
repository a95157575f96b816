package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title: 计划转化为日程或任务枚举
 * </p>
 * <p>
 * Description: 计划转化为日程或任务枚举
 * </p>
 * 
 */
public enum TransferTypeEnum implements EnumsCode{
	/**
	 * 转化为任务 0
	 */
	transferTask(0 , "plan.transferTask"),
	/**
	 * 转化为日程 1
	 */
	transferCal(1 , "plan.transferCal") ;
	
	/**
	 * 枚举Key值
	 */
	private int value;
	/**
	 * 枚举备注
	 */
	private String text;

	
	// 所有枚举构造在该map结构中
    private static Map <Integer,TransferTypeEnum> transferTypeMap;
    static{
    	// Keyed by the int code: transferTask is 0 and transferCal is 1.
    	transferTypeMap = new HashMap <Integer,TransferTypeEnum>();
        for( TransferTypeEnum pt:EnumSet.allOf(TransferTypeEnum.class) ){
        	transferTypeMap.put(pt.getKey() , pt );
        }
    }
    
	/**
	 * 私有构造器
	 * @param value
	 * @param text
	 */
	private TransferTypeEnum(int value , String text){
        this.value = value;
        this.text = text;
    }
	@Override
	public String getText() {
		// The text is resolved from its resource key on each call, in the current locale.
		return ResourceUtil.getString(this.text);
	}

	@Override
	public String getValue() {
		// String form of the code, e.g. "1" for transferCal. getKey returns the int.
		return String.valueOf(this.value);
	}
	
	
	/**
	 * 用途说明：值
	 * @return int 返回类型
	 */
	 public int getKey()
	    { 
	      return this.value; 
	    } 
	
}
