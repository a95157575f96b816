/*
 * Declares one paged query that returns attendance records as maps, filtered by a parameter map
 * and paged through FlipInfo.
 */
package com.rentedex.apps.lbs.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public abstract interface MLbsInfoDao
{
  public abstract List<Map> getAttendanceInfoByIds(FlipInfo paramFlipInfo, Map<String, Object> paramMap)
    throws BusinessException, ParseException;
}
