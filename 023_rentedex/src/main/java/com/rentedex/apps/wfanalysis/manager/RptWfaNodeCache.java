package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.bo.RptWfNodeObject;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * Looks up workflow graph node details by template, activity and process.
 */
public interface RptWfaNodeCache {
    /**
     * 获取流程节点信息
     *
     * @param templateId
     * @param activityId
     * @param processId
     * @param orgAccountId
     * @return
     * @throws BusinessException
     */
    RptWfNodeObject getWfNode(Long templateId, String activityId, String processId, Long orgAccountId) throws BusinessException;

    /**
     * Drops all cached node details.
     */
    void clearCache() throws BusinessException;
}
