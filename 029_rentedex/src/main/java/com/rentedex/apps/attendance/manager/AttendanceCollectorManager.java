package com.rentedex.apps.attendance.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface AttendanceCollectorManager {

	/**
	 * 查询考勤员工统计信息
	 * 
	 * @param flipInfo:分页列表对像
	 * @param params:查询参数
	 * @return
	 * @throws ParseException
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo findStaffAttendanceCount(FlipInfo flipInfo, Map<String, Object> params) throws ParseException, BusinessException;

	/**
	 * 查询考勤人员统计信息
	 * 
	 * @param flipInfo:分页列表对像
	 * @param params:查询参数
	 * @return
	 * @throws ParseException
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo findPersonAttendanceCount(FlipInfo flipInfo, Map<String, Object> params) throws ParseException, BusinessException;

	/**
	 * 查询考勤员工详细信息
	 * 
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws ParseException
	 */
	@AjaxAccess
	public FlipInfo findRptAttendanceDetail(FlipInfo flipInfo, Map<String, Object> params) throws ParseException;

	/**
	 * 是否按默认的考勤时间(创建考勤制度默认创建)(创建工作日使用与默认的考勤时间使用)
	 * 
	 * @param memberIds
	 * @param year
	 * @param month
	 * @return
	 */
	public Map<Long, Boolean> isWorkDayInCurrency(List<Long> memberIds, int year, int month);

	/**
	 * 是否按指定日期排班(如排班、小长假、特殊日期)(创建工作日使用与默认的考勤时间使用)
	 * 
	 * @param memberIds
	 * @param specialDate
	 * @return
	 */
	public Map<Long, Boolean> isWorkDayInSpecial(List<Long> memberIds, String specialDate);

	/**
	 * 该日期是否设置工作日
	 * 
	 * @param memberIds：员工memberIds列表(可以单个、多个)
	 * @return
	 */
	public Map<Long, Boolean> isSetInCurrency(List<Long> memberIds);
}
