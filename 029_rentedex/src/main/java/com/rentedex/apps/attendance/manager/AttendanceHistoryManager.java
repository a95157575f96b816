/*
 * Contract for reading and storing attendance history: a paged query over one or more days, and a
 * save of a single record.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.po.AttendanceHistory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.Map;

public interface AttendanceHistoryManager {
  
  /**
   * 获取一天或多天的考勤历史记录
   * 
   * @param flip:分页列表查询对象
   * @param params:查询参数
   *        startDate:yyyy-MM-dd
   *        endDate:yyyy-MM-dd
   * @return
   * @throws ParseException
   * @throws BusinessException
   */
  @AjaxAccess
  public FlipInfo findAttendanceHistory(FlipInfo flip, Map<String, Object> params) throws ParseException, BusinessException;

  /**
   * Persists one history record and, unlike the query, declares no checked exception.
   */
  public void saveAttendanceHistory(AttendanceHistory history);
}
