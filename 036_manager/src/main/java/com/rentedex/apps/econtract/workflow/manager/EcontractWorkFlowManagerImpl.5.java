package com.rentedex.apps.econtract.workflow.manager;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.SignDatailStatus;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.fdd.util.FddUtil;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.fdd.vo.SignTaskDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.SignUrlsRsp;
import com.rentedex.apps.econtract.fdd.vo.TaskDetailsRsp;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.bean.TaskDetail;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.workflow.bo.SignatureNodeInfo;
import com.rentedex.apps.econtract.workflow.comparator.BMPActivityComparator;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    private WorkflowApiManager wapi;
    private GuidMapper guidMapper;
    private EnterpriseConfigManager enterpriseConfigManager;
    private OrgManager orgManager;
    private AffairManager affairManager;
    private EcontractSignRecordManager econtractSignRecordManager;
    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;
    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;

    private final Object object = new Object();

    @Override
    public boolean isSignOnCondition(Long templateId) throws BPMException {
        return eSignWorkFlowManager.isSignOnCondition(templateId);
    }

    @Override
    public int getEcontractSign(Map<String, Object> params) throws BusinessException {
        int sign = -1;
        Long signerMemberId = null;
        try {
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
            Long nodeId = NumberUtils.toLong(String.valueOf(params.get("nodeId")));
            String nodePolicy = String.valueOf(params.get("nodePolicy"));
            long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));
            // taskId
            String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");
            if (Strings.isBlank(taskId)) {
                throw new BusinessException(ResourceUtil.getString("econtract.workflow.12")
                );
            }
            // 企业配置
            EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
            GetSignUrl signDetail = new GetSignUrl();
            signDetail.setTaskId(taskId);
            int signSort = 0;
            if (affairId != 0L) {
                CtpAffair affair = affairManager.get(affairId);
                if (affair != null) {
                    V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                    if (member != null) {
                        //如果是代理人签章签字，需要转换
                        Long memberId = getAgentMember(nodePolicy, member.getId());
                        signerMemberId = memberId;
                        String unionId = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
                        if (Strings.isBlank(unionId)) {
                            throw new BusinessException(ResourceUtil.getString("econtract.workflow.13"));
                        }
                        signDetail.setUnionId(unionId);
                        signDetail.setAffairId(affairId);
                    }

                    BPMProcess prcess = wapi.getBPMProcess(affair.getProcessId(), affair.getCaseId());
                    if (prcess != null) {
                        List<BPMActivity> list = prcess.getActivitiesList();
                        List<BPMActivity> newList = new ArrayList<>();
                        for (BPMActivity object : list) {
                            String policyId = object.getRentedexPolicy().getId();
                            if ("法大大盖章".equals(policyId)
                                    || "法大大签字".equals(policyId)
                                    || "e_contract_stamp".equals(policyId)
                                    || "e_contract_sign".equals(policyId)) {
                                newList.add(object);
                            }
                        }
                        newList.sort(new BMPActivityComparator());
                        for (int i = 0; i < newList.size(); i++) {
                            BPMActivity activity = newList.get(i);
                            if (nodeId.toString().equals(activity.getId())) {
                                signSort = i;
                            }
                        }
                    }
                }
            }

            //开始调用法大大接口
            BaseEcontractParamResponse response = EcontractClient.getInstance()
                    .getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
            List<TaskDetail> taskDetails = new ArrayList<>();
            if (response.isSuccess()) {
                if (affairId != 0l) {
                    List<TaskDetailsRsp> signTask = response.toSubArray(TaskDetailsRsp.class);
                    if (CollectionUtils.isNotEmpty(signTask)) {
                        for (TaskDetailsRsp signDetailRsp : signTask) {
                            // 没有unionid代表静默签名节点
                            if (signDetailRsp.getUnionId() == null) {
                                sign = signDetailRsp.getSignStatus();
                                break;
                            }
                            if (signSort + 1 == signDetailRsp.getSignOrder()) {
                                sign = signDetailRsp.getSignStatus();
                                break;
                            }
                        }
                    }
                } else {
                    SignTaskDetailRsp signD = (SignTaskDetailRsp) response.toSubObject(SignTaskDetailRsp.class);
                    sign = signD.getTaskStatus();
                }
                List<String> guids = guidMapper.getGuids(colSummaryId, "fdd_task_sign_type");
                boolean isContainSilent = guids.size() != 0;
                if (isContainSilent) {

                    LinkedList<List<SignatureNodeInfo>> list = getSignatureInfo(params.get("processId").toString(), Long.valueOf(params.get("caseId").toString()));
                    List<SignatureNodeInfo> signatureNodeInfos = list.get(list.size() - 1);
                    boolean isLastNode = nodeId.toString().equals(signatureNodeInfos.get(signatureNodeInfos.size() - 1).getNodeId());
                    if (isLastNode) {
                        saveFlowStatusToGuidMapper(colSummaryId, Integer.toString(((SignTaskDetailRsp) response.toSubObject(SignTaskDetailRsp.class)).getTaskStatus()));
                    }
                } else {
                    saveFlowStatusToGuidMapper(colSummaryId, Integer.toString(((SignTaskDetailRsp) response.toSubObject(SignTaskDetailRsp.class)).getTaskStatus()));
                }


                if (EcontractClient.getInstance().getEcontractType().equals("fddHybridCloud")) {
                    saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                    saveSignStatusToGuidMapper(sign, signerMemberId, colSummaryId);
                    if (SignDatailStatus.SignFinish.getSignCode() == sign) {
                        econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + signerMemberId, null);
                        List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
                            {
                                add(affairManager.get(affairId));
                            }
                        };
                        Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
                        Map<String, Object> map = unSinger.get(colSummaryId);
                        boolean signStatus = (Boolean) map.get("signStatus");
                        if (signStatus) {
                            saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskFinish.getSignCode()));
                        } else {
                            saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                        }
                    }
                } else {
                    taskDetails = FddUtil.getTaskDetailFromFdd(taskId, enterpriseConfigManager);
                    for (TaskDetail taskDetail : taskDetails) {
                        if (Strings.isBlank(taskDetail.getUnionId())) {
                            continue;
                        }
                        long memberId = guidMapper.getLocalId(taskDetail.getUnionId(), "fdd_person_unionid_type");
                        saveSignStatusToGuidMapper(taskDetail.getSignStatus(), memberId, colSummaryId);
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage());
        }
        return sign;
    }

    @Override
    @AjaxAccess
    public String submitSign(Map<String, Object> params) throws BusinessException {
        if (EcontractClient.getInstance().isNew()) {
            String eContractType = EcontractClient.getInstance().getEcontractType();
            AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
            try {
                return signTaskManager.submitLogin(params);
            } catch (Exception e) {
                LOGGER.error("", e);
                if (e instanceof BusinessException) {
                    return e.getMessage();
                } else {
                    String string = ResourceUtil.getString("econtract.workflow.1");
                    return string;
                }

            }
        } else {
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
            Long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));
            String nodePolicy = String.valueOf(params.get("nodePolicy"));
            String nodeId = String.valueOf(params.get("nodeId"));
            // taskId
            String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");

            if (Strings.isNotBlank(taskId)) {
                CtpAffair affair = affairManager.get(affairId);
                if (affair != null) {
                    V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                    if (member != null) {
                        String signType = guidMapper.getType(colSummaryId, nodeId).equals("fdd_task_sign_type") ? "1" : "0";
                        try {
                            // 企业配置
                            EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(member.getOrgAccountId());
                            if (ec == null) {
                                throw new BusinessException("企业实名信息不可用");
                            }
                            //如果是代理人签章签字，需要转换
                            long memberId = getAgentMember(nodePolicy, member.getId());

                            String unionId = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
                            GetSignUrl signDetail = new GetSignUrl();
                            signDetail.setTaskId(taskId);
                            signDetail.setUnionId(unionId);
                            signDetail.setSealNode("法大大盖章".equals(nodePolicy) || "e_contract_stamp".equals(nodePolicy) ? true : false);
                            signDetail.setAffairId(affairId);
                            EcontractClient econtract = EcontractClient.getInstance();
                            BaseEcontractParamResponse rsp = null;
                            if (signType == null || "null".equalsIgnoreCase(signType) || signType != null && Integer.parseInt(signType) == 1) {
                                econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId, null);
                                List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
                                    {
                                        add(affairManager.get(affairId));
                                    }
                                };
                                Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
                                Map<String, Object> map = unSinger.get(colSummaryId);
                                boolean signStatus = (Boolean) map.get("signStatus");
                                if (signStatus) {
                                    signDetail.setUnionId("");
                                    rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
                                    if (rsp.isSuccess()) {
                                        TaskDetailsRsp taskDetail = (TaskDetailsRsp) rsp.toSubObject(TaskDetailsRsp.class);
                                        if (taskDetail != null) {
                                            if (taskDetail.getTaskStatus() == SignDatailStatus.SignFinish.getSignCode()) {
                                                saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskFinish.getSignCode()));
                                                uploadAttachMent(guidMapper.getGuid(colSummaryId, "fdd_task_start"));
                                            } else {
                                                econtractSignRecordManager.deleteEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId, null);
                                                throw new BusinessException(ResourceUtil.getString("econtract.workflow.32"));

                                            }
                                        }
                                    }
                                }
                                return ResourceUtil.getString("econtract.workflow.14");

                            }

                            // 获取签署链接
                            rsp = econtract.getEcontract().getSignUrl(ec.getAppId(), ec.getAppKey(), signDetail);

                            if (rsp.isSuccess()) {
                                List<SignUrlsRsp> signUrl = rsp.toSubArray(SignUrlsRsp.class);
                                if (CollectionUtils.isNotEmpty(signUrl)) {
                                    econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, null, "");
                                    return signUrl.get(0).getSignUrl();
                                }
                            }
                            if ("法大大签字".equals(nodePolicy) || "e_contract_sign".equals(nodePolicy)) {
                                //未转换为代理人，但签署流程已绑定原代理人时，提示督促代理人
                                if (memberId == member.getId().longValue()) {
                                    String agentMemberId = guidMapper.getGuid(member.getId(), "econtract_agent_member");
                                    if (Strings.isNotBlank(agentMemberId)) {
                                        String agentPre = "";
                                        V3xOrgMember agetnMember = orgManager.getMemberById(NumberUtils.toLong(agentMemberId));
                                        if (agetnMember != null) {
                                            agentPre = "(" + agetnMember.getName() + ")";
                                        }
                                        return "签署流程已绑定原代理人" + agentPre + "，请督促代理人签字或撤销重发！";
                                    }
                                }

                                rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
                                if (rsp.isSuccess()) {
                                    List<TaskDetailsRsp> sub = rsp.toSubArray(TaskDetailsRsp.class);
                                    if (CollectionUtils.isNotEmpty(sub)) {
                                        econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", "");
                                        return SignDatailStatus.getSignStatus(sub.get(0).getSignStatus()).getSignName();
                                    }
                                }
                            }
                            return rsp.getMsg();
                        } catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                            throw new BusinessException(e.getMessage());
                        }
                    }
                }
                return null;
            }
            return null;
        }
    }


}
