/*
 * Declares a paged lookup of punch rows, returned as generic column maps.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AttendanceLbsMapDao {

	List<Map<String, Object>> getAttendanceInfoByIds(FlipInfo flipInfo, Map<String, Object> param) throws BusinessException;
}
