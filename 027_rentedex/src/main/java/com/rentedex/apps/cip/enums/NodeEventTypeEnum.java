/*
 * Node-level workflow event types whose keys equal their constant names, each carrying a resource
 * key that ResourceUtil turns into a label; getText(String) is the reverse lookup from key to
 * label.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 节点事件
 *
 */
public enum NodeEventTypeEnum implements EnumsCode {
    BeforeFinishWorkitem("BeforeFinishWorkitem", "cip.nodebind.eventtype.BeforeFinishWorkitem"),
    FinishWorkitem("FinishWorkitem", "cip.nodebind.eventtype.FinishWorkitem"),
    BeforeStepBack("BeforeStepBack", "cip.nodebind.eventtype.BeforeStepBack"),
    StepBack("StepBack", "cip.nodebind.eventtype.StepBack"),
    BeforeTakeBack("BeforeTakeBack", "cip.nodebind.eventtype.BeforeTakeBack"),
    TakeBack("TakeBack", "cip.nodebind.eventtype.TakeBack");

    private String value;

    private String text;

    private  NodeEventTypeEnum(String value, String text){
        this.value = value;
        this.text = text;
    }

    public String getKey() {
        return this.value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Same string as getKey, since the key is already text.
     */
    @Override
    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Loops in declaration order; d.getKey() is never null, so a null argument simply matches
     * nothing and returns null.
     */
    public static String getText(String value){
        for (NodeEventTypeEnum d : NodeEventTypeEnum.values()) {
            if(d.getKey().equals(value)){
                return d.getText();
            }
        }
        return null;
    }

}
