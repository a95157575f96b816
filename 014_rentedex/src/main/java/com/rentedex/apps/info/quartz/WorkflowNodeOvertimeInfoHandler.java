/*
 * Handles an overdue node of an info-module workflow when the policy says the system should finish
 * it automatically. transSystemAutoRunCase builds a system auto-sign opinion and, for the "qianfa"
 * node policy, fills in the issuer and signing date and saves the summary. It then puts the
 * summary, operation type, opinion and affair id into thread-local storage and builds the affair
 * data. Last, it passes everything to finishWorkItem, which wraps it in a WorkflowBpmContext for
 * WorkflowApiManager. The other overrides are simple lookups through InfoManager or empty hooks,
 * and all three managers must be injected through their setters before use.
 */
package com.rentedex.apps.info.quartz;

import com.rentedex.apps.collaboration.bo.DateSharedWithWorkflowEngineThreadLocal;
import com.rentedex.apps.info.listener.InfoWorkflowEventListener;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.ctp.common.affair.quartz.WorkflowNodeOvertimeAppHandler;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WorkflowNodeOvertimeInfoHandler extends WorkflowNodeOvertimeAppHandler{


    /**
     * Written to only when the member lookup for the issuer name fails, and that failure is not
     * rethrown.
     */
    private static final Log LOGGER = LogFactory.getLog(WorkflowNodeOvertimeInfoHandler.class);
    /**
     * Used by getObject, and through it by getProcessIdByObjectId, to load the InfoSummary by id.
     */
    private InfoManager infoManager;
    /**
     * Supplies member names for the issuer and the org account id for the workflow context.
     */
    private OrgManager orgManager;
    private WorkflowApiManager wapi;
    public WorkflowApiManager getWapi() {
        return wapi;
    }
    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }
    public OrgManager getOrgManager() {
        return orgManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public InfoManager getInfoManager() {
        return infoManager;
    }
    public void setInfoManager(InfoManager infoManager) {
        this.infoManager = infoManager;
    }

    @Override
    public ApplicationCategoryEnum getAppEnum() throws BusinessException {
        return ApplicationCategoryEnum.info;
    }

    @Override
    public String[] getMessgaeLink() throws BusinessException {
        // The done link goes in the first slot and the pending link in the second; these are the
        // same keys the process overtime handler uses.
        String[] links=new String[2];
        links[0]="message.link.info.done";
        links[1]="message.link.info.pending";
        return links;
    }

    @Override
    public void autoDeal4RepeatAffair(Long affairId, String commentId, String _policyName, Map<String, String> parameters) throws BusinessException {

    }

    @Override
    public String getProcessId(Object object) throws BusinessException {
        // The object must be an InfoSummary, otherwise the cast throws ClassCastException.
        InfoSummary summary=(InfoSummary) object;
        return summary.getProcessId();
    }

    @Override
    public String getProcessIdByObjectId(Long objectId) throws BusinessException {
        // The summary is loaded through getObject, so the lookup goes through infoManager.
        InfoSummary summary=(InfoSummary)this.getObject(objectId);
        return summary.getProcessId();
    }

    @Override
    public String getSubject(Object object) throws BusinessException {
        InfoSummary summary=(InfoSummary) object;
        return summary.getSubject();

    }

    @Override
    public Object getObject(long summaryId) throws BusinessException {
        InfoSummary summary=infoManager.getInfoSummary(summaryId);
        return summary;
    }

    @Override
    public void updateCurrentNodesInfo(Object object) throws BusinessException {

    }

    /**
     * Order matters here: the opinion id and the summary changes are made first, then the
     * thread-local values, and only then is the work item finished.
     */
    @Override
    public void transSystemAutoRunCase(Object object, CtpAffair affair,
            BPMRentedexPolicy bpmRentedexPolicy, BPMActivity bpmActivity, User user, String flow)
            throws BusinessException {
        InfoSummary summary=(InfoSummary)object;

        InfoOpinion signOpinion = new InfoOpinion();
        signOpinion.isDeleteImmediate = false;
        signOpinion.affairIsTrack = false;
        signOpinion.setIsHidden(false);
        // The id is assigned now so it can be handed to the thread-local store before the opinion
        // is persisted anywhere.
        signOpinion.setIdIfNew();
        // This localized text is the content passed with the finish opinion, not stored on the
        // opinion object itself.
        String content = ResourceUtil.getString("node.affair.overTerm.sysautoruncase.opinion");

        //处理意见
        signOpinion.setNodeId(Long.parseLong(bpmActivity.getId()));
        // Long.parseLong throws NumberFormatException if the activity id is not numeric, and that
        // aborts the auto-run.
        signOpinion.setInfoId(summary.getId());
        signOpinion.setCreateTime(new java.sql.Timestamp(System.currentTimeMillis()));
        signOpinion.setOpinionType(InfoOpinion.OpinionType.sysAutoSignOpinion.ordinal());

        // Both the opinion type and the attribute hold the ordinal of sysAutoSignOpinion.
        signOpinion.setAttribute(InfoOpinion.OpinionType.sysAutoSignOpinion.ordinal());
        // 意见立场
        if (Strings.isBlank(signOpinion.getPolicy())) {
            // If no policy is set on the opinion, it falls back to the node policy recorded on the
            // affair.
            signOpinion.setPolicy(affair.getNodePolicy());
        }
        // 签发日期和签发人的回填
        boolean upd = false;
        //sql条件
        Map<String, Object> namedParameter = new HashMap<String, Object>();
        // The issuer and signing date are filled in only for this policy id, and only this branch
        // sets upd.
        if ("qianfa".equals(bpmRentedexPolicy.getId())) {
                String issuerName = user.getName();
                try {
                    // The name of the affair's member replaces the current user's name. If the
                    // lookup throws, the error is logged and the user's name is kept.
                    issuerName = orgManager.getMemberById(affair.getMemberId()).getName();
                } catch (Throwable e) {
                    LOGGER.error("查找人员错误", e);
                }
                if (Strings.isNotBlank(summary.getIssuer())) {
                    String separator = ResourceBundleUtil.getString("com.rentedex.v3x.common.resources.i18n.RentedexCommonResources", "common.separator.label");
                    // The new name goes first. For example, new "A", existing "B" and separator
                    // "," give "A,B".
                    issuerName = issuerName + separator + summary.getIssuer();
                }
                summary.setIssuer(issuerName);
                namedParameter.put("issuer", issuerName);

            // The signing date is always set to the current time, overwriting any earlier value.
            summary.setSigningDate(new java.sql.Timestamp(System.currentTimeMillis()));
            namedParameter.put("signingDate", new Date(System.currentTimeMillis()));
            upd = true;
        }
        //设置处理人ID
        signOpinion.setCreateUserId(affair.getMemberId());

        // The summary is saved only when the branch above changed it.
        if (upd) {
            DBAgent.saveOrUpdate(summary);
        }

        Map<String, Object> data = new HashMap<String, Object>();
        // The affair's sub-object id is used as the workflow work item id.
        Long workItemId = affair.getSubObjectId();

        // These thread-local values are set on this thread before finishWorkItem, so they are in
        // place while wapi.transFinishWorkItem runs.
        DateSharedWithWorkflowEngineThreadLocal.setColSummary(summary);
        DateSharedWithWorkflowEngineThreadLocal.setOperationType(InfoWorkflowEventListener.AUTOSKIP);
        DateSharedWithWorkflowEngineThreadLocal.setFinishWorkitemOpinionId(signOpinion.getId(), signOpinion.getIsHidden(), content, 2, false);
        DateSharedWithWorkflowEngineThreadLocal.setFinishAffairId(affair.getId());

        AffairData affairData =createInfoAffairData(summary,affair,user);
        // The form data map is empty, the flow string becomes the node conditions JSON, and no
        // comment id is cloned.
        finishWorkItem(affair, data, workItemId, bpmActivity, summary, affairData, flow, null);

    }
    /**
     * Synchronized on the handler instance, so auto-finishes through the same handler run one at a
     * time. The member lookup is not guarded here, so a failure propagates to the caller. The
     * result comes straight from the workflow engine.
     */
    private synchronized String[] finishWorkItem(CtpAffair affair, Map<String, Object> fieldDataBaseMap, Long workItemId, BPMActivity bpmActivity, Object summary, AffairData affairData, String condition_json, Long needCloneBaseCommentId) throws BusinessException{
        WorkflowBpmContext wfContext = new WorkflowBpmContext();
        wfContext.setCurrentUserId(affair.getMemberId().toString());
        wfContext.setCurrentAccountId(orgManager.getMemberById(affair.getMemberId()).getOrgAccountId().toString());
        wfContext.setCurrentWorkitemId(workItemId);

        wfContext.setBusinessData("CTP_FORM_DATA", fieldDataBaseMap);
        wfContext.setCurrentActivityId(bpmActivity.getId());
        wfContext.setSysAutoFinishFlag(true);
        wfContext.setBusinessData("operationType", InfoWorkflowEventListener.AUTOSKIP);
        // The AUTOSKIP operation type is put under two business-data keys as well as the sys auto
        // finish flag.
        wfContext.setBusinessData("CTP_AFFAIR_OPERATION_TYPE", InfoWorkflowEventListener.AUTOSKIP);
        wfContext.setAppName(ApplicationCategoryEnum.info.name());
        wfContext.setAppObject(summary);
        wfContext.setConditionsOfNodes(condition_json);
        wfContext.setBusinessData("CTP_AFFAIR_DATA", affairData);
        wfContext.setBusinessData("CtpAffair", affair);

        String[] result = wapi.transFinishWorkItem(wfContext);
        return result;

    }
    /**
     * Builds the affair data as pending and unread, with messaging turned off and module type
     * info.
     */
    private AffairData createInfoAffairData(InfoSummary summary, CtpAffair affair,User user) {
        AffairData affairData = new AffairData();
        affairData.setSender(summary.getStartUserId());
        affairData.setIsSendMessage(false);
        affairData.setState(StateEnum.col_pending.key());
        affairData.setSubject(affair.getSubject());
        affairData.setSubState(SubStateEnum.col_pending_unRead.key());
        affairData.setSummaryAccountId(summary.getOrgAccountId());

        affairData.setTemplateId(summary.getTempleteId());
        affairData.setModuleId(summary.getId());
        // The member id comes from the passed user, while the sender comes from the summary's
        // start user.
        affairData.setMemberId(user.getId());

        if (InfoUtil.isHasAttachments(summary)) {
            affairData.setIsHasAttachment(true);
        } else {
            affairData.setIsHasAttachment(false);
        }
        affairData.setContentType(summary.getBodyType());
        affairData.setModuleType(ApplicationCategoryEnum.info.key());
        // A deadline is copied only when it is present and its int value is positive; null, zero
        // or a negative value leaves it unset.
        if (summary.getDeadline() != null && summary.getDeadline().intValue() > 0) {
            affairData.setProcessDeadline(summary.getDeadline());
        }
        return affairData;
    }

    @Override
    public void updateAffairState4RepeatAffair(CtpAffair affair, String forwardMember) {
        
    }

    @Override
    public void updateCurrentNodeInfos(Long summaryId, Long newPendingMemberId) throws BusinessException {
        
    }
}
