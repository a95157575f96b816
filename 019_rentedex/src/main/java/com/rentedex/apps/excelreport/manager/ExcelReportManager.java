/*
 * Declares server-side report services: loading one definition by id, streaming an Excel export
 * straight to an HTTP response, and building report data for a definition.
 */
package com.rentedex.apps.excelreport.manager;

import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ExcelReportManager {


    /**
     * 根据id查找 表单／报表
     *
     * @param id
     * @return
     */
    RptExcelDefinition get(Long id);

    /**
     * 导出 excel数据
     * @param params
     * @param response
     * @throws BusinessException
     */
    void exportExcel(Map<String, Object> params, HttpServletResponse response) throws BusinessException;

    /**
     * Takes an already loaded definition, the fields to include, and the requesting user's id.
     */
    Map<String, Object> getExcelDataById(RptExcelDefinition definition, List<? extends RptExcelDefinition.Field> fields, Long currentUserId);
}
