package com.rentedex.apps.econtract.workflow.manager;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.ImmutableMap;
import com.rentedex.apps.agent.bo.MemberAgentBean;
import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.ColOpenFrom;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.econtract.bean.EcontractAppointBackParam;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.cloud.manager.EcontractAppManager;
import com.rentedex.apps.econtract.cloud.vo.FixedSignAuth;
import com.rentedex.apps.econtract.dao.EcontractSealDao;
import com.rentedex.apps.econtract.enums.EnumUtil;
import com.rentedex.apps.econtract.enums.PlatFormEnum;
import com.rentedex.apps.econtract.enums.RelativeRoleEnum;
import com.rentedex.apps.econtract.enums.SignAffairState;
import com.rentedex.apps.econtract.enums.SignDatailStatus;
import com.rentedex.apps.econtract.enums.SignTaskStatus;
import com.rentedex.apps.econtract.esign.dao.ESignDao;
import com.rentedex.apps.econtract.esign.enums.ESignDatailStatus;
import com.rentedex.apps.econtract.esign.enums.ESignSignStatus;
import com.rentedex.apps.econtract.esign.manager.ESignManager;
import com.rentedex.apps.econtract.esign.manager.ESignSignerNodeManager;
import com.rentedex.apps.econtract.esign.vo.ESignContentControlVO;
import com.rentedex.apps.econtract.esign.vo.ESignTemplateDetailVO;
import com.rentedex.apps.econtract.esign.vo.ESignTemplateInfoVO;
import com.rentedex.apps.econtract.esign.vo.PersonalSealQueryVO;
import com.rentedex.apps.econtract.esign.workflow.manager.ESignWorkFlowManager;
import com.rentedex.apps.econtract.fdd.enums.FddApiEnums;
import com.rentedex.apps.econtract.fdd.util.FddUtil;
import com.rentedex.apps.econtract.fdd.vo.CreateReviseTask;
import com.rentedex.apps.econtract.fdd.vo.CreateTaskByDraftId;
import com.rentedex.apps.econtract.fdd.vo.FddAccountInfo;
import com.rentedex.apps.econtract.fdd.vo.FddCreateReviseTaskRsp;
import com.rentedex.apps.econtract.fdd.vo.FddPersonUrl;
import com.rentedex.apps.econtract.fdd.vo.FddSignTaskCreate;
import com.rentedex.apps.econtract.fdd.vo.FddSignTaskCreateRsp;
import com.rentedex.apps.econtract.fdd.vo.FddTempalteInfo;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateInfo;
import com.rentedex.apps.econtract.fdd.vo.FddTemplateListRsp;
import com.rentedex.apps.econtract.fdd.vo.FddUploadFile;
import com.rentedex.apps.econtract.fdd.vo.GetBatchSignInput;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrlRsp;
import com.rentedex.apps.econtract.fdd.vo.Roles;
import com.rentedex.apps.econtract.fdd.vo.SignTaskDetailRsp;
import com.rentedex.apps.econtract.fdd.vo.SignUrlsRsp;
import com.rentedex.apps.econtract.fdd.vo.TaskDetailsRsp;
import com.rentedex.apps.econtract.fdd.vo.TemplateFiles;
import com.rentedex.apps.econtract.fdd.vo.TempleteContent;
import com.rentedex.apps.econtract.manager.EcontractThirdpartyInfoManager;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.manager.GuidMapperManager;
import com.rentedex.apps.econtract.manager.SignerNodeManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractTemplateManager;
import com.rentedex.apps.econtract.platform.bean.Corp;
import com.rentedex.apps.econtract.platform.bean.ExternalSigner;
import com.rentedex.apps.econtract.platform.bean.FillRole;
import com.rentedex.apps.econtract.platform.bean.FillTemplateFile;
import com.rentedex.apps.econtract.platform.bean.RoleWidget;
import com.rentedex.apps.econtract.platform.bean.Seal;
import com.rentedex.apps.econtract.platform.bean.SignTasks;
import com.rentedex.apps.econtract.platform.bean.Signatory;
import com.rentedex.apps.econtract.platform.bean.Signer;
import com.rentedex.apps.econtract.platform.bean.Signers;
import com.rentedex.apps.econtract.platform.bean.TaskDetail;
import com.rentedex.apps.econtract.platform.dao.EcontractAdapterConfigDao;
import com.rentedex.apps.econtract.platform.enums.SignStatusEnum;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.platform.factory.TemplateManagerFactory;
import com.rentedex.apps.econtract.platform.manager.EcontractSignRecordManager;
import com.rentedex.apps.econtract.platform.po.AdapterConfig;
import com.rentedex.apps.econtract.platform.po.EcontractSignRecord;
import com.rentedex.apps.econtract.po.EcontractSeal;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.po.PersonalSeal;
import com.rentedex.apps.econtract.po.SignerNodeConfig;
import com.rentedex.apps.econtract.util.EcontractUtil;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.apps.econtract.vo.EcontractFile;
import com.rentedex.apps.econtract.workflow.bo.SignatureNodeInfo;
import com.rentedex.apps.econtract.workflow.comparator.BMPActivityComparator;
import com.rentedex.apps.econtract.workflow.dao.EcontractWorkFlowDao;
import com.rentedex.apps.econtract.workflow.enums.EcontractTemplateType;
import com.rentedex.apps.econtract.workflow.enums.SignPlatformType;
import com.rentedex.apps.edoc.api.EdocApi;
import com.rentedex.apps.edoc.bo.EdocSummaryBO;
import com.rentedex.apps.index.api.IndexApi;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.cap4.form.service.CAP4FormCacheManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.util.AffairUtil;
import com.rentedex.ctp.common.affair.util.WFComponentUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.bo.Result;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.file.GlobalFileUtils;
import com.rentedex.ctp.common.file.model.CtpFile;
import com.rentedex.ctp.common.file.model.CtpLocalFile;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.lock.manager.LockManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.po.idmapper.CTPGuidMapper;
import com.rentedex.ctp.common.po.supervise.CtpSuperviseDetail;
import com.rentedex.ctp.common.po.supervise.CtpSupervisor;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.track.enums.TrackEnum;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.component.cache.CacheMap;
import com.rentedex.ctp.login.UserUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.rest.resources.RentedexBPMAppHandler;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.IdentifierUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.util.annotation.PluginQualifier;
import com.rentedex.ctp.util.concurrent.ExecutorServiceFactory;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.engine.enums.ConditionType;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.util.WorkflowApiUtil;
import com.rentedex.ctp.workflow.wapi.PopResult;
import com.rentedex.ctp.workflow.wapi.WorkFlowAppExtendManager;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMEnd;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipant;
import net.joinwork.bpm.definition.BPMParticipantType;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.execute.BPMCase;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts a signing task for a collaboration summary. It either hands off to the eSign manager or
 * the platform-specific manager, or runs the older fdd-style flow written inline here.
 * <p>
 * Workflow hooks for electronic contract signing. They decide whether a pre-sign manual task may
 * pass, handle a rejected or expired signature by repealing the sign flow and deleting its record,
 * build a step-back context and send step-back messages.
 * <p>
 * Validates e-contract signing flows when a template is saved, handles signing refusals by
 * repealing the collaboration, and lists attachments that can be signed.
 * <p>
 * 电子合同-对接CAP表单中模板发起的流程
 */
@SuppressWarnings("unchecked")
public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {
    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    /**
     * Input-type value that marks a form custom field as a contract-template control.
     * includeEcontractTemplateField compares field input types with this field, while
     * sendTemplateEcontract and creatTask compare them with the same literal written inline.
     */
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

    /**
     * Monitor for uploadAttachMent. Deleting the old signed PDFs and inserting the new ones runs
     * inside synchronized (object), so within one JVM two imports never interleave their deletes
     * and inserts, whichever summaries they belong to.
     */
    private final Object object = new Object();
    @Inject
    private WorkFlowAppExtendManager workFlowAppExtendManager;
    @Inject
    private RentedexBPMAppHandler collaborationBPMHandler;
    /**
     * These stay null until initialize runs, so nothing may read them during construction.
     * An affair id is added before it is submitted. A repeated callback then returns early, and
     * the entry is removed again if the submit fails.
     */
    private CacheMap<Long, Long> finishAffairCache;//缓存已处理的协同
    /**
     * Guards repeals the same way finishAffairCache guards submits. transRepealDeal puts the
     * affair id before calling collaborationApi.transRepeal, and removes it when that call throws
     * or reports a failure other than already-cancelled, so a later retry can run again.
     */
    private CacheMap<Long, Long> repealAffairCache;
    /**
     * Cache factory named after this class; initialize obtains it and creates both affair maps
     * from it by fixed names.
     */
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
     * 催办防重复缓存，同一事项60秒内只能催办一次
     */
    private Cache<Object, Object> econtractUrgeProcessingCache = CacheBuilder.newBuilder()
            .expireAfterWrite(60L, TimeUnit.SECONDS).build();
    public static final String DEALATTITUDE_DISAGREE = "common.disagree.label";

    /**
     * Both maps are keyed and valued by the affair id, and callers only test whether a key is
     * present; the second argument of createMap is passed as null here.
     */
    public void initialize() {
        factory = CacheFactory.getInstance("EcontractWorkFlowManagerImpl");
        finishAffairCache = factory.createMap("EcontractFinishAffairCache", null);
        repealAffairCache = factory.createMap("EcontractRepealAffairCache", null);
    }

    /**
     * Scans every activity of the case's process and returns one of three strings. "false" means
     * no external-sign, stamp or sign node exists, "noSeal" means sign or external nodes exist but
     * no stamp node, and "true" means at least one stamp node exists. A BPMException while loading
     * the process is logged and leaves every flag false, so the result is then "false". Example:
     * one e_contract_sign node plus one external-sign node gives "noSeal".
     */
    @Override
    @AjaxAccess
    public String checkFlowSign(Map<String, Object> params) throws BusinessException {
        boolean hasExtSign = false;
        boolean hasSeal = false;
        boolean hasSign = false;
        try {
            // caseId must be a numeric string; a missing value becomes the text "null" and
            // Long.valueOf throws NumberFormatException, which the BPMException catch below does
            // not handle.
            String processId = String.valueOf(params.get("processId"));
            Long caseId = Long.valueOf(String.valueOf(params.get("caseId")));
            BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
            if (prcess != null) {
                List<BPMActivity> list = prcess.getActivitiesList();
                for (BPMActivity object : list) {
                    // getRentedexPolicy is dereferenced without a null check, so every activity
                    // returned for the process must carry a node policy.
                    String policyId = object.getRentedexPolicy().getId();
                    if (isExtSign(object)) {
                        hasExtSign = true;
                    }
                    // Stamp nodes are recognised by either the localized stamp policy id or
                    // e_contract_stamp; the same pair of ids, and the matching pair for signing,
                    // recurs throughout this class.
                    if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId)) {
                        hasSeal = true;
                    }
                    // The continue only skips the hasSign assignment; the external-sign and stamp
                    // checks above have already run for this activity.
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
     * Collects the form's signable attachments and uploads each one, returning one EcontractFile
     * per successful upload. While a session form bean exists for formMasterId it reads the
     * session attachments and keeps only pdf, doc, docx, xls and xlsx names in either case;
     * otherwise it reloads the summary's stored form data and keeps stored attachments whose
     * subReference is set, is not -1 and differs from the reference. In both branches an
     * attachment must belong to one of the form's attachment fields.
     */
    private List<EcontractFile> formFileUpload(Long formMasterId, EnterpriseConfig ec, Long summaryId)
            throws BusinessException, SQLException {
        // Keyed by getFileUrl, the stored file id, so two attachment rows that point at the same
        // stored file are uploaded only once.
        Map<Long, Attachment> attachemtMap = new HashMap<>();
        FormDataMasterBean formData = formApi4Cap4.getSessioMasterDataBean(formMasterId);
        if (formData != null) {
            Set<Long> allSubReferenceIds = getAllSubReferenceIds(formData);
            List<Attachment> atta = formData.getSessionAttachments(null);
            if (CollectionUtils.isNotEmpty(atta)) {
                for (Attachment attachment : atta) {
                    // The suffix is everything after the last dot; with no dot lastIndexOf is -1
                    // and the whole name is tested. Example: "lease.PDF" gives "PDF", which the
                    // pattern accepts, while "lease.pdf.bak" gives "bak" and is skipped.
                    String suffix = attachment.getFilename().substring(attachment.getFilename().lastIndexOf(".") + 1);
                    if (!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) {
                        continue;
                    }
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
            // No session bean means the form is not open in this request, so the summary's saved
            // form record is loaded by its record and app ids instead.
            ColSummary colSummary = collaborationApi.getColSummary(summaryId);
            formData = formApi4Cap4.findDataById(colSummary.getFormRecordid(), colSummary.getFormAppid(), null);
            Set<Long> allSubReferenceIds = getAllSubReferenceIds(formData);
            List<Attachment> attachmentList = attachmentManager.getByReference(summaryId);
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    // Only attachments tied to a form control are taken: a null or -1
                    // subReference, or one equal to the summary reference, marks an attachment of
                    // the summary's own attachment area.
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
            for (Attachment attachment : attachemtMap.values()) {
                String suffix = attachment.getFilename().substring(attachment.getFilename().lastIndexOf(".") + 1);
                LOGGER.info("附件信息：" + attachment.getId() + " " + attachment.getFilename() + " " + attachment.getFileUrl());
                // A null date makes uploadFileApi look the stored file up with the current date.
                String fileIds = uploadFileApi(attachment.getFileUrl(), attachment.getFilename(), ec, null);
                if (Strings.isNotBlank(fileIds)) {
                    // Each EcontractFile holds the platform file id, the local file id as text and
                    // the dotted suffix; an attachment whose upload returned a blank id is left
                    // out without an error.
                    fileList.add(new EcontractFile(fileIds, attachment.getFileUrl().toString(), "." + suffix));
                }
            }
        }
        return fileList;
    }

    /**
     * Gathers every value stored in the form's attachment-type fields and parses each non-blank
     * one as a long; these are the subReference ids that tie attachments to form controls. A
     * non-numeric value throws NumberFormatException.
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

    /**
     * True as soon as one session attachment has an accepted suffix. It returns false when no
     * session form bean exists for formMasterId or it has no attachments, so attachments saved
     * earlier but absent from the session are not considered.
     */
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

    /**
     * Loads the stored file by id and date (today when the date is null), uploads it through
     * FddApiEnums.UploadFile and returns the platform's file id. The response data may be a plain
     * string id or a map holding fileId, and both shapes are read. Null is returned when the file
     * is missing or the call fails.
     */
    private String uploadFileApi(Long fileId, String fileName, EnterpriseConfig config, Date date)
            throws BusinessException {
        CtpFile file = fileManager.getFile(fileId, date == null ? new Date() : date);
        if (file != null && file.exists()) {
            FddUploadFile upload = new FddUploadFile(file, fileName);
            upload.setFileId(fileId.toString());
            // Publishes the original file name in the thread context under econtract_ plus the
            // file id just before the upload call, so code running in the same thread during the
            // invoke can read it.
            AppContext.putThreadContext("econtract_" + fileId, fileName);
            BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract()
                    .invoke(FddApiEnums.UploadFile, config.getAppId(), config.getAppKey(), upload, file);
            // A null response or one without success falls through to the null return, which
            // callers treat as a failed upload.
            if (rsp != null && rsp.isSuccess()) {
                if (rsp.getData() instanceof String) {
                    return rsp.getData().toString();
                }
                return String.valueOf(((Map) rsp.getData()).get("fileId"));
            }
        }
        return null;
    }

    /**
     * Start-signing entry point for the UI. Attachments are gathered and validated first, and
     * validation messages come back as the returned string. Then the platform type decides the
     * path: eSign delegates to ESignWorkFlowManager, isNew() to the platform's
     * AbstractSignTaskManager, and otherwise the inline flow creates a task through sendContract.
     * The return value doubles as result and error text: a sign-sent URL, an empty string on plain
     * success, or a localized message.
     */
    @Override
    @AjaxAccess
    public String starSign(List<Map<String, Object>> attas, Map<String, Object> params) {
        //1、获取附件
        List<Attachment> attachments = getAttachments(attas, params);
        try {
            //2、正式发送 进行校验
            validateStartSign(params, attachments);
        } catch (BusinessException e) {
            return e.getMessage();
        }
        // Exceptions from the delegate are logged; a BusinessException's message is handed back as
        // text and any other exception becomes the generic econtract.workflow.1 message.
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
            // New-style platforms get their manager from signTaskManagerFactory by the configured
            // type and handle the whole start, including signer building and uploads.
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
            // From here on runs the inline flow. colSummary is parsed leniently, so a missing or
            // non-numeric id becomes 0 rather than throwing.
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
                // The current account needs an enterprise config with a unionId; each missing
                // piece returns its own message before any remote call.
                EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
                if (ec == null) {
                    return ResourceUtil.getString("econtract.workflow.2");
                }
                if (Strings.isBlank(ec.getUnionId())) {
                    return ResourceUtil.getString("econtract.workflow.3");
                }
                // getSigners also inserts or updates the summary's EcontractSignRecord, so that
                // record is written even if a later step here returns an error.
                List<Signers> signers = getSigners(params, ec);
                // signerNotes keeps the signer list for the status bookkeeping at the end; it is
                // captured before signers may be replaced by null below.
                List<Signers> signerNotes = new ArrayList<>();
                if (!EcontractClient.getInstance().hasSealLocation() || isFixedSignCtrl) {
                    signerNotes = signers;
                }
                // When the platform does not confirm signers at creation, the task is created
                // without participants.
                if (!EcontractClient.getInstance().getEcontract().isConfirmSignerOnCreating()) {
                    //不传参与人
                    signers = null;
                }
                // Attachments are collected again from the same attas and params, this time to
                // drive the upload.
                List<Attachment> fileAttas = getAttachments(attas, params);
                String contractFileId = params.get("contractFileId") != null ? params.get("contractFileId").toString() : "";
                boolean hasChooseAttach = EcontractClient.getInstance().getEcontract().hasChooseAttach();
                List<EcontractFile> fileList = new ArrayList<>();
                // With attachment choice enabled and more than one candidate, a contract file id
                // is required and only the listed files are uploaded; with one candidate, or with
                // choice disabled, every candidate is uploaded.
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
                if (CollectionUtils.isEmpty(fileList)) {
                    return ResourceUtil.getString("econtract.workflow.5");
                }
                ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                if (null == summary) {
                    return ResourceUtil.getString("econtract.workflow.6");
                }
                // The task subject is the collaboration's subject.
                FddSignTaskCreate task = new FddSignTaskCreate(fileList, signers);
                task.setTaskSubject(summary.getSubject());
                //发起签署流程
                BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().sendContract(
                        ec.getAppId(), ec.getAppKey(), task
                );
                // A failed creation returns the platform message after a fixed prefix; nothing has
                // been mapped for the summary yet at this point.
                if (!rsp.isSuccess()) {
                    return "发起签署任务失败：" + rsp.getMsg();
                }
                String taskId;
                // With a seal-location step, the task id comes from the create response, and
                // unless the control is fixed a sign-sent URL is requested so the starter can
                // place seals.
                if (EcontractClient.getInstance().hasSealLocation()) {
                    FddSignTaskCreateRsp signTaskCreateRsp = rsp.toSubObject(FddSignTaskCreateRsp.class);
                    taskId = signTaskCreateRsp.getTaskId();
                    if (!isFixedSignCtrl) {
                        GetSignUrl sign = new GetSignUrl();
                        sign.setTaskId(signTaskCreateRsp.getTaskId());
                        BaseEcontractParamResponse getSignUrlRsp = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.GetSignSentUrl, ec.getAppId(), ec.getAppKey(), sign);
                        if (getSignUrlRsp.isSuccess()) {
                            GetSignUrlRsp signUrlRsp = getSignUrlRsp.toSubObject(GetSignUrlRsp.class);
                            signUrl = signUrlRsp.getSentUrl();
                        }
                    }
                } else {
                    // Without seal location the first uploaded file's docNo serves as the task id.
                    taskId = fileList.get(0).getDocNo();
                }

                // Earlier fdd_task_start mappings of this summary are removed first so it maps to
                // exactly one task id; getEcontractSign, submitSign, uploadAttachMent and the
                // repeal paths all read it back with getGuid or getLocalId.
                List<String> guidList = guidMapper.getGuids(colSummaryId, "fdd_task_start");
                if (org.apache.commons.collections.CollectionUtils.isNotEmpty(guidList)) {
                    for (String guid : guidList) {
                        guidMapper.remove(colSummaryId, guid, "fdd_task_start");
                    }
                }
                //开始发送后 更新发送ID
                guidMapper.map(colSummaryId, taskId, "fdd_task_start");
                // Records the task id on the sign record with a null signed-member argument and an
                // empty last argument, before anyone has signed.
                econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, null, "");
                // Status rows are only written here when there is no interactive seal placement:
                // the flow becomes pending and every signer's status is set to the pending code.
                if (!EcontractClient.getInstance().hasSealLocation() || isFixedSignCtrl) {
                    //保存 流程签署状态
                    saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                    //保存 参与人签署状态
                    if (CollectionUtils.isNotEmpty(signerNotes)) {
                        for (Signers signerNote : signerNotes) {
                            // A signer's signatory id is a person unionId, mapped back to the
                            // local member id through fdd_person_unionid_type before its status
                            // row is saved.
                            long memberId = guidMapper.getLocalId(signerNote.getSigner().getSignatory().getSignerId(), "fdd_person_unionid_type");
                            saveSignStatusToGuidMapper(SignTaskStatus.TaskSignPending.getSignCode(), memberId, colSummaryId);
                        }
                    }
                }
                // Empty unless a sign-sent URL was fetched above.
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
     * Checks the chosen contract files only when contractFileId is non-blank. More than one
     * comma-separated id is refused when adapter.attachement is "0", which the UI reads as
     * single-select. Every chosen id found among the attachments must fit the size limit; ids not
     * in the list are not size-checked.
     */
    private void validateStartSign(Map<String, Object> params, List<Attachment> attachments) throws BusinessException {
        //正文附件ID
        String contractFileId = (String) params.get("contractFileId");
        String contractType = EcontractClient.getInstance().getEcontractType();
        // Used only to print the limits in MB: 104857600 / 1048576 = 100 for ESIGN and 52428800 /
        // 1048576 = 50 for the others.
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
            // Collectors.toMap throws IllegalStateException if two attachments share a file URL,
            // so each candidate file must appear once.
            Map<Long, Attachment> fileIdAttachment = attachments.stream().collect(Collectors.toMap(Attachment::getFileUrl, attachment -> attachment));
            for (int i = 0; i < contractFileIds.length; i++) {
                // Long.valueOf throws NumberFormatException for a non-numeric id; that is not a
                // BusinessException, so starSign's catch around this call does not turn it into a
                // message.
                Long fileId = Long.valueOf(contractFileIds[i]);
                Attachment attachment = fileIdAttachment.get(fileId);
                if (attachment != null) {
                    Long size = attachment.getSize();
                    // Example: a 60 MB file passes for ESIGN, whose limit is 104857600 bytes, but
                    // fails elsewhere, where the limit is 52428800 bytes.
                    if (PlatFormEnum.ESIGN.getKey().equals(contractType)) {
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
     * Uploads the attachments and returns the ones that got a platform id. When contractFileId is
     * non-null only attachments whose file URL text is contained in it are uploaded. Each upload
     * uses the attachment's create date to locate the stored file.
     */
    private List<EcontractFile> getAttaFileList(List<Attachment> fileAttas, String contractFileId, EnterpriseConfig ec) throws BusinessException, ParseException {
        List<EcontractFile> fileList = new ArrayList<>();
        for (Attachment attachement : fileAttas) {
            // A null contractFileId means upload everything; getAttaFileList is called that way
            // when attachment choice is off or there is a single candidate.
            if (contractFileId != null) {
                //非合同不上传
                if (!contractFileId.contains(attachement.getFileUrl().toString())) {
                    continue;
                }
            }
            String fileName = attachement.getFilename();
            String fileIds = this.uploadFileApi(attachement.getFileUrl(), fileName, ec, attachement.getCreatedate());
            String suffix = attachement.getFilename().substring(attachement.getFilename().lastIndexOf(".") + 1);
            if (Strings.isNotBlank(fileIds)) {
                fileList.add(new EcontractFile(fileIds, attachement.getFileUrl().toString(), "." + suffix));
            }
        }
        return fileList;
    }


	/**
	 * Builds the ordered signer list for a task from the case's process. Activities are sorted
	 * with BMPActivityComparator and walked once; signSort starts at 1 and rises for each signer
	 * added, so signing order follows the sorted activities. External-sign nodes yield one Signers
	 * per row from cipApi.getEcontractExtSignerInfo, and sign or stamp policy nodes yield one
	 * internal signer each. It throws when no signer is found, and otherwise inserts or updates
	 * the summary's EcontractSignRecord with the inner and outer signer lists.
	 */
	@Override
	public List<Signers> getSigners(Map<String, Object> params, EnterpriseConfig ec) throws BusinessException, SQLException {

		List<Signers> signers = new ArrayList<Signers>();

		// processId and templateWorkflowId become strings without checks, caseId must parse as a
		// long, and colSummary and formDataId fall back to 0.
		String processId = String.valueOf(params.get("processId"));
		String templateWorkflowId = String.valueOf(params.get("templateWorkflowId"));
		Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));
		Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));
		java.lang.Long caseId = Long.valueOf(String.valueOf(params.get("caseId")));

		Map<String, String> nodeMapper = null;

		//接口返回
		//结果对象
  		Map<String,Boolean> checkMap = cipApi.isTemplateEcontract(params);
		//电子合同流程节点配置信息
		List< Map<String, Object> > signConfigs = (List<Map<String, Object>>)params.get("signConfigs");
		//电子合同签署流程节点配置-静默签署
		Map<String, Map<String, Object>> silentMap = new HashMap<String, Map<String, Object>>();

		// Each signConfigs row carries nodeId plus optional corpId, signWay and sealId. silentMap
		// indexes every row by nodeId for the silent and seal settings, and nodeMapper collects
		// nodeId to corpId pairs used as the stamping company.
		if( signConfigs != null && signConfigs.size() > 0 ) {

			nodeMapper = new HashMap<String, String>();
			for (Map<String, Object> innerMap : signConfigs) {
				silentMap.put(innerMap.get("nodeId").toString(), innerMap);
				if( null != innerMap.get("nodeId") && null != innerMap.get("corpId")  ) {
					nodeMapper.put(innerMap.get("nodeId").toString(), innerMap.get("corpId").toString());
				}
			}

		}

		// isTemplateEcontract must be present in the map returned by cipApi; unboxing a missing
		// entry throws NullPointerException.
		boolean isTemplateEcontract = checkMap.get("isTemplateEcontract");

		List<String> allInnerSigners = new ArrayList<String>();
		List<String> allOutSigners =  new ArrayList<String>();
		// nodeAdditon is a JSON list of per-node member picks; only the first entry of each pepole
		// list is read. An entry containing "_" keeps the part before it, otherwise one containing
		// "#" keeps the part after it, and that becomes the node's member id. Example:
		// "Member#456" maps its node to 456.
		String nodeAddtion = String.valueOf(params.get("nodeAdditon"));
		Map<String,String> nodeAddtionMaps =  new HashMap<String,String>();
		if( Strings.isNotBlank(nodeAddtion) && !"null".equals(nodeAddtion)){
			List<Map<String,Object>> nodeAddtions = (List)JSONUtil.parseJSONString(nodeAddtion);
			for(Map<String,Object> node : nodeAddtions ){
				String peoples = ((List) node.get("pepole")).get(0).toString();
				if(peoples.contains("_")){
					String[] people = peoples.split("_");
					nodeAddtionMaps.put(node.get("nodeId").toString(),people[0]);
				}else if(peoples.contains("#")){
					String[] people = peoples.split("#");
					nodeAddtionMaps.put(node.get("nodeId").toString(),people[1]);
				}
			}
		}

		// Every signer comes from this process; a null process leaves signers empty and the method
		// throws below.
		BPMProcess prcess = wapi.getBPMProcess(processId,caseId);
		if( prcess != null ) {

			int signSort = 1;
 			List<BPMActivity> list = prcess.getActivitiesList();

			// Collections.sort reorders the list object returned by getActivitiesList; this order
			// decides signSort for both inner and outer signers.
			Collections.sort(list, new BMPActivityComparator());

			// A non-empty nodeMapper passed in params replaces the one built from signConfigs. The
			// fixedSignAuthMap built next maps activity id to fixed signature regions, and nodes
			// without an entry get null regions.
			if( params.get("nodeMapper") != null && !"".equals(params.get("nodeMapper")) && ((Map<String, String>)params.get("nodeMapper")).size() > 0  ) {
				nodeMapper = (Map<String, String>)params.get("nodeMapper");
			}

			//电子合同签署流程节点配置-固定签署区
			Map<String, List<FixedSignAuth>>  fixedSignAuthMap = econtractAppManager.handleFixedSignCtrl(params);

			for (BPMActivity object : list) {
				// Only human activities can produce signers; routers and end nodes are skipped.
				if(object instanceof BPMHumenActivity){
					if( isExtSign(object)){  //外部签章
						List<BPMActor> actorList = object.getActorList();
						if(CollectionUtils.isEmpty(actorList)){
							continue;
						}else {

							// A node named as external signing only counts when one of its actors
							// is a WF_SUPER_NODE participant with one of the two external-sign
							// names.
							boolean isExtSeal = false;
							for(BPMActor actor : actorList){
								BPMParticipant participant = actor.getParty();

								BPMParticipantType type = participant.getType();
								if(("法大大外部签署".equals(participant.getName()) || "外部签署".equals(participant.getName())) && "WF_SUPER_NODE".equals(type.id)){
									isExtSeal = true;
									break;
								}
							}

							if( isExtSeal ) {

								// Signer rows are looked up by template workflow, form record and
								// activity; an empty result skips the node without error.
								List<Map<String, String>> extSignerInfo = cipApi.getEcontractExtSignerInfo(Long.parseLong(templateWorkflowId), formDataId, Long.parseLong(object.getId()));

								if( org.apache.commons.collections.CollectionUtils.isEmpty(extSignerInfo)) continue;
								for (Map<String, String> extSigner : extSignerInfo) {


									// External signers get empty internal ids, the row's phoneNum,
									// personName and signerName, and consume the next signSort.
									Signers extSigners = new Signers("", "", extSigner.get("phoneNum"), extSigner.get("personName"),
											extSigner.get("signerName"), signSort++);
									//检查外部签署人
									checkExtSigners(extSigners.getExternalSigner(), ec);

									// For template contracts the row's templateRoleName must be
									// set and is checked against params' roleKeyMap by
									// setTemplateRoleName.
									if (isTemplateEcontract) {
										setTemplateRoleName(extSigners, params, extSigner, true);
									}
									//设置固定签章区
									extSigners.setSignRegions(fixedSignAuthMap.get(object.getId()));

									// Outer signers are tracked in the sign record by phone
									// number, comma-joined.
									signers.add(extSigners);
									allOutSigners.add(extSigner.get("phoneNum"));
								}
							}
						}
					}else {
						// Only the four sign and stamp policy ids produce internal signers; other
						// human nodes are ignored.
						String policyId = object.getRentedexPolicy().getId();
						if ("法大大盖章".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId) || "e_contract_stamp".equals(policyId)) {
							List actors = object.getActorList();
							if (CollectionUtils.isNotEmpty(actors)) {
								// Only the node's first actor is used to resolve the signer.
								BPMParticipant part = ((BPMActor) actors.get(0)).getParty();
								if (part != null) {
									LOGGER.info(part.getName() + " " + part.getId());


									Long memberId = null;

									// A node addition for this activity wins over the participant
									// definition. getSignMember returns null when a picked user id
									// is not numeric, and such nodes are skipped.
									if(!nodeAddtionMaps.isEmpty() && nodeAddtionMaps.get(object.getId())!=null){
										memberId = Long.valueOf(nodeAddtionMaps.get(object.getId()));
									}else {
										memberId = getSignMember(colSummaryId, formDataId, part);
									}
										if( memberId == null ) {
										continue;
									}

									// Stamp nodes require the member to hold at least one seal;
									// otherwise the node name followed by the
									// econtract.workflow.30 message is thrown.
									if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId)) {
										List<EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
										if (seals.isEmpty()) {

											throw new BusinessException(object.getName()+ResourceUtil.getString("econtract.workflow.30"));
										}
									}


									// The member's person unionId under fdd_person_unionid_type; a
									// blank value means the member is not verified and aborts the
									// whole list below.
									String guid = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
									//签章的是这个人
									V3xOrgMember member = orgManager.getMemberById(memberId);

									// A member id that no longer resolves is logged and skipped
									// rather than failing the list.
									if (member == null) { //可能删除了
										LOGGER.warn("法大大电子合同签署人无效：" + memberId);
										continue;
									}

									// Verification is checked after the member lookup so the error
									// can name the member.
									if( Strings.isBlank(guid) ) {
										throw new BusinessException("存在未实名认证的用户："+member.getName()+" ,请联系管理员完成认证");
									}

									java.lang.String signMobile = member.getTelNumber();
									if( Strings.isBlank(signMobile) ) {
										throw new BusinessException(member.getName()+ResourceUtil.getString("econtract.common.mobilenull"));
									}

									// Members of another account than the current one are rejected
									// by name.
									if( AppContext.currentAccountId() != member.getOrgAccountId() ) {
										throw new BusinessException("不支持跨单位的人员签署："+member.getName());
									}

									// Inner signers are stored as "Member|<id>", the form
									// getUnSingerMembersBySummaryId later passes to
									// orgManager.getEntity.
									allInnerSigners.add("Member|"+memberId);

									// Silent signing is on only when this node's signConfigs row
									// has signWay "1"; a node without a row signs interactively.
									Map<String, Object> signParam = silentMap.get(object.getId());
									//电子合同流程节点配置-静默签署
									boolean isSilentSign = false;
									if( signParam != null && signParam.size() > 0 ) {
										if( signParam.get("signWay") != null && Strings.isNotBlank(signParam.get("signWay").toString())  ) {
											isSilentSign = signParam.get("signWay").toString().equals("1");
										}
									}

									// Sign policies create a personal signer. Stamp policies
									// create a company signer whose company unionId comes, in this
									// order, from the configured sealId's seal (template contracts
									// only), from nodeMapper's corpId, or from the enterprise
									// config.
									Signers signer = null;
									if ("法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
										signer = new Signers(member, guid, signSort++,isSilentSign);
									} else {
										// The sealId text "null" counts as unset, since params
										// often arrive with null values already turned into
										// strings.
										if ( isTemplateEcontract && null != signParam && signParam.containsKey("sealId")
												&& StringUtils.isNotBlank(String.valueOf(signParam.get("sealId")))
												&&  !"null".equals(signParam.get("sealId").toString())) {

											String sealId = signParam.get("sealId").toString();
											// The configured seal must exist; its unionId and
											// sealId are written into the signer.
											EcontractSeal seal = econtractSealDao.getDxSealPOBySealId(sealId);
											signer = new Signers(guid, seal.getUnionId(), signSort++, isSilentSign, seal.getSealId(), member);
									    } else {
									    	if( nodeMapper != null ) {
												signer = new Signers(guid, nodeMapper.get(object.getId()), signSort++, isSilentSign, null, member);

											}else{

									    		signer = new Signers(guid, ec.getUnionId(), signSort++, isSilentSign, null, member);
											}
                                        }

										//设置对方企业信息与签章信息
										if( isSilentSign && signParam.get("corpId") !=null && Strings.isNotBlank(signParam.get("corpId").toString())  ) {

											// For silent stamping with a corpId, the signer gets
											// an explicit Corp, with the seal when sealId is set,
											// and an empty signatory id.
											Corp corp = new Corp();
											corp.setCorpId(signParam.get("corpId").toString());

											if( signParam.get("sealId") != null  && !"null".equals(signParam.get("sealId").toString()) ) {
												Seal seal = new Seal();
												seal.setSealId(signParam.get("sealId").toString());
												corp.setSeal(seal);
                                            }

                                            signer.getSigner().setCorp(corp);

											Signatory signatory = new Signatory();
											signatory.setSignerId("");
                                            signer.getSigner().setSignatory(signatory);
										}

									}

									// params is changed: activityId is set so setTemplateRoleName
									// can find this node's SignerNodeConfig, and it keeps the last
									// node's id after the loop.
									if (isTemplateEcontract) {
										params.put("activityId", object.getId());
										setTemplateRoleName(signer, params, null, false);
									}

									//设置固定签章区
									signer.setSignRegions(fixedSignAuthMap.get(object.getId()));

									// Signers are added in the sorted activity order; their
									// signSort values were assigned when each was created.
									signers.add(signer);
								}
							}
						}
					}
				}
			}
		}

		// No signer at all aborts before the sign record is touched.
		if(CollectionUtils.isEmpty(signers)){
			throw new BusinessException("没有签署人");
		}

		// There is one sign record per summary: an existing record gets its signer lists and
		// update date replaced, otherwise a new record is saved.
		EcontractSignRecord econtractSignRecord = econtractSignRecordManager.selectEcontractSignRecordByCondition("summaryId",colSummaryId.toString());
		if(econtractSignRecord != null){
			//更新操作
			LOGGER.info("已有数据，对数据进行更新操作");
			econtractSignRecord.setAllInnerSigners(Strings.join(allInnerSigners, ","));
			econtractSignRecord.setOutSignPerson(Strings.join(allOutSigners,","));
			econtractSignRecord.setUpdateDate(new Date());
			econtractSignRecordManager.updateEcontractSignRecord(econtractSignRecord);
		}else {
			//新建记录
			LOGGER.info("创建记录数据");
			econtractSignRecordManager.saveEcontractSignRecord(Strings.join(allInnerSigners, ","),Strings.join(allOutSigners,","),colSummaryId);
		}



		// The full signer list is logged as JSON; it contains names and phone numbers of the
		// signers.
		LOGGER.info("签署人信息：" + JSONUtil.toJSONString(signers));
		return signers;
	}

	/**
	 * Attaches the template role a signer fills. For external (super-node) signers the role name
	 * comes from the extSigner row and must be non-blank, and params' roleKeyMap (role name to
	 * role type) gives its type. For internal signers the role comes from the SignerNodeConfig of
	 * params' processId and activityId, and stays unset when none exists.
	 */
	@Override
	public void setTemplateRoleName(Signers signers, Map<String, Object> params, Map<String, String> extSigner, boolean isSuperNode) throws BusinessException {

		if (isSuperNode) {
			@SuppressWarnings("unchecked")
			Map<String, Object> roleKeyMap = (Map<String, Object>)params.get("roleKeyMap");
			String roleName = extSigner.get("templateRoleName");
			if (!Strings.isNotBlank(roleName)) {
				throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
			}

			signers.setTemplateRoleName(roleName);

			// A role name missing from roleKeyMap makes this parse the text "null" and throw
			// NumberFormatException.
			Integer roleType = Integer.parseInt(roleKeyMap.get(roleName)+"");
			//企业签署，必须后台录入对方企业信息
			if (signers.getExternalSigner().getExternalCorp() != null &&
					Strings.isNotBlank(signers.getExternalSigner().getExternalCorp().getCorpName())
					&& 1 == roleType.intValue()) {
				throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
			}

		} else {

			// Both ids are parsed leniently, so missing values become 0 and simply find no node
			// config.
			Long processId = NumberUtils.toLong(String.valueOf(params.get("processId")));
			Long activityId = NumberUtils.toLong(String.valueOf(params.get("activityId")));
			SignerNodeConfig nodeConfig = signerNodeManager.getSignerNodeConfig(processId, activityId);
			if (nodeConfig != null) {
				signers.setTemplateRoleName(nodeConfig.getRoleName());
			}
		}
	}

	/**
	 * Resolves the single member behind a node participant. A user id is the part after '#' when
	 * present, else the whole id, and a non-numeric id returns null. A Member@ form field with two
	 * '#' parts reads the field value from the session or stored form data. A Node participant
	 * resolves the starter, or the one member holding the relative role in the starter's or the
	 * parent department. Any other participant returns -1.
	 */
	@Override
	public Long getSignMember(Long colSummaryId, Long formDataId, BPMParticipant part) throws BusinessException, SQLException {
		long memberId = -1;
		// Example: a user participant id "Member#123" gives "123", and "123" alone also gives 123.
		if ("user".equals(part.getType().id)) { //选人
			String[] memberIdsArr = part.getId().split("#");
			String memberIds = (memberIdsArr.length < 2 ? memberIdsArr[0] : memberIdsArr[1]);

			if (!Strings.isLong(memberIds)) {
				return null;
			}
			memberId = Long.parseLong(memberIds);

		} else if ("FormField".equals(part.getType().id) && part.getId().startsWith("Member@")) { //表单人员选择字段
			// A FormField id without exactly one '#' leaves memberId at -1.
			if (part.getId().split("#").length == 2) {

				ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
				FormDataMasterBean cap4FormDataMasterBean =formApi4Cap4.getSessioMasterDataBean(formDataId);
				if(cap4FormDataMasterBean==null){
					cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, colSummary.getFormAppid(), null);
				}
				// Example: "Member@field0005#Signer" gives field name field0005; a null field
				// value throws with the label Signer.
				String fieldName = part.getId().split("#")[0].split("@")[1];
				Object fieldValue = cap4FormDataMasterBean.getFieldValue(fieldName);
				if (fieldValue == null) {
					throw new BusinessException(part.getId().split("#")[1] + " 表单控件没有值！");
				}
				memberId = Long.parseLong(fieldValue.toString());
			}

		} else if ("Node".equals(part.getType().id)) { //节点
			// Node participants are resolved relative to the summary's starter.
			ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
			Long senderId = colSummary.getStartMemberId();

			V3xOrgMember sender = orgManager.getMemberById(senderId);
			String roleName = part.getId();

			List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
			// contains, not equals: any role id containing SenderSuper reads the parent
			// department, and no parent department throws a message naming the starter.
			if (roleName.contains("SenderSuper")) {
				//发起者上级
				V3xOrgDepartment superDept = orgManager.getParentDepartment(sender.getOrgDepartmentId());
				if (superDept == null) {
					throw new BusinessException(ResourceUtil.getString("econtract.sign.1")+sender.getName()+ResourceUtil.getString("econtract.sign.2"));
				}
				members = getMember(superDept.getId(), part);
			} else if (Strings.equals("Sender", roleName)) {
				memberId = senderId;
			} else {
				//local部门
				members = getMember(sender.getOrgDepartmentId(), part);
			}
			// Role lookups must yield exactly one member: none gives econtract.workflow.9 and
			// several give econtract.workflow.10.
			if (memberId == -1) {
				if (members.size() == 0) {
					throw new BusinessException(ResourceUtil.getString("econtract.workflow.9"));
				}
				if (members.size() > 1) {
					throw new BusinessException(ResourceUtil.getString("econtract.workflow.10"));
				}
				memberId = members.get(0).getId();
			}
		}
		return memberId;
	}

	/**
	 * Maps the participant id to a role name and lists the department's members holding it. The
	 * localized account-leader id or the "Sender<roleId>" of the AccountLeader role map to
	 * AccountLeader; any other id goes through RelativeRoleEnum. A blank role name gives an empty
	 * list.
	 */
	private List<V3xOrgMember> getMember(Long deptId, BPMParticipant part) throws BusinessException {
		List<V3xOrgMember> list = new ArrayList<V3xOrgMember>();


		String partId = part.getId();
		String accountLeaderId = getAccountLeaderId(part);
		String roleName = "";
		// getAccountLeaderId returns "" when the account has no leader role, so then only the
		// localized id matches.
		if (Strings.equals("发起者单位分管领导", part.getId()) || Strings.equals(accountLeaderId, partId)) {
			roleName = OrgConstants.Role_NAME.AccountLeader.toString();
		} else {
			roleName = RelativeRoleEnum.getValue(partId).getValue();
		}
		if (Strings.isNotBlank(roleName)) {
			list = orgManager.getMembersByDepartmentRole(deptId, roleName);
		}
		return list;
	}

	/**
	 * Returns the agent label suffix when the two ids differ, otherwise an empty string.
	 */
	private String getAgentSufix(long memberId, long agentMemberId) {
		String sufix = "";
		if (agentMemberId != memberId) {
			sufix = "(代理人)";
		}
		return sufix;
	}

	/**
	 * Verifies an external signer's phone, name and company through CheckAccountInfo, but only
	 * when econtract.extsigner.verify.switch is "true"; its default is "false". A successful call
	 * whose match value is not 1 throws with the signer's details, and a failed call throws with
	 * the platform message.
	 */
	@Override
	public void checkExtSigners(ExternalSigner externalSigner,EnterpriseConfig ec) throws BusinessException {

		// Any value other than exactly "true" skips the check, including "TRUE".
		String verifySwitch = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "econtract.extsigner.verify.switch", "false");
		if(!"true".equals(verifySwitch))
			return;

		FddAccountInfo accountInfo = new FddAccountInfo(
				externalSigner.getMobile(),
				externalSigner.getPersonName(),
				externalSigner.getExternalCorp() != null && externalSigner.getExternalCorp().getCorpName() != null ? externalSigner.getExternalCorp().getCorpName() : ""
		);


		// A missing company or company name is sent as an empty string.
		BaseEcontractParamResponse r = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.CheckAccountInfo, ec.getAppId(), ec.getAppKey(), accountInfo);

		if (r.isSuccess()) {

			// The response data must be a map whose match entry is an Integer.
			if (((Integer) ((Map) r.getData()).get("match")).intValue() != 1) {
				throw new BusinessException("法大大外部签署人信息不正确：" + externalSigner.getMobile() + " " + (externalSigner.getPersonName() == null ? "" : externalSigner.getPersonName()) + " " + (externalSigner.getExternalCorp() != null && externalSigner.getExternalCorp().getCorpName() != null ? externalSigner.getExternalCorp().getCorpName() : ""));
			}

		} else {
			LOGGER.warn("校验法大大外部签署人信息失败：" + r.getMsg());
			throw new BusinessException("校验法大大外部签署人信息失败：" + r.getMsg());
		}
	}

	/**
	 * 获取代理人
	 *
	 * @param policyId
	 * @param memberId
	 */
	@Override
	public long getAgentMember(String policyId, long memberId) {
		//法大大签字，获取代理人
		if( "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId) ) {
			// Agents are looked up only for sign policies: the member's collaboration agent
			// replaces him, while stamp nodes and members without an agent get memberId back.
			Long agent = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.getKey(), memberId);
			if (agent != null) {
				return agent;
			}
		}
		return memberId;
	}


    /**
     * 判断当前前置人工任务签章是否成功
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    @AjaxAccess
    public boolean isSuccessSign(Map<String, Object> params) throws BusinessException {

        // Decides whether a pre-sign manual task may pass. The order matters: the eSign type is
        // checked first, then isNew platforms, and only then the inline path.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            return  eSignWorkFlowManager.getESignPreTask(params);
        }

        // New platforms decide through their AbstractSignTaskManager with the same params.
        if(EcontractClient.getInstance().isNew()){
            String eContractType = EcontractClient.getInstance().getEcontractType();
            AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
            return signTaskManager.isSuccessSign(params);
        } else {

            // A node mapped as silent (fdd_task_sign_type for this summary and node) passes
            // without querying the platform.
            Long summaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
            String nodeId = String.valueOf(params.get("nodeId"));
            if (guidMapper.getType(summaryId, nodeId).equals("fdd_task_sign_type")) {
                return true;
            }

            // getEcontractSign also refreshes the stored flow and signer status rows as a side
            // effect.
            int econtractSign = getEcontractSign(params);
            long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));

            // affairId 0 means the check runs before sending, where the whole task must be
            // pending; with an affair, this node's own signer status must be finished.
            if (affairId != 0) {
                // 流程待办
                if (SignDatailStatus.SignFinish.getSignCode() == econtractSign) {
                    return true;
                } else if (SignTaskStatus.TaskExpired.getSignCode() == econtractSign) {
                    // An expired task is handled like a rejection: the flow is repealed and the
                    // sign record deleted. The node then passes once the repeal succeeds, because
                    // dealWithStepBack then returns true.
                    return dealWithStepBack(params);
                } else {
                    return false;
                }
            } else {
                // 待发
                return SignTaskStatus.TaskSignPending.getSignCode() == econtractSign;
            }
        }
    }


    /**
     * 对转签署的拒签后回到待发节点做处理
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean dealWithStepBack(Map<String, Object> params) throws BusinessException {

        // Repeals the collaboration through transRepealDeal, using the task id mapped to the
        // summary and the user's name with a refusal note as comment, then deletes the summary's
        // sign record. When transRepealDeal returns early for an affair it already repealed, the
        // record deletion still runs and the method still returns true.
        Long summaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
        long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));

        // The current user must be set; its name goes into the repeal comment.
        User user = AppContext.getCurrentUser();

        try {
            // 撤销法大大流程，做清理工作
            String taskId = guidMapper.getGuid(summaryId,"fdd_task_start");
            transRepealDeal(taskId,summaryId,affairId,user.getName() + "拒签");

        } catch (BPMException e) {
            LOGGER.error("法大大拒签后撤销流程出错", e);
            // A failed repeal stops here, so the sign record is kept and the node does not pass.
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.11"));
        }

        //删除 econtract_sign_record
        EcontractSignRecord record = econtractSignRecordManager.selectEcontractSignRecordByCondition("summaryId",summaryId.toString());
        // No record simply means nothing to delete; a deletion is logged at warn level with both
        // the request ids and the deleted record's ids.
        if (record != null) {
            econtractSignRecordManager.deleteEcontractSignRecord(record);
            LOGGER.warn(String.format("拒签处理，删除 econtract_sign_record 记录，参数={summaryId=%s, affairId=%s}，econtract_sign_record={summaryId=%s,taskId=%s}",
                    summaryId, affairId,
                    record.getSummaryId(), record.getTaskId()));
        }


        return true;

    }

    /**
     * 构建流程上下文数据
     * @param context
     * @param affair
     * @param summary
     * @param targetNodeId
     * @param user
     * @param targetNode
     * @throws BusinessException
     */
    private void createContext(WorkflowBpmContext context,CtpAffair affair,ColSummary summary, String targetNodeId,User user,BPMActivity targetNode) throws BusinessException {
        //WorkFlowInfo
        context.setCurrentActivityId(String.valueOf(affair.getActivityId()));
        // Fills a WorkflowBpmContext for a step-back from the affair's current activity to
        // targetNodeId: workflow identity (activity, workitem, form record), business data under
        // fixed keys, and the process, case and activated target node.
        context.setCurrentWorkitemId(affair.getSubObjectId());
        context.setSelectTargetNodeId(targetNodeId);
        context.setMastrid(affair.getFormRecordid()+"");

        // The affair data is built from the summary and stored under CTP_AFFAIR_DATA next to the
        // summary and the affair.
        AffairData affairData = collaborationApi.getAffairData(summary);
        context.setBusinessData("ColSummary", summary);
        context.setBusinessData("CURRENT_OPERATE_AFFAIR_ID", affair.getId());
        context.setBusinessData("CTP_AFFAIR_DATA", affairData);
        context.setBusinessData("CtpAffair", affair);
        context.setBusinessData("CURRENT_OPERATE_MEMBER_ID", user.getId());

        // isCircleBack "0" and CURRENT_OPERATE_TRACK_FLOW "1" are fixed values; the step-back type
        // set below is specifyBack.
        context.setBusinessData("isCircleBack", "0");
        context.setBusinessData("WFTRACE_CLONENEW_AFFAIRID", affair.getId());
        context.setBusinessData("CURRENT_OPERATE_SUMMARY_ID", summary.getId());
        context.setBusinessData("CURRENT_OPERATE_TRACK_FLOW", "1");
        //回退类型

        context.setBusinessData("stepBackType", "specifyBack");

        // Every affair of the summary is passed as WF_ALL_VALID_AFFAIRS.
        List<CtpAffair> affairs = affairManager.getAffairPartBySummaryId(summary.getId());
        context.setBusinessData("WF_ALL_VALID_AFFAIRS", affairs);



        //operationType 待办agent设置的属性，如果不设置待办就变成了已办，导致不可再继续操作流程
        context.setBusinessData("operationType",100);

        context.setBusinessData("IS_ADMIN_STEP_BACK",false);

        // The summary is also the app object, and the form app id is given as form data.
        context.setAppObject(summary);
        context.setFormData(affair.getFormAppId() + "");

        context.setCurrentUserId(user.getId() + "");
        context.setCurrentAccountId(user.getLoginAccount() + "");
        context.setProcessId(affair.getProcessId());
        context.setCaseId(affair.getCaseId());

        context.setActivateNode(targetNode);
        context.setAffairId(affair.getId() + "");
        context.setBussinessId(affair.getObjectId() + "");
        context.setSubmitStyleAfterStepBack("0");

    }








    /**
     * <p>
     * Discription:[回退消息]
     * </p>
     * @param allTrackAffairLists
     * @param affair
     * @param summaryId
     * @param signOpinion
     * @param traceFlag
     * @return
     *
     */
    public Boolean stepBackMessage(List<CtpAffair> allTrackAffairLists,CtpAffair affair, Long summaryId, Comment signOpinion,boolean traceFlag) {
        // Sends step-back notices and returns false when there is no current user or any exception
        // occurs, true otherwise. Receivers are collected with filterMember so no member is
        // notified twice: the sender of the first wait-send or sent affair, the members of the
        // tracked affairs and their agents, the summary's supervisors, and the members pushed by
        // the opinion. Agents go into a separate list and get a second message marked
        // common.agent.
        try {
            List<CtpTrackMember> trackMembers = trackManager.getTrackMembers(summaryId,null);
            // The tracked affairs are narrowed first; getTrackAffairExcludePart removes entries
            // from the list passed in and returns that same list.
            allTrackAffairLists =  getTrackAffairExcludePart(allTrackAffairLists,trackMembers,affair.getMemberId());
            Integer importantLevel = WFComponentUtil.getImportantLevel(affair);

            // Without a current user no message is sent and false is returned.
            User user = AppContext.getCurrentUser();
            Long userId = null;
            String userName = null;
            if (user != null) {
                userId = user.getId();
                userName = user.getName();
            }
            if (userId == null) {
                return false;
            }
            //转发人
            String forwardMemberId = affair.getForwardMember();
            int forwardMemberFlag = 0;
            String forwardMember = null;
            // A forwarded affair puts the forwarder's name and forwardMemberFlag 1 into every
            // MessageContent below.
            if (Strings.isNotBlank(forwardMemberId)) {
                forwardMember = orgManager.getMemberById(Long.parseLong(forwardMemberId)).getName();
                forwardMemberFlag = 1;
            }
            // 组织消息接受人/////////////////
            Set<MessageReceiver> receivers = new HashSet<MessageReceiver>();
            //待办人的代理人   集合
            List<MessageReceiver> agentReceivers = new ArrayList<MessageReceiver>();
            // filterMember holds every receiver id added so far, in every list, so later groups
            // skip members already reached.
            Set<Long> filterMember = new HashSet<Long>();

            //待发或已发事项给发起人发送回退消息
            for (CtpAffair waitOrSentAffair : allTrackAffairLists) {

                // Deleted affairs of the operator are ignored.
                if (userId.equals(waitOrSentAffair.getMemberId()) && waitOrSentAffair.isDelete())
                    continue;

                // Only one sender receiver is taken: the loop breaks on the first wait-send or
                // sent affair with a new sender, linking to the wait-send view or the done detail.
                if (waitOrSentAffair.getState().intValue() == StateEnum.col_waitSend.key() && !filterMember.contains(waitOrSentAffair.getSenderId())) {
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.waiSend", waitOrSentAffair.getId().toString(), signOpinion.getId()));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    //只取待发主体信息，不需要所有待发信息
                    break;
                } else if (waitOrSentAffair.getState().intValue() == StateEnum.col_sent.key() && !filterMember.contains(waitOrSentAffair.getSenderId())) {
                    receivers.add(new MessageReceiver(waitOrSentAffair.getId(), waitOrSentAffair.getSenderId(), "message.link.col.done.detail", waitOrSentAffair.getId().toString(), signOpinion.getId()));
                    filterMember.add(waitOrSentAffair.getSenderId());
                    //只取主体信息，不需要所有信息
                    break;
                }
            }

            //处理待办消息
            Map<Long, Long> affairMap = new HashMap<Long, Long>();
            for (Long key : affairMap.keySet()) {
                if (userId.equals(key))
                    continue;
                Long affId = affairMap.get(key);
                if (!filterMember.contains(key)) {
                    receivers.add(new MessageReceiver(affId, key, "message.link.col.pending", affId.toString(), signOpinion.getId()));
                    filterMember.add(key);
                }
                //add 待办人的代理人   集合
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), key);
                if (agentId == null)
                    continue;
                if (!filterMember.contains(agentId) && !userId.equals(agentId)) {
                    agentReceivers.add(new MessageReceiver(affId, agentId, "message.link.col.pending", affId, signOpinion.getId()));
                    filterMember.add(agentId);
                }
            }

            //处理已办的消息接收者
            for (CtpAffair _affair : allTrackAffairLists) {
                // Each remaining tracked affair notifies its member, except the operator, and its
                // agent goes to the agent list.
                if (userId.equals(_affair.getMemberId()) && _affair.isDelete())
                    continue;
                if (!filterMember.contains(_affair.getMemberId()) && !userId.equals(_affair.getMemberId())) {
                    receivers.add(new MessageReceiver(_affair.getId(), _affair.getMemberId()));
                    filterMember.add(_affair.getMemberId());
                }
                //add 已办的代理人   集合
                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), _affair.getMemberId());
                if (agentId == null)
                    continue;
                if (!filterMember.contains(agentId) && !userId.equals(agentId)) {
                    agentReceivers.add(new MessageReceiver(_affair.getId(), agentId));
                    filterMember.add(agentId);
                }
            }

            //处理回退影响的消息接收者
            Map<Long, Long> allStepBackAffectAffairMap = new HashMap<Long, Long>();
            for (Long key : allStepBackAffectAffairMap.keySet()) {
                if (userId.equals(key) || filterMember.contains(key) || userId.equals(key))// 排除操作者
                    continue;
                Long affairId = allStepBackAffectAffairMap.get(key);
                receivers.add(new MessageReceiver(affairId, key));
                filterMember.add(key);

                Long agentId = MemberAgentBean.getInstance().getAgentMemberId(ApplicationCategoryEnum.collaboration.key(), key);
                if (agentId == null)
                    continue;
                if (!filterMember.contains(key) && !userId.equals(agentId)) {
                    agentReceivers.add(new MessageReceiver(affairId, agentId));
                    filterMember.add(agentId);
                }
            }


            // Supervisors come from the superviseManager bean and are linked to the supervision
            // page of this summary.
            SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager") ;
            CtpSuperviseDetail superviseDetail = superviseManager.getSupervise(summaryId) ;
            if(superviseDetail != null){
                List<CtpSupervisor> colSupervisorSet = superviseManager.getSupervisors(superviseDetail.getId()) ;
                for(CtpSupervisor colSupervisor : colSupervisorSet){
                    Long colSupervisMemberId = colSupervisor.getSupervisorId() ;

                    if(!filterMember.contains(colSupervisMemberId)){
                        receivers.add(new MessageReceiver(affair.getId(), colSupervisMemberId, "message.link.col.supervise", summaryId)) ;
                        filterMember.add(colSupervisMemberId);
                    }

                }
            }

            // 组装推送消息给干系人的message
            List<Long[]> pushMemberIds = signOpinion.getPushMessageToMembersList();
            // Each push entry is [referenceId, memberId]; the operator and members already
            // collected are skipped.
            for (Long[] push : pushMemberIds) {
                if (!user.getId().equals(push[1]) && !filterMember.contains(push[1])) {
                    receivers.add(new MessageReceiver(push[0], push[1], "message.link.col.done.detail", push[0], signOpinion.getId()));
                    filterMember.add(push[1]);
                }
            }
            // 意见消息
            int opinionType = Strings.isTrue(signOpinion.isHidden()) ? 0 : Strings.isBlank(signOpinion.getContent()) ? -1 : 1;
            // opinionType is 0 for a hidden opinion, -1 for empty text and 1 otherwise. opinionAtt
            // is -1 when relateInfo is "[]" or the opinion is hidden, 1 for empty text and 2 for
            // text plus related items, which shortens the content with deviation -4. Example:
            // visible text "ok" with relateInfo "[]" gives type 1, att -1 and deviation 0.
            int opinionAtt = ("[]".equals(signOpinion.getRelateInfo()) || opinionType == 0) ? -1
                    : Strings.isBlank(signOpinion.getContent()) ? 1 : 2;
            int deviation = opinionAtt == 2 ? -4 : 0;
            String opinionContent = UserMessageUtil.getComment4Message(signOpinion.getContent(), deviation);
            // When the operator is not the affair's member, the message names that member and adds
            // the edoc.agent.reply label with the operator's name; otherwise the operator is the
            // named sender.
            if (!userId.equals(affair.getMemberId())) {

                V3xOrgMember member = null;
                member = orgManager.getMemberById(affair.getMemberId());
                String proxyName = member.getName();

                // 组织消息内容
                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), proxyName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add(
                                "edoc.agent.reply", userName).setImportantLevel(affair.getImportantLevel()),
                        ApplicationCategoryEnum.collaboration, affair.getMemberId(), receivers, importantLevel);
                // Agents get a second message only when there are any; otherwise the method
                // returns here.
                if (agentReceivers == null || agentReceivers.size() <= 0) {
                    return true;
                }

                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), proxyName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add("edoc.agent.reply",
                                userName).add("common.agent").setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, affair.getMemberId(), agentReceivers, importantLevel);
            } else {
                //主动回退
                if (traceFlag) {
                    //回退节点
                    List<Long> _hasTraceDataAffair = new ArrayList<Long>();
                    Long aId = 0L;
                    Integer type = 0;


                    // With traceFlag the receivers are split into two sets sent separately, the
                    // second one with the collaboration.summary.cancel.traceview addition.
                    Set<MessageReceiver> old_receivers = new HashSet<MessageReceiver>();

                    Set<MessageReceiver> new_receivers = new HashSet<MessageReceiver>();

                    for (Iterator<MessageReceiver> iterator = receivers.iterator(); iterator.hasNext(); ) {
                        MessageReceiver mr = iterator.next();
                        Boolean hasAffair = _hasTraceDataAffair.contains(mr.getReferenceId());

                        if (hasAffair) {// 回退操作的节点会有处理
                            if (Strings.isBlank(mr.getLinkType())) {
                                if (null != aId) {

                                    new_receivers.add(new MessageReceiver(aId, mr.getReceiverId(), "message.link.col.traceRecord", ColOpenFrom.stepBackRecord.name(), aId.toString(), type + ""));
                                } else {

                                    new_receivers.add(new MessageReceiver(mr.getReferenceId(), mr.getReceiverId(), "message.link.col.traceRecord", ColOpenFrom.stepBackRecord.name(), mr.getReferenceId().toString(),
                                            type + ""));
                                }

                            } else {

                                old_receivers.add(mr);
                            }
                        } else {

                            old_receivers.add(mr);
                        }
                    }

                    // Both sets are sent as the operator, with the affair's subject and importance
                    // level.
                    userMessageManager.sendSystemMessage(
                            (new MessageContent(
                                    "collaboration.message.stepBack",
                                    affair.getSubject(),
                                    userName,
                                    forwardMemberFlag,
                                    forwardMember,
                                    opinionContent,
                                    opinionType,
                                    opinionAtt,
                                    signOpinion.getContent())).setImportantLevel(affair.getImportantLevel()),
                            ApplicationCategoryEnum.collaboration, userId, old_receivers, importantLevel);

                    userMessageManager.sendSystemMessage(
                            (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent()))
                                    .setImportantLevel(affair.getImportantLevel()).add("collaboration.summary.cancel.traceview"), ApplicationCategoryEnum.collaboration, userId, new_receivers,
                            importantLevel);
                } else {
                    // 组织消息内容模版
                    userMessageManager.sendSystemMessage(
                            (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent()))
                                    .setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, userId, receivers, importantLevel);
                }

                // Agents get a separate message with common.agent appended; the method returns
                // early when there are none.
                if (agentReceivers == null || agentReceivers.size() <= 0) {
                    return true;
                }

                // 回退给代理人消息
                userMessageManager.sendSystemMessage(
                        (new MessageContent("collaboration.message.stepBack", affair.getSubject(), userName, forwardMemberFlag, forwardMember, opinionContent, opinionType, opinionAtt, signOpinion.getContent())).add(
                                "common.agent").setImportantLevel(affair.getImportantLevel()), ApplicationCategoryEnum.collaboration, userId, agentReceivers, importantLevel);
            }

        } catch (Exception e) {

            // Any failure, including a member lookup or send error, is logged and reported as
            // false; messages already sent are not undone.
            LOGGER.error("send message failed", e);

            return false;
        }
        return true;
    }


    /**
     * <p>
     * Discription:[排除掉]
     * </p>
     * @param trackAffairs
     * @param trackMembers
     * @param currentMemberId
     * @return
     */
    private List<CtpAffair> getTrackAffairExcludePart(
            List<CtpAffair> trackAffairs
            ,List<CtpTrackMember> trackMembers
            ,Long currentMemberId){

        // Removes, in place, every affair that is part-tracked unless one of its track-member rows
        // names currentMemberId, and returns the same list. An affair counts as part-tracked when
        // its track equals TrackEnum.part's ordinal or any track-member row points at it. Example:
        // an affair with track rows for members 7 and 9 stays for current member 9 and is removed
        // for member 8.
        for(Iterator<CtpAffair> it = trackAffairs.iterator();it.hasNext();){
            CtpAffair affair = it.next();
            // Track is compared as an Integer object, so a null track simply does not match.
            boolean partTrack = Integer.valueOf(TrackEnum.part.ordinal()).equals(affair.getTrack());
            boolean isTrackCurrentMemebr = false;

            for(CtpTrackMember colTrackMember : trackMembers){
                if(affair.getId().equals(colTrackMember.getAffairId())){
                    partTrack = true;
                    if(colTrackMember.getTrackMemberId().equals(currentMemberId)){
                        isTrackCurrentMemebr = true;
                    }
                }
            }
            //排除掉
            if(partTrack && !isTrackCurrentMemebr){
                // Iterator.remove is used so the list can shrink while it is being walked.
                it.remove();
            }

        }
        return  trackAffairs;
    }

    /**
     * Delegated to ESignWorkFlowManager for every platform type.
     */
    @Override
    public boolean isSignOnCondition(Long templateId) throws BPMException {
        return eSignWorkFlowManager.isSignOnCondition(templateId);
    }

    /**
     * Returns the status code for the signing task mapped to the summary and refreshes the stored
     * flow and signer rows. With an affair, the affair member (or his agent) is queried by
     * unionId, and the node's position among all sign and stamp nodes selects the matching detail;
     * without an affair the whole task status is returned. Any failure, including a missing task
     * id or unionId, is rethrown as BusinessException, and -1 means no matching detail was found.
     */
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
            // No mapped task means signing was never started for this summary.
            if (Strings.isBlank(taskId)) {
                throw new BusinessException(ResourceUtil.getString("econtract.workflow.12")
                );
            }
            // 企业配置
            EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
            // The same request object carries the task id and, when an affair is given, the
            // signer's unionId and affair id.
            GetSignUrl signDetail = new GetSignUrl();
            signDetail.setTaskId(taskId);
            // Stays 0 when the affair or process is missing, so the detail with signOrder 1 is
            // then taken.
            int signSort = 0;
            if (affairId != 0L) {
                CtpAffair affair = affairManager.get(affairId);
                if (affair != null) {
                    V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                    if (member != null) {
                        //如果是代理人签章签字，需要转换
                        Long memberId = getAgentMember(nodePolicy, member.getId());
                        // Remembered for the hybrid-cloud bookkeeping below; it stays null when
                        // there is no affair or member.
                        signerMemberId = memberId;
                        String unionId = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
                        if (Strings.isBlank(unionId)) {
                            throw new BusinessException(ResourceUtil.getString("econtract.workflow.13"));
                        }
                        signDetail.setUnionId(unionId);
                        signDetail.setAffairId(affairId);
                    }

                    // Only sign and stamp nodes are counted when computing the node's signing
                    // position.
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
                        // Sorted with the same comparator getSigners uses, so positions line up
                        // with the signSort values given at creation.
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
            // Filled only on the non-hybrid path, where every detail's status is copied to the
            // status rows.
            List<TaskDetail> taskDetails = new ArrayList<>();
            if (response.isSuccess()) {
                // With an affair the data is read as a detail list, otherwise as a single task
                // object.
                if (affairId != 0l) {
                    List<TaskDetailsRsp> signTask = response.toSubArray(TaskDetailsRsp.class);
                    if (CollectionUtils.isNotEmpty(signTask)) {
                        for (TaskDetailsRsp signDetailRsp : signTask) {
                            // 没有unionid代表静默签名节点
                            if (signDetailRsp.getUnionId() == null) {
                                sign = signDetailRsp.getSignStatus();
                                break;
                            }
                            // signSort is zero-based and signOrder one-based. Example: if the node
                            // is the second sign or stamp node, signSort is 1 and the detail with
                            // signOrder 2 is taken.
                            if (signSort + 1 == signDetailRsp.getSignOrder()) {
                                sign = signDetailRsp.getSignStatus();
                                break;
                            }
                        }
                    }
                } else {
                    // Without an affair the task status is returned, matching the pending check
                    // isSuccessSign makes before sending.
                    SignTaskDetailRsp signD = response.toSubObject(SignTaskDetailRsp.class);
                    sign = signD.getTaskStatus();
                }
                // If any node of the summary is silent, the flow status is stored only when nodeId
                // is the last node of the last group from getSignatureInfo; otherwise the task
                // status is stored every time. The flow status is parsed from the same response
                // read as a single object.
                List<String> guids = guidMapper.getGuids(colSummaryId, "fdd_task_sign_type");
                boolean isContainSilent = guids.size() != 0;
                if (isContainSilent) {

                    LinkedList<List<SignatureNodeInfo>> list = getSignatureInfo(params.get("processId").toString(), Long.valueOf(params.get("caseId").toString()));
                    List<SignatureNodeInfo> signatureNodeInfos = list.get(list.size() - 1);
                    boolean isLastNode = nodeId.toString().equals(signatureNodeInfos.get(signatureNodeInfos.size() - 1).getNodeId());
                    if (isLastNode) {
                        saveFlowStatusToGuidMapper(colSummaryId, Integer.toString(response.toSubObject(SignTaskDetailRsp.class).getTaskStatus()));
                    }
                } else {
                    saveFlowStatusToGuidMapper(colSummaryId, Integer.toString(response.toSubObject(SignTaskDetailRsp.class).getTaskStatus()));
                }


                // For fddHybridCloud the flow status is reset to pending and the signer's status
                // stored. Once this signer has finished, the sign record lists him as signed, and
                // the flow becomes finished only when getUnSingerMembersBySummaryId reports every
                // inner and outer signer done.
                if (EcontractClient.getInstance().getEcontractType().equals("fddHybridCloud")) {
                    saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                    if (signerMemberId != null) {
                        saveSignStatusToGuidMapper(sign, signerMemberId, colSummaryId);
                    }
                    // The finished check uses this member's own status, not the task status.
                    if (signerMemberId != null && SignDatailStatus.SignFinish.getSignCode() == sign) {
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
                    // Other types pull all task details and store each detail's status under its
                    // member; details without a unionId are skipped.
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
            // Every exception is logged and rethrown as a BusinessException carrying only the
            // localized message.
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new BusinessException(e.getLocalizedMessage());
        }
        return sign;
    }

    /**
     * Returns a string the UI acts on: a sign URL, a status name, a localized message, the
     * platform message or null. isNew platforms answer through submitLogin. The inline path needs
     * a mapped task id and a resolvable affair member, and returns null when either is missing.
     */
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
                    return ResourceUtil.getString("econtract.workflow.1");
                }

            }
        } else {
            // affairId and colSummaryId are parsed leniently, so missing values become 0 and lead
            // to the null returns.
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
            Long affairId = NumberUtils.toLong(String.valueOf(params.get("affairId")));
            String nodePolicy = String.valueOf(params.get("nodePolicy"));
            String nodeId = String.valueOf(params.get("nodeId"));
            // taskId
            String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");

            // A blank task id means signing never started and null is returned.
            if (Strings.isNotBlank(taskId)) {
                CtpAffair affair = affairManager.get(affairId);
                if (affair != null) {
                    V3xOrgMember member = orgManager.getMemberById(affair.getMemberId());
                    if (member != null) {
                        // "1" when the node is mapped as silent; silent nodes take the first
                        // branch below and never request a sign URL.
                        String signType = guidMapper.getType(colSummaryId, nodeId).equals("fdd_task_sign_type") ? "1" : "0";
                        try {
                            // 企业配置
                            EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(member.getOrgAccountId());
                            // The enterprise config is looked up by the member's account, not the
                            // operator's.
                            if (ec == null) {
                                throw new BusinessException("企业实名信息不可用");
                            }
                            //如果是代理人签章签字，需要转换
                            long memberId = getAgentMember(nodePolicy, member.getId());

                            // The unionId of the member or his agent identifies the signer in
                            // every platform call below.
                            String unionId = guidMapper.getGuid(memberId, "fdd_person_unionid_type");
                            GetSignUrl signDetail = new GetSignUrl();
                            signDetail.setTaskId(taskId);
                            signDetail.setUnionId(unionId);
                            // The seal-node flag is true for stamp policies only.
                            signDetail.setSealNode("法大大盖章".equals(nodePolicy) || "e_contract_stamp".equals(nodePolicy) ? true : false);
                            signDetail.setAffairId(affairId);
                            EcontractClient econtract = EcontractClient.getInstance();
                            BaseEcontractParamResponse rsp = null;
                            // Silent branch: the member is written onto the sign record, and when
                            // everyone has signed the task detail is read with an empty unionId. A
                            // finished task stores the finished flow status and imports the signed
                            // files; otherwise the member's mark is deleted again and
                            // econtract.workflow.32 is thrown.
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
                                // Until every inner and outer signer is done, the silent path only
                                // records this member and returns.
                                if (signStatus) {
                                    signDetail.setUnionId("");
                                    rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
                                    if (rsp.isSuccess()) {
                                        TaskDetailsRsp taskDetail = rsp.toSubObject(TaskDetailsRsp.class);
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
                                // Returned whether or not all signers have finished.
                                return ResourceUtil.getString("econtract.workflow.14");

                            }

                            // 获取签署链接
                            rsp = econtract.getEcontract().getSignUrl(ec.getAppId(), ec.getAppKey(), signDetail);

                            // A non-empty URL list records the task on the sign record and returns
                            // the first URL.
                            if (rsp.isSuccess()) {
                                List<SignUrlsRsp> signUrl = rsp.toSubArray(SignUrlsRsp.class);
                                if (CollectionUtils.isNotEmpty(signUrl)) {
                                    econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, null, "");
                                    return signUrl.get(0).getSignUrl();
                                }
                            }
                            // For sign nodes without a URL: if the member was not replaced by an
                            // agent but an econtract_agent_member mapping exists, the user is told
                            // the task is bound to that agent.
                            if ("法大大签字".equals(nodePolicy) || "e_contract_sign".equals(nodePolicy)) {
                                //未转换为代理人，但签署流程已绑定原代理人时，提示督促代理人
                                if (memberId == member.getId().longValue()) {
                                    // The mapping is keyed by the original member id and holds the
                                    // agent's member id as text.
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

                                // Otherwise the task detail is read; when it has entries the
                                // member is written onto the sign record and the first entry's
                                // status name is returned.
                                rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
                                if (rsp.isSuccess()) {
                                    List<TaskDetailsRsp> sub = rsp.toSubArray(TaskDetailsRsp.class);
                                    if (CollectionUtils.isNotEmpty(sub)) {
                                        econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", "");
                                        return SignDatailStatus.getSignStatus(sub.get(0).getSignStatus()).getSignName();
                                    }
                                }
                            }
                            // Falls back to the last response's message, which may come from the
                            // sign-URL call or the detail call.
                            return rsp.getMsg();
                        } catch (Exception e) {
                            // Every exception, including the BusinessExceptions thrown above, is
                            // logged and rethrown as a BusinessException with the same message.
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

    //1 : 有附件,0 : 无附件
    protected enum INENTIFIER_INDEX {
        /**
         * Only each constant's ordinal is used, as a character index into the summary's identifier
         * string; uploadAttachMent sets character HAS_ATTACHMENTS.ordinal(), which is 0, to '1'.
         * Reordering the constants would change which character is updated.
         */
        HAS_ATTACHMENTS, // 0 是否有附件
        HAS_FORMTRIGGER, // 1 是否由表单触发
        IS_WORKFLOWTRACE, // 2 是否允许跟踪
        IS_APPLINK_APPROVE // 3 是否是第三方直接请求OA 方式审批
    }

    /**
     * Downloads the signed contract for taskId and attaches it to the summary mapped to that task
     * under fdd_task_start. A blank task id returns at once and an unmapped one throws "taskId
     * invalid". Failures after that point are caught and logged, so callers see a normal return.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = BusinessException.class)
    public void uploadAttachMent(String taskId) throws BusinessException {
        // Callers pass the result of getGuid directly, which is blank when no task was mapped.
        if(Strings.isBlank(taskId)) {
            return;
        }
        LOGGER.info("进行合同附件上传");
        // The reverse lookup of the task id gives the summary id.
        long summaryId = guidMapper.getLocalId(taskId, "fdd_task_start");
        ColSummary summary = collaborationApi.getColSummary(summaryId);
        if(summary == null) {
            throw new BusinessException("taskId无效");
        }
        // Background callbacks may run with the group account or none; the user's account is then
        // set to the summary's, building a user for the starter when none exists.
        if(AppContext.currentAccountId() == OrgConstants.GROUPID || AppContext.currentAccountId() == -1) {
            LOGGER.warn("合同下载 获取当前单位id存在问题，进行更新人员单位id，currentAccountIdOld:" + AppContext.currentAccountId());
            User user = AppContext.getCurrentUser();
            if(user != null) {
                user.setAccountId(summary.getOrgAccountId());
                AppContext.updateCurrentUser(user);
            } else {
                user = UserUtil.build(summary.getStartMemberId(), "pc", null);
                user.setAccountId(summary.getOrgAccountId());
                UserUtil.setCurrentUser(user);
            }
        }
        try {
            // Falls back to the first enterprise config when the summary's account has none.
            EnterpriseConfig enterpriseConfig = enterpriseConfigManager.findEnterpriseConfigByAccountId(summary.getOrgAccountId());
            if(enterpriseConfig == null) {
                enterpriseConfig = enterpriseConfigManager.getAllEnterpriseConfig().get(0);
            }
            BaseEcontractParamResponse rsp;
            // New platforms download through their manager and convert the result to the same
            // response type as the inline path.
            if(EcontractClient.getInstance().isNew()) {
                String eContractType = EcontractClient.getInstance().getEcontractType();
                // 调用接口下载合同
                AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                 rsp = signTaskManager.downloadFile(taskId).toBaseEcontractParamResponse();
            }else{
                GetSignUrl fileDown = new GetSignUrl();
                fileDown.setTaskId(taskId);
                // 调用接口下载合同
                rsp = EcontractClient.getInstance().getEcontract().downloadContract(enterpriseConfig.getAppId(), enterpriseConfig.getAppKey(), fileDown);
            }
            // The response's download path names a local file that the steps below read and copy.
            if(rsp != null && rsp.isSuccess()) {// 下载成功
                try {
                    CtpLocalFile fileSrc = new CtpLocalFile(rsp.getDownLoadPath());
                    // listAttrId collects the summary's current attachment ids as text.
                    List<Attachment> summaryAttachments = attachmentManager.getByReference(summary.getId());
                    List<String> listAttrId = new ArrayList<String>();
                    for (Attachment att : summaryAttachments) {
                        listAttrId.add(att.getId()
                                .toString());
                    }
                    // A download path whose file is missing is only logged as complete, with
                    // nothing attached.
                    if(fileSrc.exists()) {
                        Date createDate = new Date();
                        String fileDir = partitionManager.getFolder(createDate, true);

                        List<CtpLocalFile> listFile = null;
                        List<V3XFile> v3XFileList = new ArrayList<V3XFile>();
                        String fileName = null;
                        // A .zip path is unpacked with GBK file names into a folder named after
                        // the path without .zip.
                        if(rsp.getDownLoadPath().indexOf(".zip") != -1) {// 压缩文件进行解压
                            String dirPath = StringUtils.removeEnd(rsp.getDownLoadPath(), ".zip");
                            // 进行文件解压
                            listFile = ZipUtil.unzipBycode(fileSrc, new CtpLocalFile(dirPath), "GBK");
                        } else {
                            listFile = new ArrayList<CtpLocalFile>();
                            listFile.add(fileSrc);
                            // A single file is named by FddUtil.getFileName from the task id,
                            // which must therefore be numeric.
                            fileName = FddUtil.getFileName(Long.parseLong(taskId));
                        }
                        LOGGER.info("取得合同附件信息，需上传的附件数：" + listFile.size());
                        if(CollectionUtils.isNotEmpty(listFile)) {
                            // Inside the monitor, the earlier signed PDFs of the summary are
                            // deleted first, then each file is copied into today's partition
                            // folder under a fresh id.
                            synchronized (object) {
                                deleteAttachMent(summary.getId());
                                List<Long> fileIdList = new ArrayList<Long>();
                                for (CtpLocalFile file : listFile) {
                                    // Each copied file gets a new long id that is both its storage
                                    // file name and its V3XFile id.
                                    long fileId = UUIDLong.longUUID();
                                    CtpFile destFile = new CtpFile(fileDir + File.separator + String.valueOf(fileId));
                                    GlobalFileUtils.copyToCtpFile(file, destFile);
                                    V3XFile v3xFile = new V3XFile(fileId);
                                    v3xFile.setIdIfNew();
                                    v3xFile.setCreateDate(createDate);
                                    // In the zip case each file keeps its own name with the
                                    // contract prefix; otherwise the task-based name is used.
                                    if(fileName == null) {
                                        v3xFile.setFilename("(电子合同)" + file.getName());
                                        // A name with exactly one 、 keeps only the part after it.
                                        // Example: "Lease、Contract.pdf" is stored as
                                        // "(电子合同)Contract.pdf".
                                        if( file.getName().contains("、")){//合同名称携带 合同类型信息
                                            String[] newFileA = file.getName().split("[、]");
                                            if(newFileA.length == 2){
                                                v3xFile.setFilename("(电子合同)" + newFileA[1]);
                                            }
                                        }
                                    } else {
                                        v3xFile.setFilename(fileName);
                                    }
                                    v3xFile.setSize(file.length());
                                    // Every file is saved as application/pdf with description
                                    // Econtract_sign_file; deleteAttachMent filters on both values
                                    // to find them later.
                                    v3xFile.setMimeType("application/pdf");
                                    v3xFile.setCreateMember(summary.getStartMemberId());
                                    v3xFile.setAccountId(summary.getOrgAccountId());
                                    v3xFile.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
                                    v3xFile.setDescription("Econtract_sign_file");
                                    fileIdList.add(fileId);
                                    v3XFileList.add(v3xFile);
                                    LOGGER.info("取得合同附件信息，附件：" + fileId + " 附件名：" + fileName);
                                }
                                // All V3XFile rows are saved in one call before any attachment row
                                // refers to them.
                                if(CollectionUtils.isNotEmpty(v3XFileList)) {
                                    fileManager.save(v3XFileList);
                                }

                                //根据配置信息中的 返回格式  判断是按原有方式保存到 附件区 还是 更新指定 附件表单字段中
                                String downloadType = EcontractClient.getInstance().getDownloadType();
                                // tableField names a form field by its display name; downloadType
                                // comes from the client settings.
                                String tableField = EcontractClient.getInstance().getTableField();
                                // With downloadType "table" and a named attachment field, the
                                // files go to that field under a fresh subReference id that is
                                // also written into the form data and the session.
                                if("table".equals(downloadType)&& StringUtils.isNotBlank(tableField)){
                                    Long formAppid = summary.getFormAppid();
                                    FormBean form = formApi4Cap4.getForm(formAppid);
                                    FormTableBean masterTable = form.getMasterTableBean();
                                    masterTable.getId();

                                    // A field that is missing or not an attachment field falls
                                    // back to the summary's attachment area.
                                    FormFieldBean fieldBeanByDisplay = form.getFieldBeanByDisplay(tableField);
                                    //存在附件字段名
                                    if(fieldBeanByDisplay != null &&fieldBeanByDisplay.isAttachment()){
                                        String tableName = fieldBeanByDisplay.getOwnerTableName();
                                        long masterid = summary.getFormRecordid();

                                        // The session bean is used when the form is open in this
                                        // request, otherwise the stored record is loaded.
                                        FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(masterid);
                                        if(cap4FormDataMasterBean == null ){
                                            cap4FormDataMasterBean = formApi4Cap4.findDataById(masterid, formAppid, null);
                                        }

                                        cap4FormDataMasterBean.getFieldValue(fieldBeanByDisplay.getName());

                                        // 先生成子表id
                                        Long subRefenceId = -1L;
                                            // The new subReference id is added to the field value
                                            // and saved with updateData, so the field now refers
                                            // to the new attachments.
                                            subRefenceId = UUIDLong.longUUID();
                                            cap4FormDataMasterBean.addFieldValue(fieldBeanByDisplay.getName(),subRefenceId);
                                            formApi4Cap4.updateData(cap4FormDataMasterBean.getId(),tableName,fieldBeanByDisplay.getName(),subRefenceId);
                                        // Attachments are created under the cap4Form category with
                                        // the summary as reference and the new id as subReference.
                                        attachmentManager.create(fileIdList.toArray(new Long[0]), ApplicationCategoryEnum.cap4Form,summary.getId(), subRefenceId);

                                        // The session attachments for the new id are refreshed so
                                        // an open form shows the files.
                                        List<Attachment> newAtta = attachmentManager.getBySubReference(Arrays.asList(subRefenceId));
                                        if (newAtta != null) {
                                            cap4FormDataMasterBean.putSessionAttachments(subRefenceId.toString(), newAtta);
                                        }

                                    }else{
                                        //字段不存在或不是附件字段，则将附件保存到 附件区
                                        attachmentManager.create(fileIdList.toArray(new Long[0]), ApplicationCategoryEnum.collaboration,summary.getId(), summary.getId());
                                    }
                                }else{
                                    //将附件 添加到 附件区
                                    attachmentManager.create(fileIdList.toArray(new Long[0]), ApplicationCategoryEnum.collaboration,summary.getId(), summary.getId());
                                }
                                // If the summary's identifier does not yet mark attachments,
                                // character 0 is set to '1', the summary saved and every
                                // collaboration affair of it updated by updateAffairIdentifier.
                                boolean hasAtta = IdentifierUtil.lookupInner(summary.getIdentifier(),
                                    INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');

                                if(!hasAtta) {
                                    // A blank identifier is first replaced by a new 20-character
                                    // one padded with '0'.
                                    if(Strings.isBlank(summary.getIdentifier())) {
                                        summary.setIdentifier(IdentifierUtil.newIdentifier(summary.getIdentifier(), 20, '0'));
                                    }
                                    summary.setIdentifier(
                                        IdentifierUtil.update(summary.getIdentifier(), INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1'));
                                    collaborationApi.updateColSummary(summary);

                                    // The affair rows are updated with direct SQL rather than
                                    // through the affair manager.
                                    updateAffairIdentifier(summary.getId());
                                }
                            }
                        }
                    }

                    LOGGER.info("合同附件更新完成");
                    return;
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            // Reached when the download failed or an IOException was caught while storing the
            // files.
            LOGGER.warn("电子合同签章文件下载失败："+rsp.getMsg() +" "+ rsp.getCode());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Sets the has-attachments flag on every collaboration affair of the summary with direct SQL.
     * It reads id and identifier, applies AffairUtil.setHasAttachments to a throwaway CtpAffair,
     * and writes the identifier back row by row. Errors are logged, not thrown, and the JDBCAgent
     * is closed in finally.
     */
    private void updateAffairIdentifier(Long summaryId) {
        JDBCAgent jdbcAgent = new JDBCAgent();
        try {
            LOGGER.info("econtract summaryId is:" +summaryId);
            // Only collaboration affairs are selected, by object id and app key.
            String sql = "select id, identifier from ctp_affair where object_id = :objectId and app = :app";
            jdbcAgent.executeNamedSql(sql, ImmutableMap.of("objectId",
                 summaryId,
                "app",ApplicationCategoryEnum.collaboration.getKey()));
            List<Map<String, Object>> resultList = jdbcAgent.resultSetToList();
            if (CollectionUtils.isNotEmpty(resultList)){
                String updateSql = "update ctp_affair set identifier = :identifier where id=:id";
                for (Map<String, Object> objectMap : resultList) {
                    CtpAffair ctpAffair = new CtpAffair();
                    // The CtpAffair here only carries id and identifier so AffairUtil can compute
                    // the new identifier text.
                    ctpAffair.setId(MapUtils.getLong(objectMap, "id"));
                    ctpAffair.setIdentifier(MapUtils.getString(objectMap, "identifier"));
                    // The new identifier is read back from the object after AffairUtil changed it.
                    AffairUtil.setHasAttachments(ctpAffair,true);
                    LOGGER.info("update affair identifier "+ ctpAffair.getIdentifier() +" id "+ ctpAffair.getId());
                    jdbcAgent.executeNamedSql(updateSql, ImmutableMap.of("identifier",ctpAffair.getIdentifier(),
                            "id", ctpAffair.getId()));
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }finally {
            // The agent is always closed, even after a failed query or update.
            if (jdbcAgent != null) {
                jdbcAgent.close();
            }
        }
    }

    public void setFileManager(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
        this.formApi4Cap4 = formApi4Cap4;
    }

    public void setGuidMapper(GuidMapper guidMapper) {
        this.guidMapper = guidMapper;
    }

    public void setEnterpriseConfigManager(EnterpriseConfigManager enterpriseConfigManager) {
        this.enterpriseConfigManager = enterpriseConfigManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public void setPartitionManager(PartitionManager partitionManager) {
        this.partitionManager = partitionManager;
    }

    public void setCipApi(CipApi cipApi) {
        this.cipApi = cipApi;
    }

    /**
     * Removes only the signed files uploadAttachMent added: attachments of the summary with MIME
     * application/pdf whose V3XFile description is Econtract_sign_file. Both the stored file and
     * the attachment row are deleted, while user-uploaded PDFs without that description stay.
     */
    @Override
    public void deleteAttachMent(Long colSummaryId) throws BusinessException {
        List<Attachment> attas = attachmentManager.getByReference(colSummaryId);
        if(CollectionUtils.isNotEmpty(attas)) {
            Map<Long, Long> attachMap = new HashMap<Long, Long>();
            for (Attachment attachment : attas) {
                // attachMap is keyed by file URL, which is the V3XFile id, so each file found
                // below leads back to its attachment id.
                if("application/pdf".equals(attachment.getMimeType())) {
                    attachMap.put(attachment.getFileUrl(), attachment.getId());
                }
            }
            if(MapUtils.isNotEmpty(attachMap)) {
                // Files are loaded in one call for all candidate ids.
                List<V3XFile> fileList = fileManager.getV3XFile(attachMap.keySet().toArray(new Long[0]));
                if(CollectionUtils.isNotEmpty(fileList)) {
                    for (V3XFile v3xFile : fileList) {
                        // The description test is what keeps user PDFs in place.
                        if("Econtract_sign_file".equals(v3xFile.getDescription())) {
                            fileManager.deleteFile(v3xFile.getId(), true);
                            attachmentManager.deleteById(attachMap.get(v3xFile.getId()));
                        }
                    }
                }
            }
        }
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    /**
     * Finishes the affair only while it exists and is still pending, so repeated notifications for
     * an affair already done are ignored.
     */
    @Override
    public void finishWorkItem(String task, Long affairId) throws BusinessException {
        CtpAffair ctpAffair = affairManager.get(affairId);
        // The state is compared with the pending key directly; a null state would fail unboxing.
        if(ctpAffair == null || StateEnum.col_pending.getKey() != ctpAffair.getState()) {
            return;
        }
        ColSummary summary = collaborationApi.getColSummary(ctpAffair.getObjectId());
        finishWorkItem(summary, ctpAffair);

    }

    /**
     * Callback form: maps the task to its summary and the unionId to a member, then finishes that
     * member's pending affairs. A company signature (non-blank corpId) only finishes stamp nodes
     * and a personal one only sign nodes. Lookup results of 0 or -1 mean not found and end the
     * call quietly.
     */
    @Override
    public void finishWorkItem(String task, String unionId, String corpId) throws BusinessException {
        long summaryId = guidMapper.getLocalId(task, "fdd_task_start");
        // 0 and -1 are both treated as a missing mapping.
        if(summaryId == 0L || summaryId == -1L) {
            return;
        }
        ColSummary summary = collaborationApi.getColSummary(summaryId);
        if(summary == null) {
            return;
        }
        long memberId = guidMapper.getLocalId(unionId, "fdd_person_unionid_type");
        if(memberId == 0L || memberId == -1L) {
            return;
        }
        List<CtpAffair> affairs = affairManager.getAffairs(summaryId, StateEnum.col_pending);
        if(CollectionUtils.isEmpty(affairs)) {
            return;
        }
        for (CtpAffair ctpAffair : affairs) {
            // Only affairs of the member who signed are finished.
            if(ctpAffair.getMemberId() != memberId) {
                continue;
            }
            // 如果为单位盖章，节点类型不为盖章节点时不进行自动处理
            if(Strings.isNotBlank(corpId) && !ctpAffair.getNodePolicy().equals("法大大盖章")
                    && !ctpAffair.getNodePolicy().equals("e_contract_stamp")) {
                // Example: a company callback for a member whose pending node is a sign node is
                // logged and skipped.
                LOGGER.info("获取到的待办不是盖章节点，不自动处理：" + corpId + " " + ctpAffair.getId());
                continue;
            }
            // A personal callback only finishes sign nodes, with the two sign policy ids.
            if(Strings.isBlank(corpId) && !ctpAffair.getNodePolicy().equals("法大大签字")
                    && !ctpAffair.getNodePolicy().equals("e_contract_sign")) {
                LOGGER.info("获取到的待办不是个人签字节点，不自动处理：" + ctpAffair.getId());
                continue;
            }
            finishWorkItem(summary, ctpAffair);
        }

    }

    /**
     * Submits a pending sign or stamp affair for its member with a fixed comment. The affair id
     * goes into finishAffairCache before the submit so repeated callbacks return early, and it is
     * removed only when the submit throws. Without a current user a virtual user is set, and the
     * user's login and current account are switched to the summary's account.
     */
    private void finishWorkItem(ColSummary summary, CtpAffair ctpAffair) throws BusinessException {
        if("法大大签字".equals(ctpAffair.getNodePolicy()) || "法大大盖章".equals(ctpAffair.getNodePolicy())
                || "e_contract_sign".equals(
                ctpAffair.getNodePolicy()) || "e_contract_stamp".equals(ctpAffair.getNodePolicy())) {
            // Other node policies are not finished automatically; only the four sign and stamp ids
            // pass the check above.
            Long affairId = finishAffairCache.get(ctpAffair.getId());
            if(affairId != null) {
                LOGGER.info("当前协同已处理过，本次不处理：" + ctpAffair.getId());
                return;
            }
            LOGGER.info("添加finishAffairCache缓存：" + ctpAffair.getId());
            finishAffairCache.put(ctpAffair.getId(), ctpAffair.getId());
            // The virtual user is only created when the thread has no user at all.
            User user = AppContext.getCurrentUser();
            if(user == null) {// 设置虚拟用户
                user = UserUtil.setVirtualUser(User.VirtualUser.FDD);
            }

            // The summary's account is used so the submit runs under the account that owns the
            // collaboration.
            user.setLoginAccount(summary.getOrgAccountId());
            user.setAccountId(summary.getOrgAccountId());

            V3xOrgMember member = orgManager.getMemberById(ctpAffair.getMemberId());

            // The comment is built by hand: module type 1, ctype 0, path pc, pid 0 and a fresh id.
            Comment comment = new Comment();
            comment.setId(UUIDLong.longUUID());
            comment.setAffairId(ctpAffair.getId());
            comment.setModuleId(summary.getId());
            comment.setModuleType(1);
            comment.setCtype(0);
            comment.setCreateDate(DateUtil.currentDate());
            // The comment's creator is the affair member, not the user running the submit.
            comment.setCreateId(ctpAffair.getMemberId());
            comment.setContent("已经完成电子签署，流程提交");
            comment.setCreateName(member != null ? member.getName() : "");
            comment.setPath("pc");
            comment.setPid(0L);
            try {
            	// isPop evaluates the next step for the current node, and its node conditions are
            	// passed to finishWorkItem as conditionsOfNodes.
            	PopResult pop = isPop(ctpAffair);
                collaborationApi.finishWorkItem(ctpAffair, summary, comment,ImmutableMap.of("conditionsOfNodes", pop.getConditionsOfNodes()));
            } catch (Exception e) {
                // After a failed submit the cache entry is dropped so a later callback may try
                // again; the exception is not rethrown.
                LOGGER.error(e.getMessage(), e);
                LOGGER.info("删除finishAffairCache缓存：" + ctpAffair.getId());
                finishAffairCache.remove(ctpAffair.getId());
            }
        }
    }

    /**
     * Builds a minimal context from the affair (process, case, activity, workitem, form record,
     * starter and member) and asks the workflow API for the pop result of moving on.
     */
    private PopResult isPop(CtpAffair affair) throws BPMException {
        WorkflowBpmContext wfContext = new WorkflowBpmContext();
        wfContext.setProcessId(affair.getProcessId());
        wfContext.setCaseId(affair.getCaseId());
        wfContext.setCurrentActivityId(String.valueOf(affair.getActivityId()));
        wfContext.setCurrentWorkitemId(affair.getSubObjectId());
        // The form record id is set both as master id and as form data.
        wfContext.setMastrid(String.valueOf(affair.getFormRecordid()));
        wfContext.setFormData(String.valueOf(affair.getFormRecordid()));
        wfContext.setStartUserId(String.valueOf(affair.getSenderId()));
        wfContext.setCurrentUserId(String.valueOf(affair.getMemberId()));
        wfContext.setAppName(ModuleType.collaboration.name());
        return wapi.isPop(wfContext);
    }

    /**
     * Validates a process XML when a form template is saved; it returns true when valid and
     * otherwise appends a reason to message and returns false. The start-signing node must come
     * before every signing node in sorted order, external nodes must have signer info,
     * start-signing requires at least one signing node, and signing nodes require start-signing.
     * Afterwards the session's signer node configs are saved for template contracts. Any Throwable
     * is reported as a validation error.
     */
    @Override
    @AjaxAccess
    public boolean checkSaveFlowTemplate(Long processId, Long formAppId, String xml, StringBuffer message) {
        boolean result = false;
        try {
            // hasControlFormWorkflow switches on the stricter actor and layout checks below.
            boolean hasControlFormWorkflow = EcontractClient.getInstance().getEcontract().hasControlFormWorkflow();
            List<Long> signerActivityIdList = new ArrayList<>();
            // The XML being saved is parsed; a null process skips all node checks and the method
            // still returns true.
            BPMProcess process = BPMProcess.fromXML(xml);
            if (process != null) {
                List<BPMActivity> list = process.getActivitiesList();
                if (CollectionUtils.isNotEmpty(list)) {
                    // Sorting gives activityIndex, the position used in nodeSort, in the same
                    // order as the signer list.
                    Collections.sort(list, new BMPActivityComparator());
                    boolean isSignNode = false;
                    boolean hasSignatureNode = false;
                    int activityIndex = 0;
                    List<Integer> nodeSort = new ArrayList<>();
                    for (BPMActivity object : list) {
                        String policyId = object.getRentedexPolicy().getId();
                        // nodeSort collects positions of start-signing, signing and external
                        // nodes; start-signing found after any of them is rejected with
                        // econtract.workflow.18.
                        if ("发起签署".equals(policyId)) {
                            // A second start-signing node also fails here, since the first one
                            // already added its index.
                            if (!nodeSort.isEmpty()) {
                                message.append(ResourceUtil.getString("econtract.workflow.18"));
                                return result;
                            }
                            isSignNode = true;
                            nodeSort.add(activityIndex);
                        }

                        //1、发起签署在第一步、
                        if ("法大大盖章".equals(policyId)
                                || "法大大签字".equals(policyId)
                                || "e_contract_stamp".equals(policyId)
                                || "e_contract_sign".equals(policyId)) {
                            // Every signing activity id is collected for the signer node config
                            // saved at the end.
                            signerActivityIdList.add(Long.parseLong(object.getId()));
                            if (hasControlFormWorkflow) {
                                //“表单控制流程分支”的公文走普通分支
                                /* 2、只能有一个签署人、
                                    3、只允许一个人处理、
                                    5、表单域3种情况，选取业务、人员的域，不允许人员组
                                */
                                List<BPMActor> actorList = object.getActorList();
                                // Only human activities with exactly one actor are checked and
                                // added to nodeSort; other shapes are neither rejected nor added.
                                if ((object instanceof BPMHumenActivity) && actorList.size() == 1) {
                                    BPMActor bpmActor = actorList.get(0);
                                    String partyId = bpmActor.getParty().getId();
                                    // 6、选人  
                                    if ("user".equals(bpmActor.getType().id)) {
                                        // A chosen user qualifies directly.
                                        nodeSort.add(activityIndex);
                                    } else if ("FormField".equals(bpmActor.getType().id)
                                            && partyId.toLowerCase().indexOf("member@") != -1
                                            && partyId.split("#").length == 2
                                    ) {
                                        // Form fields qualify when the id contains member@ in any
                                        // case and has two '#' parts; Multimember@ fields are
                                        // rejected.
                                        if (partyId.startsWith("Multimember@")) {
                                            message.append(ResourceUtil.getString("econtract.workflow.17"));
                                            return result;
                                        }
                                        nodeSort.add(activityIndex);
                                    } else {
                                        // Other actors must be one of the relative roles accepted
                                        // by checkNodeRoleAdmin.
                                        if (!checkNodeRoleAdmin(bpmActor)) {
                                            message.append(ResourceUtil.getString("econtract.workflow.16"));
                                            return result;
                                        }
                                        nodeSort.add(activityIndex);
                                    }
                                }
                            } else {
                                // Without form-controlled workflow every signing node is added,
                                // whatever its actors.
                                nodeSort.add(activityIndex);
                            }
                            hasSignatureNode = true;
                        }
                        //签章和发起签署之间的顺序，不需要控制流程：多个外部签署位置顺序需要升序排序。
                        if (isExtSign(object)) {
                            // An external node needs configured signer info for this process and
                            // node.
                            if (!cipApi.checkEcontractExtSignerInfo(processId, Long.parseLong(object.getId()))) {
                                message.append(ResourceUtil.getString("econtract.workflow.15"));
                                return result;
                            }
                            nodeSort.add(activityIndex);
                            hasSignatureNode = true;
                        }
                        activityIndex++;
                    }
                    // Signing or external nodes without start-signing give econtract.workflow.19;
                    // start-signing without any of them gives econtract.workflow.33.
                    if (!isSignNode) {
                        if (nodeSort.size() != 0) {
                            message.append(ResourceUtil.getString("econtract.workflow.19"));
                            return result;
                        }
                    } else if (!hasSignatureNode) {
                        // Start-signing alone is not enough; at least one signing or external node
                        // must follow.
                        message.append(ResourceUtil.getString("econtract.workflow.33"));
                        return result;
                    }

                    // With form-controlled workflow and concurrent signing off, consecutive
                    // nodeSort entries must sit side by side on the canvas: same Y and X greater
                    // by one.
                    if (hasControlFormWorkflow && !EcontractUtil.concurrentSignEnable() && isSignNode && nodeSort.size() > 1) {
                        //7、外部签署人的位置必须是线性的、
                        for (int i = 0; i < nodeSort.size(); i++) {
                            // Example: start-signing at X 1, Y 2 followed by a stamp node at X 2,
                            // Y 2 passes; a stamp at X 2, Y 3 fails with econtract.workflow.20.
                            if ((i + 1) < nodeSort.size()) {
                                BPMActivity firstNode = list.get(nodeSort.get(i));
                                BPMActivity nextfirstNode = list.get(nodeSort.get(i + 1));
                                //一个节点在另一个节点右边，y值应该相等，x值相差为1
                                if((nodeSort.get(i + 1) - nodeSort.get(i)) != 1){
                                    // Coordinates are strings, compared for Y and parsed as
                                    // integers for X.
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
                // Signer node configs kept in the session under econtract_signer_node_config are
                // saved for the collected ids, but only for template-contract processes and a
                // non-empty session map.
                Map<String, SignerNodeConfig> sessionContext = (Map<String, SignerNodeConfig>) AppContext.getSessionContext("econtract_signer_node_config");
                if (MapUtils.isNotEmpty(sessionContext)) {
                    signerNodeManager.saveSignerNodeConfig(processId, signerActivityIdList, sessionContext);
                }
            }

            return true;
        } catch (Throwable e) {
            // The exception text is appended to message, so the caller shows it to the user.
            LOGGER.error("电子合同表单流程校验异常：" + e.getMessage(), e);
            message.append("电子合同表单流程校验异常：" + e.getMessage());
            return result;
        }
    }

    /**
     * True only for roleadmin actors whose participant is the starter, the starter's department
     * manager, leader or admin, the same three roles of the parent department, or the account
     * leader id from getAccountLeaderId.
     */
    private boolean checkNodeRoleAdmin(BPMActor bpmActor) throws NumberFormatException, BusinessException {
        boolean canSave = false;
        // Any actor not carrying the roleadmin role id fails, whatever its participant.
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
     * Returns "Sender" plus the AccountLeader role id of the participant's account, or "" when the
     * account id is blank or the role is missing. A non-numeric account id throws
     * NumberFormatException.
     */
    private String getAccountLeaderId(BPMParticipant party) throws NumberFormatException, BusinessException {
        String accountLeader = "";
        if (party != null && Strings.isNotBlank(party.getAccountId())) {
            V3xOrgRole role = orgManager.getRoleByName(OrgConstants.Role_NAME.AccountLeader.toString(), Long.valueOf(party.getAccountId()));
            if (role != null) {
                // Example: an AccountLeader role with id 88 gives "Sender88".
                accountLeader = "Sender" + role.getId();
            }
        }
        return accountLeader;
    }

    /**
     * Repeals after a refusal with the affair member's name and the reason as comment; the
     * affair's object id is the summary id.
     */
    @Override
    public void transRepeal(String taskId, Long affairId, String rejectionReason) throws BusinessException {
        CtpAffair ctpAffair = affairManager.get(affairId);
        // The affair and its member must exist; a missing one fails with NullPointerException.
        String content = orgManager.getMemberById(ctpAffair.getMemberId()).getName() + " 拒签：" + rejectionReason;
        transRepealDeal(taskId, ctpAffair.getObjectId(), affairId, content);
    }

    /**
     * 拒签处理：有 unionId 时撤销流程，否则记录外部拒签人的手机号
     */
    @Override
    public void transRepeal(String taskId, Object unionId, Object mobile, Object companyName) throws BusinessException {
        // The summary is found from the task id through fdd_task_start.
        long summary = guidMapper.getLocalId(taskId, "fdd_task_start");//回抽流程
        if (unionId != null && Strings.isNotBlank(unionId.toString())) {
            // An internal refusal repeals through the summary's first sent affair, the starter's
            // own affair.
            List<CtpAffair> affairs = affairManager.getAffairs(summary, StateEnum.col_sent);
            if (CollectionUtils.isNotEmpty(affairs)) {
                // The virtual user gets the affair's account and, below, the refusing member's
                // name, which appears as the operator of the repeal.
                User user = UserUtil.setVirtualUser(User.VirtualUser.ECONTRACT);
                user.setLoginAccount(affairs.get(0).getOrgAccountId());
                user.setAccountId(affairs.get(0).getOrgAccountId());
                String content = "";
                // The unionId maps back to a member, which must exist.
                V3xOrgMember member = orgManager.getMemberById(guidMapper.getLocalId(unionId.toString(), "fdd_person_unionid_type"));
                content = member.getName() + " 拒签";
                user.setName(member.getName());
                transRepealDeal(taskId, summary, affairs.get(0).getId(), content);
            }
        } else {
            // An external refusal only maps the phone number to the summary under
            // fdd_task_ext_refusal; no repeal happens on this path.
            guidMapper.map(summary, mobile.toString(), "fdd_task_ext_refusal");
        }
    }

    /**
     * Repeals the collaboration through the given affair, with repealAffairCache preventing double
     * handling. A result that fails with a message containing the localized already-cancelled text
     * counts as success. After success the summary's task mapping and its signed PDFs are removed,
     * so later status checks find no task id.
     */
    private void transRepealDeal(String taskId, long summary, Long affairId, String content) throws BusinessException {
        Long cacheAffairId = repealAffairCache.get(affairId);
        if (cacheAffairId != null) {
            LOGGER.info("当前协同已撤销过，本次不处理：" + affairId);
            return;
        }
        LOGGER.info("repealAffairCache：" + affairId);
        // The id is cached before the remote call so a concurrent refusal for the same affair
        // returns early.
        repealAffairCache.put(affairId, affairId);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        Map<String, Object> returnMap = null;
        try {
            // A thrown BusinessException clears the cache entry and propagates.
            returnMap = collaborationApi.transRepeal(affairId, params);
        } catch (BusinessException e) {
            LOGGER.error(e.getMessage());
            LOGGER.info("删除repealAffairCache缓存：" + affairId);
            repealAffairCache.remove(affairId);
            throw e;
        }
        // The result map is read under the keys isSucess and errorMsg; on a failure other than
        // already-cancelled the cache entry is cleared and errorMsg thrown.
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
        // Builds the attachment-choice dialog data: the hasChooseAttach and hasSealLocation flags
        // and, when choice is on, the candidate files as name and attachId pairs. Exceptions are
        // logged and whatever was put so far is returned.
        Map<String, Object> returnMap = new HashMap<String, Object>();
        try {
            //第一种：给供应商打开开关，是否有选择附件。
            boolean hasChooseAttach = EcontractClient.getInstance().getEcontract().hasChooseAttach();
            // The flag comes from the signing client and is returned whatever happens next.
            returnMap.put("hasChooseAttach", hasChooseAttach);

            //第一种：给供应商打开开关，是否有盖章页签的位置选择：流程配置控制流程没有坐标，都认为是flase。
            boolean hasSealLocation = false;
            // The processId param is parsed as a long; condition-signed processes never offer seal
            // location.
            boolean signOnCondition = eSignWorkFlowManager.isSignOnCondition(Long.parseLong(String.valueOf(params.get("processId"))));
            if (!signOnCondition) {
                hasSealLocation = EcontractClient.getInstance().getEcontract().hasSealLocation();
            }
            returnMap.put("hasSealLocation", hasSealLocation);

            // Without attachment choice only the two flags are returned.
            if (hasChooseAttach) {
                //获取所有可选的附件（累加文档和表单中的Word和pdf附件）
                List<Attachment> fileList = getAttachments(attas, params);

                // fileInfo carries only name and file id for the dialog.
                List<Map<String, Object>> fileInfo = new ArrayList<>();
                //判断是否是电子签池
                boolean isEsign = EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name());
                returnMap.put("isEsign",isEsign);
                returnMap.put("signOnCondition",signOnCondition);
                for (Iterator iterator = fileList.iterator(); iterator.hasNext();) {
                    Attachment attachment = (Attachment) iterator.next();
                    // For the eSign type only files whose type is .pdf are offered; the others are
                    // removed from fileList too.
                    if(isEsign && !".pdf".equals(eSignWorkFlowManager.getFileType(attachment.getFilename()))){
                        iterator.remove();
                        continue;
                    }
                    // attachId is the file URL, the stored file id, which starSign later compares
                    // against contractFileId.
                    fileInfo.add(new HashMap<String, Object>() {
                        {
                            put("fileName", attachment.getFilename());
                            put("attachId", attachment.getFileUrl().toString());
                        }
                    });
                }
                // fileSize counts files after the eSign filter.
                returnMap.put("fileSize", fileList.size());
                returnMap.put("fileInfo", fileInfo);


                // selectOne is true when adapter.attachement is "0", the single-select rule
                // validateStartSign enforces.
                String selectOne = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.attachement");
                returnMap.put("selectOne", "0".equals(selectOne));
            }
        } catch (Exception e) {
            // Only the exception's toString is logged, without a stack trace.
            LOGGER.error("" + e);
        }
        return returnMap;
    }

    @Override
    @AjaxAccess
    public FlipInfo listFileData(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Sets the whole candidate list as data without paging; the total equals its size.
        List<Map<String, Object>> attas = (List<Map<String, Object>>) params.get("attas");
        final List<Attachment> fileList = getAttachments(attas, params);
        fi.setData(fileList);
        fi.setTotal(fileList.size());
        return fi;
    }

    /**
     * Candidate contract files: the picked entries from attas, or when nothing was picked the
     * summary's own attachments, and in both cases then the form's files from getFormFile. Every
     * candidate must have a pdf, doc, docx, xls or xlsx suffix, except the stored form
     * attachments, which getFormFile does not check.
     */
    public List<Attachment> getAttachments(List<Map<String, Object>> attas, Map<String, Object> params) {
        final List<Attachment> fileList = new ArrayList<Attachment>();
        final Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));
        final Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));
        // Picked entries become bare Attachment objects carrying only id, file URL and name.
        if (CollectionUtils.isNotEmpty(attas)) {//点击了
            for (Map<String, Object> fileMap : attas) {
                String fileId = String.valueOf(fileMap.get("fileId"));
                // Non-numeric file ids are skipped.
                if (Strings.isLong(fileId)) {
                    //过滤不是word和pdf的附件 ，
                    String fileName = String.valueOf(fileMap.get("fileName"));
                    String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (!suffix.matches("pdf|doc|docx|xls|xlsx|PDF|DOC|DOCX|XLS|XLSX")) continue;
                    Attachment att = new Attachment();
                    att.setId(NumberUtils.toLong(fileId));
                    // The id is used for both id and file URL, so callers must key on the file
                    // URL.
                    att.setFileUrl(NumberUtils.toLong(fileId));//前端只是用了这个字段
                    att.setFilename(fileName);
                    fileList.add(att);
                }
            }
        }

        // The summary's own attachment area is the default when the UI sent no picks.
        if (CollectionUtils.isEmpty(attas)) {//默认初始化
            // Called with the summary id as both reference and subReference, which selects the
            // summary's own attachment area.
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
        // Form files are added after the others in both cases.
        if (MapUtils.isNotEmpty(attachemtMap)) {
            fileList.addAll(attachemtMap.values());
        }

        return fileList;
    }

    /**
     * Form attachments keyed by file URL: session attachments with an accepted suffix while the
     * form is open, otherwise stored attachments tied to a form control, with subReference set,
     * not -1 and not equal to the reference.
     */
    private Map<Long, Attachment> getFormFile(Long formMasterId, Long summaryId) {
        Map<Long, Attachment> attachemtMap = new HashMap<Long, Attachment>();
        FormDataMasterBean formData = formApi4Cap4.getSessioMasterDataBean(formMasterId);
        // A session bean for the form record means the form is being edited in this request.
        if (formData != null) {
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
            // Stored attachments of the summary are used when no session bean exists.
            List<Attachment> attachmentList = attachmentManager.getByReference(summaryId);
            if (CollectionUtils.isNotEmpty(attachmentList)) {
                for (Attachment attachment : attachmentList) {
                    // Attachments of the summary's own area share the reference as subReference
                    // and are skipped here.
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

    /**
     * True when the platform registered under econtract.type supports silent signing,
     * adapter.silentsign is "1", and the template is not condition-signed.
     */
    @Override
    @AjaxAccess
    public boolean hasSilentSignAuth(String templateId) throws BPMException {
        // econtract.type defaults to "econtract" when the setting is absent.
        String registerId = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "econtract.type", "econtract");
        SystemEnvironment.hasPlugin("econtractEnhance");
        String openSilentSign = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.silentsign");
        // 需平台支持无感签、开启无感签开关，且流程未按条件签署
        boolean onCondition = false;
        // A null template id or the text "null" skips the condition check.
        if (templateId != null && !"null".equals(templateId)) {
            onCondition = eSignWorkFlowManager.isSignOnCondition(Long.parseLong(templateId));
        }
        // All three conditions must hold; a missing silentsign setting counts as off.
        return EcontractClient.getInstance().isSupportSilentSignPlatform(registerId) && "1".equals(openSilentSign) && !onCondition;
    }
    /**
     * External-sign nodes are recognised by node name, one of two fixed names, not by policy or
     * actor.
     */
    boolean isExtSign(BPMActivity activity) {
        return "法大大外部签署".equals(activity.getName()) || "外部签署".equals(activity.getName());
    }

    public void setEcontractSealDao(EcontractSealDao econtractSealDao) {
        this.econtractSealDao = econtractSealDao;
    }

    /**
     * Lists the process's sign and stamp nodes for the seal-picking dialog, one map per node with
     * id, name, member, department and status ("1" stamp, "0" sign). With silent signing allowed
     * and a template contract or eSign platform, stamp nodes also get their companies and seals
     * and sign nodes the member's personal seals; otherwise a simpler company list per node is
     * built. Results are paged in memory into fi.
     */
    @Override
    @AjaxAccess
    public com.rentedex.ctp.util.FlipInfo listSealNode(com.rentedex.ctp.util.FlipInfo fi, java.util.Map<java.lang.String, java.lang.Object> param) throws java.lang.Exception {
        com.rentedex.ctp.util.FlipInfo result = null;
        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> datas = new java.util.ArrayList<>();
        // isTemplateEcontract must be present in the returned map.
        java.util.Map<java.lang.String, java.lang.Boolean> map = cipApi.isTemplateEcontract(param);
        boolean isTemplateEcontract = map.get("isTemplateEcontract").booleanValue();
        java.lang.String econtractType = "eSign";
        // isESign compares the configured type with the literal "eSign".
        boolean isESign = econtractType.equals(EcontractClient.getInstance().getEcontractType());
        // The richer listing needs both silent-sign permission and either a template contract or
        // the eSign platform.
        if (hasSilentSignAuth(String.valueOf(param.get("templateId"))) && (isTemplateEcontract || isESign)) {
            try {
                java.lang.String processId = String.valueOf(param.get("processId"));
                java.lang.String caseId = String.valueOf(param.get("caseId"));
                java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
                java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
                com.rentedex.apps.collaboration.po.ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
                net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, java.lang.Long.valueOf(caseId));
                if (prcess != null) {
                    // The case is loaded by process id to read per-node conditions.
                    net.joinwork.bpm.engine.execute.BPMCase theCase = wapi.getBPMCaseByProcessId(processId);
                    // skip nodes that were deleted in this case
                    java.util.List<net.joinwork.bpm.definition.BPMActivity> list = (java.util.List) prcess.getActivitiesList().stream().filter(x -> !java.util.Objects.equals(java.lang.Boolean.TRUE.toString(), com.rentedex.ctp.workflow.util.WorkflowApiUtil.getNodeConditionFromCase(theCase, x, "isDelete"))).collect(java.util.stream.Collectors.toList());
                    // Nodes whose case condition isDelete is "true" are dropped before sorting.
                    java.util.Collections.sort(list, new BMPActivityComparator());
                    java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                    // fdd_auto_sign maps member ids to company or person unionIds with silent
                    // authorization; below, a company is marked hasSilent when any value equals
                    // its unionId.
                    java.util.Map<java.lang.Long, java.lang.String> autoSignMap = guidMapper.getAll("fdd_auto_sign");
                    // isoutSingId ends as the id of the last node named external signing; it is
                    // passed to getTemplateNotSelectSigners.
                    java.lang.String isoutSingId = "";
                    for (net.joinwork.bpm.definition.BPMActivity bpmActivity : list) {
                        java.lang.String name = bpmActivity.getName();
                        if ("外部签署".equals(name)) {
                            isoutSingId = bpmActivity.getId();
                        }
                    }
                    for (net.joinwork.bpm.definition.BPMActivity object : list) {
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = object.getRentedexPolicy();
                        java.lang.String policyId = rentedexPolicy.getId();
                        // Only the four sign and stamp policy ids are listed.
                        if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
                            java.util.List actors = object.getActorList();
                            // Only the first actor decides the member; getSignMember may throw for
                            // a form field without a value.
                            net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                            java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                            data.put("id", object.getId());
                            data.put("name", object.getName() + "(" + rentedexPolicy.getName() + ")");
                            // "1" = stamp node, "0" = personal signature node
                            java.lang.String status = "1";
                            if ("e_contract_sign".equals(policyId) || "法大大签字".equals(policyId)) {
                                status = "0";
                            }
                            // getSignMember can return -1 or null here, which the department and
                            // seal lookups then receive.
                            java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                            java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                            data.put("status", status);
                            // The first department returned for the member is shown, or "" when
                            // there is none.
                            data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                            data.put("memberId", java.lang.String.valueOf(memberId));
                            if ("1".equals(status)) {
                                // A stamp node whose member holds no seal aborts the whole listing
                                // with the node name.
                                java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                                if (seals.isEmpty() && ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId))) {
                                    throw new com.rentedex.ctp.common.exceptions.BusinessException(object.getName() + com.rentedex.ctp.common.i18n.ResourceUtil.getString("econtract.workflow.30"));
                                }
                                java.util.HashMap<java.lang.String, java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>> sealMap = new java.util.HashMap<>();
                                // Seals are grouped by company unionId; every company gets an
                                // entry even if all its seals are filtered out.
                                for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                                    if (!sealMap.containsKey(seal.getUnionId())) {
                                        sealMap.put(seal.getUnionId(), new java.util.ArrayList<>());
                                    }
                                    // On older platforms seals with fascSealType 1 are left out of
                                    // the list.
                                    if (!EcontractClient.getInstance().isNew() && seal.getFascSealType() == 1) {
                                        continue;
                                    }
                                    sealMap.get(seal.getUnionId()).add(seal);
                                }
                                // companyIds may repeat; the configs loop below de-duplicates.
                                java.util.List<java.lang.String> companyIds = seals.stream().map(com.rentedex.apps.econtract.po.EcontractSeal::getUnionId).filter(java.util.Objects::nonNull).collect(java.util.stream.Collectors.toList());
                                java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                                java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                if (!companyIds.isEmpty()) {
                                    java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(companyIds);
                                    if (!configs.isEmpty()) {
                                        java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                        for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                            unionInfo = new java.util.HashMap<>();
                                            // Configs are de-duplicated by unionId plus company
                                            // name.
                                            java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                            if (!hasData.contains(hasDataKey)) {
                                                unionInfo.put("unionId", config.getUnionId());
                                                unionInfo.put("companyName", config.getCompanyName());
                                                java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> econtractSeals = sealMap.get(config.getUnionId());
                                                // On new platforms only seals with status 1 are
                                                // kept.
                                                if (EcontractClient.getInstance().isNew()) {
                                                    java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> sealonLy = econtractSeals.stream().filter(x -> java.util.Objects.nonNull(x.getStatus()) && x.getStatus() == 1).collect(java.util.stream.Collectors.toList());
                                                    econtractSeals = sealonLy;
                                                }
                                                unionInfo.put("seals", econtractSeals);
                                                // hasSilent is true when any fdd_auto_sign value
                                                // equals this company's unionId.
                                                if (autoSignMap != null && autoSignMap.containsValue(config.getUnionId())) {
                                                    unionInfo.put("hasSilent", true);
                                                } else {
                                                    unionInfo.put("hasSilent", false);
                                                }
                                                hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                                unionInfos.add(unionInfo);
                                            }
                                        }
                                    }
                                }
                                data.put("unionInfos", unionInfos);
                            } else {
                                PersonalSealQueryVO personalSealQueryVO = new PersonalSealQueryVO();
                                personalSealQueryVO.setPage(1);
                                personalSealQueryVO.setSize(100);
                                // Personal seals come from the eSign DAO by member id, as
                                // thirdSealId and sealName pairs.
                                List<PersonalSeal> personalSealList = eSignDao.listByUserId(memberId);
                                List<Map<String, String>> sealList = new java.util.ArrayList<>();
                                personalSealList.stream().forEach(personalSeal -> {
                                    sealList.add(ImmutableMap.of("sealId", personalSeal.getThirdSealId(), "sealName", personalSeal.getSealName()));
                                });
                                data.put("personSeals", sealList);
                            }
                            java.lang.String isSilentSign = "";
                            // A member with an fdd_auto_sign mapping is marked silent and his
                            // unionId included.
                            java.lang.String guid = guidMapper.getGuid(memberId, "fdd_auto_sign");
                            if (Strings.isNotBlank(guid)) {
                                data.put("unionId", guid);
                                isSilentSign = "1";
                            } else {
                                isSilentSign = "0";
                            }
                            // On eSign every node is marked silent, and stamp nodes also get legal
                            // areas when getTemplateNotSelectSigners returns any.
                            if (isESign) {
                                isSilentSign = "1";
                                if ("1".equals(status)) {
                                    // The form app id comes from the summary, which must exist for
                                    // this call.
                                    java.util.List<java.util.Map<java.lang.String, java.lang.Object>> legalAreas = eSignSignerNodeManager.getTemplateNotSelectSigners(colSummary.getFormAppid(), java.lang.Long.parseLong(processId), java.lang.String.valueOf(param.get("templateWorkflowId")), formDataId, isoutSingId);
                                    if (!legalAreas.isEmpty()) {
                                        data.put("legalAreas", legalAreas);
                                    }
                                }
                            }
                            // isNewPlatform lets the client distinguish seal shapes between the
                            // old and new platforms.
                            data.put("isSilentSign", isSilentSign);
                            data.put("isNewPlatform", EcontractClient.getInstance().isNew());
                            dataMapper.put(object.getId(), data);
                            datas.add(data);
                        }
                    }
                }
            } catch (BPMException e) {
                LOGGER.error(e.getMessage(), e);
            }
        } else {
            // Fallback listing: every sign and stamp node of the process, including ones deleted
            // in this case; stamp nodes fail when the member has no seal, and unionId is left
            // empty for the client to fill.
            try {
                java.lang.String processId = String.valueOf(param.get("processId"));
                java.lang.Long caseId = java.lang.Long.valueOf(String.valueOf(param.get("caseId")));
                java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
                java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
                com.rentedex.apps.collaboration.po.ColSummary colSummary = collaborationApi.getColSummary(colSummaryId);
                net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
                if (prcess != null) {
                    java.util.List<net.joinwork.bpm.definition.BPMActivity> list = prcess.getActivitiesList();
                    java.util.Collections.sort(list, new BMPActivityComparator());
                    java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                    java.util.Map<java.lang.String, java.lang.Object> sealDataMapper = new java.util.LinkedHashMap<>();
                    java.lang.String isoutSingId = "";
                    // In this branch the external node is found by policy id rather than by node
                    // name.
                    for (net.joinwork.bpm.definition.BPMActivity bpmActivity : list) {
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = bpmActivity.getRentedexPolicy();
                        java.lang.String policyId = rentedexPolicy.getId();
                        if ("外部签署".equals(policyId)) {
                            isoutSingId = bpmActivity.getId();
                        }
                    }
                    for (net.joinwork.bpm.definition.BPMActivity object : list) {
                        java.lang.String policyId = object.getRentedexPolicy().getId();
                        net.joinwork.bpm.definition.BPMRentedexPolicy rentedexPolicy = object.getRentedexPolicy();
                        if ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId) || "法大大签字".equals(policyId) || "e_contract_sign".equals(policyId)) {
                            java.util.List actors = object.getActorList();
                            net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                            java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                            data.put("id", java.lang.String.valueOf(object.getId()));
                            data.put("name", object.getName() + "(" + rentedexPolicy.getName() + ")");
                            // The member is resolved the same way as in the richer branch.
                            java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                            java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                            data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                            data.put("memberId", java.lang.String.valueOf(memberId));
                            // Seals are loaded for sign nodes too and kept per node in
                            // sealDataMapper.
                            java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                            if (seals.isEmpty() && ("法大大盖章".equals(policyId) || "e_contract_stamp".equals(policyId))) {
                                throw new com.rentedex.ctp.common.exceptions.BusinessException(object.getName() + com.rentedex.ctp.common.i18n.ResourceUtil.getString("econtract.workflow.30"));
                            }
                            java.lang.String status = "1";
                            if ("e_contract_sign".equals(policyId) || "法大大签字".equals(policyId)) {
                                status = "0";
                            }
                            data.put("status", status);
                            // unionId is sent empty so the client picks the company.
                            data.put("unionId", "");
                            dataMapper.put(object.getId(), data);
                            sealDataMapper.put(object.getId(), seals);
                        }
                    }
                    // The second pass walks nodes in activity order, adds company lists only to
                    // stamp nodes, and adds every node to datas.
                    if (!sealDataMapper.isEmpty()) {
                        for (java.lang.String key : sealDataMapper.keySet()) {
                            java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = (java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>) sealDataMapper.get(key);
                            java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                            java.util.List<java.lang.String> unionIds = new java.util.ArrayList<>();
                            for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                                unionIds.add(seal.getUnionId());
                            }
                            if (!unionIds.isEmpty()) {
                                java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(unionIds);
                                if (!configs.isEmpty()) {
                                    java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                    for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                        java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                        if (!hasData.contains(hasDataKey)) {
                                            java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                            unionInfo.put("unionId", config.getUnionId());
                                            unionInfo.put("companyName", config.getCompanyName());
                                            unionInfos.add(unionInfo);
                                            hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                        }
                                    }
                                }
                            }
                            java.util.Map<java.lang.String, java.lang.Object> data = dataMapper.get(key);
                            java.lang.String status = data.get("status").toString();
                            // Sign nodes keep no unionInfos entry.
                            if ("1".equals(status)) {
                                data.put("unionInfos", unionInfos);
                            }
                            if (isESign) {
                                if ("1".equals(status)) {
                                    java.util.List<java.util.Map<java.lang.String, java.lang.Object>> legalAreas = eSignSignerNodeManager.getTemplateNotSelectSigners(colSummary.getFormAppid(), java.lang.Long.parseLong(processId), java.lang.String.valueOf(param.get("templateWorkflowId")), formDataId, isoutSingId);
                                    if (!legalAreas.isEmpty()) {
                                        data.put("legalAreas", legalAreas);
                                    }
                                }
                            }
                            // Nodes reach datas only here, through the seal map, so order follows
                            // the sorted activities.
                            datas.add(data);
                        }
                    }
                }
            } catch (BPMException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        // Pages the assembled list in memory according to fi and stores the page in fi.
        com.rentedex.ctp.util.DBAgent.memoryPaging(datas, fi);
        result = fi;
        return result;
    }

    /**
     * Variant for eSign: picks nodes whose policy id contains the word 盖章 (stamp), and for each
     * lists the member, department and the distinct companies of the member's seals, with no seal
     * check or silent flags.
     */
    @Override
    @AjaxAccess
    public com.rentedex.ctp.util.FlipInfo listSealNodeEsgin(com.rentedex.ctp.util.FlipInfo fi, java.util.Map<java.lang.String, java.lang.Object> param) throws java.lang.Exception {
        com.rentedex.ctp.util.FlipInfo result = null;
        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> datas = new java.util.ArrayList<>();
        try {
            java.lang.String processId = String.valueOf(param.get("processId"));
            java.lang.Long caseId = java.lang.Long.valueOf(String.valueOf(param.get("caseId")));
            java.lang.Long formDataId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("formDataId")));
            java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(String.valueOf(param.get("colSummary")));
            net.joinwork.bpm.definition.BPMProcess prcess = wapi.getBPMProcess(processId, caseId);
            if (prcess != null) {
                java.util.List<net.joinwork.bpm.definition.BPMActivity> list = prcess.getActivitiesList();
                java.util.Collections.sort(list, new BMPActivityComparator());
                java.util.Map<java.lang.String, java.util.Map<java.lang.String, java.lang.Object>> dataMapper = new java.util.LinkedHashMap<>();
                java.util.Map<java.lang.String, java.lang.Object> sealDataMapper = new java.util.LinkedHashMap<>();
                for (net.joinwork.bpm.definition.BPMActivity object : list) {
                    java.lang.String policyId = object.getRentedexPolicy().getId();
                    // A null policy id is skipped before the contains test.
                    if (policyId == null || !policyId.contains("盖章")) {
                        continue;
                    }
                    java.util.List actors = object.getActorList();
                    net.joinwork.bpm.definition.BPMParticipant part = ((net.joinwork.bpm.definition.BPMActor) actors.get(0)).getParty();
                    java.util.Map<java.lang.String, java.lang.Object> data = new java.util.HashMap<>();
                    data.put("id", object.getId());
                    data.put("name", object.getName());
                    java.lang.Long memberId = getSignMember(colSummaryId, formDataId, part);
                    java.util.List<com.rentedex.ctp.organization.bo.V3xOrgDepartment> datpes = orgManager.getDepartmentsByUser(memberId);
                    data.put("unitName", datpes.isEmpty() ? "" : datpes.get(0).getName());
                    // memberId is put as a Long here, unlike the string form in listSealNode.
                    data.put("memberId", memberId);
                    java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = econtractSealDao.querySealidsByMemberid(memberId);
                    data.put("unionId", "");
                    dataMapper.put(object.getId(), data);
                    sealDataMapper.put(object.getId(), seals);
                }
                // Every selected node is added with its company list, in sorted activity order.
                if (!sealDataMapper.isEmpty()) {
                    for (java.lang.String key : sealDataMapper.keySet()) {
                        java.util.List<com.rentedex.apps.econtract.po.EcontractSeal> seals = (java.util.List<com.rentedex.apps.econtract.po.EcontractSeal>) sealDataMapper.get(key);
                        java.util.List<java.util.Map<java.lang.String, java.lang.Object>> unionInfos = new java.util.ArrayList<>();
                        java.util.List<java.lang.String> unionIds = new java.util.ArrayList<>();
                        for (com.rentedex.apps.econtract.po.EcontractSeal seal : seals) {
                            unionIds.add(seal.getUnionId());
                        }
                        if (!unionIds.isEmpty()) {
                            java.util.List<com.rentedex.apps.econtract.po.EnterpriseConfig> configs = enterpriseConfigManager.findEnterpriseConfigsByUnionIds(unionIds);
                            if (!configs.isEmpty()) {
                                java.util.List<java.lang.String> hasData = new java.util.ArrayList<>();
                                for (com.rentedex.apps.econtract.po.EnterpriseConfig config : configs) {
                                    java.lang.String hasDataKey = config.getUnionId() + "_" + config.getCompanyName();
                                    if (!hasData.contains(hasDataKey)) {
                                        java.util.Map<java.lang.String, java.lang.Object> unionInfo = new java.util.HashMap<>();
                                        unionInfo.put("unionId", config.getUnionId());
                                        unionInfo.put("companyName", config.getCompanyName());
                                        unionInfos.add(unionInfo);
                                        hasData.add(config.getUnionId() + "_" + config.getCompanyName());
                                    }
                                }
                            }
                        }
                        java.util.Map<java.lang.String, java.lang.Object> data = dataMapper.get(key);
                        // unionInfos may be empty when the member has no seals.
                        data.put("unionInfos", unionInfos);
                        datas.add(data);
                    }
                }
            }
        } catch (BPMException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Same in-memory paging as listSealNode.
        com.rentedex.ctp.util.DBAgent.memoryPaging(datas, fi);
        result = fi;
        return result;
    }

    /**
     * Imports the signed files for the summary's task unless any of its nodes is silent; summaryId
     * must be numeric for the first lookup.
     */
    @Override
    @AjaxAccess
    public void updateAttachment(java.lang.String summaryId) throws com.rentedex.ctp.common.exceptions.BusinessException {
        java.util.List<java.lang.String> guids = guidMapper.getGuids(java.lang.Long.valueOf(summaryId), "fdd_task_sign_type");
        // Silent summaries are left alone here; getEcontractSign and submitSign decide the flow
        // status for them.
        if (guids.size() != 0) {
            return;
        }
        java.lang.Long colSummaryId = org.apache.commons.lang.math.NumberUtils.toLong(summaryId);
        // A missing task id makes uploadAttachMent return at once.
        java.lang.String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");
        uploadAttachMent(taskId);
    }

    /**
     * Starts a template contract. eSign and new platforms delegate, and the hybrid cloud type is
     * refused with a message. Otherwise, for each contract-template control on the form, a revise
     * task is created from the mapped template with the form values filled per role. The result
     * map holds taskId on success or msg on failure; creatTask later turns the revise task into a
     * signing task.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> sendTemplateEcontract(Map<String, Object> params, EcontractSeal sealInfo) throws BusinessException, SQLException {
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            return eSignWorkFlowManager.sendTemplateEsign(params, sealInfo);
        } else {
            // 新版对接交给对应平台的AbstractSignTaskManager处理
            if (EcontractClient.getInstance().isNew()) {
                String eContractType = EcontractClient.getInstance().getEcontractType();
                AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                return signTaskManager.startTemplateSign(params);
            }
            // 对接fdd
            Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));// 发起文单ID
            // formDataId is the form record id; missing values become 0.
            Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID

            // 判断是否私有云
            Map<String, Object> returnMap = new HashMap<>();

            //法大大私有云暂不支持模板合同
            if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddHybridCloud.name())) {
                // The refusal is returned as msg without creating anything.
                returnMap.put("msg", "法大大私有云暂不支持模板合同");
                return returnMap;
            }

            //创建模板定稿任务
            try {
                // getEnterpriseConfig throws when the account has no config or unionId; that is
                // caught below and returned as msg.
                EnterpriseConfig ec = getEnterpriseConfig();
                ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                if (null != summary) {
                    // 获取单据绑定的表单实例数据
                    FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
                    // The session bean is preferred while the form is open in this request.
                    if (cap4FormDataMasterBean == null) {
                        cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, summary.getFormAppid(), null);
                    }
                    // 获取自定义控件
                    FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
                    // Only custom fields of the master table with the template input type are
                    // collected.
                    List<FormFieldBean> fieldBeans = new ArrayList<>();
                    if (null != formTableBean) {
                        List<FormFieldBean> list = formTableBean.getCustomFields();
                        if (!list.isEmpty()) {
                            for (FormFieldBean bean : list) {
                                // 模板合同控件
                                if (Strings.equals("4044448454280226879", bean.getInputType())) {
                                    // The input type is compared with the same literal as
                                    // ECONTRACT_TEMPLATE.
                                    fieldBeans.add(bean);
                                }
                            }
                        }
                    }
                    // 获取单据绑定的表单
                    FormBean formBean = formApi4Cap4.getForm(summary.getFormAppid());
                    // A form without such a control cannot start a template contract.
                    if (fieldBeans.isEmpty()) {
                        returnMap.put("msg", "发起签署任务失败：未配置模板合同自定义控件");
                        return returnMap;
                    }
                    for (FormFieldBean fieldBean : fieldBeans) {
                        // customParam JSON must contain mapping with content (field-to-widget
                        // rows), roles (roleName and roleType) and templeteId.
                        Map<String, Object> customParam = (Map<String, Object>)JSONUtil.parseJSONString(fieldBean.getCustomParam());
                        Map<String, Object> mapping = (Map<String, Object>)customParam.get("mapping");

                        List<Map<String, Object>> content = (List<Map<String, Object>>)mapping.get("content");
                        List<Map<String, Object>> roles = (List<Map<String, Object>>)mapping.get("roles");
                        // roleKeyMap maps role name to role type as text.
                        Map<String, Object> roleKeyMap = new HashedMap();
                        for (Map<String, Object> role : roles) {
                            roleKeyMap.put(role.get("roleName") + "", role.get("roleType") + "");
                        }

                        // params carries roleKeyMap on to setTemplateRoleName.
                        params.put("roleKeyMap", roleKeyMap);
                        // 合同填充
                        List<FillRole> fillRoles = templateContent(content, params, formBean);
                        // The revise task uses the template id, the summary subject and the fill
                        // data grouped by role.
                        CreateReviseTask createReviseTask = new CreateReviseTask(String.valueOf(mapping.get("templeteId")), summary.getSubject(), 1, fillRoles);
                        BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().createReviseTask(ec.getAppId(),
                                ec.getAppKey(), createReviseTask);
                        // taskId is returned to the client, which passes it to creatTask.
                        if (rsp.isSuccess()) {
                            FddCreateReviseTaskRsp createReviseTaskRsp = rsp.toSubObject(FddCreateReviseTaskRsp.class);
                            returnMap.put("taskId", createReviseTaskRsp.getTaskId());

                            //校验是否已经发起过
                            List<String> mapperTaskIds = guidMapper.getGuids(colSummaryId, "fdd_task_start");
                            // Earlier fdd_task_start rows of the summary lead to
                            // removeByLocalIdAndGuid with a null guid.
                            if (!mapperTaskIds.isEmpty()) {
                                guidMapper.removeByLocalIdAndGuid(colSummaryId, null);
                            }
                        } else {
                            // The failing control's display name is included so its configuration
                            // can be checked.
                            returnMap.put("msg", "创建模板定稿任务失败：" + rsp.getMsg() + " ! 请检查模板合同自定义控件【" + fieldBean.getDisplay() + "】的配置！");
                            return returnMap;
                        }
                    }
                }
            } catch (BusinessException | SQLException e) {
                // Business and SQL errors end the loop with a message; other exceptions propagate.
                LOGGER.error(e.getMessage(), e);
                returnMap.put("msg", "发起签署任务失败：" + e.getMessage());
                return returnMap;
            }
            return returnMap;
        }

    }

    /**
     * Turns a revise task into a signing task. For each template control it builds the signers,
     * checks that their role names match the template roles one to one, then polls
     * reviseTaskDetail every 500 ms until a draftId appears. With the draft id it creates the sign
     * task, marks the flow pending, maps the summary to the new task id, records it on the sign
     * record and maps silent nodes. Failures come back as msg; success sets success.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> creatTask(Map<String, Object> params, String taskId) throws SQLException {
        Map<String, Object> returnMap = new HashedMap();
        Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummary")));// 发起文单ID
        Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID

        try {
            // Throws a BusinessException, caught below, when the account has no usable config.
            EnterpriseConfig ec = getEnterpriseConfig();
            ColSummary summary = collaborationApi.getColSummary(colSummaryId);
            if (null != summary) {
                // 获取单据绑定的表单实例数据
                FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
                if (cap4FormDataMasterBean == null) {
                    cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, summary.getFormAppid(), null);
                }
                // 获取自定义控件
                FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
                List<FormFieldBean> fieldBeans = new ArrayList<>();
                if (null != formTableBean) {
                    List<FormFieldBean> list = formTableBean.getCustomFields();
                    if (!list.isEmpty()) {
                        for (FormFieldBean bean : list) {
                            // 模板合同控件
                            if (Strings.equals("4044448454280226879", bean.getInputType())) {
                                fieldBeans.add(bean);
                            }
                        }
                    }
                }
                if (fieldBeans.isEmpty()) {
                    returnMap.put("msg", "发起签署任务失败：未配置模板合同自定义控件");
                    return returnMap;
                }
                for (FormFieldBean fieldBean : fieldBeans) {
                    // The same control JSON as in sendTemplateEcontract, read again for its roles.
                    Map<String, Object> customParam = (Map<String, Object>)JSONUtil.parseJSONString(fieldBean.getCustomParam());
                    Map<String, Object> mapping = (Map<String, Object>)customParam.get("mapping");
                    List<Map<String, Object>> roles = (List<Map<String, Object>>)mapping.get("roles");
                    Map<String, Object> roleKeyMap = new HashedMap();
                    for (Map<String, Object> role : roles) {
                        roleKeyMap.put(role.get("roleName") + "", role.get("roleType") + "");
                    }
                    params.put("roleKeyMap", roleKeyMap);

                    // The revise task id from sendTemplateEcontract identifies the draft to poll.
                    CreateReviseTask task = new CreateReviseTask(taskId);
                    BaseEcontractParamResponse taskDetailRsp = null;
                    FddCreateReviseTaskRsp reviseTaskDetailRsp = null;
                    // getSigners also writes the summary's sign record and sets params'
                    // activityId.
                    List<Signers> singers = getSigners(params, ec);
                    // Signers must cover the template's roles exactly; otherwise econtract.sign.7
                    // is returned before polling.
                    if (!checkSigner(singers, roles)) {
                        returnMap.put("msg", ResourceUtil.getString("econtract.sign.7"));
                        return returnMap;
                    }
                    //循环多少次
                    int retry = 0;
                    // The loop ends only through the break on success or one of the returns.
                    while (true) {

                        try {
                            // The 500 ms pause runs before every poll, including the first; an
                            // interrupt is logged and polling continues.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            LOGGER.error("fdd签署中断异常", e);
                        }
                        // A failed detail call returns at once with the platform message and task
                        // id.
                        taskDetailRsp = EcontractClient.getInstance().getEcontract().reviseTaskDetail(ec.getAppId(), ec.getAppKey(), task);
                        if (!taskDetailRsp.isSuccess()) {
                            returnMap.put("msg", "获取定稿任务详情失败：" + taskDetailRsp.getMsg() + "，taskId=" + taskId);
                            return returnMap;
                        }
                        //获取定稿任务详情
                        reviseTaskDetailRsp = taskDetailRsp.toSubObject(FddCreateReviseTaskRsp.class);
                        // Polls happen with retry 0 to 7: after eight polls, about 4 s, retry > 6
                        // holds and a still-blank draftId returns the failure message.
                        if (Strings.isNotBlank(reviseTaskDetailRsp.getDraftId()) || retry > 6) {
                            if (Strings.isBlank(reviseTaskDetailRsp.getDraftId())) {
                                returnMap.put("msg", "获取定稿任务详情draftId失败：" + taskDetailRsp.getMsg() + "，taskId=" + taskId);
                                return returnMap;
                            }
                            // Silent handwritten signers are remembered before the task is
                            // created.
                            if (null != singers && singers.size() > 0) {
                                for (Signers innerSign : singers) {
                                    Signer signer = innerSign.getSigner();
                                    // 手写签章支持静默签设置
                                    if (signer != null && signer.getSignAction() != null && signer.getSignAction().getSignWay() != null && "1".equals(signer.getSignAction().getSignWay())) {
                                        // A signer without a signatory id is stored with member id
                                        // -1.
                                        Long memberId;
                                        if (signer.getSignatory() == null || null == signer.getSignatory().getSignerId()) {
                                            memberId = -1L;
                                        } else {
                                            memberId = guidMapper.getLocalId(signer.getSignatory().getSignerId(), "fdd_person_unionid_type");
                                        }
                                        // Mapped under silent_sign with the sign order as guid and
                                        // the member id as the fourth argument.
                                        guidMapper.map(colSummaryId, String.valueOf(innerSign.getSignOrder()), "silent_sign", memberId);
                                    }
                                }
                            }
                            // The sign task is created from the draft id with the same signers and
                            // the summary subject.
                            CreateTaskByDraftId createTaskByDraftId = new CreateTaskByDraftId(singers, summary.getSubject(), taskId, reviseTaskDetailRsp.getDraftId());
                            BaseEcontractParamResponse createTaskByDraftIdRsp = EcontractClient.getInstance().getEcontract().createTaskByDraftId(ec.getAppId(), ec.getAppKey(), createTaskByDraftId);
                            // On success the flow status becomes pending before the task id is
                            // mapped.
                            if (createTaskByDraftIdRsp.isSuccess()) {
                                //进行中
                                saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(SignTaskStatus.TaskSignPending.getSignCode()));
                                // The new task id replaces the revise task id for all later
                                // lookups.
                                FddCreateReviseTaskRsp createTaskRsp = createTaskByDraftIdRsp.toSubObject(FddCreateReviseTaskRsp.class);
                                // Later lookups such as getEcontractSign read the task id for this
                                // summary from this mapping.
                                guidMapper.map(colSummaryId, createTaskRsp.getTaskId(), "fdd_task_start");// 创建中间映射
                                econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, createTaskRsp.getTaskId(), null, "");
                                // Node configs come from params, as in getSigners.
                                List<Map<String, Object>> signConfigs = (List<Map<String, Object>>)params.get("signConfigs");
                                if (null != signConfigs && signConfigs.size() > 0) {
                                    for (Map<String, Object> innerMap : signConfigs) {
                                        // Nodes configured with signWay "1" are mapped under
                                        // fdd_task_sign_type, which isSuccessSign, submitSign and
                                        // getNodeSignType read as silent.
                                        if (innerMap.get("signWay") != null && innerMap.get("signWay").toString().equals("1")) {
                                            guidMapper.map(colSummaryId, innerMap.get("nodeId").toString(), "fdd_task_sign_type");
                                        }
                                    }
                                }
                                returnMap.put("success", "success");
                                // break leaves only the polling loop; any further template control
                                // is processed next.
                                break;
                            } else {
                                returnMap.put("msg", "创建签署任务失败：" + createTaskByDraftIdRsp.getMsg() + "，taskId=" + taskId + ",draftId=" + reviseTaskDetailRsp.getDraftId());
                                return returnMap;
                            }
                        }
                        // The counter rises only when no draftId was found yet.
                        retry++;
                    }
                }
            }
        } catch (BusinessException e) {
            // Only BusinessException is caught here; SQLException is declared and propagates.
            LOGGER.error(e.getMessage(), e);
            returnMap.put("msg", "发起签署任务失败：" + e.getMessage());
            return returnMap;
        }
        return returnMap;
    }

    /**
     * 模板合同填充：按角色名称汇总各文件的填充控件
     *
     * @param params
     * @throws BusinessException
     */
    private List<FillRole> templateContent(List<Map<String, Object>> contents, Map<String, Object> params, FormBean formBean) throws SQLException, BusinessException {
        // Groups the fill values by role: each content row becomes a one-entry map of widget name
        // to the field's display value, with the row's fileId. All rows of a role then become one
        // FillRole with one FillTemplateFile per row, so a file appears once per widget. Example:
        // two rows for role A on file f1 give a FillRole A with two entries for f1.
        Long formDataId = NumberUtils.toLong(String.valueOf(params.get("formDataId")));// 表单ID
        FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(formDataId);
        if (cap4FormDataMasterBean == null) {
            cap4FormDataMasterBean = formApi4Cap4.findDataById(formDataId, formBean.getId(), null);
        }
        Map<String, Object> rolesDatas = new HashMap<>();
        for (Map<String, Object> content : contents) {
            // The display value is turned into text with +"".
            Object fieldValue = getFieldDisplay(cap4FormDataMasterBean, content)+"";
            List<Map<String, Object>> datas = new ArrayList<>();
            Map<String, Object> rolesData = new HashMap<>();
            // key is built but the grouping below uses roleName alone.
            String key = content.get("fileId") + "-|-" + content.get("roleName");
            // An existing list for the role is extended rather than replaced.
            if (null != rolesDatas.get(content.get("roleName"))) {
                datas = (List<Map<String, Object>>)rolesDatas.get(content.get("roleName"));
            }
            Map<String, Object> formField = new HashedMap();
            formField.put(content.get("widgetName") + "", fieldValue);
            rolesData.put("fileId", content.get("fileId"));
            rolesData.put("roleName", content.get("roleName"));
            rolesData.put("formFields", formField);
            datas.add(rolesData);
            // The role name is stored as text, so null and "null" fall into the same group.
            rolesDatas.put(content.get("roleName") + "", datas);//角色名称:{fileId,roleName,formFields }
        }
        List<FillRole> list = new ArrayList<>();
        // Role order follows HashMap iteration, so it is not the content order.
        for (String roleName : rolesDatas.keySet()) {
            List<Map<String, Object>> datas = (List<Map<String, Object>>) rolesDatas.get(roleName);
            FillRole fillRole = new FillRole(roleName, null, null, null);
            List<FillTemplateFile> files = new ArrayList<>();
            for (Map<String, Object> rolesData : datas) {
                // formFields is sent as a JSON string per file entry.
                files.add(new FillTemplateFile(rolesData.get("fileId") + "", JSONUtil.toJSONString(rolesData.get("formFields"))));
            }
            fillRole.setFillTemplateFiles(files);
            list.add(fillRole);
        }
        return list;
    }



    /**
     * Config of the current account; a missing config or a blank unionId throws with its own
     * message.
     */
    private EnterpriseConfig getEnterpriseConfig() throws BusinessException {
        EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
        if (ec == null) {// 校验管理员信息是否完整,并且归属于法大大企业
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.32"));
        }
        // A config without unionId has no enterprise to sign as.
        if (Strings.isBlank(ec.getUnionId())) {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.23"));
        }

        return ec;
    }

    /**
     * Lists the account's templates from the platform and keeps only entries with status 2; a null
     * response or zero total gives an empty list.
     */
    @Override
    public List<FddTempalteInfo> getFddTempletes() throws BusinessException {
        List<FddTempalteInfo> templeteList = new ArrayList<>();
        EnterpriseConfig ec = getEnterpriseConfig();
        FddTemplateInfo info = new FddTemplateInfo();
        BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTempalteList(ec.getAppId(), ec.getAppKey(), info);
        FddTemplateListRsp templetes = rep.toSubObject(FddTemplateListRsp.class);
        // The list entries are maps converted to beans.
        if (null != templetes && templetes.getTotal() > 0) {
            List<FddTempalteInfo> list = ParamUtil.mapsToBeans(templetes.getList(), FddTempalteInfo.class, false);
            for (FddTempalteInfo obj : list) {
                //只取启用的模板
                if (2 == obj.getStatus()) {
                    // Entries with any other status are dropped.
                    templeteList.add(obj);
                }
            }
        }
        return templeteList;
    }

    // 获取模板中类型为3或4的控件，按模板文件和角色名称分组
    private Map<TemplateFiles, Map<String, List<RoleWidget.Widget>>> getFddTempleteContents(String templeteId) throws BusinessException {
        // Only widgets of type 3 or 4 are kept. Roles without widgets, files without role widgets
        // and files with no kept widget get no entry. Keys are TemplateFiles objects, so the
        // lookup further down relies on that class's equals and hashCode.
        Map<TemplateFiles, Map<String, List<RoleWidget.Widget>>> resultMap = new HashMap<>();
        EnterpriseConfig ec = getEnterpriseConfig();
        FddTemplateInfo info = new FddTemplateInfo();
        info.setTemplateId(templeteId);
        BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplateDetail(ec.getAppId(), ec.getAppKey(), info);
        FddTemplateDetailRsp detail = rep.toSubObject(FddTemplateDetailRsp.class);
        // A missing detail gives an empty map.
        if (null == detail) {
            return resultMap;
        }
        // The detail's nested lists are converted to beans step by step.
        List<TemplateFiles> templateFiles = ParamUtil.mapsToBeans((List) detail.getTemplateFiles(), TemplateFiles.class, false);
        for (TemplateFiles map : templateFiles) {
            Map<String, List<RoleWidget.Widget>> roleMap = new HashMap<>();
            // Files without role widgets are skipped.
            if (null == map.getRoleWidgets()) continue;
            List<RoleWidget> roleWidgets = ParamUtil.mapsToBeans((List) map.getRoleWidgets(), RoleWidget.class, false);
            for (RoleWidget roleWidget : roleWidgets) {
                if (null == roleWidget.getWidgets()) continue;
                // isEffective resets per role: the first kept widget creates the role's list and
                // registers roleMap under the file, and later ones append to it.
                boolean isEffective = false;
                String roleName = roleWidget.getRoleName();
                List<RoleWidget.Widget> widgets = ParamUtil.mapsToBeans((List) roleWidget.getWidgets(), RoleWidget.Widget.class, false);

                for (RoleWidget.Widget widget : widgets) {
                    if (widget.getType() == null) continue;
                    String type = widget.getType();
                    // Types are compared as strings.
                    if ("3".equals(type) || "4".equals(type)) {
                        // roleMap is shared by all roles of one file and stored once the file's
                        // first role qualifies.
                        if (isEffective) {
                            resultMap.get(map).get(roleName).add(widget);
                        } else {
                            isEffective = true;
                            List<RoleWidget.Widget> list = new ArrayList<RoleWidget.Widget>();
                            list.add(widget);
                            roleMap.put(roleName, list);
                            resultMap.put(map, roleMap);
                        }
                    }
                }
            }
        }
        return resultMap;
    }


	/**
	 * Flattens template widgets into labels keyed by fileId + widgetName; a later widget with the
	 * same key replaces the earlier one. New platforms return their template manager's labels
	 * instead.
	 */
	@Override
	@AjaxAccess
	public Map<String, TempleteContent> getFddTempleteLabels(String templeteId) throws BusinessException {
		// The new-platform answer is returned as is.
		if(EcontractClient.getInstance().isNew()){
			String eContractType = EcontractClient.getInstance().getEcontractType();
			AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
			Map<String, TempleteContent> fddTemplateLabels = templateManager.getFddTemplateLabels(templeteId);
			return fddTemplateLabels;
		}

		// Only widgets of type 3 or 4 reach this map.
		Map<TemplateFiles, Map<String,List<RoleWidget.Widget>>> resultMap = getFddTempleteContents(templeteId);
		// LinkedHashMap keeps insertion order, though the source map's order is HashMap order.
		Map<String, TempleteContent> newMap = new LinkedHashMap<String, TempleteContent>();
		for (Map.Entry<TemplateFiles, Map<String, List<RoleWidget.Widget>>> entry : resultMap.entrySet()) {
			TemplateFiles templateFile = entry.getKey();
			Map<String, List<RoleWidget.Widget>> RoleWidgets = entry.getValue();
			for (Map.Entry<String, List<RoleWidget.Widget>> iter : RoleWidgets.entrySet()) {
				String roleName = iter.getKey();
				List<RoleWidget.Widget> widgets = iter.getValue();
				for(RoleWidget.Widget wg : widgets){
					TempleteContent content = new TempleteContent();
					/**
					 * 以文件 ID 加控件名作为键
					 */
					String newKey = templateFile.getFileId().concat(wg.getWidgetName());
					content.setFileId(templateFile.getFileId());
					content.setFileName(templateFile.getFileName());
					content.setRoleName(roleName);
					content.setWidgetName(wg.getWidgetName());
					content.setWidgetValue(wg.getWidgetValue());
					// isRequired is written as text, so a null value becomes "null".
					content.setRequired(String.valueOf(wg.getIsRequired()));
					// Example: file "F1" with widget "Name" gives the key "F1Name".
					newMap.put(newKey, content);
				}
			}
		}
		return newMap;
	}


	/**
	 * 获取法大大合同模板的签署的角色参数
	 */
	@Override
	@AjaxAccess
	public List<Roles> getFddTempleteRoles(String templeteId) throws BusinessException {
		// New platforms delegate; otherwise the template detail's roles are returned, or an empty
		// list when no detail came back.
		if(EcontractClient.getInstance().isNew()){
			String eContractType = EcontractClient.getInstance().getEcontractType();
			AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
			List<Roles> fddTemplateRoles = templateManager.getFddTemplateRoles(templeteId);
			return fddTemplateRoles;
		}
		// Fails with a BusinessException when the account has no usable config.
		EnterpriseConfig ec = getEnterpriseConfig();
		FddTemplateInfo info = new FddTemplateInfo();
		info.setTemplateId(templeteId);
		BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplateDetail(ec.getAppId(), ec.getAppKey(), info);
		FddTemplateDetailRsp detail = rep.toSubObject(FddTemplateDetailRsp.class);
		// The roles list is returned as the platform gave it.
		if (detail != null) {
			return detail.getRoles();
		}
		return new ArrayList<Roles>();
	}


	/**
	 * 合同模板预览
	 *
	 * @param templeteId
	 */
	@Override
	public Map<String, String> getTemplatePreviewUrl(String templeteId) throws BusinessException {
		// Returns the platform's data map on success; on failure a map with only err, holding the
		// platform message.
		EnterpriseConfig ec = getEnterpriseConfig();
		// The template id goes through the constructor and is set again.
		FddTemplateInfo info = new FddTemplateInfo(templeteId);
		info.setTemplateId(templeteId);
		BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().getTemplatePreviewUrl(ec.getAppId(), ec.getAppKey(), info);
		// On success the data must be a string map.
		if (rep.isSuccess()) {
			return (Map<String, String>) rep.getData();
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("err", rep.getMsg());
			return map;
		}
	}

    /**
	 *
	 * 获取表单主表中非自定义控件的字段
	 *
	 * @param formId
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map<String, String> getMainFormFields(String formId) throws Exception {
        // The first entry is a placeholder keyed by the please-select text with a localized label;
        // then each non-custom master-table field by name and display name, in field order.
        Map<String, String> map = new LinkedHashMap<String, String>();
			// The placeholder stays first because the map keeps insertion order.
			map.put("请选择", ResourceUtil.getString("econtract.template.field.select"));
        //获取表单元素
        FormBean formBean = this.formApi4Cap4.getEditingForm(Long.valueOf(formId));
		// Fields come from the form's editing copy, not the published one.
		FormTableBean masterTableBean = formBean.getMasterTableBean();
		List<FormFieldBean> currentTableFields = masterTableBean.getFields();
        for (FormFieldBean field : currentTableFields) {

			// Custom controls, the contract-template control included, are left out.
			if(!field.isCustomerCtrl()){
				map.put(field.getName(), field.getDisplay());
			}
		}
        return map;
    }

	/**
	 * Count of the current state's signing affairs, straight from the DAO.
	 */
	@Override
	public Integer getSignAffairCount(SignAffairState signState) throws BusinessException {
		return econtractWorkFlowDao.getSignAffairCount(signState);
	}


	/**
	 * Fills flipInfo with the current user's signing affairs in the given state, then rewrites
	 * each row into the UI shape. For non-eSign platforms the flow and signer statuses are loaded
	 * in bulk from GuidMapper and mapped to common codes, and unsigned members come from the row's
	 * inner and signed signer lists. eSign rows read the next_signers and signers JSON instead.
	 */
	@Override
	public Object pageAffair(SignAffairState signState, FlipInfo flipInfo) throws BusinessException {
		try {
			// The DAO reads memberId and state from flipInfo's params.
			flipInfo.getParams().put("memberId", AppContext.currentUserId());
			flipInfo.getParams().put("state", signState);
			this.econtractWorkFlowDao.getSignAffairList(flipInfo);
		} catch (SQLException e) {
			throw new BusinessException(e);
		}

		// An empty page is returned unchanged.
		if (flipInfo.getDataCount() == 0) {
			return flipInfo;
		}

		// Each row is a column-name map from the DAO query.
		List<Map<String, Object>> affairList = flipInfo.getData();

		// 判断当前是否使用 e签宝

		boolean esignFlag = EcontractClient.getInstance().getEcontractType().equals(PlatFormEnum.ESIGN.getKey());

		// 当前用户的 e签宝用户编码

		String esignUserCode = esignFlag ? this.eSignManager.getUserCodeByUserId(String.valueOf(AppContext.currentUserId())) : null;

		// Both status maps stay null on eSign, and their Optionals then skip the status fields.
		Map<String, Integer> summary2SignerStatus = null;
		Map<Long, Integer> summary2TaskStatus = null;
		// The bulk status lookups only apply to the non-eSign platforms.
		if (!esignFlag) {

			// summaryIds is de-duplicated before the IN queries.
			List<Long> summaryIds = affairList.stream().map(am -> Long.parseLong(String.valueOf(am.get("object_id")))).distinct().collect(Collectors.toList());
			// 获取法大大流程状态
			List<CTPGuidMapper> summaryStatusList = DBAgent.find("from " + CTPGuidMapper.class.getSimpleName() + " where localId in (:localIds) and type=:type", new HashMap<String, Object>() {
				{
					// Reads the fdd_sign_flow_status rows of all listed summaries in one query.
					put("localIds", summaryIds);
					put("type", "fdd_sign_flow_status");
				}
			});

			// No rows leave summary2TaskStatus null and the flow state unset.
			if (null != summaryStatusList && !summaryStatusList.isEmpty()) {
				// toMap would throw on duplicate localIds; saveFlowStatusToGuidMapper deletes
				// before saving, which keeps one row per summary.
				summary2TaskStatus = summaryStatusList.stream().collect(Collectors.toMap(CTPGuidMapper::getLocalId, k -> Integer.parseInt(k.getGuid())));
			}

			// Signer rows are found by their "userId,summaryId" guid.
			List<CTPGuidMapper> relationIds = DBAgent.find("from " + CTPGuidMapper.class.getSimpleName() + " where guid in (:guids) and type=:type", new HashMap<String, Object>() {
				{
					// Example: user 5 and summaries 100 and 200 give the guids "5,100" and
					// "5,200".
					put("guids", summaryIds.stream().map(id -> AppContext.currentUserId() + "," + id).collect(Collectors.toList()));
					put("type", "fdd_sign_affair_status");
				}
			});

			// No rows leave the signer state unset.
			if (null != relationIds && !relationIds.isEmpty()) {

				// saveSignStatusToGuidMapper stores the status code as localId, so it is narrowed
				// back to an int here; example: guid "5,100" with localId 3 gives "5,100" → 3.
				summary2SignerStatus = relationIds.stream().collect(Collectors.toMap(CTPGuidMapper::getGuid, m -> Long.valueOf(m.getLocalId()).intValue()));

			}
		}

		// Optionals let the row mapper skip either map when it is null.
		Optional<Map<Long, Integer>> summary2TaskStatusOpt = Optional.ofNullable(summary2TaskStatus);
		Optional<Map<String, Integer>> summary2SignerStatusOpt = Optional.ofNullable(summary2SignerStatus);

		// Each row becomes a fresh map with string ids for the UI.
		List<Map<String, Object>> resultList = affairList.stream().map(affair -> {
			Map<String, Object> resultAffair = new HashMap<>();
			// Ids are sent as strings.
			resultAffair.put("affairId", String.valueOf(affair.get("id")));
			resultAffair.put("summaryId", String.valueOf(affair.get("object_id")));
			Optional.ofNullable(affair.get("process_id")).ifPresent(v -> resultAffair.put("processId", v));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("case_id")))).ifPresent(v -> resultAffair.put("caseId", String.valueOf(v)));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("form_data_id")))).ifPresent(v -> resultAffair.put("formDataId", String.valueOf(v)));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("template_workflow_id")))).ifPresent(v -> resultAffair.put("templateWorkflowId", String.valueOf(v)));
			// thirdparty_signflow_id is copied when present.
			Optional.ofNullable(affair.get("thirdparty_signflow_id")).ifPresent(v -> resultAffair.put("thirdpartySignFlowId", v));
			// The stored third-party flow status becomes flowSignState; the non-eSign mapping
			// below may replace it.
			Optional.ofNullable(affair.get("thirdparty_flow_status") != null ? Integer.valueOf(Integer.parseInt(affair.get("thirdparty_flow_status").toString())) : null).ifPresent(v -> resultAffair.put("flowSignState", v));


			// Unsigned members for these platforms come from the signer lists stored on the row.
			if (!esignFlag) {
				try {
					// Both columns hold comma-joined "Member|id" entries.
					String innerSigners = (String) affair.get("inner_signers");
					String signedInnerSigners = (String) affair.get("signed_inner_signers");
					// No signed list means every inner signer is unsigned; otherwise unsigned is
					// inner minus signed. Example: inner "Member|1,Member|2" and signed "Member|1"
					// leave Member|2.
					if (Strings.isBlank(signedInnerSigners)) {
						List<V3xOrgMember> members = getV3xOrgMembers(innerSigners);
						resultAffair.put("unSignMembers", members.stream().map(V3xOrgEntity::getName).collect(Collectors.joining(",")));
					} else {
						// Subtraction is done on the raw "Member|id" strings.
						List<String> unSignedMembers = Strings.getCollectionActionResult(
								Strings.newArrayList(innerSigners.split(",")),
								Strings.newArrayList(signedInnerSigners.split(",")),
								Strings.CollectionActionType.subtract);

						if (!unSignedMembers.isEmpty()) {
							List<V3xOrgMember> members = getV3xOrgMembers(Strings.join(unSignedMembers, ","));
							resultAffair.put("unSignMembers", members.stream().map(V3xOrgEntity::getName).collect(Collectors.joining(",")));
						}
					}
					// 设置流程状态
					summary2TaskStatusOpt.ifPresent(m -> resultAffair.put("flowSignState", fddTaskStatus2Common(m.get(Long.parseLong(String.valueOf(affair.get("object_id")))))));
					// 设置当前处理人签章状态
					summary2SignerStatusOpt.ifPresent(m -> resultAffair.put("affairSignState", fddSignStatus2Common(m.get(AppContext.currentUserId() + "," + resultAffair.get("summaryId")))));
				} catch (BusinessException e1) {
					// A lookup failure is logged and the row keeps whatever was set before it.
					LOGGER.error("法大大签署列表数据处理时异常");
				}
			}


			// e签宝数据处理
			String nextSigners = (String) affair.get("next_signers");
			// next_signers is parsed only when it looks like a JSON array; its userName values
			// replace unSignMembers.
			if (Strings.isNotBlank(nextSigners) && nextSigners.startsWith("[")) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(nextSigners, List.class);
				List<String> userNameList = list.stream().map(s -> s.get("userName").toString()).collect(Collectors.toList());
				resultAffair.put("unSignMembers", String.join(",", userNameList));

			}

			// The signers JSON holds a userCode and signStatus per signer.
			String signers = (String) affair.get("signers");
			// esignUserCode is null outside eSign, so this block only runs there.
			if (Strings.isNotBlank(signers) && esignUserCode != null) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(signers, List.class);
				// The current user's entry is matched by userCode; the first match wins.
				Optional<Map<String, Object>> signMap = list.stream().filter(s -> esignUserCode.equals(s.get("userCode"))).findFirst();
				signMap.ifPresent(s -> resultAffair.put("affairSignState", s.get("signStatus")));
			}


			// Subject and start member name are copied as stored.
			resultAffair.put("subject", affair.get("subject"));
			Optional.ofNullable(Long.parseLong(String.valueOf(affair.get("start_member_id")))).ifPresent(v -> resultAffair.put("startMemberId", String.valueOf(v)));
			resultAffair.put("startMemberName", affair.get("start_member_name"));
			// Dates are formatted with DateUtil; the columns must hold Date values.
			resultAffair.put("receiveTime", DateUtil.formatDateTime((Date) affair.get("receive_time")));

			// The department name prefers the live org unit; if it is missing or the lookup fails,
			// the stored start_department_name is used.
			try {
				// The department is looked up twice, once to test and once to read the name.
				if (null != affair.get("org_unit_id") && null != this.orgManager.getDepartmentById(Long.parseLong(String.valueOf(affair.get("org_unit_id"))))) {
					resultAffair.put("startDepartmentName", this.orgManager.getDepartmentById(Long.parseLong(String.valueOf(affair.get("org_unit_id")))).getName());
				} else {
					resultAffair.put("startDepartmentName", affair.get("start_department_name"));
				}
			} catch (Exception e) {
				// Any exception here only switches to the stored name.
				resultAffair.put("startDepartmentName", affair.get("start_department_name"));
			}

			// Creation and completion times are formatted the same way.
			resultAffair.put("workflowCreateDate", DateUtil.formatDateTime((Date) affair.get("workflow_create_date")));
			resultAffair.put("dealTime", DateUtil.formatDateTime((Date) affair.get("complete_time")));



			return resultAffair;
		}).collect(Collectors.toList());

		// The page's raw rows are replaced by the mapped rows; counts stay as the DAO set them.
		flipInfo.setData(resultList);

		return flipInfo;
	}

	/**
	 * 获取待签人员信息
	 *
	 * @param innerSigners
	 * @return
	 * @throws BusinessException
	 */
	private List<V3xOrgMember> getV3xOrgMembers(String innerSigners) throws BusinessException {
		// Resolves a comma list of "Type|id" elements to members, then reorders them to follow the
		// input. Elements without exactly one '|', or whose id was not resolved, are dropped.
		// Example: "Member|9,Member|5" gives member 9 then member 5.
		List<V3xOrgMember> members = OrgHelper.getMembersByElements(innerSigners);
		if (null != members && !members.isEmpty()) {
			// Index by id so the input order can be rebuilt.
			Map<Long, V3xOrgMember> memberMap = members.stream().collect(Collectors.toMap(V3xOrgEntity::getId, m -> m));
			// The input is split again in its original order.
			members = Arrays.stream(innerSigners.split(",")).map(ti -> {
				// split takes a regex, so the pipe is escaped.
				String[] split = ti.split("\\|");
				if (split.length == 2) {
					return memberMap.get(Long.valueOf(split[1]));
				}
				return null;
			}).filter(Objects::nonNull).collect(Collectors.toList());

		}
		return members;
	}


	// 法大大流程状态转为统一的状态
	private Integer fddTaskStatus2Common(Integer fddStatus) {
		// Maps task status codes to ESignDatailStatus codes: pending becomes Signing, finished
		// SignFinish, rejected SignReject and expired SignOverDue; null or unknown codes give
		// null.
		if (null == fddStatus) {
			return null;
		}
		// Unknown codes give a null enum, handled just below.
		SignTaskStatus signStatus = SignTaskStatus.getSignStatus(fddStatus);
		if (null == signStatus) {
			return null;
		}
		// Any other known task status also falls to null.
		switch (signStatus) {
			case TaskSignPending:
				return ESignDatailStatus.Signing.getSignCode();
			case TaskFinish:
				return ESignDatailStatus.SignFinish.getSignCode();
			case TaskReject:
				return ESignDatailStatus.SignReject.getSignCode();
			case TaskExpired:
				return ESignDatailStatus.SignOverDue.getSignCode();
			default:
				return null;
		}
	}

	// 法大大签署状态转为统一状态
	private Integer fddSignStatus2Common(Integer fddStatus) {
		// Other-signer and self pending both map to PENDING; finished, rejected and not-needed map
		// to FINISHED, REJECTED and NEEDLESS; anything else is null.
		if (null == fddStatus) {
			return null;
		}
		SignDatailStatus signStatus = SignDatailStatus.getSignStatus(fddStatus);
		if (signStatus == null) {
			return null;
		}

		// SignOther falls through to SignSelf, so both return PENDING.
		switch (signStatus) {
			case SignOther:
				// 其他签署人签署中
			case SignSelf:
				// 本人签署中
				return ESignSignStatus.PENDING.status;
			case SignFinish:
				// 完成签署
				return ESignSignStatus.FINISHED.status;
			case SignReject:
				// 拒绝签署
				return ESignSignStatus.REJECTED.status;
			case NotSing:
				// 无需签署
				return ESignSignStatus.NEEDLESS.status;
			default:
				return null;
		}
	}

	/**
	 * Header data for the index page: user and unit names, avatar, and platform flags. For eSign
	 * the third-party id is the eSign user code and signType and fddType are esign; otherwise it
	 * is the person unionId and the certificate link points at the local REST path.
	 */
	@Override
	public Map<String, Object> getUserForIndexPage() throws BusinessException {
		Map<String, Object> result = new HashMap<>();
		result.put("userName", AppContext.currentUserName());
		result.put("unitName", AppContext.currentAccountName());
		// The avatar URL is resolved by the org helper for the current user.
		result.put("avatarImageUrl",OrgHelper.getAvatarImageUrl(AppContext.currentUserId()));//人员头像

		// Defaults used by the non-eSign platforms; the branches below override them.
		String signType = "fdd";
		String certificateUrl = "https://www.esign.cn/";
		String fddType = "cloud";
		String version = "";
		String thirdUserId = null;
		// The eSign user code plays the role of the unionId for the isCertificated flag.
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
			thirdUserId = eSignManager.getUserCodeByUserId(String.valueOf(AppContext.currentUserId()));
			signType = "esign";
			fddType = "esign";
		} else {
			thirdUserId = guidMapper.getGuid(AppContext.currentUserId(), "fdd_person_unionid_type");
			certificateUrl = "/rentedex/rest/sign/platform/certificate/fdd/url";
		}

		// fddHybridCloud reports fddType localFdd, and fddFascEcontract sets the version entry.
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddHybridCloud.name())) {
			fddType = "localFdd";
		}
		if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.fddFascEcontract.name())) {
			version = "5.1";
		}

		result.put("version", version);

		result.put("signType", signType);

		result.put("fddType", fddType);

		// isCertificated is true when a third-party user id exists and is non-empty.
		result.put("isCertificated", Optional.ofNullable(thirdUserId).orElse("").length() > 0); // 这里有可能为null

		result.put("certificateUrl", certificateUrl);

		// The session's security seed is passed to the page.
		result.put("securitySeed", SecurityHelper.getSessionContextSeed());

		// Seal administrators are recognised by the SealsAdmin role in the current account.
		result.put("isSealsAdmin", this.orgManager.isRole(AppContext.currentUserId(), AppContext.currentAccountId(), OrgConstants.Role_NAME.SealsAdmin.name()));

		// The three adapter switches are true only for "1", compared case-insensitively.
		String canCreateLocalSeal = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealcreate");
		result.put("canCreateLocalSeal", "1".equalsIgnoreCase(canCreateLocalSeal));

		String canHoldSeal = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealhold");
		result.put("canHoldSeal", "1".equalsIgnoreCase(canHoldSeal));

		String sealAuth = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.sealauth");
		result.put("sealAuth", "1".equalsIgnoreCase(sealAuth));
		// Plugin presence flags for the econtract and qunje plugins.
		result.put("electronicContract", SystemEnvironment.hasPlugin("econtract"));
		result.put("smartSeal", SystemEnvironment.hasPlugin("qunje"));

		return result;
	}

	/**
	 * Returns a personal real-name verification URL for the current user. Users already verified,
	 * users whose account has no enterprise config, and failed calls all get a BusinessException.
	 */
	@Override
	public String getFddPersonCertUrl() throws BusinessException {
		User user = AppContext.getCurrentUser();
		V3xOrgMember member = this.orgManager.getMemberById(user.getId());

		// A stored person unionId means the user is already verified.
		String guid = this.guidMapper.getGuid(member.getId(), "fdd_person_unionid_type");
		if (Strings.isNotBlank(guid)) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.aleadyAuthed"));
		}

		// The request is built from the member's profile data.
		FddPersonUrl person = new FddPersonUrl(member);

		// The config comes from the member's own account.
		EnterpriseConfig enterpriseConfig = this.enterpriseConfigManager.findEnterpriseConfigByAccountId(member.getOrgAccountId());
		if (null == enterpriseConfig) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.getAuthAddressFailed"));
		}

		// The verification call goes through the same signing client as every other platform call
		// here.
		BaseEcontractParamResponse result = EcontractClient.getInstance().getEcontract().personCertification(
				enterpriseConfig.getAppId(),enterpriseConfig.getAppKey(),
				person);

		if (null == result) {
			throw new BusinessException(ResourceUtil.getString("econtract.employees.getAuthAddressFailed"));
		}
		if (result.isSuccess()) {
			Map<String, Object> returnData = (Map<String, Object>) result.getData();

			// nextUrl is preferred; otherwise url must be present in the data map.
			String nextUrl = returnData.containsKey("nextUrl") ? returnData.get("nextUrl").toString() : returnData.get("url").toString();

			if (Strings.isNotBlank(nextUrl)) {
				return nextUrl;
			}
			throw new BusinessException(ResourceUtil.getString("econtract.workflow.24"));
		} else {
			// The platform message is passed through in the error.
			throw new BusinessException("法大大接口返回:" + result.getMsg());
		}
	}


    /**
     * Lists the current user's signing affairs as ColSummaryVO rows with unsigned members and a
     * signing or over-signed state, filtered by sender name or department, then paged in memory
     * into fi.
     */
    @Override
    @AjaxAccess
    public FlipInfo getCurrentUserNeedSignAffairs(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        //获取登录人待办事项
        List<ColSummaryVO> result = new ArrayList<>();
        // The DAO is queried with FlipInfo(1, -1) and the result is paged at the end.
        List<com.rentedex.ctp.common.po.affair.CtpAffair> list = econtractWorkFlowDao.getCurrentUserNeedSignAffairs(new FlipInfo(1, -1), params);

        // from "signed" or "sent" selects the signed tab.
        boolean isSignedMenu = Strings.equals("signed", params.get("from")) || Strings.equals("sent", params.get("from"));

        List<Long> summaryIds = new ArrayList<>();
        for (CtpAffair affair : list) {
            summaryIds.add(affair.getObjectId());
        }
        // Sign records of all listed summaries, loaded in one call.
        List<EcontractSignRecord> records = econtractSignRecordManager.getSignRecordsBySummaryIds(summaryIds);
        // On the signed tab no records at all means fi is returned unchanged.
        if (isSignedMenu && records.isEmpty()){
            return fi;
        }
        // Records indexed by summary id for the signed-tab filter.
        Map<Long, EcontractSignRecord> recordData = new HashedMap();
        for (EcontractSignRecord record : records) {
            recordData.put(record.getSummaryId(), record);
        }

        // 获取未签署人员
        Map<Long, Map<String, Object>> finalData = getUnSingerMembersBySummaryId(list);

        //是否签署，取最后的待办事项签署人
        //判断申请单对应的待办事项该人员是否为已办事项，是则过滤出
        Map<Long, Date> signedDataCache = new HashedMap();


        // On the signed tab an affair is skipped when no sign record exists, or when an affair of
        // the same summary processed before it was updated later. Example: dates 10:00 then 09:00
        // keep only the first; 09:00 then 10:00 keep both.
        for (com.rentedex.ctp.common.po.affair.CtpAffair affair : list) {
            //已签署tab过滤
            if (isSignedMenu
                    && (recordData.get(affair.getObjectId()) == null
                    || ((signedDataCache.get(affair.getObjectId()) != null && affair.getUpdateDate().before(signedDataCache.get(affair.getObjectId())))))) {
                continue;
            }
            // Each kept affair becomes one row.
            ColSummaryVO model = new ColSummaryVO();
            model.setTempleteId(affair.getTempleteId());
            model.setAffairId(affair.getId());
            model.setWorkitemId(affair.getSubObjectId());
            model.setProcessId(affair.getProcessId());
            model.setSubject(affair.getSubject());
            model.setStartMemberId(affair.getSenderId());
            model.setSummaryId(affair.getObjectId() + "");
            try {
                // A department lookup failure is logged and the row is kept without it.
                V3xOrgMember member = orgManager.getMemberById(affair.getSenderId());
                model.setStartMemberPostName(OrgHelper.showDepartmentName(member.getOrgDepartmentId()));
            } catch (BusinessException e) {
                LOGGER.error("获取人员部门失败", e);
            }
            model.setStartMemberName(OrgHelper.showMemberName(affair.getSenderId()));
            model.setCreateDate(affair.getCreateDate());

            // Summaries without a sign record get neither members nor state.
            if (finalData.get(affair.getObjectId()) != null) {
                Map<String, Object> data = finalData.get(affair.getObjectId());
                if (data.get("members") != null) {
                    model.setAffairMemberName(data.get("members").toString());
                }
                // The state is over-signed when every inner and outer signer is done, else
                // signing.
                model.setState(((Boolean) data.get("signStatus")).booleanValue() ? SignStatusEnum.OVER_SIGNED.getCode() : SignStatusEnum.SIGNING.getCode());
            }
            // The filters are exclusive: a senderName substring of the starter name wins over
            // depetName.
            if (params.containsKey("senderName") && Strings.isNotBlank(params.get("senderName").toString())) {
                if (model.getStartMemberName().contains(params.get("senderName").toString())) {
                    result.add(model);
                }
            } else if (params.containsKey("depetName") && Strings.isNotBlank(params.get("depetName").toString())) {
                // depetName must be a list whose second element is a "Department|id" string; a
                // blank second element disables the filter.
                List<String> deptInfoSearch = (List<String>) params.get("depetName");
                if (Strings.isBlank(deptInfoSearch.get(1))) {
                    result.add(model);
                } else {
                    // The department id is compared with the affair's department as text.
                    String deptId = deptInfoSearch.get(1).replace("Department|", "");
                    if (Strings.equals(affair.getOrgDepartmentId().toString(), deptId)) {
                        result.add(model);
                    }
                }


            } else {
                result.add(model);
            }
            // Recorded for every processed affair, including ones the filters dropped.
            signedDataCache.put(affair.getObjectId(), affair.getUpdateDate());
        }

        // In-memory paging of the filtered rows.
        DBAgent.memoryPaging(result, fi);
        return fi;
    }

    /**
     * Returns the signStatus computed by getUnSingerMembersBySummaryId for the summary, looked up
     * through its sender affair: true only when every inner and outer signer has signed.
     */
    @Override
    public boolean isLastNode(Long colSummaryId) throws BusinessException {
        // The sender affair must exist.
        CtpAffair senderAffair = affairManager.getSenderAffair(colSummaryId);
        List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
            {
                add(affairManager.get(senderAffair.getId()));
            }
        };
        // A sign record must exist for the summary, or map is null.
        Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
        Map<String, Object> map = unSinger.get(colSummaryId);
        return ((Boolean) map.get("signStatus")).booleanValue();
    }

    /**
     * 根据待办列表获取对应签署人
     *
     * @param list
     * @return
     */
    @Override
    public Map<Long, Map<String, Object>> getUnSingerMembersBySummaryId(List<CtpAffair> list) throws BusinessException {

        // For each sign record of the affairs' summaries, returns signStatus and the names of
        // still-unsigned inner signers. Inner signers count as done only when the signed list is
        // non-blank and covers the inner list; then outer signers must be absent or all in the
        // signed-outer list. Example: inner "Member|1" signed, outer "phoneA" with no signed
        // outers gives signStatus false.
        List<Long> summaryIds = new ArrayList<>();
        for (CtpAffair affair : list) {
            summaryIds.add(affair.getObjectId());
        }
        // Summaries without a record get no entry in the result.
        List<EcontractSignRecord> records = econtractSignRecordManager.getSignRecordsBySummaryIds(summaryIds);

        Map<Long, Map<String, Object>> returnMap = new HashedMap();
        for (EcontractSignRecord record : records) {
            // 当前申请单待签署人
            String innerSigners = record.getAllInnerSigners();
            // 当前申请单已签署人
            String signedMembers = record.getSignedInnerPerson();

            // data holds members (comma-joined names) and signStatus.
            Map<String, Object> data = new HashedMap();

            //已签署人为空，待签署人不为空，则待签署人为当前处理人
            boolean signStatus = false;
            // Nothing signed yet: all inner signers are listed as pending.
            if (Strings.isBlank(signedMembers)) {
                if (Strings.isNotBlank(innerSigners)) {
                    List<String> innerSignerList = Strings.newArrayList(innerSigners.split(","));
                    List<String> memberNames = new ArrayList<>();
                    for (String innerSigner : innerSignerList) {
                        // Each "Member|id" entry is resolved with orgManager.getEntity, the form
                        // getSigners stores.
                        V3xOrgEntity member = orgManager.getEntity(innerSigner);
                        memberNames.add(member.getName());
                    }
                    data.put("members", Strings.join(memberNames, ","));
                }
            } else {
                // 存在检查内部签署人是否已完成签署,如果签署人均已完成签署，则判定应答状态为true
                List<String> unSignedMembers = Strings.getCollectionActionResult(Strings.newArrayList(innerSigners.split(",")), Strings.newArrayList(signedMembers.split(",")), Strings.CollectionActionType.subtract);
                // An empty difference means every inner signer has signed.
                if (unSignedMembers.isEmpty()) {
                    signStatus = true;
                } else {
                    List<String> memberNames = new ArrayList<>();
                    for (String unSignedMember : unSignedMembers) {
                        V3xOrgEntity member = orgManager.getEntity(unSignedMember);
                        memberNames.add(member.getName());
                    }
                    data.put("members", Strings.join(memberNames, ","));
                }
            }
            //内部签署人已签，检查是否需要外部签署
            if (signStatus) {
                // Outer signers are phone numbers from getSigners.
                String outSigners = record.getOutSignPerson();
                String outSignedSigners = record.getSignedOutPerson();
                // No outer signers means the record is fully signed.
                if (Strings.isBlank(outSigners)) {
                    //表示无需外部签署
                    signStatus = true;
                } else {
                    List<String> unSignedOutMembers = new ArrayList<>();
                    // Outer completion uses the same subtraction on phone numbers.
                    if (Strings.isNotBlank(outSignedSigners)) {
                        unSignedOutMembers = Strings.getCollectionActionResult(Strings.newArrayList(outSigners.split(",")), Strings.newArrayList(outSignedSigners.split(",")), Strings.CollectionActionType.subtract);
                    } else {
                        //存在有需要外部签署人，但未有已签署人的情况，需处理当前人员
                        unSignedOutMembers = Strings.newArrayList(outSigners.split(","));
                    }
                    // Example: outer "A,B" with signed outer "A" leaves B, so signStatus is false.
                    signStatus = unSignedOutMembers.isEmpty();
                }
            }
            // signStatus is always present in data; members only when someone is pending.
            data.put("signStatus", signStatus);
            returnMap.put(record.getSummaryId(), data);
        }

        return returnMap;
    }

    /**
     * Withdraws a contract for the current user. It finds the user's done affair in the summary,
     * asks canSpecifyBack for that node with start-signing, cancels the platform task, deletes the
     * signed PDFs, and hands the step-back to the collaboration handler with that node as target.
     * It returns that node's activity id, and every failure throws.
     */
    @Override
    @AjaxAccess
    public Long retrieveEcontract(Long affairId) throws BusinessException {
        // 判断申请单待办事项任务是否可指定回退
        CtpAffair affair = affairManager.get(affairId);
        // The enterprise config is needed only for the cancel call on the inline path.
        EnterpriseConfig ec = enterpriseConfigManager.findEnterpriseConfigByAccountId(AppContext.currentAccountId());
        if(ec==null){
            throw new BusinessException("企业实名信息不可用！");

        }
        // The cancel request carries the task id and a remark naming the current user.
        GetSignUrl requestParam = new GetSignUrl();
        String taskId = guidMapper.getGuid(affair.getObjectId(), "fdd_task_start");
        requestParam.setTaskId(taskId);
        requestParam.setRemark(AppContext.currentUserName() + "取回合同");
        // Affairs of the current user in this collaboration.
        List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.collaboration, affair.getObjectId(), Long.valueOf(AppContext.currentUserId()));
        CtpAffair doneAffair = null;
        for (com.rentedex.ctp.common.po.affair.CtpAffair ctpAffair : affairs) {
            //已办
            if (ctpAffair.getState().intValue() == StateEnum.col_done.getKey()) {
                // The first done affair found is used.
                doneAffair = ctpAffair;
                break;
            }
        }
        // A user without a done affair cannot withdraw: econtract.workflow.25.
        if (doneAffair != null) {
            //判断节点是否可取回
            com.rentedex.ctp.common.bo.Result result = workFlowAppExtendManager.canSpecifyBack(affair.getProcessId(), doneAffair.getActivityId().toString(), "发起签署", true);
            // Only an allowed step-back cancels anything.
            if (result.isSuccess()) {
                BaseEcontractParamResponse response = null;
                // New platforms cancel through their manager, others through the signing client.
                if(EcontractClient.getInstance().isNew()){
                    String eContractType = EcontractClient.getInstance().getEcontractType();
                    AbstractSignTaskManager signTaskManager = signTaskManagerFactory.getAbstractSignTaskManager(eContractType);
                    response = signTaskManager.cancelTask(taskId,"",affair.getObjectId()).toBaseEcontractParamResponse();
                } else {
                    response = EcontractClient.getInstance().getEcontract().cancelTask(ec.getAppId(), ec.getAppKey(), requestParam);
                }
                // The files are only deleted after a successful cancel.
                if (response.isSuccess()) {
                    //删除合同文件数据
                    deleteAttachMent(affair.getObjectId());
                    //把上下文参数传到业务
                    AppContext.putThreadContext("econtract_appoint_back_sign", new EcontractAppointBackParam(affair.getId(), AppContext.currentUserId(), doneAffair.getActivityId().toString()));
                    // appData carries the affair, summary, a withdraw comment and the trace flag
                    // "1".
                    Map<String, Object> appData = new HashMap<>();
                    appData.put("affair", affair);
                    appData.put("summary", collaborationApi.getColSummary(affair.getObjectId()));
                    Map<String, String> paramComment = new HashMap<>();
                    paramComment.put("content", AppContext.currentUserName() + "取回流程");
                    appData.put("comment_deal", paramComment);
                    appData.put("isWFTrace", "1");
                    // The target is the user's own done node, with "0" as the third argument.
                    String[] returnResult = this.collaborationBPMHandler.transSpecifyBack(appData, doneAffair.getActivityId().toString(), "0");
                    // returnResult[0] "0" means success; anything else throws
                    // econtract.workflow.26.
                    if ("0".equals(returnResult[0])) {
                        LOGGER.info("指定回退成功：" + affair.getSubject());
                    } else {
                        throw new BusinessException(ResourceUtil.getString("econtract.workflow.26"));
                    }
                    // The task stays cancelled even if the step-back threw above.
                    return doneAffair.getActivityId();
                } else {
                    throw new BusinessException("取回失败：" + response.getMsg());
                }
            } else {
                throw new BusinessException(result.getMsg());
            }
        } else {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.25"));
        }
    }


    /**
     * Same steps as retrieveEcontract without cancelling a platform task: the user's affair is the
     * one whose node policy is start-signing, and no enterprise config is needed.
     */
    @Override
    @AjaxAccess
    public Long retrieveEcontractEsign(Long affairId) throws BusinessException {
        // 判断申请单待办事项任务是否可指定回退
        CtpAffair affair = affairManager.get(affairId);

        GetSignUrl requestParam = new GetSignUrl();
        String taskId = guidMapper.getGuid(affair.getObjectId(), "fdd_task_start");
        requestParam.setTaskId(taskId);
        requestParam.setRemark(AppContext.currentUserName() + "取回合同");
        // The user's affairs in this collaboration, searched for the start-signing node.
        List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.collaboration, affair.getObjectId(), Long.valueOf(AppContext.currentUserId()));
        CtpAffair doneAffair = null;
        for (com.rentedex.ctp.common.po.affair.CtpAffair ctpAffair : affairs) {
            //发起签署节点
            if ("发起签署".equals(ctpAffair.getNodePolicy())) {
                // The first start-signing affair is taken, whatever its state.
                doneAffair = ctpAffair;
                break;
            }
        }
        // No start-signing affair for the user gives econtract.workflow.25.
        if (doneAffair != null) {
            //判断节点是否可取回
            com.rentedex.ctp.common.bo.Result result = workFlowAppExtendManager.canSpecifyBack(affair.getProcessId(), doneAffair.getActivityId().toString(), "发起签署", true);
            if (result.isSuccess()) {

                    //删除合同文件数据
                    deleteAttachMent(affair.getObjectId());
                    //把上下文参数传到业务
                    AppContext.putThreadContext("econtract_appoint_back_sign", new EcontractAppointBackParam(affair.getId(), AppContext.currentUserId(), doneAffair.getActivityId().toString()));
                    Map<String, Object> appData = new HashMap<>();
                    appData.put("affair", affair);
                    appData.put("summary", collaborationApi.getColSummary(affair.getObjectId()));
                    Map<String, String> paramComment = new HashMap<>();
                    paramComment.put("content", AppContext.currentUserName() + "取回流程");
                    appData.put("comment_deal", paramComment);
                    appData.put("isWFTrace", "1");
                    String[] returnResult = this.collaborationBPMHandler.transSpecifyBack(appData, doneAffair.getActivityId().toString(), "0");
                    if ("0".equals(returnResult[0])) {
                        LOGGER.info("指定回退成功：" + affair.getSubject());
                    } else {
                        throw new BusinessException(ResourceUtil.getString("econtract.workflow.26"));
                    }
                    // Returns the start-signing node's activity id.
                    return doneAffair.getActivityId();

            } else {
                throw new BusinessException(result.getMsg());
            }
        } else {
            throw new BusinessException(ResourceUtil.getString("econtract.workflow.25"));
        }
    }

    /**
     * First pending affair on the node for the summary of processId, or null when none is pending.
     */
    @Override
    @AjaxAccess
    public Long getPendingAffairByActivityId(String processId, Long activityId) throws BusinessException {
        // The summary must exist for the process.
        ColSummary summary = collaborationApi.getColSummaryByProcessId(processId);
        // All affairs on that node, in any state, are fetched and filtered below.
        List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndNodeId(summary.getId(), activityId);
        if (CollectionUtils.isNotEmpty(affairs)) {
            for (CtpAffair affair : affairs) {
                if (affair.getState().intValue() == StateEnum.col_pending.getKey()) {
                    return affair.getId();
                }
            }
        }
        return null;
    }

    /**
     * 调用非静默签批量签署
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    @AjaxAccess
    public Map<String, String> batchSign(String summaryIdStr) throws BusinessException {
        // Starts a non-silent batch signing for the current user. All summaries must have the
        // user's pending affair with the same node kind (sign or stamp), and stamp batches add the
        // enterprise unionId. Returns the platform data, including batchNo, or a map with err.
        LOGGER.info("非静默签批量签署 batchSign summaryIdStr" + summaryIdStr);
        // Ids are comma-separated summary ids.
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        Map<String, String> map = new HashMap<>();

        // checkNodePolicy compares node kinds across the batch.
        Map<String, Boolean> checkMap = checkNodePolicy(summaryIds);
        //存在待处理完成事项，直接退出
        if (checkMap.containsKey("finish") && checkMap.get("finish")) {
            // finish is set only when the first summary has no pending affair for the user.
            map.put("err", "所选事项的签署任务有可能已处理，请刷新列表进行确认");
            return map;
        }
        //存在数据差异化
        if (checkMap.get("isdiffrent")) {
            // Mixed sign and stamp nodes cannot share one batch.
            map.put("err", "所选事项的签署权限存在不一致，无法进行批量签署");
            return map;
        }

        // One SignTasks entry per summary, holding its mapped task id.
        List<SignTasks> signTasks = new ArrayList<>();
        for (String summaryId : summaryIds) {
            String taskId = guidMapper.getGuid(Long.valueOf(summaryId), "fdd_task_start");
            SignTasks signTask = new SignTasks(taskId);
            signTasks.add(signTask);
        }

        // The signer is always the current user's person unionId.
        String personUnionId = guidMapper.getGuid(AppContext.currentUserId(), "fdd_person_unionid_type");
        String companyUnionId = null;
        EnterpriseConfig ec = null;
        try {
            // A missing config or unionId is reported as err.
            ec = getEnterpriseConfig();
        } catch (BusinessException e) {
            map.put("err", "企业实名信息不可用");
            return map;
        }
        if(ec==null){
            map.put("err", "企业实名信息不可用");
            return map;
        }
        // isSeal follows the first summary's policy.
        if (checkMap.get("isSeal")) {
            companyUnionId = ec.getUnionId();
        }

        // companyUnionId stays null for sign batches.
        GetBatchSignInput input = new GetBatchSignInput(personUnionId, companyUnionId, signTasks);

        // Platforms that do not allow batch signing return err before the remote call.
        if(!EcontractClient.getInstance().getEcontract().allowBatchSign()){
            map.put("err", "电子合同平台所选的应用不支持批量签署!");
            return map;
        }
        //非静默签批量签署
         try {
            // The batch URL call; a BusinessException from it becomes err.
            BaseEcontractParamResponse rep = EcontractClient.getInstance().getEcontract().invoke(FddApiEnums.GetBatchSignUrl, ec.getAppId(), ec.getAppKey(), input);
            if (rep.isSuccess()) {
                //批次号
                Map<String, String> data = (Map) rep.getData();
                // The data map is returned as is, batch number included.
                LOGGER.info("批次号：" + data.get("batchNo"));
                return (Map<String, String>) rep.getData();
            } else {
                map.put("err", rep.getMsg());
                return map;
            }
        } catch (BusinessException e) {
            map.put("err", e.getMessage());
            return map;
        }
    }

    /**
     * 根据对应summaryId，判断是否是静默签，分别存储起来
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    public Map<String, String> distinctSummaryId(String summaryIdStr) {
        // Splits the summaries into silent and non-silent by the type mapped for the user's
        // pending node, and returns both as comma-joined strings.
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        StringJoiner silentSummaryIds = new StringJoiner(",");
        StringJoiner notSilentSummaryIds = new StringJoiner(",");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < summaryIds.size(); i++) {
            // Each summary must have a pending affair for the current user.
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryIds.get(i)), AppContext.getCurrentUser().getId());
            // The same silent test as getNodeSignType, keyed by summary id and the pending node's
            // activity id.
            String signType = guidMapper.getType(Long.valueOf(summaryIds.get(i)).longValue(), String.valueOf(affair.getActivityId())).equals("fdd_task_sign_type") ? "1" : "0";
            if ("1".equals(signType)) {
                silentSummaryIds.add(summaryIds.get(i));

            } else {
                notSilentSummaryIds.add(summaryIds.get(i));
            }
        }
        // Empty groups come back as empty strings.
        map.put("signSummaryIds", silentSummaryIds.toString());
        map.put("notSignSummaryIds", notSilentSummaryIds.toString());
        return map;
    }

    /**
     * 批量静默签署，返回成功数量与失败数量
     *
     * @param summaryIdStr
     * @return
     */
    @Override
    public Map<String, Object> silentBatchSign(String summaryIdStr) throws BusinessException {
        // Signs silently in parallel. For each summary with a task id and the user's pending
        // affair, the task detail is queried; a successful query counts as a success and submits a
        // job to the default pool. The job marks the member signed, finishes the affair, updates
        // the sign record and, when everyone has signed, finishes the flow and imports files. A
        // missing pending affair or enterprise config throws at once.
        LOGGER.info("静默签批量签署 silentBatchSign summaryIdStr：" + summaryIdStr);
        Long currentUserId = AppContext.getCurrentUser().getId();
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        HashMap<String, Object> map = new HashMap<>();
        int successNum = 0;
        // Jobs run on the shared default pool.
        ExecutorService pool = ExecutorServiceFactory.getDefaultThreadPool();
        // The latch counts every summary: a job's finally, a skipped summary or a failed query
        // each count it down once.
        CountDownLatch countDownLatch = new CountDownLatch(summaryIds.size());
        for (int i = 0; i < summaryIds.size(); i++) {
            Long colSummaryId = Long.valueOf(summaryIds.get(i));
            String taskId = guidMapper.getGuid(colSummaryId, "fdd_task_start");
            // Summaries without a task id are logged and counted down.
            if (StringUtils.isEmpty(taskId)) {
                LOGGER.info("signBatchSign colSummaryId:" + colSummaryId);
                countDownLatch.countDown();
                continue;
            }
            // A missing pending affair throws immediately; jobs already submitted keep running.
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
            // The agent rule applies to sign nodes as in the single-sign path.
            long memberId = getAgentMember(affair.getNodePolicy(), member.getId());
            // The detail request is built from the affair and task id with an empty unionId.
            GetSignUrl signDetail = GetSignUrl.convertGetSignUrl(affair, taskId, "");
            BaseEcontractParamResponse rsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
            LOGGER.info("signBatchSign rsp" + JSONUtil.toJSONString(rsp));
            // successNum counts successful detail queries, not completed jobs.
            if (rsp.isSuccess()) {
                successNum++;
                // The job runs on another thread and uses the affair, detail request and ids
                // captured here.
                pool.submit(() -> {
                    try {
                        // The member is marked finished without checking the detail's own status.
                        saveSignStatusToGuidMapper(SignDatailStatus.SignFinish.getSignCode(), memberId, colSummaryId);
                        //签署完成后完成工作项
                        ColSummary summary = collaborationApi.getColSummary(colSummaryId);
                        // The affair is submitted before the sign record is updated.
                        finishWorkItem(summary, affair);
                        econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", null);
                        List<CtpAffair> affairList = new ArrayList<CtpAffair>() {
                            {
                                add(affairManager.get((affair.getId())));
                            }
                        };
                        Map<Long, Map<String, Object>> unSinger = getUnSingerMembersBySummaryId(affairList);
                        Map<String, Object> signMap = unSinger.get(colSummaryId);
                        // When everyone has signed, the task status decides between finishing the
                        // flow with a file import and rolling back the member's mark.
                        if ((boolean) signMap.get("signStatus")) {
                            //法大大结束流程
                            signDetail.setUnionId("");
                            BaseEcontractParamResponse taskRsp = EcontractClient.getInstance().getEcontract().getTaskDetail(ec.getAppId(), ec.getAppKey(), signDetail);
                            TaskDetailsRsp taskDetail = taskRsp.isSuccess() ? taskRsp.toSubObject(TaskDetailsRsp.class) : null;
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
                        // Only BusinessException is caught in the job; the latch is still counted
                        // down in finally for any outcome.
                        LOGGER.error("signBatchSign updateSignState BusinessException：", e);
                    } finally {
                        // Runs for every submitted job so await can finish.
                        countDownLatch.countDown();
                    }
                });
            } else {
                // A failed detail query counts down without a job.
                countDownLatch.countDown();
            }
        }
        try {
            // Waits for all jobs; an interrupt is logged and the counts are returned anyway.
            countDownLatch.await();
        } catch (InterruptedException e) {
            LOGGER.error("signBatchSign InterruptedException：", e);
        }
        // failNum is the summary count minus successNum.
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
        // When the response parses to a task detail, writes the member onto the sign record,
        // stores the task status as flow status and marks the member's status finished.
        TaskDetailsRsp taskDetail = rsp.toSubObject(TaskDetailsRsp.class);
        if (taskDetail != null) {
            econtractSignRecordManager.updateEcontractSignRecord(colSummaryId, taskId, "Member|" + memberId + "", "");
            saveFlowStatusToGuidMapper(colSummaryId, String.valueOf(taskDetail.getTaskStatus()));
            saveSignStatusToGuidMapper(SignDatailStatus.SignFinish.getSignCode(), memberId, colSummaryId);
        }
    }

    /**
     * Maps the four policy ids to two kinds, sign or stamp, so the English and localized ids of a
     * kind compare equal; other ids map to null.
     */
    private static final Map<String, String> NODE_POLICY_MAP = ImmutableMap.of(
            "e_contract_sign", "签字", "e_contract_stamp", "盖章",
            "法大大签字", "签字", "法大大盖章", "盖章"
    );

    /**
     * Compares each summary's pending node kind with the first summary's through NODE_POLICY_MAP;
     * summaries without a pending affair are skipped. isSign and isSeal follow the first policy
     * alone, and finish marks a missing first affair.
     */
    private Map<String, Boolean> checkNodePolicy(List<String> summaryIds) {
        Map<String, Boolean> map = new HashedMap();
        String defaultNodePolicy = "";
        String nodePolicy = "";
        boolean isdiffrent = false;
        for (int i = 0; i < summaryIds.size(); i++) {
            String summaryId = summaryIds.get(i);
            // Each summary's pending affair for the current user.
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryId), AppContext.getCurrentUser().getId());
            if (affair != null) {
                // Only the first summary sets the reference policy.
                if (i == 0) {
                    defaultNodePolicy = affair.getNodePolicy();
                    nodePolicy = MapUtils.getString(NODE_POLICY_MAP, affair.getNodePolicy());
                } else {
                    // Example: e_contract_sign and the localized sign policy both map to the same
                    // kind and do not differ.
                    String nextNodePolicy = MapUtils.getString(NODE_POLICY_MAP, affair.getNodePolicy());
                    if (!Strings.equals(nodePolicy, nextNodePolicy)) {
                        isdiffrent = true;
                        break;
                    }
                }
            }
        }
        // isdiffrent is always present, so batchSign can unbox it.
        map.put("isdiffrent", isdiffrent);
        // Any first policy other than the two sign ids, blank included, counts as a stamp batch.
        if (Strings.equals(defaultNodePolicy, "法大大签字") || Strings.equals(defaultNodePolicy, "e_contract_sign")) {
            map.put("isSign", true);
            map.put("isSeal", false);
        } else {
            map.put("isSign", false);
            map.put("isSeal", true);
        }
        // A blank first policy means the first summary had no pending affair.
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
        // After a batch signing returns, checks each summary's pending affair with
        // getEcontractSign and finishes the affair when its node status is finished. Summaries
        // without a pending affair for the user are skipped.
        List<String> summaryIds = Strings.newArrayList(summaryIdStr.split(","));
        Long currentUserId = AppContext.getCurrentUser().getId();
        for (String summaryId : summaryIds) {
            // Pending affair of the current user for this summary.
            CtpAffair affair = affairManager.getPendingAffair(Long.valueOf(summaryId), currentUserId);
            if (affair != null) {
                // params mirrors what the UI sends to getEcontractSign for a single affair.
                Map<String, Object> params = new HashedMap();
                params.put("colSummaryId", summaryId);
                params.put("nodeId", affair.getActivityId());
                params.put("nodePolicy", affair.getNodePolicy());
                params.put("affairId", affair.getId());
                params.put("processId", affair.getProcessId());
                params.put("caseId", affair.getCaseId());
                // This also refreshes the stored status rows.
                int econtractSign = getEcontractSign(params);
                // Only finished nodes are submitted; other statuses leave the affair pending.
                if (SignDatailStatus.SignFinish.getSignCode() == econtractSign) {
                    String taskId = guidMapper.getGuid(Long.valueOf(summaryId), "fdd_task_start");
                    finishWorkItem(taskId, affair.getId());
                }
            }
        }
    }

    /**
     * Urges the pending signers of the affair's summary. If the summary has an external-sign node,
     * econtract.workflow.27 is returned without urging. Otherwise every pending member is urged
     * through the supervise manager with a fixed message, and a failure returns "fail".
     */
    @Override
    @AjaxAccess
    public String CuiBanSign(String affair_Id) throws BusinessException {
        // A non-numeric id becomes 0.
        Long affairId = NumberUtils.toLong(affair_Id, 0);
        CtpAffair affair = affairManager.get(affairId);
        Map<String, Object> params = new HashMap<>();
        Long memberId = 0L;
        Long summaryId = 0L;
        if (affairId != null) {
            // An id seen within the last 60 seconds raises econtract.workflow.35.
            Object value = econtractUrgeProcessingCache.getIfPresent(affairId);
            if (null != value) {
                throw new BusinessException(ResourceUtil.getString("econtract.workflow.35"));
            }
            // The entry is written before urging, so even a failed urge blocks retries for 60
            // seconds.
            econtractUrgeProcessingCache.put(affairId, new Object());
            memberId = affair.getMemberId();
            summaryId = affair.getObjectId();
        } else {
            User user = AppContext.getCurrentUser();
            memberId = user.getId();
        }
        List<Long> memberIdList = new ArrayList<>();
        // All affairs of the summary are checked for external nodes by node name.
        List<CtpAffair> affairList = affairManager.getAffairs(summaryId);
        // Any external-sign node anywhere in the summary stops the urge.
        for (CtpAffair aff : affairList) {
            if ("法大大外部签署".equals(aff.getNodeName()) || "外部签署".equals(aff.getNodeName())) {
                return ResourceUtil.getString("econtract.workflow.27");
            }
        }
        // activityId comes from the first pending affair found.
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
        // All pending members are urged at once.
        affairList = affairManager.getAffairs(summaryId, StateEnum.col_pending);
        for (CtpAffair aff : affairList) {
            memberIdList.add(aff.getMemberId());
        }
        // personIds lists every pending member; isAllHasten and checkUser are set to "true".
        params.put("personIds", memberIdList);
        params.put("content", "您收到一条《" + affair.getSubject() + "合同》签署的催办，请您尽快完成签署");
        params.put("isAllHasten", "true");
        // app is passed as null.
        params.put("app", null);
        params.put("checkUser", "true");
        try {
            // The supervise manager is fetched as a bean by name.
            SuperviseManager superviseManager = (SuperviseManager) AppContext.getBean("superviseManager");
            return superviseManager.hastenSummary(memberId, summaryId, params);
        } catch (BusinessException e) {
            LOGGER.error("催办失败！", e);
            return "fail";
        }
    }

    /**
     * For each affair id lists the signed contract files of its summary, with the affair subject
     * as title, once per file id; no paging is applied.
     */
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
                    // Signed files are recognised by description Econtract_sign_file and a
                    // sub-reference that is set and not -1.
                    if (attachment.getSubReference() != null &&
                            attachment.getSubReference() != -1 &&
                            !set.contains(attachment.getFileUrl()) &&
                            "Econtract_sign_file".equals(attachment.getDescription())) {
                        set.add(attachment.getFileUrl());

                        // Each row carries title, fileId and fileName as strings.
                        Map<String, String> hash = new HashedMap();
                        hash.put("title", title);
                        hash.put("fileId", attachment.getFileUrl().toString());
                        hash.put("fileName", attachment.getFilename());
                        list.add(hash);
                    }
                }
            }

        }
        // Only data is set on fi; total and paging are left as they were.
        fi.setData(list);
        return fi;
    }

    /**
     * Counts the same distinct signed files showEcontractFileList lists.
     */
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
        // Duplicates across affairs of one summary count once.
        return set.size();
    }

    /**
     * Streams a stored file to the response as a download in 1 MB chunks. On failure it writes a
     * script alert with the escaped message instead, and if even the writer fails a
     * BusinessException is thrown. Streams and writer are closed in finally.
     */
    @Override
    public void downloadFile(String fileId, String fileName, HttpServletResponse response) throws Exception {
        ServletOutputStream os = null;
        InputStream in = null;
        PrintWriter pw = null;
        try {
            // The file id must be numeric.
            CtpFile file = fileManager.getFile(Long.valueOf(fileId));
            in = new FileInputStream(file);
            // The download header as the integration platform's CIPComponentUtils.setHeader writes it (that part is not in).
            response.setContentType("application/octet-stream; charset=UTF-8");
            // The file name header is encoded by FileUtil for the current request.
            response.setHeader("Content-disposition", "attachment;" + com.rentedex.ctp.util.FileUtil.getDownloadFileName(com.rentedex.ctp.common.web.util.WebUtil.getRequest(), fileName));
            os = response.getOutputStream();
            // 1 MB buffer: 1024 * 1024 bytes.
            byte[] b = new byte[1024 * 1024];
            int len = -1;
            while ((len = in.read(b)) != -1) {
                os.write(b, 0, len);
            }
            os.flush();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // The error goes back to the page as an alert script.
            try {
                pw = response.getWriter();
                // escapeJavaScript keeps quotes in the message from breaking the script string.
                pw.append("<script type=\"text/javascript\">alert(\"" + StringEscapeUtils.escapeJavaScript(e.getMessage()) + "\");</script>");
                pw.flush();
            } catch (IOException e1) {
                LOGGER.error(e1.getMessage(), e1);
                throw new BusinessException(e.getMessage());
            }
        } finally {
            // Each stream is closed separately, and close errors are only logged.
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

    /**
     * selectOne is true only when adapter.attachement is "0", the single-select rule
     * validateStartSign enforces.
     */
    @Override
    @AjaxAccess
    public Map<String, Object> getAttachmentSelectType() {
        Map<String, Object> returnData = new HashedMap();
        String attachmentSelect = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.attachement");
        boolean selectOne = false;
        // A missing setting leaves multi-select.
        if (Strings.isNotBlank(attachmentSelect) && Strings.equals("0", attachmentSelect)) {
            selectOne = true;
        }
        returnData.put("selectOne", selectOne);
        return returnData;
    }

    /**
     * The configured platform type string, straight from the client.
     */
    @Override
    @AjaxAccess
    public String getEcontractType() {
        return EcontractClient.getInstance().getEcontractType();
    }

    /**
     * The raw adapter.silentsign setting; hasSilentSignAuth treats "1" as on.
     */
    @Override
    @AjaxAccess
    public String getSilentSignStatus() {
        return CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract, "adapter.silentsign");
    }

    /**
     * Maps each eSign template content control to a TempleteContent keyed by content id, using the
     * content id and name as fileId and fileName; a missing template detail throws.
     */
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
        // Later controls with the same id replace earlier ones.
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

    /**
     * 校验流程是否满足签署节点要求
     *
     */
    @Override
    public boolean checkSignatureTemplate(String processId, String processXml, Long formId,StringBuffer message) throws BusinessException {
        // Validates the signing-node layout on template save, only when the platform controls form
        // workflow. Normal templates pass. Condition-signed templates are refused when the form
        // has a contract-template control. At most one external-seal node and one start-signing
        // node are allowed, and for condition signing the external-seal node must follow
        // start-signing directly. From start-signing, validateSignNode walks to the effective end
        // and checks every node and branch on the way.
        boolean hasControlFormWorkflow = EcontractClient.getInstance().getEcontract().hasControlFormWorkflow();
        if(hasControlFormWorkflow){
            BPMProcess process = BPMProcess.fromXML(processXml);
            if (Objects.nonNull(process)) {
                //普通模板 / 并行签 / 条件签
                String templateType = this.getTemplateEcontractType(processXml, null);
                // Templates without sign or stamp nodes need no layout check.
                if (Objects.equals(EcontractTemplateType.NORMAL.getName(), templateType)) {
                    //检查是否是普通电子合同模板
                    return true;
                }
                //校验是否包含电子合同表单字段
                if(includeEcontractTemplateField(formId) && Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)){
                    // Contract-template controls cannot be combined with condition signing.
                    message.append("表单中存在[电子合同模板控件]，不支持条件签署。");
                    return false;
                }

                //获取所有节点
                List<BPMActivity> activityList = process.getActivitiesList();
                //获取发起节点
                List<BPMActivity> signSendNodes = activityList.stream()
                        .filter(node -> Objects.nonNull(node.getRentedexPolicy())
                                && Objects.equals("发起签署", node.getRentedexPolicy().getId()))
                        .collect(Collectors.toList());
                //外部签章节点校验
                List<BPMActivity> extSealNodes = activityList.stream().filter(this::isExtSealNode).collect(Collectors.toList());
                // External-seal nodes are recognised by their ext_seal participant.
                if (CollectionUtils.isNotEmpty(extSealNodes)) {
                    if (extSealNodes.size() > 1) {
                        message.append(ResourceUtil.getString("econtract.workflow.28"));
                        return false;
                    }
                    // The adjacency rule applies only to condition signing.
                    if (Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)) {
                        BPMAbstractNode extSealNode = extSealNodes.stream().findFirst().get();
                        // Only the first incoming transition is checked.
                        BPMAbstractNode upNode = extSealNode.getUpTransitions().stream().findFirst().get().getFrom();
                        // The predecessor must carry the start-signing policy.
                        if (Objects.isNull(upNode.getRentedexPolicy()) || !Objects.equals("发起签署", upNode.getRentedexPolicy().getId())) {
                            message.append(String.format("[%s] 节点应该紧邻在发起签署节点后方。", extSealNode.getShowName()));
                            return false;
                        }
                    }
                }
                //签署发起节点校验
                if(CollectionUtils.isNotEmpty(signSendNodes)){
                    // Two start-signing nodes give econtract.workflow.29.
                    if(signSendNodes.size()>1){
                        message.append(ResourceUtil.getString("econtract.workflow.29"));
                        return false;
                    }
                    // The single start-signing node is where the walk begins.
                    BPMActivity signSendNode = signSendNodes.stream().findFirst().get();
                    //获取分支汇聚节点信息
                    Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);

                    //获取有效的流程结束节点，对电子签名节点、电子盖章节点进行结束节点进行判断
                    BPMAbstractNode endNode = this.findValidateEndNode(process, splitJoinMap);

                    //以发起节点作为线索查找
                    boolean validateNodeResult = this.validateSignNode(signSendNode, endNode, splitJoinMap, process,message, templateType);
                    // validateSignNode has already appended the reason.
                    if (!validateNodeResult){
                        return false;
                    }
                }
            }
        }
        return true;
    }
    //从第一个结束节点向上查找有效的结束节点
    private BPMAbstractNode findValidateEndNode(BPMProcess process, Map<String, String> splitJoinMap) throws BusinessException {
        // Finds the effective end: the node just below the last signing node, working upward from
        // the process's first end. The split-join map is computed when empty and inverted to join
        // to split for the upward walk.
        if (MapUtils.isEmpty(splitJoinMap)) {
            splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
        }
        // A null map cannot be inverted and is reported as a parameter error.
        if (splitJoinMap == null) {
            throw new BusinessException("params error!");
        }
        // Each join id now points at its split id; toMap needs unique joins.
        Map<String, String> joinSplitMap = splitJoinMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));
        // Only the first end node is used.
        BPMEnd endNode = process.getEnds().stream().findFirst().get();
        return this.findLastSignOrStampNodeLoop(endNode, joinSplitMap, process);
    }

    /**
     * 从流程结束节点向上查询电子签名/盖章节点
     */
    private BPMAbstractNode findLastSignOrStampNodeLoop(BPMAbstractNode node, Map<String, String> joinSplitMap,BPMProcess process) {
        // Walks upward from node: it returns node itself when a direct predecessor is a sign or
        // stamp human node, or a join whose branch contains one. Upward splits are searched
        // recursively first. Otherwise it continues from the first remembered predecessor and
        // returns null when nothing is found. Example: start-signing, stamp, notice, end gives the
        // notice node.
        List<BPMTransition> ups = node.getUpTransitions();
        List<BPMAbstractNode> tempNodeList=new ArrayList<>();
        for (BPMTransition up : ups) {
            BPMAbstractNode fromNode = up.getFrom();
            // A split above is searched before the other checks.
            if(fromNode instanceof BPMAndRouter&&WorkflowApiUtil.isSplit(fromNode)){
                BPMAbstractNode splitResult = findLastSignOrStampNodeLoop(fromNode,joinSplitMap,process);
                if(splitResult != null){
                    return splitResult;
                }
            }
            // A join is judged by the nodes of its matching split.
            if(fromNode instanceof BPMAndRouter&&WorkflowApiUtil.isJoin(fromNode)){
                //汇聚节点找到最近的分支节点，计算分支节点路径中是否有电子签名/盖章节点
                String splitNodeId = joinSplitMap.get(fromNode.getId());
                // The split is looked up through the inverted map.
                BPMAbstractNode splitNode=process.getActivityById(splitNodeId);
                //分支内包含的所有节点
                List<BPMAbstractNode> nodes = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter)splitNode,process,null);
                //电子签名或者电子盖章的节点
                nodes = nodes.stream().filter(this::isSignOrStampNode).collect(Collectors.toList());
                // A signing node inside the branch makes the current node the effective end.
                if(CollectionUtils.isNotEmpty(nodes)){
                   return node;
                }
                tempNodeList.add(splitNode);
            }
            // A signing human predecessor makes the current node the effective end.
            if(fromNode instanceof BPMHumenActivity){
                boolean signOrStampNode = isSignOrStampNode(fromNode);
                if(signOrStampNode){
                    return node;
                }
                tempNodeList.add(fromNode);
            }
        }
        // The walk continues from the first remembered predecessor.
        for (BPMAbstractNode upNode : tempNodeList) {
           return this.findLastSignOrStampNodeLoop(upNode, joinSplitMap,process);
        }

        // No signing node above at all gives null.
        return null;
    }

    /**
     * Recursively follows the first outgoing transition from startNode until an end or endNode.
     * Human nodes must be signing or external-seal nodes. A split needs its inner nodes to pass
     * validateSplitJoinHasSignNode and, outside condition signing, validateSplitJoinNode; the walk
     * then resumes at the matching join. Any other node type ends the walk as valid.
     */
    private boolean validateSignNode(
            BPMAbstractNode startNode,
            BPMAbstractNode endNode,
            Map<String, String> splitJoinMap,
            BPMProcess process,
            StringBuffer message,
            String templateType
    ) {
        // Only the first outgoing transition is followed.
        BPMTransition down = startNode.getDownTransitions().stream().findFirst().get();
        BPMAbstractNode toNode = down.getTo();
        //1.下节点为 流程结束，跳出循环
        if ((toNode instanceof BPMEnd) || Objects.equals(toNode.getId(), endNode.getId())) {
            // Reaching an end or the effective end means every node on the way passed.
            return true;
        }
        //2.下节点是人工节点
        if (toNode instanceof BPMHumenActivity) {
            // The policy is read but not used in this step.
            toNode.getRentedexPolicy();
            // A plain human node before the effective end fails with its name.
            if(!isSignOrStampNode(toNode)&&!isExtSealNode(toNode)){
                //当前节点不是电子签署的节点
                message.append(String.format("[%s] 节点应该为电子签字/电子盖章节点。", toNode.getShowName()));
                return false;
            }
            //如果当前节点是电子签字或者电子盖章，循环最后一个节点

            return validateSignNode(toNode, endNode, splitJoinMap, process, message,templateType);
        }
        //3.下节点是分支节点
        if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
            //3.1 获取分支汇聚节点
            String joinNodeId = splitJoinMap.get(toNode.getId());
            // The matching join is where the walk resumes.
            BPMAbstractNode joinNode = process.getActivityById(joinNodeId);

            //3.2 检查分支节点路径中是否有电子签名/盖章节点
            if (validateSplitJoinHasSignNode((BPMAndRouter) toNode, process, message,templateType,endNode)) {
                //3.3 校验线上节点（普通节点 -> 分支）合法性与分支汇聚节点（汇聚节点 -> 普通节点）合法性
                if (Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType) ||
                        validateSplitJoinNode((BPMAndRouter) toNode, joinNodeId, message)) {
                    //3.4 编排规则校验通过后，以分支汇聚节点为起点进行循环查找
                    return validateSignNode(joinNode, endNode, splitJoinMap, process, message,templateType);
                }
            }
            // A failed branch check has already written its reason.
            return false;
        }
        // Routers that are not splits end the walk as valid.
        return true;
    }

    /**
     * 检测节点后续流程是否还有电子签名/电子盖章节点
     *
     * @param node
     * @return
     */
    private boolean hasSignOrStampNodeAfterNodeLoop(BPMAbstractNode node, BPMAbstractNode endNode, BPMProcess process,
            Map<String, String> splitJoinMap) {
        // True when a sign or stamp node is reachable before endNode along first transitions. A
        // split is judged by its inner nodes, or by the path from the split up to endNode when the
        // branch contains it, and the walk then continues at the join.
        if (Objects.isNull(node)){
            return false;
        }
        // Reaching the effective end means nothing follows.
        if(Objects.equals(node.getId(),endNode.getId())){
            return false;
        }
        // A human node is checked itself, then its first successor.
        if (node instanceof BPMHumenActivity) {
            if (isSignOrStampNode(node)) {
                return true;
            }
            BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        } else if (node instanceof BPMAndRouter && WorkflowApiUtil.isJoin(node)) {
            BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        } else if (node instanceof BPMAndRouter && WorkflowApiUtil.isSplit(node)) {
            // Inner nodes of the split are judged together.
            List<? extends BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) node, process, splitJoinMap);
            String joinNodeId = splitJoinMap.get(node.getId());
            BPMAbstractNode toNode = process.getActivityById(joinNodeId);
            //分支内包含结束节点
            if (nodeList.stream().anyMatch(o -> Objects.equals(o.getId(), endNode.getId()))) {
                //计算分支节点到结束节点的路径
                nodeList = WorkflowApiUtil.getIncludeNodeListUp(endNode, node);
                // When the branch contains the effective end, only the path up to it is judged and
                // the walk stops there.
                toNode = endNode;
            }
            // Any signing node inside counts.
            boolean hasSignOrStampNode = nodeList.stream().anyMatch(this::isSignOrStampNode);
            if (hasSignOrStampNode) {
                return true;
            }
            return hasSignOrStampNodeAfterNodeLoop(toNode, endNode, process, splitJoinMap);
        }
        return false;
    }
    /**
     * Thin wrapper starting the recursive branch-shape check at the split.
     */
    private boolean validateSplitJoinNode(BPMAndRouter splitNode, String joinNodeId, StringBuffer message) {
        return validateSplitJoinNodeLoop(splitNode, joinNodeId, message);
    }

    /**
     * 校验分支汇聚规则
     *
     * @param startNode
     * @param joinNodeId
     * @param message
     * @return
     */
    private boolean validateSplitJoinNodeLoop(BPMAbstractNode startNode, String joinNodeId, StringBuffer message) {
        // Enforces the parallel shape: each branch of a split holds one human node followed
        // directly by the expected join, or by another join that leads there; nested splits are
        // checked recursively. From a join, the next node must be the expected join or another
        // join, and a split or human node after it fails. Example: split, A, join passes, while
        // split, A, B, join fails at A.
        if (WorkflowApiUtil.isSplit(startNode)) {
            List<BPMTransition> downs = startNode.getDownTransitions();
            for (BPMTransition down : downs) {
                BPMAbstractNode toNode = down.getTo();
                // A human branch node must be followed by a join.
                if (toNode instanceof BPMHumenActivity) {
                    toNode.getRentedexPolicy();
                    //判断下一个节点是否是汇聚节点
                    BPMAbstractNode toNodeNext = toNode.getDownTransitions().stream().findFirst().get().getTo();
                    // Directly reaching the expected join ends this branch's check.
                    if (Objects.equals(joinNodeId, toNodeNext.getId())) {
                        continue;
                    }
                    // Any non-join successor fails with the human node's name.
                    if (!WorkflowApiUtil.isJoin(toNodeNext)) {
                        //下一个节点为其他人工节点
                        message.append(String.format("[%s] 节点的下一节点只能是汇聚节点。", toNode.getShowName()));
                        return false;
                    }
                    //如果toNode的下一个节点是汇聚节点，继续向下寻找
                    boolean isEqualJoinNodeId = validateSplitJoinNodeLoop(toNodeNext, joinNodeId, message);
                    if (!isEqualJoinNodeId) {
                        return false;
                    }
                }
                //校验编排路径符合规则
                if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
                    // Nested splits are checked with the same expected join.
                    boolean result = validateSplitJoinNodeLoop(toNode, joinNodeId, message);
                    if (!result) {
                        return false;
                    }
                }
            }
        }
        // From a join, only joins may follow until the expected join.
        if (WorkflowApiUtil.isJoin(startNode)) {
            BPMAbstractNode toNode = startNode.getDownTransitions().stream().findFirst().get().getTo();
            if (Objects.equals(joinNodeId, toNode.getId())) {
                return true;
            }
            // Joins may chain down to the expected join.
            if (WorkflowApiUtil.isJoin(toNode)) {
                return validateSplitJoinNodeLoop(toNode, joinNodeId, message);
            }
            // A split right after a join fails, naming the node before the join.
            if (WorkflowApiUtil.isSplit(toNode)) {
                BPMAbstractNode fromNode = startNode.getUpTransitions().stream().findFirst().get().getFrom();
                message.append(String.format("[%s] 节点的下一节点不满足并行规则。", fromNode.getShowName()));
                return false;
            }
            // A human node right after a join fails.
            if (toNode instanceof BPMHumenActivity) {
                message.append(String.format("[%s] 节点不满足并行规则。", toNode.getShowName()));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验分支汇聚节点分支中是否包含电子签名/盖章节点
     *
     * @param splitNode
     * @param process
     * @param message
     * @return
     */
    private boolean validateSplitJoinHasSignNode(BPMAndRouter splitNode, BPMProcess process, StringBuffer message,String templateType,BPMAbstractNode endNode) {
        //校验分支汇聚节点分支中是否包含电子签名/盖章节点
        List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes(splitNode, process, null);
        // Non-signing, non-blank nodes inside the split are collected as offenders.
        nodeList = nodeList.stream().filter(o -> !isSignOrStampNode(o) && !WorkflowApiUtil.isBlankNode(o))
                .collect(Collectors.toList());
        // For condition signing, non-signing nodes are allowed as long as no signing node follows
        // them.
        if(Objects.equals(EcontractTemplateType.CONDITION_SIGN.getName(), templateType)){
            List<BPMAbstractNode> notHaveList=new ArrayList<>();
            //对条件签署进行单独处理
            nodeList=nodeList.stream().filter(node->{
                // Each offender's first successor is where the look-ahead starts.
                BPMAbstractNode toNode = node.getDownTransitions().stream().findFirst().get().getTo();
                //如果从分支要到结束节点，需要把路径上的过滤掉
                return this.hasSignOrStampNodeAfterNodeLoop(toNode,endNode,process,WorkflowApiUtil.findSplitJoinMap(process));
            }).collect(Collectors.toList());
        }
        // Any remaining offender fails, and all their names are listed.
        if (CollectionUtils.isNotEmpty(nodeList)) {

            List<String> nodeNames = nodeList.stream().map(BPMAbstractNode::getShowName).collect(Collectors.toList());
            message.append(String.format("[%s] 节点应该为电子签字/电子盖章节点。", Strings.join(nodeNames, ", ")));
            return false;
        }
        return true;
    }

    /**
     * 获取模板的电子合同类型
     *
     * @param processXml
     * @param templateId
     * @return 普通模板 / 并行签 / 条件签
     */
    @Override
    public String getTemplateEcontractType(String processXml, Long templateId) throws BPMException {
        // Classifies a process as NORMAL when it has no human sign or stamp node, CONDITION_SIGN
        // when any such node carries a condition type other than noCondition or autoCondition5
        // through its split, and PARALLEL_SIGN otherwise.
        BPMProcess process = BPMProcess.fromXML(processXml);
        // The template's stored process is used when the XML yields none and a template id is
        // given.
        if (Objects.isNull(process) && Objects.nonNull(templateId)) {
            process = workflowApiManager.getTemplateProcess(templateId);
        }
        if (Objects.nonNull(process)) {
            List<BPMActivity> activities = process.getActivitiesList();
            //校验是否包含电子签名或盖章节点
            activities = activities.stream()
                    .filter(activity1 -> {
                        if (activity1 instanceof BPMHumenActivity) {
                            return this.isSignOrStampNode(activity1);
                        }
                        return false;
                    }).collect(Collectors.toList())
            ;
            // Only English sign and stamp policy ids count, through isSignOrStampNode.
            if (CollectionUtils.isNotEmpty(activities)) {
                for (BPMActivity activity : activities) {
                    if (activity instanceof BPMHumenActivity) {
                        // The condition type is looked up for each signing node through its split.
                        int conditionType = WorkflowApiUtil.findConditionTypePassSplit(activity);
                        // Example: a stamp node reached through a branch with a form condition
                        // makes the template CONDITION_SIGN.
                        if (!Objects.equals(Integer.valueOf(ConditionType.noCondition.getKey()), Integer.valueOf(conditionType)) &&
                                !Objects.equals(Integer.valueOf(ConditionType.autoCondition5.getKey()), Integer.valueOf(conditionType)) ) {
                            return EcontractTemplateType.CONDITION_SIGN.getName();
                        }
                    }
                }
                // Signing nodes without conditions mean a parallel-sign template.
                return EcontractTemplateType.PARALLEL_SIGN.getName();
            }
        }
        return EcontractTemplateType.NORMAL.getName();
    }

    /**
     * 判断节点是否为电子签名/电子盖章节点
     */
    public boolean isSignOrStampNode(BPMAbstractNode node) {
        // Only the English policy ids count here, while the older checks in this class also accept
        // the localized ones.
        if (Objects.nonNull(node)) {
            BPMRentedexPolicy rentedexPolicy = node.getRentedexPolicy();
            if (Objects.nonNull(rentedexPolicy)) {
                String policyId = rentedexPolicy.getId();
                // A node without policy is not a signing node.
                return Objects.equals("e_contract_sign", policyId) || Objects.equals("e_contract_stamp", policyId);
            }
        }
        return false;
    }

    /**
     * 获取签署节点信息
     *
     * @param processId
     * @param caseId
     * @return
     */
    @Override
    public LinkedList<List<SignatureNodeInfo>> getSignatureInfo(String processId, Long caseId)
            throws BusinessException {
        // Returns the signing steps in order as groups: one group per sequential signing node and
        // one per parallel split, each entry with node id, name, member ids and names and policy.
        // Groups come from walking from the start-signing node to the effective end; an
        // external-seal node not already collected is appended last as its own group.
        LinkedList<List<SignatureNodeInfo>> signatureInfo = new LinkedList<>();
        //获取流程
        BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
        if (Objects.nonNull(process)) {
            List<BPMActivity> activityList = process.getActivitiesList();
            //获取外部签章节点
            List<BPMActivity> extSealNodes = activityList.stream().filter(this::isExtSealNode).collect(Collectors.toList());

            //获取发起节点
            activityList = activityList.stream()
                    .filter(o -> Objects.nonNull(o.getRentedexPolicy())
                            && Objects.equals("发起签署", o.getRentedexPolicy().getId()))
                    .collect(Collectors.toList());

            // Without a start-signing node only the external-seal group can be added.
            if (CollectionUtils.isNotEmpty(activityList)) {
                BPMActivity signSendNode = activityList.stream().findFirst().get();
                // The split-join map is shared by the end search and the walk.
                Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
                // The effective end bounds the walk.
                BPMAbstractNode endNode = this.findValidateEndNode(process, splitJoinMap);
                // The context is built once for resolving the members of every node.
                WorkflowBpmContext context = this.createWorkflowBpmContext(processId, caseId);
                this.getSignatureNodeInfo(signSendNode, endNode, process, splitJoinMap,context, signatureInfo);
            }

            // Only the first external-seal node is considered.
            if (CollectionUtils.isNotEmpty(extSealNodes)) {
                BPMAbstractNode extSealNode = extSealNodes.stream().findFirst().get();
                // Each group's first entry is checked for the external-sign permission name.
                boolean includeExtSeal = signatureInfo.stream().anyMatch(o -> Objects.equals("外部签署",
                                o.stream().findFirst().get().getPermissionName()
                        ));
                if(!includeExtSeal){
                    List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
                    nodeInfoList.add(new SignatureNodeInfo(extSealNode.getId(), extSealNode.getShowName(), null, null, "外部签署"));
                    signatureInfo.add(nodeInfoList);
                }
            }
        }
        return signatureInfo;
    }

    /**
     * 从起始节点向后依次收集签署节点信息
     *
     * @param startNode
     * @param endNode
     * @param process
     * @param context
     * @param resultList
     */
    private void getSignatureNodeInfo(BPMAbstractNode startNode, BPMAbstractNode endNode, BPMProcess process,
                                      Map<String, String> splitJoinMap, WorkflowBpmContext context,
                                      LinkedList<List<SignatureNodeInfo>> resultList) throws BusinessException {
        //获取正在处理的节点
        BPMTransition down = startNode.getDownTransitions().stream().findFirst().get();
        // Only the first outgoing transition is followed.
        BPMAbstractNode toNode = down.getTo();
        // The walk stops at an end node, at the effective end, or when there is no effective end.
        if(Objects.isNull(endNode)||(toNode instanceof BPMEnd) || Objects.equals(toNode.getId(), endNode.getId())){
            //1.下节点为 流程结束，跳出循环
            return;
        }
        //2.下节点是人工节点
        if (toNode instanceof BPMHumenActivity) {
            // A human node forms a group of one.
            List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
            boolean isExtSealNode = isExtSealNode(toNode);
            if(isExtSealNode){
                nodeInfoList.add(new SignatureNodeInfo(toNode.getId(), toNode.getShowName(), null, null, "外部签署"));
            }else{
                //获取当前活动节点的人员信息
                context.setCurrentActivityId(toNode.getId());
                // Members are resolved with getUserList in the case context; an external-seal node
                // gets no members.
                List<V3xOrgMember> members = workflowApiManager.getUserList("domain", (BPMHumenActivity) toNode,
                        context, false);
                members = members.stream().filter(Objects::nonNull).collect(Collectors.toList());
                // A signing node without members aborts with its name.
                if (CollectionUtils.isEmpty(members)) {
                    throw new BusinessException(String.format("[%s] 节点缺少签署人信息，不允许发起！", toNode.getShowName()));
                }
                nodeInfoList.add(jointSignatureNodeInfo(toNode, members));
            }
            resultList.add(nodeInfoList);
        }
        //3.下节点是分支节点
        if (toNode instanceof BPMAndRouter && WorkflowApiUtil.isSplit(toNode)) {
            // A split forms one group of all its inner nodes.
            List<SignatureNodeInfo> nodeInfoList = new ArrayList<>();
            // Inner nodes are cast to BPMHumenActivity, so branches must contain only human nodes.
            List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) toNode, process, splitJoinMap);
            for (BPMAbstractNode node : nodeList) {
                //获取当前活动节点的人员信息
                context.setCurrentActivityId(node.getId());
                // context is reused; only the current activity id changes before each lookup.
                List<V3xOrgMember> members = workflowApiManager.getUserList("domain", (BPMHumenActivity) node,
                        context, false);
                members = members.stream().filter(Objects::nonNull).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(members)) {
                    throw new BusinessException(String.format("[%s] 节点缺少签署人信息，不允许发起！", node.getShowName()));
                }
                nodeInfoList.add(jointSignatureNodeInfo(node, members));
            }
            // The walk then jumps to the split's matching join.
            resultList.add(nodeInfoList);
            //跳出循环获下一个节点
            toNode = process.getActivityById(splitJoinMap.get(toNode.getId()));
        }
        // Recursion continues from the human node or the join.
        this.getSignatureNodeInfo(toNode, endNode, process, splitJoinMap,context, resultList);
    }

    /**
     * Returns null for an empty member list; callers check emptiness first.
     */
    private SignatureNodeInfo jointSignatureNodeInfo(BPMAbstractNode node, List<V3xOrgMember> members) {
        LinkedList<Long> memberIds = new LinkedList<>();
        LinkedList<String> memberNames = new LinkedList<>();
        SignatureNodeInfo nodeInfo = null;
        // Ids and names are kept in the same order.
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

    /**
     * Builds a context for resolving participants of a running case: process, case, starter and
     * start account and department from case data, a fresh match token, and for numeric process
     * ids the form app and record of the edoc or collaboration summary. With a blank processId or
     * null caseId an empty context is returned.
     */
    @Override
    public WorkflowBpmContext createWorkflowBpmContext(String processId, Long caseId) throws BPMException {
        WorkflowBpmContext context = new WorkflowBpmContext();
        // Both ids are needed to load the case.
        if (Strings.isNotEmpty(processId) && Objects.nonNull(caseId)) {
            BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
            BPMCase theCase = workflowApiManager.getBPMCaseByProcessId(processId);
            context.setProcess(process);
            context.setProcessId(processId);
            context.setCaseId(caseId);
            context.setStartUserId(theCase.getStartUser());
            // Case data values become strings, so a missing entry becomes "null".
            context.setStartAccountId(String.valueOf((Object) theCase.getData("startAccountId")));
            context.setStartDeptId(String.valueOf((Object) theCase.getData("startDepartmentId")));
            // Each context gets its own random match token.
            context.setMatchRequestToken(String.valueOf(UUID.randomUUID()));
            String appName = String.valueOf((Object) theCase.getData("appName"));
            context.setAppName(appName);
            Long formAppId = null;
            Long formRecordId = null;
            // Form lookups only run for numeric process ids.
            if (Strings.isDigits(processId)) {
                try {
                    // edoc and govdoc cases read their form from the edoc summary.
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
                    // Lookup errors are wrapped in RuntimeException.
                    throw new RuntimeException(e);
                }
            }
            // Form data is only set when both ids were found.
            if (Objects.nonNull(formAppId) && Objects.nonNull(formRecordId)) {
                context.setFormAppId(String.valueOf(formAppId));
                context.setFormData(String.valueOf(formAppId));
                context.setMastrid(String.valueOf(formRecordId));
                // Form display names are added once the form ids are in the context.
                wapi.addFormDataDisplayName(context, null);
            }
        }
        return context;
    }

    /**
     * Returns the nodes at the same signing level as currentNodeId: the node alone when it does
     * not sit behind a split, otherwise all inner nodes of the outermost split in the chain of
     * splits directly above it.
     */
    @Override
    public List<BPMAbstractNode> findSaveLevelNode(String processId, Long caseId, String currentNodeId) throws BPMException {
        List<BPMAbstractNode> resultList = new ArrayList<>();
        if (Strings.isNotEmpty(processId) && Objects.nonNull(caseId) && Strings.isNotEmpty(currentNodeId)) {
            BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
            if (Objects.nonNull(process)) {
                BPMAbstractNode currentNode = process.getActivityById(currentNodeId);
                if (Objects.nonNull(currentNode)) {
                    // The chain of splits is walked upward from the current node.
                    BPMAbstractNode splitNode = findLeftmostSplitNode4Signature(currentNode);
                    // No split above, or the node itself returned, means a level of one.
                    if (Objects.isNull(splitNode) || Objects.equals(currentNode.getId(), splitNode.getId())) {
                        resultList.add((BPMActivity) currentNode);
                    } else {
                        // The split's inner nodes form the level.
                        Map<String, String> splitJoinMap = WorkflowApiUtil.findSplitJoinMap(process);
                        List<BPMAbstractNode> nodeList = WorkflowApiUtil.findSplitJoinInnerNodes((BPMAndRouter) splitNode, process, splitJoinMap);
                        resultList.addAll(nodeList);
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Walks up through consecutive splits: a split predecessor recurses, a human predecessor
     * returns the current node, and any other predecessor gives null.
     */
    private BPMAbstractNode findLeftmostSplitNode4Signature(BPMAbstractNode node) {
        BPMTransition up = (BPMTransition) node.getUpTransitions().stream().findFirst().get();
        BPMAbstractNode upNode = up.getFrom();
        // Only the first incoming transition is followed.
        if ((upNode instanceof BPMAndRouter) && WorkflowApiUtil.isSplit(upNode)) {
            return findLeftmostSplitNode4Signature(upNode);
        } else if (upNode instanceof BPMHumenActivity) {
            return node;
        }
        // A start or join predecessor gives null.
        return null;
    }

    /**
     * External-seal nodes are human nodes whose first actor's participant id is ext_seal.
     */
    private boolean isExtSealNode(BPMAbstractNode node) {
        if (Objects.nonNull(node) && (node instanceof BPMHumenActivity)) {
            // A human node without actors throws NoSuchElementException here.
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
        // True when nodeId is the sign or stamp node with the greatest X among those not marked
        // deleted in the case's wf_node_condition_change_key data. With a single such node it must
        // be that one, and ties keep the first node found. Example: stamps at X 3 and 5 make only
        // the node at 5 last.
        BPMProcess process = workflowApiManager.getBPMProcess(processId, caseId);
        if (Objects.nonNull(process)) {
            BPMCase theCase = workflowApiManager.getBPMCaseByProcessId(processId);
            // A missing case or condition entry means no node is deleted.
            Object result = theCase == null ? null : theCase.getData("wf_node_condition_change_key");
            Map<String, Map<String, String>> nodeConditionMap = result == null ? new HashMap<>() : (Map<String, Map<String, String>>) result;
            /** 从流程中获取能获取的所有节点，去除在节点权限中被删除的 */
            List<BPMActivity> nodeList = process.getActivitiesList();
            // Only English-id signing nodes are kept, minus those with isDelete "true".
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
            // With exactly one signing node, only its id matches.
            if (CollectionUtils.size(nodeList) == 1) {
                return Objects.equals(nodeList.stream().findFirst().get().getId(), nodeId);
            } else {
                // The greatest X stands for the rightmost node on the canvas.
                BPMActivity maxXNode = null;
                for (BPMActivity node : nodeList) {
                    if (maxXNode == null) {
                        maxXNode = node;
                        continue;
                    }
                    // X is compared as a decimal number, not as text.
                    if (new BigDecimal(node.getX()).compareTo(new BigDecimal(maxXNode.getX())) > 0) {
                        maxXNode = node;
                    }
                }
                return maxXNode != null && Objects.equals(maxXNode.getId(), nodeId);
            }
        }
        return false;
    }

    /**
     * True when the cached form has a custom field whose input type equals ECONTRACT_TEMPLATE; a
     * form missing from the cache gives false.
     */
    public boolean includeEcontractTemplateField(Long formId){
        FormBean form = cap4FormCacheManager.getForm(formId);
        if (Objects.nonNull(form)) {
            List<FormFieldBean> customFields = form.getCustomFields();
            if (CollectionUtils.isNotEmpty(customFields)) {
                return customFields.stream().anyMatch(o -> Objects.equals(ECONTRACT_TEMPLATE, o.getInputType()));
            }
        }
        return false;
    }
    /**
     * Mobile entry: verifies the template settings, then returns the seal-node list.
     */
    @Override
    public FlipInfo setMobileTemplateEcontract(Map<String, Object> params) throws Exception {
        sendMobileTemplateVerify((String) params.get("formAppId"));
        // A page of Integer.MAX_VALUE rows returns every node at once.
        return listSealNode(new FlipInfo(0, Integer.MAX_VALUE), params);
    }

    /**
     * Passes only for template-contract forms when neither adapter.mobileTemplate nor
     * adapter.thirdtemplete is "0"; otherwise throws with econtract.sign.27 as the message text.
     */
    private void sendMobileTemplateVerify(String formAppId) throws BusinessException {
        boolean templateType = signerNodeManager.isTemplateEcontract(Long.valueOf(formAppId));
        if (!templateType) {
            throw new BusinessException("econtract.sign.27");
        }
        String mobileTemplateParam = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract,"adapter.mobileTemplate");
        String thirdtempleteParam = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.econtract,"adapter.thirdtemplete");
        // Missing settings count as enabled.
        if (!"0".equals(mobileTemplateParam) && !"0".equals(thirdtempleteParam)) {
            return;
        }
        throw new BusinessException("econtract.sign.27");
    }

    /**
     * sealInfo is parsed from JSON into EcontractSeal; any BusinessException or SQLException,
     * verification failures included, becomes a generic msg map.
     */
    @Override
    public Map<String, Object> sendMobileTemplateEcontract(Map<String, Object> params) throws BusinessException {
        Map<String, Object> map = new HashMap<>();
        try {
            sendMobileTemplateVerify((String) params.get("formAppId"));
            // The seal is decoded from params before delegating to sendTemplateEcontract.
            return sendTemplateEcontract(params, (EcontractSeal) JSONUtil.parseJSONString(String.valueOf(params.get("sealInfo")), EcontractSeal.class));
        } catch (BusinessException | SQLException e) {
            map.put("msg","法大大移动端签署异常");
            LOGGER.error("法大大移动端签署异常",e);
            return map;
        }
    }

    /**
     * Here verification errors propagate as BusinessException; only SQLException becomes a msg
     * map.
     */
    @Override
    public Map<String, Object> creteMobileTask(Map<String, Object> params) throws BusinessException {
        Map<String, Object> map = new HashMap<>();
        try {
            sendMobileTemplateVerify((String) params.get("formAppId"));
            // The revise task id is read from params.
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
        // Stores a signer's status with the status code as localId and "memberId,summaryId" as
        // guid under fdd_sign_affair_status, deleting the old row for that guid first so each pair
        // keeps one row. Example: member 5, summary 100, status 3 gives guid "5,100" and localId
        // 3.
        LOGGER.info(String.format("保存签署方签署状态方法，参数：status=%s, memberId=%s, summaryId=%s", signStatus, memberId, summaryId));
        // -1 is the not-found result of getLocalId, so unmapped signers are skipped.
        if(memberId == -1){
            return;
        }
        // The guid form matches the lookup in pageAffair.
        String guid = memberId + "," + summaryId;
        try {
            // Delete and save are two calls; any failure is wrapped in a BusinessException.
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
        // Replaces the summary's fdd_sign_flow_status row with the new code under a LockManager
        // lock, owned by the current user or, without a user, by the summary id itself. When check
        // returns false the write is skipped and only logged; the lock is released in finally
        // either way.
        LOGGER.info(String.format("保存签署流程状态方法，参数：summaryId=%s，fddFlowStatus=%s", summaryId, fddFlowStatus));
        // Background callbacks may have no user; the summary id then acts as lock owner.
        User currentUser = AppContext.getCurrentUser();
        boolean check = false;
        try {
            // check is read before lock is taken.
            if(null == currentUser){
                check = lockManager.check(summaryId, summaryId);
                lockManager.lock(summaryId, summaryId);
            }else{
                check = lockManager.check(currentUser.getId(), summaryId);
                lockManager.lock(currentUser.getId(), summaryId);
            }
            // A failed check only logs; the new status is not saved.
            if(!check){
                LOGGER.info("流程状态记录保存中，暂无法直接修改, summaryId : " + summaryId);
            }
            if(check){
                guidMapperManager.deleteByLocalIdAndType(summaryId, "fdd_sign_flow_status");
                guidMapperManager.saveOrUpdate(summaryId, fddFlowStatus, "fdd_sign_flow_status");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new BusinessException(e);
        }finally {
            // unlock runs by summary id whatever happened above.
            lockManager.unlock(summaryId);
        }
    }

    /**
     * "1" when the node is mapped as silent for the summary, "0" otherwise; isSuccessSign,
     * submitSign and distinctSummaryId make the same test.
     */
    @Override
    public String getNodeSignType(Map<String, Object> params) {
        Long colSummaryId = NumberUtils.toLong(String.valueOf(params.get("colSummaryId")));
        String nodeId = String.valueOf(params.get("nodeId"));
        // The type stored for the summary and node is compared with fdd_task_sign_type.
        return guidMapper.getType(colSummaryId.longValue(), nodeId).equals("fdd_task_sign_type")?"1":"0";
    }

    /**
     * True when the template id is still offered by the platform: in getESignTemplates(1, 5) for
     * eSign, in the adapter's templates on new platforms, or in the status-2 templates on the
     * inline path.
     */
    @Override
    @AjaxAccess
    public boolean getTemplateStatus(String templeteId) throws BusinessException {
        //设置未禁用
        boolean deadStatus = true;
        // The eSign path checks only the list returned for those arguments.
        if (EcontractClient.getInstance().getEcontractType().equals(EnumUtil.EcontractTypeEnum.eSign.name())) {
            //e签宝模板
            List<ESignTemplateInfoVO> eSignTemplates = eSignManager.getESignTemplates(1, 5);
            // Equality is tested on the template id strings.
            deadStatus = eSignTemplates.stream().filter(template -> templeteId.equals(template.getTemplateId())).findAny().isPresent();
        } else if (EcontractClient.getInstance().isNew()) {
            //接口适配器的模板
            String eContractType = EcontractClient.getInstance().getEcontractType();
            AbstractTemplateManager templateManager = templateManagerFactory.getAbstractTemplateManager(eContractType);
            List<FddTempalteInfo> templateList = templateManager.getTemplates();
            deadStatus = templateList.stream().anyMatch(template -> Objects.equals(templeteId,template.getTemplateId()));
        } else {
            // The inline path reuses getFddTempletes, which already drops non-status-2 templates.
            List<FddTempalteInfo> templateList = getFddTempletes();
            deadStatus = templateList.stream().filter(template -> templeteId.equals(template.getTemplateId())).findAny().isPresent();
        }
        return deadStatus;
    }

    /**
     * Returns element 1 of the field's display value for the row's fieldname.
     */
    @Override
    public Object getFieldDisplay(FormDataMasterBean cap4FormDataMasterBean, Map map) throws BusinessException {
        String fieldName = (String) map.get("fieldname");
        FormTableBean formTableBean = cap4FormDataMasterBean.getFormTable();
        FormFieldBean formFieldBean = formTableBean.getFieldBeanByName(fieldName);
        // An empty three-slot array stands in when the field is unknown, so the result is then
        // null.
        Object[] fieldBeanDisplayValue = new Object[3];
        if(formFieldBean != null){
            fieldBeanDisplayValue = formFieldBean.getDisplayValue(cap4FormDataMasterBean.getFieldValue(fieldName));
        }
        // Element 1 is the display text passed to the template fill.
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
        // Each role name found among the signers' role names is removed once, and the check fails
        // if the counts differ or names remain. An empty role list always fails, while an empty
        // signer list with roles passes.
        List singerRoleNameList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(singers)) {
            for (Signers singer : singers) {
                singerRoleNameList.add(singer.getTemplateRoleName());
            }
            // Example: roles A and B with signers A and A pass the count check; removing A leaves
            // one A, so the check fails.
            if (singerRoleNameList.size() != roles.size()) {
                return false;
            }
            // Role names are compared as text.
            for (Map<String, Object> role : roles) {
                Object roleName = String.valueOf(role.get("roleName"));
                if (singerRoleNameList.contains(roleName)) {
                    singerRoleNameList.remove(roleName);
                }
            }
            if (singerRoleNameList.size() > 0) {
                return false;
            }
        }
        // A template without roles cannot be matched.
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
        // Reads the adapter config with code econtract and compares its registerId text with the
        // PRIVATE_CLOUD code; no config means false.
        AdapterConfig config = econtractAdapterConfigDao.getEcontractAdapterConfigByParam("code", "econtract");
        if (!Objects.isNull(config)) {
            // registerId is turned into text before comparing, so a null id becomes "null".
            return SignPlatformType.PRIVATE_CLOUD.getCode().equals(String.valueOf(config.getRegisterId()));
        }
        return false;
    }
}
