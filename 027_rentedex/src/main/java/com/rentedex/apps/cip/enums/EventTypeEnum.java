/*
 * Process event types, each pairing the event key stored or sent elsewhere with a resource key for
 * its label; constant names differ from keys, so SendBefore's key is BeforeStart.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum EventTypeEnum implements EnumsCode {
    /**
     * 流程事件配置
     *
     */
    SendBefore("BeforeStart", "cip.processbind.eventtype.beforesend"),
    SendAfter("Start", "cip.processbind.eventtype.aftersend"),
    CancelBefore("BeforeCancel", "cip.processbind.eventtype.beforecancel"),
    CancelAfter("Cancel", "cip.processbind.eventtype.aftercancel"),
    EndBefore("BeforeStop", "cip.processbind.eventtype.beforend"),
    EndAfter("Stop", "cip.processbind.eventtype.afterend"),
    BeforeProcessFinished("BeforeProcessFinished","cip.processbind.eventtype.beforeprocessfinish"),
    End("ProcessFinished", "cip.processbind.eventtype.end"),
    ;
    private String value;

    private String text;
    
    private  EventTypeEnum(String value, String text){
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
     * The key is already a String, so this returns the same text as getKey.
     */
    @Override
    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Compares each non-null key with equals, so a null or unmatched value returns null; for
     * example End is found by ProcessFinished, not by End.
     */
    public static String getText(String value){
		for (EventTypeEnum d : EventTypeEnum.values()) {
			if(d.getKey().equals(value)){
				return d.getText();
			}
		}
		return null;
    }
}
