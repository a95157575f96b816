package com.rentedex.apps.econtract.workflow.manager;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.manager.SignerNodeManager;
import com.rentedex.apps.econtract.po.SignerNodeConfig;
import com.rentedex.apps.econtract.util.EcontractUtil;
import com.rentedex.apps.econtract.workflow.comparator.BMPActivityComparator;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.component.cache.CacheMap;
import com.rentedex.ctp.login.UserUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.PopResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * Validates e-contract signing flows when a template is saved, handles signing refusals by
 * repealing the collaboration, and lists attachments that can be signed.
 */
public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private final Object object = new Object();
    private CacheMap<Long, Long> repealAffairCache;

    /**
     * Builds a context from the affair. The form record id is used both as master id and as form
     * data.
     */
    private PopResult isPop(CtpAffair affair) throws BPMException {
        WorkflowBpmContext wfContext = new WorkflowBpmContext();
        wfContext.setProcessId(affair.getProcessId());
        wfContext.setCaseId(affair.getCaseId());
        wfContext.setCurrentActivityId(String.valueOf(affair.getActivityId()));
        wfContext.setCurrentWorkitemId(affair.getSubObjectId());
        wfContext.setMastrid(String.valueOf(affair.getFormRecordid()));
        wfContext.setFormData(String.valueOf(affair.getFormRecordid()));
        wfContext.setStartUserId(String.valueOf(affair.getSenderId()));
        wfContext.setCurrentUserId(String.valueOf(affair.getMemberId()));
        wfContext.setAppName(ModuleType.collaboration.name());
        return wapi.isPop(wfContext);
    }

    @Override
    @AjaxAccess
    public boolean checkSaveFlowTemplate(Long processId, Long formAppId, String xml, StringBuffer message) {
        boolean result = false;
        try {
            boolean hasControlFormWorkflow = EcontractClient.getInstance().getEcontract().hasControlFormWorkflow();
            List<Long> signerActivityIdList = new ArrayList<>();
            BPMProcess process = BPMProcess.fromXML(xml);
            if (process != null) {
                List<BPMActivity> list = process.getActivitiesList();
                if (CollectionUtils.isNotEmpty(list)) {
                    // nodeSort stores indexes into this sorted list, so the sort must run before
                    // the loop and the list must not be reordered before the linear check reads
                    // them back.
                    Collections.sort(list, new BMPActivityComparator());
                    boolean isSignNode = false;
                    boolean hasSignatureNode = false;
                    int flag = 0;
                    List<Integer> nodeSort = new ArrayList<>();
                    for (BPMActivity object : list) {
                        String policyId = object.getRentedexPolicy().getId();
                        if ("发起签署".equals(policyId)) {
                            // Any earlier entry in nodeSort means a signing node or a second
                            // initiate-signing node already came before this one. So the initiate
                            // node must be the first of them in sorted order, and there can be
                            // only one.
                            if (!nodeSort.isEmpty()) {
                                message.append(ResourceUtil.getString("econtract.workflow.18"));
                                return result;
                            }
                            isSignNode = true;
                            nodeSort.add(flag);
                        }

                        //1、发起签署在第一步、
                        if ("法大大盖章".equals(policyId)
                                || "法大大签字".equals(policyId)
                                || "e_contract_stamp".equals(policyId)
                                || "e_contract_sign".equals(policyId)) {
                            signerActivityIdList.add(Long.parseLong(object.getId()));
                            if (hasControlFormWorkflow) {
                                //“表单控制流程分支”的公文走普通分支
                                /* 2、只能有一个签署人、
                                    3、只允许一个人处理、
                                    5、表单域3种情况，选取业务、人员的域，不允许人员组
                                */
                                List<BPMActor> actorList = object.getActorList();
                                // Activities that are not human nodes or do not have exactly one
                                // actor add nothing to nodeSort, but they still count as signature
                                // nodes below.
                                if ((object instanceof BPMHumenActivity) && actorList.size() == 1) {
                                    BPMActor bpmActor = actorList.get(0);
                                    String partyId = bpmActor.getParty().getId();
                                    // 6、选人  
                                    if ("user".equals(bpmActor.getType().id)) {
                                        nodeSort.add(flag);
                                    } else if ("FormField".equals(bpmActor.getType().id)
                                            && partyId.toLowerCase().indexOf("member@") != -1
                                            && partyId.split("#").length == 2
                                    ) {
                                        if (partyId.startsWith("Multimember@")) {
                                            message.append(ResourceUtil.getString("econtract.workflow.17"));
                                            return result;
                                        }
                                        nodeSort.add(flag);
                                    } else {
                                        // Any other actor type must be a roleadmin role relative
                                        // to the sender.
                                        if (!checkNodeRoleAdmin(bpmActor)) {
                                            message.append(ResourceUtil.getString("econtract.workflow.16"));
                                            return result;
                                        }
                                        nodeSort.add(flag);
                                    }
                                }
                            } else {
                                nodeSort.add(flag);
                            }
                            hasSignatureNode = true;
                        }
                        //签章和发起签署之间的顺序，不需要控制流程：多个外部签署位置顺序需要升序排序。
                        if (isExtSign(object)) {
                            // External signing is recognised by activity name rather than policy
                            // id, and it needs signer info already stored for this process and
                            // activity.
                            if (!cipApi.checkEcontractExtSignerInfo(processId, Long.parseLong(object.getId()))) {
                                message.append(ResourceUtil.getString("econtract.workflow.15"));
                                return result;
                            }
                            nodeSort.add(flag);
                            hasSignatureNode = true;
                        }
                        flag++;
                    }
                    // Without an initiate-signing node, any signing or external node fails. With
                    // one, at least one of them is required.
                    if (!isSignNode) {
                        if (nodeSort.size() != 0) {
                            message.append(ResourceUtil.getString("econtract.workflow.19"));
                            return result;
                        }
                    } else if (!hasSignatureNode) {
                        message.append(ResourceUtil.getString("econtract.workflow.33"));
                        return result;
                    }

                    // Each consecutive pair of positions in nodeSort must lie on the same Y row
                    // with X exactly one apart; both branches apply this same test. For example, X
                    // 3 then 4 at equal Y passes, and X 3 then 5 fails. A non-numeric X throws and
                    // is reported through the catch below.
                    if (hasControlFormWorkflow && !EcontractUtil.concurrentSignEnable() && isSignNode && nodeSort.size() > 1) {
                        //7、外部签署人的位置必须是线性的、
                        for (int i = 0; i < nodeSort.size(); i++) {
                            if ((i + 1) < nodeSort.size()) {
                                BPMActivity firstNode = list.get(nodeSort.get(i));
                                BPMActivity nextfirstNode = list.get(nodeSort.get(i + 1));
                                //一个节点在另一个节点右边，y值应该相等，x值相差为1
                                if((nodeSort.get(i + 1) - nodeSort.get(i)) != 1){
                                    if(!(firstNode.getY().equals(nextfirstNode.getY())
                                            && (Integer.valueOf(nextfirstNode.getX()) - Integer.valueOf(firstNode.getX()) == 1))){
                                        message.append(ResourceUtil.getString("econtract.workflow.20"));
                                        return result;
                                    }
                                }else if(!(firstNode.getY().equals(nextfirstNode.getY())
                                        && (Integer.valueOf(nextfirstNode.getX()) - Integer.valueOf(firstNode.getX()) == 1))){
                                    message.append(ResourceUtil.getString("econtract.workflow.20"));
                                    return result;
                                }
                            }
                        }
                    }
                }
            }

            //配置签署节点信息
            if(org.apache.commons.collections.CollectionUtils.isNotEmpty(signerActivityIdList) &&
                    signerNodeManager.isTemplateEcontractByProcessId(processId, formAppId)) {
                Map<String, SignerNodeConfig> sessionContext = (Map<String, SignerNodeConfig>) AppContext.getSessionContext("econtract_signer_node_config");
                if (MapUtils.isNotEmpty(sessionContext)) {
                    signerNodeManager.saveSignerNodeConfig(processId, signerActivityIdList, sessionContext);
                }
            }

            // This also returns true when the XML yields no process or no activities.
            return true;
        } catch (Throwable e) {
            LOGGER.error("电子合同表单流程校验异常：" + e.getMessage(), e);
            message.append("电子合同表单流程校验异常：" + e.getMessage());
            return result;
        }
    }

    private boolean checkNodeRoleAdmin(BPMActor bpmActor) throws NumberFormatException, BusinessException {
        boolean canSave = false;
        if ("roleadmin".equals(bpmActor.getRoleId())) {
            String accountLeader = getAccountLeaderId(bpmActor.getParty());
            if ("Sender".equals(bpmActor.getParty().getId())
                    || "SenderDepManager".equals(bpmActor.getParty().getId())
                    || "SenderDepLeader".equals(bpmActor.getParty().getId())
                    || "SenderDepAdmin".equals(bpmActor.getParty().getId())
                    || accountLeader.equals(bpmActor.getParty().getId())) {
                canSave = true;
            }
            if ("SenderSuperDeptDepManager".equals(bpmActor.getParty().getId())
                    || "SenderSuperDeptDepLeader".equals(bpmActor.getParty().getId())
                    || "SenderSuperDeptDepAdmin".equals(bpmActor.getParty().getId())) {
                canSave = true;
            }
        }
        return canSave;
    }

    /**
     * Returns "" when there is no account or no role. Otherwise it returns "Sender" plus the role
     * id, e.g. role 123 gives "Sender123". A non-numeric account id throws NumberFormatException.
     */
    private String getAccountLeaderId(BPMParticipant party) throws NumberFormatException, BusinessException {
        String accountLeader = "";
        if (party != null && Strings.isNotBlank(party.getAccountId())) {
            V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.AccountLeader.toString(), Long.valueOf(party.getAccountId()));
            if (role != null) {
                accountLeader = "Sender" + role.getId();
            }
        }
        return accountLeader;
    }

    @Override
    public void transRepeal(String taskId, Long affairId, String rejectionReason) throws BusinessException {
        CtpAffair ctpAffair = affairManager.get(affairId);
        String content = orgManager.getMemberById(ctpAffair.getMemberId()).getName() + " 拒签：" + rejectionReason;
        transRepeal(taskId, ctpAffair.getObjectId(), affairId, content);
    }

    /**
     * 拒签处理：有 unionId 时撤销流程，否则记录外部拒签人的手机号
     */
    @Override
    public void transRepeal(String taskId, Object unionId, Object mobile, Object companyName) throws BusinessException {
        // The task id maps to the local summary id that was recorded when signing started.
        long summary = guidMapper.getLocalId(taskId, "fdd_task_start");//回抽流程
        // With a union id, the first sent affair is repealed under the e-contract virtual user in
        // that affair's account. Without one, only the refusing party's mobile is recorded against
        // the summary.
        if (unionId != null && Strings.isNotBlank(unionId.toString())) {
            List<CtpAffair> affairs = affairManager.getAffairs(summary, StateEnum.col_sent);
            if (CollectionUtils.isNotEmpty(affairs)) {
                User user = UserUtil.setVirtualUser(User.VirtualUser.ECONTRACT);
                user.setLoginAccount(affairs.get(0).getOrgAccountId());
                user.setAccountId(affairs.get(0).getOrgAccountId());
                String content = "";
                V3xOrgMember member = orgManager.getMemberById(guidMapper.getLocalId(unionId.toString(), "fdd_person_unionid_type"));
                content = member.getName() + " 拒签";
                user.setName(member.getName());
                transRepealDeal(taskId, summary, affairs.get(0).getId(), content);
            }
        } else {
            // mobile must be non-null here.
            guidMapper.map(summary, mobile.toString(), "fdd_task_ext_refusal");
        }
    }

    private void transRepealDeal(String taskId, long summary, Long affairId, String content) throws BusinessException {
        // The cache entry is written before the repeal call, so a repeated refusal for the same
        // affair returns here instead of repealing twice. It is removed on every failure path so
        // that a later retry can run.
        Long cacheAffairId = repealAffairCache.get(affairId);
        if (cacheAffairId != null) {
            LOGGER.info("当前协同已撤销过，本次不处理：" + affairId);
            return;
        }
        LOGGER.info("repealAffairCache：" + affairId);
        repealAffairCache.put(affairId, affairId);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        Map<String, Object> returnMap = null;
        try {
            returnMap = collaborationApi.transRepeal(affairId, params);
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
            LOGGER.info("删除repealAffairCache缓存：" + affairId);
            repealAffairCache.remove(affairId);
            throw e;
        }
        // A failure whose message contains the "already cancelled" text counts as success, and the
        // mapping and attachments are still cleaned up.
        if (!(boolean) returnMap.get("isSucess") && !returnMap.get("errorMsg").toString().contains(ResourceUtil.getString("econtract.already.cancel"))) {
            LOGGER.info("删除repealAffairCache缓存：" + affairId);
            repealAffairCache.remove(affairId);
            LOGGER.info("流程撤销失败：" + returnMap.get("errorMsg"));
            throw new BusinessException(returnMap.get("errorMsg").toString());
        } else {
            LOGGER.info("法大大拒签，流程撤销 成功！");
        }
        //回抽流程删除
        guidMapper.remove(summary, taskId, "fdd_task_start");
        //删除合同上的附件
        deleteAttachMent(summary);
    }

    /**
     * 选择附件的处理
     */
    @Override
    @AjaxAccess
    public Map<String, Object> chooseAttach(List<Map<String, Object>> attas, Map<String, Object> params) throws BusinessException {
        Map<String, Object> returnMap = new HashMap<String, Object>();
        try {
            //第一种：给供应商打开开关，是否有选择附件。
            boolean hasChooseAttach = EcontractClient.getInstance().getEcontract().hasChooseAttach();
            returnMap.put("hasChooseAttach", hasChooseAttach);

            //第一种：给供应商打开开关，是否有盖章页签的位置选择：流程配置控制流程没有坐标，都认为是flase。
            boolean hasSealLocation = false;
            // Signing on condition forces hasSealLocation to false because such a flow has no
            // coordinates.
            boolean signOnCondition = eSignWorkFlowManager.isSignOnCondition(Long.parseLong(String.valueOf(params.get("processId"))));
            if (!signOnCondition) {
                hasSealLocation = EcontractClient.getInstance().getEcontract().hasSealLocation();
            }
            returnMap.put("hasSealLocation", hasSealLocation);

            if (hasChooseAttach) {
                //获取所有可选的附件（累加文档和表单中的Word和pdf附件）
                List<Attachment> fileList = getAttachments(attas, params);

                List<Map<String, Object>> fileInfo = new ArrayList<>();
                //判断是否是电子签池
                boolean isEsign = EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name());
                returnMap.put("isEsign",isEsign);
                returnMap.put("signOnCondition",signOnCondition);
                for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
                    Attachment attachment = (Attachment) iterator.next();
                    // For the eSign type only PDF files are kept. Removal from fileList keeps
                    // fileSize equal to the number of entries in fileInfo.
                    if(isEsign && !".pdf".equals(eSignWorkFlowManager.getFileType(attachment.getFilename()))){
                        iterator.remove();
                        continue;
                    }
                    fileInfo.add(new HashMap<String, Object>() {
                        {
                            put("fileName", attachment.getFilename());
                            put("attachId", attachment.getFileUrl().toString());
                        }
                    });
                }
                returnMap.put("fileSize", fileList.size());
                returnMap.put("fileInfo", fileInfo);


                String selectOne = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.attachement");
                // The single-select flag is true only when the property is exactly "0".
                returnMap.put("selectOne", "0".equals(selectOne));
            }
        } catch (Exception e) {
            LOGGER.error("" + e);
        }
        return returnMap;
    }

    @Override
    @AjaxAccess
    public FlipInfo listFileData(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        List<Map<String, Object>> attas = (List<Map<String, Object>>) params.get("attas");
        final List<Attachment> fileList = getAttachments(attas, params);
        // The whole list is returned with its size as the total, without paging.
        fi.setData(fileList);
        fi.setTotal(fileList.size());
        return fi;
    }

    public List<Attachment> getAttachments(List<Map<String, Object>> attas, Map<String, Object> params) {
        final List<Attachment> fileList = new ArrayList<Attachment>();
        // A missing parameter becomes the string "null", which NumberUtils.toLong turns into 0.
        final Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));
        final Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));
        // Attachments sent by the client take priority. Their entries need a numeric fileId, and
        // only fileUrl, id and filename are filled.
        if (CollectionUtils.isNotEmpty(attas)) {//点击了
            for (Map<String, Object> fileMap : attas) {
                String fileId = String.valueOf(fileMap.get("fileId"));
                if (Strings.isLong(fileId)) {
                    //过滤不是word和pdf的附件 ，
                    String fileName = String.valueOf(fileMap.get("fileName"));
                    // With no dot, lastIndexOf gives -1 and the whole name is tested. The pattern
                    // is case sensitive: "a.PDF" passes and "a.Pdf" does not.
                    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) continue;
                    Attachment att = new Attachment();
                    att.setId(NumberUtils.toLong(fileId));
                    att.setFileUrl(NumberUtils.toLong(fileId));//前端只是用了这个字段
                    att.setFilename(fileName);
                    fileList.add(att);
                }
            }
        }

        // With no client list, the attachments referenced by the summary are used instead.
        if (CollectionUtils.isEmpty(attas)) {//默认初始化
            List<Attachment> fileAttas = attachmentManager.getByReference(colSummaryId, colSummaryId);
            if (CollectionUtils.isNotEmpty(fileAttas)) {
                for (Attachment attachement : fileAttas) {
                    //过滤不是word和pdf的附件 ，
                    String suffix = attachement.getFilename().substring(attachement.getFilename().lastIndexOf(".") + 1);
                    if(!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) continue;
                    fileList.add(attachement);
                }
            }
        }

        //获取表单中的Word和Pdf文件。默认和点击都需要进行补充。
        final Map<Long, Attachment> attachemtMap = getFormFile(formDataId, colSummaryId);
        if (MapUtils.isNotEmpty(attachemtMap)) {
            fileList.addAll(attachemtMap.values());
        }

        return fileList;
    }

    /**
     * Keyed by fileUrl, so the same file appears only once.
     */
    private Map<Long, Attachment> getFormFile(Long formMasterId, Long summaryId) {
        Map<Long, Attachment> attachemtMap = new HashMap<Long, Attachment>();
        FormDataMasterBean formData = formApi4Cap4.getSessioMasterDataBean(formMasterId);
        if (formData != null) {
            // The session form bean holds the current form's attachments and is preferred when
            // present.
            List<Attachment> atta = formData.getSessionAttachments(null);
            if (CollectionUtils.isNotEmpty(atta)) {
                for (Attachment attachment : atta) {
                    String suffix = attachment.getFilename().substring(attachment.getFilename().lastIndexOf(".") + 1);
                    if (!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX"))
                        continue;
                    if (attachemtMap.containsKey(attachment.getFileUrl())) continue;
                    attachemtMap.put(attachment.getFileUrl(), attachment);
                }
            }
        } else {
            List<Attachment> attachmentList = attachmentManager.getByReference(summaryId);
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    // In the stored fallback, only attachments whose subReference is set, is not
                    // -1 and differs from their reference are kept.
                    if (!(attachment.getSubReference() != null
                            && attachment.getSubReference().longValue() != -1L
                            && !attachment.getSubReference().equals(attachment.getReference()))) {
                        continue;
                    }
                    if (attachemtMap.containsKey(attachment.getFileUrl())) {
                        continue;
                    }
                    attachemtMap.put(attachment.getFileUrl(), attachment);
                }
            }
        }
        return attachemtMap;
    }

    @Override
    @AjaxAccess
    public boolean hasSilentSignAuth(String templateId) throws BPMException {
        // The check passes only if the platform supports silent signing, the switch equals "1" and
        // the flow does not sign on condition.
        String registerId = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "econtract.type", "econtract");
        SystemEnvironment.hasPlugin("econtractEnhance");
        String openSilentSign = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.silentsign");
        // 需平台支持无感签、开启无感签开关，且流程未按条件签署
        boolean onCondition = false;
        // The literal "null" is treated as no template. Any other non-numeric id throws
        // NumberFormatException.
        if (templateId != null && !"null".equals(templateId)) {
            onCondition = eSignWorkFlowManager.isSignOnCondition(Long.parseLong(templateId));
        }
        return EcontractClient.getInstance().isSupportSilentSignPlatform(registerId) && "1".equals(openSilentSign) && !onCondition;
    }

    protected enum INENTIFIER_INDEX {
        HAS_ATTACHMENTS, HAS_FORMTRIGGER,
        IS_WORKFLOWTRACE, IS_APPLINK_APPROVE,
    }
    /**
     * Matched by activity name, not by policy id.
     */
    boolean isExtSign(BPMActivity activity) {
        return "法大大外部签署".equals(activity.getName()) || "外部签署".equals(activity.getName());
    }

    private WorkflowApiManager wapi;
    private GuidMapper guidMapper;
    private AttachmentManager attachmentManager;
    private FormApi4Cap4 formApi4Cap4;
    private OrgManager orgManager;
    private CollaborationApi collaborationApi;
    private CipApi cipApi;
    private AffairManager affairManager;
    private EcontractSealDao econtractSealDao;
    @Inject
    private SignerNodeManager signerNodeManager;
    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;

    public void setEcontractSealDao(EcontractSealDao econtractSealDao) {
        this.econtractSealDao = econtractSealDao;
    }
}
