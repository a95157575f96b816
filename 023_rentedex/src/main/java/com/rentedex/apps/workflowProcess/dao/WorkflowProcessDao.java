package com.rentedex.apps.workflowProcess.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Condition keys read by the implementation: appType, apps, beginDate, endDate, statType and
 * entityIds; the per-account query also reads templateIds.
 */
public interface WorkflowProcessDao {
    
    /**
     * 查询单位级统计数据
     * @param condition
     * @return
     * @throws NumberFormatException
     * @throws BusinessException
     */
    public List<Map<String,Object>> findAccountWfProcess(Map<String,Object> condition)throws NumberFormatException, BusinessException;
    
    
    /**
     * 查询跨单位的分组统计数据
     * @param condition
     * @return
     * @throws NumberFormatException
     * @throws BusinessException
     */
    public List<Map<String,Object>> findGroupWfProcess(Map<String,Object> condition)throws NumberFormatException, BusinessException;
}
