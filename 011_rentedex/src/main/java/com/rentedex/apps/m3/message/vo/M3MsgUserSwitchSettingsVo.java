/*
 * Plain holder for a client message-settings payload: a main map, an ordered list of per-app
 * switch entries and a remindDate map, each with an unchecked getter and setter.
 */
package com.rentedex.apps.m3.message.vo;

import java.util.LinkedList;
import java.util.Map;

/**
 * M3 客户端的消息格式对象
 *
 */
public class M3MsgUserSwitchSettingsVo {

	private Map<String,Object> main ;

	/**
	 * The LinkedList keeps app entries in insertion order; setAppList stores the given list
	 * itself, not a copy.
	 */
	private LinkedList<M3MsgUserSwitchAppVo> appList ;

	private Map<String,Object> remindDate ;

	public Map<String, Object> getMain() {
		return main;
	}

	public void setMain(Map<String, Object> main) {
		this.main = main;
	}

	public LinkedList<M3MsgUserSwitchAppVo> getAppList() {
		return appList;
	}

	public void setAppList(LinkedList<M3MsgUserSwitchAppVo> appList) {
		this.appList = appList;
	}

	public Map<String, Object> getRemindDate() {
		return remindDate;
	}

	public void setRemindDate(Map<String, Object> remindDate) {
		this.remindDate = remindDate;
	}

	
}
