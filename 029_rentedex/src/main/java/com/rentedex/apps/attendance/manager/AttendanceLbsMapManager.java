package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.vo.LbsInfoBo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface AttendanceLbsMapManager {

    /**
     * 获取轨迹图信息
     * @param searchCondition 查询条件
     * @return
     * @throws BusinessException
     * @throws ParseException 
     */
    @AjaxAccess
    public List<LbsInfoBo> getAttendanceInfoByIds(String searchCondition) throws BusinessException, ParseException;

    /**
     * 获取轨迹图信息
     * @param fi
     * @param params
     * @return
     * @throws BusinessException
     * @throws ParseException 
     */
    @AjaxAccess
    public FlipInfo getLbsInfoList(FlipInfo fi, Map<String, Object> params) throws BusinessException, ParseException;
}
