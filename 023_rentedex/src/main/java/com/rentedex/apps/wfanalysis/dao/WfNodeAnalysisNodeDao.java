/*
 * Declares node-analysis queries: a paged list and a totals row driven by WfAnalysisParam, a list
 * driven by a parameter map, a template-activity lookup, and a node lookup by process and
 * activities. Each can throw BusinessException, and most return rows as maps keyed by column name.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>Title       : 节点 Dao 层接口</p>
 */
public interface WfNodeAnalysisNodeDao {

    /**
     * 查询节点分析列表数据
     *
     * @param flipInfo 分页
     * @param wfanalysisSummary 流程分析节点参数
     */
    public List<Map<String,Object>> findWfNodeAnalysisListData (FlipInfo flipInfo, WfAnalysisParam wfanalysisSummary)throws BusinessException;


    /**
     * 查询节点分析合计数据
     *
     * @param wfAnalysisParam  流程分析参数
     */
    public Map<String,Object> findWfNodeAnalysisTotalData (WfAnalysisParam wfAnalysisParam)throws BusinessException;
    
    /**
     * Takes its filters as a loose map rather than WfAnalysisParam, so implementations and callers
     * must agree on the key names.
     */
    public List<Map<String,Object>> findWfNodeAnalysisList (Map<String, Object> map)throws BusinessException;
    
    public List<Map<String, Object>> findNodeActivityIdTemplateIds(TemplateQueryParams templateQueryParams)throws BusinessException;

    /**
     * Narrows by one process id, a list of activity ids and an array of node types, and returns
     * typed RptWfAnalysisNode entities instead of maps.
     */
    public List<RptWfAnalysisNode> findWfNodeAnalysisByActivityId(Long processId,List<String> activityIds, String[] nodeTypes) throws BusinessException;
}
