package com.rentedex.apps.econtract.workflow.manager;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.rentedex.apps.cip.component.CIPComponentUtils;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.SignDatailStatus;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.manager.ESignManager;
import com.rentedex.apps.econtract.esign.vo.ESignContentControlVO;
import com.rentedex.apps.econtract.esign.vo.ESignTemplateDetailVO;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.fdd.vo.TaskDetailsRsp;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.file.model.CtpFile;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.concurrent.ExecutorServiceFactory;
import com.rentedex.ctp.util.json.JSONUtil;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    private GuidMapper guidMapper;
    private AttachmentManager attachmentManager;
    private FileManager fileManager;
    private EnterpriseConfigManager enterpriseConfigManager;
    private OrgManager orgManager;
    private CollaborationApi collaborationApi;
    private AffairManager affairManager;
    private EcontractSignRecordManager econtractSignRecordManager;
    private ESignManager eSignManager;
    /**
     * 催办防重复缓存，同一事项60秒内只能催办一次
     */
    private Cache<Object, Object> econtractUrgeProcessingCache = CacheBuilder.newBuilder().expireAfterWrite(60, TimeUnit.SECONDS).build();

    /**
     * 批量静默签署，返回成功数量与失败数量
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    public Map<String, Object> silentBatchSign(String summaryIdStr) throws BusinessException {
        LOGGER.info("静默签批量签署 silentBatchSign summaryIdStr：" + summaryIdStr);
        Long currentUserId = AppContext.getCurrentUser().getId();
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        HashMap<String, Object> map = new HashMap<>();
        int successNum = 0;
        ExecutorService pool = ExecutorServiceFactory.getDefaultThreadPool();
        CountDownLatch countDownLatch = new CountDownLatch(summaryIds.size());
        for (int i = 0; i < summaryIds.size(); i++) {
            Long colSummaryId = Long.valueOf(summaryIds.get(i));
            String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");
            if (StringUtils.isEmpty(taskId)) {
                LOGGER.info("signBatchSign colSummaryId:" + colSummaryId);
                return null;
            }
            CtpAffair affair = affairManager.getPendingAffair(colSummaryId, currentUserId);
            if (affair == null) {
                throw new BusinessException("当前用户：" + currentUserId + ",无待办事项");
            }
            V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
            EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(member.getOrgAccountId());
            if (ec == null) {
                LOGGER.error("signBatchSign OrgAccountId：" + member.getOrgAccountId());
                throw new BusinessException("企业实名信息不可用");
            }
            long memberId = getAgentMember(affair.getNodePolicy(), member.getId());
            GetSignUrl signDetail = GetSignUrl.convertGetSignUrl(affair, taskId, "");
            BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
            LOGGER.info("signBatchSign rsp" + JSONUtil.toJSONString(rsp));
            if (rsp.isSuccess()) {
                successNum++;
                pool.submit(() -> {
                    try {
                        saveSignStatusToGuidMapper(SignDatailStatus.SignFinish.getSignCode(), memberId, colSummaryId);
                        //签署完成后完成工作项
                        ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                        finishWorkItem(summary, affair);
                        econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", null);
                        List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
                            {
                                add(affairManager.get((affair.getId())));
                            }
                        };
                        Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
                        Map<String, Object> signMap = unSinger.get(colSummaryId);
                        if ((boolean) signMap.get("signStatus")) {
                            //法大大结束流程
                            signDetail.setUnionId("");
                            TaskDetailsRsp taskDetail = (TaskDetailsRsp) rsp.toSubObject(TaskDetailsRsp.class);
                            if (taskDetail != null) {
                                if (taskDetail.getTaskStatus() == SignDatailStatus.SignFinish.getSignCode()) {
                                    saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskFinish.getSignCode()));
                                    uploadAttachMent(guidMapper.getGuid(colSummaryId, "fdd_task_start"));
                                } else {
                                    econtractSignRecordManager.deleteEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", null);
                                    throw new BusinessException(ResourceUtil.getString("econtract.workflow.32"));
                                }
                            }
                        }
                    } catch (BusinessException e) {
                        LOGGER.error("signBatchSign updateSignState BusinessException：", e);
                    } finally {
                        countDownLatch.countDown();
                    }
                });
            } else {
                countDownLatch.countDown();
            }
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            LOGGER.error("signBatchSign InterruptedException：", e);
        }
        map.put("successNum", successNum);
        map.put("failNum", summaryIds.size() - successNum);
        return map;
    }

    /**
     * 更新保存状态信息
     *
     * @param colSummaryId
     * @param taskId
     * @param memberId
     * @param rsp
     */
    private void updateSignState(Long colSummaryId, String taskId, long memberId, BaseEcontractParamResponse rsp) throws BusinessException {
        TaskDetailsRsp taskDetail = (TaskDetailsRsp) rsp.toSubObject(TaskDetailsRsp.class);
        if (taskDetail != null) {
            econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", "");
            saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(taskDetail.getTaskStatus()));
            saveSignStatusToGuidMapper(SignDatailStatus.SignFinish.getSignCode(), memberId, colSummaryId);
        }
    }

    private static final Map<String, String> NODE_POLICY_MAP = ImmutableMap.of(
            "e_contract_sign", "签字", "e_contract_stamp", "盖章",
            "法大大签字", "签字", "法大大盖章", "盖章"
    );

    private Map<String, Boolean> checkNodePolicy(List<String> summaryIds) {
        Map<String, Boolean> map = new HashedMap();
        String defaultNodePolicy = "";
        String nodePolicy = "";
        boolean isdiffrent = false;
        for (int i = 0; i < summaryIds.size(); i++) {
            String summaryId = summaryIds.get(i);
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryId), AppContext.getCurrentUser().getId());
            if (affair != null) {
                if (i == 0) {
                    defaultNodePolicy = affair.getNodePolicy();
                    nodePolicy = MapUtils.getString(NODE_POLICY_MAP, affair.getNodePolicy());
                } else {
                    String nextNodePolicy = MapUtils.getString(NODE_POLICY_MAP, affair.getNodePolicy());
                    if (!Strings.equals(nodePolicy, nextNodePolicy)) {
                        isdiffrent = true;
                        break;
                    }
                }
            }
        }
        map.put("isdiffrent", isdiffrent);
        if (Strings.equals(defaultNodePolicy, "法大大签字") || Strings.equals(defaultNodePolicy, "e_contract_sign")) {
            map.put("isSign", true);
            map.put("isSeal", false);
        } else {
            map.put("isSign", false);
            map.put("isSeal", true);
        }
        if (Strings.isBlank(defaultNodePolicy)) {
            map.put("finish", true);
        }
        return map;
    }

    /**
     * 检查各事项的签署状态，已完成签署的调用完成工作项
     *
     * @param summaryIdStr
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public void dealWithBatchSignData(String summaryIdStr) throws BusinessException {
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        Long currentUserId = AppContext.getCurrentUser().getId();
        for (String summaryId : summaryIds) {
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryId), currentUserId);
            if (affair != null) {
                Map<String, Object> params = new HashedMap();
                params.put("colSummaryId", summaryId);
                params.put("nodeId", affair.getActivityId());
                params.put("nodePolicy", affair.getNodePolicy());
                params.put("affairId", affair.getId());
                params.put("processId", affair.getProcessId());
                params.put("caseId", affair.getCaseId());
                int econtractSign = getEcontractSign(params);
                if (SignDatailStatus.SignFinish.getSignCode() == econtractSign) {
                    String taskId = guidMapper.getGuid(Long.valueOf(summaryId), "fdd_task_start");
                    finishWorkItem(taskId, affair.getId());
                }
            }
        }
    }

    @Override
    @AjaxAccess
    public String CuiBanSign(String affair_Id) throws BusinessException {
        Long affairId = NumberUtils.toLong(affair_Id, 0);
        CtpAffair affair = affairManager.get(affairId);
        Map<String, Object> params = new HashMap<>();
        Long memberId = 0L;
        Long summaryId = 0L;
        if (affairId != null) {
            Object value = econtractUrgeProcessingCache.getIfPresent(affairId);
            if (null != value) {
                throw new BusinessException(ResourceUtil.getString("econtract.workflow.35"));
            }
            econtractUrgeProcessingCache.put(affairId, new Object());
            memberId = affair.getMemberId();
            summaryId = affair.getObjectId();
        } else {
            User user = AppContext.getCurrentUser();
            memberId = user.getId();
        }
        List<Long> memberIdList = new ArrayList<>();
        List<CtpAffair> affairList = affairManager.getAffairs(summaryId);
        for (CtpAffair aff : affairList) {
            if ("法大大外部签署".equals(aff.getNodeName()) || "外部签署".equals(aff.getNodeName())) {
                return ResourceUtil.getString("econtract.workflow.27");
            }
        }
        for (CtpAffair aff : affairList) {
            if (StateEnum.col_pending.getKey() != aff.getState()) {
                continue;
            }
            String activityId = aff.getActivityId().toString();
            if (Strings.isNotBlank(activityId)) {
                params.put("activityId", activityId);
            }
            break;
        }
        affairList = affairManager.getAffairs(summaryId, StateEnum.col_pending);
        for (CtpAffair aff : affairList) {
            memberIdList.add(aff.getMemberId());
        }
        params.put("personIds", memberIdList);
        params.put("content", "您收到一条《" + affair.getSubject() + "合同》签署的催办，请您尽快完成签署");
        params.put("isAllHasten", "true");
        params.put("app", null);
        params.put("checkUser", "true");
        try {
            SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager");
            return superviseManager.hastenSummary(memberId, summaryId, params);
        } catch (BusinessException e) {
            LOGGER.error("催办失败！", e);
            return "fail";
        }
    }

    @Override
    @AjaxAccess
    public FlipInfo showEcontractFileList(FlipInfo fi, Map<String, String> params) throws Exception {
        String affairIds = params.get("affairIds");
        String[] affairArray = affairIds.split(",");
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Set<Long> set = new HashSet<>();
        for (String affairId : affairArray) {
            CtpAffair ctpAffair = affairManager.get(Long.valueOf(affairId));
            String title = ctpAffair.getSubject();
            List<Attachment> attachmentList = attachmentManager.getByReference(ctpAffair.getObjectId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    if (attachment.getSubReference() != null &&
                            attachment.getSubReference() != -1 &&
                            !set.contains(attachment.getFileUrl()) &&
                            "Econtract_sign_file".equals(attachment.getDescription())) {
                        set.add(attachment.getFileUrl());

                        Map<String, String> hash = new HashedMap();
                        hash.put("title", title);
                        hash.put("fileId", attachment.getFileUrl().toString());
                        hash.put("fileName", attachment.getFilename());
                        list.add(hash);
                    }
                }
            }

        }
        fi.setData(list);
        return fi;
    }

    @Override
    @AjaxAccess
    public int getEcontractFileLength(String affairIds) throws Exception {
        String[] affairArray = affairIds.split(",");
        Set<Long> set = new HashSet<>();
        for (String affairId : affairArray) {
            CtpAffair ctpAffair = affairManager.get(Long.valueOf(affairId));
            List<Attachment> attachmentList = attachmentManager.getByReference(ctpAffair.getObjectId());
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    if (attachment.getSubReference() != null &&
                            attachment.getSubReference() != -1 &&
                            !set.contains(attachment.getFileUrl()) &&
                            "Econtract_sign_file".equals(attachment.getDescription())) {
                        set.add(attachment.getFileUrl());
                    }
                }
            }

        }
        return set.size();
    }

    @Override
    public void downloadFile(String fileId, String fileName, HttpServletResponse response) throws Exception {
        ServletOutputStream os = null;
        InputStream in = null;
        PrintWriter pw = null;
        try {
            CtpFile file = fileManager.getFile(Long.valueOf(fileId));
            in = new FileInputStream(file);
            CIPComponentUtils.setHeader(response, fileName, "UTF-8");
            os = response.getOutputStream();
            byte[] b = new byte[1024 * 1024];
            int len = -1;
            while ((len = in.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            try {
                pw = response.getWriter();
                pw.append("<script type=\"text/javascript\">alert(\"" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "\");</script>");
                pw.flush();
            } catch (IOException e1) {
                LOGGER.error(e1.getMessage(), e1);
                throw new BusinessException(e.getMessage());
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOGGER.info(e.getMessage(), e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LOGGER.info(e.getMessage(), e);
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
    }

    @Override
    @AjaxAccess
    public Map<String, Object> getAttachmentSelectType() {
        Map<String, Object> returnData = new HashedMap();
        String attachmentSelect = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.attachement");
        boolean selectOne = false;
        if (Strings.isNotBlank(attachmentSelect) && Strings.equals("0", attachmentSelect)) {
            selectOne = true;
        }
        returnData.put("selectOne", selectOne);
        return returnData;
    }

    @Override
    @AjaxAccess
    public String getEcontractType() {
        return EcontractClient.getInstance().getEcontractType();
    }

    @Override
    @AjaxAccess
    public String getSilentSignStatus() {
        return CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.silentsign");
    }

    @Override
    @AjaxAccess
    public Map<String, TempleteContent> getEsignTemplateLabels(String templeteId) throws BusinessException {
        HashMap<String, TempleteContent> map = new HashMap<>();
        ESignTemplateDetailVO eSignTemplateDetail = eSignManager.getESignTemplateDetail(templeteId);
        if (eSignTemplateDetail == null) {
            throw new BusinessException("模板内容域为空");
        }
        //模板内容域
        List<ESignContentControlVO> eSignContentControls = ParamUtil.mapsToBeans(eSignTemplateDetail.getContentsControl(), ESignContentControlVO.class, false);
        for (ESignContentControlVO contentsControl : eSignContentControls) {
            TempleteContent content = new TempleteContent();
            content.setFileId(contentsControl.getContentId());
            content.setFileName(contentsControl.getContentName());
            content.setRequired(contentsControl.getRequired());
            map.put(contentsControl.getContentId(), content);
        }
        return map;
    }

    @Override
    @AjaxAccess
    public String getSignUrl(String summaryId) {
        return null;
    }
}
