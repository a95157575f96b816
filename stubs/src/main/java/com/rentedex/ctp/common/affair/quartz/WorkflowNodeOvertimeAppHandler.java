// Stand-in for the host platform's hook through which an app handles its flows' nodes that ran over their deadline
// (the host's node-overtime job calls the handler of the affair's app; a node set to run by itself is finished here).
package com.rentedex.ctp.common.affair.quartz;

import java.util.Map;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMRentedexPolicy;

public abstract class WorkflowNodeOvertimeAppHandler {

    public abstract ApplicationCategoryEnum getAppEnum() throws BusinessException;

    /** The app's message links: the done link first, then the pending one. */
    public abstract String[] getMessgaeLink() throws BusinessException;

    public abstract void autoDeal4RepeatAffair(Long affairId, String commentId, String policyName, Map<String, String> parameters) throws BusinessException;

    public abstract String getProcessId(Object object) throws BusinessException;

    public abstract String getProcessIdByObjectId(Long objectId) throws BusinessException;

    public abstract String getSubject(Object object) throws BusinessException;

    /** The app's object (its summary) of this id. */
    public abstract Object getObject(long summaryId) throws BusinessException;

    public abstract void updateCurrentNodesInfo(Object object) throws BusinessException;

    /** Finishes the affair's pending item of a node that ran over its deadline and is set to run by itself. */
    public abstract void transSystemAutoRunCase(Object object, CtpAffair affair, BPMRentedexPolicy bpmRentedexPolicy,
            BPMActivity bpmActivity, User user, String flow) throws BusinessException;

    public abstract void updateAffairState4RepeatAffair(CtpAffair affair, String forwardMember);

    public abstract void updateCurrentNodeInfos(Long summaryId, Long newPendingMemberId) throws BusinessException;
}
