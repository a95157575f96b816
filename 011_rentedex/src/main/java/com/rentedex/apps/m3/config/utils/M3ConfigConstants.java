/*
 * String keys for the user message-reminder settings: the group and item names for per-app and
 * overall reminder settings, the message source ids for @me, leader and tracked-member messages,
 * and the field names of a user's reminder switch.
 */
package com.rentedex.apps.m3.config.utils;

/**
 * 配置中用到的一些静态变量
 */
public class M3ConfigConstants {
	//用户应用消息提醒设置组
	public static final String USER_APP_MSG_SETTING_GROUP = "USER_APP_MSG_SETTING_GROUP";
	//用户应用消息提醒设置项
	public static final String USER_APP_MSG_SETTING_ITEM = "USER_APP_MSG_SETTING_ITEM";
	//用户消息提醒总设置组
	public static final String USER_MSG_SETTING_GROUP = "USER_MSG_SETTING_GROUP";
	//用户消息提醒总设置项
	public static final String USER_MSG_SETTING_ITEM = "USER_MSG_SETTING_ITEM";
	//@ME
	public static final String MSG_APP_ID_AT_ME = "AT_ME";
	public static final String MSG_APP_ID_LEADER = "LEADER";
	//关注
	public static final String MSG_APP_ID_TRACK = "TRACK";
	//消息提醒消息类型
	public static final String MSG_USER_SWICTH_TYPE_MAIN = "mainSwitch";
	/**
	 * Along with mainSwitch above, these name the separate fields of one reminder setting: shake
	 * and ring toggles, then the start date and end date fields.
	 */
	public static final String MSG_USER_SWICTH_TYPE_SHAKE = "shake";
	public static final String MSG_USER_SWICTH_TYPE_RING = "ring";
	public static final String MSG_USER_SWICTH_TYPE_START_DATE = "startDate";
	public static final String MSG_USER_SWICTH_TYPE_END_DATE = "endDate";
}
