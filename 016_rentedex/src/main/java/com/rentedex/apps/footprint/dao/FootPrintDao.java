package com.rentedex.apps.footprint.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.po.LogonLog;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * Per-member login statistics read from LogonLog.
 */
public interface FootPrintDao {
	/**
	 * 获取某员工创建，第一次登录的日期,如果编号为空，返回null
	 * @param memberId
	 * @return
	 */
	Date getFirstLoginDate(Long memberId);

	/**
	 * 查询 某一时间段 内，某用户电脑端的在线时长和登录次数
	 * 
	 * @param memberId
	 * @param startTime
	 * @param endTime
	 * @return list(onlineTimes,count)
	 */
	List<Object[]> getPcOnlineInfo(Long memberId, Date startTime, Date endTime);

	/**
	 * 查询 某一时间段 内，某用户 手机 端（含pad、phone、weixin）的在线时长和登录次数
	 * 
	 * @param memberId
	 * @param startTime
	 * @param endTime
	 * @return list(onlineTimes,count)
	 */
	List<Object[]> getM1OnlineInfo(Long memberId, Date startTime, Date endTime);

	/**
	 * 查询 某一时间段 内，某用户 登录记录
	 * 
	 * @param memberId
	 * @param startTime
	 * @param endTime
	 * @return 登录记录列表
	 */
	List<LogonLog> getLogonLogInfo(Long memberId, Date startTime, Date endTime);


    /**
     * Returns exactly one row {earliest logon, latest logout} for the range. Either element is
     * null when no record matches.
     */
    List<Object[]> getEarliestAndLatestTime(Long memberId, Date startTime, Date endTime) throws BusinessException, ParseException;

}
