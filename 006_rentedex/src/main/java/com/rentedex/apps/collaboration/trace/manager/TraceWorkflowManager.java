/*
 * Service contract for saving, paging, querying, deleting and updating the main status of workflow
 * trace records.
 */
package com.rentedex.apps.collaboration.trace.manager;

import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.trace.enums.WorkflowTraceEnums;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface TraceWorkflowManager {
    void saveWorkflowTracePO(WorkflowTracePO wftvo) throws BusinessException;

    FlipInfo getPageInfo(FlipInfo flipInfo, Map<String, String> map) throws BusinessException;

    /**
     * Takes "affairId" and "app" from the map and pages the records that match that affair's
     * activity, member and object id.
     */
    FlipInfo getPageInfoInSummaryJsp(FlipInfo flipInfo, Map<String, String> map) throws BusinessException;

    List<WorkflowTracePO> getDataByParams(Long orginalModuleId, Long activityID, Long memberId) throws BusinessException;

    /**
     * The map's "ids" entry holds the id string; when it is blank, nothing is deleted.
     */
    void deleteTraceWorkflows(Map<String, String> map) throws BusinessException;

    void deleteTraceWorkflow(Long id) throws BusinessException;

    void updateTraceWfMainStatus(Long summaryId, Long memberId, Long activityId, WorkflowTraceEnums.mainWorkflowStaus status) throws BusinessException;

    void updateTraceWfMainStatusDone(Long summaryId, Long memberId, Long activityId) throws BusinessException;

    void updateTraceWfMainStatusPending(Long summaryId, Long activityId) throws BusinessException;

    /**
     * Returns the integer result of the DAO's rerun status update for the summary.
     */
    int updateTraceWfMainStatusReRun(Long summaryId) throws BusinessException;

    void deleteAllNormalBackTraceWfData(Long moduleId) throws BusinessException;

    List<WorkflowTracePO> getDataByModuleIdAndAffairId(Long moduleId, Long affairId) throws BusinessException;
}
