/*
 * Contract for a per-module workflow data source. Each implementation reports the module it
 * serves, answers filtered queries for workflow records as one page or as a full list, and
 * performs two actions on a workflow described by map entries, each returning a message string.
 */
package com.rentedex.ctp.common.workflowmanage.handler;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.workflowmanage.vo.WorkflowData;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public abstract interface WorkflowManageHandler
{
  /**
   * Callers use this value as a lookup key, so handlers registered together should report distinct
   * module types.
   */
  public abstract ModuleType getModuleType();
  
  public abstract FlipInfo selectPageWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> senders, int flowstate, int condition, String operationType, String[] operationTypeIds, FlipInfo flipInfo)
    throws BusinessException;
  
  public abstract List<WorkflowData> selectWorkflowDataByCondition(String subject, String beginDate, String endDate, List<String> senders, int flowstate, int condition, String operationType, String[] operationTypeIds)
    throws BusinessException;
  
  public abstract String transRepal(Map<String, Object> map)
    throws BusinessException;
  
  public abstract String transStepStop(Map<String, Object> map)
    throws BusinessException;
}
