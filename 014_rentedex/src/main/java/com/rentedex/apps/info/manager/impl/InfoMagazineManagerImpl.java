/*
 * Runs the lifecycle of a magazine built from info items: it prepares the edit form, saves drafts,
 * sends the magazine for audit, applies each audit decision and publishes to view pages and to
 * bulletin or news types. Input comes from ParamUtil JSON domains such as magazineMainData,
 * comment_deal and publishMagazineDiv, and the current user from AppContext, so the methods that
 * read them need an active request. Sending with audit creates one pending affair per auditor.
 * Each decision moves the magazine state, and the last approval creates pending affairs for
 * publishers. A publish scope is a comma-separated list of "Type|id|publishType" entries:
 * getPublishDefinationByJsonMap builds it, setPublishDefinationToMagazine decodes it into view
 * fields, and publish and pengdingMagazinePublish act on it.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.manager.impl.CategoryCacheManager;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.info.bo.MagazinePublishBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.dao.InfoFormatDao;
import com.rentedex.apps.info.dao.MagazineDao;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoDocManager;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoFormat;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishRecord;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.po.InfoMagazineView;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.MagazineContentVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.apps.info.vo.MagazineTemplateModelVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.util.Constants;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.privilege.manager.PrivilegeManage;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.bulletin.domain.BulType;
import com.rentedex.v3x.bulletin.manager.BulIssueManager;
import com.rentedex.v3x.bulletin.manager.BulTypeManager;
import com.rentedex.v3x.news.domain.NewsType;
import com.rentedex.v3x.news.manager.NewsIssueManager;
import com.rentedex.v3x.news.manager.NewsTypeManager;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Stateless apart from the injected collaborators, so each call works only on its arguments, the
 * DAOs and the current request and user.
 */
public class InfoMagazineManagerImpl implements InfoMagazineManager {

  private static final Log LOG = LogFactory.getLog(InfoMagazineManagerImpl.class);
  private AttachmentManager attachmentManager;
  private InfoFormatDao infoFormatDao;
  private FileManager fileManager;
  private InfoManager infoManager;
  private MainbodyManager ctpMainbodyManager;
  private InfoDao infoDao;
  private CategoryCacheManager categoryCacheManager;
  private MagazineDao magazineDao;
  private OrgManager orgManager;
  private UserMessageManager userMessageManager;
  private PrivilegeManage privilegeManage;
  private PrivilegeCheck privilegeCheck;
  private BulTypeManager bulTypeManager;
  private NewsTypeManager newsTypeManager;
  private AffairManager affairManager;
  private BulIssueManager bulIssueManager;
  private NewsIssueManager newsIssueManager;
  private CommentManager ctpCommentManager;
  private InfoDocManager infoDocManager;
  private InfoContentManager infoContentManager;
  private MagazinePublishManager magazinePublishManager;
  private AppLogManager appLogManager;
  /**
   * Used only in transAudit's finally block, to release the workflow process lock held on the
   * magazine id for the current user.
   */
  private WorkflowApiManager wapi;

  /**
   * Collaborators arrive through setters like this one. A field that was never set stays null, and
   * the first method that uses it fails with a NullPointerException.
   */
  public void setWapi(WorkflowApiManager wapi) {
    this.wapi = wapi;
  }

  public void setAppLogManager(AppLogManager appLogManager) {
    this.appLogManager = appLogManager;
  }

  /**
   * Fills the VO for the edit page. A VO without an id gets a fresh in-memory magazine; with an
   * id, the stored magazine is loaded along with its auditor names, linked info items, body and
   * publish detail. Both paths then choose a default template from the formats available to the
   * user's account and departments. No DAO save happens in this method.
   */
  @Override
  public InfoMagazineVO transNewInfoMagazine(InfoMagazineVO magazineVO) throws BusinessException {
    InfoMagazine infoMagazine = null;
    // A null id means a new magazine. The entity gets an id, the current user as creator and the
    // current account, and the DAO does not see it yet.
    if (magazineVO.getId() == null) {
      infoMagazine = new InfoMagazine();
      infoMagazine.setIdIfNew();
      infoMagazine.setCreateUserId(AppContext.currentUserId());
      infoMagazine.setIsDeleted(false);
      infoMagazine.setAccountId(AppContext.currentAccountId());
      // The literal "officeWorld" selects an OfficeWord body, and any other body type, null
      // included, selects WpsWord.
      if ("officeWorld".equals(magazineVO.getBodyType())) {
        ContentUtil.contentNew(ModuleType.info, infoMagazine.getId(), MainbodyType.OfficeWord);
      } else {
        ContentUtil.contentNew(ModuleType.info, infoMagazine.getId(), MainbodyType.WpsWord);
      }
      magazineVO.setInfoMagazine(infoMagazine);
      // One empty row (null id, empty subject, null time) is serialized, so the page always gets a
      // list with at least one entry.
      List<MagazineContentVO> magazineContentVOs = new ArrayList<>(1);
      magazineContentVOs.add(new MagazineContentVO(null, "", null));
      magazineVO.setMagazineContentToJson(JSONUtil.toJSONString(magazineContentVOs));
    } else {
      // An unknown id is an error here. A deleted or wrong id stops the edit page instead of
      // silently starting a new magazine.
      infoMagazine = magazineDao.getMagazineById(magazineVO.getId());
      if (infoMagazine == null) {
        LOG.error("期刊ID 为NULL ！！！！");
        throw new BusinessException("期刊ID = NULL ！");
      }
      magazineVO.setInfoMagazine(infoMagazine);
      // Auditor ids are stored as "Member|id" pairs joined by commas, and index 1 after splitting
      // on "|" is the member id. Members that cannot be found are skipped.
      if (Strings.isNotBlank(infoMagazine.getAuditMemberIds())) {
        String auditMemberNames = "";
        String[] memberIds = infoMagazine.getAuditMemberIds().split(",");
        V3xOrgMember member = null;
        for (int i = 0; i < memberIds.length; i++) {
          // A malformed entry with no "|" throws ArrayIndexOutOfBoundsException here, and a
          // non-numeric id throws NumberFormatException.
          member = this.orgManager.getMemberById(Long.parseLong(memberIds[i].split("[|]")[1]));
          if (member != null) {
            auditMemberNames = new StringBuilder(String.valueOf(auditMemberNames)).append(member.getName()).append("、").toString();
          }
        }
        // Drops the trailing "、" separator. For example, members named A and B give "A、B".
        if (Strings.isNotBlank(auditMemberNames)) {
          auditMemberNames = auditMemberNames.substring(0, auditMemberNames.length() - 1);
        }
        magazineVO.setAuditMemberNames(auditMemberNames);
      }
      // The magazine-to-info links are read first, and the info summaries are then loaded in one
      // batch by their ids.
      List<InfoMagazineSummary> infoMagazineSummarys = getMagazineSummaryByMagazineId(infoMagazine.getId());
      String magazineContent = "";
      String infoIdStr = "";
      List<MagazineContentVO> magazineContentVOs = new ArrayList();
      if (Strings.isNotEmpty(infoMagazineSummarys)) {
        List<Long> infoIds = new ArrayList<>(infoMagazineSummarys.size());
        for (InfoMagazineSummary magazineSummary : infoMagazineSummarys) {
          infoIds.add(magazineSummary.getSummaryId());
        }
        // Starts as false and becomes true as soon as any linked info item is in the cancelled
        // flow state.
        magazineVO.setInfoStateIsDraft(Boolean.valueOf(false));
        List<InfoSummary> infoSummaries = this.infoDao.getInfoSummaryByIds(infoIds);
        for (InfoSummary summary : infoSummaries) {
          // Cancelled items are left out of the subject list, the id list and the JSON rows. Items
          // 11 "X" and 12 "Y", both active, give magazineContent "X、Y" and infoIds "11,12".
          if (summary.getState().intValue() != ColConstant.flowState.cancel.ordinal()) {
            magazineContent = new StringBuilder(String.valueOf(magazineContent)).append(summary.getSubject()).append("、").toString();
            infoIdStr = new StringBuilder(String.valueOf(infoIdStr)).append(summary.getId()).append(",").toString();
            MagazineContentVO contentVO = new MagazineContentVO(summary.getId(), summary.getSubject(), summary.getCompleteTime());
            magazineContentVOs.add(contentVO);
          } else {
            magazineVO.setInfoStateIsDraft(Boolean.valueOf(true));
          }
        }
        // Both strings trim their single trailing separator together, because they grow together
        // for every non-cancelled item.
        if (Strings.isNotBlank(magazineContent)) {
          magazineContent = magazineContent.substring(0, magazineContent.length() - 1);
          infoIdStr = infoIdStr.substring(0, infoIdStr.length() - 1);
        }
      }
      // With no live items the same single empty row as for a new magazine is serialized, so the
      // page layout does not change.
      if ((!magazineContentVOs.isEmpty()) && (magazineContentVOs.size() > 0)) {
        magazineVO.setMagazineContentToJson(JSONUtil.toJSONString(magazineContentVOs));
      } else {
        magazineContentVOs.add(new MagazineContentVO(null, "", null));
        magazineVO.setMagazineContentToJson(JSONUtil.toJSONString(magazineContentVOs));
      }
      magazineVO.setInfoIds(infoIdStr);
      magazineVO.setMagazineContent(magazineContent);
      // For a magazine flagged as old, the body is opened as a new document of the chosen type
      // instead of viewing the stored content.
      if (Boolean.TRUE.equals(infoMagazine.getIsOld())) {
        magazineVO.setIsOld(Boolean.valueOf(true));
        if ("officeWorld".equals(magazineVO.getBodyType())) {
          ContentUtil.contentNew(ModuleType.info, infoMagazine.getId(), MainbodyType.OfficeWord);
        } else {
          ContentUtil.contentNew(ModuleType.info, infoMagazine.getId(), MainbodyType.WpsWord);
        }
      } else {
        // Any other existing magazine opens its stored body through contentView, keyed by the
        // magazine id.
        ContentUtil.contentView(ModuleType.info, infoMagazine.getId(), null, 1, "");
      }
      // The publish detail may be null when the magazine was never given one, and the VO simply
      // carries that null.
      InfoMagazinePublishDetail publishDetail = magazineDao.getPublishDetailByMagazineId(infoMagazine.getId());
      magazineVO.setInfoMagazinePublishDetail(publishDetail);
      // Opening a cancelled magazine or one that failed audit for editing is logged as a modify
      // action of the matching kind. Other states are not logged here.
      if (infoMagazine.getState().intValue() == InfoConstant.INFO_MAGAZINE_CANCEL) {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_ModifyUnpublish, new String[]{AppContext.getCurrentUser().getName(), infoMagazine.getSubject()});
      }
      if (infoMagazine.getState().intValue() == InfoConstant.INFO_MAGAZINE_NOT_PASS) {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_ModifyNopass, new String[]{AppContext.getCurrentUser().getName(), infoMagazine.getSubject()});
      }
    }
    Long currentUserId = AppContext.currentUserId();
    Long currentAccountId = AppContext.currentAccountId();
    // Templates are filtered by the current account and by every department the user belongs to.
    List<Long> userDeputs = InfoHelper.getUserAllDepts(currentUserId, currentAccountId);
    List<InfoFormat> formats = infoFormatDao.getValidTemplateForUsers(currentAccountId, userDeputs);
    Map<Long, String> fileUrlMaps = new HashMap();
    // For each format, the stored file folder path is worked out and kept in fileUrlMaps under the
    // format id. Formats whose attachment or file is missing get no entry.
    for (InfoFormat f : formats) {
      List<Attachment> attachments = null;
      Attachment attachment = null;
      String folder = "";
      // System formats (isSystem 1) find their attachment through the numeric file id held in
      // fileId. Other formats use the first attachment referenced by the format's own id.
      if (f.getIsSystem().intValue() == 1) {
        attachment = this.attachmentManager.getAttachmentByFileURL(Long.parseLong(f.getFileId()));
      } else {
        attachments = this.attachmentManager.getByReference(f.getId(), f.getId());
        if ((!attachments.isEmpty()) && (attachments.size() > 0)) {
          attachment = (Attachment)attachments.get(0);
        }
      }
      if (attachment != null) {
        V3XFile v3xFile = this.fileManager.getV3XFile(attachment.getFileUrl());
        if (v3xFile != null) {
          // The path is the file manager's date folder for the file's creation date, then the
          // platform separator, then the file id.
          folder = new StringBuilder(String.valueOf(this.fileManager.getFolder(v3xFile.getCreateDate(), true))).append(File.separator).append(v3xFile.getId()).toString();
          fileUrlMaps.put(f.getId(), folder);
        }
      }
      // Every system format writes sysTemplateUrl to the request context, so when there are
      // several the last one wins. The value is "" when its file was not found.
      if (f.getIsSystem().intValue() == 1) {
        // Each backslash is doubled in the request-context copy only; fileUrlMaps keeps the
        // single-backslash path.
        folder = folder.replace("\\", "\\\\");
        AppContext.putRequestContext("sysTemplateUrl", folder);
        // A system format becomes the default template only when none is set and the magazine is
        // new or flagged old. An existing regular magazine keeps its own template.
        if ((magazineVO.getInfoMagazine().getTemplateId() == null) && ((magazineVO.getId() == null) || (magazineVO.getIsOld().booleanValue()))) {
          magazineVO.getInfoMagazine().setTemplateId(f.getId());
          magazineVO.getInfoMagazine().setUseLocalFile(Integer.valueOf(0));
        }
      }
    }
    // Fallback when no template was chosen: the first format in the list is used. A missing folder
    // entry for it gives an empty sysTemplateUrl instead of null.
    if ((magazineVO.getInfoMagazine().getTemplateId() == null) && (formats.size() > 0)) {
      String firstFolder = (String)fileUrlMaps.get(((InfoFormat)formats.get(0)).getId());
      firstFolder = firstFolder == null ? "" : firstFolder.replace("\\", "\\\\");
      AppContext.putRequestContext("sysTemplateUrl", firstFolder);
      magazineVO.getInfoMagazine().setTemplateId(((InfoFormat)formats.get(0)).getId());
      magazineVO.getInfoMagazine().setUseLocalFile(Integer.valueOf(0));
    }
    magazineVO.setFileUrlMapping(fileUrlMaps);
    magazineVO.setFormats(formats);
    return magazineVO;
  }

  /**
   * Saves the form in magazineMainData as the magazine row, its info links and its body, and
   * returns the entity. isSend false means a draft save, which also stores the publish settings.
   * isSend true is the first step of transSend, which then sets the state itself.
   */
  @Override
  public InfoMagazine transSave(boolean isSend) throws BusinessException {
    CtpContentAllBean content = new CtpContentAllBean();
    Map<String, String> mainDataMap = ParamUtil.getJsonDomain("magazineMainData");
    // The id must be present and numeric. A client-made id with no stored row becomes a new
    // magazine under that same id.
    InfoMagazine infoMagazine = this.magazineDao.getMagazineById(Long.parseLong((String)mainDataMap.get("id")));
    if (infoMagazine == null) {
      infoMagazine = new InfoMagazine();
      infoMagazine.setIsNew(Boolean.valueOf(true));
      infoMagazine.setId(Long.valueOf(Long.parseLong((String)mainDataMap.get("id"))));
      infoMagazine.setCreateTime(new Timestamp(new Date().getTime()));
      infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_EDIT));
    } else if (!isSend) {
      infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_EDIT));
    }
    // The fields below are overwritten on every save, so the saving user becomes the creator, the
    // current account is set, isOld is cleared and the flow state is reset to run.
    infoMagazine.setSubject((String)mainDataMap.get("subject"));
    String auditers = (String)mainDataMap.get("auditerIds");
    infoMagazine.setAccountId(AppContext.currentAccountId());
    infoMagazine.setCreateUserId(AppContext.currentUserId());
    infoMagazine.setIsDeleted(Boolean.valueOf(false));
    infoMagazine.setMagazineNo((String)mainDataMap.get("magazine_no"));
    infoMagazine.setSortNum(Integer.valueOf(0));
    infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.run.ordinal()));
    infoMagazine.setEnable(Integer.valueOf(1));
    infoMagazine.setIsOld(Boolean.valueOf(false));
    // A blank templateId clears the template. A blank useLocalFile falls back to 0.
    if (Strings.isNotBlank((String)mainDataMap.get("templateId"))) {
      infoMagazine.setTemplateId(Long.valueOf(Long.parseLong((String)mainDataMap.get("templateId"))));
    } else {
      infoMagazine.setTemplateId(null);
    }
    if (Strings.isNotBlank((String)mainDataMap.get("useLocalFile"))) {
      infoMagazine.setUseLocalFile(Integer.valueOf(Integer.parseInt((String)mainDataMap.get("useLocalFile"))));
    } else {
      infoMagazine.setUseLocalFile(Integer.valueOf(0));
    }
    infoMagazine.setTopNum(Integer.valueOf(0));
    infoMagazine.setUpdateTime(new Timestamp(new Date().getTime()));
    // Only the presence of radio_Audit switches audit on; its value is never read.
    if (mainDataMap.get("radio_Audit") != null) {
      infoMagazine.setAuditStatus(Integer.valueOf(1));
      if (Strings.isNotBlank(auditers)) {
        infoMagazine.setAuditMemberIds(auditers);
      } else if (isSend) {
        String auditerIds = getResourseMemberIdsByResCode("F18_magazineAudit");
        if (Strings.isNotBlank(auditerIds)) {
          infoMagazine.setAuditMemberIds(auditerIds);
        } else {
          infoMagazine.setAuditMemberIds("");
          infoMagazine.setAuditStatus(Integer.valueOf(0));
        }
      }
    } else {
      infoMagazine.setAuditStatus(Integer.valueOf(0));
      infoMagazine.setAuditMemberIds("");
    }
    // The magazine row must be stored before its links and body are written, since both refer to
    // its id.
    this.magazineDao.InfoMagazineSaveOrUpdate(infoMagazine);
    // Links are replaced rather than merged: all old links are deleted, and the ids in
    // magazineConfInfos (for example "11,12") are inserted again. A blank list leaves the magazine
    // with no items.
    deleteMagazineSummaryByMagazineId(infoMagazine.getId());
    if (Strings.isNotBlank((String)mainDataMap.get("magazineConfInfos"))) {
      String[] indoIdArry = ((String)mainDataMap.get("magazineConfInfos")).split(",");
      List<Long> infoIds = new ArrayList<>(indoIdArry.length);
      for (String idStr : indoIdArry) {
        infoIds.add(Long.valueOf(Long.parseLong(idStr)));
      }
      saveMagazineSummary(infoMagazine, infoIds);
    }
    // The body form lives in a div named "mainbodyDataDiv_" followed by the value of _currentDiv.
    // Rule checking is turned off, and the title and module id are taken from the magazine.
    Map<String, String> div = ParamUtil.getJsonDomain("_currentDiv");
    String curDiv = (String)div.get("_currentDiv");
    ParamUtil.getJsonDomainToBean(new StringBuilder("mainbodyDataDiv_").append(curDiv).toString(), content);
    content.putExtraMap("needCheckRule", "false");
    content.setModuleId(infoMagazine.getId());
    content.setTitle(infoMagazine.getSubject());
    this.ctpMainbodyManager.transContentSaveOrUpdate(content);
    // A draft save also stores the publish settings from publishMagazineDiv against this magazine
    // id. A send does not, because magazinePublish does that when needed.
    if (!isSend) {
      Map params = ParamUtil.getJsonDomain("publishMagazineDiv");
      MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
      publishVO = (MagazinePublishDisplayVO)ParamUtil.mapToBean(params, publishVO, false);
      publishVO.setPublishMagazineIds(String.valueOf(infoMagazine.getId()));
      publishVO.setMagazineId(infoMagazine.getId().longValue());
      this.magazinePublishManager.saveMagazinePublishDetail(publishVO);
    }
    return infoMagazine;
  }

  /**
   * Applies the current auditor's decision, given by the action parameter (stepBack,
   * passAndPublish or passAndNotPublish), to a magazine. It updates the magazine state and the
   * auditor's affair, saves the comment and an optional body change, messages the creator (and on
   * stepBack every auditor) and logs the action. The workflow lock on the magazine is released in
   * every case.
   */
  @Override
  public void transAudit() throws BusinessException {
    HttpServletRequest request = (HttpServletRequest)AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
    CtpContentAllBean content = new CtpContentAllBean();
    // action drives every branch below. A value other than the three known ones changes no state
    // but still saves the comment and marks the affair done.
    String attitude = request.getParameter("action");
    String useLocalFile = request.getParameter("useLocalFile");
    Map<String, String> commentDeal = ParamUtil.getJsonDomain("comment_deal");
    Map<String, String> mainData = ParamUtil.getJsonDomain("dealAreaThisRihgt");
    String commentStr = (String)mainData.get("content_deal_comment");
    V3xOrgMember auditMember = this.orgManager.getMemberById(AppContext.currentUserId());
    // When affairId is absent, -1 is used. If no affair of the current user on this magazine is
    // found by id, the first affair of the current user on this magazine is used instead. If the
    // user has none, the call fails with the "deleted" message.
    Long affairId = Strings.isBlank((String)commentDeal.get("affairId")) ? Long.valueOf(-1L) : Long.valueOf(Long.parseLong((String)commentDeal.get("affairId")));
    Long magazineId = Strings.isBlank((String)commentDeal.get("id")) ? null : Long.valueOf(Long.parseLong((String)commentDeal.get("id")));
    String opinionContent = (String)commentDeal.get("content");
    int opinionType = -1;
    if (Strings.isNotBlank(opinionContent)) {
      opinionType = 1;
    }
    // An affair that belongs to another member or to another magazine is discarded, so a forged
    // affairId cannot act on someone else's task.
    CtpAffair affair = this.affairManager.get(affairId);
    if ((affair != null) && ((!affair.getMemberId().equals(AppContext.currentUserId())) || (!affair.getObjectId().equals(magazineId)))) {
      affair = null;
    }
    // The magazine id is checked before the magazine is loaded, and a missing id gets the same
    // "deleted" message as a missing affair.
    if (magazineId == null) {
      throw new BusinessException(ResourceUtil.getString("infosend.magazine.alert.delete"));
    }
    InfoMagazine infoMagazine = this.magazineDao.getById(magazineId);
    if (affair == null) {
      List<CtpAffair> affairs = this.affairManager.getAffairsByObjectIdAndUserId(ApplicationCategoryEnum.info, magazineId, AppContext.currentUserId());
      if ((affairs != null) && (affairs.size() > 0)) {
        affair = (CtpAffair)affairs.get(0);
      } else {
        throw new BusinessException(ResourceUtil.getString("infosend.magazine.alert.delete"));
      }
    }
    // An affair already stepped back cannot be handled again. This is checked outside the try
    // block, so the lock release in finally does not run on this path.
    if (affair.getState().equals(StateEnum.col_stepBack.key())) {
      throw new BusinessException(ResourceUtil.getString("infosend.magazine.alert.stepback"));
    }
    // Everything inside try is followed by releasing the workflow lock, including on exceptions
    // and on the early return in the stepBack logging branch.
    try {
      // Pending auditor affairs on this magazine, minus the current one. An empty list means this
      // auditor is the last one, which decides between the SEND and WAIT_PUBLISH states below.
      List<CtpAffair> allPendingAuditer = getAllAffairByStateAndObjectId(StateEnum.col_pending, magazineId);
      for (int i = 0; i < allPendingAuditer.size(); i++) {
        if (((CtpAffair)allPendingAuditer.get(i)).getId().equals(affair.getId())) {
          allPendingAuditer.remove(i);
          break;
        }
      }
      // On either pass, a chosen folderId is stored in the affair's activityId, and
      // transPigeonhole later files the magazine there when that field is set.
      if ((("passAndPublish".equals(attitude)) || ("passAndNotPublish".equals(attitude))) && (Strings.isNotBlank((String)commentDeal.get("folderId")))) {
        Long folderId = Long.valueOf(Long.parseLong((String)commentDeal.get("folderId")));
        affair.setActivityId(folderId);
      }
      if (Strings.isNotBlank(useLocalFile)) {
        infoMagazine.setUseLocalFile(Integer.valueOf(Integer.parseInt(useLocalFile)));
      }
      // The creator is always a receiver. The set removes duplicates when the creator is also an
      // auditor.
      Set<Long> receiverUsers = new HashSet();
      receiverUsers.add(infoMagazine.getCreateUserId());
      String msgKey = "";
      Collection<MessageReceiver> recievers = null;
      // stepBack rejects the whole round. Every info-magazine affair of this magazine is set to
      // stepped back, the magazine becomes NOT_PASS, and documents filed from any of its affairs
      // are removed.
      if ("stepBack".equals(attitude)) {
        Map<String, Object> updateVal = new HashMap();
        updateVal.put("state", StateEnum.col_stepBack.key());
        // The update covers all auditors' affairs, not just the current one, so no one can act on
        // a rejected round.
        this.affairManager
                .update(updateVal, new Object[][]{
                      {"app", ApplicationCategoryEnum.info.key()}, 
                      {"objectId", magazineId}, 
                      {"subApp", ApplicationSubCategoryEnum.info_magazine.key()}});
        infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_NOT_PASS));
        // Auditor entries follow the "Member|id" format. The creator is skipped here because it is
        // already in the set.
        String[] allAuditerArry = infoMagazine.getAuditMemberIds().split(",");
        for (String s : allAuditerArry) {
          Long _uid = Long.valueOf(Long.parseLong(s.split("\\|")[1]));
          if (!_uid.equals(infoMagazine.getCreateUserId())) {
            receiverUsers.add(_uid);
          }
        }
        // Affair ids are gathered by app and object id alone, so affairs of any subApp on this
        // magazine are included in the document removal.
        List<CtpAffair> affairs = this.affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.info, infoMagazine.getId());
        List<Long> allAffairId = new ArrayList(affairs.size());
        for (CtpAffair affair2 : affairs) {
          allAffairId.add(affair2.getId());
        }
        this.infoManager.deleteInfoDocByResources(allAffairId, AppContext.getCurrentUser());
        msgKey = "infosend.magazine.stepBack";
        recievers = MessageReceiver.get(infoMagazine.getId(), receiverUsers, "", new Object[0]);
      } else if ((("passAndPublish".equals(attitude)) && (InfoConstant.INFO_MAGAZINE_PASS_NOT_PUBLISH != infoMagazine.getState().intValue())) && (InfoConstant.INFO_MAGAZINE_NOT_PASS != infoMagazine.getState().intValue())) {
        // While other auditors are still pending, the magazine stays in SEND with a running flow.
        // The last approver moves it to WAIT_PUBLISH, finishes the flow and creates pending
        // publish affairs.
        if ((allPendingAuditer != null) && (allPendingAuditer.size() > 0)) {
          infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_SEND));
          infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.run.ordinal()));
        } else {
          infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_PUBLISH));
          infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.finish.ordinal()));
          // Publishers are the members holding F18_magazinePublish in the magazine's account, and
          // each of them is messaged by generatePublishAffairOfState.
          generatePublishAffairOfState(infoMagazine, StateEnum.col_pending);
        }
        msgKey = "infosend.magazine.pass";
        recievers = MessageReceiver.get(infoMagazine.getId(), receiverUsers, "message.link.info.magazine.send", new Object[] {"-1", String.valueOf(infoMagazine.getId())});
        // Filing into a document folder happens only when a folderId was supplied above and the
        // affair already carried an activityId.
        if (affair.getActivityId() != null) {
          this.infoDocManager.transPigeonhole(infoMagazine, affair, "handle");
        }
      } else if ("passAndNotPublish".equals(attitude)) {
        infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_PASS_NOT_PUBLISH));
        if ((allPendingAuditer != null) && (allPendingAuditer.size() > 0)) {
          infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.run.ordinal()));
        } else {
          infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.finish.ordinal()));
        }
        msgKey = "infosend.magazine.noPass";
        recievers = MessageReceiver.get(infoMagazine.getId(), receiverUsers, "message.link.info.magazine.send", new Object[]{"-1", String.valueOf(infoMagazine.getId())});
        // The affair's extended properties record info_magazineAuditState 4, and a new map is
        // created when the affair has none.
        Map<String, Object> extMap = AffairUtil.getExtProperty(affair);
        if (extMap == null) {
          extMap = new HashMap();
        }
        extMap.put("info_magazineAuditState", Integer.valueOf(4));
        AffairUtil.setExtProperty(affair, extMap);
        if (affair.getActivityId() != null) {
          this.infoDocManager.transPigeonhole(infoMagazine, affair, "handle");
        }
      }
      // The audit time and every state change above are saved in one update.
      infoMagazine.setAuditTime(new Timestamp(System.currentTimeMillis()));
      this.magazineDao.updateMagazine(infoMagazine);

      Map<String, String> div = ParamUtil.getJsonDomain("_currentDiv");
      String curDiv = (String)div.get("_currentDiv");
      Map contentMap = ParamUtil.getJsonDomain(new StringBuilder("mainbodyDataDiv_").append(curDiv).toString());
      // The body is saved only when the body form reports viewState "1". Otherwise the stored body
      // stays as it is.
      if ("1".equals(contentMap.get("viewState"))) {
        ParamUtil.getJsonDomainToBean(new StringBuilder("mainbodyDataDiv_").append(curDiv).toString(), content);
        content.putExtraMap("needCheckRule", "false");

        this.ctpMainbodyManager.transContentSaveOrUpdate(content);
      }
      // The comment is saved against the resolved affair, which may differ from the requested
      // affairId after the fallback lookup.
      Comment comment = generateComment(commentStr, affair.getId(), magazineId, attitude);
      // The current affair ends as done for both passes and as stepped back for stepBack, with the
      // completion time set to now.
      if (!"stepBack".equals(attitude)) {
        affair.setState(StateEnum.col_done.key());
      } else {
        affair.setState(StateEnum.col_stepBack.key());
      }
      affair.setCompleteTime(new Date());
      this.affairManager.updateAffair(affair);

      // The message gets an attachment label only when the comment's relateInfo is neither blank
      // nor "[]". opinionType is 1 when opinion text exists and -1 otherwise.
      String commentAttIdenty = (!Strings.isBlank(comment.getRelateInfo())) && (!"[]".equals(comment.getRelateInfo())) ? ResourceUtil.getString("infosend.magazine.comment.att") : "";
      MessageContent mContent = MessageContent.get(msgKey, new Object[] { infoMagazine.getSubject(), auditMember.getName(), Integer.valueOf(opinionType), opinionContent, commentAttIdenty });
      // The message goes out from the auditor. With an unmatched action, recievers is still null
      // and msgKey is "".
      this.userMessageManager.sendSystemMessage(mContent, ApplicationCategoryEnum.info, auditMember.getId().longValue(), recievers, new Object[0]);
      // isLoadNewFile "1" selects the log variant for each attitude. Every known attitude writes
      // exactly one log entry.
      Map<String, String> attData = ParamUtil.getJsonDomain("comment_deal");
      if ("passAndNotPublish".equals(attitude)) {
        String modify = (String)attData.get("isLoadNewFile");
        if ("1".equals(modify)) {
          this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_PassNoPublish, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
        } else {
          this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_NoPassNoPublish, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
        }
      }
      if ("passAndPublish".equals(attitude)) {
        String modify = (String)attData.get("isLoadNewFile");
        if ("1".equals(modify)) {
          this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_PublishPass, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
        } else {
          this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_NoPublishPass, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
        }
      }
      if ("stepBack".equals(attitude)) {
        String modify = (String)attData.get("isLoadNewFile");
        if ("1".equals(modify)) {
          this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_StepBack, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
          // This return leaves the method after the last log entry, and the finally block still
          // releases the lock.
          return;
        }
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_NoStepBack, new String[] { AppContext.getCurrentUser().getName(), affair.getSubject() });
      }
    } finally {
      // The lock is keyed by the magazine id and the current user id as strings.
      this.wapi.releaseWorkFlowProcessLock(String.valueOf(infoMagazine.getId()), String.valueOf(AppContext.currentUserId()));
    }
  }

  /**
   * Saves the form as a send and then routes the magazine. With audit on, old affairs are replaced
   * by fresh auditor affairs and the state becomes SEND. With audit off, the publish settings are
   * handed to the publish manager and the flow is marked finished. A log entry is then written.
   */
  @Override
  public void transSend() throws BusinessException {
    InfoMagazine infoMagazine = transSave(true);
    Map<String, String> mainDataMap = ParamUtil.getJsonDomain("magazineMainData");
    // auditStatus comes from transSave, which may have switched audit off when no member holds the
    // audit right.
    if (infoMagazine.getAuditStatus().intValue() == 1) {
      // All existing info affairs of this magazine are deleted first, so a resend after a
      // rejection does not leave earlier tasks in anyone's list.
      this.affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.info, infoMagazine.getId());
      generateAuditSystemMessage(generateAuditAffair(infoMagazine));
      infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_SEND));
      this.magazineDao.updateMagazine(infoMagazine);
    } else {
      // The state set by the publish manager is not reloaded. Only the flow state is changed on
      // this in-memory entity before the update.
      magazinePublish(infoMagazine);
      infoMagazine.setFlowState(Integer.valueOf(CollaborationEnum.flowState.finish.ordinal()));
      this.magazineDao.updateMagazine(infoMagazine);
    }
    // action "modify" logs an edit and anything else logs a creation. isLoadNewFile "1" selects
    // the variant that names an opened file.
    if ("modify".equals(mainDataMap.get("action"))) {
      String modify = (String)mainDataMap.get("isLoadNewFile");
      if ("1".equals(modify)) {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_ModifyOpen, new String[] { AppContext.getCurrentUser().getName(), infoMagazine.getSubject() });
      } else {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_ModifyDraft, new String[] { AppContext.getCurrentUser().getName(), infoMagazine.getSubject() });
      }
    } else {
      String create = (String)mainDataMap.get("isLoadNewFile");
      if ("1".equals(create)) {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_NewOpen, new String[] { AppContext.getCurrentUser().getName(), infoMagazine.getSubject() });
      } else {
        this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Magezine_New, new String[] { AppContext.getCurrentUser().getName(), infoMagazine.getSubject() });
      }
    }
  }

  /**
   * Maps the publishMagazineDiv form onto a display VO, targets it at this magazine's id and
   * passes it to the publish manager's full publish.
   */
  public void magazinePublish(InfoMagazine infoMagazine) throws BusinessException {
    Map params = ParamUtil.getJsonDomain("publishMagazineDiv");
    MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
    publishVO = (MagazinePublishDisplayVO)ParamUtil.mapToBean(params, publishVO, false);
    publishVO.setPublishMagazineIds(String.valueOf(infoMagazine.getId()));
    this.magazinePublishManager.saveMagazinePublish(publishVO);
  }

  /**
   * Publishes a magazine according to its publish detail. Without a detail, one is built from
   * magazineMainData and saved first. Old publish records are removed, the scope is decoded, and
   * then the magazine is published to view pages and public types, or left waiting for publishers
   * when the scope yields no targets.
   */
  @Override
  public void publish(InfoMagazine infoMagazine, InfoMagazinePublishDetail publishDetail) throws BusinessException {
    Timestamp currentData = new Timestamp(System.currentTimeMillis());
    // A detail built here starts with a publish count of 0, so the first successful publish sets
    // the count to 1.
    if (publishDetail == null) {
      Map<String, String> data = ParamUtil.getJsonDomain("magazineMainData");
      String publishScope = getPublishDefinationByJsonMap(data);
      publishDetail = generatePublishDetail(publishScope, infoMagazine);
    }
    // Old publish records are deleted before the decode, so after a republish only the current
    // run's records remain.
    this.magazineDao.deletePublishRecordByMagazineId(infoMagazine.getId());
    InfoMagazineVO infoMagazineVO = new InfoMagazineVO();
    infoMagazineVO.setId(infoMagazine.getId());
    infoMagazineVO.setInfoMagazine(infoMagazine);
    // The scope string is decoded into a throwaway VO. Only its publishRange, viewPeopleId, org
    // and unit trees and publicViewPeopleId are used afterwards.
    setPublishDefinationToMagazine(infoMagazineVO, publishDetail);
    // publishRange is set only when at least one three-part entry of type 0 to 4 exists. A scope
    // holding only "Account|3" style entries therefore takes the else branch and waits.
    if (Strings.isNotBlank(infoMagazineVO.getPublishRange())) {
      publishDetail.setPublishCount(Integer.valueOf(publishDetail.getPublishCount().intValue() + 1));
      publishDetail.setPublishLastTime(currentData);
      publishDetail.setPublishLastUserId(AppContext.currentUserId());
      publishDetail.setPublishState(Integer.valueOf(3));
      this.magazineDao.updatePublishDetail(publishDetail);
      generatePublishRecord(infoMagazine, publishDetail);
      // The view-page branch passes the publish detail's id as the record id for the view rows it
      // creates.
      if (infoMagazineVO.getPublishRange().indexOf("查看页面") >= 0) {
        publishToView(infoMagazineVO.getViewPeopleId(), publishDetail.getId(), infoMagazine);
      }
      // Unit entries come first, then org entries. For example, unit "T|5|3" and org "N|8|2" give
      // "T|5|3,N|8|2" for publishToBulAndNews.
      if (infoMagazineVO.getPublishRange().indexOf("公共信息") >= 0) {
        String typeIdStr = "";
        if (Strings.isNotBlank(infoMagazineVO.getUnitSelectedTree())) {
          typeIdStr = new StringBuilder(String.valueOf(typeIdStr)).append(infoMagazineVO.getUnitSelectedTree()).append(",").toString();
        }
        if (Strings.isNotBlank(infoMagazineVO.getOrgSelectedTree())) {
          typeIdStr = new StringBuilder(String.valueOf(typeIdStr)).append(infoMagazineVO.getOrgSelectedTree()).append(",").toString();
        }
        if (Strings.isNotBlank(typeIdStr)) {
          typeIdStr = typeIdStr.substring(0, typeIdStr.length() - 1);
        }
        publishToBulAndNews(infoMagazine, infoMagazineVO.getPublicViewPeopleId(), true, typeIdStr);
      }
      // After a publish, the publisher affairs are created already done, with no message, because
      // the done state skips the messaging loop.
      infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_PUBLISH));
      generatePublishAffairOfState(infoMagazine, StateEnum.col_done);
      this.magazineDao.updateMagazine(infoMagazine);
    } else {
      infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_WAIT_PUBLISH));
      generatePublishAffairOfState(infoMagazine, StateEnum.col_pending);
      this.magazineDao.updateMagazine(infoMagazine);
    }
  }

  /**
   * Builds the data used to fill a template from info items: for each id in the comma list, it
   * collects subject, reporter fields, form content and the Word body's folder path, grouped by
   * category name, and returns the grouped map as JSON.
   */
  @Override
  public String getInfoMaps(String ids) throws BusinessException {
    // Every entry must be numeric. Ids whose summary no longer exists are skipped silently.
    String[] id = ids.split(",");
    List<InfoSummary> summarys = new ArrayList();
    for (String i : id) {
      Long infoId = Long.valueOf(Long.parseLong(i));
      InfoSummary is = this.infoDao.getInfoSummary(infoId);
      if (is != null) {
        summarys.add(is);
      }
    }
    Map<String, List<MagazineTemplateModelVO>> maps = new HashMap();
    for (InfoSummary info : summarys) {
      // Uses the first body of each info item and needs at least one, since get(0) on an empty
      // list throws.
      CtpContentAll contentAll = (CtpContentAll)this.ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, info.getId()).get(0);
      String folder = "";
      MagazineTemplateModelVO modelVO = new MagazineTemplateModelVO();
      boolean isWord = false;
      Integer contentType = contentAll.getContentType();
      // Only OfficeWord or WpsWord bodies with a data id get a folder path. Other body types keep
      // folder "" and are treated as non-Word below.
      if ((contentAll.getContentDataId() != null) && (
        (contentType.equals(MainbodyType.OfficeWord.getKey())) || (contentType.equals(MainbodyType.WpsWord.getKey())))) {
        isWord = true;
        V3XFile v3xFile = this.fileManager.getV3XFile(contentAll.getContentDataId());
        // A Word item whose file is missing is logged and left out of the result entirely, not
        // added with an empty folder.
        if (v3xFile == null) {
          LOG.error("期刊内容套红，信息正文不存在！ fileID：" + contentAll.getContentDataId());
          continue;
        }
        folder = new StringBuilder(String.valueOf(this.fileManager.getFolder(v3xFile.getCreateDate(), true))).append(File.separator).append(v3xFile.getId()).toString();
      }
      // The category must be in the cache, because its system flag is read without a null check.
      GovCategory govCategory = this.categoryCacheManager.getCacheCategoryById(info.getCategoryId());

      String category_name = "";
      // Every system category maps to the same resource label, so items from different system
      // categories land in one group.
      if (govCategory.getIsSystem().booleanValue()) {
        category_name = ResourceUtil.getString("category.name.rczw");
      } else {
        category_name = govCategory.getName();
      }
      modelVO.setInfoFolder(folder);
      modelVO.setInfoSubject(info.getSubject());
      modelVO.setCategoryName(category_name);
      modelVO.setReportDept(info.getReportDept());
      modelVO.setReporter(info.getReporter());
      modelVO.setReportUnit(info.getReportUnit());
      // Empty content becomes "" for Word items and a single space for other items.
      if (Strings.isNotBlank(info.getContent())) {
        modelVO.setFormContent(info.getContent());
      } else if (isWord) {
        modelVO.setFormContent("");
      } else {
        modelVO.setFormContent(" ");
      }
      // Items are grouped by category display name in the order they are met. For example, two
      // items in category "A" give {"A":[vo1,vo2]}.
      if (maps.containsKey(category_name)) {
        ((List<MagazineTemplateModelVO>)maps.get(category_name)).add(modelVO);
      } else {
        List<MagazineTemplateModelVO> _vo = new ArrayList<>();
        _vo.add(modelVO);
        maps.put(category_name, _vo);
      }
    }
    // No valid item gives an empty JSON object.
    return JSONUtil.toJSONString(maps);
  }

  /**
   * Creates one link row per info id, each with a new id and topSort 0, and saves them in one
   * batch. Duplicate ids get duplicate rows, and an empty list saves nothing.
   */
  @Override
  public void saveMagazineSummary(InfoMagazine infoMagazine, List<Long> infoIds) throws BusinessException {
    List<InfoMagazineSummary> infoMagazineSummaries = new ArrayList<>(infoIds.size());
    for (Long infoId : infoIds) {
      InfoMagazineSummary infoMagazineSummary = new InfoMagazineSummary();
      infoMagazineSummary.setIdIfNew();
      infoMagazineSummary.setMagazineId(infoMagazine.getId());
      infoMagazineSummary.setSummaryId(infoId);
      infoMagazineSummary.setTopSort(Integer.valueOf(0));
      infoMagazineSummaries.add(infoMagazineSummary);
    }
    this.magazineDao.saveAllMagazineSummary(infoMagazineSummaries);
  }

  /**
   * Straight read from the DAO: the link rows for one magazine.
   */
  @Override
  public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId) throws BusinessException {
    return this.magazineDao.getMagazineSummaryByMagazineId(magazineId);
  }

  /**
   * Asks the DAO whether the given info item is already published in a magazine.
   */
  @Override
  public Boolean checkInfoHasPublish(Long summaryId) throws BusinessException {
    return this.magazineDao.checkInfoHasPublish(summaryId);
  }

  /**
   * Lists bulletin and news types for the publish tree. sectionType "Unit" selects the corporation
   * space and anything else the group space. openFromType "0" lists all types of that space, and
   * other values list only the types the current user can create in.
   */
  @Override
  public List<MagazinePublishBO> pubBulTypeList(Map params) {
    User user = AppContext.getCurrentUser();

    String sectionType = (String)params.get("sectionType");
    String openFromType = (String)params.get("openFromType");
    Constants.SpaceType type = null;
    boolean flag = false;
    List<BulType> bulTypeList = new ArrayList();
    List<NewsType> newsTypeList = new ArrayList();
    // flag is set only for the Unit section and picks board plus account-level news in the "0"
    // branch.
    if ("Unit".equals(sectionType)) {
      type = Constants.SpaceType.corporation;
      flag = true;
    } else {
      type = Constants.SpaceType.group;
    }
    // openFromType must be present, because it is compared with equals on the value.
    if (openFromType.equals("0")) {
      if (flag) {
        bulTypeList = this.bulTypeManager.boardFindAll();

        newsTypeList = this.newsTypeManager.findAllByNoPage(user.getLoginAccount());
      } else {
        bulTypeList = this.bulTypeManager.groupFindAll();

        newsTypeList = this.newsTypeManager.groupFindAll();
      }
    } else {
      bulTypeList = this.bulTypeManager.getTypesCanNew(user.getId(), type, user.getLoginAccount());

      newsTypeList = this.newsTypeManager.getTypesCanNew(user.getId(), type, user.getLoginAccount());
    }
    // Both lists are turned into one flat list of tree nodes under the two fixed root nodes.
    return getPublishTreeBean(bulTypeList, newsTypeList);
  }

  /**
   * Publishes the magazine to each "Name|id|type" entry in typeIdStr. Bulletin entries also
   * receive publishScope and the allowPrint flag as text. A news failure is logged and rethrown as
   * a BusinessException.
   */
  @Override
  public void publishToBulAndNews(InfoMagazine magazine, String publishScope, boolean allowPrint, String typeIdStr) throws BusinessException {
    // Each entry must have three parts. A blank typeIdStr splits into one empty entry, and reading
    // its parts throws ArrayIndexOutOfBoundsException.
    String[] typeIdStr_Arry = typeIdStr.split(",");
    for (String s : typeIdStr_Arry) {
      // Index 2 is the numeric publish type and index 1 the target type id. For example,
      // "Notices|55|1" issues a bulletin into type 55.
      Integer publishType = Integer.valueOf(Integer.parseInt(s.split("\\|")[2]));
      String typeId = s.split("\\|")[1];
      // 1 and 3 are bulletin types, 2 and 4 are news types
      if ((publishType.intValue() == 1) || (publishType.intValue() == 3)) {
        this.bulIssueManager.issueMagazineBulletion(magazine, publishScope, String.valueOf(allowPrint), typeId);
      } else if ((publishType.intValue() == 2) || (publishType.intValue() == 4)) {
        try {
          this.newsIssueManager.issueMagazineNews(magazine, typeId);
        }
        catch (Exception e) {
          LOG.error(e.getLocalizedMessage());
          throw new BusinessException(e.getMessage());
        }
      }
    }
  }

  /**
   * Replaces the magazine's view rows with one row per "Type|id" unit in unitIdStr and tells every
   * member of those units that the magazine is out. Blank units or null arguments are rejected
   * before anything changes.
   */
  @Override
  public void publishToView(String unitIdStr, Long publishRecordId, InfoMagazine infoMagazine) throws BusinessException {
    if (Strings.isBlank(unitIdStr)) {
      throw new BusinessException("期刊发布查看，参数：unitIdStr，publishRecordId，infoMagazine 不允许为 NULL！");
    }
    if ((publishRecordId == null) || (infoMagazine == null)) {
      throw new BusinessException("期刊发布查看，参数：unitIdStr，publishRecordId，infoMagazine 不允许为 NULL！");
    }
    Timestamp currentDate = new Timestamp(System.currentTimeMillis());
    User user = AppContext.getCurrentUser();
    // Old view rows are removed first, so the saved rows always match the latest scope exactly.
    this.magazineDao.deleteMagazineView(infoMagazine.getId());
    String[] _unitIdStr = unitIdStr.split(",");
    List<InfoMagazineView> views = new ArrayList<>(_unitIdStr.length);
    // Every entry needs at least two parts after splitting on "|", and any extra parts such as the
    // trailing publish type are ignored.
    for (int i = 0; i < _unitIdStr.length; i++) {
      String[] _idStr = _unitIdStr[i].split("\\|");
      InfoMagazineView view = new InfoMagazineView();

      view.setIdIfNew();
      view.setCreateTime(currentDate);
      view.setMagazineId(infoMagazine.getId());
      // "Account" entries get view type 1, and every other unit type gets 2.
      view.setViewType(Integer.valueOf("Account".equals(_idStr[0]) ? 1 : 2));
      view.setViewId(Long.valueOf(Long.parseLong(_idStr[1])));
      view.setPublishRecordId(publishRecordId);

      views.add(view);
    }
    this.magazineDao.saveMagazineView(views);
    List<MessageReceiver> receivers = new ArrayList<>();
    Long memberId = null;
    List<V3xOrgMember> listD;
    List<V3xOrgMember> listA;
    // Receivers are gathered from Department members (calling getMembersByDepartment with false)
    // or from all Account members. Other unit types are stored as views but notify no one.
    for (int j = 0; j < _unitIdStr.length; j++) {
      String unitId = _unitIdStr[j].split("\\|")[1];
      String unitType = _unitIdStr[j].split("\\|")[0];
      // A member found in several listed units gets one receiver entry per unit.
      if (unitType.equals("Department")) {
        listD = this.orgManager.getMembersByDepartment(Long.parseLong(unitId), false);
        for (int w = 0; w < listD.size(); w++) {
          memberId = ((V3xOrgMember)listD.get(w)).getId();
          receivers.add(new MessageReceiver(memberId.longValue(), memberId.longValue(), "message.link.magazine.look", new Object[0]));
        }
      } else if (unitType.equals("Account")) {
        listA = this.orgManager.getAllMembers(Long.parseLong(unitId));
        for (int m = 0; m < listA.size(); m++) {
          memberId = ((V3xOrgMember)listA.get(m)).getId();
          receivers.add(new MessageReceiver(memberId.longValue(), memberId.longValue(), "message.link.magazine.look", new Object[0]));
        }
      }
    }
    // One system message goes out from the current user with the numeric category 33 and the link
    // key message.link.magazine.look.
    this.userMessageManager
      .sendSystemMessage(
      new MessageContent("infosend.magazine.publish", new Object[] { infoMagazine.getSubject(), user.getName() }), 
      33, 
      user.getId().longValue(), 
      receivers, new Object[0]);
  }

  /**
   * Builds a flat parent-child node list: root 10 holds the bulletin types (parentTypeId 1) and
   * root 11 holds the news types (parentTypeId 2). Both roots have parent 0 and come after all
   * child nodes.
   */
  private List<MagazinePublishBO> getPublishTreeBean(List<BulType> bulTypeList, List<NewsType> newsTypeList) {
    List<MagazinePublishBO> publishBean = new ArrayList();
    MagazinePublishBO pRoot = new MagazinePublishBO();
    // The fixed ids 10 and 11 are what the children's parentId points at.
    pRoot.setId(Long.valueOf(10L));
    pRoot.setSectionName(ResourceUtil.getString("infosend.magazine.label.bulletinLabel"));
    pRoot.setParentId(Integer.valueOf(0));
    for (int i = 0; i < bulTypeList.size(); i++) {
      MagazinePublishBO pb = new MagazinePublishBO();
      BulType bul = (BulType)bulTypeList.get(i);
      pb.setId(bul.getId());
      // Bulletin children take their id and titles from the bulletin type.
      pb.setParentId(Integer.valueOf(10));
      pb.setParentTypeId(Integer.valueOf(1));
      pb.setSectionName(bul.getTypeName());
      pb.setTitle(bul.getTypeName());
      publishBean.add(pb);
    }
    MagazinePublishBO rRoot = new MagazinePublishBO();
    rRoot.setId(Long.valueOf(11L));
    rRoot.setSectionName(ResourceUtil.getString("infosend.magazine.label.newsLabel"));
    rRoot.setParentId(Integer.valueOf(0));
    for (int i = 0; i < newsTypeList.size(); i++) {
      MagazinePublishBO pb = new MagazinePublishBO();
      NewsType bul = (NewsType)newsTypeList.get(i);
      pb.setId(bul.getId());
      pb.setParentId(Integer.valueOf(11));
      pb.setParentTypeId(Integer.valueOf(2));
      pb.setTitle(bul.getTypeName());
      pb.setSectionName(bul.getTypeName());
      publishBean.add(pb);
    }
    // The roots are added last, so children come first in the returned list.
    publishBean.add(pRoot);
    publishBean.add(rRoot);
    return publishBean;
  }

  /**
   * Scans every member of the current account and keeps those for whom privilegeCheck grants
   * resCode, returning "Member|id" entries joined by commas, such as "Member|5,Member|8". With no
   * match it returns "".
   */
  @Override
  public String getResourseMemberIdsByResCode(String resCode) throws BusinessException {
    // All six filter arguments are null, so the full member list of the account is checked one by
    // one.
    List<V3xOrgMember> allMembers = this.orgManager.getAllMembersByAccountId(AppContext.currentAccountId(), null, null, null, null, null, null);
    String memberIds = "";
    for (V3xOrgMember m : allMembers) {
      if (this.privilegeCheck.checkByReourceCode(resCode, m.getId(), AppContext.currentAccountId())) {
        memberIds = new StringBuilder(String.valueOf(memberIds)).append("Member|").append(m.getId()).append(",").toString();
      }
    }
    // Trims the trailing comma that the loop adds after every match.
    if (Strings.isNotBlank(memberIds)) {
      memberIds = memberIds.substring(0, memberIds.length() - 1);
    }
    return memberIds;
  }

  /**
   * Creates one pending, unread info-magazine affair per auditor entry, sent by the current user
   * for the magazine's id, saves them in one batch and returns them for messaging.
   */
  @Override
  public List<CtpAffair> generateAuditAffair(InfoMagazine infoMagazine) throws BusinessException {
    String[] auditersArry = infoMagazine.getAuditMemberIds().split(",");
    List<CtpAffair> affairs = new ArrayList<>(auditersArry.length);
    Date date = new Date();
    for (String s : auditersArry) {
      // Auditor entries must follow "Member|id". Blank auditMemberIds splits into one empty entry,
      // which fails here.
      Long auditer = Long.valueOf(Long.parseLong(s.split("\\|")[1]));
      CtpAffair affair = new CtpAffair();
      affair.setIdIfNew();
      affair.setApp(ApplicationCategoryEnum.info.key());
      // Every audit affair is marked with the OfficeWord body type, whatever the magazine's actual
      // body type.
      affair.setBodyType(String.valueOf(MainbodyType.OfficeWord.getKey()));
      affair.setCreateDate(date);
      affair.setReceiveTime(date);
      affair.setSubApp(ApplicationSubCategoryEnum.info_magazine.key());
      affair.setDelete(false);
      affair.setMemberId(auditer);
      affair.setObjectId(infoMagazine.getId());
      affair.setSubObjectId(infoMagazine.getId());
      // All affairs share one timestamp, taken once before the loop, for their create and receive
      // times.
      affair.setSenderId(AppContext.currentUserId());
      affair.setState(StateEnum.col_pending.key());
      affair.setSubState(SubStateEnum.col_pending_unRead.key());
      affair.setSubject(infoMagazine.getSubject());
      affairs.add(affair);
    }
    this.affairManager.saveAffairs(affairs);
    return affairs;
  }

  /**
   * Builds the stored publish scope from the form map. View ids are added only when publishRange
   * contains "查看页面". Org tree ids, unit tree ids and public view ids are added only when it
   * contains "公共信息". For example, view "Department|7|0" plus org "N|8|2" gives
   * "Department|7|0,N|8|2".
   */
  @Override
  public String getPublishDefinationByJsonMap(Map<String, String> data) throws BusinessException {
    String includePublishScope = (String)data.get("publishRange");
    String viewScopeIds = (String)data.get("viewPeopleId");
    String publicViewScopeIds = (String)data.get("publicViewPeopleId");
    String orgSelectedTypeIds = (String)data.get("orgSelectedTree");
    String unitSelectedTypeIds = (String)data.get("UnitSelectedTree");
    StringBuilder publishScope = new StringBuilder();
    // publishRange must be present. View ids are skipped when blank even if the view target is
    // selected.
    if ((includePublishScope.indexOf("查看页面") >= 0) && (Strings.isNotBlank(viewScopeIds))) {
      publishScope.append(viewScopeIds);
      publishScope.append(",");
    }
    // The unit part is read from the key "UnitSelectedTree", while the org part uses
    // "orgSelectedTree".
    if (includePublishScope.indexOf("公共信息") >= 0) {
      if (Strings.isNotBlank(orgSelectedTypeIds)) {
        publishScope.append(orgSelectedTypeIds);
        publishScope.append(",");
      }
      // Public entries follow the order org tree, unit tree, then public view ids.
      // setPublishDefinationToMagazine does not rely on this order.
      if (Strings.isNotBlank(unitSelectedTypeIds)) {
        publishScope.append(unitSelectedTypeIds);
        publishScope.append(",");
      }
      if (Strings.isNotBlank(publicViewScopeIds)) {
        publishScope.append(publicViewScopeIds);
        publishScope.append(",");
      }
    }
    // Trims the single trailing comma. With nothing selected it returns "".
    if (Strings.isNotBlank(publishScope.toString())) {
      String _str = publishScope.toString();
      publishScope = new StringBuilder(_str.substring(0, _str.length() - 1));
    }
    return publishScope.toString();
  }

  /**
   * Creates and saves a publish detail for the magazine with count 0, the info-magazine sub-app as
   * last type, the given scope as range and the magazine's current state as publish state.
   */
  @Override
  public InfoMagazinePublishDetail generatePublishDetail(String publishScope, InfoMagazine infoMagazine) throws BusinessException {
    InfoMagazinePublishDetail detail = new InfoMagazinePublishDetail();
    List<InfoMagazinePublishDetail> details = new ArrayList<>(1);
    detail.setIdIfNew();
    detail.setMagazineId(infoMagazine.getId());
    detail.setPublishCount(Integer.valueOf(0));
    detail.setPublishLastType(ApplicationSubCategoryEnum.info_magazine.key());
    detail.setPublishRange(publishScope);
    detail.setPublishState(infoMagazine.getState());
    details.add(detail);
    // The detail is saved at once, so later updates in publish change a stored row.
    this.magazineDao.savePublishDetail(details);
    return detail;
  }

  /**
   * Decodes a stored publish scope into the VO's display fields. The detail comes from the
   * argument, else the magazine's attached detail, else a DAO lookup by magazine id or by the VO
   * id. Fields with nothing to show are not set and keep any earlier value.
   */
  @Override
  public void setPublishDefinationToMagazine(InfoMagazineVO magazineVO, InfoMagazinePublishDetail publishDetail) throws BusinessException {
    InfoMagazinePublishDetail detail = null;
    // The lookup order matters to callers: publish and pengdingMagazinePublish pass an explicit
    // detail, whose range they may have just replaced.
    if (publishDetail != null) {
      detail = publishDetail;
    } else if ((magazineVO.getInfoMagazine() != null) && (magazineVO.getInfoMagazine().getInfoMagazinePublishDetail() != null)) {
      detail = magazineVO.getInfoMagazine().getInfoMagazinePublishDetail();
    } else if (magazineVO.getInfoMagazine() != null) {
      detail = this.magazineDao.getPublishDetailByMagazineId(magazineVO.getInfoMagazine().getId());
    } else {
      detail = this.magazineDao.getPublishDetailByMagazineId(magazineVO.getId());
    }
    String publishRange = "";
    String viewPeopleId = "";
    String publicViewPeopleId = "";
    String orgSelectedTree = "";
    String unitSelectedTree = "";
    String viewPeople = "";
    String publicViewPeople = "";
    boolean selectedPublishToView = false;
    boolean selectedPublishToPublic = false;
    // No detail or a blank range leaves the VO untouched.
    if (detail != null) {
      String publishScope_Str = detail.getPublishRange();
      if (Strings.isNotBlank(publishScope_Str)) {
        String[] publishScope_Arry = publishScope_Str.split(",");
        int length = publishScope_Arry.length;
        for (int i = 0; i < length; i++) {
          String str = publishScope_Arry[i];
          // Three-part entries "Type|id|publishType" are publish targets. Two-part entries
          // "Type|id" are kept as public view units.
          if (str.split("\\|").length > 2) {
            String unitType = str.split("\\|")[0];
            String publishType = str.split("\\|")[2];
            Long destId = Long.valueOf(Long.parseLong(str.split("\\|")[1]));
            String typeName = "";
            // Type 0 is a view unit, named after the account or department. Entry "Department|7|0"
            // adds the department's name to viewPeople and "Department|7|0" to viewPeopleId.
            if (Integer.parseInt(publishType) == 0) {
              String unitName = "";
              if ("Account".equals(unitType)) {
                unitName = this.orgManager.getAccountById(destId).getName();
              } else {
                unitName = this.orgManager.getDepartmentById(destId).getName();
              }
              viewPeople = new StringBuilder(String.valueOf(viewPeople)).append(unitName).append(",").toString();
              viewPeopleId = new StringBuilder(String.valueOf(viewPeopleId)).append(unitType).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToView = true;
            } else if (4 == Integer.parseInt(publishType)) {
              typeName = this.newsTypeManager.getById(destId).getTypeName();
              unitSelectedTree = new StringBuilder(String.valueOf(unitSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (3 == Integer.parseInt(publishType)) {
              typeName = this.bulTypeManager.getById(destId).getTypeName();
              unitSelectedTree = new StringBuilder(String.valueOf(unitSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (2 == Integer.parseInt(publishType)) {
              typeName = this.newsTypeManager.getById(destId).getTypeName();
              orgSelectedTree = new StringBuilder(String.valueOf(orgSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (1 == Integer.parseInt(publishType)) {
              typeName = this.bulTypeManager.getById(destId).getTypeName();
              orgSelectedTree = new StringBuilder(String.valueOf(orgSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            }
          } else {
            // Two-part entries are copied unchanged into publicViewPeopleId, and their unit name
            // goes into publicViewPeople.
            publicViewPeopleId = new StringBuilder(String.valueOf(publicViewPeopleId)).append(str).append(",").toString();
            Long unitId = Long.valueOf(Long.parseLong(str.split("\\|")[1]));
            if ("Account".equals(str.split("\\|")[0])) {
              publicViewPeople = new StringBuilder(String.valueOf(publicViewPeople)).append(this.orgManager.getAccountById(unitId).getName()).append(",").toString();
            } else {
              publicViewPeople = new StringBuilder(String.valueOf(publicViewPeople)).append(this.orgManager.getDepartmentById(unitId).getName()).append(",").toString();
            }
          }
        }
        // The range label joins "查看页面" and "公共信息" with the full-width comma "，". Both markers give
        // "查看页面，公共信息", and publish looks for these markers with indexOf.
        if (selectedPublishToView) {
          publishRange = new StringBuilder(String.valueOf(publishRange)).append("查看页面，").toString();
        }
        if (selectedPublishToPublic) {
          publishRange = new StringBuilder(String.valueOf(publishRange)).append("公共信息，").toString();
        }
        // Each list drops its trailing separator before it is set. A view or public flag is raised
        // only by a known three-part type.
        if (Strings.isNotBlank(publishRange)) {
          magazineVO.setPublishRange(publishRange.substring(0, publishRange.length() - 1));
        }
        if (Strings.isNotBlank(viewPeopleId)) {
          viewPeopleId = viewPeopleId.substring(0, viewPeopleId.length() - 1);
          magazineVO.setViewPeopleId(viewPeopleId);
        }
        if (Strings.isNotBlank(publicViewPeopleId)) {
          publicViewPeopleId = publicViewPeopleId.substring(0, publicViewPeopleId.length() - 1);
          magazineVO.setPublicViewPeopleId(publicViewPeopleId);
        }
        if (Strings.isNotBlank(orgSelectedTree)) {
          orgSelectedTree = orgSelectedTree.substring(0, orgSelectedTree.length() - 1);
          magazineVO.setOrgSelectedTree(orgSelectedTree);
        }
        if (Strings.isNotBlank(unitSelectedTree)) {
          unitSelectedTree = unitSelectedTree.substring(0, unitSelectedTree.length() - 1);
          magazineVO.setUnitSelectedTree(unitSelectedTree);
        }
        if (Strings.isNotBlank(viewPeople)) {
          viewPeople = viewPeople.substring(0, viewPeople.length() - 1);
          magazineVO.setViewPeople(viewPeople);
        }
        if (Strings.isNotBlank(publicViewPeople)) {
          publicViewPeople = publicViewPeople.substring(0, publicViewPeople.length() - 1);
          magazineVO.setPublicViewPeople(publicViewPeople);
        }
      }
    }
  }

  /**
   * Decodes the given publish detail into the VO exactly as setPublishDefinationToMagazine does,
   * but uses only the argument: a null detail leaves the VO untouched, with no lookup.
   */
  private void setPublishDetailToMagazine(InfoMagazineVO magazineVO, InfoMagazinePublishDetail publishDetail) throws BusinessException {
    InfoMagazinePublishDetail detail = null;
    // No fallback source is consulted, unlike the public variant.
    detail = publishDetail;

    String publishRange = "";
    String viewPeopleId = "";
    String publicViewPeopleId = "";
    String orgSelectedTree = "";
    String unitSelectedTree = "";
    String viewPeople = "";
    String publicViewPeople = "";
    boolean selectedPublishToView = false;
    boolean selectedPublishToPublic = false;
    if (detail != null) {
      String publishScope_Str = detail.getPublishRange();
      if (Strings.isNotBlank(publishScope_Str)) {
        String[] publishScope_Arry = publishScope_Str.split(",");
        int length = publishScope_Arry.length;
        for (int i = 0; i < length; i++) {
          String str = publishScope_Arry[i];
          if (str.split("\\|").length > 2) {
            String unitType = str.split("\\|")[0];
            String publishType = str.split("\\|")[2];
            Long destId = Long.valueOf(Long.parseLong(str.split("\\|")[1]));
            String typeName = "";
            if (Integer.parseInt(publishType) == 0) {
              String unitName = "";
              if ("Account".equals(unitType)) {
                unitName = this.orgManager.getAccountById(destId).getName();
              }
              else {
                unitName = this.orgManager.getDepartmentById(destId).getName();
              }
              viewPeople = new StringBuilder(String.valueOf(viewPeople)).append(unitName).append(",").toString();
              viewPeopleId = new StringBuilder(String.valueOf(viewPeopleId)).append(unitType).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToView = true;
            } else if (4 == Integer.parseInt(publishType)) {
              typeName = this.newsTypeManager.getById(destId).getTypeName();

              unitSelectedTree = new StringBuilder(String.valueOf(unitSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (3 == Integer.parseInt(publishType)) {
              typeName = this.bulTypeManager.getById(destId).getTypeName();

              unitSelectedTree = new StringBuilder(String.valueOf(unitSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (2 == Integer.parseInt(publishType)) {
              typeName = this.newsTypeManager.getById(destId).getTypeName();

              orgSelectedTree = new StringBuilder(String.valueOf(orgSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            } else if (1 == Integer.parseInt(publishType)) {
              typeName = this.bulTypeManager.getById(destId).getTypeName();

              orgSelectedTree = new StringBuilder(String.valueOf(orgSelectedTree)).append(typeName).append("|").append(destId).append("|").append(publishType).append(",").toString();
              selectedPublishToPublic = true;
            }
          } else {
            publicViewPeopleId = new StringBuilder(String.valueOf(publicViewPeopleId)).append(str).append(",").toString();
            Long unitId = Long.valueOf(Long.parseLong(str.split("\\|")[1]));
            if ("Account".equals(str.split("\\|")[0])) {
              publicViewPeople = new StringBuilder(String.valueOf(publicViewPeople)).append(this.orgManager.getAccountById(unitId).getName()).append(",").toString();
            } else {
              publicViewPeople = new StringBuilder(String.valueOf(publicViewPeople)).append(this.orgManager.getDepartmentById(unitId).getName()).append(",").toString();
            }
          }
        }
        if (selectedPublishToView) {
          publishRange = new StringBuilder(String.valueOf(publishRange)).append("查看页面，").toString();
        }
        if (selectedPublishToPublic) {
          publishRange = new StringBuilder(String.valueOf(publishRange)).append("公共信息，").toString();
        }
        if (Strings.isNotBlank(publishRange)) {
          magazineVO.setPublishRange(publishRange.substring(0, publishRange.length() - 1));
        }
        if (Strings.isNotBlank(viewPeopleId)) {
          viewPeopleId = viewPeopleId.substring(0, viewPeopleId.length() - 1);
          magazineVO.setViewPeopleId(viewPeopleId);
        }
        if (Strings.isNotBlank(publicViewPeopleId)) {
          publicViewPeopleId = publicViewPeopleId.substring(0, publicViewPeopleId.length() - 1);
          magazineVO.setPublicViewPeopleId(publicViewPeopleId);
        }
        if (Strings.isNotBlank(orgSelectedTree)) {
          orgSelectedTree = orgSelectedTree.substring(0, orgSelectedTree.length() - 1);
          magazineVO.setOrgSelectedTree(orgSelectedTree);
        }
        if (Strings.isNotBlank(unitSelectedTree)) {
          unitSelectedTree = unitSelectedTree.substring(0, unitSelectedTree.length() - 1);
          magazineVO.setUnitSelectedTree(unitSelectedTree);
        }
        if (Strings.isNotBlank(viewPeople)) {
          viewPeople = viewPeople.substring(0, viewPeople.length() - 1);
          magazineVO.setViewPeople(viewPeople);
        }
        if (Strings.isNotBlank(publicViewPeople)) {
          publicViewPeople = publicViewPeople.substring(0, publicViewPeople.length() - 1);
          magazineVO.setPublicViewPeople(publicViewPeople);
        }
      }
    }
  }

  /**
   * Writes one publish record per three-part entry of the detail's range, all with the same
   * timestamp, the current user, publish state 3 and the detail's id, in one batch save. Two-part
   * entries get no record.
   */
  @Override
  public void generatePublishRecord(InfoMagazine magazine, InfoMagazinePublishDetail detail) throws BusinessException {
    String publishScope = detail.getPublishRange();
    String[] publishScopeArray = publishScope.split(",");
    Timestamp currentDate = new Timestamp(System.currentTimeMillis());
    List<InfoMagazinePublishRecord> records = new ArrayList<>(publishScopeArray.length);
    for (String s : publishScopeArray) {
      // Entries such as "Account|3" are skipped. A blank range splits into one empty entry and
      // yields an empty list.
      if (s.split("\\|").length > 2) {
        String unitType = s.split("\\|")[0];
        String publishType = s.split("\\|")[2];
        // validates that the destination id is numeric
        Long.parseLong(s.split("\\|")[1]);
        InfoMagazinePublishRecord publishRecord = new InfoMagazinePublishRecord();
        publishRecord.setIdIfNew();
        publishRecord.setMagazineId(magazine.getId());
        // The destination name is the literal "查看页面" for type 0 and the entry's first part for
        // other types. The numeric type is stored as well.
        if (publishType.equals("0")) {
          publishRecord.setPublishDestName("查看页面");
        } else {
          publishRecord.setPublishDestName(unitType);
        }
        publishRecord.setPublishDestType(Integer.valueOf(Integer.parseInt(publishType)));
        publishRecord.setPublishState(Integer.valueOf(3));
        publishRecord.setPublishTime(currentDate);
        publishRecord.setPublishType(ApplicationSubCategoryEnum.info_magazine.key());
        publishRecord.setPublishUserId(AppContext.currentUserId());
        publishRecord.setPublishDetailId(detail.getId());
        records.add(publishRecord);
      }
    }
    // The batch save runs even when no record was built.
    this.magazineDao.savePublishRecord(records);
  }

  /**
   * Builds the audit comment from the comment_deal form and saves it as a new top-level info
   * comment on the given affair and module. The attitude is stored as a resource key in extAtt1.
   */
  @Override
  public Comment generateComment(String commentStr, Long affairId, Long moduleId, String attitude) throws BusinessException {
    Map<String, String> para = ParamUtil.getJsonDomain("comment_deal");
    // Form fields are copied onto the bean first, and the lines after it override the key fields,
    // so client values cannot set them.
    Comment opinion = (Comment)ParamUtil.mapToBean(para, new Comment(), false);
    // The id is cleared so the insert always creates a new comment and never overwrites one named
    // in the form.
    opinion.setId(null);
    opinion.setAffairId(affairId);
    opinion.setCtype(Integer.valueOf(Comment.CommentType.comment.getKey()));
    opinion.setClevel(Integer.valueOf(1));
    opinion.setPid(Long.valueOf(0L));
    opinion.setModuleType(Integer.valueOf(ModuleType.info.getKey()));
    opinion.setModuleId(moduleId);
    opinion.setContent(commentStr);
    opinion.setPushMessage(Boolean.valueOf(false));
    // Unknown attitudes leave extAtt1 as copied from the form.
    if ("passAndPublish".equals(attitude)) {
      opinion.setExtAtt1("collaboration.dealAttitude.agree");
    } else if ("passAndNotPublish".equals(attitude)) {
      opinion.setExtAtt1("collaboration.dealAttitude.haveRead");
    } else if ("stepBack".equals(attitude)) {
      opinion.setExtAtt1("collaboration.dealAttitude.rollback");
    }
    // The returned comment comes from insertComment, and transAudit reads its relateInfo.
    opinion = this.ctpCommentManager.insertComment(opinion);
    return opinion;
  }

  /**
   * Publishes each magazine in selectIds with one shared scope built from the magazinePublishRange
   * form, then marks the current user's first pending info affair on each magazine as done.
   */
  @Override
  public void pengdingMagazinePublish() throws BusinessException {
    Timestamp currentData = new Timestamp(System.currentTimeMillis());
    // The scope is computed once and applied to every selected magazine.
    Map<String, String> data = ParamUtil.getJsonDomain("magazinePublishRange");
    String publishScope = getPublishDefinationByJsonMap(data);
    InfoMagazine infoMagazine = null;
    InfoMagazinePublishDetail publishDetail = null;
    String selectIds = (String)data.get("selectIds");
    if (Strings.isNotBlank(selectIds)) {
      String[] ids = selectIds.split(",");
      for (int i = 0; i < ids.length; i++) {
        // Each id must be numeric and must already have a publish detail, because its range is
        // replaced without a null check.
        infoMagazine = getById(Long.valueOf(ids[i]));
        publishDetail = this.magazineDao.getPublishDetailByMagazineId(Long.valueOf(ids[i]));
        // The range is replaced only in memory, and the update below saves it only when the scope
        // decodes to targets.
        publishDetail.setPublishRange(publishScope);
        InfoMagazineVO infoMagazineVO = new InfoMagazineVO();
        infoMagazineVO.setId(infoMagazine.getId());
        infoMagazineVO.setInfoMagazine(infoMagazine);
        setPublishDefinationToMagazine(infoMagazineVO, publishDetail);
        // Same steps as in publish: count, last time, last user, state 3, records, view rows and
        // public types.
        if (Strings.isNotBlank(infoMagazineVO.getPublishRange())) {
          publishDetail.setPublishCount(Integer.valueOf(publishDetail.getPublishCount().intValue() + 1));
          publishDetail.setPublishLastTime(currentData);
          publishDetail.setPublishLastUserId(AppContext.currentUserId());
          publishDetail.setPublishState(Integer.valueOf(3));
          this.magazineDao.updatePublishDetail(publishDetail);
          generatePublishRecord(infoMagazine, publishDetail);
          if (infoMagazineVO.getPublishRange().indexOf("查看页面") >= 0) {
            publishToView(infoMagazineVO.getViewPeopleId(), publishDetail.getId(), infoMagazine);
          }
          if (infoMagazineVO.getPublishRange().indexOf("公共信息") >= 0) {
            String typeIdStr = "";
            if (Strings.isNotBlank(infoMagazineVO.getUnitSelectedTree())) {
              typeIdStr = new StringBuilder(String.valueOf(typeIdStr)).append(infoMagazineVO.getUnitSelectedTree()).append(",").toString();
            }
            if (Strings.isNotBlank(infoMagazineVO.getOrgSelectedTree())) {
              typeIdStr = new StringBuilder(String.valueOf(typeIdStr)).append(infoMagazineVO.getOrgSelectedTree()).append(",").toString();
            }
            if (Strings.isNotBlank(typeIdStr)) {
              typeIdStr = typeIdStr.substring(0, typeIdStr.length() - 1);
            }

            publishToBulAndNews(infoMagazine, infoMagazineVO.getPublicViewPeopleId(), true, typeIdStr);
          }

          // Here the state changes to PUBLISH without creating publisher affairs.
          infoMagazine.setState(Integer.valueOf(InfoConstant.INFO_MAGAZINE_PUBLISH));
          this.magazineDao.updateMagazine(infoMagazine);
        }
        // The current user's pending affair on the magazine is completed even when the scope had
        // no targets and the state did not change. Only the first match is updated.
        Map<String, Object> condition = new HashMap();
        condition.put("objectId", infoMagazine.getId());
        condition.put("app", ApplicationCategoryEnum.info.key());
        condition.put("memberId", AppContext.getCurrentUser().getId());
        condition.put("state", StateEnum.col_pending.key());
        List<CtpAffair> affairList = this.affairManager.getByConditions(condition);
        if (Strings.isNotEmpty(affairList)) {
          CtpAffair affair = (CtpAffair)affairList.get(0);
          affair.setState(StateEnum.col_done.key());
          this.affairManager.updateAffair(affair);
        }
      }
    }
  }

  /**
   * Reports whether another magazine already uses the same issue number. A blank number never
   * counts. When an id is given, that magazine itself does not count. For example, issue "5" used
   * only by magazine 42 gives false for id 42 and true for a new form with no id.
   */
  @Override
  public boolean hasRepeatMagazineIssue(Map<String, String> params) throws BusinessException {
    String issue = (String)params.get("magazine_no");
    String magazineId = (String)params.get("id");
    if (Strings.isNotBlank(issue)) {
      List<InfoMagazine> magazines = this.magazineDao.getMagazineByIssue(issue);
      if ((magazines != null) && (magazines.size() > 0)) {
        // Any row with a different id makes the number a repeat, however many rows share it.
        if (Strings.isNotBlank(magazineId)) {
          Long mId = Long.valueOf(Long.parseLong(magazineId));
          for (InfoMagazine magazine : magazines) {
            if (!magazine.getId().equals(mId)) {
              return true;
            }
          }
          return false;
        }
        // With no id (a new magazine), any existing row with the number is a repeat.
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Finds every affair in the given state whose object is the given magazine, limited to the info
   * app and the info-magazine sub-app. Publisher affairs use another sub-app and are not included.
   */
  @Override
  public List<CtpAffair> getAllAffairByStateAndObjectId(StateEnum state, Long objectId) throws BusinessException {
    Map<String, Object> condition = new HashMap();
    condition.put("objectId", objectId);
    condition.put("state", state.getKey());
    condition.put("app", ApplicationCategoryEnum.info.key());
    condition.put("subApp", ApplicationSubCategoryEnum.info_magazine.key());
    return this.affairManager.getByConditions(condition);
  }

  /**
   * Creates one affair in the given state for each member holding F18_magazinePublish in the
   * magazine's account, sent by the magazine's creator. Only pending affairs also message each
   * publisher. Does nothing when no member holds the right.
   */
  @Override
  public void generatePublishAffairOfState(InfoMagazine infoMagazine, StateEnum state) throws BusinessException {
    // The account comes from the magazine, not from the current user, so publishers belong to the
    // magazine's own account.
    List<V3xOrgMember> memberList = this.privilegeCheck.getMembersByResource("F18_magazinePublish", infoMagazine.getAccountId().longValue());
    if (Strings.isNotEmpty(memberList)) {
      Date date = new Date();
      List<CtpAffair> affairs = new ArrayList<>(memberList.size());
      for (V3xOrgMember member : memberList) {
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setApp(ApplicationCategoryEnum.info.key());
        affair.setSubApp(ApplicationSubCategoryEnum.info_magazine_publish.key());
        affair.setBodyType(String.valueOf(MainbodyType.OfficeWord.getKey()));
        affair.setCreateDate(date);
        affair.setReceiveTime(date);
        affair.setDelete(false);
        affair.setMemberId(member.getId());
        affair.setObjectId(infoMagazine.getId());
        affair.setSubObjectId(infoMagazine.getId());
        // Publisher affairs name the magazine's creator as sender, unlike audit affairs, which
        // name the current user.
        affair.setSenderId(infoMagazine.getCreateUserId());
        affair.setState(state.getKey());
        affair.setSubState(SubStateEnum.col_pending_unRead.key());
        affair.setSubject(infoMagazine.getSubject());
        affairs.add(affair);
      }
      this.affairManager.saveAffairs(affairs);
      // The done state, as used after a publish, saves the affairs with no message.
      if (state == StateEnum.col_pending) {
        String createUserName;
        for (CtpAffair affair : affairs) {
          // The sender's name is looked up again for each affair, and the sender must still exist.
          createUserName = this.orgManager.getMemberById(affair.getSenderId()).getName();
          this.userMessageManager.
            sendSystemMessage(
            MessageContent.get("infosend.magazine.magazinePublish", new Object[] { affair.getSubject(), createUserName }), 
            ApplicationCategoryEnum.info, affair.getSenderId().longValue(), 
            MessageReceiver.get(affair.getObjectId(), affair.getMemberId().longValue(), "", new Object[] { String.valueOf(affair.getId()), String.valueOf(affair.getObjectId()) }), 
            new Object[0]);
        }
      }
    }
  }

  /**
   * Sends one audit message per affair, from its sender to its member. The link carries the affair
   * id and the magazine id for the audit-pending page.
   */
  @Override
  public void generateAuditSystemMessage(List<CtpAffair> affairs) throws BusinessException {
    for (CtpAffair affair : affairs) {
      String createUserName = this.orgManager.getMemberById(affair.getSenderId()).getName();
      this.userMessageManager
        .sendSystemMessage(
        MessageContent.get("infosend.magazine.audit", 
        new Object[] { affair.getSubject(), createUserName }), 
        ApplicationCategoryEnum.info, affair.getSenderId().longValue(), 
        MessageReceiver.get(affair.getObjectId(), affair.getMemberId().longValue(), "message.link.info.magazine.auditPending", new Object[] { String.valueOf(affair.getId()), String.valueOf(affair.getObjectId()) }), 
        new Object[0]);
    }
  }

  /**
   * Sets the privilege checker used for the audit and publish rights and for resource-code member
   * lookups.
   */
  public void setPrivilegeCheck(PrivilegeCheck privilegeCheck) {
    this.privilegeCheck = privilegeCheck;
  }

  /**
   * Plain DAO lookup by id. Unlike getMagazineById in transNewInfoMagazine, this does not check
   * the result for null.
   */
  @Override
  public InfoMagazine getById(Long magazineId) throws BusinessException {
    return this.magazineDao.getById(magazineId);
  }

  /**
   * Removes all info links of a magazine, which transSave runs before it re-inserts them.
   */
  @Override
  public void deleteMagazineSummaryByMagazineId(Long magazineId) throws BusinessException {
    this.magazineDao.deleteMagazineSummaryByMagazineId(magazineId);
  }

  /**
   * Checks chosen auditors given as "Member|id" entries and returns JSON mapping each entry
   * without the F18_magazineAudit right, or whose member is invalid, to the member's name. For
   * example, an unqualified "Member|4" gives {"Member|4":"<name>"}. Blank input gives an empty
   * map.
   */
  @Override
  public String checkAuditUserRight(String auditMenbers) throws BusinessException {
    Map<String, String> hasNoRightUserMaps = new HashMap();
    if (Strings.isNotBlank(auditMenbers)) {
      String[] menbers = auditMenbers.split(",");
      for (String m : menbers) {
        String[] userInfo = m.split("\\|");
        long userId = Long.parseLong(userInfo[1]);
        V3xOrgMember menber = this.orgManager.getMemberById(Long.valueOf(userId));
        // The right is checked against the current account, so auditors are judged by the current
        // user's account, not by the magazine's.
        if ((!this.privilegeCheck.checkByReourceCode("F18_magazineAudit", userId, AppContext.currentAccountId())) || (!menber.isValid())) {
          hasNoRightUserMaps.put(m, menber.getName());
        }
      }
    }
    // Entries that pass both checks are left out, so an empty map means every chosen auditor may
    // audit.
    return JSONUtil.toJSONString(hasNoRightUserMaps);
  }

  /**
   * The remaining setters receive DAOs and managers. Fields not set stay null and fail on first
   * use.
   */
  public void setInfoDao(InfoDao infoDao) {
    this.infoDao = infoDao;
  }

  public void setCategoryCacheManager(CategoryCacheManager categoryCacheManager) {
    this.categoryCacheManager = categoryCacheManager;
  }

  public void setMagazineDao(MagazineDao magazineDao) {
    this.magazineDao = magazineDao;
  }

  public void setOrgManager(OrgManager orgManager) {
    this.orgManager = orgManager;
  }

  public void setPrivilegeManage(PrivilegeManage privilegeManage) {
    this.privilegeManage = privilegeManage;
  }

  public void setAttachmentManager(AttachmentManager attachmentManager) {
    this.attachmentManager = attachmentManager;
  }

  public void setInfoFormatDao(InfoFormatDao infoFormatDao) {
    this.infoFormatDao = infoFormatDao;
  }

  public void setFileManager(FileManager fileManager) {
    this.fileManager = fileManager;
  }

  public void setInfoManager(InfoManager infoManager) {
    this.infoManager = infoManager;
  }

  public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
    this.ctpMainbodyManager = ctpMainbodyManager;
  }

  public void setBulTypeManager(BulTypeManager bulTypeManager) {
    this.bulTypeManager = bulTypeManager;
  }

  public void setBulIssueManager(BulIssueManager bulIssueManager) {
    this.bulIssueManager = bulIssueManager;
  }

  public void setNewsIssueManager(NewsIssueManager newsIssueManager) {
    this.newsIssueManager = newsIssueManager;
  }

  public void setAffairManager(AffairManager affairManager) {
    this.affairManager = affairManager;
  }

  public void setUserMessageManager(UserMessageManager userMessageManager) {
    this.userMessageManager = userMessageManager;
  }

  public void setNewsTypeManager(NewsTypeManager newsTypeManager) {
    this.newsTypeManager = newsTypeManager;
  }

  public void setCtpCommentManager(CommentManager ctpCommentManager) {
    this.ctpCommentManager = ctpCommentManager;
  }

  public void setInfoDocManager(InfoDocManager infoDocManager) {
    this.infoDocManager = infoDocManager;
  }

  public void setInfoContentManager(InfoContentManager infoContentManager) {
    this.infoContentManager = infoContentManager;
  }

  public void setMagazinePublishManager(MagazinePublishManager magazinePublishManager) {
    this.magazinePublishManager = magazinePublishManager;
  }
}
