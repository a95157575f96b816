package com.rentedex.apps.attendance.api;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * 考勤接口
 */
public interface AttendanceApi {

    /**
     * 获取考勤方式
     * @return 打卡信息
     * @throws BusinessException
     */
    Map<String, Object> getFastPunchData() throws BusinessException;
}
