package com.rentedex.apps.dashboard.manager;

import com.rentedex.apps.dashboard.po.BaseReportRpt;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/***
 * @description: 指标搜集接口方法（包括搜集和查询展示数据）
 **/

public interface ReportIndexCollectorManager{

    /**
     * 一级指标查询展示数据
     *
     *
     * @param orgId 部门/人员ID
     * @param map 查询参数
     * @return List<BaseReportRpt>  BaseReportRpt 子类
     */
    List<BaseReportRpt> findReportIndexData(String orgId, Map<String,Object> map)
            throws BusinessException;


}
