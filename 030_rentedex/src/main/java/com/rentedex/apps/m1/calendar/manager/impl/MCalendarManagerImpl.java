/*
 * Serves a mobile calendar client. It turns parameter maps into calls on the calendar managers,
 * then converts the stored events, replies, attachments and sync settings into mobile view
 * objects. The list, sync and portal reads build a map of query parameters and copy it onto a
 * wrapper of the current raw request. They store that wrapper in the thread context under
 * THREAD_CONTEXT_REQUEST_KEY and then let MCalendarUtils or calEventManager run the query. Writes
 * go through calReplyManager, calEventManager and mUserCalendarConfigDao. The repeat-type mapping
 * applied when an event is read is reversed when it is saved, so the two must stay in step.
 */
package com.rentedex.apps.m1.calendar.manager.impl;

import com.rentedex.apps.calendar.bo.CalEventInfoVO;
import com.rentedex.apps.calendar.enums.TemplateEventEnum;
import com.rentedex.apps.calendar.manager.CalContentManager;
import com.rentedex.apps.calendar.manager.CalEventManager;
import com.rentedex.apps.calendar.manager.CalEventPeriodicalInfoManager;
import com.rentedex.apps.calendar.manager.CalReplyManager;
import com.rentedex.apps.calendar.po.CalContent;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.apps.calendar.po.CalEventPeriodicalInfo;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.apps.calendar.po.TimeCompare;
import com.rentedex.apps.m1.calendar.bo.MCalendarUtils;
import com.rentedex.apps.m1.calendar.bo.MUserCalendarSyncConfig;
import com.rentedex.apps.m1.calendar.dao.MUserCalendarConfigDao;
import com.rentedex.apps.m1.calendar.manager.MCalendarManager;
import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MSimpleMember;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfigItem;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfigListItem;
import com.rentedex.apps.m1.common.bo.MPageUtils;
import com.rentedex.apps.m1.common.bo.attachment.MAttachmentUtils;
import com.rentedex.apps.m1.common.bo.opinion.MOpinionUtils;
import com.rentedex.apps.m1.common.utils.MDateFormatterUtils;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.taskmanage.util.ProductEditionUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.security.AccessControlBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MCalendarManagerImpl implements MCalendarManager{
	private static final Log log = LogFactory.getLog(MCalendarManagerImpl.class);
	/**
	 * Each collaborator is filled only by its setter and never created here, so a missing
	 * injection shows up as a NullPointerException on the first call that uses it.
	 */
	private CalEventManager calEventManager;
	private MUserCalendarConfigDao mUserCalendarConfigDao;
	private AttachmentManager attachmentManager;
	private CalReplyManager calReplyManager;
	private OrgManager orgManager;
	private CalContentManager calContentManager;
	private CalEventPeriodicalInfoManager calEventPeriodicalInfoManager;

	public CalEventPeriodicalInfoManager getCalEventPeriodicalInfoManager() {
		return calEventPeriodicalInfoManager;
	}

	public void setCalEventPeriodicalInfoManager(CalEventPeriodicalInfoManager calEventPeriodicalInfoManager) {
		this.calEventPeriodicalInfoManager = calEventPeriodicalInfoManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setCalContentManager(CalContentManager calContentManager) {
		this.calContentManager = calContentManager;
	}

	public void setCalEventManager(CalEventManager calEventManager) {
		this.calEventManager = calEventManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public void setCalReplyManager(CalReplyManager calReplyManager) {
		this.calReplyManager = calReplyManager;
	}

	/**
	 * 日程同步列表
	 */
	@Override
	public MPageData<MTimeCalEvent> syncCalendarList(Map<String, Object> params)
			throws BusinessException {
		// Both paging values default to -1 when absent and go unchanged to
		// MPageUtils.getPageResult, which decides how -1 is handled.
		int startIndex = ParamUtil.getInt(params, "startIndex",-1);
		int size = ParamUtil.getInt(params, "size",-1);
		//客户端本地存储的各类型上次同步时间(JSON)
		String preSyncDateTime = ParamUtil.getString(params, "preSyncDateTime","");
		// calEventType is cast unchecked to a list of type names; when it is null, the loop that
		// stamps the new sync time on each type is skipped.
		@SuppressWarnings("unchecked")
		List<String> timeCalTypeList = (List<String>)params.get("calEventType");
	
		// The wrapper receives the sync range parameters before it is put in the thread context,
		// so code that reads the request from there during this thread sees those values instead
		// of the raw request's.
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);			
		
		//"sync",参数为同步
		String dateType = "sync";
		int delayNum = 0;
		// The "sync" date type with a delay of 0 gives the parameter map whose monthStart and
		// monthEnd also bound the query below.
		Map<String, String> paramMap = MCalendarUtils.getRequestParameterMap(dateType, delayNum);
		for (Map.Entry<String, String> entry:paramMap.entrySet()) {
			mRequest.setParameter(entry.getKey(), entry.getValue());
		}		
		AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest);
		
		Map<String, Object> curMap = new HashMap<String, Object>();
		curMap.put("isTimeLine", Boolean.FALSE);
		curMap.put("isView", Boolean.TRUE);
		curMap.put("beginDate", paramMap.get("monthStart"));
		// Appending " 23:59:59" makes the range include all of the last day: a date-only monthEnd
		// becomes that day's final second.
		curMap.put("endDate", paramMap.get("monthEnd") + " 23:59:59");
		
		//客户端每种类型事件最后同步的一条数据日期放入Map中
		Map<String, String> typeTimeMap = null;
		// preSyncDateTime is JSON that maps each event type to its last sync time. A parse failure
		// is logged and rethrown as a BusinessException wrapping an IllegalArgumentException that
		// carries the raw string, so the whole sync fails.
		try {
			if (StringUtils.isNotBlank(preSyncDateTime)) {
				typeTimeMap = (Map<String, String>) JSONUtil.parseJSONString(preSyncDateTime);
			}
		} catch (Exception e) {
			log.error("getSyncScheduleByDateAfter的参数preSyncDateTime格式错误，为："+preSyncDateTime);
			throw new BusinessException(new IllegalArgumentException(preSyncDateTime));
		}
		// A blank preSyncDateTime, as on a first sync, leaves an empty map, so the filter gets no
		// earlier sync time for any type.
		if (typeTimeMap == null) {
			typeTimeMap = new HashMap<String, String>();
		}

		List<TimeCompare> timeCompareList = calEventManager.findArrangeTimeDate(curMap);
		//同步时间
		String newTime = DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss");
		List<MTimeCalEvent> MTimeCalEventList = new ArrayList<MTimeCalEvent>();
		// The type and time filter runs only when the query returned rows; otherwise the list
		// stays empty and the reported total is 0.
		if (CollectionUtils.isNotEmpty(timeCompareList)) {
			MTimeCalEventList = MCalendarUtils.filterTimeCompareListByCalType(timeCompareList, timeCalTypeList,
					typeTimeMap);
		}

		// Paging happens after filtering, so the total passed to convert2PageObj is the filtered
		// count, not the size of this page.
		List<MTimeCalEvent> resultList = MPageUtils.getPageResult(MTimeCalEventList, startIndex, size);
		// Every requested type gets newTime, including types that had no events, so the client
		// sends these times back as preSyncDateTime on its next call.
		if (CollectionUtils.isNotEmpty(timeCalTypeList)) {
			for (String calType : timeCalTypeList) {
				typeTimeMap.put(calType, newTime);
			}
		}
		// The updated type-to-time map goes back to the client as the page's extend field.
		String extend = JSONUtil.toJSONString(typeTimeMap);
		return MPageUtils.convert2PageObj(resultList, MTimeCalEventList.size(),extend);
	}
	
	/**
	 * 获取同步日程列表压缩大小
	 */
	@Override
	public MString getSyncCalendarListSize(Map<String, Object> params)
			throws BusinessException {
		// Runs the full sync with the same params and measures only the page it returns.
		MPageData<MTimeCalEvent> mList = this.syncCalendarList(params);
		@SuppressWarnings("unchecked")
		List<MTimeCalEvent> list = mList.getDataList();
		log.info("同步的条数:" + list.size() +"条");
		String json = JSONUtil.toJSONString(mList);
		String encoding = "UTF-8";
		// The page is serialised to JSON, then compressed with GZIP by
		// MCalendarUtils.compressString, which returns a String.
		String result = MCalendarUtils.compressString(json, "GZIP", encoding);
		String afterSize = "";
		try {
			// ISO-8859-1 writes every char as exactly one byte, so after.length equals the
			// string's length, which formatSize turns into a readable size; if encoding fails, the
			// returned value stays "".
			byte[] after = result.getBytes("ISO-8859-1");
			afterSize = MCalendarUtils.formatSize(after.length );
		} catch (UnsupportedEncodingException e) {
			log.error("数据压缩异常：",e);
		}
		MString ms = new MString();
		ms.setValue(afterSize);
		return ms;
	}
	/**
	 * 根据视图方式获取日程
	 */
	@Override
	public MList<MSimpleCalEvent> getCalendarListByViewType(Map<String, Object> params) throws BusinessException {
		// The month view uses beginDate as both selectedDate and monthStart, and endDate as
		// monthEnd.
		@SuppressWarnings("unchecked")
		List<String> timeCalTypeList = (List<String>)params.get("calEventType");
		
		String monthStart = ParamUtil.getString(params, "beginDate");
		String monthEnd =  ParamUtil.getString(params, "endDate");
		
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);

		// These keys describe a month view on the time-arrange tab; they go onto the request
		// wrapper and are also passed directly to convertMSimpleTimeCal.
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("curTab", "timeArrange");
		paramMap.put("type", "month");
		paramMap.put("selectedDate", monthStart);
		paramMap.put("monthStart", monthStart);
		paramMap.put("monthEnd", monthEnd);
		
		for (Map.Entry<String, String> entry:paramMap.entrySet()) {
			mRequest.setParameter(entry.getKey(), entry.getValue());
		}
		AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest); 
		
		Map<String, Object> curMap = new HashMap<String, Object>();
		curMap.put("isTimeLine", Boolean.FALSE);
		curMap.put("isView", Boolean.TRUE);
		
		// A missing type list is replaced by an empty one so that convertMSimpleTimeCal never gets
		// null.
		if(timeCalTypeList == null){
			timeCalTypeList = new ArrayList<String>();
		}
		List<MSimpleCalEvent> mSimpleCalEventList = MCalendarUtils.convertMSimpleTimeCal(calEventManager, paramMap, timeCalTypeList);
		MList<MSimpleCalEvent> mList = new MList<MSimpleCalEvent>();
		mList.setValue(mSimpleCalEventList);
		return mList;
	}
	@Override
	public MCalEvent getCalEventDetailInfo(Map<String, Object> params)
			throws BusinessException {
		// size limits how many replies are embedded in the detail; later pages come from
		// getCalReplyPageDataByEventId.
		Long eventId = ParamUtil.getLong(params, "eventId");
		int size = ParamUtil.getInt(params, "size");
		MCalEvent mCalEvent = new MCalEvent();
		
		// Access to this id is granted to the current user under both the calendar and the
		// collaboration category before anything is loaded.
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.calendar,String.valueOf(eventId), AppContext.currentUserId());
		AccessControlBean.getInstance().addAccessControl(ApplicationCategoryEnum.collaboration,String.valueOf(eventId), AppContext.currentUserId());
		
		//判断日程是否删除
		String meg= calEventManager.isHasDeleteByType(TemplateEventEnum.CALEVENT, String.valueOf(eventId));
		// A non-blank message from isHasDeleteByType means the event is gone: only the alert
		// message is set and every other field keeps its default.
		if(Strings.isNotBlank(meg)) {
			mCalEvent.setHasDeleteAlertMsg(meg);
		}else{
			// The event is read without a null check, so this branch relies on isHasDeleteByType
			// having reported any missing event.
			CalEvent calEvent = calEventManager.getCalEventById(eventId);
			mCalEvent.setAccountID(calEvent.getAccountID());
			// A null alarm date becomes 0.
			mCalEvent.setAlarmDate(calEvent.getAlarmDate() == null ? 0 : calEvent.getAlarmDate());
			mCalEvent.setAlarmFlag(calEvent.getAlarmFlag());
			mCalEvent.setBeforendAlarm(calEvent.getBeforendAlarm());
			mCalEvent.setBeginDate(calEvent.getBeginDate());
			mCalEvent.setCalEventType(calEvent.getCalEventType());
			mCalEvent.setCompleteRate(String.valueOf(calEvent.getCompleteRate()));
			mCalEvent.setCreateDate(calEvent.getCreateDate());
			if(calEvent.getCreateUserId() != null){
				MSimpleMember createUser = MCalendarUtils.getMSimpleMemberByMemberId(orgManager, calEvent.getCreateUserId());
				mCalEvent.setCalEventCreateUser(createUser);
			}
			mCalEvent.setEndDate(calEvent.getEndDate());
			mCalEvent.setEventflag(calEvent.getEventflag());
			mCalEvent.setCalEventId(calEvent.getId());
			mCalEvent.setIsEntrust(calEvent.getIsEntrust());
			mCalEvent.setRealEstimateTime(String.valueOf(calEvent.getRealEstimateTime()));
			mCalEvent.setShareTarget(calEvent.getShareTarget());
			mCalEvent.setShareType(calEvent.getShareType());
			mCalEvent.setSignifyType(calEvent.getSignifyType());
			mCalEvent.setStates(calEvent.getStates());
			// The subject is HTML-unescaped and each "<br/>" becomes CRLF for plain-text display;
			// for example, "a&amp;b<br/>c" becomes "a&b", CRLF, "c". A null subject becomes "".
			mCalEvent.setSubject(calEvent.getSubject() == null?"":StringEscapeUtils.unescapeHtml(calEvent.getSubject()).replaceAll("<br/>", "\r\n"));
			mCalEvent.setTranMemberIds(calEvent.getReceiveMemberId());
			mCalEvent.setTranMemberName(calEvent.getReceiveMemberName());
			mCalEvent.setUpdateDate(calEvent.getUpdateDate());
			mCalEvent.setWorkType(calEvent.getWorkType());	
			
			// Repeat settings are looked up by periodicalChildId when it is set, otherwise by the
			// event's own id.
			CalEventPeriodicalInfo calInfo = calEventPeriodicalInfoManager.getPeriodicalEventBycalEventID(calEvent.getPeriodicalChildId()==null?calEvent.getId():calEvent.getPeriodicalChildId());
			if (calInfo!=null){
				mCalEvent.setBeginDateTime(calInfo.getBeginTime());
				// Only non-null repeat fields are copied, so absent ones keep MCalEvent's
				// defaults.
				if (calInfo.getDayDate()!=null){
					mCalEvent.setDayDate(calInfo.getDayDate());
				}
				if (calInfo.getDayWeek()!=null){
					mCalEvent.setDayWeek(calInfo.getDayWeek());
				}
				mCalEvent.setEndDateTime(calInfo.getEndTime());
				if (calInfo.getMonth()!=null){
					mCalEvent.setMonth(calInfo.getMonth());
				}
				if (calInfo.getWeek()!=null){
					mCalEvent.setWeek(calInfo.getWeek());
				}
				if (calInfo.getWeeks()!=null){
					mCalEvent.setWeeks(calInfo.getWeeks());
				}
				int periodicalType = calInfo.getPeriodicalType();
				//周期类型3(月)按swithMonth分为重复类型3/4，周期类型4(年)按swithYear分为重复类型5/6
				mCalEvent.setRepeatType(periodicalType);
				// This is the reverse of the mapping in transCreateOrModifyCalendar. For example,
				// a stored periodical type 4 with swithYear 2 becomes repeat type 6, and types
				// other than 3 and 4 pass through unchanged.
				if (periodicalType==3){
					if (calInfo.getSwithMonth()==1){
						mCalEvent.setRepeatType(3);
					}else{
						mCalEvent.setRepeatType(4);
					}
				}else if (periodicalType==4){
					if (calInfo.getSwithYear()==1){
						mCalEvent.setRepeatType(5);
					}else{
						mCalEvent.setRepeatType(6);
					}
				}
			}
			//日程内容
			CalContent calContent = calContentManager.getCalContentByEventId(eventId);
			// Content is looked up by the requested eventId, not by periodicalChildId, and is
			// reported as type 1 HTML with the stored text.
			if (calContent!=null){
				MContent mContent = new MContent();
				mContent.setType(1);//目前日程的内容为html
				MHTMLContent htmlContent = new MHTMLContent();
				htmlContent.setHtmlText(calContent.getContent());
				mContent.setHtmlContent(htmlContent);
				mCalEvent.setContent(mContent);
			}
			//附件 关联文档
			mCalEvent.setHasAttachments(calEvent.getAttachmentsFlag());
			// hasAttachments starts from the event's own flag and is forced to true when any
			// attachment references eventId as both reference and sub-reference. Attachments and
			// associated documents are both built from that one list.
			List<Attachment> lstAttachment = attachmentManager.getByReference(eventId, eventId);
			if((lstAttachment!=null)&&(lstAttachment.size()>0)){
				mCalEvent.setHasAttachments(true);
				mCalEvent.setAttachments(MAttachmentUtils.convertAttachmentList(lstAttachment));
				mCalEvent.setAssociateDocumentList(MAttachmentUtils.convertAssociateDocument(lstAttachment));
			}
			
			//来源信息 来自coll,doc,plan
			if(calEvent.getFromId() != null && calEvent.getFromType() != null){
				// Source details are filled only when both fromId and fromType are set. sourceType
				// becomes 1 for collaboration, 2 for plan, 19 for fromType 19 or 20, and 3 for
				// anything else, including a known source whose plugin is not installed.
				mCalEvent.setSourceID(calEvent.getFromId());
					
				// toCalEventVO supplies the source's deletion state and the linked affair or plan
				// used below.
				CalEventInfoVO bo = calEventManager.toCalEventVO(calEvent);
				//来自协同且协同插件已安装
				if(ApplicationCategoryEnum.collaboration.getKey() == calEvent.getFromType()
						&& AppContext.hasPlugin(ApplicationCategoryEnum.collaboration.name())){
					mCalEvent.setSourceType(1);
					// "no" shows the affair subject. "yes" marks the event as not viewable (type
					// 1) with a deleted message. "cancelAgent", matched case-sensitively unlike
					// the others, gives type 2 with an agent message. Any other value leaves
					// sourceDesc unset.
					if("no".equalsIgnoreCase(bo.getHasDeleteAffair())){
						CtpAffair ctpAffair = bo.getCtpAffair();
						if(ctpAffair != null){
							mCalEvent.setSourceDesc(ctpAffair.getSubject());
						}
					}else if("yes".equalsIgnoreCase(bo.getHasDeleteAffair())){
						mCalEvent.setCanNotViewType(1);	
						mCalEvent.setSourceDesc(ResourceUtil.getString("calendar.event.create.affair.delete"));
					}else if("cancelAgent".equals(bo.getHasDeleteAffair())){
						mCalEvent.setCanNotViewType(2);
						mCalEvent.setSourceDesc(ResourceUtil.getString("calendar.event.create.affair.agent"));
					}
				}else if(ApplicationCategoryEnum.plan.getKey() == calEvent.getFromType()
						&& AppContext.hasPlugin(ApplicationCategoryEnum.plan.name())){ //计划创建
					mCalEvent.setSourceType(2);
					// For plans, any state other than "no" counts as deleted.
					if("no".equalsIgnoreCase(bo.getHasDeletePlan())){
						PlanBO plan = bo.getPlan();
						if(plan != null){
							mCalEvent.setSourceDesc(plan.getTitle());
						}
					}else{
						mCalEvent.setSourceDesc(ResourceUtil.getString("calendar.event.create.plan.delete"));
						mCalEvent.setCanNotViewType(1);	
					}
				}else if((19 == calEvent.getFromType() || 20 == calEvent.getFromType())
						&& AppContext.hasPlugin(ApplicationCategoryEnum.doc.name())){ //来自公文且公文插件已安装
					// Document sources follow the same three states as collaboration but use edoc
					// message keys.
					mCalEvent.setSourceType(19);
					if ("no".equalsIgnoreCase(bo.getHasDeleteAffair())) {
						CtpAffair ctpAffair = bo.getCtpAffair();
						if (ctpAffair != null) {
							mCalEvent.setSourceDesc(ctpAffair.getSubject());
						}
					} else if ("yes".equalsIgnoreCase(bo.getHasDeleteAffair())) {
						mCalEvent.setCanNotViewType(1);
						mCalEvent.setSourceDesc(ResourceUtil.getString("calendar.event.create.edoc.delete"));
					}else if ("cancelAgent".equals(bo.getHasDeleteAffair())) {
						mCalEvent.setCanNotViewType(2);
						mCalEvent.setSourceDesc(ResourceUtil.getString("calendar.event.create.edoc.agent"));
					}
				}else{
					mCalEvent.setSourceType(3);
				}
			}
			//是否可以回复 true--可以回复 false-- 不可回复
			boolean canReply = true;//默认true
			// Replies are blocked for an event with id -1, and for shareType 1 when no receiving
			// member ids are set.
			if(calEvent.getId() == -1){
			   canReply =false;
		    }else {
		    	if(calEvent.getShareType()==1 && StringUtils.isBlank(calEvent.getReceiveMemberId())){
		    	   canReply=false;
		    	}
		    }
			mCalEvent.setCanReply(canReply);
			//日程回复列表
			List<CalReply> replyList = calReplyManager.getReplyListByEventId(eventId);
			List<MCalReply> calReplies = new ArrayList<MCalReply>();
			if (CollectionUtils.isNotEmpty(replyList)) {
				// The embedded replies are always the first page, starting at 0 and holding at
				// most size items, while total counts every reply so the client can page on.
				List<CalReply> resultReplyList = MPageUtils.getPageResult(replyList, 0 ,size);
	
				for (CalReply calReply:resultReplyList) {
					calReplies.add(MCalendarUtils.convertCalReplyToMCalReply(calReply, orgManager));
				}
			}
			
			// An empty or null reply list gives a total of 0.
			int total = CollectionUtils.isEmpty(replyList) ? 0 : replyList.size();
			mCalEvent.setCalReplies(MPageUtils.convert2PageObj(calReplies, total));
		}
		return mCalEvent;
	}
	@Override
	public MPageData<MCalReply> getCalReplyPageDataByEventId(Map<String, Object> params) throws BusinessException {
		Long eventId = ParamUtil.getLong(params, "eventId");
		int startIndex = ParamUtil.getInt(params, "startIndex");
		int size = ParamUtil.getInt(params, "size");
		//日程回复列表
		List<CalReply> replyList = calReplyManager.getReplyListByEventId(eventId);
		List<MCalReply> calReplies = new ArrayList<MCalReply>();
		if (CollectionUtils.isNotEmpty(replyList)) {
			// Same conversion as the embedded reply list in getCalEventDetailInfo, but with a
			// start index chosen by the caller.
			List<CalReply> resultReplyList = MPageUtils.getPageResult(replyList, startIndex ,size);
			for (CalReply calReply:resultReplyList) {
				calReplies.add(MCalendarUtils.convertCalReplyToMCalReply(calReply, orgManager));
			}
		}
		int total = CollectionUtils.isEmpty(replyList) ? 0 : replyList.size();
		return MPageUtils.convert2PageObj(calReplies,total);
	}
	@Override
	public MPageData<MTimeCalEvent> getCalendarPageDataByTime(Map<String, Object> params) throws BusinessException {
		@SuppressWarnings("unchecked")
		List<String> timeCalTypeList = (List<String>)params.get("calEventType");
		// Paging defaults to the first 20 items.
		int startIndex = ParamUtil.getInt(params, "startIndex",0);
		int size = ParamUtil.getInt(params, "size",20);
		String selectedDate = ParamUtil.getString(params, "calEventDate");
		Object isAfterParam = params.get("isAfter");
		// isAfter defaults to true when absent; a value that is not a Boolean fails the cast with
		// ClassCastException.
		boolean isAfter = isAfterParam == null ? true : (Boolean) isAfterParam;
		String monthStart = ParamUtil.getString(params, "beginDate");
		String monthEnd =  ParamUtil.getString(params, "endDate");
		
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);	
		
		Map<String, String> paramMap = null;
		// An explicit beginDate and endDate range takes priority over calEventDate and forces
		// isAfter to true. Otherwise getRequestParameterMapByList builds the parameters from the
		// selected date and direction.
		if(StringUtils.isNotBlank(monthStart) && StringUtils.isNotBlank(monthEnd)){
			paramMap = new HashMap<String, String>();
			paramMap.put("curTab", "timeArrange");
			paramMap.put("type", "month");
			paramMap.put("selectedDate", monthStart);
			paramMap.put("monthStart", monthStart);
			paramMap.put("monthEnd", monthEnd);
			isAfter = true;
		}else{
			paramMap = MCalendarUtils.getRequestParameterMapByList(selectedDate, isAfter);
		}
		
		for (Map.Entry<String, String> entry:paramMap.entrySet()) {
			mRequest.setParameter(entry.getKey(), entry.getValue());
		}	
		
		AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest);
		
		Map<String, Object> curMap = new HashMap<String, Object>();
		curMap.put("isTimeLine", Boolean.FALSE);
		curMap.put("isView", Boolean.TRUE);
		// null takes the subject position here, where searchCalendarPageDataBySubject passes its
		// search text.
		return MCalendarUtils.convertTimeCompareToMCalEvent(paramMap, calEventManager, timeCalTypeList, startIndex, size, null,isAfter);
	}
	@Override
	public Map<String, Object> getListPortalCalendar(int size)
			throws BusinessException {
		// The portal list covers six type names and always starts at index 0.
		String[] types={"collaboration","edoc","event","meeting","plan","task"};
		List<String> typeList = new ArrayList<String>();
		for (String s:types){
			typeList.add(s);
		}
		
		return getListPortalInfo(typeList,0,size);
	}
	@Override
	public Map<String, Object> getListPortalEvent(int size)
			throws BusinessException {
		List<String> typeList = new ArrayList<String>();
		// The event-only portal uses the same path with the single type "event".
		typeList.add("event");
		return getListPortalInfo(typeList,0,size);
	}	
	@Override
	public MBoolean saveMCalReply(Map<String, Object> params)
			throws BusinessException {
		Long eventId = ParamUtil.getLong(params, "eventId");
		String replyInfo = ParamUtil.getString(params, "replyInfo","");
		// The reply option is always "on", the reply is attributed to the current user, and it is
		// tagged with the calendar category key.
		String replyOption = "on";
		CalReply calReply = new CalReply();
		calReply.setEventId(eventId);
		calReply.setReplyUserId(AppContext.currentUserId());
		calReply.setReplyUserName(AppContext.currentUserName());
		calReply.setReplyInfo(replyInfo);
		calReply.setReplyOption(replyOption);
		calReply.setReplyDate(new Date());
		calReply.setCalType(ApplicationCategoryEnum.calendar.getKey());
		MBoolean result = new MBoolean();
		// A save failure is logged and reported as false instead of being thrown.
		try{
			calReplyManager.save(calReply);
			result.setValue(true);
		}catch(Exception e){
			result.setValue(false);
			log.error("日程回复异常：",e);
		}
		return result;
	}
	@Override
	public MPageData<MTimeCalEvent> searchCalendarPageDataBySubject(Map<String, Object> params) throws BusinessException {
		@SuppressWarnings("unchecked")
		List<String> timeCalTypeList = (List<String>)params.get("calEventType");
		int startIndex = ParamUtil.getInt(params, "startIndex",0);
		int size = ParamUtil.getInt(params, "size",20);
		String selectedDate = ParamUtil.getString(params, "calEventDate");
		// subject defaults to "" and is passed on for matching; the range and paging rules match
		// getCalendarPageDataByTime.
		String subject = ParamUtil.getString(params, "subject", "");
		Object isAfterParam = params.get("isAfter");
		boolean isAfter = isAfterParam == null ? true : ((Boolean) isAfterParam);
		String monthStart = ParamUtil.getString(params, "beginDate");
		String monthEnd =  ParamUtil.getString(params, "endDate");
		
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);		
		
		Map<String, String> paramMap = null;
		// Same precedence as in getCalendarPageDataByTime: a full range overrides calEventDate and
		// forces isAfter to true.
		if(StringUtils.isNotBlank(monthStart) && StringUtils.isNotBlank(monthEnd)){
			paramMap = new HashMap<String, String>();
			paramMap.put("curTab", "timeArrange");
			paramMap.put("type", "month");
			paramMap.put("selectedDate", monthStart);
			paramMap.put("monthStart", monthStart);
			paramMap.put("monthEnd", monthEnd);
			isAfter = true;
		}else{
			paramMap = MCalendarUtils.getRequestParameterMapByList(selectedDate, isAfter);
		}
		
		for (Map.Entry<String, String> entry:paramMap.entrySet()) {
			mRequest.setParameter(entry.getKey(), entry.getValue());
		}	
		
		AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest);
		
		Map<String, Object> curMap = new HashMap<String, Object>();
		curMap.put("isTimeLine", Boolean.FALSE);
		curMap.put("isView", Boolean.TRUE);
		
		return MCalendarUtils.convertTimeCompareToMCalEvent(paramMap, calEventManager, timeCalTypeList, startIndex, size, subject,isAfter);
	}
	@Override
	public MCalendarSyncConfig getCalendarSynConfig(Map<String,Object> params)
			throws BusinessException {
		// memberID falls back to the current user, so a caller may read another member's settings,
		// while saving always writes the current user's.
		long currentMemberID = AppContext.currentUserId();
		MCalendarSyncConfig result = new MCalendarSyncConfig();
		long memberID = ParamUtil.getLong(params, "memberID", currentMemberID, false);
		MUserCalendarSyncConfig config = mUserCalendarConfigDao.getConfig(memberID);
		List<MCalendarSyncConfigItem> items = new ArrayList<MCalendarSyncConfigItem>(0);
		// With no stored config, defaults are built with item ids plan 1, overdue collaboration 2,
		// overdue edoc 3, meeting 4, task 5 and event 6. Sync is on only for event, meeting and
		// task, and autoSync is off.
		if(config == null){
			result.setCollSyncConfigItem(initConfigItem(2L, ResourceUtil.getString("m1.calendar.config.overdueColl"), false, items));
			result.setDocSyncConfigItem(initConfigItem(3L, ResourceUtil.getString("m1.calendar.config.overdueEdoc"), false, items));
			result.setEventSyncConfigItem(initConfigItem(6L, ResourceUtil.getString("m1.calendar.config.event"), true, items));
			result.setMeetingSyncCofigItem(initConfigItem(4L, ResourceUtil.getString("m1.calendar.config.meeting"), true, items));
			result.setPlanSyncConfigItem(initConfigItem(1L, ResourceUtil.getString("m1.calendar.config.plan"), false, items));
			result.setTaskSyncConfigItem(initConfigItem(5L, ResourceUtil.getString("m1.calendar.config.task"), true, items));
			result.setAutoSync(false);
		}else{
			// Stored JSON is parsed and each item's name is replaced with the resource string, so
			// names follow ResourceUtil and not the text saved in the JSON.
			result = (MCalendarSyncConfig)JSONUtil.parseJSONString(config.getConfig(), MCalendarSyncConfig.class);
			result.getCollSyncConfigItem().setItemName(ResourceUtil.getString("m1.calendar.config.overdueColl"));
			result.getDocSyncConfigItem().setItemName(ResourceUtil.getString("m1.calendar.config.overdueEdoc"));
			result.getEventSyncConfigItem().setItemName(ResourceUtil.getString("m1.calendar.config.event"));
			result.getMeetingSyncCofigItem().setItemName(ResourceUtil.getString("m1.calendar.config.meeting"));
			result.getPlanSyncConfigItem().setItemName(ResourceUtil.getString("m1.calendar.config.plan"));
		}
		// The task item is handled after both branches, so a stored config that lacks it gets the
		// default (sync on), and an existing one has its name refreshed.
		if(result.getTaskSyncConfigItem() == null){
			result.setTaskSyncConfigItem(initConfigItem(5L, ResourceUtil.getString("m1.calendar.config.task"), true, items));
		}else{
			result.getTaskSyncConfigItem().setItemName(ResourceUtil.getString("m1.calendar.config.task"));
		}
		return result;
	}
	@Override
	public MResultMessage transSaveCalendarSynConfig(MCalendarSyncConfig config)
			throws BusinessException {
		// Always saves under the current user; the whole config, item names included, is stored as
		// one JSON string.
		long currentMember = AppContext.currentUserId();
		MResultMessage result = new MResultMessage();
		MUserCalendarSyncConfig userConfig = mUserCalendarConfigDao.getConfig(currentMember);
		String configStr = JSONUtil.toJSONString(config);
		if(userConfig == null){
			userConfig = new MUserCalendarSyncConfig();
			// A new row's id is the least significant 64 bits of a random UUID.
			userConfig.setId(UUID.randomUUID().getLeastSignificantBits());
			userConfig.setConfig(configStr);
			userConfig.setMemberID(currentMember);
			mUserCalendarConfigDao.saveUserCalendarSyncConfig(userConfig);
		}else{
			userConfig.setConfig(configStr);
			mUserCalendarConfigDao.updateUserCalendarSyncConfig(userConfig);
		}
		// Success is reported whenever the DAO call returns without throwing.
		result.setSuccess(true);
		result.setMessage(ResourceUtil.getString("m1.save.success"));
		return result;
	}
	
	public MUserCalendarConfigDao getmUserCalendarConfigDao() {
		return mUserCalendarConfigDao;
	}
	public void setmUserCalendarConfigDao(
			MUserCalendarConfigDao mUserCalendarConfigDao) {
		this.mUserCalendarConfigDao = mUserCalendarConfigDao;
	}
	/**
	 * Each default item gets the list passed in; getCalendarSynConfig passes the same empty list
	 * instance to every item.
	 */
	private MCalendarSyncConfigListItem initConfigItem(long itemID, String itemName,boolean sysnFlag,List<MCalendarSyncConfigItem> items){			
			MCalendarSyncConfigListItem result = new MCalendarSyncConfigListItem();
			result.setItemID(itemID);
			result.setItemName(itemName);
			result.setSyncFlag(sysnFlag);
			result.setItems(items);
			return result;
	}
	@Override
	public MBoolean transCreateOrModifyCalendar(MCalEventParams mCalEvent)
			throws BusinessException {
		MBoolean mboolean = new MBoolean();
		// The product id decides the isG6Version flag sent with the save.
		String productId =  SystemProperties.getInstance().getProperty("system.ProductId");
		mboolean.setValue(false);
		// The result starts as false but is only ever returned after a successful save; failures
		// leave through the rethrown exception.
		try{
			String content="";
			// Content is the HTML text when both the content and its HTML part exist, otherwise
			// "".
			if(mCalEvent.getContent()!=null){
				MContent mcontent = mCalEvent.getContent();
				if(mcontent.getHtmlContent()!=null){
					content = mCalEvent.getContent().getHtmlContent().getHtmlText();
				}	
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("updateTip", mCalEvent.getModifyType());
			long calEventID = mCalEvent.getCalEventID();
			// An id of 0 means a new event and is sent as -1. An existing event has its fromId and
			// fromType copied into params, so saving keeps its link to its source.
			calEventID = (calEventID==0)?-1:calEventID;
			//修改已有日程时带上其来源信息
			if(calEventID != -1){
				CalEvent calEvent = calEventManager.getCalEventById(calEventID);
				if(calEvent != null && calEvent.getFromId() != null){
					params.put("fromId",calEvent.getFromId() + "");
				}
				if(calEvent != null && calEvent.getFromType() != null){
					params.put("fromType",calEvent.getFromType() + "");
				}
			}
			params.put("calEventID", String.valueOf(calEventID));
			// isSearch 1, isEntrust 0, signifyType 0, shareType 1 and projectID 0 are fixed
			// values, not taken from the client.
			params.put("isSearch", 1);
			params.put("isEntrust", 0);
			params.put("isG6Version", ProductEditionUtil.isG6Verson(productId)?1:0);	
			params.put("subject", mCalEvent.getSubject());
			params.put("calEventType", mCalEvent.getCalEventType());
			params.put("beginDate", mCalEvent.getBeginDate());
			params.put("month", mCalEvent.getMonth());
			int periodicalType = mCalEvent.getRepeatType();
			//重复类型3/4转为周期类型3(月)加swithMonth，5/6转为周期类型4(年)加swithYear
			if (periodicalType==3 || periodicalType==4){
				// For example, repeat type 4 becomes periodical type 3 with swithMonth 2, and 5
				// becomes 4 with swithYear 1; other repeat types pass through unchanged.
				params.put("swithMonth", periodicalType==3 ? 1 : 2);
				periodicalType = 3;
			}else if (periodicalType==5 || periodicalType==6){
				params.put("swithYear", periodicalType==5 ? 1 : 2);
				periodicalType = 4;
			}
			params.put("periodicalType", periodicalType);
			params.put("dayDate", mCalEvent.getDayDate());
			params.put("dayWeek", mCalEvent.getDayWeek());
			params.put("week", mCalEvent.getWeek());
			params.put("weeks", mCalEvent.getWeeks());
			// 未传结束时间时取结束日期的日期部分；未传开始时间时取开始日期的日期部分
			String endtime = Strings.isBlank(mCalEvent.getEndDateTime())?mCalEvent.getEndDate().substring(0, 10):mCalEvent.getEndDateTime();
			// substring(0, 10) keeps the leading date part of a date-time string. The end date
			// must be present whenever no end time is sent. The begin time falls back only when
			// beginDate is not blank, otherwise it keeps beginDateTime.
			String begintime = Strings.isBlank(mCalEvent.getBeginDateTime()) && Strings.isNotBlank(mCalEvent.getBeginDate())?mCalEvent.getBeginDate().substring(0, 10):mCalEvent.getBeginDateTime();
			params.put("beginTime", begintime);
			params.put("endTime", endtime);
			params.put("workType", mCalEvent.getWorkType());
			// A blank estimated time is sent as "0".
			params.put("realEstimateTime", Strings.isNotBlank(mCalEvent.getRealEstimateTime())?mCalEvent.getRealEstimateTime():"0");
			
			params.put("signifyType", 0);
			params.put("endDate", mCalEvent.getEndDate());
			params.put("states", mCalEvent.getStates());
			params.put("alarmDate", mCalEvent.getAlarmDate());
			params.put("completeRate", mCalEvent.getCompleteRate());
			params.put("shareType", 1);
			params.put("content", content);
			params.put("otherID", mCalEvent.getTranMemberIds());
			params.put("other", mCalEvent.getTranMemberName());
			params.put("projectID", 0);
			params.put("beforendAlarm", mCalEvent.getBeforendAlarm());
			
			
			// attachmentsFlag is "true" when either the associated-document list or the attachment
			// list is non-empty.
			if((mCalEvent.getAssociateList() != null && mCalEvent.getAssociateList().size() > 0) || (mCalEvent.getAttachmentList() != null && mCalEvent.getAttachmentList().size() > 0)){
				params.put("attachmentsFlag", "true");
			}else{
				params.put("attachmentsFlag", "false");
			}
			try {
				Map<Object,Object> map = new HashMap<Object,Object>();
				
				// Attachments and associated documents are converted to JSON and parsed into the
				// attachmentInputs entry. That entry is put in the thread context under
				// THREAD_CONTEXT_JSONOBJ_KEY, and this must happen before saveCalEvent.
				map.put("attachmentInputs",JSONUtil.parseJSONString(MOpinionUtils.convertHandleCommentParameter(mCalEvent.getAttachmentList(),mCalEvent.getAssociateList())));
				AppContext.putThreadContext("THREAD_CONTEXT_JSONOBJ_KEY",map);
				
				calEventManager.saveCalEvent(params);
			} catch (BusinessException e) {
				// A BusinessException is logged and rethrown as a new BusinessException carrying
				// only its message text; other exception types pass through both catch blocks
				// unchanged.
				log.error(e.getLocalizedMessage(), e);
				throw new BusinessException(e.getLocalizedMessage());
			}
			mboolean.setValue(true);
			return mboolean;
		} catch(BusinessException e){
			log.error(e.getLocalizedMessage(), e);
			throw new BusinessException(e.getLocalizedMessage());
		}
	}

	/**
	 * The id and delete type go to deleteCalEvent as strings. true is returned whenever that call
	 * does not throw.
	 */
	@Override
	public MBoolean transDeleteCalendar(long alEventID, int type) throws BusinessException {
		MBoolean mb = new MBoolean();
		calEventManager.deleteCalEvent(String.valueOf(alEventID) , String.valueOf(type));
		mb.setValue(true);
		return mb;
	}
	
	/**
	 * Portal lists cover from today through the date returned by
	 * MDateFormatterUtils.getWeekEndDate, using the same month-view parameter keys as the other
	 * list queries.
	 */
	private Map<String, Object> getListPortalInfo(List<String> typeList,int startIndex, int size) throws BusinessException{
		String startDate  = MDateFormatterUtils.format(new Date(), "yyyy-MM-dd");
		String endDate = MDateFormatterUtils.getWeekEndDate();
	
		HttpServletRequest request = AppContext.getRawRequest();
		MHttpServletRequest mRequest = new MHttpServletRequest(request);		
		Map<String, String> paramMap = null;
		paramMap = new HashMap<String, String>();
		paramMap.put("curTab", "timeArrange");
		paramMap.put("type", "month");
		paramMap.put("selectedDate", startDate);
		paramMap.put("monthStart", startDate);
		paramMap.put("monthEnd", endDate);
		
		for (Map.Entry<String, String> entry:paramMap.entrySet()) {
			mRequest.setParameter(entry.getKey(), entry.getValue());
		}		
		AppContext.putThreadContext("THREAD_CONTEXT_REQUEST_KEY", mRequest);
		
		Map<String, Object> curMap = new HashMap<String, Object>();
		curMap.put("isTimeLine", Boolean.FALSE);
		curMap.put("isView", Boolean.TRUE);
		// The map returned by convertMPortalCalEvent goes straight back to getListPortalCalendar
		// and getListPortalEvent.
		return MCalendarUtils.convertMPortalCalEvent(paramMap, calEventManager, typeList, startIndex, size);
	}
}
