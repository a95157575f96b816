/*
 * Enumerates the kinds of calendar event operation, each with an int code and an i18n resource key
 * for its label. getComment resolves that key in the current locale. The two static finders map a
 * code or a localized label back to a constant, and throw IllegalArgumentException instead of
 * returning null when nothing matches.
 */
package com.rentedex.apps.calendar.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * 日程事件操作类型枚举，枚举与key 
 * <p>Title: 协同办公管理软件</p>
 * <p>Description: </p>
 */
public enum CalEvent4Message{
	//新建
	P_ON_INSERT(10, "calendar.create.event"), //新建
	//安排
	P_ON_PLAN(20, "calendar.schedule.events"),  //安排
	//撤销安排
	P_ON_CANCEL_PLAN(30, "calendar.revocation.event"),
	//委托
	P_ON_PROXY(40, "calendar.delegate.to.someone"),
	//转发
	P_ON_TRANS(50, "calendar.delegating.events"),
	//变更
	P_ON_CHANG(60, "calendar.edit.event"),        //编辑
	//回执
	P_ON_REPLY(100, "calendar.reply.event"),        //回执
	//删除
	P_ON_DELETE(70, "calendar.delete.event"),      //删除
	//共享
	P_ON_SHARE(80, "calendar.sharing.events");//分享
	
	
	/**
	 * 事件和key的几个对应Integer
	 */
	private int key;
	/**
	 * 属性解释
	 */
	private String comment;
	
	
	
	CalEvent4Message(int key, String comment) {
		this.key = key;
		this.comment = comment;
	}
	
	public int getKey() {
		return key;
	}

	public String getComment() {
		return ResourceUtil.getString(comment);
	}

	/**
	 * 通过key获取enum
	 * @param key
	 * @return
	 */
	public static CalEvent4Message getEnumByKey(int key){
		// Codes are not in declaration order (100 is declared before 70), so the lookup scans
		// every constant rather than relying on position.
		for(CalEvent4Message v : values()){
			if(v.getKey() == key){
				return v;
			}
		}
						
		throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type1") + key);
	}
	
	/**
	 * 通过comment获取ENUM
	 * @param comment
	 * @return
	 */
	public static CalEvent4Message getEnumByComment(String comment){
		for(CalEvent4Message v : values()){
			// Matches on the label as ResourceUtil resolves it at call time, so the same text can
			// match in one locale and fail in another.
			if(v.getComment().equals(comment)){
				return v;
			}
		}
						
		throw new IllegalArgumentException(ResourceUtil.getString("calendar.undefined.enum.type2") + comment);
	}
	
}
