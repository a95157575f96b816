/*
 * Serves the info module's list screens and list-level actions for the current user. The draft,
 * reported, pending and done lists each fill in a default list type. setInfoListCondition then
 * adds state, substate, user and account filters to that same request map, InfoListDao runs the
 * query, and setInfoSummaryBOToVO turns each row into an InfoSummaryListVO with category name,
 * deadline status, substate label and score. The magazine lists take view objects straight from
 * the DAO. The actions delete draft or reported items, move items to a category, revoke a sent
 * item through its workflow case, and check templates and required form fields. Every collaborator
 * is injected through a setter and must be set before any method runs.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.category.vo.CategoryVO;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.listener.WorkFlowEventListener;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.dao.InfoListDao;
import com.rentedex.apps.info.enums.CommonSubStateEnum;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.enums.InfoQueryEumCondition;
import com.rentedex.apps.info.manager.InfoListManager;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.po.InfoPublishScoreDetail;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.util.InfoQueryCondition;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoListManagerImpl implements InfoListManager {

	/**
	 * Used for errors in deletion, revocation and the required-field check.
	 */
	private static final Log log = LogFactory.getLog(InfoListManagerImpl.class);
	
	/**
	 * None of these collaborators is assigned anywhere in this class except by its setter, so
	 * every one must be injected before the first call.
	 */
	private InfoListDao infoListDao;
	private CategoryManager categoryManager;
	private AffairManager affairManager;
	private AttachmentManager attachmentManager;
	private ProcessLogManager processLogManager;
	private AppLogManager appLogManager;
	private InfoManager infoManager;
	private TemplateManager templateManager;
	private InfoMessageManager infoMessageManager;
	private WorkflowApiManager wapi;
	private FormManager govformManager;
	private InfoPublishScoreManager infoPublishScoreManager;
	private InfoMagazineManager infoMagazineManager;
	private OrgManager orgManager;

	
	/**
	 * Resolves report units, departments and reporters by id when the magazine list is filled in.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@Override
	/**
	 * 取待发列表
	 */
	public FlipInfo getInfoDraftList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// A caller may pass its own list type, which then also decides the state filter. Only a
		// blank value falls back to the draft list.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoDraft" : paramMap.get("listType");

		// The map is updated in place because setInfoListCondition reads the list type back from
		// it.
		paramMap.put("listType", listType);
		
		// Adds state, substate, user and account filters to the same map, which is then handed to
		// the DAO.
		paramMap = setInfoListCondition(paramMap);
		
		// The DAO pages with flipInfo and returns business objects that pair each summary with its
		// current affair and score detail.
		List<InfoSummaryBO> listBO = this.infoListDao.findInfoList(flipInfo, paramMap);
		
		List<InfoSummaryListVO> listVO = setInfoSummaryBOToVO(listBO);
		
		// The page object is reused as the response: its data is replaced by the mapped rows.
		flipInfo.setData(listVO);
		
		return flipInfo;
	}
	
	@Override
	/**
	 * 取已发列表
	 */
	public FlipInfo getInfoSendList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// Same pipeline as the draft list, but the default list type selects reported items.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoReported" : paramMap.get("listType");

		paramMap.put("listType", listType);
		paramMap = setInfoListCondition(paramMap);
		
		List<InfoSummaryBO> listBO =  this.infoListDao.findInfoList(flipInfo, paramMap);
		
		List<InfoSummaryListVO> listVO = this.setInfoSummaryBOToVO(listBO);
		
		flipInfo.setData(listVO);
		
		return flipInfo;
	}
	
	@Override
	/**
	 * 返回期刊管理待发，已发，列表项部分信息为空。
	 * 需要获取部分信息，
	 * @param flipInfo
	 * @param paramMap
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getInfoOverAndPendingList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException{
		// Unlike the other lists, this path skips setInfoListCondition, so only the filters the
		// caller put in paramMap reach the DAO.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listOverAndPending" : paramMap.get("listType");
		paramMap.put("listType", listType);		
		List<InfoSummaryListVO> listVO = this.infoListDao.findInfoListForMagazineMgr(flipInfo, paramMap);
		// The DAO rows lack display names, so each one is filled in by id lookups. That costs up
		// to four lookups per row, on the current page only.
		for (InfoSummaryListVO summary : listVO) {		
			if (summary.getCategoryId() != null) {
				// The category name is set only when the category exists and has a name. Otherwise
				// the row keeps whatever the DAO gave it.
				CategoryVO category = this.categoryManager.getCategoryById(summary.getCategoryId());
				if (category != null && category.getName() != null) {
					summary.setInfoTypeName(category.getName());
				}
			}
			String reportUnitId = summary.getReportUnitId();
			// Ids are stored as two parts joined by a pipe, and only the second part is the
			// numeric id. For example, a value of the form prefix|123 looks up account 123. A
			// value with no pipe leaves the report unit untouched.
			if(Strings.isNotBlank(reportUnitId)&& reportUnitId.split("\\|").length>1){
				String tempUnitId = reportUnitId.split("\\|")[1];
				V3xOrgAccount account = this.orgManager.getAccountById(Long.parseLong(tempUnitId));
				// An unknown account clears the unit name to null rather than keeping the DAO's
				// value.
				summary.setReportUnit((account==null)?null:account.getName());
			}
			
			String reportDeptId = summary.getReportDeptId();
			// Same pipe-separated format as the unit id; the part after the pipe is the department
			// id.
			if(Strings.isNotBlank(reportDeptId)&& reportDeptId.split("\\|").length>1){
				String tempDeprtId = reportDeptId.split("\\|")[1];
				V3xOrgDepartment depart = this.orgManager.getDepartmentById(Long.parseLong(tempDeprtId));
				summary.setReportDept((depart==null)?null:depart.getName());
			}
			//上报人为空取发起人
			Long reporterId = summary.getReportId();
			// When the reporter id is null, the start user id is used in its place.
			if(reporterId==null)reporterId=summary.getStartUserId();			
			V3xOrgMember tempMember = this.orgManager.getMemberById(reporterId);
			summary.setReporter((tempMember==null)?null:tempMember.getName());
		}
		
		
		
		flipInfo.setData(listVO);
		
		return flipInfo;
	}
	
	@Override
	/**
	 * 取待办列表
	 */
	public FlipInfo getInfoPendingList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException{
		// Same pipeline as the draft list; the default list type selects items waiting for this
		// user.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoPending" : paramMap.get("listType");
		paramMap.put("listType", listType);
		
		paramMap = this.setInfoListCondition(paramMap);
		
		List<InfoSummaryBO> listBO = this.infoListDao.findInfoList(flipInfo, paramMap);
		
		List<InfoSummaryListVO> listVO = this.setInfoSummaryBOToVO(listBO);
		
		flipInfo.setData(listVO);
		
		return flipInfo;
	}

	@Override
	/**
	 * 取已办列表
	 */
	public FlipInfo getInfoDoneList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException{
		// Same pipeline as the draft list; the default list type selects items this user has
		// already handled.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "listInfoDone" : paramMap.get("listType");
		paramMap.put("listType", listType);
		
		paramMap = this.setInfoListCondition(paramMap);
		
		List<InfoSummaryBO> listBO = this.infoListDao.findInfoList(flipInfo, paramMap);
		
		List<InfoSummaryListVO> listVO = this.setInfoSummaryBOToVO(listBO);
		
		flipInfo.setData(listVO);
		
		return flipInfo;
	}


	/**
	 * 设置列表查询条件
	 * @param conditionMap
	 * @return 设置好查询条件的条件集合
	 */
	private Map<String,String> setInfoListCondition(Map<String, String> conditionMap){
		// Filters are tied to the logged-in user, so this needs a current user in AppContext.
		User user = AppContext.getCurrentUser();

		String listType = conditionMap.get("listType");
		
		Integer appType = InfoEnums.InfoAppTypeEnum.appType_info.getKey();
		
		// The list type names an entry of InfoV5ListTypeEnum, and that entry supplies the default
		// state and substate filters.
		InfoMainEnum.InfoV5ListTypeEnum listTypeEnum = InfoMainEnum.InfoV5ListTypeEnum.getEnumByKey(listType);
		
		conditionMap.put("appType", String.valueOf(appType));
		// The state filter always comes from the list type and can't be overridden by the caller,
		// unlike substate below.
		conditionMap.put(InfoQueryEumCondition.state.name(),listTypeEnum.getState());
		
		//未指定查询条件时默认为query
		if(Strings.isBlank(conditionMap.get("condition"))){
		   conditionMap.put(InfoQueryCondition.condition.name(), "query");
		}
		
		// A substate sent by the caller wins. Only a blank one falls back to the default set by
		// the list type.
		String subState = conditionMap.get("subState");
		if(Strings.isNotBlank(subState)){
			conditionMap.put(InfoQueryEumCondition.substate.name(), subState);
		}else{
			conditionMap.put(InfoQueryEumCondition.substate.name(),listTypeEnum.getSubstate());
		}
		
		
		// The user and login account are written last, so they replace any values the caller put
		// under the same keys.
		conditionMap.put(InfoQueryEumCondition.currentUser.name(), String.valueOf(user.getId()));
		conditionMap.put("accountId", String.valueOf(user.getLoginAccount()));
				
		// The same map instance that came in is returned, already changed.
		return conditionMap;
	}


	
	
	/**
	 * Maps each business object into a list row. Besides copying fields, it looks up the category
	 * name, works out the flow deadline text and overdue state of the current affair, labels the
	 * substate, and copies scores. The result keeps the input order and has one row per input
	 * item.
	 */
	private List<InfoSummaryListVO> setInfoSummaryBOToVO(List<InfoSummaryBO> summaryBoList) throws BusinessException{
		List<InfoSummaryListVO> summaryList = new ArrayList<InfoSummaryListVO>();

		for (InfoSummaryBO summary : summaryBoList) {
			InfoSummaryListVO summaryListVO = new InfoSummaryListVO();
			
			summaryListVO.setId(summary.getInfoSummary().getId());
			summaryListVO.setSubject(summary.getInfoSummary().getSubject());
			summaryListVO.setInfoType(summary.getInfoSummary().getInfoType());
			
			if (summary.getInfoSummary().getCategoryId() != null) {
				// Category lookup runs once per row, so a page of N items makes up to N category
				// calls.
				CategoryVO category = this.categoryManager.getCategoryById(summary.getInfoSummary().getCategoryId().longValue());
				if (category != null && category.getName() != null) {
					summaryListVO.setInfoTypeName(category.getName());
				}
			}
			
			summaryListVO.setTempleteId(summary.getInfoSummary().getTempleteId());
			summaryListVO.setBodyType(summary.getInfoSummary().getBodyType());
			summaryListVO.setRsEditor(summary.getInfoSummary().getRsEditor());
			summaryListVO.setEditor(summary.getInfoSummary().getEditor());
			
			summaryListVO.setCreateTime(summary.getInfoSummary().getCreateTime());
			summaryListVO.setUpdateTime(summary.getInfoSummary().getUpdateTime());
			summaryListVO.setStartTime(summary.getInfoSummary().getStartTime());
			summaryListVO.setStartUserId(summary.getInfoSummary().getStartUserId());
			summaryListVO.setCompleteTime(summary.getInfoSummary().getCompleteTime());
			summaryListVO.setSigningDate(summary.getInfoSummary().getSigningDate());
			summaryListVO.setPackTime(summary.getInfoSummary().getPackTime());
			summaryListVO.setReporter(summary.getInfoSummary().getReporter());
			summaryListVO.setReportUnit(summary.getInfoSummary().getReportUnit());
			summaryListVO.setReportDept(summary.getInfoSummary().getReportDept());
			summaryListVO.setReportDate(summary.getInfoSummary().getReportDate());
			summaryListVO.setSendUnitId(summary.getInfoSummary().getSendUnitId());
			summaryListVO.setHasArchive(summary.getInfoSummary().getHasArchive());
			summaryListVO.setArchiveId(summary.getInfoSummary().getArchiveId());
			summaryListVO.setCanTrack(summary.getInfoSummary().getCanTrack());
			summaryListVO.setProcessId(summary.getInfoSummary().getProcessId());
			summaryListVO.setCaseId(summary.getInfoSummary().getCaseId());
			summaryListVO.setState(summary.getInfoSummary().getState());
			summaryListVO.setPublishState(summary.getInfoSummary().getPublishState());
			summaryListVO.setIsFailure(summary.getInfoSummary().getIsFailure());
			summaryListVO.setAffairId(summary.getCurrentAffair().getId());
			summaryListVO.setAffairState(summary.getCurrentAffair().getState());
			// A null affair substate becomes 0, so the label checks below compare plain ints.
			summaryListVO.setSubState(summary.getCurrentAffair().getSubState()==null?0:summary.getCurrentAffair().getSubState().intValue());
			summaryListVO.setPublishState(summary.getInfoSummary().getPublishState());
			summaryListVO.setOrgAccountId(summary.getInfoSummary().getOrgAccountId());
			
			//截至时间
			summaryListVO.setDeadline(summary.getInfoSummary().getDeadline());
			// The helper returns either a date-time text or the localized "none" text. Only a real
			// date-time is checked for overrun.
			String flowLimint = InfoDateTimeUtils.calculateWorkDatetime(summary.getInfoSummary().getStartTime(), summary.getInfoSummary().getDeadline());
			if(!ResourceUtil.getString("infosend.flow.date.none").equals(flowLimint)){
				Date completeTime = summary.getInfoSummary().getCompleteTime();
				// An unfinished item is measured against the current time instead of a completion
				// time.
				if(completeTime == null){
					completeTime = new Date();
				}
				Date date = InfoDateTimeUtils.parseDatetimeWithoutSecond(flowLimint);
				// The deadline is parsed to minute precision. If it lies before the completion
				// time (or before now for open items), the text is prefixed with "extended|". For
				// example, a limit one hour before completion gives "extended|" followed by the
				// limit.
				if(date.getTime() < completeTime.getTime()){
					flowLimint = "extended|"+flowLimint;
				}
			}
			
			summaryListVO.setFlowLimit(flowLimint);
			
			
			CtpAffair currentAffair = summary.getCurrentAffair();
			if(currentAffair != null){
				// These deadline fields come from the current affair's expected process time and
				// receive time, not from the summary.
				summaryListVO.setDealDealLine(ColUtil.getDeadLineName(currentAffair.getExpectedProcessTime()));
				summaryListVO.setRemainDealTime(InfoDateTimeUtils.getFlowNodeSurplusTimeLocalStr(currentAffair.getReceiveTime(), currentAffair.getExpectedProcessTime()));
				summaryListVO.setDealTime(currentAffair.getCompleteTime());
				Timestamp now = DateUtil.currentTimestamp();
				if(currentAffair.getExpectedProcessTime() != null){
					// The row is marked overdue only when an expected time exists and now is past
					// it. Otherwise the flag keeps its default.
					if(now.after(currentAffair.getExpectedProcessTime())){
						summaryListVO.setIsCoverTime(true);
					}
				}
				
			}
			
			
			// Three groups of substates get labels: draft, revoked, and the three returned states,
			// which share the step-back label. Any other substate leaves the label unset.
			if(SubStateEnum.col_waitSend_draft.getKey() ==summaryListVO.getSubState()){
				summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.draft.getI18nLabel()));
			}else if(SubStateEnum.col_waitSend_cancel.getKey() == summaryListVO.getSubState()){
				summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.repeal.getI18nLabel()));
			}else if (SubStateEnum.col_pending_specialBackToSenderCancel.getKey() == summaryListVO.getSubState()
					|| SubStateEnum.col_pending_specialBacked.getKey() == summaryListVO.getSubState()
					|| SubStateEnum.col_waitSend_stepBack.getKey() == summaryListVO.getSubState()) {
				summaryListVO.setSubStateName(ResourceUtil.getString(CommonSubStateEnum.stepback.getI18nLabel()));
			}
			
			//设置属性值
			summaryListVO.setHasAttsFlag(InfoUtil.isHasAttachments(summary.getInfoSummary()));
			// Every row starts with a score of 0.0 and a send count of 1. Neither value is
			// computed here.
			summaryListVO.setScored(0.0);
			summaryListVO.setSendCount(1);
			
			//获取积分
			
			InfoPublishScoreDetail scoreDetail =  summary.getScoreDetail();
			// Scores are copied only when a score detail exists, and each is truncated to an int.
			if(scoreDetail != null){
				summaryListVO.setScoreAutoMatic(scoreDetail.getScoreAutoMatic().intValue());
				summaryListVO.setScoreManual(scoreDetail.getScoreManual().intValue());
				summaryListVO.setScoreTotal(scoreDetail.getScoreTotal().intValue());
			}
			
			//设置信息发布状态
			if(summaryListVO.getScoreTotal()!=null&&summaryListVO.getScoreTotal()>0){
				summaryListVO.setPublishName(ResourceUtil.getString(CommonSubStateEnum.scored.getI18nLabel()));
			}else{
				summaryListVO.setPublishName(ResourceUtil.getString(CommonSubStateEnum.published.getI18nLabel()));
			}
			summaryList.add(summaryListVO);
		}
		
		return summaryList;
	}

	/**
	 * 取期刊信息列表
	 * @param flipInfo
	 * @param paramMap
	 */
	@Override
	public FlipInfo getMagazineInfoList(FlipInfo flipInfo, Map<String, String> paramMap) throws BusinessException {
		// Magazine rows come as finished view objects from the DAO, so no mapping or condition
		// step runs here.
		String listType = Strings.isBlank(paramMap.get("listType")) ? "magazineInfoList" : paramMap.get("listType");
		paramMap.put("listType", listType);
		
		List<InfoSummaryListVO> listVO = this.infoListDao.findInfoSummaryByMagazine(flipInfo, paramMap);
		
		flipInfo.setData(listVO);
		
		return flipInfo;
	}

	
	/**
	 * 删除
	 */
	@Override
	public void deleteInfoAffair(String listType, long affairId) throws BusinessException {
		// Used for the document cleanup and the log entry at the end.
		User user = AppContext.getCurrentUser();
		
		CtpAffair affair = this.affairManager.get(affairId);
		// An unknown affair id returns quietly, with nothing deleted and nothing logged.
		if(affair==null)return;
		
		InfoSummary summary = this.infoManager.getInfoSummary(affair.getObjectId());
		
		// A draft is removed for good: the summary, every affair tied to it, its archived
		// documents, attachments and process log. Any other listed type only deletes this user's
		// affair.
		if(listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDraft.name())){
			long summaryId = affair.getObjectId();
			// Affairs are read before the physical delete below, because their ids are needed
			// afterwards to remove archived documents.
			List<CtpAffair> affairs = this.affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.info, summaryId);
			//删除信息及事项
			this.infoManager.deleteInfoSummaryById(summaryId);
			this.affairManager.deletePhysicalByObjectId(summaryId);
			
			List<Long> ids = new ArrayList<Long>();
			for(CtpAffair a :affairs){
				ids.add(a.getId());
			}
			this.infoManager.deleteInfoDocByResources(ids,user);
			// Documents are removed twice: once keyed by each affair id and once by the summary id
			// itself.
			this.infoManager.deleteInfoDocByResources(summaryId,user);
			
			try {
				this.attachmentManager.removeByReference(summaryId);
			} catch (BusinessException e) {
				log.error("删除归档文档异常", e);
				// An attachment failure is logged and rethrown as a BusinessException, so the
				// process log below is left alone.
				throw new BusinessException(e);
			}
			
			//删除流程日志
			if(Strings.isNotBlank(summary.getProcessId())){
				// The process log is keyed by the numeric process id. A blank process id skips
				// this step.
				this.processLogManager.deleteLog(Long.parseLong(summary.getProcessId()));
			}
			
		}else if(listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoReported.name())||listType.equals(InfoMainEnum.InfoV5ListTypeEnum.listInfoDone.name())){
			this.affairManager.delete(affairId);
		}
		
		
		// Only draft and reported deletions are logged. Done-list deletions leave no log entry.
		if("listInfoDraft".equals(listType) || "listInfoReported".equals(listType)){
			//记录日志信息
			this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Up_Delete, new String[]{AppContext.getCurrentUser().getName(),summary.getSubject()});
		}
	}


	/**
	 * 移动到
	 * @param idStr
	 * @param categoryId
	 */
	@Override
	public void updateInfoCategory(String idStr, String categoryId) throws BusinessException {
		// Takes a comma-separated id list. For example, "12,34" moves items 12 and 34. A
		// non-numeric part throws NumberFormatException before any update runs.
		String[] ids = idStr.split(",");
		List<Long> infoids = new ArrayList<Long>(ids.length);
		for (int i =0; i<ids.length ;i++) {
			infoids.add(Long.parseLong(ids[i]));	
		}
		
		infoListDao.updateInfoCategory(infoids, Long.parseLong(categoryId));		
	}

	@Override
	/**
	 * 撤销
	 */
	public String transRepal(Map<String, Object> tempMap) throws BusinessException {
		// An empty string means success. Any other return value is a message to show the user.
		String info = "";
		
		Long _summaryId = Long.parseLong((String)tempMap.get("summaryId"));
		// An item already used by a magazine can't be revoked. This returns before the workflow is
		// touched.
		if(this.infoMagazineManager.checkInfoHasPublish(_summaryId)){
	         info = "该信息被期刊调用了，不能撤销。";			
	         return info;	
		}
		
        AffairData affairData = new AffairData();
        Map<String,Object> businessData = new HashMap<String,Object>();
        businessData.put("operationType", WorkFlowEventListener.CANCEL);
        affairData.setBusinessData(businessData);
        
        List<String> repealComment = new ArrayList<String>();
		// The comment may arrive as a list or as a single string. A string fails the cast, the
		// empty list stays in place, and the string is added to it.
		try {
		    repealComment = (List<String>) tempMap.get("repealComment");
		} catch (Exception e) {
		    String comment = (String) tempMap.get("repealComment");
		    repealComment.add(comment);
		}
		
		String _affairId = (String)tempMap.get("affairId");
		String colSubject = "";
		String repealCommentTOHTML = "";					
		// Only the first comment is passed on to the revocation message.
		if(repealComment.size()>0){
			repealCommentTOHTML = repealComment.get(0);
		}
		
		String processId = null;
		try {
			int result = 0;
			User user = AppContext.getCurrentUser();
			InfoSummary summary = this.infoManager.getInfoSummary(_summaryId);
			
			colSubject = summary.getSubject();
			processId = summary.getProcessId();
			Long caseId = summary.getCaseId();
			// With no case id the flow has already ended, so result 1 produces the "already ended"
			// message and no cancellation is tried.
			if(caseId == null){
				result = 1;
			}
			List<Long> ids = new ArrayList<Long>();
			List<CtpAffair> affairs = this.affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.info, _summaryId);
			if(caseId != null){
				// Cancels the workflow case. A result of 0 means cancelled, -1 means not fully
				// generated yet, and -2 means the triggered subflow has ended.
				result = ContentUtil.cancelCase(affairData,caseId);
			}
			CtpAffair currentAffair = this.affairManager.get(Long.valueOf(_affairId));
			
			//删除定时任务
			ColUtil.deleteQuartzJob(_summaryId);
			
			if(result == 0){
				
				if(affairs != null){
					List<Long> affairIds = new ArrayList<Long>();
                    for(CtpAffair affair : affairs){
                        int state = affair.getState();
                        int subState = affair.getSubState();
                        // Affairs that were sent or archived are collected here.
                        if(StateEnum.col_sent.key() == state || affair.getArchiveId() != null){
                        	affairIds.add(affair.getId());
                        }

                        // The sender's sent affair goes back to the waiting-to-send list with the
                        // revoked substate, so the item shows as revoked there.
                        if(state == StateEnum.col_sent.key()){
                            affair.setState(StateEnum.col_waitSend.key());
                            affair.setSubState(SubStateEnum.col_waitSend_cancel.key());
                            affair.setDelete(false);
                            this.affairManager.updateAffair(affair);
                        }else if(state == StateEnum.col_waitSend.key() && 
                                (subState == SubStateEnum.col_pending_specialBacked.key()
                                        || subState == SubStateEnum.col_pending_specialBackToSenderCancel.key()
                                        || subState == SubStateEnum.col_waitSend_stepBack.key())){
                            affair.setSubState(SubStateEnum.col_waitSend_cancel.key());
                            affair.setDelete(false);
                            this.affairManager.updateAffair(affair);
                        }
                        // Every affair id is collected, whatever its state, for the document
                        // cleanup below.
                        ids.add(affair.getId());
                    }
                    
                    //删除归档文档
					this.infoManager.deleteInfoDocByResources(_summaryId,user);
					this.infoManager.deleteInfoDocByResources(ids,user);
					
					// Runs after the per-affair updates and applies a bulk state update for the
					// whole summary.
					this.affairManager.updateAffairsStateAndUpdateDate(_summaryId);
				}			
				
				summary.setState(ColConstant.flowState.cancel.ordinal());
				// The case id is cleared so the summary no longer points to the cancelled case.
				summary.setCaseId(null);
				this.infoManager.updateSummary(summary);
				
				//调用撤送
				this.infoMessageManager.sendMessage4Repeal(affairs, currentAffair, repealCommentTOHTML);
				
			}else if(result == -1){
				info = "信息《"+colSubject+"》未生成完毕，请稍后进行撤销操作";
			}else if(result == -2){
				info = "该信息触发的子流程《"+colSubject+"》已结束，不允许撤销！";
			}else if(result == 1){
				info = "信息《" + colSubject + "》已经结束,不允许撤销";//TODO 国际化
			}
			
			// Any refusal message ends the method here. The finally block still releases the
			// process lock.
			if(Strings.isNotBlank(info)){
				return info;
			}
			
			//撤销信息的积分行为
			this.infoPublishScoreManager.saveInfoReportScore(_summaryId);
			
			//记录撤销日志
			this.appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Up_Cancel, new String[]{AppContext.getCurrentUser().getName(),summary.getSubject()});
			
			//存储流程日志
			this.processLogManager.insertLog(user, Strings.isBlank(summary.getProcessId())?-1:Long.valueOf(summary.getProcessId()), -1, ProcessLogAction.cancelColl,new String[]{});
			this.infoPublishScoreManager.cancelInfoReportScore(_summaryId);
		} catch (Exception e) {
			log.error("", e);
			// Any failure inside the revocation is logged and rethrown as a BusinessException with
			// an empty message.
			throw new BusinessException("", e);
		} finally {
			// The workflow lock on the process is released on every exit from the try block,
			// including refusals and errors.
			this.wapi.releaseWorkFlowProcessLock(processId, String.valueOf(AppContext.currentUserId()));
		}
	
		return info;
	}
	
	/**
	 * 验证模板是否可用
	 * @param strID
	 * @return
	 */
	@Override
	public Map<String, String> checkTemplateCanUse(String strID) throws BusinessException {
		Map<String, String> result = new HashMap<String,String>();
		// A blank id counts as usable, so callers without a template get "can".
		if(Strings.isNotBlank(strID)){
			Long tId = Long.parseLong(strID);
			User user = AppContext.getCurrentUser();
			// checkTemplete decides whether the current user may use this template. A false result
			// returns "cannot" at once.
			boolean outMsg = this.templateManager.checkTemplete(tId, user.getId());
			
			if(!outMsg){
				result.put("flag", "cannot");
				return  result;
			}
		}
		
		result.put("flag", "can");		
		return result;
	}

	/**
	 * 设置和获取模板ID并检查模板可用性
	 * @param tssemplateId
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@Override
	public String getTemplateId(String tssemplateId) throws BusinessException {
		// Returns a single-quoted JSON-like string whose wflag holds either a status word or a
		// workflow id. A blank id yields "noworkflow".
		if(Strings.isNotBlank(tssemplateId)){
			User user = AppContext.getCurrentUser();
			boolean outMsg = this.templateManager.checkTemplete(Long.valueOf(tssemplateId), user.getId());
			if(!outMsg){
				return "{'wflag':'cannot'}";
			}
			CtpTemplate template = this.templateManager.getCtpTemplate(Long.valueOf(tssemplateId) );
			// A missing template, a text template, or one with no workflow id is reported as a
			// text template, not as an error.
			if(template==null || "text".equals(template.getType()) || template.getWorkflowId()==null ||  "".equals(template.getWorkflowId().toString())){
				return "{'wflag':'isTextTemplate'}";
			}else{
				// A form template whose parent id is not null, 0 or -1 uses its parent's workflow
				// id when the parent exists. If the parent can't be found, the template's own
				// workflow id is used.
				if(template.getFormParentid()!=null && template.getFormParentid()!=0 && template.getFormParentid()!=-1){
					CtpTemplate parentTemplate = this.templateManager.getCtpTemplate(template.getFormParentid());
					if(parentTemplate!=null){
						return "{'wflag':'"+parentTemplate.getWorkflowId()+"'}";
					}
				}
				return "{'wflag':'"+template.getWorkflowId()+"'}";
			}
		}
		return "{'wflag':'noworkflow'}";
	}
	
	/**
	 * 发送前，检查弹窗，表单的必填项有没有值
	 * @param summaryId
	 * @return
	 */
	@Override
	public boolean hasRequredElement(String summaryId) throws BusinessException{
		// Stays false unless a required form field is found empty. Any exception is logged and
		// leaves the value as found so far.
		boolean chickColumn = false;
		try {
			if (Strings.isNotBlank(summaryId)) {				
				InfoSummary summary = this.infoManager.getInfoSummary(Long.valueOf(summaryId));
				if(summary!=null&&summary.getFormId()!=null){
            		FormBO formBO = govformManager.getFormBO(summary.getFormId()); 
            		List<FormElementBO> formElementList = formBO.getFormElementList();
            		// Each declared field of InfoSummary is linked to its getter by naming
            		// convention; for example, subject becomes getSubject. The loop starts at
            		// index 1, so the first declared field is never checked.
            		Field[] fields = InfoSummary.class.getDeclaredFields();            		
            		for (int i = 1; i < fields.length; i++) {
            			Field field = fields[i];
						String methodName = "get"+field.getName().substring(0,1).toUpperCase()+field.getName().substring(1, field.getName().length());
						// getMethod throws NoSuchMethodException when there is no public getter.
						// The catch below then ends the whole scan.
						Method method = InfoSummary.class.getMethod(methodName);	
						if(method!=null){
							// Only getters with a JPA Column annotation are compared, by column
							// name, against the form's element field names.
							Column column = (Column)method.getAnnotation(Column.class);	
							if(column!=null){
								for (FormElementBO formElementBO : formElementList) {		
									if(formElementBO.getFieldName().equals(column.name())){
										Object value = method.invoke(summary);
										boolean required =  formElementBO.getRequired();
										  // A required element counts as empty when its value is
										  // null or an empty string. Other values, such as zero,
										  // count as filled.
										  if(required&&(value==null || "".equals(value))){		
			            				  chickColumn = true;			            				  
			            				  break;
			            			  }
									}
								}
							}
							// Stops at the first empty required field, since one is enough to
							// return true.
							if(chickColumn){
								break;
							}
						}
            		}   
				}
            }			
			
		} catch (Exception e) {
			log.error("判断待发发送信息中是否有必填项为误！", e);
		}
		return chickColumn;
	}
	
	/**
	 * 获取导出Excel的VO
	 */
	@Override
	public List<InfoSummaryListVO> getInfoListByExport(Map<String, String> paramMaps) throws BusinessException {	
		// Uses the same filters as the list screens, so the export matches what the list shows for
		// the same parameters.
		setInfoListCondition(paramMaps);
		// Passes null instead of a page object to the DAO for the export query.
		List<InfoSummaryBO> summaryBoList = infoListDao.findInfoList(null,paramMaps);
		return this.setInfoSummaryBOToVO(summaryBoList);
	}

	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}

	public void setInfoMessageManager(InfoMessageManager infoMessageManager) {
		this.infoMessageManager = infoMessageManager;
	}
	
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
		this.processLogManager = processLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setInfoListDao(InfoListDao infoListDao) {
		this.infoListDao = infoListDao;
	}

	public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
		this.infoPublishScoreManager = infoPublishScoreManager;
	}

	public void setInfoMagazineManager(InfoMagazineManager infoMagazineManager) {
		this.infoMagazineManager = infoMagazineManager;
	}	

}
