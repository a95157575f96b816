/*
 * Maps calendar icon types to an int key, a resource key for the label and a ready-made HTML span
 * whose CSS classes draw the icon. Lookups go by key, which throws for unknown values, or by the
 * resolved label.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 定义图标type
 *
 */
public enum IcomEnumForCalendar {
	Attachment(1,"calendar.attachment","<span class='ico16 affix_16 margin_l_5'></span>"),
	ImportantLevel2(2,"calendar.importance.icons","<span class='ico16 important_16'></span>"),
	ImportantLevel3(3,"calendar.importance.icons","<span class='ico16 much_important_16'></span>"),
	Milestone(4,"calendar.milestone","<span class='ico16 milestone'></span>"),
	RiskLevel1(5,"calendar.risk.icon","<span class='ico16 l_risk_16'></span>"),
	RiskLevel2(6,"calendar.risk.icon","<span class='ico16 risk_16'></span>"),
	RiskLevel3(7,"calendar.risk.icon","<span class='ico16 h_risk_16'></span>"),
	VIDEO_MEETING(8,"","<span class='ico16 bodyType_videoConf_16'></span>");
	private int key;
	private IcomEnumForCalendar(int key,String text,String icon) {
		this.key = key;
		this.text = text;
		this.icon = icon;
	}
	private String text;
	private String icon;
	
	public int getKey() {
		return key;
	}
	public String getText() {
		// Resolves the stored resource key through ResourceUtil on every call rather than caching
		// the result.
		return ResourceUtil.getString(this.text);
	}
	
	public String getIcon(){
		return this.icon;
	}
	
	public static IcomEnumForCalendar getEnumByKey(int key) {
		for(IcomEnumForCalendar e : IcomEnumForCalendar.values()) {
			if(e.getKey() == key) {
				return e;
			}
		}
		throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type1") + key);
	}
	
	/**
	 * Compares against resolved labels, not resource keys; constants sharing a key share a label,
	 * so the first declared wins, e.g. the risk label always gives RiskLevel1, never RiskLevel2 or
	 * RiskLevel3.
	 */
	public static IcomEnumForCalendar getEnumByText(String text) {
		for(IcomEnumForCalendar e : IcomEnumForCalendar.values()) {
			if(e.getText().equals(text)) {
				return e;
			}
		}
		throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type2") + text);
	}
}
