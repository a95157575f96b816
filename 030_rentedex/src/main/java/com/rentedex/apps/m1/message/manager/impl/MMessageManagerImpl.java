/*
 * Serves the mobile message module for the current user. It reads the UC connection settings,
 * filters and converts unresolved user messages, builds and saves per-member push settings, and
 * queues push-count operations. Collaborators arrive through the setters at the bottom of the
 * class. The push list and push-count methods go through the static MMessageCache. Push settings
 * are stored per member as one JSON string of MUserMessagePushConfig plus separate prompt columns.
 * getMessagePushConfig fills any absent module with defaults from the init helpers, and
 * transSaveMessagePushConfig writes the whole object back, then re-registers the user's UC client.
 */
package com.rentedex.apps.m1.message.manager.impl;

import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.login.manager.impl.MLoginManagerImpl;
import com.rentedex.apps.m1.message.bo.MMessageUtils;
import com.rentedex.apps.m1.message.bo.MUserPushMessageConfig;
import com.rentedex.apps.m1.message.cache.MMessageCache;
import com.rentedex.apps.m1.message.dao.M1UserPushMessageConfigDao;
import com.rentedex.apps.m1.message.listener.MMessageEventListener;
import com.rentedex.apps.m1.message.manager.MMessageManager;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushOperateMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MArchivePushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MBulletinPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCalendarPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MCollaborationPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MEdocPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MFormPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMeetingPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessagePromptConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MNewsPushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MOnlineMessagePushConfig;
import com.rentedex.apps.m1.message.vo.pushconfig.MPushConfigItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MUserMessagePushConfig;
import com.rentedex.apps.uc.manager.UCConfigManager;
import com.rentedex.apps.uc.po.UcConfig;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.dao.paginate.Pagination;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.common.usermessage.dao.UserMessageDAOBean;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipelineManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MMessageManagerImpl implements MMessageManager {
	/**
	 * Collaborators are injected through the public setters below; nothing in the class creates
	 * them except chooseUtils, which setOrgManager can build.
	 */
	private UserMessageManager userMessageManager;
	private AffairManager affairManager;
	private OrgManager orgManager;
	private AttachmentManager attachmentManager;
	private MChoosePersonUtils chooseUtils;
	private M1UserPushMessageConfigDao m1UserPushMessageConfigDao;
	private MessagePipelineManager messagePipelineManager;
	private UCConfigManager ucConfigManager;
	private UserMessageFilterConfigManager userMessageFilterConfigManager;

	/**
	 * Shared class-level logger, used for the UC settings dump and the push list size.
	 */
	private static final Log log = LogFactory.getLog(MMessageManagerImpl.class);

	@Override
	public Map<String, String> getConfig() {
		// When no UcConfig row exists the map stays empty, so callers must handle missing m1Host,
		// m1Port, ucHost and ucPort keys.
		Map<String, String> result = new HashMap<String, String>();
		UcConfig config = ucConfigManager.queryConfig();
		if (config != null) {
			String m1Host = config.getM1ServerIp();
			String ucHost = config.getSzUCInIp();
			// Blank hosts fall back to the loopback address, so a partly filled config still
			// yields usable host entries; ports are copied as stored, with no default.
			if (Strings.isBlank(ucHost)) {
				ucHost = "127.0.0.1";
			}
			if (Strings.isBlank(m1Host)) {
				m1Host = "127.0.0.1";
			}
			result.put("m1Host", m1Host);
			result.put("m1Port", config.getM1MessagePort());
			result.put("ucHost", ucHost);
			result.put("ucPort", config.getUcS2sPort());
		}
		// Logs the whole UcConfig as JSON, or the JSON form of null when no row was found.
		log.info(JSONUtil.toJSONString(config));
		return result;
	}

	@Override
	public MList<MMessageListItem> getMessageList() throws BusinessException {
		MList<MMessageListItem> result = new MList<MMessageListItem>();
		List<MMessageListItem> resultList = new ArrayList<MMessageListItem>(0);

		// Clears the Pagination count flag before the query, so the message lookup below runs with
		// the count turned off.
		Pagination.setNeedCount(false);

		// Unresolved messages for the logged-in user; the filter below changes these objects in
		// place before conversion.
		List<Ent_UserMessage> ent_UserMessageList = userMessageManager.getUnresolvedMessagesForMB(
				AppContext.currentUserId());

		List<Ent_UserMessage> checkUserMessageList = null;
		// 判断过滤内容
		if (ent_UserMessageList != null && !ent_UserMessageList.isEmpty()) {
			// A LinkedList is enough here because the list is only appended to and then handed to
			// the converter.
			checkUserMessageList = new LinkedList<Ent_UserMessage>();
			for (Ent_UserMessage userMessage : ent_UserMessageList) {
				// Keeps a message only if its category ordinal matches one of the listed modules
				// or the attendance category. Every other category is skipped before any of the
				// changes below touch it.
				if (userMessage.getMessageCategory().intValue() != ModuleType.collaboration.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.communication.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.doc.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.form.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.edoc.ordinal()                       // 公文
						&& userMessage.getMessageCategory().intValue() != ModuleType.global.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.edocSend.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.edocRec.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.edocSign.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.news.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.bulletin.ordinal()
						&& userMessage.getMessageCategory().intValue() != ModuleType.meeting.ordinal()      // 会议
						&& userMessage.getMessageCategory().intValue() != ModuleType.taskManage.ordinal()    // 任务管理
						&& userMessage.getMessageCategory().intValue() != ModuleType.biz.ordinal()           // 项目管理
						&& userMessage.getMessageCategory().intValue() != ModuleType.calendar.ordinal()
						&& userMessage.getMessageCategory().intValue() != ApplicationCategoryEnum.attendance
							.ordinal()) {
					continue;
				}

				// Attendance messages are given a fixed link type here, before the link type is
				// read again for the supervise filter further down.
				if (userMessage.getMessageCategory().intValue() == ApplicationCategoryEnum.attendance.ordinal()) {
					userMessage.setLinkType("lbs.open.attendence");
				}

				String messagecontent = userMessage.getMessageContent();
				// A blank content is replaced by "_", so the converter never receives an empty
				// message body.
				if (Strings.isBlank(messagecontent)) {
					userMessage.setMessageContent("_");
				}
				//    转换数据提前  
				if (userMessage.getMessageCategory().equals(ApplicationCategoryEnum.form.ordinal())) {
					// Looks up the bean named "affairManager" from the context for this step,
					// instead of the injected affairManager field.
					AffairManager affairManager = (AffairManager) AppContext.getBean("affairManager");
					String summaryIDstr = userMessage.getLinkParam0();
					if (Strings.isBlank(summaryIDstr)) {
						summaryIDstr = "" + userMessage.getReferenceId();
					}

					// Long.parseLong throws NumberFormatException if the chosen string is not a
					// plain number. When no sender affair is found, linkParam0 is left as it was.
					CtpAffair ca = affairManager.getSenderAffair(Long.parseLong(summaryIDstr)); //获取发起人事项
					if (ca != null) {
						Long affairID = ca.getId();
						userMessage.setLinkParam0("" + affairID);
					}
				}

				// trimToEmpty makes a null link type an empty string, so the indexOf check below
				// cannot fail on null.
				String linkType = StringUtils.trimToEmpty(userMessage.getLinkType());
//        	   过滤 督办内容
				if (linkType.indexOf("supervise") != -1 && !"".equals(linkType)) {
					continue;
				}

				checkUserMessageList.add(userMessage);

			}
		} else {
			// A null or empty query result becomes an empty list, so the converter always receives
			// a non-null list.
			checkUserMessageList = new ArrayList<Ent_UserMessage>(0);
		}

		// The filtered messages are turned into list items using the org, attachment and affair
		// managers; this call uses the injected affairManager field.
		resultList = MMessageUtils.covertNewMessageList(orgManager, attachmentManager, checkUserMessageList, affairManager);
		result.setValue(resultList);
		return result;
	}

	@Override
	public List<MPushMessageListItem> getPushMessageList() {
		// Reads the push list straight from the static MMessageCache, the same cache that
		// transHandlePushCount adds to.
		List<MPushMessageListItem> result = MMessageCache.getPushMessageList();
		// result.size() assumes the cache returns a list, not null.
		log.info("m1_push_message size = " + result.size());
		return result;
	}

	/**
	 * The argument is replaced at once by a new instance, so the caller's value is ignored and the
	 * returned object must be assigned. It builds three items for the three levels, IDs 1 to 3,
	 * all flags true.
	 */
	private MCollaborationPushConfig initCollConfig(MCollaborationPushConfig mCollUserConfig) {
		mCollUserConfig = new MCollaborationPushConfig();
		mCollUserConfig.setModuleType(1); //应用枚举id  1
		MPushConfigItem mGeneral = new MPushConfigItem();
		mGeneral.setItemID(1L);             // 流程级别 普通 1   重要 2   非常重要3
		mGeneral.setCanModify(true);
		mGeneral.setShowHomeScreen(true);
		mGeneral.setShowMessageCenter(true);
		// Item names come from ResourceUtil, so they follow the current resource strings rather
		// than stored text.
		mGeneral.setItemName(ResourceUtil.getString("m1.affairLevel.general"));
		MPushConfigItem mImportant = getItem(2L, true, true, true, ResourceUtil.getString("m1.affairLevel.important"));
		MPushConfigItem mVeryImportant = getItem(3L, true, true, true, ResourceUtil.getString("m1.affairLevel.veryImportant"));
		mCollUserConfig.setGeneral(mGeneral);
		mCollUserConfig.setImportant(mImportant);
		mCollUserConfig.setVeryImportant(mVeryImportant);
		return mCollUserConfig;
	}

	/**
	 * Builds the form defaults with item IDs 4 to 7 and all flags true: three level items plus a
	 * supervise item. Unlike the other init helpers it sets no module type.
	 */
	private MFormPushConfig initFormConfig(MFormPushConfig mFormUserConfig) {
		mFormUserConfig = new MFormPushConfig();
		MPushConfigItem mFormGeneral = getItem(4L, true, true, true, ResourceUtil.getString("m1.affairLevel.general"));

		MPushConfigItem mFormImportant = getItem(5L, true, true, true, ResourceUtil.getString("m1.affairLevel.important"));

		MPushConfigItem mFormVeryImportant = getItem(6L, true, true, true, ResourceUtil.getString("m1.affairLevel.veryImportant"));
		MPushConfigItem mSupervise = getItem(7L, true, true, true, ResourceUtil.getString("m1.moduleType.collSupervise"));
		mFormUserConfig.setGeneral(mFormGeneral);
		mFormUserConfig.setImportant(mFormImportant);
		mFormUserConfig.setVeryImportant(mFormVeryImportant);
		mFormUserConfig.setSupervise(mSupervise);
		return mFormUserConfig;
	}

	/**
	 * Builds the official-document defaults with module type 4 and five items: send, receive,
	 * sign, exchange and supervise, each with its own fixed ID and all flags true.
	 */
	private MEdocPushConfig initEdocConfig(MEdocPushConfig mEdocUserConfig) {
		mEdocUserConfig = new MEdocPushConfig();
		mEdocUserConfig.setModuleType(4);

		MPushConfigItem mEdocSend = getItem(19L, true, true, true, ResourceUtil.getString("m1.moduleType.edocSend"));
		MPushConfigItem mEdocRec = getItem(20L, true, true, true, ResourceUtil.getString("m1.moduleType.edocRec"));
		MPushConfigItem mEdocSign = getItem(21L, true, true, true, ResourceUtil.getString("m1.moduleType.edocSign"));
		MPushConfigItem mExchange = getItem(16L, true, true, true, ResourceUtil.getString("m1.moduleType.edocExchange"));
		MPushConfigItem mEdocSupervise = getItem(25L, true, true, true, ResourceUtil.getString("m1.moduleType.edocSupervise"));
		mEdocUserConfig.setEdocRec(mEdocRec);
		mEdocUserConfig.setEdocSend(mEdocSend);
		mEdocUserConfig.setEdocSign(mEdocSign);
		mEdocUserConfig.setEdocSupervise(mEdocSupervise);
		mEdocUserConfig.setExchange(mExchange);
		return mEdocUserConfig;
	}

	/**
	 * Archive defaults use module type 3 and one item with ID 0.
	 */
	private MArchivePushConfig initArchive(MArchivePushConfig mArchiveUserConfig) {
		mArchiveUserConfig = new MArchivePushConfig();
		mArchiveUserConfig.setModuleType(3);
		MPushConfigItem archiveConfigItem = getItem(0L, true, true, true, ResourceUtil.getString("m1.moduleType.archive"));
		mArchiveUserConfig.setArchiveConfigItem(archiveConfigItem);
		return mArchiveUserConfig;
	}

	/**
	 * The news, bulletin, calendar and meeting helpers share one pattern: a fresh config with its
	 * own module type and a single item with ID 1, every flag true.
	 */
	private MNewsPushConfig initNewsConfig(MNewsPushConfig newsPushConfig) {
		newsPushConfig = new MNewsPushConfig();
		newsPushConfig.setModuleType(8);
		MPushConfigItem newsConfigItem = getItem(1L, true, true, true, ResourceUtil.getString("m1.moduleType.news"));
		newsPushConfig.setNewsConfigItem(newsConfigItem);
		return newsPushConfig;
	}

	private MBulletinPushConfig initBulletinConfig(MBulletinPushConfig bulletinPushConfig) {
		bulletinPushConfig = new MBulletinPushConfig();
		bulletinPushConfig.setModuleType(7);
		MPushConfigItem bulletinConfigItem = getItem(1L, true, true, true, ResourceUtil.getString("m1.moduleType.bulletin"));
		bulletinPushConfig.setBulletinConfigItem(bulletinConfigItem);
		return bulletinPushConfig;
	}

	private MCalendarPushConfig initCalendarConfig(MCalendarPushConfig mCalendarPushConfig) {
		mCalendarPushConfig = new MCalendarPushConfig();
		mCalendarPushConfig.setModuleType(11);
		MPushConfigItem calendarConfigItem = getItem(1L, true, true, true, ResourceUtil.getString("m1.moduleType.schedule"));
		mCalendarPushConfig.setCalendarConfigItem(calendarConfigItem);
		return mCalendarPushConfig;
	}

	private MMeetingPushConfig initMeetingConfig(MMeetingPushConfig mMeetingPushConfig) {
		mMeetingPushConfig = new MMeetingPushConfig();
		mMeetingPushConfig.setModuleType(6);
		MPushConfigItem meetingConfigItem = getItem(1L, true, true, true, ResourceUtil.getString("m1.moduleType.meeting"));
		mMeetingPushConfig.setMeetingConfigItem(meetingConfigItem);
		return mMeetingPushConfig;
	}

	/**
	 * Online message defaults use module type 25 and two items, group and personal, both with ID
	 * 0. They tell apart only by their setter, not by ID.
	 */
	private MOnlineMessagePushConfig initOnlineConfig(MOnlineMessagePushConfig mOnlieUserConfig) {
		mOnlieUserConfig = new MOnlineMessagePushConfig();
		mOnlieUserConfig.setModuleType(25);
		MPushConfigItem groupOnlineMessageItem = getItem(0L, true, true, true, ResourceUtil.getString("m1.moduleType.groupOnlineMessage"));

		MPushConfigItem personalOnlineMessageItem = getItem(0L, true, true, true, ResourceUtil.getString("m1.moduleType.personalOnlineMessage"));

		mOnlieUserConfig.setGroupOnlineMessage(groupOnlineMessageItem);
		mOnlieUserConfig.setPersonalOnlineMessage(personalOnlineMessageItem);
		return mOnlieUserConfig;
	}

	/**
	 * Unlike the other helpers this one fills the object it is given. The defaults are receive,
	 * vibrate and voice all set to 1, with a push window from "0:00" to "23:59".
	 */
	private void initPromptConfig(MMessagePromptConfig promptConfig) {
		promptConfig.setRecevieMessage(1);
		promptConfig.setVibrateReminder(1);
		promptConfig.setVoiceReminder(1);
		promptConfig.setEndPushTime("23:59");
		promptConfig.setStartPushTime("0:00");
	}

	@Override
	public MMessageConfig getMessagePushConfig(Long memberID) throws BusinessException {
		MMessageConfig messageConfig = new MMessageConfig();
		MMessagePromptConfig promptConfig = new MMessagePromptConfig();
		// A null row means the member has never saved settings, which selects the first-time
		// branch below.
		MUserPushMessageConfig userPushMessage = m1UserPushMessageConfigDao.getByMemberID(memberID);
		MUserMessagePushConfig mUserMessagePushConfig = new MUserMessagePushConfig();
		MCollaborationPushConfig mCollUserConfig = null;
		MFormPushConfig mFormUserConfig = null;
		MEdocPushConfig mEdocUserConfig = null;
		MArchivePushConfig mArchiveUserConfig = null;
		MOnlineMessagePushConfig mOnlieUserConfig = null;
		MNewsPushConfig newsPushConfig = null;
		MBulletinPushConfig bulletinPushConfig = null;
		MMeetingPushConfig mMeetingPushConfig = null;
		MCalendarPushConfig mCalendarPushConfig = null;
		if (userPushMessage != null) {
			String content = userPushMessage.getConfigContent();
			// The stored JSON is parsed back into the same type that transSaveMessagePushConfig
			// serializes, so each module config is read back from its own field.
			MUserMessagePushConfig userConfig = (MUserMessagePushConfig) JSONUtil.parseJSONString(content, MUserMessagePushConfig.class);
			mCollUserConfig = userConfig.getmCollaborationPushConfig();
			mFormUserConfig = userConfig.getmFormPushConfig();
			mEdocUserConfig = userConfig.getmEdocPushConfig();
			newsPushConfig = userConfig.getmNewsPushConfig();
			bulletinPushConfig = userConfig.getmBulletinPushConfig();
			mArchiveUserConfig = userConfig.getmArchivePushConfig();
			mMeetingPushConfig = userConfig.getmMeetingPushConfig();
			mCalendarPushConfig = userConfig.getmCalendarPushConfig();
			mOnlieUserConfig = userConfig.getmOnlineMessagePushConfig();

			// Prompt settings come from the row's own columns, not from the JSON content.
			promptConfig.setRecevieMessage(userPushMessage.getRecevieMessage());
			promptConfig.setVibrateReminder(userPushMessage.getVibrateReminder());
			promptConfig.setVoiceReminder(userPushMessage.getVoiceReminder());
			promptConfig.setEndPushTime(userPushMessage.getEndPushTime());
			promptConfig.setStartPushTime(userPushMessage.getStartPushTime());
			// 缺失的模块配置重新初始化, 已有的模块刷新显示名称
			if (userConfig.getmCollaborationPushConfig() == null) {//流程
				mCollUserConfig = initCollConfig(mCollUserConfig);
			} else {
				mCollUserConfig.getGeneral().setItemName(ResourceUtil.getString("m1.affairLevel.general"));
				mCollUserConfig.getImportant().setItemName(ResourceUtil.getString("m1.affairLevel.important"));
				mCollUserConfig.getVeryImportant().setItemName(ResourceUtil.getString("m1.affairLevel.veryImportant"));
			}
			if (userConfig.getmArchivePushConfig() == null) {
				mArchiveUserConfig = initArchive(mArchiveUserConfig);
			} else {
				mArchiveUserConfig.getArchiveConfigItem().setItemName(ResourceUtil.getString("m1.moduleType.archive"));
			}
			if (userConfig.getmEdocPushConfig() == null) {

				mEdocUserConfig = initEdocConfig(mEdocUserConfig);
			} else {
				mEdocUserConfig.getEdocRec().setItemName(ResourceUtil.getString("m1.moduleType.edocRec"));
				mEdocUserConfig.getEdocSend().setItemName(ResourceUtil.getString("m1.moduleType.edocSend"));
				mEdocUserConfig.getEdocSign().setItemName(ResourceUtil.getString("m1.moduleType.edocSign"));
				mEdocUserConfig.getEdocSupervise().setItemName(ResourceUtil.getString("m1.moduleType.edocSupervise"));  // 督办
				mEdocUserConfig.getExchange().setItemName(ResourceUtil.getString("m1.moduleType.edocExchange"));
			}
			if (userConfig.getmFormPushConfig() == null) {//表单

				mFormUserConfig = initFormConfig(mFormUserConfig); //表单
			} else {
				mFormUserConfig.getGeneral().setItemName(ResourceUtil.getString("m1.affairLevel.general"));
				mFormUserConfig.getImportant().setItemName(ResourceUtil.getString("m1.affairLevel.important"));
				mFormUserConfig.getSupervise().setItemName(ResourceUtil.getString("m1.moduleType.collSupervise"));
				mFormUserConfig.getVeryImportant().setItemName(ResourceUtil.getString("m1.affairLevel.veryImportant"));
			}
			if (userConfig.getmNewsPushConfig() == null) {

				newsPushConfig = initNewsConfig(newsPushConfig); //新闻
			} else {
				newsPushConfig.getNewsConfigItem().setItemName(ResourceUtil.getString("m1.moduleType.news"));
			}
			if (userConfig.getmBulletinPushConfig() == null) {
				bulletinPushConfig = initBulletinConfig(bulletinPushConfig); //公告

			} else {
				bulletinPushConfig.getBulletinConfigItem().setItemName(ResourceUtil.getString("m1.moduleType.bulletin"));
			}

			if (userConfig.getmMeetingPushConfig() == null) {
				mMeetingPushConfig = initMeetingConfig(mMeetingPushConfig); //会议  meeting
			} else {
				mMeetingPushConfig.getMeetingConfigItem().setItemName(ResourceUtil.getString("m1.moduleType.meeting"));
			}

			if (userConfig.getmCalendarPushConfig() == null) { //日程
				mCalendarPushConfig = initCalendarConfig(mCalendarPushConfig);
			} else {
				mCalendarPushConfig.getCalendarConfigItem().setItemName(ResourceUtil.getString("m1.moduleType.schedule")); // 日程
			}

			if (userConfig.getmOnlineMessagePushConfig() == null) {
				mOnlieUserConfig = initOnlineConfig(mOnlieUserConfig); // uc
			} else {
				mOnlieUserConfig.getPersonalOnlineMessage().setItemName(ResourceUtil.getString("m1.moduleType.personalOnlineMessage")); //uc
				mOnlieUserConfig.getGroupOnlineMessage().setItemName(ResourceUtil.getString("m1.moduleType.groupOnlineMessage")); //uc
			}

		} else { //第一次初始化
			mCollUserConfig = initCollConfig(mCollUserConfig);  // flow
			mFormUserConfig = initFormConfig(mFormUserConfig);  // form
			mArchiveUserConfig = initArchive(mArchiveUserConfig);
			mEdocUserConfig = initEdocConfig(mEdocUserConfig); //公文
			bulletinPushConfig = initBulletinConfig(bulletinPushConfig);     //公告
			mCalendarPushConfig = initCalendarConfig(mCalendarPushConfig); //日程
			mMeetingPushConfig = initMeetingConfig(mMeetingPushConfig); //meetin
			mOnlieUserConfig = initOnlineConfig(mOnlieUserConfig); //uc
			newsPushConfig = initNewsConfig(newsPushConfig);  // 新闻
			initPromptConfig(promptConfig);
		}
		// uc 插件存在时才返回在线消息配置
		boolean hasUC = SystemEnvironment.hasPlugin("uc");
		if (hasUC) {
			mUserMessagePushConfig.setmOnlineMessagePushConfig(mOnlieUserConfig);
		}

		mUserMessagePushConfig.setmEdocPushConfig(mEdocUserConfig);
		mUserMessagePushConfig.setmCollaborationPushConfig(mCollUserConfig);
		mUserMessagePushConfig.setmFormPushConfig(mFormUserConfig);
		mUserMessagePushConfig.setmArchivePushConfig(mArchiveUserConfig);
		mUserMessagePushConfig.setmNewsPushConfig(newsPushConfig);
		mUserMessagePushConfig.setmBulletinPushConfig(bulletinPushConfig);
		mUserMessagePushConfig.setmCalendarPushConfig(mCalendarPushConfig);
		mUserMessagePushConfig.setmMeetingPushConfig(mMeetingPushConfig);
		messageConfig.setmUserMessagePushConfig(mUserMessagePushConfig);
		messageConfig.setPromptConfig(promptConfig);

		return messageConfig;
	}

	/**
	 * Shared builder for a single push item; the arguments map one-to-one onto the item's setters.
	 */
	private MPushConfigItem getItem(long itemID, boolean conmodify, boolean showHomeScreen, boolean showMessageCenter, String name) {
		MPushConfigItem configItem = new MPushConfigItem();
		configItem.setCanModify(conmodify);
		configItem.setShowHomeScreen(showHomeScreen);
		configItem.setShowMessageCenter(showMessageCenter);
		configItem.setItemID(itemID);
		configItem.setItemName(name);
		return configItem;
	}

	@Override
	public MResultMessage transSaveMessagePushConfig(MMessageConfig parameter) throws BusinessException {
		MResultMessage result = new MResultMessage();
		// Settings are saved for the logged-in user; no member ID is taken from the parameter.
		Long userID = AppContext.currentUserId();

		MUserMessagePushConfig userMessageConfig = parameter.getmUserMessagePushConfig();
		MOnlineMessagePushConfig onlineMessage = userMessageConfig.getmOnlineMessagePushConfig();
		// 如果配置上的online_message_push_config,是空的情况下
		if (onlineMessage == null) {
			onlineMessage = new MOnlineMessagePushConfig();
			MPushConfigItem groupOnlineMessageItem = new MPushConfigItem();
			groupOnlineMessageItem.setItemID(0L);
			groupOnlineMessageItem.setItemName(ResourceUtil.getString("m1.moduleType.groupOnlineMessage"));
			groupOnlineMessageItem.setCanModify(true);
			groupOnlineMessageItem.setShowMessageCenter(true);
			groupOnlineMessageItem.setShowHomeScreen(true);

			MPushConfigItem personalOnlineMessageItem = new MPushConfigItem();
			personalOnlineMessageItem.setItemID(0L);
			personalOnlineMessageItem.setItemName(ResourceUtil.getString("m1.moduleType.personalOnlineMessage"));
			personalOnlineMessageItem.setCanModify(true);
			personalOnlineMessageItem.setShowMessageCenter(true);
			personalOnlineMessageItem.setShowHomeScreen(true);
			onlineMessage.setGroupOnlineMessage(groupOnlineMessageItem);
			onlineMessage.setPersonalOnlineMessage(personalOnlineMessageItem);
			userMessageConfig.setmOnlineMessagePushConfig(onlineMessage);
		}

		MMessagePromptConfig promptConfig = parameter.getPromptConfig();
		MUserPushMessageConfig userPushMessageConfig = m1UserPushMessageConfigDao.getByMemberID(userID);
		// The full module config, including any online defaults added above, is serialized once
		// and used by both the insert and the update path.
		String jsonStr = JSONUtil.toJSONString(userMessageConfig);

		// First save inserts a new row with a generated ID. Null push times default to "0:00" and
		// "23:59", matching initPromptConfig.
		if (userPushMessageConfig == null) {
			MUserPushMessageConfig userConfig = new MUserPushMessageConfig();
			userConfig.setConfigContent(jsonStr);
			userConfig.setMemberID(userID);
			userConfig.setRecevieMessage(promptConfig.getRecevieMessage());
			userConfig.setVibrateReminder(promptConfig.getVibrateReminder());
			userConfig.setVoiceReminder(promptConfig.getVoiceReminder());
			userConfig.setStartPushTime(promptConfig.getStartPushTime() == null ? "0:00" : promptConfig.getStartPushTime());
			userConfig.setEndPushTime(promptConfig.getEndPushTime() == null ? "23:59" : promptConfig.getEndPushTime());
			userConfig.setId(UUIDLong.longUUID());

			m1UserPushMessageConfigDao.saveM1UserPushMessageConfig(userConfig);

			result.setSuccess(true);
			result.setMessage(ResourceUtil.getString("m1.save.success"));
		} else {
			// Update path copies the prompt values as given, with no defaults, so null push times
			// are stored as null.
			userPushMessageConfig.setConfigContent(jsonStr);
			userPushMessageConfig.setRecevieMessage(promptConfig.getRecevieMessage());
			userPushMessageConfig.setVibrateReminder(promptConfig.getVibrateReminder());
			userPushMessageConfig.setVoiceReminder(promptConfig.getVoiceReminder());
			userPushMessageConfig.setStartPushTime(promptConfig.getStartPushTime());
			userPushMessageConfig.setEndPushTime(promptConfig.getEndPushTime());

			m1UserPushMessageConfigDao.updateM1UserPushMessageConfig(userPushMessageConfig);
			result.setSuccess(true);
			result.setMessage(ResourceUtil.getString("m1.save.success"));
		}

		//重新注册UC
		boolean show = false;
		// The UC client is told to show messages only when receive is 1, the start and end times
		// pass checkMessageByPushTime, and the personal online item has showHomeScreen set.
		// getRecevieMessage().intValue() requires a non-null receive flag.
		if (promptConfig.getRecevieMessage().intValue() == 1
				&& MMessageEventListener.checkMessageByPushTime(promptConfig.getStartPushTime(), promptConfig.getEndPushTime())
				&& onlineMessage.getPersonalOnlineMessage().isShowHomeScreen()) {
			show = true;
		}

		// The client string is looked up in the static client map of MLoginManagerImpl, keyed by
		// user ID; a blank value skips re-registration.
		String client = (String) MLoginManagerImpl.client.get(userID);
		if (Strings.isNotBlank(client)) {
			// The value is split on "|". With two parts "a|b" registers ("b", "a"). With three
			// parts "a|b|c" registers ("c", "a|b"), so the last part is passed first and the rest
			// is rejoined. Any other count registers nothing.
			String[] clients = client.split("\\|");
			if (clients.length == 2) {
				MMessageUtils.registerUCService(clients[1], clients[0], userID, show);
			} else if (clients.length == 3) {
				MMessageUtils.registerUCService(clients[2], clients[0] + "|" + clients[1], userID, show);
			}

		}

		return result;
	}

	@Override
	public MPushMessageListItem getMessageItemByID(long messageID) throws BusinessException {
		// Loads the message through a new UserMessageDAOBean and discards it; the method returns
		// null whatever is found.
		new UserMessageDAOBean().get(messageID);
		return null;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * chooseUtils is built from this orgManager only if none is set yet. If setChooseUtils ran
	 * first, that instance is kept; if it runs later, it replaces this one.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
		if (chooseUtils == null) {
			chooseUtils = new MChoosePersonUtils(orgManager);
		}
	}

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public void setAttachmentManager(AttachmentManager attachmentManager) {
		this.attachmentManager = attachmentManager;
	}

	public M1UserPushMessageConfigDao getM1UserPushMessageConfigDao() {
		return m1UserPushMessageConfigDao;
	}

	public void setM1UserPushMessageConfigDao(M1UserPushMessageConfigDao m1UserPushMessageConfigDao) {
		this.m1UserPushMessageConfigDao = m1UserPushMessageConfigDao;
	}

	public MChoosePersonUtils getChooseUtils() {
		return chooseUtils;
	}

	public void setChooseUtils(MChoosePersonUtils chooseUtils) {
		this.chooseUtils = chooseUtils;
	}

	public MessagePipelineManager getMessagePipelineManager() {
		return messagePipelineManager;
	}

	public void setMessagePipelineManager(MessagePipelineManager messagePipelineManager) {
		this.messagePipelineManager = messagePipelineManager;
	}

	public UserMessageFilterConfigManager getUserMessageFilterConfigManager() {
		return userMessageFilterConfigManager;
	}

	public void setUserMessageFilterConfigManager(UserMessageFilterConfigManager userMessageFilterConfigManager) {
		this.userMessageFilterConfigManager = userMessageFilterConfigManager;
	}

	public UCConfigManager getUcConfigManager() {
		return ucConfigManager;
	}

	public void setUcConfigManager(UCConfigManager ucConfigManager) {
		this.ucConfigManager = ucConfigManager;
	}

	@Override
	public MResultMessage transHandlePushCount(long userID, int number) throws BusinessException {
		MPushOperateMessageListItem operateItem = new MPushOperateMessageListItem();
		MPushMessageListItem item = new MPushMessageListItem();
		item.setPushMessageItem(operateItem);
		item.setMessageCategory(4);
		operateItem.setOperateType(4);
		operateItem.setMemberID(userID + "");
		operateItem.setConfig(number + "");
		// Added to the static cache that getPushMessageList reads, so the queued item becomes
		// visible through that list.
		MMessageCache.add(item);
		// The returned MResultMessage has no success flag or message set here, unlike the save
		// path.
		return new MResultMessage();
	}

	public AffairManager getAffairManager() {
		return affairManager;
	}

	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}
}
