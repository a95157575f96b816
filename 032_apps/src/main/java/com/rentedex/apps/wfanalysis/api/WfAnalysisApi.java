package com.rentedex.apps.wfanalysis.api;

import com.rentedex.apps.wfanalysis.bo.WfAnalysisNodeBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 流程分析接口的定义
 *
 */
public interface WfAnalysisApi {
    /**
     * 根据模板ID和节点ID查询流程期限相关数据
     *
     * @param templeteId
     * @param nodeId
     * @param type
     * @return
     * @throws BusinessException
     */
    List<WfAnalysisNodeBO> findNodeData(Long templeteId, List<String> nodeId, String[] type) throws BusinessException;

}
