package com.rentedex.apps.econtract.workflow.manager;
import com.google.common.collect.ImmutableMap;
import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.econtract.client.EcontractClient;
import com.rentedex.apps.econtract.fdd.util.FddUtil;
import com.rentedex.apps.econtract.fdd.vo.GetSignUrl;
import com.rentedex.apps.econtract.manager.EnterpriseConfigManager;
import com.rentedex.apps.econtract.platform.abstractmanager.AbstractSignTaskManager;
import com.rentedex.apps.econtract.platform.factory.SignTaskManagerFactory;
import com.rentedex.apps.econtract.po.EnterpriseConfig;
import com.rentedex.apps.econtract.vo.BaseEcontractParamResponse;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.cap4.form.bean.FormTableBean;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.util.AffairUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.file.GlobalFileUtils;
import com.rentedex.ctp.common.file.model.CtpFile;
import com.rentedex.ctp.common.file.model.CtpLocalFile;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.component.cache.CacheMap;
import com.rentedex.ctp.login.UserUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.IdentifierUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.ZipUtil;
import com.rentedex.ctp.util.annotation.Inject;
import com.rentedex.ctp.workflow.wapi.PopResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EcontractWorkFlowManagerImpl extends AbstractSystemInitializer implements EcontractWorkFlowManager {

    private static final Log LOGGER = CtpLogFactory.getLog(EcontractWorkFlowManagerImpl.class);
    private GuidMapper guidMapper;
    private AttachmentManager attachmentManager;
    private FileManager fileManager;
    private FormApi4Cap4 formApi4Cap4;
    private EnterpriseConfigManager enterpriseConfigManager;
    private OrgManager orgManager;
    private CollaborationApi collaborationApi;
    private PartitionManager partitionManager;
    private CipApi cipApi;
    private AffairManager affairManager;
    private final Object object = new Object();

    /**
     * An affair id is added before it is submitted. A repeated callback then returns early, and
     * the entry is removed again if the submit fails.
     */
    private CacheMap<Long,Long> finishAffairCache;//缓存已处理的协同
    @Inject
    private SignTaskManagerFactory signTaskManagerFactory;

    //1 : 有附件,0 : 无附件
    protected enum INENTIFIER_INDEX {
        /**
         * Each ordinal is the character position of the flag in the summary identifier string.
         * Reordering these constants moves every flag.
         */
        HAS_ATTACHMENTS, // 0 是否有附件
        HAS_FORMTRIGGER, // 1 是否由表单触发
        IS_WORKFLOWTRACE, // 2 是否允许跟踪
        IS_APPLINK_APPROVE // 3 是否是第三方直接请求OA 方式审批
    }

    /**
     * Does nothing for a blank task id and throws only when the summary is unknown. Every other
     * failure is logged and not rethrown, so it does not trigger the BusinessException rollback.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = BusinessException.class)
    public void uploadAttachMent(String taskId) throws BusinessException {
        if(Strings.isBlank(taskId)) {
            return;
        }
        LOGGER.info("进行合同附件上传");
        // The external task id maps to the local summary id under the "fdd_task_start" type.
        long summaryId = guidMapper.getLocalId(taskId, "fdd_task_start");
        ColSummary summary = collaborationApi.getColSummary(summaryId);
        if(summary == null) {
            throw new BusinessException("taskId无效");
        }
        // An account id equal to the group id, or -1, means no concrete unit is bound. The current
        // user is rebound to the summary's unit. When there is no session, a user is built for the
        // starter.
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
            EnterpriseConfig enterpriseConfig = enterpriseConfigManager.findEnterpriseConfigByAccountId(summary.getOrgAccountId());
            if(enterpriseConfig == null) {
                // Falls back to the first configured enterprise. An empty list throws, and that
                // ends in the outer catch.
                enterpriseConfig = (EnterpriseConfig) enterpriseConfigManager.getAllEnterpriseConfig().get(0);
            }
            BaseEcontractParamResponse rsp;
            // The newer platforms are chosen by type through the factory. Only the older client
            // uses appId and appKey from the enterprise config.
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
            if(rsp != null && rsp.isSuccess()) {// 下载成功
                try {
                    CtpLocalFile fileSrc = new CtpLocalFile(rsp.getDownLoadPath());
                    List<Attachment> listAtte1 = attachmentManager.getByReference(summary.getId());
                    List<String> listAttrId = new ArrayList<String>();
                    for (Attachment att : listAtte1) {
                        listAttrId.add(att.getId()
                                .toString());
                    }
                    if(fileSrc.exists()) {
                        Date createDate = new Date();
                        String fileDir = partitionManager.getFolder(createDate, true);

                        List<CtpLocalFile> listFile = null;
                        List<V3XFile> v3XFileList = new ArrayList<V3XFile>();
                        String fileName = null;
                        // Any path containing ".zip" is unzipped into a sibling folder named
                        // without the suffix. Entry names are read as GBK. fileName stays null, so
                        // each entry is named from its own file name.
                        if(rsp.getDownLoadPath().indexOf(".zip") != -1) {// 压缩文件进行解压
                            String dirPath = StringUtils.removeEnd(rsp.getDownLoadPath(), ".zip");
                            // 进行文件解压
                            listFile = ZipUtil.unzipBycode(fileSrc, new CtpLocalFile(dirPath), "GBK");
                        } else {
                            listFile = new ArrayList<CtpLocalFile>();
                            listFile.add(fileSrc);
                            // A single file is named from the task id, so taskId must parse as a
                            // long. Otherwise NumberFormatException reaches the outer catch and is
                            // only logged.
                            fileName = FddUtil.getFileName(Long.parseLong(taskId));
                        }
                        LOGGER.info("取得合同附件信息，需上传的附件数：" + listFile.size());
                        if(CollectionUtils.isNotEmpty(listFile)) {
                            // Deleting the earlier signed copies and creating the new ones happen
                            // under one lock, so two downloads of the same contract cannot
                            // interleave. The lock is per manager instance and covers every
                            // summary, not just this one.
                            synchronized (object) {
                                // Removes only earlier PDF attachments marked
                                // "Econtract_sign_file". A repeated download replaces the previous
                                // signed copy and leaves the user's own attachments in place.
                                deleteAttachMent(summary.getId());
                                List<Long> fileIdList = new ArrayList<Long>();
                                for (CtpLocalFile file : listFile) {
                                    long fileId = UUIDLong.longUUID();
                                    CtpFile destFile = new CtpFile(fileDir + File.separator + String.valueOf(fileId));
                                    GlobalFileUtils.copyToCtpFile(file, destFile);
                                    V3XFile v3xFile = new V3XFile(fileId);
                                    v3xFile.setIdIfNew();
                                    v3xFile.setCreateDate(createDate);
                                    if(fileName == null) {
                                        v3xFile.setFilename("(电子合同)" + file.getName());
                                        // The part after "、" is used only when the name splits
                                        // into exactly two parts. For example, "采购、合同A.pdf"
                                        // becomes "(电子合同)合同A.pdf". A name with two "、" keeps its
                                        // full name.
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
                                    // The MIME type is always PDF, even for zip entries.
                                    // deleteAttachMent selects candidates by this same type.
                                    v3xFile.setMimeType("application/pdf");
                                    v3xFile.setCreateMember(summary.getStartMemberId());
                                    v3xFile.setAccountId(summary.getOrgAccountId());
                                    v3xFile.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
                                    // This marker must match the string that deleteAttachMent
                                    // checks, or the next download will not replace this file.
                                    v3xFile.setDescription("Econtract_sign_file");
                                    fileIdList.add(fileId);
                                    v3XFileList.add(v3xFile);
                                    LOGGER.info("取得合同附件信息，附件：" + fileId + " 附件名：" + fileName);
                                }
                                if(CollectionUtils.isNotEmpty(v3XFileList)) {
                                    fileManager.save(v3XFileList);
                                }

                                //根据配置信息中的 返回格式  判断是按原有方式保存到 附件区 还是 更新指定 附件表单字段中
                                String downloadType = EcontractClient.getInstance().getDownloadType();
                                String tableField = EcontractClient.getInstance().getTableField();
                                // With download type "table" and a field display name set, the
                                // files go into that form attachment field. Otherwise they go to
                                // the attachment area.
                                if("table".equals(downloadType)&& StringUtils.isNotBlank(tableField)){
                                    Long formAppid = summary.getFormAppid();
                                    FormBean form = formApi4Cap4.getForm(formAppid);
                                    FormTableBean masterTable = form.getMasterTableBean();
                                    masterTable.getId();

                                    FormFieldBean fieldBeanByDisplay = form.getFieldBeanByDisplay(tableField);
                                    //存在附件字段名
                                    if(fieldBeanByDisplay != null &&fieldBeanByDisplay.isAttachment()){
                                        String tableName = fieldBeanByDisplay.getOwnerTableName();
                                        long masterid = summary.getFormRecordid();

                                        // The form data still held in the session is preferred, so
                                        // that edits in progress are kept. The database copy is
                                        // used only when no session copy exists.
                                        FormDataMasterBean cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(masterid);
                                        if(cap4FormDataMasterBean == null ){
                                            cap4FormDataMasterBean = formApi4Cap4.findDataById(masterid, formAppid, null);
                                        }

                                        cap4FormDataMasterBean.getFieldValue(fieldBeanByDisplay.getName());

                                        // 先生成子表id
                                        Long subRefenceId = -1L;
                                            // A new sub-reference id is created for each upload
                                            // and written into the field, so the field points only
                                            // at this batch of attachments.
                                            subRefenceId = UUIDLong.longUUID();
                                            cap4FormDataMasterBean.addFieldValue(fieldBeanByDisplay.getName(),subRefenceId);
                                            formApi4Cap4.updateData(cap4FormDataMasterBean.getId(),tableName,fieldBeanByDisplay.getName(),subRefenceId);
                                        attachmentManager.create(fileIdList.toArray(new Long[0]), ApplicationCategoryEnum.cap4Form,summary.getId(), subRefenceId);

                                        List<Attachment> newAtta = attachmentManager.getBySubReference(Arrays.asList(subRefenceId));
                                        if (newAtta != null) {
                                            // Puts the new attachments into the session copy, so a
                                            // form that is already open shows them.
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
                                // Checks character 0 of the identifier. When the flag is already
                                // '1', neither the summary nor its affairs are rewritten.
                                boolean hasAtta = IdentifierUtil.lookupInner(summary.getIdentifier(),
                                    INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1');

                                if(!hasAtta) {
                                    // A blank identifier is first padded to 20 '0' characters, so
                                    // that position 0 exists before it is updated.
                                    if(Strings.isBlank(summary.getIdentifier())) {
                                        summary.setIdentifier(IdentifierUtil.newIdentifier(summary.getIdentifier(), 20, '0'));
                                    }
                                    summary.setIdentifier(
                                        IdentifierUtil.update(summary.getIdentifier(), INENTIFIER_INDEX.HAS_ATTACHMENTS.ordinal(), '1'));
                                    collaborationApi.updateColSummary(summary);

                                    // Affairs carry their own copy of the identifier, so each
                                    // collaboration affair of this summary gets the attachment
                                    // flag as well.
                                    updateAffairIdentifier(summary.getId());
                                }
                            }
                        }
                    }

                    LOGGER.info("合同附件更新完成");
                    // Success returns here. After an IOException the method falls through to the
                    // failure warning below.
                    return;
                } catch (IOException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
            LOGGER.warn("电子合同签章文件下载失败："+rsp.getMsg() +" "+ rsp.getCode());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Sets the has-attachments flag on every collaboration affair of the summary with direct SQL.
     * Errors are logged, not thrown, and the agent is always closed.
     */
    private void updateAffairIdentifier(Long summaryId) {
        JDBCAgent jdbcAgent = new JDBCAgent();
        try {
            LOGGER.info("econtract summaryId is:" +summaryId);
            String sql = "select id, identifier from ctp_affair where object_id = :objectId and app = :app";
            jdbcAgent.executeNamedSql(sql, ImmutableMap.of("objectId",
                 summaryId,
                "app",ApplicationCategoryEnum.collaboration.getKey()));
            List<Map<String, Object>> resultList = jdbcAgent.resultSetToList();
            if (CollectionUtils.isNotEmpty(resultList)){
                String updateSql = "update ctp_affair set identifier = :identifier where id=:id";
                for (Map<String, Object> objectMap : resultList) {
                    CtpAffair ctpAffair = new CtpAffair();
                    ctpAffair.setId(MapUtils.getLong(objectMap, "id"));
                    ctpAffair.setIdentifier(MapUtils.getString(objectMap, "identifier"));
                    // The CtpAffair is built only to compute the new identifier string. The row is
                    // written by the update below, not through the affair manager.
                    AffairUtil.setHasAttachments(ctpAffair,true);
                    LOGGER.info("update affair identifier "+ ctpAffair.getIdentifier() +" id "+ ctpAffair.getId());
                    jdbcAgent.executeNamedSql(updateSql, ImmutableMap.of("identifier",ctpAffair.getIdentifier(),
                            "id", ctpAffair.getId()));
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }finally {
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
     * Removes only attachments whose MIME type is PDF and whose file description is
     * "Econtract_sign_file". The stored file and the attachment row are both deleted.
     */
    @Override
    public void deleteAttachMent(Long colSummaryId) throws BusinessException {
        List<Attachment> attas = attachmentManager.getByReference(colSummaryId);
        if(CollectionUtils.isNotEmpty(attas)) {
            Map<Long, Long> attachMap = new HashMap<Long, Long>();
            for (Attachment attachment : attas) {
                if("application/pdf".equals(attachment.getMimeType())) {
                    // The key is fileUrl, which is compared with V3XFile ids below to find the
                    // matching attachment id.
                    attachMap.put(attachment.getFileUrl(), attachment.getId());
                }
            }
            if(MapUtils.isNotEmpty(attachMap)) {
                List<V3XFile> fileList = fileManager.getV3XFile(attachMap.keySet().toArray(new Long[0]));
                if(CollectionUtils.isNotEmpty(fileList)) {
                    for (V3XFile v3xFile : fileList) {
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
     * Only a pending affair is submitted. A missing affair or any other state is ignored.
     */
    @Override
    public void finishWorkItem(String task, Long affairId) throws BusinessException {
        CtpAffair ctpAffair = affairManager.get(affairId);
        if(ctpAffair == null || StateEnum.col_pending.getKey() != ctpAffair.getState()) {
            return;
        }
        ColSummary summary = collaborationApi.getColSummary(ctpAffair.getObjectId());
        finishWorkItem(summary, ctpAffair);

    }

    @Override
    public void finishWorkItem(String task, String unionId, String corpId) throws BusinessException {
        long summaryId = guidMapper.getLocalId(task, "fdd_task_start");
        // 0 and -1 from the mapper are both treated as "no mapping".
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
            if(ctpAffair.getMemberId() != memberId) {
                continue;
            }
            // 如果为单位盖章，节点类型不为盖章节点时不进行自动处理
            if(Strings.isNotBlank(corpId) && !ctpAffair.getNodePolicy().equals("法大大盖章")
                    && !ctpAffair.getNodePolicy().equals("e_contract_stamp")) {
                LOGGER.info("获取到的待办不是盖章节点，不自动处理：" + corpId + " " + ctpAffair.getId());
                continue;
            }
            if(Strings.isBlank(corpId) && !ctpAffair.getNodePolicy().equals("法大大签字")
                    && !ctpAffair.getNodePolicy().equals("e_contract_sign")) {
                LOGGER.info("获取到的待办不是个人签字节点，不自动处理：" + ctpAffair.getId());
                continue;
            }
            finishWorkItem(summary, ctpAffair);
        }

    }

    /**
     * Acts only on the four electronic-signature node policies. Other affairs are left for manual
     * handling.
     */
    private void finishWorkItem(ColSummary summary, CtpAffair ctpAffair) throws BusinessException {
        if("法大大签字".equals(ctpAffair.getNodePolicy()) || "法大大盖章".equals(ctpAffair.getNodePolicy())
                || "e_contract_sign".equals(
                ctpAffair.getNodePolicy()) || "e_contract_stamp".equals(ctpAffair.getNodePolicy())) {
            Long affairId = finishAffairCache.get(ctpAffair.getId());
            if(affairId != null) {
                LOGGER.info("当前协同已处理过，本次不处理：" + ctpAffair.getId());
                return;
            }
            LOGGER.info("添加finishAffairCache缓存：" + ctpAffair.getId());
            finishAffairCache.put(ctpAffair.getId(), ctpAffair.getId());
            User user = AppContext.getCurrentUser();
            // Callbacks may run without a session, so a virtual user performs the submit.
            if(user == null) {// 设置虚拟用户
                user = UserUtil.setVirtualUser(User.VirtualUser.FDD);
            }

            // Both the login and the current unit are set to the summary's unit before the
            // workflow is submitted.
            user.setLoginAccount(summary.getOrgAccountId());
            user.setAccountId(summary.getOrgAccountId());

            V3xOrgMember member = orgManager.getMemberById(ctpAffair.getMemberId());

            Comment comment = new Comment();
            comment.setId(UUIDLong.longUUID());
            comment.setAffairId(ctpAffair.getId());
            comment.setModuleId(summary.getId());
            comment.setModuleType(1);
            comment.setCtype(0);
            comment.setCreateDate(DateUtil.currentDate());
            comment.setCreateId(ctpAffair.getMemberId());
            comment.setContent("已经完成电子签署，流程提交");
            // The signer's name is left empty when the member no longer exists.
            comment.setCreateName(member != null ? member.getName() : "");
            comment.setPath("pc");
            comment.setPid(0L);
            try {
            	PopResult pop = isPop(ctpAffair);
                collaborationApi.finishWorkItem(ctpAffair, summary, comment,ImmutableMap.of("conditionsOfNodes", pop.getConditionsOfNodes()));
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                // Removing the cache entry lets a later callback retry the submit.
                LOGGER.info("删除finishAffairCache缓存：" + ctpAffair.getId());
                finishAffairCache.remove(ctpAffair.getId());
            }
        }
    }


}
