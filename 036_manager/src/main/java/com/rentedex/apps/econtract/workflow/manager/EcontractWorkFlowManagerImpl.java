package com.rentedex.apps.econtract.workflow.manager;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.cloud.manager.EcontractAppManager;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.esign.dao.ESignDao;
import com.rentedex.apps.econtract.esign.manager.ESignManager;
import com.rentedex.apps.econtract.esign.manager.ESignSignerNodeManager;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.vo.FddUploadFile;
import com.rentedex.apps.econtract.manager.EcontractThirdpartyInfoManager;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.manager.GuidMapperManager;
import com.rentedex.apps.econtract.manager.SignerNodeManager;
import com.rentedex.apps.econtract.platform.dao.EcontractAdapterConfigDao;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.factory.TemplateManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.vo.EcontractFile;
import com.rentedex.apps.econtract.workflow.dao.EcontractWorkFlowDao;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.service.CAP4FormCacheManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.file.model.CtpFile;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.lock.manager.LockManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.component.cache.CacheMap;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.rest.resources.RentedexBPMAppHandler;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.annotation.PluginQualifier;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    public static String ECONTRACT_TEMPLATE = "4044448454280226879";
    private WorkflowApiManager wapi;
    private GuidMapper guidMapper;
    private AttachmentManager attachmentManager;
    private FileManager fileManager;
    private FormApi4Cap4 formApi4Cap4;
    private EnterpriseConfigManager enterpriseConfigManager;
    private OrgManager orgManager;
    private CollaborationApi collaborationApi;
    private PartitionManager partitionManager;
    private CipApi cipApi;
    /**
     * String.matches anchors the whole suffix, so "pdf" and "PDF" pass but "Pdf" or "pdf.bak" do
     * not.
     */
    private static final String REGEX = "pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX";
    private AffairManager affairManager;
    private CommentManager ctpCommentManager;
    private ProcessLogManager processLogManager;
    private IndexApi indexApi;
    private CtpTrackMemberManager trackManager;
    private UserMessageManager userMessageManager;
    private EcontractSealDao econtractSealDao;
    @Inject
    private SignerNodeManager signerNodeManager;
    private EcontractSignRecordManager econtractSignRecordManager;
    private EcontractWorkFlowDao econtractWorkFlowDao;
    @Inject
    private EcontractAppManager econtractAppManager;
    @Inject
    private ESignWorkFlowManager eSignWorkFlowManager;
    @Inject
    private ESignSignerNodeManager eSignSignerNodeManager;
    @Inject
    private WorkflowApiManager workflowApiManager;
    @Inject
    private CAP4FormCacheManager cap4FormCacheManager;
    @Inject
    private GuidMapperManager guidMapperManager;
    @Inject
    private EcontractAdapterConfigDao econtractAdapterConfigDao;
    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;
    @Inject
    private TemplateManagerFactory templateManagerFactory;
    @Inject
    private ESignDao eSignDao;
    @Inject
    private LockManager lockManager;
    @Inject
    @PluginQualifier(pluginName = "edoc")
    private EdocApi edocApi;
    private EcontractThirdpartyInfoManager econtractThirdpartyInfoManager;
    private ESignManager eSignManager;

    public void setEcontractThirdpartyInfoManager(EcontractThirdpartyInfoManager econtractThirdpartyInfoManager) {
        this.econtractThirdpartyInfoManager = econtractThirdpartyInfoManager;
    }

    public void seteSignManager(ESignManager eSignManager) {
        this.eSignManager = eSignManager;
    }

    private final Object object = new Object();
    @Inject
    private WorkFlowAppExtendManager workFlowAppExtendManager;
    @Inject
    private RentedexBPMAppHandler collaborationBPMHandler;
    /**
     * These stay null until initialize runs, so nothing may read them during construction.
     */
    private CacheMap<Long, Long> finishAffairCache;
    private CacheMap<Long, Long> repealAffairCache;
    private CacheAccessable factory;

    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }

    public void setProcessLogManager(ProcessLogManager processLogManager) {
        this.processLogManager = processLogManager;
    }

    public void setIndexApi(IndexApi indexApi) {
        this.indexApi = indexApi;
    }

    public void setTrackManager(CtpTrackMemberManager trackManager) {
        this.trackManager = trackManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setEcontractSignRecordManager(EcontractSignRecordManager econtractSignRecordManager) {
        this.econtractSignRecordManager = econtractSignRecordManager;
    }

    public void setEcontractWorkFlowDao(EcontractWorkFlowDao econtractWorkFlowDao) {
        this.econtractWorkFlowDao = econtractWorkFlowDao;
    }

    /**
     * Entries drop 60 seconds after they are written, however often they are read.
     */
    private Cache<Object, Object> econtractUrgeProcessingCache = CacheBuilder.newBuilder()
            .expireAfterWrite(60L, TimeUnit.SECONDS).build();
    public static final String DEALATTITUDE_DISAGREE = "common.disagree.label";

    /**
     * The cache names are registered with the platform cache factory, so keep them stable between
     * releases.
     */
    public void initialize() {
        factory = CacheFactory.getInstance("EcontractWorkFlowManagerImpl");
        finishAffairCache = factory.createMap("EcontractFinishAffairCache", null);
        repealAffairCache = factory.createMap("EcontractRepealAffairCache", null);
    }

    @Override
    @AjaxAccess
    public String checkFlowSign(Map<String, Object> params) throws BusinessException {
        boolean hasExtSign = false;
        boolean hasSeal = false;
        boolean hasSign = false;
        try {
            String processId = String.valueOf(params.get("processId"));
            Long caseId = Long.valueOf(String.valueOf(params.get("caseId")));
            BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
            if (prcess != null) {
                List<BPMActivity> list = prcess.getActivitiesList();
                for (BPMActivity object : list) {
                    String policyId = object.getRentedexPolicy().getId();
                    if (isExtSign(object)) {
                        hasExtSign = true;
                    }
                    // Either policy id marks a seal node; both spellings must stay in step with
                    // the sign check below.
                    if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId)) {
                        hasSeal = true;
                    }
                    if (!"法大大签字".equals(policyId) && !"e_contract_sign".equals(policyId)) {
                        continue;
                    }
                    hasSign = true;
                }
            }
        } catch (BPMException e) {
            LOGGER.error(e.getMessage(), e);
        }
        if (!hasExtSign && !hasSeal && !hasSign) {
            return "false";
        }
        if (!hasSeal) {
            return "noSeal";
        }
        return "true";
    }

    public void setWapi(WorkflowApiManager wapi) {
        this.wapi = wapi;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    /**
     * Uses the unsaved session form data when it exists, otherwise the saved summary's
     * attachments. Only files bound to a form attachment field are kept. The first attachment per
     * fileUrl wins. Files whose upload returns no id are left out, so the list may be shorter or
     * empty.
     */
    private List<EcontractFile> formFileUpload(Long formMasterId, EnterpriseConfig ec, Long summaryId)
            throws BusinessException, SQLException {
        Map<Long, Attachment> attachemtMap = new HashMap<>();
        FormDataMasterBean formData = formApi4Cap4.getSessioMasterDataBean(formMasterId);
        if (formData != null) {
            Set<Long> allSubReferenceIds = getAllSubReferenceIds(formData);
            List<Attachment> atta = formData.getSessionAttachments(null);
            if (CollectionUtils.isNotEmpty(atta)) {
                for (Attachment attachment : atta) {
                    // With no dot, lastIndexOf gives -1, so the whole filename is treated as the
                    // suffix. For example, "a.b.docx" gives "docx".
                    String suffix = attachment.getFilename().substring(attachment.getFilename().lastIndexOf(".") + 1);
                    if (!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) {
                        continue;
                    }
                    // A form attachment field stores its subReference values, so anything not
                    // listed is a loose attachment rather than a field value.
                    if (!allSubReferenceIds.contains(attachment.getSubReference())) {
                        LOGGER.info("附件未在表单控件上：" + attachment.getId());
                        continue;
                    }
                    if (attachemtMap.containsKey(attachment.getFileUrl())) {
                        continue;
                    }
                    attachemtMap.put(attachment.getFileUrl(), attachment);
                }
            }
        } else {
            // No session data means the form was already saved, so the summary and its form record
            // must exist.
            ColSummary colSummary = collaborationApi.getColSummary(summaryId);
            formData = formApi4Cap4.findDataById(colSummary.getFormRecordid(), colSummary.getFormAppid(), null);
            Set<Long> allSubReferenceIds = getAllSubReferenceIds(formData);
            List<Attachment> attachmentList = attachmentManager.getByReference(summaryId);
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    // Attachments whose subReference is null, -1 or equal to their own reference
                    // are skipped before the field check.
                    if (attachment.getSubReference() != null && attachment.getSubReference().longValue() != -1L
                            && !attachment.getSubReference().equals(attachment.getReference())) {
                        if (!allSubReferenceIds.contains(attachment.getSubReference())) {
                            LOGGER.info("附件未在表单控件上：" + attachment.getId());
                            continue;
                        }
                        if (attachemtMap.containsKey(attachment.getFileUrl())) {
                            continue;
                        }
                        attachemtMap.put(attachment.getFileUrl(), attachment);
                    }
                }
            }
        }
        List<EcontractFile> fileList = new ArrayList<>();
        if (MapUtils.isNotEmpty(attachemtMap)) {
            // HashMap iteration order decides upload order, not the attachment order on the form.
            for (Attachment attachment : attachemtMap.values()) {
                String suffix = attachment.getFilename().substring(attachment.getFilename().lastIndexOf(".") + 1);
                LOGGER.info("附件信息：" + attachment.getId() + " " + attachment.getFilename() + " " + attachment.getFileUrl());
                String fileIds = uploadFileApi(attachment.getFileUrl(), attachment.getFilename(), ec, null);
                if (Strings.isNotBlank(fileIds)) {
                    // The extension is stored with its leading dot, e.g. ".pdf".
                    fileList.add(new EcontractFile(fileIds, attachment.getFileUrl().toString(), "." + suffix));
                }
            }
        }
        return fileList;
    }

    /**
     * Collects every value of every attachment-type field across all rows. Each non-blank value
     * must parse as a long or NumberFormatException escapes.
     */
    private Set<Long> getAllSubReferenceIds(FormDataMasterBean formData) {
        FormBean form = formApi4Cap4.getForm(formData.getFormTable().getFormId(), false);
        List<FormFieldBean> allFieldBeans = form.getAllFieldBeans();
        Set<Long> subReferenceIds = new HashSet<>();
        for (FormFieldBean fieldBean : allFieldBeans) {
            if (fieldBean.isAttachment()) {
                List<Object> dataList = formData.getDataList(fieldBean.getName());
                if (CollectionUtils.isNotEmpty(dataList)) {
                    for (Object data : dataList) {
                        if (data != null && Strings.isNotBlank(data.toString())) {
                            subReferenceIds.add(Long.parseLong(data.toString()));
                        }
                    }
                }
            }
        }
        return subReferenceIds;
    }

    @AjaxAccess
    public boolean checkFormAttachment(Long formMasterId) throws BusinessException {
        FormDataMasterBean formData = formApi4Cap4.getSessioMasterDataBean(formMasterId);
        if (formData != null) {
            List<Attachment> attachments = formData.getSessionAttachments(null);
            if (CollectionUtils.isEmpty(attachments)) {
                return false;
            }
            for (Attachment att : attachments) {
                String suffix = att.getFilename().substring(att.getFilename().lastIndexOf(".") + 1);
                if (suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) {
                    return true;
                }
            }
        }
        return false;
    }

    private String uploadFileApi(Long fileId, String fileName, EnterpriseConfig config, Date date)
            throws BusinessException {
        // A null date looks the file up as of now.
        CtpFile file = fileManager.getFile(fileId, date == null ? new Date() : date);
        if (file != null && file.exists()) {
            FddUploadFile upload = new FddUploadFile(file, fileName);
            upload.setFileId(fileId.toString());
            // The name is placed in the thread context before the call so that code running inside
            // invoke on this thread can read it by fileId.
            AppContext.putThreadContext("econtract_" + fileId, fileName);
            BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract()
                    .invoke(FddApiEnums.UploadFile, config.getAppId(), config.getAppKey(), upload, file);
            if (rsp != null && rsp.isSuccess()) {
                // The platform may answer with the id as a plain string or inside a map under
                // "fileId".
                if (rsp.getData() instanceof String) {
                    return rsp.getData().toString();
                }
                return String.valueOf(((Map) rsp.getData()).get("fileId"));
            }
        }
        // Null means the file is missing on disk or the upload did not succeed; callers treat
        // blank as no upload.
        return null;
    }
}
