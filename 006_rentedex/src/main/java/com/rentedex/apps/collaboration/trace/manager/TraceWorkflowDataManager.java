/*
 * Base class for module-specific trace managers that write and clean up step-back and repeal trace
 * records through a TraceDao, which it fetches from the application context when it is
 * constructed. createStepBackTrackData saves a new step-back record for an affair, filled by
 * setProperties2WorklfowTracePO. createRepealTraceData and updateWorkflowTraceDATA take the module
 * id from either a ColSummary or an EdocSummary, then delete or update the normal step-back
 * records for that module. Subclasses supply the step-back-to-start step and the deletion of
 * related data.
 */
package com.rentedex.apps.collaboration.trace.manager;

import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.po.WorkflowTracePO;
import com.rentedex.apps.collaboration.trace.dao.TraceDao;
import com.rentedex.apps.collaboration.trace.enums.WorkflowTraceEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.v3x.edoc.domain.EdocSummary;

import java.util.Date;
import java.util.List;

public abstract class TraceWorkflowDataManager {
    private TraceDao traceDao;

    /**
     * The DAO is looked up by bean name, so the context must already hold a "traceDao" bean before
     * any subclass is built.
     */
    public TraceWorkflowDataManager() {
        this.traceDao = (TraceDao)AppContext.getBean("traceDao");
    }

    public void createStepBackTrackData(CtpAffair affair, Long startMemberId, Long operationMemberId) throws BusinessException {
        // The delete runs before the save, so the record created below can never be among the rows
        // it removes.
        this.traceDao.deleteDynamicOldDataByAffair(affair);
        WorkflowTracePO wftpo = new WorkflowTracePO();
        this.setProperties2WorklfowTracePO(affair, operationMemberId, startMemberId, wftpo);
        wftpo.setMemberId(affair.getMemberId());
        wftpo.setTrackType(StateEnum.col_stepBack.key());
        wftpo.setOriginalModuleId(affair.getObjectId());
        // Stores the ordinal, so stepback is saved as 1, and reordering mainWorkflowStaus would
        // change what is stored.
        wftpo.setMainWorkflowStatus(WorkflowTraceEnums.mainWorkflowStaus.stepback.ordinal());
        this.traceDao.saveWorkflowTracePO(wftpo);
    }

    public abstract void createStepBackTrackDataToBegin(Object summary, CtpAffair currentAffair, List<CtpAffair> affairs, CtpTemplate template, String workflow) throws BusinessException;

    public void setProperties2WorklfowTracePO(CtpAffair affair, Long operationMemberId, Long startMemberId, WorkflowTracePO wftpo) {
        wftpo.setIdIfNew();
        wftpo.setModuleId(affair.getObjectId());
        wftpo.setModuleType(affair.getApp());
        wftpo.setAffairId(affair.getId());
        wftpo.setOperationDate(new Date());
        wftpo.setOperationUserId(operationMemberId);
        // operationMemberId must not be null, or equals throws NullPointerException; the current
        // user is recorded as transactor only when acting for a different operator.
        if (!operationMemberId.equals(AppContext.currentUserId())) {
            wftpo.setTransactorId(AppContext.currentUserId());
        }

        wftpo.setSubject(affair.getSubject());
        wftpo.setStartMemeberId(startMemberId);
        wftpo.setStartDate(affair.getCreateDate());
        wftpo.setActivityId(affair.getActivityId());
    }

    public void createRepealTraceData(Object summary, CtpAffair currentAffair, List<CtpAffair> repealedCtpAffair, CtpTemplate templateGlobal, String workflow) throws BusinessException {
        Long moduleId = null;
        if (summary instanceof ColSummary) {
            moduleId = ((ColSummary)summary).getId();
        } else if (summary instanceof EdocSummary) {
            moduleId = ((EdocSummary)summary).getId();
        }

        // Any other summary type leaves moduleId null, and then nothing is deleted.
        if (moduleId != null) {
            this.traceDao.deleteAllNormalBackTraceWfData(moduleId);
        }

    }

    public void updateWorkflowTraceDATA(Object summary, CtpAffair cloneAffair) throws BusinessException {
        Long moduleId = null;
        if (summary instanceof ColSummary) {
            moduleId = ((ColSummary)summary).getId();
        } else if (summary instanceof EdocSummary) {
            moduleId = ((EdocSummary)summary).getId();
        }

        // As in createRepealTraceData, a summary of any other type skips the update.
        if (moduleId != null) {
            this.traceDao.updateAllNormalBackTraceWfData(cloneAffair, moduleId);
        }

    }

    public abstract void deleteTraceWfRelativeData(Long moduleId, Long affairId) throws BusinessException;
}
