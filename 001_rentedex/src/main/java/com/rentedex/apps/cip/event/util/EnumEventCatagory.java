/*
 * Lists the seven event categories, each with a code from "1" to "7" and a resource key for its
 * display name. The static helpers find a category by its code, return the localized text for a
 * code, or find a category by name prefix.
 */
package com.rentedex.apps.cip.event.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum EnumEventCatagory implements EnumsCode{
	Collaboration("1","cip.event.processEvents"),
	OrganizationModelEvent("2","cip.event.organizationPatternEvent"),
	NewsAnnouncementEvent("3","cip.event.newsBulletin"),
	Plan("4","cip.event.planEvent"),
	Meeting("5","cip.event.meetingEvent"),
	Bbs("6","cip.event.discussionEvent"),
	Doc("7","cip.event.documentEvent");

	private String value;
	private String text;
	private EnumEventCatagory(String value, String text) {
		this.value = value;
		this.text = text;
	}

	public String getText() {
		return ResourceUtil.getString(text);
	}
	
	public static EnumEventCatagory valueOfValue(String value){
		EnumEventCatagory[] enums = EnumEventCatagory.values();
		if (enums != null) {
			for (EnumEventCatagory enum1 : enums) {
				if (enum1.getValue().equals(value)) {
					return enum1;
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches on the code, not the name: "3" returns the localized text of NewsAnnouncementEvent,
	 * and an unknown code returns null.
	 */
	public static String valueOfName(String value){
		EnumEventCatagory[] enums = EnumEventCatagory.values();
		if (enums != null) {
			for (EnumEventCatagory enum1 : enums) {
				if (enum1.getValue().equals(value)) {
					return enum1.getText();
				}
			}
		}
		return null;
	}
	
	public static EnumEventCatagory isExistCat(String catName){
		EnumEventCatagory[] enums = EnumEventCatagory.values();
		if (enums != null) {
			for (EnumEventCatagory cat : enums) {
				// Matches a prefix of the constant name, checked in declaration order, so
				// "MeetingStart" yields Meeting; catName must be non-null.
				if(catName.startsWith(cat.name())){
					return cat;
				}
			}
		}
		return null;
	}

	public String getValue() {
		return value;
	}
}
