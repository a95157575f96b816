package com.rentedex.apps.footprint.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

public interface FootPrintDataManager {
	/**
	 * 获取某员工使用协同OA天数
	 * 
	 * @param memberId
	 * @return
	 */
	Map<String, Object> getUseDays(Long memberId);

	/**
	 * 判断 某员工 是否是在本月以内首次登录的，是返回true,否返回false
	 * @param memberId
	 * @return
	 */
	boolean isNewUser(Long memberId);

	/**
	 * 获取 某员工 pc端 和 m端 的在线时长和登录次数
	 * 
	 * @param memberId
	 * @param startTime
	 * @param endTime
	 * @return pc.times // pc时长pc.count // pc登录次数 m1.times // m端时长m1.count // m端登录次数
	 */
	Map<String, Map<String, String>> getOnlineInfo(Long memberId,
			Date startTime, Date endTime);

    /**
     * Keys are earliestMonth, earliestDay, earliestTimes, latestMonth, latestDay and latestTimes.
     * The map is empty when the DAO returns no rows.
     */
    Map<String, String> getEarlyAndLateTime(Long memberId, Date startTime, Date endTime) throws BusinessException, ParseException;
}
