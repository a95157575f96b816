/*
 * Serves mobile workflow requests for two modules: collaboration (module code 1) and official
 * documents (code 4, or any code other than 1 in the cancel and take-back paths). It checks the
 * affair and summary records, then hands the work to the collaboration, document, affair,
 * template, organisation and workflow-engine managers. Flow-chart requests go through
 * getFlowNodes, which returns a template diagram for items being started or a live diagram built
 * from the process definition plus per-node status maps. Cancel, track and take-back requests
 * change state through the module managers; two public take-back entry points share one private
 * routine. All manager fields must be set through the setters before any method runs.
 */
package com.rentedex.apps.m1.common.manager.workflow.impl;

import com.rentedex.apps.collaboration.bo.TrackAjaxTranObj;
import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.m1.collaboration.bo.MCollaborationUtils;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.bo.workflow.MSignatureUtils;
import com.rentedex.apps.m1.common.bo.workflow.MWorkFlowUtils;
import com.rentedex.apps.m1.common.manager.workflow.MWorkflowManager;
import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MMoreSignSelectMembers;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSignature;
import com.rentedex.apps.m1.edoc.bo.MEdocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceBundleUtil;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.vo.WFMoreSignSelectPerson;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.definition.BPMProcess;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MWorkflowManagerImpl implements MWorkflowManager {
    /**
     * Shared logger, used for the signature-lookup trace and for document take-back failures.
     */
    private static final Log log = LogFactory.getLog(MWorkflowManagerImpl.class);

    /**
     * Collaborators are set only through the setters at the end of the class and are never
     * reassigned elsewhere; every public method dereferences some of them without a null check, so
     * all must be set before the first call.
     */
    private ColManager colManager;
    private PermissionManager permissionManager;
    private WorkflowApiManager wapi;
    private OrgManager orgManager;
    private TemplateManager templateManager;
    private AffairManager affairManager;
    private EdocManager edocManager;

    /**
     * 取得节点权限列表 moduleType协同或公文 not null affairID 主键 not null
     */
    @Override
    public MList<MNodePermission> getNodePermissionsByAffairID(int moduleType, long affairID) throws BusinessException {
        // Any moduleType other than 1 or 4 skips both branches and returns a wrapper around an
        // empty list rather than null.
        MList<MNodePermission> mlst = new MList<MNodePermission>();
        List<MNodePermission> lstNodePermission = new ArrayList<MNodePermission>();
        if (moduleType == 1) {//处理协同
            lstNodePermission = MWorkFlowUtils.getColNodePermissionsByAffairID(affairID, orgManager, colManager,
                    affairManager, wapi, templateManager, permissionManager);
        } else if (moduleType == 4) {// 处理公文
            lstNodePermission = MWorkFlowUtils.getEdocNodePermissionsByAffairID(affairID, orgManager, edocManager,
                    affairManager, wapi, templateManager, permissionManager);
        }
        mlst.setValue(lstNodePermission);
        return mlst;
    }

    /**
     * 获取流程信息 from 0：来自发起界面 1：来自待发描述 2：其他（处理界面、已发、已办等） docResId baseObjectId
     * 用来设置预归档路径
     */
    @Override
    public MFlowNode getFlowNodes(int module, long moduleID, long affairId, int from, String docResId,
            String baseObjectId, String refColSummaryId) throws BusinessException {
        MFlowNode mFlowNode = new MFlowNode();
        // Set only when an affair is found and its sub-state is 16; it makes even a from == 0
        // request take the module-specific path instead of the template diagram.
        boolean isTome = false;
        // 子状态为16的事项不取模板流程图
        if (affairId != -1) {
            CtpAffair affair = colManager.getAffairById(affairId);
            if (affair != null) {
                isTome = affair.getSubState() == 16;
            }
        }
        // 取得流程图字段。
        if (from == 0 && !isTome) {
            mFlowNode = getTemplateFlow(moduleID);
        } else {
            if (module == 1) {// 处理协同
                // The pre-archive arguments are recorded before the flow is built, tagged with the
                // module's application category key, so later archive handling sees the docResId
                // and baseObjectId given here.
                MAppContextUtils.setPreAgus(docResId, baseObjectId,
                        String.valueOf(ApplicationCategoryEnum.collaboration.getKey()), 10);
                mFlowNode = getCollaborationFlow(moduleID, affairId, from, docResId, baseObjectId, refColSummaryId);
            } else if (module == 4) {// 处理公文
                MAppContextUtils.setPreAgus(docResId, baseObjectId,
                        String.valueOf(ApplicationCategoryEnum.edoc.getKey()), 10);

                mFlowNode = getEdocFlow(moduleID, affairId, from, docResId, baseObjectId, refColSummaryId);
            }
        }
        // A module other than 1 or 4 with from != 0 returns the blank MFlowNode created at the
        // top.
        return mFlowNode;
    }

    /**
     * 取得新建协同流程图
     * 
     * @param templateId
     *            模板或协同的ID
     * @return MFlowNode
     * @throws BusinessException
     */
    private MFlowNode getTemplateFlow(Long templateId) throws BusinessException {
        // Stays -1 unless a template is found; it is passed to the node builder as the owning
        // account of the template.
        Long templeteAccountId = -1L;
        MFlowNode mflowNode = new MFlowNode();
        List<MFlowNodeItem> nodes = new ArrayList<MFlowNodeItem>();
        BPMProcess process = null;
        // The id may belong to a summary rather than a template: if a summary is found, its
        // template id replaces the argument. For example, a summary whose template id is 55 turns
        // a lookup for the summary's id into a lookup for template 55. If that summary has no
        // template, templateId becomes null and no diagram is loaded.
        ColSummary summary = colManager.getColSummaryById(templateId);
        if (summary != null) {
            templateId = summary.getTempleteId();
        }
        if (templateId != null) {
            CtpTemplate template = templateManager.getCtpTemplate(templateId);
            if (template != null) {
                templeteAccountId = template.getOrgAccountId();
                // The template's workflow id is turned into a String and the stored XML is parsed
                // into a BPMProcess, which the node builder then walks.
                String formXml = wapi.selectWrokFlowTemplateXml(template.getWorkflowId() + "");
                process = BPMProcess.fromXML(formXml);
            }
            // The summary id field carries the resolved template id here, and is set even when no
            // template row was found.
            mflowNode.setSummaryId(templateId);
        }
        if (process != null) {
            // The true argument builds the nodes as for an item not yet sent, and the two null
            // status maps mean no node carries run-time state.
            nodes = MWorkFlowUtils.getListNodeItem(EnumNameEnum.col_flow_perm_policy.name(), process,
                    templeteAccountId, true, null, null, permissionManager, orgManager);
            mflowNode.setShowShortAccountName(process.getIsShowShortName());
        }
        mflowNode.setNodes(nodes);
        // A template diagram has no running case, so the current node is always the fixed "Root"
        // id.
        mflowNode.setCurrentNodeID("Root");
        mflowNode.getNodes();
        return mflowNode;
    }

    /**
     * 得到协同流程图
     * 
     * @param from
     *            0 发起界面 1待发描述 2其余查看界面
     * @throws BusinessException
     */
    private MFlowNode getCollaborationFlow(long summaryId, long affairId, int from, String docResId,
            String baseObjectId, String refColSummaryId) throws BusinessException {
        // from == 1 (the draft description) starts as the wait-to-send case; an affair in state 1
        // is also switched to it below.
        boolean isWaitSend = from == 1;
        String currentNodeID = "";
        Long templeteAccountId = -1L;
        MFlowNode mflowNode = new MFlowNode();
        List<MFlowNodeItem> nodes = new ArrayList<MFlowNodeItem>();
        // Resolves summary and affair together; a null result is reported as missing permission,
        // and a non-blank error message is rethrown as is.
        ColSummaryVO colSummaryVO = MCollaborationUtils.getColSummaryVO(from, affairId, colManager, null);
        if (colSummaryVO == null) {
            throw new BusinessException(ResourceUtil.getString("m1.collaboration.no_permission"));
        }
        if (Strings.isNotBlank(colSummaryVO.getErrorMsg())) {
            throw new BusinessException(colSummaryVO.getErrorMsg());
        }
        ColSummary summary = colSummaryVO.getSummary();
        CtpAffair affair = colSummaryVO.getAffair();
        if (affair == null) {
            throw new BusinessException(ResourceUtil.getString("m1.collaboration.not_exist", ""));
        }
        // Cancelled, stepped-back and taken-back affairs have no diagram to show: cancel gets the
        // revoke message, and the other two get the roll-back message, both carrying the summary
        // subject.
        if (affair.getState() == StateEnum.col_cancel.getKey() || affair.getState() == StateEnum.col_stepBack.getKey()
                || affair.getState() == StateEnum.col_takeBack.getKey()) {
            if (affair.getState() == StateEnum.col_cancel.getKey()) {
                throw new BusinessException(
                        ResourceUtil.getString("m1.collaboration.revoke", summary.getSubject()));
            } else {
                throw new BusinessException(
                        ResourceUtil.getString("m1.collaboration.roll_back", summary.getSubject()));
            }

        }

        // A blank case id becomes null so the process can be loaded for an item that never started
        // a case.
        Long caseId = Strings.isBlank(colSummaryVO.getCaseId()) ? null : Long.valueOf(colSummaryVO.getCaseId());
        BPMProcess process = wapi.getBPMProcessForM1(colSummaryVO.getProcessId(), caseId);
        Object[] object = null;
        // 取得模板流程图
        if (summary.getTempleteId() != null) {
            CtpTemplate template = templateManager.getCtpTemplate(summary.getTempleteId());
            if (template != null) {
                templeteAccountId = template.getOrgAccountId();
                // The live process wins; the template's stored XML is parsed only when the engine
                // returned no process for this summary. The template account id is recorded either
                // way.
                if (process == null && template.getWorkflowId() != null) {
                    String formXml = wapi.selectWrokFlowTemplateXml(template.getWorkflowId() + "");
                    process = BPMProcess.fromXML(formXml);
                }
            }
        }

        // State 1 is handled the same way as opening from the draft description, so the diagram
        // shows the first node and no run-time status.
        if (!isWaitSend && affair.getState() == 1) {
            isWaitSend = true;
        }
        Map<String, String[]> nodesStatus = null;
        Map<String, List<String[]>> nodesItemsStatus = null;

        // 待发取第一个节点数据
        if (isWaitSend == false) {
            // 节点状态根据CaseId从工作流取
            try {
                object = wapi.getNodeStatusForM1(Long.valueOf(colSummaryVO.getCaseId()));
                // The engine returns a two-element array: index 0 maps node ids to status arrays,
                // and index 1 maps node ids to lists of per-item status arrays.
                nodesStatus = (Map<String, String[]>) object[0];
                nodesItemsStatus = (Map<String, List<String[]>>) object[1];
            } catch (Exception e) {
            }
            // For a sent or handled item, the current node is the activity the affair sits on.
            currentNodeID = String.valueOf(affair.getActivityId());
        } else {
            currentNodeID = "start";
        }
        if (process != null) {
            // The permission category comes from the affair, so node policies are looked up in the
            // category that matches this item.
            String category = MWorkFlowUtils.getConfigCategory(affair);
            nodes = MWorkFlowUtils.getListNodeItem(category, process, templeteAccountId, isWaitSend, nodesStatus,
                    nodesItemsStatus, permissionManager, orgManager);
            mflowNode.setShowShortAccountName(process.getIsShowShortName());
        } else {
            // With no process definition at all, a two-node diagram of a new start node and an end
            // node is returned so the client still has something to draw.
            MFlowNodeItem node = MWorkFlowUtils.convertNewStartNode(orgManager);
            nodes.add(node);
            node = MWorkFlowUtils.convertEndNode(null);
            nodes.add(node);
        }
        mflowNode.setNodes(nodes);
        mflowNode.setCurrentNodeID(currentNodeID);
        mflowNode.setSummaryId(summary.getId());
        return mflowNode;
    }

    /**
     * 得到公文流程图
     * 
     * @param from
     *            0 发起界面 1待发描述 2其余查看界面
     * @throws BusinessException
     */
    private MFlowNode getEdocFlow(long summaryID, long affairId, int from, String docResId, String baseObjectId,
            String refColSummaryId) throws BusinessException {
        boolean isWaitSend = from == 1;
        String currentNodeID = "";
        Long templeteAccountId = -1L;
        MFlowNode mflowNode = new MFlowNode();
        List<MFlowNodeItem> nodes = new ArrayList<MFlowNodeItem>();
        // The id is tried first as a regular affair and then as a sender affair; only when both
        // lookups fail is the item reported as deleted.
        CtpAffair affair = affairManager.get(affairId);
        if (affair == null) {
            affair = affairManager.getSenderAffair(affairId);
            if (affair == null) {
                throw new BusinessException(ResourceUtil.getString("m1.workflow.event.delete"));
            }
        }
        // Same cancel, step-back and take-back rejection as for collaboration, but the subject is
        // read from the affair since the document summary is not loaded yet.
        if (affair.getState() == StateEnum.col_cancel.getKey() || affair.getState() == StateEnum.col_stepBack.getKey()
                || affair.getState() == StateEnum.col_takeBack.getKey()) {
            if (affair.getState() == StateEnum.col_cancel.getKey()) {
                throw new BusinessException(
                        ResourceUtil.getString("m1.collaboration.revoke", affair.getSubject()));
            } else {
                throw new BusinessException(
                        ResourceUtil.getString("m1.collaboration.roll_back", affair.getSubject()));
            }

        }
        // The summaryID argument is replaced by the affair's object id, so the summary loaded
        // always matches the affair found above.
        summaryID = affair.getObjectId();
        EdocSummary summary = edocManager.getEdocSummaryById(summaryID, false);

        // 取得模板流程图
        if (summary.getTempleteId() != null) {
            CtpTemplate template = templateManager.getCtpTemplate(summary.getTempleteId());
            if (template != null) {
                templeteAccountId = template.getOrgAccountId();
            }
        }

        Long caseId = summary.getCaseId();
        BPMProcess process = null;
        // A null or "0" process id means no process was created yet, and the diagram falls back to
        // the start and end nodes below.
        if (summary.getProcessId() != null && !"0".equals(summary.getProcessId())) {
            process = wapi.getBPMProcessForM1(summary.getProcessId(), caseId);
        }
        Object[] object = null;
        Map<String, String[]> nodesStatus = null;
        Map<String, List<String[]>> nodesItemsStatus = null;

        // 待发取第一个节点数据
        if (isWaitSend == false && process != null && caseId != null) {
            // 节点状态根据CaseId从工作流取
            object = wapi.getNodeStatusForM1(Long.valueOf(summary.getCaseId()));
            nodesStatus = (Map<String, String[]>) object[0];
            nodesItemsStatus = (Map<String, List<String[]>>) object[1];
            currentNodeID = String.valueOf(affair.getActivityId());
        } else {
            currentNodeID = "start";
        }
        if (process != null) {
            // The category is derived from the affair's app value with -1 as the first argument,
            // rather than from the affair itself as for collaboration.
            String category = MWorkFlowUtils.getMathdataCategory(-1, affair.getApp());
            nodes = MWorkFlowUtils.getListNodeItem(category, process, templeteAccountId, isWaitSend, nodesStatus,
                    nodesItemsStatus, permissionManager, orgManager);
            mflowNode.setShowShortAccountName(process.getIsShowShortName());
        } else {
            MFlowNodeItem node = MWorkFlowUtils.convertNewStartNode(orgManager);
            nodes.add(node);
            node = MWorkFlowUtils.convertEndNode(null);
            nodes.add(node);
        }
        mflowNode.setNodes(nodes);
        mflowNode.setCurrentNodeID(currentNodeID);
        mflowNode.setSummaryId(summary.getId());
        return mflowNode;
    }

    @Override
    public MBoolean transCancelFlow(int moduleType, String typeStr, String comment, long summaryID, long affairID)
            throws BusinessException {
        // Stays true on the collaboration path, because every refusal there is thrown as a
        // BusinessException; only the document path can return false.
        boolean flag = true;
        // The workflow ajax bean is looked up from the application context on each call rather
        // than injected, and both branches use it.
        WorkflowAjaxManager WFAjax = (WorkflowAjaxManager) AppContext.getBean("WFAjax");
        if (moduleType == 1) {// 处理协同
            Map<String, Object> param = new HashMap<String, Object>();
            // The keys page, repealComment, summaryId and affairId are read by colManager, first
            // by the check and then by transRepal, so one map serves both calls.
            param.put("page", typeStr);
            param.put("repealComment", comment);
            param.put("summaryId", String.valueOf(summaryID));
            param.put("affairId", String.valueOf(affairID));

            Map<String, String> map = colManager.checkIsCanRepeal(param);
            // A non-blank msg entry means cancelling is refused, and the message is passed on to
            // the client unchanged.
            if (map != null && Strings.isNotBlank(map.get("msg"))) {
                throw new BusinessException(map.get("msg"));
            }

            CtpAffair affair;
            affair = affairManager.get(affairID);
            ColSummary summary = colManager.getColSummaryById(summaryID);
            // The workflow engine is asked whether the process can be cancelled from the affair's
            // current activity. It answers with an array of a "true" flag and a message; any other
            // flag throws that message.
            String[] str = WFAjax.canRepeal(ModuleType.collaboration.name(), summary.getProcessId() + "",
                    affair.getActivityId() + "");

            if (!"true".equalsIgnoreCase(str[0])) {
                throw new BusinessException(str[1]);
            }

            // Runs only after both checks pass, so a refusal never leaves a half-cancelled item.
            colManager.transRepal(param);

        } else {// 处理公文
            // Every moduleType other than 1 is handled as a document, with the attachment manager
            // fetched from the context; the outcome comes back as a result message instead of an
            // exception.
            AttachmentManager attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
            MResultMessage message = MEdocUtils.transRepal(comment, summaryID, edocManager, "cancelColl", WFAjax,
                    affairID, attachmentManager, null);
            flag = message.isSuccess();

        }
        MBoolean result = new MBoolean();
        result.setValue(flag);
        return result;
    }

    @Override
    public MBoolean transTrackFlow(long affairID, long summaryID, String oldTrackType, String newTrackType,
            List<String> trackMemberList, long senderID) throws BusinessException {
        CtpAffair affair = affairManager.get(affairID);
        // The branch follows the affair's own app value, not a module argument passed by the
        // caller.
        if (affair.getApp() == 1) {// 处理协同
            TrackAjaxTranObj param = new TrackAjaxTranObj();
            param.setOldTrackType(oldTrackType);
            param.setNewTrackType(newTrackType);
            param.setAffairId(String.valueOf(affairID));
            param.setObjectId(String.valueOf(summaryID));
            // Member ids are joined with commas, for example ["7","9"] becomes "7,9".
            param.setTrackMemberIds(Strings.join(trackMemberList, ","));
            param.setSenderId(String.valueOf(senderID));
            colManager.getTrackInfo(param);
        } else {
            // Any value other than "0" counts as tracking. newTrackType must also parse as an int,
            // because it is stored directly on the affair, and a non-numeric value throws
            // NumberFormatException before anything is saved.
            boolean track = "0".equals(newTrackType) ? false : true;
            affair.setTrack(Integer.parseInt(newTrackType));
            // The affair is saved before the document manager is told, so both records carry the
            // new tracking setting.
            affairManager.updateAffair(affair);
            edocManager.setTrack(affairID, track, "");
        }
        MBoolean result = new MBoolean();
        // Always reports true; failures only show up as exceptions from the managers.
        result.setValue(true);
        return result;
    }

    @Override
    public MString transTackBackFlow(int moduleType, long summaryID, long affairID, boolean isSaveOpinion)
            throws BusinessException {
        MString result = new MString();
        MResultMessage resultMessage = new MResultMessage();
        // Only the message text is returned, so the caller cannot read the success flag;
        // transTackBackFlowNew returns the full result instead.
        resultMessage = transTackBackFlowCommon(moduleType, summaryID, affairID, isSaveOpinion);
        result.setValue(resultMessage.getMessage());
        return result;
    }

    /**
     * 获取流转操作列表 moduleType协同或者公文 not null affairID 主键
     */
    @Override
    public MList<MHandleOperationElement> getFlowOperates(int moduleType, long affairID) throws BusinessException {
        MList<MHandleOperationElement> mlst = new MList<MHandleOperationElement>();
        // As with node permissions, any moduleType other than 1 or 4 yields an empty list.
        List<MHandleOperationElement> lst = new ArrayList<MHandleOperationElement>();
        if (moduleType == 1) {// 处理协同
            lst = MWorkFlowUtils.getColOperaters(affairID, orgManager, colManager, affairManager, wapi,
                    templateManager, permissionManager);
        } else if (moduleType == 4) {// 处理公文
            lst = MWorkFlowUtils.getEdocOperaters(affairID, orgManager, edocManager, affairManager, wapi,
                    templateManager, permissionManager);
        }
        mlst.setValue(lst);
        return mlst;
    }

    /**
     * 获取选择分支的信息和节点信息
     */
    @Override
    public MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(MSelectConditionInfoParameter parameter)
            throws BusinessException {
        // Branch and node data come straight from the workflow utilities, with no module check
        // made here.
        MFlowNodeSelectConditionInfo mFlowNodeSelectConditionInfo = MWorkFlowUtils
                .getSelectConditionsAndNodesInfo(parameter, wapi);
        return mFlowNodeSelectConditionInfo;
    }

    @Override
    public MList<MSignature> getMsignatureList(long userID) throws BusinessException {
        // The requested id and the logged-in user's id are both logged, since they can differ.
        log.info("获取用户签章信息 客户端传的用户ID = " + userID + ",当前登录人ID =  " + AppContext.currentUserId());
        List<MSignature> signatures = MSignatureUtils.getMSignatureList(userID, orgManager);
        // When the requested user is not the one logged in, the logged-in user's signatures are
        // appended after the requested user's, so the list can hold both. A null first result is
        // replaced with a new list before appending.
        if (userID != AppContext.currentUserId()) {// userID 不是当前登录人，需要把登录人签章数据也取到，一起显示
            List<MSignature> currentUserSignatures = MSignatureUtils.getMSignatureList(AppContext.currentUserId(), orgManager);
            if (currentUserSignatures != null && currentUserSignatures.size() > 0) {
                if (signatures == null) {
                    signatures = new ArrayList<MSignature>();
                }
                signatures.addAll(currentUserSignatures);
            }
        }
        MList<MSignature> list = new MList<MSignature>();
        // An empty or null combined list leaves the wrapper value unset rather than setting an
        // empty list.
        if (signatures != null && signatures.size() > 0) {
            list.setValue(signatures);
        }

        return list;
    }

    /**
     * 获取签章信息
     */
    @Override
    public MString getMsignature(long userId, long signatureID, String password) throws BusinessException {
        MString mstr = new MString();
        // The password is passed through unchanged; what is returned for a wrong password depends
        // on MSignatureUtils.
        String str = MSignatureUtils.getMSignature(userId, signatureID, password);
        mstr.setValue(str);
        return mstr;
    }

    /**
     * 获取多级会签的选择人列表
     * 
     * @param dptIds
     *            部门ID列表
     * @return MMoreSignSelectMembers not null
     */
    @Override
    public MList<MMoreSignSelectMembers> getMoreSignSelectPersons(List<String> dptIds) throws BusinessException {
        MList<MMoreSignSelectMembers> mlst = new MList<MMoreSignSelectMembers>();
        List<MMoreSignSelectMembers> lst = new ArrayList<MMoreSignSelectMembers>();
        // A null or empty department list skips the engine call and returns a wrapper around an
        // empty list.
        if (dptIds != null && dptIds.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // The counter only decides whether a comma is needed, so ids ["10","20"] become
            // "Department|10,Department|20".
            int i = 0;
            for (String str : dptIds) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append("Department|").append(str);
                i++;
            }

            List<WFMoreSignSelectPerson> list = wapi.findMoreSignPersons(sb.toString());
            if (list != null && list.size() > 0) {
                MMoreSignSelectMembers mss = null;
                // These holders are declared once and reassigned on each pass, so each value must
                // be set fresh inside the loop before it is used.
                V3xOrgEntity voe = null;
                List<V3xOrgMember> lstp = null;
                List<MChooseOrg> selectPersons = null;
                MChooseOrg mnm = null;
                MChooseMember personInfo = null;
                V3xOrgAccount voa = null;
                String shortName = "";
                for (WFMoreSignSelectPerson wss : list) {
                    mss = new MMoreSignSelectMembers();
                    selectPersons = new ArrayList<MChooseOrg>();
                    voe = wss.getSelObj();
                    mss.setDptId(voe.getId());
                    mss.setDptName(voe.getName());
                    // The display name is the account's short name if it is not blank, else its
                    // full name, else an empty string when no account is found. It is taken from
                    // the department entry's account and given to every member listed under that
                    // entry.
                    voa = orgManager.getAccountById(voe.getOrgAccountId());
                    if (voa != null && Strings.isNotBlank(voa.getShortName())) {
                        shortName = voa.getShortName();
                    } else if (voa != null) {
                        shortName = voa.getName();
                    } else {
                        shortName = "";
                    }

                    lstp = wss.getSelPersons();
                    // A department with no selectable members is still added, with an empty person
                    // list.
                    if (lstp != null && lstp.size() > 0) {
                        for (V3xOrgMember vm : lstp) {
                            mnm = new MChooseOrg();
                            personInfo = new MChooseMember();
                            personInfo.setMemberID(vm.getId());
                            personInfo.setName(vm.getName());
                            personInfo.setPostID(vm.getOrgPostId());
                            personInfo.setIcon(MChoosePersonUtils.getMemberIcon(vm.getId()));
                            mnm.setType(5);// 取人员
                            // The account id comes from each member, while the short name comes
                            // from the department's account, so the two can refer to different
                            // accounts.
                            mnm.setAccountID(vm.getOrgAccountId());
                            mnm.setAccountShortName(shortName);
                            mnm.setPersonInfo(personInfo);
                            selectPersons.add(mnm);
                        }
                    }
                    mss.setSelectPersons(selectPersons);
                    lst.add(mss);
                }
            }
        }
        mlst.setValue(lst);
        return mlst;
    }

    /**
     * 处理指定回退流程。
     * 
     * @param moduleType
     *            类型 not null 1 协同 其他为公文
     * @param summaryID
     *            not null
     * @param affairID
     *            not null
     * @param isSaveOpinion
     *            是否将指定回退信息发表为意见，当前未使用
     */
    @Override
    public MResultMessage transTackBackFlowNew(int moduleType, long summaryID, long affairID, boolean isSaveOpinion)
            throws BusinessException {
        MResultMessage result = new MResultMessage();
        // Shares the take-back logic with transTackBackFlow, but returns the whole result message,
        // including its success flag.
        result = transTackBackFlowCommon(moduleType, summaryID, affairID, isSaveOpinion);
        return result;
    }

    /**
     * 指定回退的常用方法
     */
    private MResultMessage transTackBackFlowCommon(int moduleType, long summaryID, long affairID, boolean isSaveOpinion)
            throws BusinessException {
        MResultMessage result = new MResultMessage();
        String message = "";
        String checkStr = "";
        if (moduleType == 1) { // 协同指定回退
            ColSummary colSummary = colManager.getColSummaryById(summaryID);
            CtpAffair affair = affairManager.get(affairID);

            // A missing summary or affair ends the request early with the deleted message and a
            // false flag.
            if (colSummary == null || affair == null) {
                result.setSuccess(false);
                result.setMessage(ResourceUtil.getString("m1.workflow.event.delete"));
                return result;
            }
            // A collaboration that carries a government-document type cannot be taken back from a
            // node whose policy is "faxing".
            if (colSummary.getGovdocType() != null && affair.getNodePolicy().equals("faxing")) {
                result.setSuccess(false);
                result.setMessage(ResourceUtil.getString("m1.task.error.faxing.msg"));
                return result;
            }

            // The engine's answer is compared with "ok" ignoring case; any other text is the
            // reason the take-back is refused and becomes the returned message.
            checkStr = MWorkFlowUtils.checkCanTakeFlow(ModuleType.collaboration.name(), colSummary.getProcessId(),
                    affair.getActivityId() + "", affair.getSubObjectId() + "");
            if (!"ok".equalsIgnoreCase(checkStr)) { // 不能处理
                result.setSuccess(false);
                message = checkStr;
            } else {// 可处理，处理
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("affairId", String.valueOf(affairID));
                // The opinion flag sent to colManager is built from a fixed "false" string,
                // whatever isSaveOpinion holds.
                param.put("isSaveOpinion", Boolean.valueOf("false"));
                String msg = colManager.transTakeBack(param);
                // A null return from colManager means success; any non-null string is an error
                // message and marks the result failed.
                if (msg == null) {
                    message = ResourceUtil.getString("m1.workflow.tackBackSuccess");
                } else {
                    message = msg;
                    result.setSuccess(false);
                }
            }

        } else {// 公文指定回退
            EdocSummary summary = edocManager.getEdocSummaryById(summaryID, false);
            CtpAffair affair = affairManager.get(affairID);
            // If the given summary id finds nothing, the summary is looked up again through the
            // affair's object id before giving up.
            if (summary == null) {
                if (affair != null) {
                    summary = edocManager.getEdocSummaryById(affair.getObjectId(), false);
                }
            }
            if (summary == null || affair == null) {
                result.setSuccess(false);
                result.setMessage(ResourceUtil.getString("m1.workflow.event.delete"));
                return result;
            }
            checkStr = MWorkFlowUtils.checkCanTakeFlow(ModuleType.edoc.name(), summary.getProcessId(),
                    affair.getActivityId() + "", affair.getSubObjectId() + "");
            if (!"ok".equalsIgnoreCase(checkStr)) { // 不能处理
                message = checkStr;
                result.setSuccess(false);
            } else {
                try {
                    // A false return and a thrown exception both produce the same localised
                    // "cannot take back" message; the exception is logged first.
                    boolean ok = edocManager.takeBack(affairID);
                    if (ok) {
                        message = ResourceUtil.getString("m1.workflow.tackBackSuccess");
                    } else {
                        result.setSuccess(false);
                        message = ResourceBundleUtil.getString(
                                "com.rentedex.v3x.collaboration.resources.i18n.CollaborationResource",
                                "takeBack.not.label", "");
                    }
                } catch (Exception e) {
                    log.error(e);
                    result.setSuccess(false);
                    message = ResourceBundleUtil.getString(
                            "com.rentedex.v3x.collaboration.resources.i18n.CollaborationResource",
                            "takeBack.not.label", "");
                }
            }
        }
        // Success paths reach this point with only a message set, so the success flag keeps
        // whatever default MResultMessage has.
        result.setMessage(message);
        return result;
    }

    public ColManager getColManager() {
        return colManager;
    }

    /**
     * Setter injection point; the same pattern applies to every manager field below.
     */
    public void setColManager(ColManager colManager) {
        this.colManager = colManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public void setPermissionManager(PermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }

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

    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public EdocManager getEdocManager() {
        return edocManager;
    }

    public void setEdocManager(EdocManager edocManager) {
        this.edocManager = edocManager;
    }

    public AffairManager getAffairManager() {
        return affairManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

}
