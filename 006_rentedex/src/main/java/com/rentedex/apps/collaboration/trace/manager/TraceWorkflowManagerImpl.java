/*
 * Implements the trace service mostly by delegating to an injected TraceDao, with an injected
 * AffairManager used to resolve affairs for the summary-page query. Paging methods turn request
 * maps into DAO filters and keep only non-blank or non-null values. getDataByParams builds its own
 * HQL through DBAgent. Deletion loads records and, for repeal-type records whose original module
 * has no other trace, calls the module's TraceWorkflowDataManager bean to remove related data
 * before deleting the record. The status updates call one DAO method and pass a fixed
 * mainWorkflowStaus value.
 */
package com.rentedex.apps.collaboration.trace.manager;

import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.trace.dao.TraceDao;
import com.rentedex.apps.collaboration.trace.enums.WorkflowTraceEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceWorkflowManagerImpl implements TraceWorkflowManager {
    private TraceDao traceDao;
    private AffairManager affairManager;

    public AffairManager getAffairManager() {
        return this.affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setTraceDao(TraceDao traceDao) {
        this.traceDao = traceDao;
    }

    @Override
    public void saveWorkflowTracePO(WorkflowTracePO wftvo) throws BusinessException {
        this.traceDao.saveWorkflowTracePO(wftvo);
    }

    @Override
    public FlipInfo getPageInfoInSummaryJsp(FlipInfo flipInfo, Map<String, String> map) throws BusinessException {
        // Both values must be numeric strings, since Long.valueOf throws NumberFormatException for
        // null or non-numeric input.
        String _affairId = map.get("affairId");
        String app = map.get("app");
        // If get returns null, the next line throws NullPointerException.
        CtpAffair affair = this.affairManager.get(Long.valueOf(_affairId));
        Long activityId = affair.getActivityId();
        Long memberId = affair.getMemberId();
        Long orginal_module_id = affair.getObjectId();
        Map<String, Long> pMap = new HashMap<>();
        pMap.put("app", Long.valueOf(app));
        // Null affair fields are left out of the map rather than stored as null entries.
        if (activityId != null) {
            pMap.put("activityId", activityId);
        }

        if (memberId != null) {
            pMap.put("memberId", memberId);
        }

        if (orginal_module_id != null) {
            pMap.put("orginal_module_id", orginal_module_id);
        }

        return this.traceDao.getPageInfoInSummaryJsp(flipInfo, pMap);
    }

    @Override
    public FlipInfo getPageInfo(FlipInfo flipInfo, Map<String, String> map) throws BusinessException {
        String recordType = map.get("recordType");
        String app = map.get("app");
        // The two named record types become track-type keys: "repealRecord" becomes "5" and
        // "stepBackRecord" becomes "6". Any other value passes through unchanged, and "5" can
        // never match the second test.
        if ("repealRecord".equals(recordType)) {
            recordType = String.valueOf(WorkflowTraceEnums.workflowTrackType.repeal.getKey());
        }

        if ("stepBackRecord".equals(recordType)) {
            recordType = String.valueOf(WorkflowTraceEnums.workflowTrackType.step_back_normal.getKey());
        }

        // Only non-blank request values are copied, so the DAO receives just the filters that were
        // filled in.
        Map queryCondition = new HashMap();
        String subject = map.get("subject");
        if (Strings.isNotBlank(subject)) {
            queryCondition.put("subject", subject);
        }

        String senderName = map.get("senderName");
        if (Strings.isNotBlank(senderName)) {
            queryCondition.put("senderName", senderName);
        }

        String begin_senderTime = map.get("begin_senderTime");
        if (Strings.isNotBlank(begin_senderTime)) {
            queryCondition.put("begin_senderTime", begin_senderTime);
        }

        String end_senderTime = map.get("end_senderTime");
        if (Strings.isNotBlank(end_senderTime)) {
            queryCondition.put("end_senderTime", end_senderTime);
        }

        String operationName = map.get("operationName");
        if (Strings.isNotBlank(operationName)) {
            queryCondition.put("operationName", operationName);
        }

        String begin_operationTime = map.get("begin_operationTime");
        if (Strings.isNotBlank(begin_operationTime)) {
            queryCondition.put("begin_operationTime", begin_operationTime);
        }

        String end_operationTime = map.get("end_operationTime");
        if (Strings.isNotBlank(end_operationTime)) {
            queryCondition.put("end_operationTime", end_operationTime);
        }

        String status = map.get("status");
        if (Strings.isNotBlank(status)) {
            queryCondition.put("status", status);
        }

        return this.traceDao.findDataByRecordTypeAndApp(flipInfo, recordType, app, queryCondition);
    }

    @Override
    public List<WorkflowTracePO> getDataByParams(Long orginalModuleId, Long activityID, Long memberId) throws BusinessException {
        Map<String, Long> map = new HashMap<>();
        // "where 1=1" lets each optional clause start with "and"; if all three arguments are null,
        // the query returns every trace record.
        StringBuffer hql = new StringBuffer(" from WorkflowTracePO where 1=1 ");
        if (orginalModuleId != null) {
            hql.append("  and originalModuleId=:originalModuleId");
            map.put("originalModuleId", orginalModuleId);
        }

        if (activityID != null) {
            hql.append("  and activityId=:activityId");
            map.put("activityId", activityID);
        }

        if (memberId != null) {
            hql.append("  and memberId=:memberId");
            map.put("memberId", memberId);
        }

        return DBAgent.find(hql.toString(), map);
    }

    @Override
    public void deleteTraceWorkflow(Long id) throws BusinessException {
        // If DBAgent.get returns null for an unknown id, the overload throws NullPointerException
        // when it reads getTrackType.
        WorkflowTracePO wf = (WorkflowTracePO)DBAgent.get(WorkflowTracePO.class, id);
        this.deleteTraceWorkflow(wf);
    }

    public void deleteTraceWorkflow(WorkflowTracePO wf) throws BusinessException {
        // Starts as true, so records that are not repeal-type skip the related-data cleanup.
        boolean isOtherTrace = true;
        // Only repeal (5) and repeal step-back (7) records with an original module id are checked;
        // normal step-back (6) records are simply deleted.
        if ((Integer.valueOf(WorkflowTraceEnums.workflowTrackType.repeal.getKey()).equals(wf.getTrackType()) || Integer.valueOf(WorkflowTraceEnums.workflowTrackType.step_back_repeal.getKey()).equals(wf.getTrackType())) && wf.getOriginalModuleId() != null) {
            isOtherTrace = this.traceDao.isOtherTrace(wf.getOriginalModuleId());
            if (!isOtherTrace) {
                TraceWorkflowDataManager traceWorkflowDataManager = null;
                // The cleanup manager is chosen by module type, and any type other than edoc or
                // collaboration leaves it null, so no cleanup runs.
                if (Integer.valueOf(ModuleType.edoc.getKey()).equals(wf.getModuleType())) {
                    traceWorkflowDataManager = (TraceWorkflowDataManager)AppContext.getBean("edocTraceWorkflowManager");
                } else if (Integer.valueOf(ModuleType.collaboration.getKey()).equals(wf.getModuleType())) {
                    traceWorkflowDataManager = (TraceWorkflowDataManager)AppContext.getBean("colTraceWorkflowManager");
                }

                if (traceWorkflowDataManager != null) {
                    traceWorkflowDataManager.deleteTraceWfRelativeData(wf.getModuleId(), wf.getAffairId());
                }
            }
        }

        // The record itself is deleted in every case, after any related-data cleanup.
        DBAgent.delete(wf);
    }

    @Override
    public void deleteTraceWorkflows(Map<String, String> map) throws BusinessException {
        String id = map.get("ids");
        if (Strings.isNotBlank(id)) {
            // Records are loaded in one DAO call, then deleted one at a time so each goes through
            // the repeal check.
            List<Long> ids = CommonTools.parseStr2Ids(id);
            List<WorkflowTracePO> lists = this.traceDao.getTraceWorkflows(ids);
            if (Strings.isNotEmpty(lists)) {
                for (WorkflowTracePO wf : lists) {
                    this.deleteTraceWorkflow(wf);
                }
            }
        }

    }

    @Override
    public void updateTraceWfMainStatus(Long summaryId, Long memberId, Long activityId, WorkflowTraceEnums.mainWorkflowStaus status) throws BusinessException {
    }

    @Override
    public void updateTraceWfMainStatusDone(Long summaryId, Long memberId, Long activityId) throws BusinessException {
        // Marks done for the given summary, member and activity.
        this.traceDao.setWfTraceMainStatus(summaryId, memberId, activityId, WorkflowTraceEnums.mainWorkflowStaus.done);
    }

    @Override
    public void updateTraceWfMainStatusPending(Long summaryId, Long activityId) throws BusinessException {
        // Passes null for the member, unlike the done update.
        this.traceDao.setWfTraceMainStatus(summaryId, null, activityId, WorkflowTraceEnums.mainWorkflowStaus.pending);
    }

    @Override
    public int updateTraceWfMainStatusReRun(Long summaryId) throws BusinessException {
        // Only the summary id is given, with null member and activity, and the DAO's int result is
        // returned to the caller.
        return this.traceDao.setWfTraceMainStatus(summaryId, null, null, WorkflowTraceEnums.mainWorkflowStaus.rerun);
    }

    @Override
    public void deleteAllNormalBackTraceWfData(Long moduleId) throws BusinessException {
        this.traceDao.deleteAllNormalBackTraceWfData(moduleId);
    }

    @Override
    public List<WorkflowTracePO> getDataByModuleIdAndAffairId(Long moduleId, Long affairId) throws BusinessException {
        return this.traceDao.getDataByModuleIdAndAffairId(moduleId, affairId);
    }
}
