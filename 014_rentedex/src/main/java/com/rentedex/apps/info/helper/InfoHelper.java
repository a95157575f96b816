/*
 * Static helpers that turn submitted page data into InfoSummary records and derive the workflow
 * affairs, account ids and report view objects built from them. The request entry points read the
 * colMainData and govFormData JSON domains through ParamUtil.getJsonDomain and copy them onto a
 * summary. fillInfoSummaryFormData then fills reporter, department, unit, date and numbered custom
 * fields, looking up names in OrgManager when the form leaves them out. The affair builders copy
 * summary fields into AffairData or CtpAffair for workflow callbacks, and the BPM lookups resolve
 * a work item to its activity through the process engine. The converters turn positional query
 * rows into score VOs with category and score-level names; the remaining methods compute
 * flow-permission account ids, overdue state and a user's departments.
 */
package com.rentedex.apps.info.helper;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.apps.collaboration.vo.RentedexPolicy;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.manager.InfoScoreManager;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoPublishScoreDetailVO;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairExtPropEnums;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.definition.BPMActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.engine.wapi.ProcessEngine;
import net.joinwork.bpm.engine.wapi.WAPIFactory;
import net.joinwork.bpm.engine.wapi.WorkItem;
import net.joinwork.bpm.engine.wapi.WorkItemManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state and only two static fields, the logger and the workflow API bean. The
 * request-based methods depend on AppContext.getCurrentUser and ParamUtil.getJsonDomain for the
 * current call; the rest depend only on their arguments and on beans looked up from AppContext.
 */
public class InfoHelper {
  /**
   * Shared by the parsing and workflow lookup methods, which log many failures here and return a
   * fallback value instead of throwing.
   */
  private static final Log   LOGGER            = LogFactory.getLog(InfoHelper.class);
  
  /**
   * Fetched from the application context once, when the class is loaded, so the "wapi" bean must
   * exist before any InfoHelper method is first used. Only getPolicyByAffair reads it.
   */
  private static final WorkflowApiManager WAPI = (WorkflowApiManager) AppContext.getBean("wapi");
  
  /**
   * 从session获得主工作流的domain
   * 
   * @return
   * @throws BusinessException
   */
  public static InfoSummaryBO setInfoSummaryDataByRequest() throws BusinessException {
    // Passing a null map makes the three-argument version read colMainData itself; passing a null
    // summary makes it build a new summary.
    return setInfoSummaryDataByRequest(null, null);
  }
  
  /**
   * 从session获得主工作流的domain
   * 
   * @return
   * @throws BusinessException
   */
  public static InfoSummaryBO setInfoSummaryDataByRequest(InfoSummary summary) throws BusinessException {
    // A non-null summary switches the three-argument version into edit mode, which keeps that
    // summary's id, account and department.
    return setInfoSummaryDataByRequest(null, summary);
  }

  /**
   * 构造新建<i><b>信息/公文</b></i>的参数
   * 
   * @param mainDataMap
   * @param summary
   *          如果是修改状态，则会有summary，否则就是新建
   * @return
   * @throws BusinessException
   */
  public static InfoSummaryBO setInfoSummaryDataByRequest(Map mainDataMap, InfoSummary summary) throws BusinessException {
    InfoSummaryBO infoSummaryBO = new InfoSummaryBO();
    User user = AppContext.getCurrentUser();
    
    // A null map means the caller has no parsed data, so the colMainData JSON domain is read in
    // its place.
    if(mainDataMap == null)
      mainDataMap = ParamUtil.getJsonDomain("colMainData");
    
    // A null summary marks creation. For an existing summary, its id, account and department are
    // saved here so that mapToBean below cannot replace them with page values.
    Boolean isNew = summary == null;
    Long existingId = null;
    Long existingAccountId = null;
    Long existingDepartmentId = null;
    if(isNew){
      summary = new InfoSummary();
      // A new summary takes its id from the page. The "id" entry must be a numeric string; a
      // missing or non-numeric value makes Long.parseLong throw NumberFormatException before
      // anything else is built.
      summary.setId(Long.parseLong((String)mainDataMap.get("id")));
    }else{
      existingId = summary.getId();
      existingAccountId = summary.getOrgAccountId();
      existingDepartmentId = summary.getOrgDepartmentId();
    }
    // Copies the map entries onto the summary. For an edit this can also carry page values into
    // the id, account or department properties, which is why the block below writes the saved
    // values back.
    summary = (InfoSummary)ParamUtil.mapToBean(mainDataMap, summary, false);
    if(!isNew){
      // 已有记录的标识及所属单位、部门不随页面数据改变
      summary.setId(existingId);
      summary.setOrgAccountId(existingAccountId);
      summary.setOrgDepartmentId(existingDepartmentId);
    }
    // Only new summaries get a creation time, the current user's login account and department, and
    // tracking set to 1.
    if(isNew){
      summary.setCreateTime(DateUtil.currentTimestamp());
      summary.setOrgAccountId(user.getLoginAccount());
      summary.setOrgDepartmentId(user.getDepartmentId());
      summary.setCanTrack(1);
    }else{
      summary.setUpdateTime(DateUtil.currentTimestamp());
    }
    // On both paths the update time, start time and start user end up set to now and to the
    // current user, so an edit restarts the summary's start stamp.
    summary.setUpdateTime(DateUtil.currentTimestamp());
    summary.setStartTime(DateUtil.currentTimestamp());
    summary.setStartUserId(user.getId());
    String caseId = (String) mainDataMap.get("caseId");
    
    String currentaffairId = (String) mainDataMap.get("currentaffairId");
    String currentProcessId = (String) mainDataMap.get("oldProcessId");
    
    String curTemId =(String) mainDataMap.get("curTemId");
    
    // Template and case ids arrive as strings. Values that StringUtil.checkNull flags become null,
    // and any other value must parse as a long, or NumberFormatException leaves the method.
    summary.setTempleteId(StringUtil.checkNull(curTemId)?null:Long.valueOf(Long.parseLong(curTemId)));
    summary.setCaseId(StringUtil.checkNull(caseId)?null:Long.valueOf(Long.parseLong(caseId)));
    // The current affair id and the old process id go on the BO rather than on the summary.
    // getNewSendAffair and getNewDraftAffair later read getCurrentAffairId from the BO to reload
    // the existing affair.
    infoSummaryBO.setCurrentAffairId(StringUtil.checkNull(currentaffairId)?null:Long.valueOf(Long.parseLong(currentaffairId)));
    infoSummaryBO.setCurrentProcessId(StringUtil.checkNull(currentProcessId)?null:Long.valueOf(Long.parseLong(currentProcessId)));
    
    //补充数据
    fillInfoSummaryFormData(summary);
    // The summary is attached only after fillInfoSummaryFormData has laid the govFormData values
    // over the colMainData ones, so where both set the same property, the form field wins.
    infoSummaryBO.setInfoSummary(summary);

    return infoSummaryBO;
  }
  
  /**
   * 页面解析属性args（参数及参数值）
   * 
   * @return
   */
  public static InfoSummary fillInfoSummary() {
    // Builds a fresh summary from the govFormData domain alone, using the generic key-stripping
    // mapping rather than the per-field rules of fillInfoSummaryFormData.
    return fillInfoSummary(new InfoSummary());
  }
  
  /**
   * Removes the first three characters of every key, so my:subject becomes subject, and then maps
   * the result onto the bean. Every key must be at least three characters long, or substring
   * throws StringIndexOutOfBoundsException. Keys without the prefix still lose their first three
   * letters.
   */
  private static InfoSummary fillInfoSummary(InfoSummary infoSummary) {
    Map formDataMap = ParamUtil.getJsonDomain("govFormData");
    
    Map summaryMap = new HashMap();
    Set keySet = formDataMap.keySet();
    
    Iterator it = keySet.iterator();
    while (it.hasNext()) {
      String key = (String) it.next();
      // 去掉键名前缀 "my:"
      summaryMap.put(new StringBuilder().append(key.substring(3, key.length())).toString(), formDataMap.get(key));
    }
    // Unlike fillInfoSummaryFormData, there is no per-field parsing, no defaults and no
    // organization lookup here; converting values to property types is left entirely to
    // ParamUtil.mapToBean.
    infoSummary = (InfoSummary) ParamUtil.mapToBean(summaryMap, infoSummary, false);
    return infoSummary;
  }
  
  /**
   * Builds a template summary from main data the caller has already parsed, then lays the
   * govFormData domain over it. formId, deadline and advanceRemind are required, because
   * Long.valueOf throws NumberFormatException when one is missing or not numeric. archiveId is set
   * only when it is not blank. The new summary has no start user, department or account, so the
   * report date is the only default that fillInfoSummaryFormData can supply.
   */
  public static InfoSummary setInfoTemplateSummaryDataByRequest(Map colMainDataMap) throws BusinessException {
    InfoSummary infoSummary = new InfoSummary();
    infoSummary.setFormId(Long.valueOf((String)colMainDataMap.get("formId")));
    infoSummary.setDeadline(Long.valueOf((String)colMainDataMap.get("deadline")));
    infoSummary.setAdvanceRemind(Long.valueOf((String)colMainDataMap.get("advanceRemind")));
    if(Strings.isNotBlank((String)colMainDataMap.get("archiveId")))
      infoSummary.setArchiveId(Long.valueOf((String)colMainDataMap.get("archiveId")));
    infoSummary.setComment((String)colMainDataMap.get("senderComment"));
    
    fillInfoSummaryFormData(infoSummary);
    return infoSummary;
  }
  
  /**
   * <i><b>信息/公文</b></i>转数据
   * 
   * @return
   * @throws BusinessException
   */
  public static AffairData getAffairData(InfoSummary summary) throws BusinessException {
    AffairData affairData = new AffairData();
    affairData.setModuleType(ApplicationCategoryEnum.info.key());
      // A summary without an id leaves the module id unset rather than passing null to AffairData.
      if(summary.getId()!= null){
        affairData.setModuleId(summary.getId());
      }
    // Receiver affairs are described as pending and unread, with message sending on. Unlike the
    // two-argument overload, this one also fills the sub state, the attachment flag and the form
    // id.
    affairData.setIsSendMessage(true);
    affairData.setState(StateEnum.col_pending.key());
    affairData.setSubject(summary.getSubject());
    affairData.setSubState(SubStateEnum.col_pending_unRead.key());
    affairData.setSummaryAccountId(summary.getOrgAccountId());
    affairData.setTemplateId(summary.getTempleteId());
    affairData.setIsHasAttachment(InfoUtil.isHasAttachments(summary));
    affairData.setContentType(summary.getBodyType());
    affairData.setSender(summary.getStartUserId());
    affairData.setFormId(summary.getFormId());
    affairData.setCreateDate(summary.getCreateTime());
    affairData.setProcessDeadline(summary.getDeadline());
    affairData.setCaseId(summary.getCaseId());
    return affairData;
  }
  
  /**
   * 工作流回调函数，如果需要新建已发（只能在回调函数里新建），调用此方法获得CtpAffair再保存
   * 
   * @param summaryBO
   * @return
   * @throws BusinessException
   */
  public static CtpAffair getNewSendAffair(InfoSummaryBO summaryBO) throws BusinessException {
    User user = AppContext.getCurrentUser();
    
    Date now = new Date();
    
    Long senderId = user.getId();
    
    CtpAffair sendAffair = summaryBO.getSendAffair();
    CtpAffair currentAffair = summaryBO.getCurrentAffair();
    InfoSummary summary = summaryBO.getInfoSummary();
    AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
    
    // An existing affair is reused in this order: first the BO's send affair; then, if the BO has
    // a current affair, the stored affair loaded by getCurrentAffairId. A new CtpAffair is created
    // only when both give nothing.
    if(sendAffair == null && currentAffair != null)
      sendAffair = affairManager.get(summaryBO.getCurrentAffairId());
    
    if(sendAffair == null)
      sendAffair = new CtpAffair();
    
    // The create and receive dates are reset to now even when an existing affair is reused.
    sendAffair.setCreateDate(now);
    sendAffair.setIdIfNew();
    sendAffair.setApp(ApplicationCategoryEnum.info.key());
    // A summary without a template id gets the info_self sub app; one with a template id gets
    // info_tempate.
    sendAffair.setSubApp(
      (summary.getTempleteId() == null)?ApplicationSubCategoryEnum.info_self.key(): ApplicationSubCategoryEnum.info_tempate.key()
    );
    sendAffair.setSubject(summary.getSubject());
    sendAffair.setReceiveTime(now);
    // The current user is both the member and the sender, so the affair is listed for the person
    // doing the sending.
    sendAffair.setMemberId(senderId);
    sendAffair.setObjectId(summary.getId());
    // No work item is linked. getBPMActivityByAffair and getPolicyByAffair treat a null or 0 sub
    // object id as "no work item".
    sendAffair.setSubObjectId(null);
    sendAffair.setSenderId(senderId);
    // The state and sub state are taken from the BO, so the caller decides them; getNewDraftAffair
    // fixes them instead.
    sendAffair.setState(summaryBO.getAffairState());
    sendAffair.setSubState(summaryBO.getAffairSubState());
    sendAffair.setTempleteId(summary.getTempleteId());
    sendAffair.setBodyType(summary.getBodyType());
    // The node policy is the fixed value shangbao. Because it is not blank, getPolicyByAffair
    // returns it directly, without asking the workflow API.
    sendAffair.setNodePolicy("shangbao");
    sendAffair.setTrack(summary.getCanTrack());
    sendAffair.setDelete(false);
    sendAffair.setFinish(false);
    sendAffair.setCoverTime(false);
    sendAffair.setDueRemind(false);
    // The finish, delete, overdue and remind flags are cleared and the archive link is dropped, so
    // a reused affair does not keep those earlier values.
    sendAffair.setArchiveId(null);
    
    AffairUtil.setHasAttachments(sendAffair, InfoUtil.isHasAttachments(summary));
    
    // Only a positive deadline is recorded, as the processPeriod extension property. A null
    // deadline or a deadline of 0 adds nothing.
    if(summary.getDeadline() != null && Long.valueOf(summary.getDeadline()) > 0)
      AffairUtil.addExtProperty(sendAffair, AffairExtPropEnums.processPeriod, summary.getDeadline());

    return sendAffair;
  }
  
  /**
   * 工作流回调函数，如果需要新建草稿（只能在回调函数里新建），调用此方法获得CtpAffair再保存
   * 
   * @param summaryBO
   * @return
   * @throws BusinessException
   */
  public static CtpAffair getNewDraftAffair(InfoSummaryBO summaryBO) throws BusinessException {
    User user = AppContext.getCurrentUser();
    
    Date now = new Date();
    
    Long senderId = user.getId();
    
    CtpAffair sendAffair = summaryBO.getSendAffair();
    CtpAffair currentAffair = summaryBO.getCurrentAffair();
    InfoSummary summary = summaryBO.getInfoSummary();
    AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
    
    // The affair is reused in the same order as in getNewSendAffair: the BO's send affair, then
    // the one reloaded by the current affair id, then a new instance.
    if(sendAffair == null && currentAffair != null)
      sendAffair = affairManager.get(summaryBO.getCurrentAffairId());
    
    if(sendAffair == null)
      sendAffair = new CtpAffair();
    
    // Every field except the state pair is filled exactly as in getNewSendAffair, so a change to
    // one builder usually has to be mirrored in the other.
    sendAffair.setCreateDate(now);
    sendAffair.setIdIfNew();
    sendAffair.setApp(ApplicationCategoryEnum.info.key());
    sendAffair.setSubApp(
      (summary.getTempleteId() == null)?ApplicationSubCategoryEnum.info_self.key(): ApplicationSubCategoryEnum.info_tempate.key()
    );
    sendAffair.setSubject(summary.getSubject());
    sendAffair.setReceiveTime(now);
    sendAffair.setMemberId(senderId);
    sendAffair.setObjectId(summary.getId());
    sendAffair.setSubObjectId(null);
    sendAffair.setSenderId(senderId);
    // Unlike getNewSendAffair, the state and sub state are fixed to col_waitSend and col_normal
    // rather than taken from the BO.
    sendAffair.setState(StateEnum.col_waitSend.key());
    sendAffair.setSubState(SubStateEnum.col_normal.key());
    sendAffair.setTempleteId(summary.getTempleteId());
    sendAffair.setBodyType(summary.getBodyType());
    sendAffair.setNodePolicy("shangbao");
    sendAffair.setTrack(summary.getCanTrack());
    sendAffair.setDelete(false);
    sendAffair.setFinish(false);
    sendAffair.setCoverTime(false);
    sendAffair.setDueRemind(false);
    sendAffair.setArchiveId(null);
    
    AffairUtil.setHasAttachments(sendAffair, InfoUtil.isHasAttachments(summary));
    
    // As in the send builder, a positive deadline adds the processPeriod extension property, and a
    // null or 0 deadline adds nothing.
    if(summary.getDeadline() != null && Long.valueOf(summary.getDeadline()) > 0)
      AffairUtil.addExtProperty(sendAffair, AffairExtPropEnums.processPeriod, summary.getDeadline());
    return sendAffair;
  }
  
  /**
   * Picks the account whose flow permissions apply. A template id wins over the summary's account,
   * and the form parent template's account wins over the template's own. Example: template T with
   * account 5 and form parent P with account 7 gives 7; no template and summary account 3 gives 3;
   * neither gives defaultAccountId. A template id that finds no template returns defaultAccountId,
   * without falling back to the summary's account.
   */
  public static Long getFlowPermAccountId(Long defaultAccountId, InfoSummary summary, TemplateManager templateManager) throws BusinessException {
    Long flowPermAccountId = defaultAccountId;
    Long templeteId = summary.getTempleteId();
    if(templeteId != null) {
      CtpTemplate templete = templateManager.getCtpTemplate(templeteId);
      if(templete != null) {
        flowPermAccountId = templete.getOrgAccountId();
        if(templete.getFormParentid() != null) {
          CtpTemplate fromParentTemplate = templateManager.getCtpTemplate(templete.getFormParentid());
          if(fromParentTemplate != null)
            flowPermAccountId = fromParentTemplate.getOrgAccountId();
        }
      }
    }else if(summary.getOrgAccountId() != null) {
      flowPermAccountId = summary.getOrgAccountId();
    }
    return flowPermAccountId;
  }
  
  /**
   * 页面解析属性args（参数及参数值）
   * 
   * @return
   */
  public static InfoSummary fillInfoSummaryFormData() throws BusinessException{
    // Reads govFormData onto an empty summary. With no start user, department or account set, the
    // report date is the only default applied.
    return fillInfoSummaryFormData(new InfoSummary());
  }
  
  /**
   * 页面解析属性args（参数及参数值）
   * 
   * @return
   */
  public static InfoSummary fillInfoSummaryFormData(InfoSummary infoSummary) throws BusinessException{

    // Every field is read from govFormData under a key prefixed with my:. A key that is absent or
    // null leaves the summary's existing value unchanged, which is how an edit keeps the values
    // the form did not send.
    Map formDataMap = ParamUtil.getJsonDomain("govFormData");
    if (formDataMap.get("my:subject") != null) {
      // Non-breaking spaces in the subject are turned into ordinary spaces by
      // Strings.nobreakSpaceToSpace.
      infoSummary.setSubject((String) formDataMap.get("my:subject"));
      infoSummary.setSubject(Strings.nobreakSpaceToSpace(infoSummary.getSubject()));
    }
    if (formDataMap.get("my:keywords") != null) {
      infoSummary.setKeywords((String) formDataMap.get("my:keywords"));
    }
    if (formDataMap.get("my:category") != null) {
      // A category that does not parse as a long is stored as -1 rather than failing the whole
      // call; for example, "abc" gives -1.
      try {
        infoSummary.setCategoryId(Long.parseLong((String) formDataMap.get("my:category")));
      } catch (NumberFormatException e) {
        infoSummary.setCategoryId(-1L);
      }
    }

    // When a reporter name is present, the id is taken from my:reporter_id after the Member|
    // prefix is removed, so Member|42 gives 42; a non-numeric remainder throws
    // NumberFormatException. When no name is sent, the start user's name and id are used, but only
    // if a start user is set.
    if (formDataMap.get("my:reporter") != null) {
      infoSummary.setReporter((String) formDataMap.get("my:reporter"));
      if (formDataMap.get("my:reporter_id") != null) {
        String reportIdStr = ((String) formDataMap.get("my:reporter_id")).replace("Member|", "");
        if (Strings.isNotBlank(reportIdStr)) {
          long reportId = Long.parseLong(reportIdStr);
          infoSummary.setReportId(reportId);
        }
      }
    } else if(infoSummary.getStartUserId() != null) {
      OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
      // getMemberById must find the start user, because its result is used directly to read the
      // name.
      infoSummary.setReporter(orgManager.getMemberById(infoSummary.getStartUserId()).getName());
      infoSummary.setReportId(infoSummary.getStartUserId());
    }
    
    // Department ids are kept as strings of Type|id entries. The default built from the summary's
    // department has the form Department|<id>, for example Department|15, and its name comes from
    // the organization manager.
    if (formDataMap.get("my:report_dept") != null) {
      infoSummary.setReportDept((String) formDataMap.get("my:report_dept"));
      if (formDataMap.get("my:report_dept_id") != null) {
        infoSummary.setReportDeptId((String) formDataMap.get("my:report_dept_id"));
      }
    } else if(infoSummary.getOrgDepartmentId() != null) {
      OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
      infoSummary.setReportDept(orgManager.getDepartmentById(infoSummary.getOrgDepartmentId()).getName());
      infoSummary.setReportDeptId(new StringBuilder().append("Department|").append(infoSummary.getOrgDepartmentId()).toString());
    }
    if (formDataMap.get("my:report_unit") != null) {
      infoSummary.setReportUnit((String) formDataMap.get("my:report_unit"));
      if (formDataMap.get("my:report_unit_id") != null) {
        infoSummary.setReportUnitId((String) formDataMap.get("my:report_unit_id"));
      }
      // When the form gives a unit name but no unit id, unit ids are derived from the department
      // ids. Each comma-separated entry is split at |, its numeric part is looked up, and the
      // department's account is appended as Account|<id>. Example: Department|15,Department|16,
      // both in account 3, gives Account|3,Account|3, because duplicates are kept.
      if(Strings.isBlank(infoSummary.getReportUnitId()) && Strings.isNotBlank(infoSummary.getReportDeptId())) {
        OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
        String reportDeptId = infoSummary.getReportDeptId();
        String reportUnitId = "";
        for(String deptId : reportDeptId.split(",")) {
          // Entries with no part after |, with a non-numeric id, or that fail the lookup are
          // skipped by the empty catch, so one bad entry does not drop the others.
          try {
            V3xOrgDepartment dept = orgManager.getDepartmentById(Long.parseLong(deptId.split("[|]")[1]));
            if(dept != null)
              reportUnitId += new StringBuilder().append("Account|").append(dept.getOrgAccountId()).append(",").toString();
          }catch(Exception e) {
          }
        }
        // The trailing comma is removed only when at least one account was found; otherwise the
        // unit id is set to an empty string.
        if(Strings.isNotBlank(reportUnitId))
          reportUnitId = reportUnitId.substring(0, reportUnitId.length() - 1);
        infoSummary.setReportUnitId(reportUnitId);
      }
    } else if(infoSummary.getOrgAccountId() != null) {
      // When the form sends no unit, the summary's own account supplies the unit name and an id of
      // the form Account|<id>.
      OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
      infoSummary.setReportUnit(orgManager.getAccountById(infoSummary.getOrgAccountId()).getName());
      infoSummary.setReportUnitId(new StringBuilder().append("Account|").append(infoSummary.getOrgAccountId()).toString());
    }
    
    // A report date that fails to parse is logged. It is replaced with InfoDateTimeUtils.caseDate
    // of now only when the summary has no report date yet. An absent field likewise fills only an
    // empty report date, so an edit keeps its stored date.
    if (formDataMap.get("my:report_date") != null) {
      try {
        String reportDate = (String) formDataMap.get("my:report_date");
        infoSummary.setReportDate(DateUtil.parseTimestamp(reportDate));
      } catch (Exception e) {
        LOGGER.error("报送日期格式无效", e);
        if(infoSummary.getReportDate() == null)
          infoSummary.setReportDate(InfoDateTimeUtils.caseDate(new Date()));
      }
    }else if(infoSummary.getReportDate() == null){
      infoSummary.setReportDate(InfoDateTimeUtils.caseDate(new Date()));
    }
    
    // Like the reporter, the create person falls back to the start user's name when the form
    // leaves it out; without a start user it stays unchanged.
    if (formDataMap.get("my:create_person") != null) {
      infoSummary.setCreatePerson((String) formDataMap.get("my:create_person"));
    }else if(infoSummary.getStartUserId() != null){
      OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
      infoSummary.setCreatePerson(orgManager.getMemberById(infoSummary.getStartUserId()).getName());
    }
    if (formDataMap.get("my:editor") != null) {
      infoSummary.setEditor((String) formDataMap.get("my:editor"));
    }
    
    if (formDataMap.get("my:issuer") != null) {
      infoSummary.setIssuer((String) formDataMap.get("my:issuer"));
    }
    if (formDataMap.get("my:rs_editor") != null) {
      infoSummary.setRsEditor((String) formDataMap.get("my:rs_editor"));
    }
    
    // Content and the numbered string and text fields are plain string copies with no trimming or
    // checking. An empty string is non-null, so it overwrites a stored value.
    if (formDataMap.get("my:content") != null) {
      infoSummary.setContent(((String) formDataMap.get("my:content")));
    }
    if (formDataMap.get("my:string1") != null) {
      infoSummary.setString1(((String) formDataMap.get("my:string1")));
    }
    if (formDataMap.get("my:string2") != null) {
      infoSummary.setString2(((String) formDataMap.get("my:string2")));
    }
    if (formDataMap.get("my:string3") != null) {
      infoSummary.setString3(((String) formDataMap.get("my:string3")));
    }
    if (formDataMap.get("my:string4") != null) {
      infoSummary.setString4(((String) formDataMap.get("my:string4")));
    }
    if (formDataMap.get("my:string5") != null) {
      infoSummary.setString5(((String) formDataMap.get("my:string5")));
    }
    if (formDataMap.get("my:string6") != null) {
      infoSummary.setString6(((String) formDataMap.get("my:string6")));
    }
    if (formDataMap.get("my:string7") != null) {
      infoSummary.setString7(((String) formDataMap.get("my:string7")));
    }
    if (formDataMap.get("my:string8") != null) {
      infoSummary.setString8(((String) formDataMap.get("my:string8")));
    }
    if (formDataMap.get("my:string9") != null) {
      infoSummary.setString9(((String) formDataMap.get("my:string9")));
    }
    if (formDataMap.get("my:string10") != null) {
      infoSummary.setString10(((String) formDataMap.get("my:string10")));
    }
    if (formDataMap.get("my:string11") != null) {
      infoSummary.setString11(((String) formDataMap.get("my:string11")));
    }
    if (formDataMap.get("my:string12") != null) {
      infoSummary.setString12(((String) formDataMap.get("my:string12")));
    }
    if (formDataMap.get("my:string13") != null) {
      infoSummary.setString13(((String) formDataMap.get("my:string13")));
    }
    if (formDataMap.get("my:string14") != null) {
      infoSummary.setString14(((String) formDataMap.get("my:string14")));
    }
    if (formDataMap.get("my:string15") != null) {
      infoSummary.setString15(((String) formDataMap.get("my:string15")));
    }
    if (formDataMap.get("my:text1") != null) {
      infoSummary.setText1(((String) formDataMap.get("my:text1")));
    }
    if (formDataMap.get("my:text2") != null) {
      infoSummary.setText2(((String) formDataMap.get("my:text2")));
    }
    if (formDataMap.get("my:text3") != null) {
      infoSummary.setText3(((String) formDataMap.get("my:text3")));
    }
    if (formDataMap.get("my:text4") != null) {
      infoSummary.setText4(((String) formDataMap.get("my:text4")));
    }
    if (formDataMap.get("my:text5") != null) {
      infoSummary.setText5(((String) formDataMap.get("my:text5")));
    }
    if (formDataMap.get("my:text6") != null) {
      infoSummary.setText6(((String) formDataMap.get("my:text6")));
    }
    if (formDataMap.get("my:text7") != null) {
      infoSummary.setText7(((String) formDataMap.get("my:text7")));
    }
    if (formDataMap.get("my:text8") != null) {
      infoSummary.setText8(((String) formDataMap.get("my:text8")));
    }
    if (formDataMap.get("my:text9") != null) {
      infoSummary.setText9(((String) formDataMap.get("my:text9")));
    }
    if (formDataMap.get("my:text10") != null) {
      infoSummary.setText10(((String) formDataMap.get("my:text10")));
    }
    if (formDataMap.get("my:text11") != null) {
      infoSummary.setText11(((String) formDataMap.get("my:text11")));
    }
    if (formDataMap.get("my:text12") != null) {
      infoSummary.setText12(((String) formDataMap.get("my:text12")));
    }
    if (formDataMap.get("my:text13") != null) {
      infoSummary.setText13(((String) formDataMap.get("my:text13")));
    }
    if (formDataMap.get("my:text14") != null) {
      infoSummary.setText14(((String) formDataMap.get("my:text14")));
    }
    if (formDataMap.get("my:text15") != null) {
      infoSummary.setText15(((String) formDataMap.get("my:text15")));
    }
    // Integer fields skip blank strings, so a field cleared on the page keeps its old value. A
    // non-numeric entry throws NumberFormatException out of this method, because these parses sit
    // outside any catch.
    if (formDataMap.get("my:integer1") != null && Strings.isNotBlank((String) formDataMap.get("my:integer1"))) {
      infoSummary.setInteger1(Integer.parseInt((String) formDataMap.get("my:integer1")));
    }
    if (formDataMap.get("my:integer2") != null && Strings.isNotBlank((String) formDataMap.get("my:integer2"))) {
      infoSummary.setInteger2(Integer.parseInt((String) formDataMap.get("my:integer2")));
    }
    if (formDataMap.get("my:integer3") != null && Strings.isNotBlank((String) formDataMap.get("my:integer3"))) {
      infoSummary.setInteger3(Integer.parseInt((String) formDataMap.get("my:integer3")));
    }
    if (formDataMap.get("my:integer4") != null && Strings.isNotBlank((String) formDataMap.get("my:integer4"))) {
      infoSummary.setInteger4(Integer.parseInt((String) formDataMap.get("my:integer4")));
    }
    if (formDataMap.get("my:integer5") != null && Strings.isNotBlank((String) formDataMap.get("my:integer5"))) {
      infoSummary.setInteger5(Integer.parseInt((String) formDataMap.get("my:integer5")));
    }
    if (formDataMap.get("my:integer6") != null && Strings.isNotBlank((String) formDataMap.get("my:integer6"))) {
      infoSummary.setInteger6(Integer.parseInt((String) formDataMap.get("my:integer6")));
    }
    if (formDataMap.get("my:integer7") != null && Strings.isNotBlank((String) formDataMap.get("my:integer7"))) {
      infoSummary.setInteger7(Integer.parseInt((String) formDataMap.get("my:integer7")));
    }
    if (formDataMap.get("my:integer8") != null && Strings.isNotBlank((String) formDataMap.get("my:integer8"))) {
      infoSummary.setInteger8(Integer.parseInt((String) formDataMap.get("my:integer8")));
    }
    if (formDataMap.get("my:integer9") != null && Strings.isNotBlank((String) formDataMap.get("my:integer9"))) {
      infoSummary.setInteger9(Integer.parseInt((String) formDataMap.get("my:integer9")));
    }
    if (formDataMap.get("my:integer10") != null && Strings.isNotBlank((String) formDataMap.get("my:integer10"))) {
      infoSummary.setInteger10(Integer.parseInt((String) formDataMap.get("my:integer10")));
    }
    // Decimal fields follow the integer rules, using Double.parseDouble. Blank values are skipped
    // and unparseable ones are not caught here.
    if (formDataMap.get("my:decimal1") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal1"))) {
      infoSummary.setDecimal1(Double.parseDouble((String) formDataMap.get("my:decimal1")));
    }
    if (formDataMap.get("my:decimal2") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal2"))) {
      infoSummary.setDecimal2(Double.parseDouble((String) formDataMap.get("my:decimal2")));
    }
    if (formDataMap.get("my:decimal3") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal3"))) {
      infoSummary.setDecimal3(Double.parseDouble((String) formDataMap.get("my:decimal3")));
    }
    if (formDataMap.get("my:decimal4") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal4"))) {
      infoSummary.setDecimal4(Double.parseDouble((String) formDataMap.get("my:decimal4")));
    }
    if (formDataMap.get("my:decimal5") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal5"))) {
      infoSummary.setDecimal5(Double.parseDouble((String) formDataMap.get("my:decimal5")));
    }
    if (formDataMap.get("my:decimal6") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal6"))) {
      infoSummary.setDecimal6(Double.parseDouble((String) formDataMap.get("my:decimal6")));
    }
    if (formDataMap.get("my:decimal7") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal7"))) {
      infoSummary.setDecimal7(Double.parseDouble((String) formDataMap.get("my:decimal7")));
    }
    if (formDataMap.get("my:decimal8") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal8"))) {
      infoSummary.setDecimal8(Double.parseDouble((String) formDataMap.get("my:decimal8")));
    }
    if (formDataMap.get("my:decimal9") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal9"))) {
      infoSummary.setDecimal9(Double.parseDouble((String) formDataMap.get("my:decimal9")));
    }
    if (formDataMap.get("my:decimal10") != null && Strings.isNotBlank((String) formDataMap.get("my:decimal10"))) {
      infoSummary.setDecimal10(Double.parseDouble((String) formDataMap.get("my:decimal10")));
    }
    // The date fields share one try block, but parseFormDate already catches its own parse
    // failures and returns the previous value. An unparseable date therefore keeps the old one,
    // and the later dates are still read.
    try {
      if (formDataMap.get("my:date1") != null && Strings.isNotBlank((String) formDataMap.get("my:date1"))) {
        infoSummary.setDate1(parseFormDate((String) formDataMap.get("my:date1"), infoSummary.getDate1()));
      }
      if (formDataMap.get("my:date2") != null && Strings.isNotBlank((String) formDataMap.get("my:date2"))) {
        infoSummary.setDate2(parseFormDate((String) formDataMap.get("my:date2"), infoSummary.getDate2()));
      }
      if (formDataMap.get("my:date3") != null && Strings.isNotBlank((String) formDataMap.get("my:date3"))) {
        infoSummary.setDate3(parseFormDate((String) formDataMap.get("my:date3"), infoSummary.getDate3()));
      }
      if (formDataMap.get("my:date4") != null && Strings.isNotBlank((String) formDataMap.get("my:date4"))) {
        infoSummary.setDate4(parseFormDate((String) formDataMap.get("my:date4"), infoSummary.getDate4()));
      }
      if (formDataMap.get("my:date5") != null && Strings.isNotBlank((String) formDataMap.get("my:date5"))) {
        infoSummary.setDate5(parseFormDate((String) formDataMap.get("my:date5"), infoSummary.getDate5()));
      }
      if (formDataMap.get("my:date6") != null && Strings.isNotBlank((String) formDataMap.get("my:date6"))) {
        infoSummary.setDate6(parseFormDate((String) formDataMap.get("my:date6"), infoSummary.getDate6()));
      }
      if (formDataMap.get("my:date7") != null && Strings.isNotBlank((String) formDataMap.get("my:date7"))) {
        infoSummary.setDate7(parseFormDate((String) formDataMap.get("my:date7"), infoSummary.getDate7()));
      }
      if (formDataMap.get("my:date8") != null && Strings.isNotBlank((String) formDataMap.get("my:date8"))) {
        infoSummary.setDate8(parseFormDate((String) formDataMap.get("my:date8"), infoSummary.getDate8()));
      }
      if (formDataMap.get("my:date9") != null && Strings.isNotBlank((String) formDataMap.get("my:date9"))) {
        infoSummary.setDate9(parseFormDate((String) formDataMap.get("my:date9"), infoSummary.getDate9()));
      }
      if (formDataMap.get("my:date10") != null && Strings.isNotBlank((String) formDataMap.get("my:date10"))) {
        infoSummary.setDate10(parseFormDate((String) formDataMap.get("my:date10"), infoSummary.getDate10()));
      }
      if (formDataMap.get("my:date11") != null && Strings.isNotBlank((String) formDataMap.get("my:date11"))) {
        infoSummary.setDate11(parseFormDate((String) formDataMap.get("my:date11"), infoSummary.getDate11()));
      }
      if (formDataMap.get("my:date12") != null && Strings.isNotBlank((String) formDataMap.get("my:date12"))) {
        infoSummary.setDate12(parseFormDate((String) formDataMap.get("my:date12"), infoSummary.getDate12()));
      }
      if (formDataMap.get("my:date13") != null && Strings.isNotBlank((String) formDataMap.get("my:date13"))) {
        infoSummary.setDate13(parseFormDate((String) formDataMap.get("my:date13"), infoSummary.getDate13()));
      }
      if (formDataMap.get("my:date14") != null && Strings.isNotBlank((String) formDataMap.get("my:date14"))) {
        infoSummary.setDate14(parseFormDate((String) formDataMap.get("my:date14"), infoSummary.getDate14()));
      }
      if (formDataMap.get("my:date15") != null && Strings.isNotBlank((String) formDataMap.get("my:date15"))) {
        infoSummary.setDate15(parseFormDate((String) formDataMap.get("my:date15"), infoSummary.getDate15()));
      }
    } catch (Exception e) {
    }

    // List fields, like the string fields, copy any non-null value, including an empty one.
    if (formDataMap.get("my:list1") != null) {
      infoSummary.setList1((String)formDataMap.get("my:list1"));
    }
    if (formDataMap.get("my:list2") != null) {
      infoSummary.setList2((String)formDataMap.get("my:list2"));
    }
    if (formDataMap.get("my:list3") != null) {
      infoSummary.setList3((String)formDataMap.get("my:list3"));
    }
    if (formDataMap.get("my:list4") != null) {
      infoSummary.setList4((String)formDataMap.get("my:list4"));
    }
    if (formDataMap.get("my:list5") != null) {
      infoSummary.setList5((String)formDataMap.get("my:list5"));
    }
    if (formDataMap.get("my:list6") != null) {
      infoSummary.setList6((String)formDataMap.get("my:list6"));
    }
    if (formDataMap.get("my:list7") != null) {
      infoSummary.setList7((String)formDataMap.get("my:list7"));
    }
    if (formDataMap.get("my:list8") != null) {
      infoSummary.setList8((String)formDataMap.get("my:list8"));
    }
    if (formDataMap.get("my:list9") != null) {
      infoSummary.setList9((String)formDataMap.get("my:list9"));
    }
    if (formDataMap.get("my:list10") != null) {
      infoSummary.setList10((String)formDataMap.get("my:list10"));
    }
    // Returns the same instance it was given, filled in place, so callers may use either
    // reference.
    return infoSummary;
  }
  
  /**
   * Parses one form date with DateUtil.parseTimestamp. Any failure is logged together with the bad
   * value, and the field's current value is returned, so a bad date never clears a stored one.
   */
  private static Timestamp parseFormDate(String value, Timestamp current) {
    try {
      return DateUtil.parseTimestamp(value);
    } catch (Exception e) {
      LOGGER.error("日期格式无效: " + value, e);
      return current;
    }
  }
  
  /**
   * Uses the same order of preference as the summary-based overload, but with ids already
   * resolved: the template account first, then the summary account, then defaultAccountId.
   * Example: (1, 3, null) gives 3; (1, null, null) gives 1. No form parent template is looked up
   * here.
   */
  public static Long getFlowPermAccountId(Long defaultAccountId, Long summaryOrgAccountId, Long templateOrgAccountId) throws BusinessException {
    Long flowPermAccountId = defaultAccountId;
    if(templateOrgAccountId != null) {
      flowPermAccountId = templateOrgAccountId;
    }else if(summaryOrgAccountId != null) {
      flowPermAccountId = summaryOrgAccountId;
    }

    return flowPermAccountId;
  }
  
  /**
   * 获取Affair当前的工作节点
   * 
   * @param affair
   * @return
   * @throws Exception
   */
  public static BPMActivity getBPMActivityByAffair(CtpAffair affair) throws Exception {
    // Returns null rather than throwing when the affair is missing, when it has no work item id
    // (null or 0), when the work item is unknown, or when no engine is available.
    if(affair == null)return null;
    Long workitemId = affair.getSubObjectId();
    if(workitemId == null || workitemId == 0)
      return null;
    
    try {
      WorkItem workitem = getWorkItemById(workitemId);
      if(workitem == null)
        return null;
      // The work item supplies the activity id and the case id. The engine's process for that case
      // is then searched for the activity.
      String activityId = workitem.getActivityId();
      long caseId = workitem.getCaseId();
      ProcessEngine pe = getProcessEngine();
      if(pe == null)
        return null;
      
      BPMProcess process = (BPMProcess) pe.getCaseProcess(caseId);
      BPMActivity activity = (BPMActivity) process.getActivityById(activityId);
      return activity;
    } catch (BPMException e1) {
      LOGGER.error("获取工作节点", e1);
    }

    return null;
  }

  public static ProcessEngine getProcessEngine() {
    try {
      // Looks up the engine registered as Engine_1 through WAPIFactory. A BPMException is logged
      // and turned into null, which callers must check for.
      ProcessEngine engine = WAPIFactory.getProcessEngine("Engine_1");
      return engine;
    } catch (BPMException e) {
      LOGGER.error("获取工作节点", e);
    }
    return null;
  }
  
  /**
   * 获取工作项
   * 
   * @param workitemId
   * @return
   */
  public static WorkItem getWorkItemById(Long workitemId) {
    WorkItem wi = null;
    try {
      // Uses the work item manager registered as Task_1. It returns null when the manager is
      // missing or when a BPMException occurs, and that exception is logged.
      WorkItemManager wim = WAPIFactory.getWorkItemManager("Task_1");
      if (wim != null) {
        wi = wim.getWorkItemOrHistory(workitemId);
      }
    } catch (BPMException ex) {
      LOGGER.error("获取工作节点", ex);
    }
    return wi;
  }
  
  /**
   * <i><b>信息/公文</b></i>转数据
   * 
   * @return
   */
  public static AffairData getAffairData(InfoSummary summary, User user) {
    // Compared with the one-argument overload, the sub state, the attachment flag and the form id
    // are left unset, so callers that need them must use that overload.
    AffairData affairData = new AffairData();
    affairData.setModuleType(ApplicationCategoryEnum.info.key());
    if(summary.getId() != null) {
      affairData.setModuleId(summary.getId());
    }
    affairData.setIsSendMessage(true);
    affairData.setState(StateEnum.col_pending.key());
    affairData.setSubject(summary.getSubject());
    affairData.setSummaryAccountId(summary.getOrgAccountId());
    affairData.setTemplateId(summary.getTempleteId());
    affairData.setContentType(summary.getBodyType());
    affairData.setSender(summary.getStartUserId());
    affairData.setCreateDate(summary.getCreateTime());

    affairData.setProcessDeadline(summary.getDeadline());
    affairData.setCaseId(summary.getCaseId());

    return affairData;
  }
  
  /**
   * 根据节点权限获取工作流的节点权限名称
   * 
   * @param affair
   * @param processId
   * @return
   * @throws BusinessException
   */
  public static RentedexPolicy getPolicyByAffair(CtpAffair affair, String processId) throws BusinessException {
    // A null affair gets the fixed default policy shenhe. An affair with a stored node policy uses
    // that policy, with its display name from BPMRentedexPolicy.getShowName, and makes no workflow
    // call.
    if (affair == null) {
      return new RentedexPolicy("shenhe", "审核");
    }
    if (Strings.isNotBlank(affair.getNodePolicy())) {
      return new RentedexPolicy(affair.getNodePolicy(), BPMRentedexPolicy.getShowName(affair.getNodePolicy()));
    }
    // Otherwise, an affair without a work item id (null or 0) gives null, so callers must handle
    // both a null and a non-null result.
    Long workitemId = affair.getSubObjectId();
    if (workitemId==null || workitemId==0)
      return null;
    // The workflow API is asked, under the info app, for the policy of the affair's activity in
    // processId; the returned array is read as id then name. getActivityId must not be null here,
    // because toString is called on it.
    String[] result=WAPI.getNodePolicyIdAndName("info", processId, affair.getActivityId().toString());
    return new RentedexPolicy(result[0], result[1]);
  }
  
  /**
   * 信息数据转换，转换为 list+bean 格式
   * 
   * @param list
   * @return
   */
  public static List<InfoPublishScoreDetailVO> convertInfoScoreDetail(List list) throws BusinessException {
    // Each row must be an Object[] with at least 15 columns, in this fixed order and with these
    // types. A query with a different shape throws ClassCastException or
    // ArrayIndexOutOfBoundsException.
    List<InfoPublishScoreDetailVO> infoScoreDetailList = new ArrayList<InfoPublishScoreDetailVO>();
    
    // An empty input produces an empty list, never null, and in that case no category manager is
    // looked up.
    if(Strings.isNotEmpty(list)) {
      CategoryManager categoryManager = (CategoryManager) AppContext.getBean("categoryManager");
      InfoPublishScoreDetailVO publishScoreVO = null;
      for(int i = 0; i < list.size(); i++) {
        Object[] object = (Object[]) list.get(i);
        // n walks the columns, so the setters below mirror the query's select order. Inserting a
        // column means shifting every setter after it.
        int n = 0;
        publishScoreVO = new InfoPublishScoreDetailVO();
        publishScoreVO.setInfoId((Long)object[n++]);
        publishScoreVO.setSubject((String)object[n++]);
        publishScoreVO.setReportUnit((String)object[n++]);
        publishScoreVO.setReportDept((String)object[n++]);
        publishScoreVO.setReporter((String)object[n++]);
        publishScoreVO.setReportDate((Date)object[n++]);
        publishScoreVO.setCategoryId((Long)object[n++]);
        publishScoreVO.setAttachment((String)object[n++]);
        publishScoreVO.setState((Integer)object[n++]);
        publishScoreVO.setBodyType((String)object[n++]);
        publishScoreVO.setId((Long)object[n++]);
        publishScoreVO.setScoreReport((Double)object[n++]);
        publishScoreVO.setScoreAutoMatic((Double)object[n++]);
        publishScoreVO.setScoreManual((Double)object[n++]);
        publishScoreVO.setScoreTotal((Double)object[n++]);
        // 给报送信息的栏目赋值
        GovCategory category = categoryManager.getGovCategoryById(publishScoreVO.getCategoryId());
        if (category != null) {
          publishScoreVO.setCategoryName(category.getName());
          if (category.getIsSystem()) {
            publishScoreVO.setCategoryName(ResourceUtil.getString(category.getName()));
          }
        }
        infoScoreDetailList.add(publishScoreVO);
      }
      return infoScoreDetailList;
    }else {
      return infoScoreDetailList;
    }
  }
  
  /**
   * 信息数据转换，转换为 list+bean 格式
   * 
   * @param list
   * @return
   */
  public static List<InfoPublishScoreRecordVO> convertInfoScoreRecord(List list) throws BusinessException {
    // Type 1 reads the 27 base columns of each row.
    return convertInfoScoreRecord(list, 1);
  }
  
  public static List<InfoPublishScoreRecordVO> convertInfoStatScoreRecord(List list) throws BusinessException {
    // Type 2 also reads a 28th column, the automatic score, after the scorer name.
    return convertInfoScoreRecord(list, 2);
  }
  
  /**
   * Shared by both public converters. The row layout and the name lookups are the same for both,
   * and only the trailing automatic-score column depends on type.
   */
  private static List<InfoPublishScoreRecordVO> convertInfoScoreRecord(List list, int type) throws BusinessException {
    List<InfoPublishScoreRecordVO> infoScoreRecordList = new ArrayList<InfoPublishScoreRecordVO>();
    if(Strings.isNotEmpty(list)) {
      InfoScoreManager infoScoreManager = (InfoScoreManager) AppContext.getBean("infoScoreManager");
      CategoryManager categoryManager = (CategoryManager) AppContext.getBean("categoryManager");
      EnumManager enumManager = (EnumManager)AppContext.getBean("enumManagerNew");
      OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
      InfoPublishScoreRecordVO scoreRecordVO = null;
      // Rows are numbered from 1 in list order, whatever their ids are.
      int number = 1;
      for(int i = 0; i < list.size(); i++) {
        Object[] objects = (Object[]) list.get(i);
        int n = 0;
        scoreRecordVO = new InfoPublishScoreRecordVO();
        scoreRecordVO.setNumber(number ++);
        scoreRecordVO.setInfoId((Long) objects[n++]);
        scoreRecordVO.setSubject((String) objects[n++]);
        scoreRecordVO.setReportUnit((String) objects[n++]);
        scoreRecordVO.setReportDept((String) objects[n++]);
        scoreRecordVO.setReporter((String) objects[n++]);
        scoreRecordVO.setReportDate((Date) objects[n++]);
        scoreRecordVO.setCategoryId((Long) objects[n++]);
        scoreRecordVO.setAttachment((String) objects[n++]);
        scoreRecordVO.setState((Integer) objects[n++]);
        scoreRecordVO.setBodyType((String) objects[n++]);
        scoreRecordVO.setId((Long) objects[n++]);
        scoreRecordVO.setMagazineId((Long) objects[n++]);
        scoreRecordVO.setMagazineName((String) objects[n++]);
        scoreRecordVO.setMagazineNo((String) objects[n++]);
        scoreRecordVO.setPublishTime((Timestamp) objects[n++]);
        scoreRecordVO.setPublishDestType((Integer) objects[n++]);
        scoreRecordVO.setPublishDestId((String) objects[n++]);
        scoreRecordVO.setPublishDestName((String) objects[n++]);
        scoreRecordVO.setScoreId((String) objects[n++]);
        scoreRecordVO.setScoreName((String) objects[n++]);
        scoreRecordVO.setCurrentScore((Double) objects[n++]);
        scoreRecordVO.setScoreLevel((String) objects[n++]);
        scoreRecordVO.setScoreLevelName((String) objects[n++]);
        scoreRecordVO.setScoreUserId((Long) objects[n++]);
        scoreRecordVO.setScoreTime((Timestamp) objects[n++]);
        scoreRecordVO.setScoreDesc((String) objects[n++]);
        scoreRecordVO.setScoreUserName((String) objects[n++]);
        if(type == 2)
          scoreRecordVO.setScoreAutoMatic((Double) objects[n++]);
        // A missing scorer name is filled from the organization manager using the scorer id; that
        // member must exist, because the name is read directly.
        if(scoreRecordVO.getScoreUserName() == null && scoreRecordVO.getScoreUserId() != null)
          scoreRecordVO.setScoreUserName(orgManager.getMemberById(scoreRecordVO.getScoreUserId()).getName());
        InfoScore infoScore = null;
        // scoreId holds comma-separated score ids, and 0 means none. Each id is loaded; names are
        // joined with 、, level ids with commas and level names with 、. Example: "11,12", where
        // both exist with level items 5 and 6, gives names A、B, levels 5,6 and the two localized
        // item names. These results replace the row's values, with empty strings when no id
        // resolves.
        if (scoreRecordVO.getScoreId() != null && !"0".equals(scoreRecordVO.getScoreId())) {
          StringBuffer scoreNames = new StringBuffer();
          StringBuffer scoreLevelIds = new StringBuffer();
          StringBuffer scoreLevelNames = new StringBuffer();
          for (String scoreId : scoreRecordVO.getScoreId().split(",")) {
            // Each part must parse as a long; a non-numeric part, including one with spaces,
            // throws NumberFormatException.
            infoScore = infoScoreManager.getInfoScoreById(Long.parseLong(scoreId));
            if (infoScore != null) {
              if(scoreNames.length() == 0)
                scoreNames.append(infoScore.getName());
              else
                scoreNames.append("、").append(infoScore.getName());
              
              if(infoScore.getEnumitemId() != null) {
                if(scoreLevelIds.length() == 0)
                  scoreLevelIds.append(infoScore.getEnumitemId());
                else
                  scoreLevelIds.append(",").append(infoScore.getEnumitemId());
                
                CtpEnumItem enumItem = enumManager.getCacheEnumItem(infoScore.getEnumitemId());
                // An enum item missing from the cache adds an empty name but keeps its id in the
                // level list, so level ids and level names stay matched by position.
                String tempEnumName = enumItem == null ? "" : ResourceUtil.getString(enumItem.getShowvalue());
                if(scoreLevelNames.length() == 0)
                  scoreLevelNames.append(tempEnumName);
                else
                  scoreLevelNames.append("、").append(tempEnumName);
              }
            }
            
          }
          scoreRecordVO.setScoreName(scoreNames.toString());
          scoreRecordVO.setScoreLevel(scoreLevelIds.toString());
          scoreRecordVO.setScoreLevelName(scoreLevelNames.toString());
        }
        // 给报送信息的栏目赋值
        GovCategory category = categoryManager.getGovCategoryById(scoreRecordVO.getCategoryId());
        if (category != null) {
          scoreRecordVO.setCategoryName(category.getName());
          if (category.getIsSystem()) {
            scoreRecordVO.setCategoryName(ResourceUtil.getString(category.getName()));
          }
        }
        infoScoreRecordList.add(scoreRecordVO);
      }
      return infoScoreRecordList;
    }else {
      return infoScoreRecordList;
    }
  }
  
  /**
   * 获取全部人的Id列表
   * 
   * @param domainId 指定的单位（可能是主单位，可能是单独单位）
   * @return
   */
  public static List<Long> getMemberIdListByAccountId(Long domainId) throws BusinessException {
    OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    // Collects the ids of the members that getAllMembersWithOutConcurrent returns for the account,
    // in that order; an empty result gives an empty list.
    List<V3xOrgMember> memberList = orgManager.getAllMembersWithOutConcurrent(domainId);
    List<Long> memberIdList = new ArrayList<Long>();
    if(Strings.isNotEmpty(memberList)) {
      for(V3xOrgMember member : memberList) {
        memberIdList.add(member.getId());
      }
      return memberIdList;
    }
    return memberIdList;
  }
  
  /**
   * 判读该信息是否超过流程期限
   * 
   * 为 true 表示超过，否则表示未超过或未设流程期限
   * @param summary
   * @return
   */
  public static boolean summaryIsCover(InfoSummary summary) {
    // A null summary or a null deadline counts as not overdue. Otherwise
    // InfoDateTimeUtils.calculateWorkDatetime turns the start time and the deadline into a
    // date-time string, and the localized text for infosend.flow.date.none means no limit is set.
    if(summary != null && summary.getDeadline() != null) {
      try {
        String flowLimint = InfoDateTimeUtils.calculateWorkDatetime(summary.getStartTime(), summary.getDeadline());
        if(ResourceUtil.getString("infosend.flow.date.none").equals(flowLimint))
          return false; // 未设定流处理期限
        // An unfinished summary is compared with the current time, so it becomes overdue as soon
        // as now passes the limit.
        Date completeTime = summary.getCompleteTime();
        if(completeTime == null)
          completeTime = new Date();
        Date date = InfoDateTimeUtils.parseDatetimeWithoutSecond(flowLimint);
        // The limit string is parsed back into a Date. The summary is overdue only when its
        // completion time is strictly later than the limit, so a limit of 10:00 and a completion
        // at 10:00 is still on time.
        if(date.getTime() >= completeTime.getTime()) // 已完结时间未超过流期限
          return false;
        return true;
      }catch (BusinessException e) {
        // 无效的流处理期限格式(nothing to do ...)
      }
    }
    // A BusinessException from the date utilities is swallowed, and such a summary is reported as
    // not overdue.
    return false;
  }
  
  /**
   * 获取当前登录用户和其兼职单位下的所有部门列表
   * 
   * @param userId 用户Id
   * @param loginAccount 用户当前登录单位
   * @return
   * @throws BusinessException
   */
  public static List<Long> getUserAllDepts(long userId, long loginAccount) throws BusinessException {
    // A set is used so that a department reached in more than one way appears only once. The
    // returned list follows HashSet order, which is not defined.
    Set<Long> deptSet = new HashSet<Long>();
    OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    // getMemberById must find the user, because the main department and the second posts are read
    // from the result without a check.
    V3xOrgMember member = orgManager.getMemberById(userId);
    // 获取当前用户登录单位下的兼职部门列表
    Map<Long, List<MemberPost>> map = orgManager.getConcurentPostsByMemberId(loginAccount, userId);
    Set<Long> concurentDepartSet = map.keySet();
    for(Long deptId : concurentDepartSet) {
      V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
      if(dept.getOrgAccountId() == loginAccount)
        deptSet.add(deptId);
    }
    // 添加当前用户的部门
    deptSet.add(member.getOrgDepartmentId());
    // 处理副岗所在部门
    List<MemberPost> list = member.getSecond_post();
    // The main department is added whatever loginAccount is, and second-post departments are
    // filtered by the member's own account rather than by loginAccount.
    for(MemberPost memberPost : list) {
      if(memberPost.getOrgAccountId().equals(member.getOrgAccountId()))
        deptSet.add(memberPost.getDepId());
    }
    
    List<Long> deptList = new ArrayList<Long>();
    // The set is copied into a new list, so callers can change the result without affecting
    // anything here.
    deptList.addAll(deptSet);
    return deptList;
  }
}
