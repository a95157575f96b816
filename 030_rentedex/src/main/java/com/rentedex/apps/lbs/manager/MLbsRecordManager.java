/*
 * Declares how location attendance records are read: a calendar search and a paged list, both
 * returning FlipInfo pages, and a lookup of MLbsInfoPo records from one ids string.
 */
package com.rentedex.apps.lbs.manager;

import com.rentedex.apps.lbs.bo.MLbsInfoPo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

/**
 * 考勤信息记录处理接口
 */
public interface MLbsRecordManager {
    /**
     * 获取日历中的定位数据
     * @param param
     * @return
     * @throws BusinessException
     */
    public abstract FlipInfo searchAttendanceList(Map<String, Object> param) throws BusinessException;

    /**
     * All ids arrive in a single string, and implementations may throw ParseException as well as
     * BusinessException.
     */
    public abstract List<MLbsInfoPo> getAttendanceInfoByIds(String ids) throws BusinessException, ParseException;

    public FlipInfo getLbsInfoList(FlipInfo info, Map param) throws BusinessException, ParseException;
}
