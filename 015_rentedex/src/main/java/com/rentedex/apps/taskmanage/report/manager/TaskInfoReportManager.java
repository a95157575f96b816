package com.rentedex.apps.taskmanage.report.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * 项目报表.
 */
public interface TaskInfoReportManager {

    /**
     * 获取报表.
     *
     * @param params
     * @return
     */
    public Map getReportByAjax(Map params) throws BusinessException;


}
