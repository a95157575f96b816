/*
 * Holds one trigger condition and renders it as a text fragment of a boolean expression, checked
 * against a map of parameter values. The setters fill the bracket, key, operator, value, type and
 * connector codes. toString(Map) then looks each code up in CIPGlobalEnum and appends, in order,
 * the opening bracket, the comparison, the closing bracket and the connector. String and boolean
 * comparisons are evaluated on the spot and written as true or false; other types are written as
 * value, operator text and trigger value.
 */
package com.rentedex.apps.cip.event.vo;

import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPGlobalEnum.Brackets;
import com.rentedex.apps.cip.enums.CIPGlobalEnum.CompareEnum;
import com.rentedex.apps.cip.enums.CIPGlobalEnum.LogicMethod;
import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.util.DateUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/**
 * @Description:触发条件参数配置类 
 */
public class EventTriggerConditionVO {

    /**
     * Bracket code placed before the comparison; it is resolved through Brackets, and a code with
     * no match adds nothing.
     */
    private String left;
    
    private String key;
    /**比较运算符*/
    private String formula;
    /**触发条件值*/
    private String triggerValue;
    
    /**
     * Selects how toString compares: string, boolean, date, or any other value, which is written
     * out as raw operands.
     */
    private String dataType;
    
    private String right;
    
    /**
     * Connector code resolved through LogicMethod and appended last, after the closing bracket; an
     * unknown code appends nothing.
     */
    private String logical;
    
    public String getLeft() {
        return left;
    }
    public void setLeft(String left) {
        this.left = left;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public String getFormula() {
        return formula;
    }
    public void setFormula(String formula) {
        this.formula = formula;
    }
    public String getTriggerValue() {
        return triggerValue;
    }
    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }
    public String getDataType() {
        return dataType;
    }
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
    public String getRight() {
        return right;
    }
    public void setRight(String right) {
        this.right = right;
    }
    public String getLogical() {
        return logical;
    }
    public void setLogical(String logical) {
        this.logical = logical;
    }
    /**
     * Turns a failed enum lookup into an empty string, so absent bracket codes leave no text
     * behind.
     */
    private String processEnumValue(EnumsCode enumValue){
        if(enumValue==null){
            return "";
        }
        return enumValue.getText();
    }
    public String toString(Map<String, Object> paramMap){
        StringBuilder sb = new StringBuilder();
        sb.append(processEnumValue(Brackets.getBracketsByKey(left)));
        CompareEnum compareEnum = CompareEnum.getCompareEnumByKey(formula);
        if("string".equals(dataType)){
            // A missing key becomes the text null through String.valueOf, so equal against abc
            // gives false and noequal gives true.
            String stringKey = String.valueOf(paramMap.get(key));
            // Operators other than these four append nothing for the comparison, leaving only the
            // brackets and the connector.
            if(compareEnum == CompareEnum.noinclude){
                sb.append(!stringKey.contains(triggerValue));
            }else if(compareEnum == CompareEnum.include){
                sb.append(stringKey.contains(triggerValue));
            }else if(compareEnum == CompareEnum.equal){
                sb.append(stringKey.equals(triggerValue));
            }else if(compareEnum == CompareEnum.noequal){
                sb.append(!stringKey.equals(triggerValue));
            }
        }else if("boolean".equals(dataType)){
            String stringKey = String.valueOf(paramMap.get(key));
            // Boolean values are compared as text, so a parameter true matches a trigger value
            // only if it is spelled exactly true.
            if(compareEnum == CompareEnum.equal){
                sb.append(stringKey.equals(triggerValue));
            }else if(compareEnum == CompareEnum.noequal){
                sb.append(!stringKey.equals(triggerValue));
            }
        }else{
            // Operands are written unevaluated: parameter 500 with trigger 100 gives 500, then the
            // operator text, then 100.
            sb.append(paramMap.get(key));
            sb.append(compareEnum.getText());
            // A date trigger in yyyy-MM-dd HH:mm:ss form is written as epoch milliseconds. If it
            // does not parse, an IllegalArgumentException is thrown.
            if("date".equals(dataType)){
                try {
                    Date dt = DateUtil.parse(String.valueOf(triggerValue), "yyyy-MM-dd HH:mm:ss");
                    if(null!=dt) {
                        sb.append(dt.getTime());
                    }
                } catch (ParseException e) {
                    throw new IllegalArgumentException("invalid date trigger value: " + triggerValue, e);
                }
            }else{
                sb.append(triggerValue);
            }
        }
        sb.append(processEnumValue(Brackets.getBracketsByKey(right)));
        LogicMethod logicMethod = LogicMethod.getWithMethodByKey(logical);
        if (logicMethod!=null) {
            sb.append(logicMethod.getLogical());
        }
       
        return sb.toString();
    }
}
