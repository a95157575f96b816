/*
 * Sends and saves drafts of info items. When an item is resent, it first clears the item's earlier
 * records. It then builds the sender's affair, stores tracking members and the sender's opinion,
 * saves the summary, starts a workflow case, and writes process and application logs. sendInfo and
 * saveDraft take most of their input from request JSON domains read through ParamUtil
 * ("colMainData", "comment_deal", "workflow_definition"), so they can only run inside a request.
 * transSendInfoDraft turns a stored draft into a sent item through transSendInfo, which starts the
 * case through one of two runcase overloads. Collaborators are injected through setters;
 * contentManager is looked up from AppContext when the instance is built.
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.category.bo.CategoryBO;
import com.rentedex.apps.category.manager.CategoryManager;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.doc.manager.DocFilingManager;
import com.rentedex.apps.info.bo.InfoCommonBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.helper.InfoHelper;
import com.rentedex.apps.info.manager.InfoContentManager;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoNewManager;
import com.rentedex.apps.info.manager.InfoOpinionManager;
import com.rentedex.apps.info.manager.InfoPublishScoreManager;
import com.rentedex.apps.info.manager.InfoStepBackManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.quartz.InformationJob;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.util.InfoUtil;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.apps.info.vo.InfoSendResult;
import com.rentedex.apps.template.manager.CollaborationTemplateManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.ContentSaveOrUpdateRet;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairExtPropEnums;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.AffairUtil;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.content.affair.constants.TrackEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.CtpContentAllBean;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.po.processlog.ProcessLog;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.processlog.ProcessLogAction;
import com.rentedex.ctp.common.processlog.manager.ProcessLogManager;
import com.rentedex.ctp.common.supervise.manager.SuperviseManager;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.common.track.manager.CtpTrackMemberManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.workflow.wapi.RunCaseResult;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class InfoNewManagerImpl implements InfoNewManager {
	private static final Log LOGGER = LogFactory.getLog(InfoManagerImpl.class);
	private InfoDao infoDao;
	
	private InfoManager infoManager;
	private AffairManager affairManager; 
	private CtpTrackMemberManager trackManager;
	
	private InfoOpinionManager  infoOpinionManager;
	private InfoContentManager infoContentManager;
	private InfoStepBackManager infoStepBackManager;
	
	private InfoPublishScoreManager infoPublishScoreManager;
	private SuperviseManager superviseManager;
	private DocFilingManager docFilingManager;
	
	private PermissionManager permissionManager;
	private CategoryManager categoryManager;
	private CollaborationTemplateManager collaborationTemplateManager;
	private AppLogManager appLogManager;
	private CommentManager ctpCommentManager;
	private WorkTimeManager workTimeManager;
	private ProcessLogManager processLogManager;
	private AttachmentManager attachmentManager;
	private TemplateManager templateManager;
	private OrgManager orgManager;
	private  WorkflowApiManager wapi;
	
	/**
	 * Resolved from the application context as soon as the instance is constructed, before any
	 * setter runs; setContentManager can replace it afterwards, and transSendInfo is its only
	 * user.
	 */
	private MainbodyManager contentManager = (MainbodyManager) AppContext.getBean("ctpMainbodyManager");
	/**
	 * 新的发送信息 Info/send
	 */
	@Override
	public void sendInfo(InfoSummaryBO summaryBO, Map<String, String> paramMap) throws BusinessException, Exception {
		
		// A missing "action" parameter counts as create. Only the exact value "modify" runs the
		// cleanup block below; any other value skips it and goes straight to saving content.
		String action = (paramMap.get("action") == null ? InfoEnums.InfoCreateActionEnum.create.name() : paramMap.get("action"));
		User user = AppContext.getCurrentUser();
		InfoSummary summary = summaryBO.getInfoSummary();
		
        // This local lookup hides the injected processLogManager field for the rest of sendInfo,
        // so every log delete, insert and update in this method goes through the bean fetched
        // here.
        ProcessLogManager processLogManager = (ProcessLogManager)AppContext.getBean("processLogManager");
		if(InfoEnums.InfoCreateActionEnum.modify.name().equals(action)){//修改重发
		    
			//重发必须删除调消息
			if("16".equals(paramMap.get("subState"))){
			    if(Strings.isNotBlank(paramMap.get("currentaffairId"))){
	                CtpAffair senderAffair = affairManager.getSenderAffair(summary.getId());
	                if(senderAffair != null){
	                    Long affairId = senderAffair.getId();
	                    affairManager.deletePhysicalById(affairId);
	                    String stepBackWay = paramMap.get("stepBackWay");
	                    // The sender's "shangbao" opinion is dropped only when stepBackWay is
	                    // exactly "1"; for any other stepBackWay value the existing opinion stays
	                    // and saveInfoNoteOpinion later updates it in place.
	                    if(Strings.isNotBlank(stepBackWay) && "1".equals(stepBackWay)){
	                        infoOpinionManager.deleteOptionByPolicyAndUserId(summary.getId(),"shangbao", summary.getStartUserId());
	                    }
	                }
			    }
			}else{
				// Every modify with a subState other than "16" goes here. Process logs, reminder
				// logs and opinions are deleted unless subState is "18"; the document records and
				// all affairs of the item are always deleted.
				if(!"18".equals(paramMap.get("subState"))){
					//删除日志
					if(Strings.isNotBlank(summary.getProcessId())){
					    // The stored processId is a string and has to parse as a long; logs are
					    // deleted only when one is present.
					    processLogManager.deleteLog(Long.parseLong(summary.getProcessId()));
					}
					//删除催办日志
					superviseManager.deleteRemindersLog(summary.getId());
					//批注
					infoOpinionManager.deleteOpinion(summary.getId());
				}
				//删除预归档信息
				List<CtpAffair> affairList = this.affairManager.getAffairsByAppAndObjectId(ApplicationCategoryEnum.info, summary.getId());
				// Document records are deleted twice, once keyed by the collected affair ids and
				// once by the summary id, and only when at least one affair exists for the item.
				if(Strings.isNotEmpty(affairList)){
					List<Long> sourceList = new ArrayList<Long>();
					for(CtpAffair affair : affairList){
						sourceList.add(affair.getId());
					}
					this.infoManager.deleteInfoDocByResources(sourceList,user);
					this.infoManager.deleteInfoDocByResources(summary.getId(),user);
				}
				/*************删除传阅信息**********************************/
				affairManager.deletePhysicalByObjectId(summary.getId());
			}
			
			//删除附件
			infoContentManager.deleteAttachment(summary.getId());
			
		}
		// The body content is stored from the current request before anything else is built, and
		// is attached to summaryBO for the later steps.
		CtpContentAllBean ctpContentAllBean = infoContentManager.saveContentFromRequest(Boolean.FALSE, Boolean.TRUE);
		summaryBO.setCtpContentAllBean(ctpContentAllBean);
		
		/**
		 * 保存信息的传阅者
		 */
		summaryBO.setAffairState(StateEnum.col_sent.key());
		// State and sub-state are set on summaryBO before the send affair is built from it, so a
		// sent item gets the sent state and normal sub-state.
		summaryBO.setAffairSubState(SubStateEnum.col_normal.key());
		//新增一个发送代办事项
		CtpAffair sendAffair = InfoHelper.getNewSendAffair(summaryBO);
		// saveInfoTrack and saveInfoNoteOpinion both read the send affair from summaryBO, so it
		// has to be set here before either is called.
		summaryBO.setSendAffair(sendAffair);
		
		// Runs before the affair is saved because it fixes the track type that is copied onto the
		// affair next, and it uses the affair's id and sender id for the member rows.
		this.saveInfoTrack(summaryBO);
		sendAffair.setTrack(summaryBO.getTrackType());
		
		// The affair is persisted only after its track value is set; saving earlier would store it
		// without tracking.
		affairManager.save(sendAffair);
		//保存批注（发起人批注）
		saveInfoNoteOpinion(summaryBO);
		/**
		 * 以上处理传阅信息到此为止
		 * 流程在下面开始发送到流程处理
		 */
		//保存附件
		String attaFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), summary.getId(), InfoEnums.InfoAttSaveTypeEnum.summary);
		if(Constants.isUploadLocaleFile(attaFlag)) {
			InfoUtil.setHasAttachments(summary,Boolean.TRUE);
		}
		
		//Info主表入库
		if(summary.getCategoryId() == null ){
			// An item without a category gets the first category listed for the login account of
			// the current user; when that list is empty, categoryId stays null.
			List<CategoryBO> categoryList = categoryManager.findCategoryListByDomainId(InfoConstant.InfoAppType, CurrentUser.get().getLoginAccount());
			if(Strings.isNotEmpty(categoryList)){
				summary.setCategoryId(categoryList.get(0).getCategoryPO().getId());
			}
		}
		// The state is set to run before the first save, so the stored row is already running when
		// the workflow starts.
		summary.setState(CollaborationEnum.flowState.run.ordinal());
		
		// This first save stores the summary before the case starts; after runcase a second save
		// writes the new caseId and processId.
		infoDao.saveOrUpdateInfoSummary(summary);
		//重新读取入库后的信息
		summary = infoManager.getInfoSummary(summary.getId());
		// Kept so that logs written under the previous process can be moved to the new process
		// after the case starts.
		String oldProcessId = summary.getProcessId();
		String[] workflowResult = null;
		
		/*********************启动流程，保存processId(流程ID)和caseID(流程的实例ID)***********************/
		try{
			// sendWay has to be present and numeric; a parse error or any runcase failure is
			// rethrown as BusinessException. Element 0 of the result is the case id, element 1 the
			// process id, and element 2 is passed on as member text.
			Integer sendWay = Integer.parseInt(paramMap.get("sendWay"));
			workflowResult = infoContentManager.runcase(sendWay,user,summary,null);
			
			summary.setCaseId(Long.valueOf(workflowResult[0]));
			summary.setProcessId(workflowResult[1]);
		}catch (Exception e) {
			throw new BusinessException(e);
		}
		
		/******************************模板历史处理****************************************************/
		Map<String,String> mainDataMap = ParamUtil.getJsonDomain("colMainData");
		
		// The template history and a modify application log are written only when colMainData
		// carries curTemId, which also has to parse as a long.
		if(Strings.isNotBlank(mainDataMap.get("curTemId"))){
			collaborationTemplateManager.updateTempleteHistory(Long.valueOf(mainDataMap.get("curTemId")),user.getId());
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Up_Modify, new String[]{AppContext.getCurrentUser().getName(),summary.getSubject()});
		}
		
		/***************** 指定回退发送 **************************************/
		if("true".equals(paramMap.get("fromSendBack"))){
			// The third workflow result is passed as nodeNameStr before the step-back handling
			// runs.
			paramMap.put("nodeNameStr", workflowResult[2]);//节点设置设置的人
			infoStepBackManager.appointStepBackToSend(summary,paramMap);
		}
			
		/******************** 流程启动后重新更新信息********************************/
		infoDao.saveOrUpdateInfoSummary(summary);
		
		// Archiving runs only after the summary has been saved with its new case and process ids;
		// failures inside it are logged and do not stop the send.
		this.saveInfoArchiveId(summaryBO);
		
		Long activityId = sendAffair.getActivityId();
		
		// A send affair without an activity id is logged against activity -1.
		if(activityId == null){
			activityId = -1L;
		}
		/**
		 * 保存log日志 将运行的信息设置到记录表中
		 */
		String toMmembers = workflowResult[2];
		
        // subState "16" or "18" is logged as a step-back resend; every other send is logged as a
        // normal send. Both use the new processId.
        if("18".equals(paramMap.get("subState")) || "16".equals(paramMap.get("subState"))){
            processLogManager.insertLog(user, Long.parseLong(summary.getProcessId()), activityId, ProcessLogAction.colStepBackToResend,new String[]{toMmembers});
        }else{
            processLogManager.insertLog(user, Long.parseLong(summary.getProcessId()), activityId, ProcessLogAction.sendColl,new String[]{toMmembers});
        }
		
		
		/*****************************************被回退后，以前的回退、回退时的相关流程日志依然相关联******************************************************************/
		if("18".equals(paramMap.get("subState")) || "16".equals(paramMap.get("subState"))){
		    // Moves each log of the old process to the new one, for example from process 100 to
		    // 200. Neither the "16" nor the "18" path deleted those logs above. A null old
		    // processId looks up process 0.
		    Long processId = oldProcessId==null ? 0l :Long.valueOf(oldProcessId);
		    List<ProcessLog> logs = processLogManager.getLogsByProcessId(processId, false);
		    if(!CollectionUtils.isEmpty(logs)){
		        for(ProcessLog processLog : logs){
		            processLog.setProcessId(Long.parseLong(summary.getProcessId()));
		            processLogManager.update(processLog);
		        }
		    }
        }
		
		/**
		 * 记录应用日志
		 */
		if(paramMap.containsValue("create")){
			// containsValue scans every parameter value, not just action, so a defaulted create
			// writes this log only if some value equals "create". Both this log and the modify log
			// can be written, and the modify log may also have been written above for a template.
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Up_New, new String[]{AppContext.getCurrentUser().getName(),summary.getSubject()});
		}
		if(paramMap.containsValue(InfoEnums.InfoCreateActionEnum.modify.name())){
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Up_Modify, new String[]{AppContext.getCurrentUser().getName(),summary.getSubject()});
		}
		
		//超期
		InformationJob.createQuartzJobOfSummary(summary,workTimeManager);
		//处理积分
		//指定回退后再次发送，不处理积分。
		if(!"true".equals(paramMap.get("fromSendBack"))){
		    // Report scores are saved for every send except a resend after an appointed step-back.
		    infoPublishScoreManager.saveInfoReportScore(summary.getId());
		}
	}

	@Override
	public Map<String, Object> saveDraft(InfoSummaryBO summaryBO, Map<String, String> paramMap) throws BusinessException,
			Exception {
		// Same default as sendInfo; only "modify" clears earlier records before the draft is
		// saved.
		String action = (paramMap.get("action") == null ? InfoEnums.InfoCreateActionEnum.create.name() : paramMap.get("action"));
		User user = AppContext.getCurrentUser();
		InfoSummary summary = summaryBO.getInfoSummary();
		ContentSaveOrUpdateRet content = null;
		if(InfoEnums.InfoCreateActionEnum.modify.name().equals(action)){//修改重发
			// Both conditions are needed for the narrow branch. Unlike sendInfo, the sender's
			// "shangbao" opinion is removed whenever the sender affair exists, whatever
			// stepBackWay is.
			if("true".equals(paramMap.get("fromSendBack")) && "16".equals(paramMap.get("subState"))){
			    if(Strings.isNotBlank(paramMap.get("currentaffairId"))){
			        /**先删除发起人的待办事项，保存草稿时重新生成*/
                    CtpAffair senderAffair = affairManager.getSenderAffair(summary.getId());
                    if(senderAffair != null){
                        Long affairId = senderAffair.getId();
                        affairManager.deletePhysicalById(affairId);
                        infoOpinionManager.deleteOptionByPolicyAndUserId(summary.getId(),"shangbao", summary.getStartUserId());
                    }
			    }
			}else{
			    // Every other modify clears logs, reminders, all affairs, opinions and
			    // attachments. There is no "18" exemption and no document cleanup here, unlike
			    // sendInfo.
			    ProcessLogManager processLogManager = (ProcessLogManager)AppContext.getBean("processLogManager");
		        //删除日志
		        if(Strings.isNotBlank(summary.getProcessId())){
		            processLogManager.deleteLog(Long.parseLong(summary.getProcessId()));
		        }
		        //删除催办日志
		        superviseManager.deleteRemindersLog(summary.getId());
		        affairManager.deletePhysicalByObjectId(summary.getId());
		        infoOpinionManager.deleteOpinion(summary.getId());
		        //删除附件
		        infoContentManager.deleteAttachment(summary.getId());
			}
		}
		
		AffairData affairData = new AffairData();
		
		// A fresh, empty AffairData goes into the content save along with the subject; the
		// returned processId replaces the one on the summary.
		content = ContentUtil.contentSaveOrUpdate4Info(ContentUtil.OperationType.save, affairData, summary.getSubject(),false);

		summary.setProcessId(content.getProcessId());
		
		/**
		 * 保存信息的传阅者
		 */
		summaryBO.setAffairState(StateEnum.col_waitSend.key());
		// The draft sub-state is the default and is replaced just below for items coming from a
		// send-back.
		summaryBO.setAffairSubState(SubStateEnum.col_waitSend_draft.key());
		
		if("true".equals(paramMap.get("fromSendBack"))){
		    // For a send-back, the posted subState becomes the affair sub-state; it has to be
		    // present and numeric or parseInt throws.
		    summaryBO.setAffairSubState(Integer.parseInt(paramMap.get("subState")));
		}
		
		//新增一个发送代办事项
		CtpAffair sendAffair = InfoHelper.getNewSendAffair(summaryBO);
		// The send affair is stored on summaryBO before saveInfoTrack and saveInfoNoteOpinion,
		// which both read it from there.
		summaryBO.setSendAffair(sendAffair);
		
		this.saveInfoTrack(summaryBO);
		sendAffair.setTrack(summaryBO.getTrackType());
		
		affairManager.save(sendAffair);
		//保存批注（发起人批注）
		saveInfoNoteOpinion(summaryBO);
		//保存附件
		String attaFlag = infoContentManager.saveAttachmentFromDomain(summary.getId(), summary.getId(), InfoEnums.InfoAttSaveTypeEnum.summary);
		if(Constants.isUploadLocaleFile(attaFlag)) {
			InfoUtil.setHasAttachments(summary,Boolean.TRUE);
		}
		
		Map<String,String> mainDataMap = ParamUtil.getJsonDomain("colMainData");
		// Template history is updated only when colMainData carries curTemId; unlike sendInfo, no
		// application log is written here.
		if(Strings.isNotBlank(mainDataMap.get("curTemId"))){
			collaborationTemplateManager.updateTempleteHistory(Long.valueOf(mainDataMap.get("curTemId")),user.getId());
		}
		
		//Info主表入库
		infoDao.saveOrUpdateInfoSummary(summary);
		
		/***************************** (保存草稿)更新权限引用 *********************************************************/
		Map<String,String> wfdef = ParamUtil.getJsonDomain("workflow_definition");
		String process_xml = wfdef.get("process_xml");
		
        // Permission references are updated only when a process xml was posted; without a template
        // they are keyed by process id, and with a template by its id and account.
        if(Strings.isNotBlank(process_xml)){
		    if(summary.getTempleteId()==null){
		        ContentUtil.updatePermissinRef(ModuleType.info.getKey(),process_xml, 
                        summary.getProcessId(), "-1",
                        summary.getOrgAccountId());
		    }else{
		        CtpTemplate template = templateManager.getCtpTemplate(summary.getTempleteId());
		        // When the template id no longer resolves to a template, no permission references
		        // are updated.
		        if(template != null){
		            ContentUtil.updatePermissinRef(ModuleType.info.getKey(),process_xml, "-1",
		                    String.valueOf(summary.getTempleteId()),
		                    template.getOrgAccountId());
		        }
		    }
		}
		
		// The caller receives the summary id and the content id; content.getContent() has to be
		// non-null here.
		Map<String, Object> tranMap = new HashMap<String, Object>();
		tranMap.put("summaryId", summary.getId());
		tranMap.put("contentId", content.getContent().getId());
		
		return tranMap;
	}


	@Override
	public void getInfoNewTrack(InfoNewVO summaryVO) throws BusinessException {
		CtpAffair sendAffair = summaryVO.getSendAffair();
		if(sendAffair!=null){
			// The sender affair has to carry a track value, because intValue is called on it
			// without a null check.
			Integer trackType = sendAffair.getTrack().intValue();
			AppContext.putRequestContext("trackType", trackType);
		
			// Tracked members are listed by the sender affair's id, matching the affairId that
			// saveInfoTrack stores.
			List<CtpTrackMember> tList = trackManager.getTrackLisByAffairId(sendAffair.getId()); 
			String trackNames ="";
			StringBuffer trackIds = new StringBuffer();
			if(tList.size()>0){
				for(CtpTrackMember ctpT : tList){
					// Each member adds "Member|id,"; for members 11 and 12 the string becomes
					// "Member|11,Member|12," and the last comma is cut off below.
					trackNames += "Member|"+ctpT.getTrackMemberId()+",";
					trackIds.append(ctpT.getTrackMemberId()+",");
				}
				if(trackNames.length()>0){
					summaryVO.setForGZShow(trackNames.substring(0,trackNames.length()-1));
					AppContext.putRequestContext("forGZIds", summaryVO.getForGZShow());
				}
			}
		}else{
			// With no sender affair, only the track type is set, to "no", and forGZIds stays
			// unset.
			AppContext.putRequestContext("trackType", TrackEnum.no.ordinal());
		}
	}
	
	
	/**
	 * 跟踪设置保存，指定跟踪人员时每人生成一条记录
	 */
	private void saveInfoTrack(InfoSummaryBO summaryBO) throws BusinessException {
	    Map<String, String> mainDataMap = ParamUtil.getJsonDomain("colMainData");
	    InfoSummary summary = summaryBO.getInfoSummary();
	    CtpAffair sendAffair = summaryBO.getSendAffair();
	    // Tracking turns on whenever the canTrack key is present, whatever its value. The
	    // radiopart key narrows it to named members, yet the summary still records canTrack as
	    // all.
	    Object canTrack = mainDataMap.get("canTrack");// 跟踪
	    int trackType = TrackEnum.no.ordinal();
	    if (canTrack != null) {
	        trackType = TrackEnum.all.ordinal();
	        Object rdpart = mainDataMap.get("radiopart");// 指定人跟踪
	        if (rdpart != null) {
	            trackType = TrackEnum.part.ordinal();
	        }
	        summary.setCanTrack(TrackEnum.all.ordinal());
	    } else {
	        summary.setCanTrack(TrackEnum.no.ordinal());
	    }
	    summaryBO.setTrackType(trackType);

	    // The zdgzry value is a comma-separated list of member ids and is kept on summaryBO even
	    // when it is not used.
	    String trackMemberId = mainDataMap.get("zdgzry");
	    summaryBO.setTrackMemberId(trackMemberId);

	    // Rows are created only in part mode with a non-blank list. "5,7" gives two rows, each
	    // owned by the sender; an empty segment such as in "5,,7" makes Long.parseLong throw.
	    if (trackType == TrackEnum.part.ordinal()
	            && Strings.isNotBlank(summaryBO.getTrackMemberId())) {
	        String[] memberIds = trackMemberId.split(",");
	        List<CtpTrackMember> list = new ArrayList<CtpTrackMember>(memberIds.length);
	        for (int count = 0; count < memberIds.length; count++) {
	            CtpTrackMember member = new CtpTrackMember();
	            member.setIdIfNew();
	            member.setAffairId(sendAffair.getId());
	            member.setObjectId(summary.getId());
	            member.setMemberId(sendAffair.getSenderId());
	            member.setTrackMemberId(Long.parseLong(memberIds[count]));
	            list.add(member);
	        }
	        trackManager.save(list);
	    }
	}
	
	/**
	 * 发起人意见保存
	 */
	private void saveInfoNoteOpinion(InfoSummaryBO summaryBO) throws BusinessException {
		InfoSummary summary = summaryBO.getInfoSummary();
		CtpAffair sendAffair = summaryBO.getSendAffair();
		// The opinion text comes from the "comment_deal" JSON domain of the current request.
		Map<String, String> commentMap = ParamUtil.getJsonDomain("comment_deal");
		String opinoinContent = commentMap.get("content");

		// The lookup is by item id, so each item has at most one sender opinion that is either
		// created here or overwritten.
		InfoOpinion sendOpinion = infoOpinionManager.getOpinion(summary.getId());
		if(sendOpinion == null){//不存在先保存
			/* *****保存正文批注**** */
			if (Strings.isNotBlank(opinoinContent)) {
			    User user = AppContext.getCurrentUser();
				sendOpinion = new InfoOpinion();
	            sendOpinion.setIdIfNew();
	            sendOpinion.setAffairId(sendAffair.getId());
	            // An affair without an activity id stores the opinion against node 0.
	            sendOpinion.setNodeId(sendAffair.getActivityId() == null ? 0L :sendAffair.getActivityId());
	            sendOpinion.setCreateTime(new Timestamp(new Date().getTime()));
	            sendOpinion.setCreateUserId(user.getId());
	            sendOpinion.setInfoId(summary.getId());
	            sendOpinion.setOpinionType(InfoOpinion.OpinionType.senderOpinion.ordinal());
	            sendOpinion.setState(0);
	            sendOpinion.setContent(opinoinContent);
	            sendOpinion.setPolicy("shangbao");
	            infoOpinionManager.saveOpinion(sendOpinion);
			}
		}else{
			//已存在则更新内容
			sendOpinion.setContent(opinoinContent);
			// An existing opinion is overwritten even with blank or missing content, whereas a new
			// one is only created for non-blank text.
			infoOpinionManager.saveOpinion(sendOpinion);
		}
	}
	
	/**
	 * 信息归档保存
	 */
	private void saveInfoArchiveId(InfoSummaryBO summaryBO) throws BusinessException {
		// Every exception is logged and swallowed, so a failed archive never stops the send that
		// called this method.
		try{
		    User user = AppContext.getCurrentUser();
		    InfoSummary summary = summaryBO.getInfoSummary();
		    CtpAffair sendAffair = summaryBO.getSendAffair();
			if(summary.getArchiveId() != null){
				if(Strings.isNotBlank(summary.getSubject())) {
					// Runs only when the summary has an archive folder and a non-blank subject.
					// The returned archive id is written onto the send affair and saved.
					Long archiveId = docFilingManager.pigeonholeAsLinkWithoutAcl(ApplicationCategoryEnum.info.key(),sendAffair.getId(),
					InfoUtil.isHasAttachments(summary),null, summary.getArchiveId(), user.getId(), null);
					sendAffair.setArchiveId(archiveId);
					affairManager.updateAffair(sendAffair);
				} else {
					LOGGER.info("Id为"+summary.getId()+"的协同，由于标题为空不允许归档！");
				}
			}
		}catch(Exception e){
		    LOGGER.error("", e);
		}
	}
	
	
	/**
	 * 获取上报节点权限ID，没有时返回-1
	 */
	@Override
	public Long getInfoReportPermission(Long orgAccountId) throws BusinessException{
		Permission permission = null;
		// The account whose "shangbao" permission is read is chosen from the current account and
		// the given organisation account.
		Long accountId = InfoHelper.getFlowPermAccountId(AppContext.currentAccountId(), orgAccountId,null);
			try {
				permission =permissionManager.getPermission(EnumNameEnum.info_send_permission_policy.name(),"shangbao", accountId);
			} catch (Throwable e) {
				throw new BusinessException(e);
			}
		
		// A missing permission gives -1, so callers have to compare against -1 rather than null.
		Long permissionId = -1L;
		if(permission!=null){
			permissionId = permission.getFlowPermId();
		}
		return permissionId;
	}
	
	@Override
	public void transSendInfoDraft(String summaryId, String affairId, boolean sentFlag,
			String workflowNodePeoplesInput, String workflowNodeConditionInput, String workflowNewflowInput) throws BusinessException{
		
		InfoSummary infoSummary = infoManager.getInfoSummary(Long.valueOf(summaryId));
		
		// The affair is loaded before any deletion, and transSendInfo later saves this same object
		// as the sender affair, so the deleteByAppAndObjectId below does not lose it.
		CtpAffair affair = affairManager.get(Long.valueOf(affairId));
		int subState = affair.getSubState();
		String processId = infoSummary.getProcessId();
		
		// Unless the affair is in one of the two special-back sub-states, earlier logs, reminders,
		// reply and comment entries, opinions, affairs and some attachments are cleared before
		// sending.
		if(!(subState == SubStateEnum.col_pending_specialBacked.getKey()
		|| subState == SubStateEnum.col_pending_specialBackToSenderCancel.getKey())){
			if(Strings.isNotBlank(processId)){
				processLogManager.deleteLog(Long.parseLong(infoSummary.getProcessId()));
				}
				//删除催办日志
				superviseManager.deleteRemindersLog(infoSummary.getId());
				/******************************删除评论*********************************************/
				List<Comment.CommentType> types = new ArrayList<Comment.CommentType>();
				types.add(Comment.CommentType.reply);
				types.add(Comment.CommentType.comment);
				ctpCommentManager.deleteCommentAllByModuleIdAndCtypes(ModuleType.info, Long.valueOf(summaryId), types);
				/*********************************************************/
				//批注
				infoOpinionManager.deleteOpinion(infoSummary.getId());
				affairManager.deleteByAppAndObjectId(ApplicationCategoryEnum.info, infoSummary.getId());
				
				//删除附件
				List<Attachment> att = attachmentManager.getByReference(Long.valueOf(summaryId));
				if(Strings.isNotEmpty(att)){
					for(Attachment m:att){
						if(Strings.isNotBlank(summaryId)) {
							// Only attachment groups whose sub-reference differs from the item id
							// are deleted. With summary 10, a group under sub-reference 10 stays
							// and a group under 20 is removed.
							if (!Long.valueOf(summaryId).equals(m.getSubReference())) {
								attachmentManager.deleteByReference(Long.valueOf(summaryId), m.getSubReference());	
							}
						}
					}
				}
		}
		InfoCommonBO info = new InfoCommonBO();
		
		info.setCurrentUser(AppContext.getCurrentUser());
		info.setSenderAffair(affair);
		info.setSummary(infoSummary);
		// A missing processId becomes 0; transSendInfo uses this value to find the logs to move
		// after a special-back resend.
		info.setCurrentProcessId(infoSummary.getProcessId()==null ? 0L : Long.valueOf(infoSummary.getProcessId()));
		info.setWorkflowNewflowInput(workflowNewflowInput);
		info.setWorkflowNodeConditionInput(workflowNodeConditionInput);
		info.setWorkflowNodePeoplesInput(workflowNodePeoplesInput);
		info.setTrackType(affair.getTrack());
		
		// Drafts are always sent immediately, which makes transSendInfo take the processId from
		// the summary or the template rather than from the request; the returned result is not
		// used.
		transSendInfo(ColConstant.SendType.immediate, info);
	}
	
	/**
     * 发送流程公共服务类
     * @param sendtype 发送类型
     * @param info 信息业务对象
     * @return <pre>
     * 发送后返回对象
     * summary ：返回发送后的 summary对象;
     * sendAffair ：返回发送后 发送人的代办事项;
     * </pre>
     * @throws BusinessException
     */
    private InfoSendResult transSendInfo(ColConstant.SendType sendtype, InfoCommonBO info) throws BusinessException {
        InfoSendResult sendInfoResult = new InfoSendResult(); 
        User user = info.getCurrentUser();// 发送者
        // Falls back to the request user when the business object carries none.
        if (user == null) {
            user = AppContext.getCurrentUser();
        }
        InfoSummary summary = info.getSummary();
        Date now = new Date();// 发送日期
        Long senderId = user.getId();
        // The sender's organisation member is looked up once and later used as the owner of the
        // archive link.
        V3xOrgMember sender = orgManager.getMemberById(senderId);
        
        // 模板
        Long templateId = summary.getTempleteId();
        CtpTemplate template = null;
        try{
	        if (templateId != null) {
	            template = templateManager.getCtpTemplate(templateId);
	        }
	        
	        long t4 = System.currentTimeMillis();
	        if(info.getCurTemId() == null){
	            summary.getTempleteId();
	        }
	        
	        long t5 = System.currentTimeMillis();
	        LOGGER.info("发送信息，更新模板调用记录："  + (t5 - t4));
	        
	        
	        // Info Summary
	        summary.setCreateTime(InfoDateTimeUtils.caseDate(now));
	        summary.setStartTime(InfoDateTimeUtils.caseDate(now));
	        summary.setState(CollaborationEnum.flowState.run.ordinal());
	        summary.setStartUserId(senderId);
	        summary.setOrgAccountId(user.getLoginAccount());
	        summary.setOrgDepartmentId(user.getDepartmentId());
	        // 设置附件存在标识
	        boolean attaFlag = false;
	        // Only the forward type creates attachments here; auto and child sends skip the block,
	        // and a failure during creation is logged at info level and ignored.
	        if (!ColConstant.SendType.auto.equals(sendtype) && !ColConstant.SendType.child.equals(sendtype)) {
				try {
					String attaFlagStr = "";
					if (sendtype == ColConstant.SendType.forward) {
						HttpServletRequest request = (HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
						request.removeAttribute("HASSAVEDATTACHMENT");
						attaFlagStr = attachmentManager.create(ApplicationCategoryEnum.info,
								summary.getId(), summary.getId());
					}
					attaFlag = Constants.isUploadLocaleFile(attaFlagStr);
					if (attaFlag) {
						InfoUtil.setHasAttachments(summary, attaFlag);
					}
				} catch (Exception e) {
					LOGGER.info("", e);
				}
			}

	        // =====================发起人的代办事项======================================
	        CtpAffair affair = info.getSenderAffair();

	        
	        /**
	         * 是否是指定回退
	         */
	        boolean specialback = false;
	        boolean isspecialbackrerun = false;
	        // When no sender affair was passed, the current affair id is tried before a new affair
	        // is created.
	        if(affair == null && info.getCurrentAffairId() != null){
	            affair = affairManager.get(info.getCurrentAffairId());
	        }
	        if(affair != null){
	            // Both flags come from the existing affair's sub-state, so a newly created affair
	            // never counts as a special back.
	            if(Integer.valueOf(SubStateEnum.col_pending_specialBacked.getKey()).equals(affair.getSubState())){
	                specialback = true;
	            }
	            if(Integer.valueOf(SubStateEnum.col_pending_specialBackToSenderCancel.getKey()).equals(affair.getSubState())){
	                isspecialbackrerun = true;
	            }
	        }
	        
	        if (affair == null){
	            affair = new CtpAffair();
	        }
	        // For a special-back resend, the item keeps the original affair date as its create and
	        // start time; otherwise the affair is dated now.
	        if(specialback || isspecialbackrerun){
	            summary.setCreateTime(InfoDateTimeUtils.caseDate(affair.getCreateDate()));
	            summary.setStartTime(InfoDateTimeUtils.caseDate(affair.getCreateDate()));
	        }else{
	        	affair.setCreateDate(now);
	        }
	        
	        // setIdIfNew keeps the id of a loaded affair, so the existing record is saved again in
	        // sent state rather than replaced with a new id.
	        affair.setIdIfNew();// 新
	        affair.setApp(ApplicationCategoryEnum.info.key());
	        affair.setSubApp(summary.getTempleteId() == null ?ApplicationSubCategoryEnum.info_self.key(): ApplicationSubCategoryEnum.info_tempate.key());
	        affair.setSubject(summary.getSubject());
	        affair.setReceiveTime(now);
	        affair.setMemberId(senderId);
	        affair.setObjectId(summary.getId());
	        affair.setSubObjectId(null);// 设为NULL
	        affair.setSenderId(senderId);
	        affair.setState(StateEnum.col_sent.key());
	        affair.setSubState(SubStateEnum.col_normal.key());
	        affair.setTempleteId(summary.getTempleteId());
	        affair.setBodyType(summary.getBodyType());
	        
	        affair.setNodePolicy("shangbao");
	        affair.setTrack(info.getTrackType());

	        affair.setDelete(false);
	        affair.setFinish(false);
	        affair.setCoverTime(false);
	        affair.setDueRemind(false);
	        affair.setArchiveId(null);
	        
	        AffairUtil.setHasAttachments(affair, InfoUtil.isHasAttachments(summary));
	        // A process period is added to the affair only for a positive deadline; null or 0 adds
	        // nothing.
	        if(summary.getDeadline() != null  && summary.getDeadline()> 0l){ //有流程期限时记录到待办事项
	            AffairUtil.addExtProperty(affair, AffairExtPropEnums.processPeriod, summary.getDeadline());
	        }

	        affairManager.save(affair);
	        
	        long t6 = System.currentTimeMillis();
	        /* ======================结束============================== */ 
	        
	        // ================================流程==============================================
	        String[] workflowResult = null;
            try {
        		if(sendtype == ColConstant.SendType.immediate) {
        			String processId = summary.getProcessId();
        			 // For an immediate send, a template id other than 0 or -1 replaces the
        			 // summary processId unless this is a special back. For example, template 55
        			 // yields process id "55".
        			 if(summary.getTempleteId() != null && 0l != summary.getTempleteId() && -1l != summary.getTempleteId() && !specialback) {
        				 processId = summary.getTempleteId().toString();
        			 }
        			workflowResult = runcase(processId, null, info.getWorkflowNewflowInput(), info.getWorkflowNodePeoplesInput(), info.getWorkflowNodeConditionInput(), user, summary,sendtype,template);
        		}
        		else{
					// All other send types take their process definition and inputs from the
					// request's workflow_definition domain.
					workflowResult = runcase(sendtype, user, summary, template);
				}
            } catch (Exception e) {
                throw new BusinessException(e);
            }
	        
	        long t7 = System.currentTimeMillis();
	        LOGGER.info("发送信息，工作流："+ (t7 - t6));
	        
	        // The case id has to be numeric; the new process id replaces the old one, which
	        // transSendInfoDraft saved in currentProcessId.
	        summary.setCaseId(Long.valueOf(workflowResult[0]));
	        String newProcessId = workflowResult[1];
	        summary.setProcessId(newProcessId);
	        
	        // =============保存信息，正文================================
	        infoDao.updateSummary(summary);
	        // Body content is saved here only for send types other than resend and normal, and
	        // only when the business object carries content.
	        if(!isFromNewCollPage(sendtype)) {
	        	CtpContentAll newContentAll = info.getContent();
		        if (newContentAll != null) {
		            newContentAll.setModuleId(summary.getId());
		            newContentAll.setCreateId(senderId);
		            newContentAll.setModuleTemplateId(templateId);
		            newContentAll.setTitle(summary.getSubject());
		            
		            contentManager.saveOrUpdateContentAll(newContentAll);
		        }
	        }

	        Comment comment = info.getComment();
	        // An optional comment is tied to the item and the sender and is dated with the send
	        // time.
	        if (comment != null) {
	            comment.setModuleId(summary.getId());
	            comment.setCreateId(senderId);
	            comment.setCreateDate(now);
	            ctpCommentManager.insertComment(comment);
	        }
	        /**
	         * 保存跟踪信息
	         */
	        if (info.getTrackType() == 2 && Strings.isNotBlank(info.getTrackMemberId())) {
	            // Member rows are written only when the track type equals 2 and a member list is
	            // present, each linked to the sender affair.
	            String trackMemberId = info.getTrackMemberId();
	            String[] memberIds = trackMemberId.split(",");
	            List<CtpTrackMember> list = new ArrayList<CtpTrackMember>(memberIds.length);
	            for (int count = 0; count < memberIds.length; count++) {
	                CtpTrackMember member = new CtpTrackMember();
	                member.setIdIfNew();
	                member.setAffairId(affair.getId());
	                member.setObjectId(summary.getId());
	                member.setMemberId(senderId);
	                member.setTrackMemberId(Long.parseLong(memberIds[count]));
	                list.add(member);
	            }
	            trackManager.save(list);
	        }

	        // ===========================归档====================================
	        if(summary.getArchiveId() != null){
	            // Archiving needs a non-blank subject; unlike saveInfoArchiveId, the returned
	            // archive id is not stored on the affair.
	            if(Strings.isNotBlank(summary.getSubject())) {
	                docFilingManager.pigeonholeAsLinkWithoutAcl(ApplicationCategoryEnum.info.key(), affair.getId(),
	                        InfoUtil.isHasAttachments(summary), summary.getArchiveId(), sender.getId(), null);
	            } else {
	                LOGGER.info("Id为" + summary.getId() + "的信息，由于标题为空不允许归档！");
	            }
	        }
	        /**
	         * 保存log日志 将运行的信息设置到记录表中
	         */
	        String toMmembers = workflowResult[2];
	        if (user != null) {
	            if (sendtype == ColConstant.SendType.forward) {
	            	appLogManager.insertLog(user, AppLogAction.Coll_Transmit, new String[] { user.getName(), summary.getSubject() });
	            } else {
	            	// The send application log is left out for both special-back cases; forward
	            	// sends get a transmit log instead.
	            	if(!specialback && !isspecialbackrerun){
	            	appLogManager.insertLog(user, AppLogAction.Information_Up_Send, new String[] { user.getName(), info.getSummary().getSubject()});
	            }
	            }
	            /**
	             * 正常发送记录发送日志，指定回退后重发记录回退重发日志
	             */
	            if(!specialback && !isspecialbackrerun){
	            	// A normal send is logged under the sender, while a step-back resend is logged
	            	// under the current request user; both use activity -1.
	            	processLogManager.insertLog(user, Long.parseLong(info.getSummary().getProcessId()),-1L,ProcessLogAction.sendColl,new String[] { toMmembers});
	            }else{
	            	processLogManager.insertLog(AppContext.getCurrentUser(), Long.parseLong(info.getSummary().getProcessId()),-1L,ProcessLogAction.colStepBackToResend,new String[] { toMmembers});
	            }
	        }
	        //指定回退后的流程日志关联到新流程
	        if(specialback || isspecialbackrerun){
	            // Logs written under the process before the special back are moved to the new
	            // process id so that the history stays linked.
	            Long processId = info.getCurrentProcessId();
	            List<ProcessLog> logs = processLogManager.getLogsByProcessId(processId, false);
	            if(!CollectionUtils.isEmpty(logs)){
	                for(ProcessLog processLog : logs){
	                    processLog.setProcessId(Long.parseLong(summary.getProcessId()));
	                    processLogManager.update(processLog);
	                }
	            }
	        }
	 
	        InformationJob.createQuartzJobOfSummary(summary,workTimeManager);
	        // ================================返回==============================================
	        sendInfoResult.setSendAffair(affair);
	        sendInfoResult.setSummary(summary);
	        // Scores are skipped for a special back but still saved when the affair was in the
	        // step-back-to-sender-cancel sub-state.
	        if(!specialback){
	        	infoPublishScoreManager.saveInfoReportScore(summary.getId());
	        }
        }catch(Exception e){
	        // Any failure in the block, including a BusinessException from runcase, is logged and
	        // wrapped again in a new BusinessException.
	        LOGGER.error("发送信息报错！", e);
	        throw new BusinessException(e);
		}
        return sendInfoResult;
    }
    
    /**
     * 判断发送类型是否为普通发送或再发
     * @param sendType 发送类型
     * @return
     */
    private boolean isFromNewCollPage(ColConstant.SendType sendType){
    	// Returns true only for resend and normal; transSendInfo uses it to skip saving body
    	// content for those two types.
    	if(sendType == ColConstant.SendType.resend || sendType == ColConstant.SendType.normal){
    		return true;
    	}else{
    		return false;
    	}
    }
    private String[] runcase(String process_id,String process_xml,String popNodeSubProcessJson,String  selectedPeoplesOfNodes,String conditionsOfNodes,User user, InfoSummary summary,ColConstant.SendType sendtype,CtpTemplate template) throws BusinessException {
        // The business data carries the flow-permission account, which is resolved from the
        // current account, the summary and its template.
        AffairData affairData = InfoUtil.getAffairData(summary);
    	Long flowPermAccountId = InfoUtil.getFlowPermAccountId(AppContext.currentAccountId(), summary, templateManager);
    	affairData.addBusinessData("flowPermAccountId", flowPermAccountId);
    	WorkflowBpmContext context = new WorkflowBpmContext();
    	context.setAppName(ModuleType.info.name());
    	context.setDebugMode(false);
    	context.setVersion("2.0");
    	
    	// A blank process id or "-1" leaves the context without a process id.
    	if (Strings.isNotBlank(process_id) && !"-1".equals(process_id)) {
    		context.setProcessId(process_id);
    	}
    	
    	context.setProcessXml(process_xml);
    	context.setStartUserId(String.valueOf(user.getId()));
    	context.setStartUserName(user.getName());
    	context.setStartAccountId(String.valueOf(user.getLoginAccount()));
    	context.setStartAccountName("rentedex");
    	context.setBusinessData("CTP_AFFAIR_DATA", affairData);
    	context.setBusinessData("bizObject", summary);
    	context.setBusinessData("InfoSummary", summary);
    	context.setBusinessData("operationType", affairData.getBusinessData().get("operationType"));
    	context.setPopNodeSubProcessJson(popNodeSubProcessJson);
    	context.setSelectedPeoplesOfNodes(selectedPeoplesOfNodes);
    	context.setConditionsOfNodes(conditionsOfNodes);
        
    	// The form record and form app ids are turned into text by concatenation, so a null value
    	// becomes the text "null".
    	context.setMastrid(affairData.getFormRecordId()+"");
    	context.setFormData(affairData.getFormAppId()+"");
    	context.setAppObject(summary);
    	context.setVersion("2.0");
    	// Auto and child sends ask the workflow to add a first node.
    	if(sendtype==ColConstant.SendType.auto || sendtype==ColConstant.SendType.child) {
    		context.setAddFirstNode(true);
    	}
    	// When the affair data already carries a case id, the case continues from the "start"
    	// activity instead of starting anew.
    	if(affairData.getCaseId()!=null){
    		context.setCurrentActivityId("start");
        	context.setCaseId(affairData.getCaseId());
    	}
    	String[] result;
    	// A template with a workflow id starts the case from that template, gives "" as the third
    	// result, and keys permission references by the template. Otherwise transRunCase returns
    	// the array itself and references are keyed by process_id.
    	if(template != null && template.getWorkflowId()!=null){
    		context.setProcessTemplateId(String.valueOf(template.getWorkflowId()));
    		RunCaseResult runCase = this.wapi.transRunCaseFromTemplate(context);
    		result = new String[] {runCase.getCaseId(), runCase.getProcessId(), ""};
    		ContentUtil.updatePermissinRef(ModuleType.info.getKey(),process_xml, 
    				"-1",String.valueOf(template.getWorkflowId()),
    				template.getOrgAccountId());
    	}else{
    		result=this.wapi.transRunCase(context);
    		ContentUtil.updatePermissinRef(ModuleType.info.getKey(),process_xml, 
    				process_id, "-1",
    				summary.getOrgAccountId());
    	}
		return result;
    }
    
    /**
     * 公用启动流程方法
     * @param summary
     * @param template
     * @return
     * @throws Exception
     */
    private String[] runcase(ColConstant.SendType sendtype,User user, InfoSummary summary, CtpTemplate template) throws Exception {
    	// Reads the process definition, id and node inputs from the request's workflow_definition
    	// domain and passes them on unchanged, so this overload also needs a live request.
    	Map<String, String> wfdef = ParamUtil.getJsonDomain("workflow_definition");
    	
    	String  process_xml = wfdef.get("process_xml");
    	String  process_id = wfdef.get("processId");
    	String  popNodeSubProcessJson = wfdef.get("workflow_newflow_input");
    	String  selectedPeoplesOfNodes = wfdef.get("workflow_node_peoples_input");
    	String  conditionsOfNodes = wfdef.get("workflow_node_condition_input");
    	return runcase(process_id,process_xml,popNodeSubProcessJson,selectedPeoplesOfNodes,
    			conditionsOfNodes,user, summary,sendtype,template);
    }

	/**
	 * This setter and setTrackManager both assign the same trackManager field.
	 */
	public void setCtpTrackMemberManager(CtpTrackMemberManager trackManager){
		this.trackManager = trackManager;
	}
	
	public void setInfoDao(InfoDao infoDao) {
		this.infoDao = infoDao;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	public void setTrackManager(CtpTrackMemberManager trackManager) {
		this.trackManager = trackManager;
	}

	public void setInfoOpinionManager(InfoOpinionManager infoOpinionManager) {
		this.infoOpinionManager = infoOpinionManager;
	}
	
	public void setInfoContentManager(InfoContentManager infoContentManager) {
		this.infoContentManager = infoContentManager;
	}

	public void setInfoStepBackManager(InfoStepBackManager infoStepBackManager) {
		this.infoStepBackManager = infoStepBackManager;
	}

	public void setSuperviseManager(SuperviseManager superviseManager) {
		this.superviseManager = superviseManager;
	}

	public void setDocFilingManager(DocFilingManager docFilingManager) {
		this.docFilingManager = docFilingManager;
	}

	public void setCollaborationTemplateManager(CollaborationTemplateManager collaborationTemplateManager) {
		this.collaborationTemplateManager = collaborationTemplateManager;
	}
	
	public void setInfoManager(InfoManager infoManager) {
		this.infoManager = infoManager;
	}

	public void setInfoPublishScoreManager(InfoPublishScoreManager infoPublishScoreManager) {
		this.infoPublishScoreManager = infoPublishScoreManager;
	}

	public void setPermissionManager(PermissionManager permissionManager) {
		this.permissionManager = permissionManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	public void setCtpCommentManager(CommentManager ctpCommentManager) {
		this.ctpCommentManager = ctpCommentManager;
	}

	public void setWorkTimeManager(WorkTimeManager workTimeManager) {
		this.workTimeManager = workTimeManager;
	}

	public void setProcessLogManager(ProcessLogManager processLogManager) {
        this.processLogManager = processLogManager;
    }

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	/**
	 * Replaces the main-body manager that was looked up from AppContext at construction.
	 */
	public void setContentManager(MainbodyManager contentManager) {
		this.contentManager = contentManager;
	}

	
}
