package com.rentedex.apps.econtract.workflow.manager;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.esign.manager.ESignManager;
import com.rentedex.apps.econtract.esign.vo.ESignTemplateInfoVO;
import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.manager.GuidMapperManager;
import com.rentedex.apps.econtract.manager.SignerNodeManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractTemplateManager;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.platform.dao.EcontractAdapterConfigDao;
import com.rentedex.apps.econtract.platform.factory.TemplateManagerFactory;
import com.rentedex.apps.econtract.platform.po.AdapterConfig;
import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.apps.econtract.workflow.bo.SignatureNodeInfo;
import com.rentedex.apps.econtract.workflow.enums.SignPlatformType;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.cap4.form.service.CAP4FormCacheManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.lock.manager.LockManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.annotation.PluginQualifier;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.util.WorkflowApiUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    public static String ECONTRACT_TEMPLATE = "4044448454280226879";

    private WorkflowApiManager wapi;
    private GuidMapper guidMapper;
    private CollaborationApi collaborationApi;
    @Inject
    private SignerNodeManager signerNodeManager;
    @Inject
    private WorkflowApiManager workflowApiManager;
    @Inject
    private CAP4FormCacheManager cap4FormCacheManager;
    @Inject
    private GuidMapperManager guidMapperManager;
    @Inject
    private EcontractAdapterConfigDao econtractAdapterConfigDao;
    @Inject
    private TemplateManagerFactory templateManagerFactory;
    @Inject
    private LockManager lockManager;
    @Inject
    @PluginQualifier(pluginName = "edoc")
    private EdocApi edocApi;
    private ESignManager eSignManager;

    /**
     * Returns null for a null or empty member list. Ids and names are added in the same order, so
     * index i of each list describes the same member.
     */
    private SignatureNodeInfo jointSignatureNodeInfo(BPMAbstractNode node, List<V3xOrgMember> members) {
        LinkedList<Long> memberIds = new LinkedList<>();
        LinkedList<String> memberNames = new LinkedList<>();
        SignatureNodeInfo nodeInfo = null;
        if (CollectionUtils.isNotEmpty(members)) {
            members.forEach(member -> {
                memberIds.add(member.getId());
                memberNames.add(member.getName());
            });
            BPMRentedexPolicy rentedexPolicy = node.getRentedexPolicy();
            nodeInfo = new SignatureNodeInfo(node.getId(), node.getShowName(), memberIds, memberNames,
                    rentedexPolicy.getId());
        }
        return nodeInfo;
    }

    @Override
    public WorkflowBpmContext createWorkflowBpmContext(String processId, Long caseId) throws BPMException {
        WorkflowBpmContext context = new WorkflowBpmContext();
        // An empty processId or null caseId returns a bare context with nothing set.
        if (Strings.isNotEmpty(processId) && Objects.nonNull(caseId)) {
            BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
            BPMCase theCase = workflowApiManager.getBPMCaseByProcessId(processId);
            context.setProcess(process);
            context.setProcessId(processId);
            context.setCaseId(caseId);
            context.setStartUserId(theCase.getStartUser());
            // Missing case data becomes the text "null" through String.valueOf, not a null value.
            context.setStartAccountId(String.valueOf((Object) theCase.getData("startAccountId")));
            context.setStartDeptId(String.valueOf((Object) theCase.getData("startDepartmentId")));
            // Each context gets a fresh random token.
            context.setMatchRequestToken(String.valueOf(UUID.randomUUID()));
            String appName = String.valueOf((Object) theCase.getData("appName"));
            context.setAppName(appName);
            Long formAppId = null;
            Long formRecordId = null;
            // Form data is looked up only for all-digit process ids. edoc and govdoc read the edoc
            // summary; every other app reads the collaboration summary. Any lookup failure is
            // rethrown unchecked.
            if (Strings.isDigits(processId)) {
                try {
                    if (Objects.equals(ApplicationCategoryEnum.edoc.name(), appName) || Objects.equals(ApplicationCategoryEnum.govdoc.name(), appName)) {
                        EdocSummaryBO edocSummaryBO = edocApi.getEdocSummaryByProcessId(Long.valueOf(processId));
                        if (Objects.nonNull(edocSummaryBO)) {
                            formAppId = edocSummaryBO.getFormAppid();
                            formRecordId = edocSummaryBO.getFormRecordid();
                        }
                    } else {
                        ColSummary colSummary = collaborationApi.getColSummaryByProcessId(processId);
                        if (Objects.nonNull(colSummary)) {
                            formAppId = colSummary.getFormAppid();
                            formRecordId = colSummary.getFormRecordid();
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            // Form fields and display names are filled only when both the form app id and the
            // record id were found.
            if (Objects.nonNull(formAppId) && Objects.nonNull(formRecordId)) {
                context.setFormAppId(String.valueOf(formAppId));
                context.setFormData(String.valueOf(formAppId));
                context.setMastrid(String.valueOf(formRecordId));
                wapi.addFormDataDisplayName(context, null);
            }
        }
        return context;
    }

    @Override
    public List<BPMAbstractNode> findSaveLevelNode(String processId, Long caseId, String currentNodeId) throws BPMException {
        List<BPMAbstractNode> resultList = new ArrayList<>();
        if (Strings.isNotEmpty(processId) && Objects.nonNull(caseId) && Strings.isNotEmpty(currentNodeId)) {
            BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
            if (Objects.nonNull(process)) {
                BPMAbstractNode currentNode = process.getActivityById(currentNodeId);
                if (Objects.nonNull(currentNode)) {
                    BPMAbstractNode splitNode = findLeftmostSplitNode4Signature(currentNode);
                    if (Objects.isNull(splitNode) || Objects.equals(currentNode.getId(), splitNode.getId())) {
                        resultList.add((BPMActivity) currentNode);
                    } else {
                        Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
                        List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) splitNode, process, splitJoinMap);
                        resultList.addAll(nodeList);
                    }
                }
            }
        }
        // findLeftmostSplitNode4Signature either returns the current node (when a human activity
        // sits directly above it) or the topmost AND split in the chain above it. Only in the
        // split case are all the nodes inside that split/join block returned as one level; a null
        // or equal result gives just the current node.
        return resultList;
    }

    private BPMAbstractNode findLeftmostSplitNode4Signature(BPMAbstractNode node) {
        // Only the first incoming transition is followed. A node with no incoming transition
        // throws NoSuchElementException here.
        BPMTransition up = (BPMTransition) node.getUpTransitions().stream().findFirst().get();
        BPMAbstractNode upNode = up.getFrom();
        // Chained AND splits are climbed recursively, so the split returned is the one directly
        // below a human activity. Any other upstream node type, such as a join, yields null.
        if ((upNode instanceof BPMAndRouter) && WorkflowApiUtil.isSplit(upNode)) {
            return findLeftmostSplitNode4Signature(upNode);
        } else if (upNode instanceof BPMHumenActivity) {
            return node;
        }
        return null;
    }

    private boolean isExtSealNode(BPMAbstractNode node) {
        if (Objects.nonNull(node) && (node instanceof BPMHumenActivity)) {
            // Only the first actor is examined. A human activity with no actors throws
            // NoSuchElementException.
            return Objects.equals("ext_seal", ((BPMActor) node.getActorList().stream().findFirst().get()).getParty().getId());
        }
        return false;
    }

    /**
     * 判断所选节点是否为流程的现在的最后一个签章节点, 包含是否在节点权限中的判断
     *
     * @param processId
     * @param caseId
     * @param nodeId
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean checkSignatureNodeInLastLevel(String processId, Long caseId, String nodeId) throws BusinessException {
        BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
        if (Objects.nonNull(process)) {
            BPMCase theCase = workflowApiManager.getBPMCaseByProcessId(processId);
            Object result = theCase == null ? null : theCase.getData("wf_node_condition_change_key");
            // Case data maps node id to that node's condition flags. The only flag read here is
            // "isDelete", compared against the text "true"; a missing case or key means no node
            // counts as deleted.
            Map<String, Map<String, String>> nodeConditionMap = result == null ? new HashMap<>() : (Map<String, Map<String, String>>) result;
            /** 从流程中获取能获取的所有节点，去除在节点权限中被删除的 */
            List<BPMActivity> nodeList = process.getActivitiesList();
            // Only nodes accepted by isSignOrStampNode are kept, minus those flagged deleted.
            nodeList = nodeList.stream().filter(node1 -> {
                if (isSignOrStampNode(node1)) {
                    Map<String, String> map = nodeConditionMap.get(node1.getId());
                    if (MapUtils.isNotEmpty(map)) {
                        boolean isDelete = Objects.equals(Boolean.TRUE.toString(), map.get("isDelete"));
                        return !isDelete;
                    }
                    return true;
                }
                return false;
            }).collect(Collectors.toList());
            if (CollectionUtils.size(nodeList) == 1) {
                return Objects.equals(nodeList.stream().findFirst().get().getId(), nodeId);
            } else {
                // The "last level" is the node with the largest x coordinate. Ties keep the
                // earlier node because the comparison is strict. An empty list gives false, and a
                // non-numeric x throws NumberFormatException.
                BPMActivity maxXNode = null;
                for (BPMActivity node : nodeList) {
                    if (maxXNode == null) {
                        maxXNode = node;
                        continue;
                    }
                    if (new BigDecimal(node.getX()).compareTo(new BigDecimal(maxXNode.getX())) > 0) {
                        maxXNode = node;
                    }
                }
                return maxXNode != null && Objects.equals(maxXNode.getId(), nodeId);
            }
        }
        return false;
    }

    public boolean includeEcontractTemplateField(Long formId){
        FormBean form = cap4FormCacheManager.getForm(formId);
        if (Objects.nonNull(form)) {
            List<FormFieldBean> customFields = form.getCustomFields();
            if (CollectionUtils.isNotEmpty(customFields)) {
                // True only if some custom field's input type equals ECONTRACT_TEMPLATE. A missing
                // form or one with no custom fields gives false.
                return customFields.stream().anyMatch(o -> Objects.equals(ECONTRACT_TEMPLATE, o.getInputType()));
            }
        }
        return false;
    }
    @Override
    public FlipInfo setMobileTemplateEcontract(Map<String, Object> params) throws Exception {
        sendMobileTemplateVerify((String) params.get("formAppId"));
        // Integer.MAX_VALUE is passed so that paging does not cut the seal node list short.
        return listSealNode(new FlipInfo(0, Integer.MAX_VALUE), params);
    }

    private void sendMobileTemplateVerify(String formAppId) throws BusinessException {
        boolean templateType = signerNodeManager.isTemplateEcontract(Long.valueOf(formAppId));
        if (!templateType) {
            throw new BusinessException("econtract.sign.27");
        }
        String mobileTemplateParam = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract,"adapter.mobileTemplate");
        String thirdtempleteParam = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract,"adapter.thirdtemplete");
        // Passes only when neither adapter property is "0"; a property that is not set counts as
        // enabled. A formAppId that is null or not numeric throws NumberFormatException before
        // this point.
        if (!"0".equals(mobileTemplateParam) && !"0".equals(thirdtempleteParam)) {
            return;
        }
        throw new BusinessException("econtract.sign.27");
    }

    @Override
    public Map<String, Object> sendMobileTemplateEcontract(Map<String, Object> params) throws BusinessException {
        Map<String, Object> map = new HashMap<>();
        try {
            sendMobileTemplateVerify((String) params.get("formAppId"));
            // BusinessException and SQLException come back as a map holding "msg" rather than
            // being thrown. Runtime exceptions still propagate.
            return sendTemplateEcontract(params, (EcontractSeal) JSONUtil.parseJSONString(String.valueOf(params.get("sealInfo")), EcontractSeal.class));
        } catch (BusinessException | SQLException e) {
            map.put("msg","法大大移动端签署异常");
            LOGGER.error("法大大移动端签署异常",e);
            return map;
        }
    }

    @Override
    public Map<String, Object> creteMobileTask(Map<String, Object> params) throws BusinessException {
        Map<String, Object> map = new HashMap<>();
        try {
            sendMobileTemplateVerify((String) params.get("formAppId"));
            // Only SQLException is turned into a "msg" map here. A BusinessException from the
            // verification propagates to the caller.
            return creatTask(params, String.valueOf(params.get("taskId")));
        } catch (SQLException throwables) {
            map.put("msg","法大大移动端签署异常");
            LOGGER.error("法大大移动端签署异常",throwables);
            return map;
        }
    }

    /**
     * 保存签署方的签署状态
     *
     * @param signStatus
     * @param memberId
     * @param summaryId
     */
    @Override
    public void saveSignStatusToGuidMapper(Integer signStatus, Long memberId, Long summaryId) throws BusinessException {
        LOGGER.info(String.format("保存签署方签署状态方法，参数：status=%s, memberId=%s, summaryId=%s", signStatus, memberId, summaryId));
        // Member id -1 is skipped without writing. A null memberId or signStatus throws
        // NullPointerException through unboxing.
        if(memberId == -1){
            return;
        }
        // The key combines member and summary. For example, memberId 123 and summaryId 456 give
        // "123,456". Delete-then-save leaves one status row per key.
        String guid = memberId + "," + summaryId;
        try {
            guidMapperManager.deleteByGuidAndType(guid, "fdd_sign_affair_status");
            guidMapperManager.saveOrUpdate(signStatus.longValue(), guid, "fdd_sign_affair_status");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new BusinessException(e);
        }
    }

    /**
     * 保存签署流程状态
     * @param summaryId
     * @param fddFlowStatus
     */
    @Override
    public void saveFlowStatusToGuidMapper(Long summaryId, String fddFlowStatus) throws BusinessException {
        LOGGER.info(String.format("保存签署流程状态方法，参数：summaryId=%s，fddFlowStatus=%s", summaryId, fddFlowStatus));
        User currentUser = AppContext.getCurrentUser();
        boolean check = false;
        try {
            if(null == currentUser){
                // With no logged-in user, the summary id is used as the lock owner as well as the
                // locked resource. The check is read before locking and decides whether the write
                // happens.
                check = lockManager.check(summaryId, summaryId);
                lockManager.lock(summaryId, summaryId);
            }else{
                check = lockManager.check(currentUser.getId(), summaryId);
                lockManager.lock(currentUser.getId(), summaryId);
            }
            // When the check fails, the status is not saved and no exception is raised; the call
            // only logs.
            if(!check){
                LOGGER.info("流程状态记录保存中，暂无法直接修改, summaryId : " + summaryId);
            }
            if(check){
                // Delete-then-save keeps at most one flow status row per summary id.
                guidMapperManager.deleteByLocalIdAndType(summaryId, "fdd_sign_flow_status");
                guidMapperManager.saveOrUpdate(summaryId, fddFlowStatus, "fdd_sign_flow_status");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new BusinessException(e);
        }finally {
            // Unlock runs even when the write was skipped or failed, so the lock is never left
            // held.
            lockManager.unlock(summaryId);
        }
    }

    @Override
    public String getNodeSignType(Map<String, Object> params) {
        // An unparsable or missing colSummaryId becomes 0. The result is "1" only when the stored
        // type is "fdd_task_sign_type", and "0" otherwise.
        Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
        String nodeId = String.valueOf(params.get("nodeId"));
        return guidMapper.getType(colSummaryId.longValue(), nodeId).equals("fdd_task_sign_type")?"1":"0";
    }

    @Override
    @AjaxAccess
    public boolean getTemplateStatus(String templeteId) throws BusinessException {
        //设置未禁用
        boolean deadStatus = true;
        // The eSign check comes before isNew, so an eSign client never reaches the adapter branch.
        // The result is true only when the id appears among the templates fetched.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            //e签宝模板
            List<ESignTemplateInfoVO> eSignTemplates = eSignManager.getESignTemplates(1, 5);
            deadStatus = eSignTemplates.stream().filter(template -> templeteId.equals(template.getTemplateId())).findAny().isPresent();
        } else if (EcontractClient.getInstance().isNew()) {
            //接口适配器的模板
            String eContractType = EcontractClient.getInstance().getEcontractType();
            AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
            List<FddTempalteInfo> templateList = templateManager.getTemplates();
            deadStatus = templateList.stream().anyMatch(template -> Objects.equals(templeteId,template.getTemplateId()));
        } else {
            List<FddTempalteInfo> templateList = getFddTempletes();
            deadStatus = templateList.stream().filter(template -> templeteId.equals(template.getTemplateId())).findAny().isPresent();
        }
        return deadStatus;
    }

    @Override
    public Object getFieldDisplay(FormDataMasterBean cap4FormDataMasterBean, Map map) throws BusinessException {
        String fieldName = (String) map.get("fieldname");
        FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
        FormFieldBean formFieldBean = formTableBean.getFieldBeanByName(fieldName);
        // An unknown field name leaves this all-null array, so the result is null. Otherwise the
        // second element of the display value is returned.
        Object[] fieldBeanDisplayValue = new Object[3];
        if(formFieldBean != null){
            fieldBeanDisplayValue = formFieldBean.getDisplayValue(cap4FormDataMasterBean.getFieldValue(fieldName));
        }
        return fieldBeanDisplayValue[1];
    }

    /**
     * 已经获取到的签署方角色与模板所有角色相等，且角色标识也一致，才能认定为合法数据
     *
     * @param singers
     * @param roles
     * @return
     */
    private boolean checkSigner(List<Signers> singers, List<Map<String, Object>> roles) {
        // Role names are matched as a multiset. Counts must be equal, and each template role
        // removes one matching signer name. Signers [A, B] against roles [A, A] leave [B], so the
        // result is false.
        List singerRoleNameList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(singers)) {
            for (Signers singer : singers) {
                singerRoleNameList.add(singer.getTemplateRoleName());
            }
            if (singerRoleNameList.size() != roles.size()) {
                return false;
            }
            for (Map<String, Object> role : roles) {
                // String.valueOf turns a missing roleName into the text "null", which matches a
                // signer whose role name is that text.
                Object roleName = String.valueOf(role.get("roleName"));
                if (singerRoleNameList.contains(roleName)) {
                    singerRoleNameList.remove(roleName);
                }
            }
            if (singerRoleNameList.size() > 0) {
                return false;
            }
        }
        // An empty roles list is always rejected. A null or empty signer list skips the matching
        // above, so the result then depends on roles alone. A null roles list with signers present
        // throws at size().
        if (CollectionUtils.isEmpty(roles)) {
            return false;
        }
        return true;
    }

    /**
     * 是否是法大大私有云
     *
     * @return
     */
    @Override
    public Boolean isFddPrivateCloud() {
        AdapterConfig config = econtractAdapterConfigDao.getEcontractAdapterConfigByParam("code", "econtract");
        if (!Objects.isNull(config)) {
            // Private cloud means the "econtract" adapter config's registerId matches the
            // PRIVATE_CLOUD code as text. No config gives false.
            return SignPlatformType.PRIVATE_CLOUD.getCode().equals(String.valueOf(config.getRegisterId()));
        }
        return false;
    }
}
