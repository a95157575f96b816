/*
 * Declares the report operations exposed to browser Ajax calls: paging definitions and their data,
 * removing, renaming, dataset reading and saving (plain and append variants), counting data, and
 * owner reassignment with its candidate list. Every method is marked @AjaxAccess, takes loosely
 * typed maps, lists or an account id, returns a FlipInfo page or a Result, and may throw
 * BusinessException.
 */
package com.rentedex.apps.excelreport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface ExcelReportAjaxManager {
    @AjaxAccess
    FlipInfo findExcels(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    FlipInfo findExcelDataList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result removeByIds(List<String> params) throws BusinessException;

    @AjaxAccess
    Result removeExcel(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result rename(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result dataSet(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result saveData(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result dataSet4Append(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result saveData4Append(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result countExcelData(Map<String, Object> params) throws BusinessException;

    @AjaxAccess
    Result findSetOwnerCandidates(Long accountId) throws BusinessException;

    /**
     * The member-leave handler calls this with "ids" as a list of id strings, and with "memberId"
     * and "accountId" both as strings.
     */
    @AjaxAccess
    Result setOwner(Map<String, Object> param) throws BusinessException;

    @AjaxAccess
    Result checkExcelName(Map<String, Object> param) throws BusinessException;
}
