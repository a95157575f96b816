/*
 * Declares template overview queries for flow analysis. Each takes a WfAnalysisParam and may throw
 * BusinessException; three return rows as column-name maps, and getTemplateNum returns a count.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface WfTemplateDao {

    /**
     * 按模板统计某个单位下最新的所有模板
     *
     * @param wfanalysisSummary    流程分析参数
     *
     * @throws BusinessException
     */
    public List<Map<String,Object>> findLatestWfOverviewData(WfAnalysisParam wfanalysisSummary)throws BusinessException;

    /**
     * 查询所有流程
     *
     * @param wfanalysisSummary    流程分析参数
     * @throws BusinessException
     */
    public List<Map<String,Object>> findWfOverviewTotle(WfAnalysisParam wfanalysisSummary)throws BusinessException;

    /**
     * 按模板统计某个单位下的所有模板
     *
     * @param wfanalysisSummary    流程分析参数
     * @throws BusinessException
     */
    public List<Map<String,Object>> findWfOverviewData(WfAnalysisParam wfanalysisSummary)throws BusinessException;

    /**
     * The primitive int return means implementations must give a number, such as 0 when nothing
     * matches, and can never return null.
     */
    public int getTemplateNum(WfAnalysisParam wfAnalysisParam)throws BusinessException;



}
