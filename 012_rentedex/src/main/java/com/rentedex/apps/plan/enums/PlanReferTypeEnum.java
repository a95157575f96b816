/*
 * Names the three kinds of item a plan can be linked to, with codes "0" to "2" and labels resolved
 * through ResourceUtil. A static map of TransferTypeEnum constants keyed by their getKey() is also
 * built when the class loads.
 */
package com.rentedex.apps.plan.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 计划关联枚举
 */
public enum PlanReferTypeEnum implements EnumsCode {
    
    referPlan("0", ResourceUtil.getString("plan.referPlan")),      // 关联计划
    referTask("1", ResourceUtil.getString("plan.referTask")),      // 关联任务
    referMeeting("2", ResourceUtil.getString("plan.referMeeting")),//关联会议
    ;
    private PlanReferTypeEnum(String value, String text){
        this.value = value;
        this.text = text;
    }
    
    private String value;
    private String text;
    /**
     * Filled once in the static block from every TransferTypeEnum constant; a later constant with
     * the same key replaces an earlier one.
     */
    private static Map<Integer,TransferTypeEnum> transferTypeMap = new HashMap<Integer,TransferTypeEnum>();
    static {
        for (TransferTypeEnum pt : EnumSet.allOf(TransferTypeEnum.class))
            transferTypeMap.put(pt.getKey(), pt);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String getValue() {
        // Returns the same code string as getKey().
        return String.valueOf(value);
    }
    
    public String getKey() {
        return value;
    }
}
