/*
 * Facade over the per-module handlers. It pages workflow records from a parameter map, writes
 * tabular rows to an Excel download through a supplied exporter, forwards the two workflow
 * actions, and resolves the handler for a module type, raising BusinessException when it cannot.
 */
package com.rentedex.ctp.common.workflowmanage.manager;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.workflowmanage.handler.WorkflowManageHandler;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public abstract interface WorkflowManageManager
{
  public abstract FlipInfo testPaging(FlipInfo flipInfo, Map param)
    throws BusinessException;
  
  public abstract void exportToExcel(HttpServletResponse response, FileToExcelManager fileToExcelManager, String fileName, List<Object[]> data, String[] columnName, String title, String sheetName)
    throws BusinessException;
  
  public abstract String transRepal(Map<String, Object> map)
    throws BusinessException;
  
  public abstract String transStepStop(Map<String, Object> map)
    throws BusinessException;
  
  public abstract WorkflowManageHandler getWorkflowManageHandler(ModuleType moduleType)
    throws BusinessException;
}
