/*
 * Filters sent user messages for mobile push and queues the accepted ones in MMessageCache.
 * onEvent handles each message of a MessageSentEvent: it skips receivers whose online login type
 * is "pc", loads the receiver's push settings into instance fields through
 * getUserPushMessageConfig, checks the current time against the saved push window, then applies a
 * default category list or the per-module rules in checkMessageByUserPushConfig. Accepted messages
 * are built by convertMessage and added to the cache. The settings live in fields shared by these
 * methods, so initConfig runs after each handled message so that one receiver's settings do not
 * apply to the next.
 */
package com.rentedex.apps.m1.message.listener;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.doc.manager.DocAclManager;
import com.rentedex.apps.doc.manager.DocHierarchyManager;
import com.rentedex.apps.m1.message.bo.MMessageUtils;
import com.rentedex.apps.m1.message.bo.MUserPushMessageConfig;
import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.dao.M1UserPushMessageConfigDao;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MArchivePushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MBulletinPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCalendarPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCollaborationPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MEdocPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MFormPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMeetingPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MNewsPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MPushConfigItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MUserMessagePushConfig;
import com.rentedex.apps.m1.product.manager.MProductManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.event.MessageSentEvent;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.login.online.OnlineRecorder;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Calendar;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @Description 消息发送事件监听类，将需要推送的消息加入推送缓存
 */
public class MMessageEventListener {

	private static final Log log = LogFactory.getLog(MMessageEventListener.class);
	
	/**
	 * Source of the stored per-member settings. It must be injected before any event arrives,
	 * because getUserPushMessageConfig calls it without a null check.
	 */
	private M1UserPushMessageConfigDao  m1UserPushMessageConfigDao;
	
	/**
	 * The current receiver's settings parsed from JSON. Null means the receiver has no stored row,
	 * and onEvent then uses its default category list.
	 */
	private MUserMessagePushConfig userPushConfig = null;
	
	/**
	 * These module settings are copied out of userPushConfig only when the receiver's receive flag
	 * is 1. Otherwise they stay null, and the matching branches of checkMessageByUserPushConfig
	 * are skipped or fall back to their null behaviour.
	 */
	private MArchivePushConfig archiveConfig = null;
	
	private MCollaborationPushConfig collaborationConfig = null;
	
	private MEdocPushConfig edocConfig = null;
	
	private MFormPushConfig formConfig = null;
	
	private MNewsPushConfig newsPushConfig = null;
	
	private MBulletinPushConfig bulletinPushConfig = null;
	
	private MMeetingPushConfig meetingPushConfig = null;
	
	private MCalendarPushConfig calendarPushConfig = null;
	
	/**
	 * False when the stored receive flag is not 1. For such a receiver only category 36 messages
	 * are pushed.
	 */
	private boolean recevieMessage = true;
	
	/**
	 * Push window bounds in "H:M" or "HH:MM" form. Null means that side of the window is open.
	 */
	private String startPushTime = null;
	
	private String endPushTime = null;
	
	/**
	 * Result of checkMessageByPushTime for the message being handled; initConfig resets it to
	 * true.
	 */
	private boolean timeControl = true;
	
	/**
	 * onEvent calls hasM1 on this before anything else, so it must be injected first.
	 */
	private MProductManager mProductManager;
	
	/**
	 * This manager and the next two are handed to MMessageUtils.setMMessageLinkType in
	 * convertMessage.
	 */
	private DocAclManager docAclManager;
	
	private DocHierarchyManager docHierarchyManager;
	
	private AffairManager affairManager;
	
	/**
	 * 将产生的消息转换加入到消息推送的缓存中
	 * 
	 * @param event
	 */
	@ListenEvent(event = MessageSentEvent.class)
	public void onEvent(MessageSentEvent event) throws BusinessException {
		//判断移动端是否开启
        if(!mProductManager.hasM1()){
        	return;
        }
		Message[] message = event.getMessage();
		MPushMessageListItem item = null;
		MMessageListItem messageItem = null;
		Message msg = null;
		// 将消息转换
		for (int t = 0; t < message.length; t++) {
			msg = message[t];
			V3xOrgMember member = msg.getReceiverMember();
			// An empty login name is used when there is no receiver member, so the online lookup
			// still gets a non-null argument.
			String loginName = "";
			if (member != null) {
				loginName = member.getLoginName();
			}
			OnlineUser user = OnlineRecorder.getOnlineUser(loginName);
			// Stays null for receivers not found online. Null is not "pc", so offline receivers do
			// get pushes.
			String loginType = null;
			if (user != null) {
				loginType = user.getLoginType();
			}
			// 登录类型不是pc的才需要推送
			if (!("pc".equals(loginType))) {

				if (member != null) {
					// Without a receiver member the fields keep the defaults from initConfig, so
					// the default category list below applies.
					getUserPushMessageConfig(member.getId());
				}
				// Uses the window loaded just above. With both bounds null the window covers the
				// whole day, so this is true.
				timeControl = checkMessageByPushTime(startPushTime, endPushTime);

				item = new MPushMessageListItem();
				item.setMessageCategory(0);
				boolean flag = false;
				// No stored settings: only the listed raw category numbers are pushed.
				if (userPushConfig == null) {
					switch (msg.getCategory()) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 6:
					case 7:
					case 8:
					case 11:
					case 19:
					case 20:
					case 21:
					case 30:
						flag = true;
						break;
					
					default: break;
					}
					//所有的督办消息都不显示到首页
					if(flag && (Strings.isBlank(msg.getLinkType()) || msg.getLinkType().indexOf("supervise") == -1)) {
						messageItem = convertMessage(msg);
					}
				} else {
					if (recevieMessage && timeControl) {
						messageItem = checkMessageByUserPushConfig(msg);
					}
					// Category 36 is pushed whenever the receiver has settings, even with
					// receiving off or outside the window. It also replaces any result from the
					// check above.
					if (msg.getCategory() == 36) {
						messageItem = convertMessage(msg);
					}
				}

				if (messageItem != null) {
					item.setMessageItem(messageItem);
					// The cache keys by insertion time, so messages come back out in the order
					// they are added here.
					MMessageCache.add(item);
				}
				// Clearing messageItem and the fields here stops this receiver's result and
				// settings from carrying over to the next message in the array.
				messageItem = null;
				initConfig();
			}
		}
	}
	
	/**
	 * 
	 * 根据个人设置的推送规则选择消息是否需要进行推送.
	 *
	 */
	private MMessageListItem checkMessageByUserPushConfig(Message message) throws BusinessException{
		MMessageListItem messageItem = null;
		// The branches are tried in order and the first matching one decides. A category with no
		// branch, or a branch whose config is null, leaves null, meaning no push.
		int category = message.getCategory();
		//协同,公文，普通表单ctp_category_collaboration
		if(category == ModuleType.collaboration.ordinal() && collaborationConfig != null){
			// A null importance becomes 0, which matches none of the three levels below, so such
			// messages are not pushed.
			int importmentLevel = message.getImportmentLevel() == null?0:message.getImportmentLevel();
			MPushConfigItem general = null;
			MPushConfigItem importent = null;
			MPushConfigItem veryImportant = null;
			String bodyType = message.getBodyType();
			// Form bodies use the form settings. When formConfig is null, all three items stay
			// null and nothing is pushed.
			if("form".equals(bodyType) || "20".equals(bodyType)){
				if(formConfig != null){
					general = formConfig.getGeneral();
					importent = formConfig.getImportant();
					veryImportant = formConfig.getVeryImportant();
				}
			}else{
				general = collaborationConfig.getGeneral();
				importent = collaborationConfig.getImportant();
				veryImportant = collaborationConfig.getVeryImportant();
			}
			if(importmentLevel == 1){ //普通
				if(general != null && general.isShowHomeScreen()){
					messageItem = convertMessage(message);
				}
			}else if(importmentLevel == 2){  //重要
				if(importent != null && importent.isShowHomeScreen()){
					messageItem = convertMessage(message);
				}
			}else if(importmentLevel == 3){ //非常重要
				if(veryImportant != null && veryImportant.isShowHomeScreen()){
					messageItem = convertMessage(message);
				}
			}
		} else if(category == ModuleType.edocRec.ordinal() && edocConfig != null){
			// Incoming, outgoing and sign documents each need their own item to be present with
			// showHomeScreen set; a missing item blocks the push.
			MPushConfigItem edocRec = edocConfig.getEdocRec();
			if(edocRec != null && edocRec.isShowHomeScreen()){
				messageItem = convertMessage(message);
			}
		} else if(category == ModuleType.edocSend.ordinal() && edocConfig != null){
			MPushConfigItem edocSend = edocConfig.getEdocSend();
			if(edocSend != null && edocSend.isShowHomeScreen()){
				messageItem = convertMessage(message);
			}
		} else if(category == ModuleType.edocSign.ordinal() && edocConfig != null){
			MPushConfigItem edocSign = edocConfig.getEdocSign();
			if(edocSign != null && edocSign.isShowHomeScreen()){
				messageItem = convertMessage(message);
			}
		} else if(category == 25 && edocConfig != null) {
			//公文督办消息不推送
		} else if(category == ModuleType.doc.ordinal() && archiveConfig != null){
			MPushConfigItem docConfig = archiveConfig.getArchiveConfigItem();
			if(docConfig != null && docConfig.isShowHomeScreen()){
				messageItem = convertMessage(message);
			}
		} else if(category == ModuleType.news.ordinal() && newsPushConfig != null){
			MPushConfigItem newsConfig = newsPushConfig.getNewsConfigItem();
			// Unlike the document branches, news and bulletins are pushed when their item is
			// missing; only an explicit false blocks them.
			if(newsConfig == null || newsConfig.isShowHomeScreen() == true){
				messageItem = convertMessage(message);
			}
		} else if(category == ModuleType.bulletin.ordinal() && bulletinPushConfig != null){
			MPushConfigItem bulletinConfig = bulletinPushConfig.getBulletinConfigItem();
			if(bulletinConfig == null || bulletinConfig.isShowHomeScreen() == true){
				messageItem = convertMessage(message);
			}
		} else if(category == ModuleType.calendar.ordinal() || category == ModuleType.taskManage.ordinal()){
			// Calendar, task and meeting messages are pushed even when the whole module config is
			// null.
			if(calendarPushConfig == null){
				messageItem = convertMessage(message);
			}else {
				MPushConfigItem mCalendarConfig = calendarPushConfig.getCalendarConfigItem();
				if(mCalendarConfig == null || mCalendarConfig.isShowHomeScreen() == true){
					messageItem = convertMessage(message);
				}
			}
		} else if(category == ModuleType.meeting.ordinal()){
			if(meetingPushConfig == null){
				messageItem = convertMessage(message);
			}else{
				MPushConfigItem mMeetingConfig = meetingPushConfig.getMeetingConfigItem();
				if(mMeetingConfig == null || mMeetingConfig.isShowHomeScreen() == true){
					messageItem = convertMessage(message);
				}
			}
		}else if(category == ModuleType.edoc.ordinal() && edocConfig != null){
			//公文类型，可能是收文或发文。需要先判断下是那种
			long referenceId = message.getReferenceId();
			// A reference id of -1 leaves the message unpushed.
			if(referenceId != -1){
				// Beans are fetched from AppContext here instead of using the injected
				// affairManager field, which this local variable hides.
				AffairManager affairManager = (AffairManager)AppContext.getBean("affairManager");
				ColManager colManager = (ColManager)AppContext.getBean("colManager");
				CtpAffair affair = affairManager.get(referenceId);
				// The sub-application starts as outgoing (edoc_fawen). The affair's subApp
				// replaces it, or else the summary's govdocType does. With neither an affair nor a
				// summary, the send settings decide.
				int subApp = ApplicationSubCategoryEnum.edoc_fawen.getKey();
				if(affair != null){
					subApp = affair.getSubApp();
				}else{
					ColSummary colSummary = colManager.getColSummaryById(referenceId);
					if(colSummary != null && colSummary.getGovdocType() != null){
						subApp = colSummary.getGovdocType();
					}
				}
				// Outgoing documents use the send settings, and any other subApp uses the receive
				// settings.
				if(subApp == ApplicationSubCategoryEnum.edoc_fawen.getKey()){
					MPushConfigItem edocSend = edocConfig.getEdocSend();
					if(edocSend != null && edocSend.isShowHomeScreen()){
						messageItem = convertMessage(message);
					}
				} else {
					MPushConfigItem edocRec = edocConfig.getEdocRec();
					if(edocRec != null && edocRec.isShowHomeScreen()){
						messageItem = convertMessage(message);
					}
				}
			}
		} 
		
		return messageItem;
	}
	
	/**
	 * 将消息转换成携带有对应待办或类型的消息主体.
	 * @param message
	 * @return
	 * @throws BusinessException 
	 */
	private MMessageListItem convertMessage(Message message) throws BusinessException{
		// Attendance messages get their link type replaced before it is read below, so
		// MMessageUtils sees the location-based attendance link.
		if(message.getCategory() == ApplicationCategoryEnum.attendance.ordinal()){
			message.setLinkType("lbs.open.attendence"); //考勤消息使用定位考勤的跳转方式
		}
		MMessageListItem tempItem = new MMessageListItem();
		if(message.getCategory() == ApplicationCategoryEnum.attendance.ordinal()){
			message.setLinkType("lbs.open.attendence"); //考勤消息使用定位考勤的跳转方式
		}
		int messageCategory = message.getCategory();
		long memberID = message.getSenderMemberId();
	    String linkType = message.getLinkType();
	    long referanceId = message.getReferenceId();
	    String content = message.getContent();
	    tempItem.setReference(message.getReferenceId());
	    tempItem.setMessageID(message.getUserHistoryMessageId());
	    tempItem.setMessageModule(message.getCategory());
	    tempItem.setMessageContent(message.getContent());
		tempItem.setSenderID(memberID);
		if(message.getReceiverMember() != null){
			tempItem.setReceiverID(message.getReceiverMember().getId());
		}
		String[] linkPramsArr = message.getLinkParams();
		if(messageCategory == ModuleType.form.ordinal() || messageCategory == ModuleType.collaboration.ordinal()){
			//发送者ID为2或-1时视为系统触发
			tempItem.setHasSystemTrigger(memberID==2
					||memberID==-1);
		}
	    // Link type is applied first, then the receiver action from link type and content. Each
	    // call returns the item that is used from then on.
	    tempItem = MMessageUtils.setMMessageLinkType(docHierarchyManager, docAclManager, linkType, referanceId, tempItem,affairManager);
	    tempItem = MMessageUtils.setMMessageReceiverAction(linkType,content,tempItem);
	    // Extra attributes are derived from the category and the raw link parameters.
	    Map<String,Object> ext = MMessageUtils.getExtParams(messageCategory,linkPramsArr);
	    //设置接收者
	    V3xOrgMember receviver = message.getReceiverMember();
	    if(receviver != null){
	    	tempItem.setReceiverID(receviver.getId());	
	    }
	    tempItem.setExtrasAttrs(ext);
	    return tempItem;
	}
	
	/**
	 * 
	 * 获取用户的推送消息的配置.
	 *
	 */
	private void getUserPushMessageConfig(long memberID)throws BusinessException{
		// Loads the stored row for the receiver. Its configContent JSON is parsed into
		// MUserMessagePushConfig.
		MUserPushMessageConfig userPushMessageConfig  = this.m1UserPushMessageConfigDao.getByMemberID(memberID);
		if(userPushMessageConfig != null){
			userPushConfig = (MUserMessagePushConfig)JSONUtil.parseJSONString(userPushMessageConfig.getConfigContent(), MUserMessagePushConfig.class);
			// Any stored value other than 1 turns receiving off.
			recevieMessage = (userPushMessageConfig.getRecevieMessage() == 1)?true:false;
		}else{
			// recevieMessage is left unchanged here, which is true after initConfig.
			userPushConfig = null;
		}
		// Module settings and the push window are copied only when the receive flag is 1. With it
		// off they stay null, so checkMessageByPushTime sees an all-day window.
		if(userPushConfig != null && userPushMessageConfig != null && (userPushMessageConfig.getRecevieMessage() == 1)){
			archiveConfig = userPushConfig.getmArchivePushConfig();
			collaborationConfig = userPushConfig.getmCollaborationPushConfig();
			edocConfig = userPushConfig.getmEdocPushConfig();
			formConfig = userPushConfig.getmFormPushConfig();
			startPushTime = userPushMessageConfig.getStartPushTime();
			endPushTime = userPushMessageConfig.getEndPushTime();
			newsPushConfig = userPushConfig.getmNewsPushConfig();
			bulletinPushConfig = userPushConfig.getmBulletinPushConfig();
			calendarPushConfig = userPushConfig.getmCalendarPushConfig();
			meetingPushConfig = userPushConfig.getmMeetingPushConfig();
		}
	}
	
	/**
	 * Restores every per-message field to its starting value. onEvent calls it after each non-pc
	 * message.
	 */
	private void initConfig(){
		userPushConfig = null;
		archiveConfig = null;
		collaborationConfig = null;
		edocConfig = null;
		formConfig = null;
		newsPushConfig = null;
		bulletinPushConfig = null;
		meetingPushConfig = null;
		calendarPushConfig = null;
		recevieMessage = true;
		startPushTime = null;
		endPushTime = null;
		timeControl =true;
	}
	
	/**
	 * 
	 * 检测系统当前时间是否在可以推送消息的时间段内.
	 *
	 */
	public static boolean checkMessageByPushTime(String startPushTime,String endPushTime){
		// Returns true when the current local time, counted in minutes since midnight, lies inside
		// the window. Both bounds are inclusive.
		boolean result = true;
		Calendar cal = Calendar.getInstance();
		int hour= cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		
		// A missing start means 0 (00:00) and a missing end means 1439 (23:59), so with both blank
		// every minute passes.
		int startMinutes = 0;
		int endMinutes = 1439;
		if(Strings.isNotBlank(startPushTime)){
			// Expects "H:M" or "HH:MM". A value without ":" fails on start[1], and a non-digit
			// character makes Integer.parseInt throw NumberFormatException.
			String[] start = startPushTime.split(":");
			char[] starthourArray = start[0].toCharArray();
			char[] startmimuteArray = start[1].toCharArray();
			if(starthourArray.length == 1){
				startMinutes += (Integer.parseInt(String.valueOf(starthourArray[0]))*60);
			}else{
				// The two hour digits are read separately: tens times 600 plus units times 60. For
				// example, "08:30" gives 0 + 480 for the hour, then 3*10 + 0 = 30, for 510. Only
				// the first two characters are read.
				startMinutes += (Integer.parseInt(String.valueOf(starthourArray[0]))*600
                    + Integer.parseInt(String.valueOf(starthourArray[1]))*60);
			}
			
			if(startmimuteArray.length == 1){
				startMinutes += (Integer.parseInt(String.valueOf(startmimuteArray[0])));
			}else{
				// The minute digits are tens times 10 plus units, so "05" adds 5 and "5" adds 5
				// through the branch above.
				startMinutes += (Integer.parseInt(String.valueOf(startmimuteArray[0]))*10
                    + Integer.parseInt(String.valueOf(startmimuteArray[1])));
			}
		}
		
		if(Strings.isNotBlank(endPushTime)){
			// Reset to 0 so that the parsed end replaces the 1439 default.
			endMinutes = 0;
			String[] end = endPushTime.split(":");
			char[] endhourArray = end[0].toCharArray();
			char[] endmimuteArray = end[1].toCharArray();
			if(endhourArray.length == 1){
				endMinutes += Integer.parseInt(String.valueOf(endhourArray[0]))*60;
			}else{
				endMinutes += (Integer.parseInt(String.valueOf(endhourArray[0]))*600
	                    + Integer.parseInt(String.valueOf(endhourArray[1]))*60);
			}
			if(endmimuteArray.length == 1){
				endMinutes += (Integer.parseInt(String.valueOf(endmimuteArray[0])));
			}else{
				endMinutes += (Integer.parseInt(String.valueOf(endmimuteArray[0]))*10
	                    + Integer.parseInt(String.valueOf(endmimuteArray[1])));
			}
		}
		
		// Across midnight, with start 22:00 (1320) and end 07:00 (420): 12:00 (720) is above 420
		// and below 1320, so it fails. 23:00 (1380) and 06:00 (360) pass.
		if(endMinutes < startMinutes){
			//时间段跨越零点，结束时间之后、开始时间之前不推送
			if((hour*60 + minute) > endMinutes && (hour*60 + minute) < startMinutes){
				result = false;
			}
		}else{
			// Plain window, for example 08:30 (510) to 18:00 (1080): 19:00 (1140) is past the end
			// and fails. Equal start and end allow only that one minute.
			if((hour*60 + minute) > endMinutes||(hour*60 + minute) < startMinutes){
				result = false;
			}
		}
		return result;
	}

	public M1UserPushMessageConfigDao getM1UserPushMessageConfigDao() {
		return m1UserPushMessageConfigDao;
	}

	public void setM1UserPushMessageConfigDao(
			M1UserPushMessageConfigDao m1UserPushMessageConfigDao) {
		this.m1UserPushMessageConfigDao = m1UserPushMessageConfigDao;
	}

	public void setmProductManager(MProductManager mProductManager) {
		this.mProductManager = mProductManager;
	}

	public DocAclManager getDocAclManager() {
		return docAclManager;
	}

	public void setDocAclManager(DocAclManager docAclManager) {
		this.docAclManager = docAclManager;
	}

	public DocHierarchyManager getDocHierarchyManager() {
		return docHierarchyManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

	public AffairManager getAffairManager() {
		return affairManager;
	}

	/**
	 * The field is used only by convertMessage; the edoc branch of checkMessageByUserPushConfig
	 * fetches its own AffairManager bean.
	 */
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

	
	
}
