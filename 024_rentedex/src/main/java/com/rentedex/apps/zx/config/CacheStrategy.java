/*
 * Fixes once, at class load, how many days of dang messages to cache and how many comments to
 * keep. getDangMessageCacheDate turns the day count into a cutoff at local midnight, or returns
 * null when there is no cutoff.
 */
package com.rentedex.apps.zx.config;

import java.util.Calendar;
import java.util.Date;

public class CacheStrategy {
	
	/*cacheMode为缓存模式：
	 0为永久缓存； 1为消息永久缓存； 2为缓存5天内消息；默认缓存10天内数据*/
	private static int cacheMode = 0;
	//消息缓存天数，-1为永久缓存
	private static int dangMeesageCacheDays;
	//消息已读人数缓存天数
	private static int dangMessageReceiverCacheDays;
	//消息评论缓存条数
	private static int dangMessageCommentCacheDays;

	static{
		// cacheMode is 0 and never reassigned, so only the first case runs, setting -1, -1 and
		// 1000.
		switch(cacheMode){
		case 0:
			dangMeesageCacheDays = -1;
			dangMessageReceiverCacheDays = -1;
			dangMessageCommentCacheDays = 1000;
			break;
		case 1:
			dangMeesageCacheDays = -1;
			break;
		case 2:
			dangMeesageCacheDays = 5;
			break;
		default:
			dangMeesageCacheDays = 10;
			break;
		}
	}

	/**
	 * 缓存职内讯信息的时间
	 * @return
	 */
	public static Date getDangMessageCacheDate() {
		// -1 means messages are kept forever, so no cutoff date is returned.
		if(dangMeesageCacheDays == -1){
			return null;
		}
		Calendar currentDay = Calendar.getInstance();
		// Example: with 5 days and a current time of 15:30 on the 10th, this moves to the 5th, and
		// the next lines set the time to 00:00:00.
		currentDay.add(Calendar.DATE, -dangMeesageCacheDays);
		currentDay.set(Calendar.HOUR_OF_DAY, 0);
		currentDay.set(Calendar.MINUTE, 0);
		currentDay.set(Calendar.SECOND, 0);
		return currentDay.getTime();
	}
	
	/**
	 * 缓存评论信息的条数
	 * @return
	 */
	public static int getDangMessageCommentCacheSize() {
	    return dangMessageCommentCacheDays;
	}
}
