package com.rentedex.apps.econtract.workflow.manager;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.enums.PlatFormEnum;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.FddSignTaskCreate;
import com.rentedex.apps.econtract.fdd.vo.FddSignTaskCreateRsp;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrlRsp;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.vo.EcontractFile;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * Starts a signing task for a collaboration summary. It either hands off to the eSign manager or
 * the platform-specific manager, or runs the older fdd-style flow written inline here.
 */
public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);

    private GuidMapper guidMapper;

    private EnterpriseConfigManager enterpriseConfigManager;

    private CollaborationApi collaborationApi;

    private EcontractSignRecordManager econtractSignRecordManager;

    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;

    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;

    /**
     * The returned string is either a sign URL, an empty string when no URL applies, or a
     * user-facing error message. Callers cannot tell these apart by type.
     */
    @Override
    @AjaxAccess
    public String starSign(List<Map<String, Object>> attas, Map<String, Object> params) {
        //1、获取附件
        List<Attachment> attachments = getAttachments(attas, params);
        // Validation runs before any platform branch, so the size and count limits apply to every
        // contract type.
        try {
            //2、正式发送 进行校验
            validateStartSign(params, attachments);
        } catch (BusinessException e) {
            return e.getMessage();
        }
        // Every exception is caught and turned into a returned message. A BusinessException keeps
        // its own text; anything else gets the generic workflow.1 text.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            String result = "";
            try {
                result = eSignWorkFlowManager.starSign(attas, params, attachments);
                return result;
            } catch (Exception e) {
                LOGGER.error("", e);
                if (e instanceof BusinessException) {
                    return e.getMessage();
                }
                return ResourceUtil.getString("econtract.workflow.1");
            }
        } else {
            // New-style platforms are fully handled by the factory's manager, and the inline flow
            // below is never reached for them.
            if (EcontractClient.getInstance().isNew()) {
                String result = "";
                String eContractType = EcontractClient.getInstance().getEcontractType();
                AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                try {
                    result = signTaskManager.starSign(attas, params, attachments);
                    return result;
                } catch (Exception e) {
                    LOGGER.error("", e);
                    if (e instanceof BusinessException) {
                        return e.getMessage();
                    }
                    return ResourceUtil.getString("econtract.workflow.1");
                }
            }
            // A missing "colSummary" becomes the text "null", which toLong turns into 0.
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));
            // 是不是固定位置签章类型
            Object isFixedSignCtrlObj = params.get("isFixedSignCtrl");
            boolean isFixedSignCtrl = false;
            if (isFixedSignCtrlObj != null) {
                if (Boolean.parseBoolean(isFixedSignCtrlObj.toString())) {
                    isFixedSignCtrl = true;
                }
            }
            String signUrl = "";
            try {
                EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
                if (ec == null) {
                    return ResourceUtil.getString("econtract.workflow.2");
                }
                if (Strings.isBlank(ec.getUnionId())) {
                    return ResourceUtil.getString("econtract.workflow.3");
                }
                // Participants are recorded in signerNotes only when there is no seal location or
                // the signature position is fixed. Those are the same cases in which pending
                // statuses are saved further down.
                List<Signers> signers = getSigners(params, ec);
                List<Signers> signerNotes = new ArrayList<>();
                if (!EcontractClient.getInstance().hasSealLocation() || isFixedSignCtrl) {
                    signerNotes = signers;
                }
                // signerNotes still holds the list after signers is cleared, so statuses can be
                // saved even when participants are not sent on creation.
                if (!EcontractClient.getInstance().getEcontract().isConfirmSignerOnCreating()) {
                    //不传参与人
                    signers = null;
                }
                List<Attachment> fileAttas = getAttachments(attas, params);
                String contractFileId = params.get("contractFileId") != null ? params.get("contractFileId").toString() : "";
                boolean hasChooseAttach = EcontractClient.getInstance().getEcontract().hasChooseAttach();
                List<EcontractFile> fileList = new ArrayList<>();
                // When more than one attachment exists and contract choice is enabled, the user
                // must name the contract file. With a single attachment, that attachment is
                // uploaded whatever id was given.
                if (hasChooseAttach) {//附件选择合同
                    if (fileAttas.size() > 1) {//附件超过一个
                        if (Strings.isBlank(contractFileId)) {
                            return ResourceUtil.getString("econtract.workflow.4");
                        }
                        fileList = getAttaFileList(fileAttas, contractFileId, ec);
                    } else {
                        fileList = getAttaFileList(fileAttas, null, ec);
                    }
                } else {//附件都一起上传上去
                    fileList = getAttaFileList(fileAttas, null, ec);
                }
                // Attachments whose upload returned a blank id are dropped, so this also covers
                // the case where every upload failed.
                if (CollectionUtils.isEmpty(fileList)) {
                    return ResourceUtil.getString("econtract.workflow.5");
                }
                ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                if (null == summary) {
                    return ResourceUtil.getString("econtract.workflow.6");
                }
                FddSignTaskCreate task = new FddSignTaskCreate(fileList, signers);
                task.setTaskSubject(summary.getSubject());
                //发起签署流程
                BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().sendContract(
                        ec.getAppId(), ec.getAppKey(), task
                );
                if (!rsp.isSuccess()) {
                    return "发起签署任务失败：" + rsp.getMsg();
                }
                String taskId;
                // Without a seal location, the first uploaded file's docNo serves as the task id.
                if (EcontractClient.getInstance().hasSealLocation()) {
                    FddSignTaskCreateRsp rr = rsp.toSubObject(FddSignTaskCreateRsp.class);
                    taskId = rr.getTaskId();
                    // A sign URL is fetched only for free-position signing. If that call fails,
                    // the URL stays empty and the start still counts as successful.
                    if (!isFixedSignCtrl) {
                        GetSignUrl sign = new GetSignUrl();
                        sign.setTaskId(rr.getTaskId());
                        BaseEcontractParamResponse getSignUrlRsp = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.GetSignSentUrl, ec.getAppId(), ec.getAppKey(), sign);
                        if (getSignUrlRsp.isSuccess()) {
                            GetSignUrlRsp signUrlRsp = getSignUrlRsp.toSubObject(GetSignUrlRsp.class);
                            signUrl = signUrlRsp.getSentUrl();
                        }
                    }
                } else {
                    taskId = fileList.get(0).getDocNo();
                }

                // Earlier "fdd_task_start" mappings are removed first, so this summary stays
                // mapped to only the newest task id.
                List<String> guidList = guidMapper.getGuids(colSummaryId, "fdd_task_start");
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(guidList)) {
                    for (String guid : guidList) {
                        guidMapper.remove(colSummaryId, guid, "fdd_task_start");
                    }
                }
                //开始发送后 更新发送ID
                guidMapper.map(colSummaryId, taskId, "fdd_task_start");
                econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, null, "");
                if (!EcontractClient.getInstance().hasSealLocation() || isFixedSignCtrl) {
                    //保存 流程签署状态
                    saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                    //保存 参与人签署状态
                    if (CollectionUtils.isNotEmpty(signerNotes)) {
                        for (Signers signerNote : signerNotes) {
                            // Assumes every signer's union id has a local member mapping under
                            // "fdd_person_unionid_type".
                            long memberId = guidMapper.getLocalId(signerNote.getSigner().getSignatory().getSignerId(), "fdd_person_unionid_type");
                            saveSignStatusToGuidMapper(SignTaskStatus.TaskSignPending.getSignCode(), memberId, colSummaryId);
                        }
                    }
                }
                return signUrl;
            } catch (Exception e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                if (e instanceof BusinessException) {
                    return e.getMessage();
                }
                return ResourceUtil.getString("econtract.workflow.1");
            }
        }

    }

    /**
     * Rejects several contract files when the "adapter.attachement" setting is "0", and enforces
     * per-file size limits. Ids that match no attachment are not size-checked.
     */
    private void validateStartSign(Map<String, Object> params, List<Attachment> attachments) throws BusinessException {
        //正文附件ID
        String contractFileId = (String) params.get("contractFileId");
        String contractType = EcontractClient.getInstance().getEcontractType();
        // Used only to show the limit in MB, for example 104857600 / 1048576 = 100 and 52428800 /
        // 1048576 = 50.
        long _1M = 1024 * 1024;
        //正文附件和其它附件验证
        if (Strings.isNotBlank(contractFileId)) {
            String[] contractFileIds = contractFileId.split(",");
            if (contractFileIds.length > 1) {//校验是否允许选多个附件
                String selectOne = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.attachement");
                if ("0".equals(selectOne)) {
                    throw new BusinessException(ResourceUtil.getString("econtract.workflow.7"));
                }
            }
            // Keyed by file URL. Two attachments with the same URL make toMap throw
            // IllegalStateException, and starSign does not catch that as a BusinessException.
            Map<Long, Attachment> fileIdAttachment = attachments.stream().collect(Collectors.toMap(Attachment::getFileUrl, attachment -> attachment));
            for (int i = 0; i < contractFileIds.length; i++) {
                // A non-numeric id throws NumberFormatException.
                Long fileId = Long.valueOf(contractFileIds[i]);
                Attachment attachment = fileIdAttachment.get(fileId);
                if (attachment != null) {
                    Long size = attachment.getSize();
                    if (PlatFormEnum.ESIGN.getKey().equals(contractType)) {
                        // eSign allows files up to 100 MB, and every other platform allows files
                        // up to 50 MB.
                        if (size != null && size > 104857600L) {
                            throw new BusinessException("文件大小超出限制，单个文件需小于" + 104857600L / _1M + "M");
                        }
                    } else {
                        if (size != null && size > 52428800L) {
                            throw new BusinessException("文件大小超出限制，单个文件需小于" + 52428800L / _1M + "M");
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the attachments and wraps each one that got a non-blank id. A null contractFileId
     * means every attachment is uploaded.
     */
    private List<EcontractFile> getAttaFileList(List<Attachment> fileAttas, String contractFileId, EnterpriseConfig ec) throws BusinessException, ParseException {
        List<EcontractFile> fileList = new ArrayList<>();
        for (Attachment attachement : fileAttas) {
            if (contractFileId != null) {
                //非合同不上传
                if (!contractFileId.contains(attachement.getFileUrl().toString())) {
                    continue;
                }
            }
            String fileName = attachement.getFilename();
            String fileIds = this.uploadFileApi(attachement.getFileUrl(), fileName, ec, attachement.getCreatedate());
            // A name without a dot gives lastIndexOf -1, so the whole name becomes the suffix. For
            // "a.b.pdf" the suffix is "pdf".
            String suffix = attachement.getFilename().substring(attachement.getFilename().lastIndexOf(".") + 1);
            if (Strings.isNotBlank(fileIds)) {
                fileList.add(new EcontractFile(fileIds, attachement.getFileUrl().toString(), "." + suffix));
            }
        }
        return fileList;
    }
}
