/*
 * Lists who may see a calendar event, from personal (1) to publicToLearder (8), each with a
 * resource key for its label. valueOf(int) overloads the built-in valueOf(String) and returns null
 * for an unknown key, and ShareTypeCode turns the constants into a code map.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.code.CustomCode;
import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 日程事件共享类型 
 *
 */
public enum ShareTypeEnum implements EnumsCode{
	personal(1,"calendar.event.shareType.tip1"), 
	departmentOfEvents(2, "calendar.share.event.department"), 
	projectOfEvent(3,"calendar.share.event.project"), 
	disclosedToOthers(4,"calendar.event.shareType.tip2"), 
	openToSuperior(5,"calendar.event.shareType.tip3"), 
	openToLower(6,"calendar.event.shareType.tip4"), 
	openToSecretary(7,"calendar.event.shareType.tip5"),
	publicToLearder(8,"calendar.event.shareType.tip8");
	private int key;
	private String text;
	private ShareTypeEnum(int key,String text) {
		this.key=key;
		this.text = text;
	}
	
	public String getValue() {
		return String.valueOf(this.key);
	}
	
	public int getKey() {
		return key;
	}
	
	public String getText() {
		return ResourceUtil.getString(this.text);
	}
	
	public static ShareTypeEnum valueOf(int key) {
        ShareTypeEnum[] enums = ShareTypeEnum.values();
        if (enums != null) {
            for (ShareTypeEnum enum1 : enums) {
                if (enum1.getKey() == key) {
                    return enum1;
                }
            }
        }
        return null;
    }
	
	/**
	 * Builds a fresh HashMap on each call from key string to resolved label, e.g. "1" to the
	 * personal label; being a HashMap, it keeps no insertion order.
	 */
	public static class ShareTypeCode implements CustomCode {
		 public Map getCodesMap(Map codeCfg) {
        	 Map map=new HashMap();
        	 ShareTypeEnum[] enums=ShareTypeEnum.values();
        	 for(ShareTypeEnum e:enums){
        		 // projectOfEvent, key "3", is left out whenever the project plugin is absent,
        		 // giving seven entries instead of eight.
        		 if(ShareTypeEnum.projectOfEvent.equals(e) && !AppContext.hasPlugin("project")) continue;//没有关联项目时不显示项目选项
        		 map.put(e.getValue(), e.getText());
        	 }
			return map;
		}
	}
	
}
