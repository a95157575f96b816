/*
 * Stores the settings for judging an interface response. These cover which data structure id and
 * sign carry the success flag, the success and failure code values, and the comparison type and
 * symbol with a description. They also cover where prompt text is read from, an isTrans string,
 * and a list of ExceptionMessageBean messages. The class only holds values. No method checks or
 * combines them, so any evaluation happens in code that reads these getters.
 */
package com.rentedex.apps.cip.thirdpartyinterface.bean;

import java.util.List;

public class ExceptionConfigBean {
    /**
     * Every field except isTrans is explicitly initialised to null, and isTrans is null by
     * default, so an unset setting reads as null rather than as an empty value.
     */
    private String succReferenceId = null;// 数据结构ID
    private String succSign = null;// 成功标示条件
    private String succValue = null;// 成功代码值
    private String failValue = null;// 失败代码值
    private String succType = null;// 判断类型(等于,包含，不包含)
    /**
     * The comparison is kept twice, as a symbol here and as a readable description in compareE;
     * nothing here keeps the two in step.
     */
    private String compare = null;// 符号比较
    private String compareE = null; // 中文说明
    private String promptReferenceId = null; // 数据结构ID
    private String promptInfo = null;// 提示信息输出

    private String isTrans;

    /**
     * Stays null until set, so readers must check for null before iterating the messages.
     */
    private List<ExceptionMessageBean> errorMess = null;

    public String getIsTrans() {
        return isTrans;
    }

    public void setIsTrans(String isTrans) {
        this.isTrans = isTrans;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public String getCompareE() {
        return compareE;
    }

    public void setCompareE(String compareE) {
        this.compareE = compareE;
    }

    public String getSuccReferenceId() {
        return succReferenceId;
    }

    public void setSuccReferenceId(String succReferenceId) {
        this.succReferenceId = succReferenceId;
    }

    public String getSuccSign() {
        return succSign;
    }

    public void setSuccSign(String succSign) {
        this.succSign = succSign;
    }

    public String getSuccValue() {
        return succValue;
    }

    public void setSuccValue(String succValue) {
        this.succValue = succValue;
    }

    public String getSuccType() {
        return succType;
    }

    public void setSuccType(String succType) {
        this.succType = succType;
    }

    public String getFailValue() {
        return failValue;
    }

    public void setFailValue(String failValue) {
        this.failValue = failValue;
    }

    public String getPromptReferenceId() {
        return promptReferenceId;
    }

    public void setPromptReferenceId(String promptReferenceId) {
        this.promptReferenceId = promptReferenceId;
    }

    public String getPromptInfo() {
        return promptInfo;
    }

    public void setPromptInfo(String promptInfo) {
        this.promptInfo = promptInfo;
    }

    public List<ExceptionMessageBean> getErrorMess() {
        return errorMess;
    }

    public void setErrorMess(List<ExceptionMessageBean> errorMess) {
        this.errorMess = errorMess;
    }

}
