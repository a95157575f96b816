/*
 * Bridges this server's users, messages and groups to the RongCloud instant-messaging service
 * through one lazily built, process-wide RongCloud client. The client is created in getRongCloud
 * (or rebuilt by refereRongCloud) from app key, secret and, in private mode, an ip:port taken from
 * zxRongCache. Platform messages come in through SynchronousMessage, are converted to
 * Ent_UserMessage, then to UcSystemMessage with short field codes, and are published one receiver
 * at a time. Group, broadcast, "duang" and little-broadcast notifications build typed message
 * objects and go out through publishGroup or publishPrivate. Almost every SDK call catches and
 * logs its exception and returns null, false, 0 or "0" instead of throwing.
 */
package com.rentedex.apps.zx.manager;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.rentedex.apps.m3.api.M3Api;
import com.rentedex.apps.zx.dao.ZxConfigCache;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.dao.ZxTokenDao;
import com.rentedex.apps.zx.io.rong.RongCloud;
import com.rentedex.apps.zx.io.rong.messages.BaseFromAndTo;
import com.rentedex.apps.zx.io.rong.messages.BaseMessage;
import com.rentedex.apps.zx.io.rong.messages.BroadcastNtfMessage;
import com.rentedex.apps.zx.io.rong.messages.BroadcastRevocationNtfMessage;
import com.rentedex.apps.zx.io.rong.messages.CommonFromAndTo;
import com.rentedex.apps.zx.io.rong.messages.GroupNtfMessage;
import com.rentedex.apps.zx.io.rong.messages.MobileOAMessage;
import com.rentedex.apps.zx.io.rong.messages.OAMessage;
import com.rentedex.apps.zx.io.rong.messages.dangmessage.ConfirmDangMessgaeNtfMessage;
import com.rentedex.apps.zx.io.rong.messages.dangmessage.MainDangMessgaeNtfMessage;
import com.rentedex.apps.zx.io.rong.messages.littlebroadcast.LittleBroadcastNtfMessage;
import com.rentedex.apps.zx.io.rong.models.CheckOnlineResult;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.GroupInfo;
import com.rentedex.apps.zx.io.rong.models.GroupUserQueryResult;
import com.rentedex.apps.zx.io.rong.models.HistoryMessageResult;
import com.rentedex.apps.zx.io.rong.models.ListGagGroupUserResult;
import com.rentedex.apps.zx.io.rong.models.ListWordfilterResult;
import com.rentedex.apps.zx.io.rong.models.OaTemplateMessage;
import com.rentedex.apps.zx.io.rong.models.PushMessage;
import com.rentedex.apps.zx.io.rong.models.QueryBlockUserResult;
import com.rentedex.apps.zx.io.rong.models.RecallMessage;
import com.rentedex.apps.zx.io.rong.models.TokenResult;
import com.rentedex.apps.zx.io.rong.models.UserTag;
import com.rentedex.apps.zx.io.rong.util.GsonUtil;
import com.rentedex.apps.zx.manager.auth.ZxAuthManager;
import com.rentedex.apps.zx.models.UcSystemMessage;
import com.rentedex.apps.zx.po.ZxToken;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessage;
import com.rentedex.apps.zx.po.dangmessage.ZxDangMessageReceiver;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.apps.zx.utils.ZxUtils;
import com.rentedex.apps.zx.vo.ZxBroadcastIssueVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.anonymous.MessageSenderUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

/**
 * 资讯与融云集成管理。是当前服务与融云交互的核心类
 *
 *
 */
public class S2SRongManagerImpl implements S2SRongManager {

	private static Log log = LogFactory.getLog(S2SRongManagerImpl.class);
	
	// 本类的核心，SDK操作类
	public static volatile RongCloud rongCloud = null;
	
	/**
	 * Storage for ZxToken rows; save inserts one per user and delete removes one by member id.
	 */
	private ZxTokenDao zxTokenDao;
	
	/**
	 * Key/value source for the RongCloud connection settings (app key, app secret, service ip and
	 * API port) read whenever the client is built.
	 */
	private ZxRongCache zxRongCache;
	
	/**
	 * Holds the per-category switch that the List form of SynchronousMessage checks before
	 * converting a message.
	 */
	private ZxConfigCache zxConfigCache;
	
	/**
	 * Looks up members for sender names and for expanding broadcast scopes into recipient lists.
	 */
	private OrgManager orgManager;

	/**
	 * Optional bridge that supplies M3 jump parameters; getM3params returns null while it is
	 * unset.
	 */
	private M3Api m3Api;

	/**
	 * Consulted only on the private-deployment path of publishMobilePrivateDonotPush to decide
	 * whether the sender's name is sent along.
	 */
	private ZxAuthManager zxAuthManager;

	/**
	 * Category code written for the "other" group of categories in the List form of
	 * SynchronousMessage, so those all reach clients under one value.
	 */
	private final Integer OTHER_MESSAGE = 999999;

	/**
	 * Start of the M3 jump link; the mapped category and a JSON gotoParams string are appended to
	 * it.
	 */
	private static final String M3URLPREFIX = "http://message.m3.cmp/v/layout/forwardMsg.html?appId=";
	
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setZxRongCache(ZxRongCache zxRongCache) {
		this.zxRongCache = zxRongCache;
	}

	/**
	 * Static, so a client set here replaces the one every instance of this class uses.
	 */
	public static void setRongCloud(RongCloud rongCloud) {
		S2SRongManagerImpl.rongCloud = rongCloud;
	}

	public void setM3Api(M3Api m3Api) {
		this.m3Api = m3Api;
	}

	public void setZxAuthManager(ZxAuthManager zxAuthManager) {
		this.zxAuthManager = zxAuthManager;
	}

	public void setZxConfigCache(ZxConfigCache zxConfigCache) {
		this.zxConfigCache = zxConfigCache;
	}

	/**
	 * 刷新融云客户端的SDK初始化
	 */
	public void refereRongCloud() {
		// Clearing first means that if getInstance below throws, the field stays null and the next
		// getRongCloud call tries to build the client again.
		this.rongCloud = null;
		// Private deployments need an explicit service address, joined as "ip:port" from two cache
		// entries; otherwise only key and secret are passed.
		if (ZxHelper.isPrivate()) {
			String url = zxRongCache.getUcAppCache("uc_rongservice_ip") + ":" + zxRongCache.getUcAppCache("uc_rongservice_api_port");
			this.rongCloud = RongCloud.getInstance(zxRongCache.getUcAppCache("uc_rongAppKey"), zxRongCache.getUcAppCache("uc_rongAppSecret"), url);
        } else {
        	this.rongCloud = RongCloud.getInstance(zxRongCache.getUcAppCache("uc_rongAppKey"), zxRongCache.getUcAppCache("uc_rongAppSecret"));
        }
		
	}

	/**
	 * Returns the token string only when a result came back with code 200; a missing result or any
	 * other code gives null.
	 */
	public String getToken(String userId, String name, String portraitUri) throws BusinessException {
		TokenResult tokenResult = getTokenObject(userId, name, portraitUri);
		if (tokenResult != null) {
			if (tokenResult.getCode() == 200) {
				return tokenResult.getToken();
			}
		}
		return null;
	}

	/**
	 * Asks RongCloud for a user token, throwing only when a result arrives with a blank token.
	 */
	public TokenResult getTokenObject(String userId, String name, String portraitUri) throws BusinessException {
		TokenResult userGetTokenResult = null;
		String errorMessage = "";
		try {
			userGetTokenResult = getRongCloud().user.getToken(userId, name, portraitUri);
			// A null result is only logged, so the method returns null rather than throwing.
			if (userGetTokenResult == null) {
				log.error("在请求token过程中userGetTokenResult为null");
			} else if (Strings.isBlank(userGetTokenResult.getToken())) {
				log.error("请求token为null,code:" + userGetTokenResult.getCode() + "---message:" + userGetTokenResult.getErrorMessage());
				errorMessage = "刷新token失败！code:" + userGetTokenResult.getCode() + "---message:" + userGetTokenResult.getErrorMessage();
			}
		} catch (Exception e) {
			// Exceptions from the SDK are swallowed here; errorMessage stays empty, so no
			// BusinessException follows and null is returned.
			log.error(e.getMessage(), e);
		}

		// Reached with text only in the blank-token case, carrying the service's code and error
		// message to the caller.
		if (Strings.isNotBlank(errorMessage)) {
			throw new BusinessException(errorMessage);
		}
		return userGetTokenResult;
	}

	/**
	 * Pushes a new display name and portrait for a user; returns null when the call fails, because
	 * the logging line dereferences the result inside the try.
	 */
	public CodeSuccessResult refreshUserInfo(String userId, String name, String portraitUri) {
		CodeSuccessResult codeSuccessResult = null;
		try {
			codeSuccessResult = getRongCloud().user.refresh(userId, name, portraitUri);
			log.debug(codeSuccessResult.getCode() + ":" + codeSuccessResult.getErrorMessage());
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return codeSuccessResult;
	}

	/**
	 * Builds and inserts a ZxToken keyed by the user's id, recording the admin flag and the
	 * creation time as Date.toString() text.
	 */
	public ZxToken save(User user, String token) throws BusinessException {
		ZxToken ut = new ZxToken();
		ut.setId(user.getId());
		ut.setUcToken(token);
		ut.setIsAdmin(user.isAdmin());
		ut.setCreateDate(new Date(System.currentTimeMillis()).toString());
		zxTokenDao.insert(ut);
		return ut;
	}

	public void delete(Long mId) throws BusinessException {
		zxTokenDao.delete(mId);
	}

	/**
	 * Returns RongCloud's online-state result for one user, or null if the call throws.
	 */
	public CheckOnlineResult checkOnline(String userId) throws BusinessException {
		CheckOnlineResult checkOnlineResult = null;
		try {
			checkOnlineResult = getRongCloud().user.checkOnline(userId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return checkOnlineResult;
	}

	@Override
	public void SynchronousMessage(Message[] messages)
			throws BusinessException {
		// Array form: converts each Message to Ent_UserMessage, then publishes it; unlike the List
		// form it applies no category switch, no "other" remapping, no M3 link and no IM copy.
		List<Ent_UserMessage> ent_UserMessages = new ArrayList<Ent_UserMessage>(
				messages.length);
		for (Message message : messages) {
			Ent_UserMessage messageInstance = new Ent_UserMessage();
			messageInstance.setId(message.getUserHistoryMessageId());
			messageInstance.setSenderId(message.getSenderMemberId());
			messageInstance.setMessageCategory(message.getCategory());
			messageInstance.setMessageType(message.getType());
			messageInstance.setCreationDate(message.getCreateDate());
			// Receiver id comes straight from the message's receiver member, so each
			// Ent_UserMessage targets exactly one user.
			messageInstance.setUserId(message.getReceiverMember().getId());// 直接使用原始数据
			messageInstance.setReferenceId(message.getReferenceId());
			messageInstance.setOpenType(message.getOpenType());
			messageInstance.setMessageContent(message.getContent());
			messageInstance.setUserHistoryMessageId(message
					.getUserHistoryMessageId());
			messageInstance.setImportantLevel(message.getImportmentLevel());
			String linkType =message.getLinkType();
			String[] linkParams = message.getLinkParams();
			// Link parameters are copied only when a link type is present; a link type with null
			// parameters keeps the type alone.
			if(Strings.isNotBlank(linkType)){
				messageInstance.setLinkType(linkType);
				if(linkParams != null){
					messageInstance.setLinkParam(linkParams);
				}
			}

			// A message without a category ends the whole loop, so it and every later message in
			// the array are dropped, not just this one.
			if(messageInstance.getMessageCategory() == null){
				break;
			}
			ent_UserMessages.add(messageInstance);
		}
		UcSystemMessage um = null;
		Long id;
		Long senderId;
		Long userId;
		String senderName;
		Integer messageCategory;
		Integer messageType;
		Ent_UserMessage os = null;
		// Second pass turns each kept Ent_UserMessage into the short-code UcSystemMessage that
		// clients read: mi id, si sender, sn sender name, ui receiver, un receiver name, mc
		// category, mt type, c content, ml link, t time, ir read flag.
		for (int i = 0; i < ent_UserMessages.size(); i++) {
			um = new UcSystemMessage();
			os = ent_UserMessages.get(i);

			id = os.getId();
			um.setMi(id.toString());

			senderId = os.getSenderId();
			um.setSi(senderId.toString());
			userId = os.getUserId();
			os.setUserId(userId);

			// A sender id of -1 marks an anonymous sender, whose display name comes from
			// MessageSenderUtil instead of the member directory.
			if (senderId.longValue() != -1L) {
				senderName = Functions.showMemberNameOnly(senderId.longValue());
				um.setSn(senderName);
			} else {
				um.setSn(MessageSenderUtil.getMessageAnonymousName(os));
			}

			um.setUi(os.getUserId().toString());
			if (userId != null) {
				um.setUn(Functions.showMemberNameOnly(userId.longValue()));
			}

			messageCategory = os.getMessageCategory();
			// The six document-exchange categories are folded into the single edoc category so
			// clients group them together.
			if (messageCategory.intValue() == ApplicationCategoryEnum.edocSend
					.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocRec
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocSign
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.exSend
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.exSign
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocRegister
							.getKey()) {
				messageCategory = ApplicationCategoryEnum.edoc.getKey();
			}
			um.setMc(messageCategory.toString());

			messageType = os.getMessageType();
			um.setMt(messageType.toString());

			String messageContent = os.getMessageContent();
			um.setC(messageContent); // messageContent
			um.setMl(getLinkUrl(os));
			Date creationDate2 = os.getCreationDate();
			// A new SimpleDateFormat per message; the pattern yyyy-MM-dd HH:mm:ss is what clients
			// receive in the t field.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String messagetimeStr2 = sf.format(creationDate2);
			um.setT(messagetimeStr2);
			// Read state becomes "1" or "0"; getIsRead must be non-null here.
			um.setIr((os.getIsRead()).booleanValue() ? "1" : "0");
			// The extra payload carries messageType 1, the mapped category and the whole
			// UcSystemMessage, serialized to JSON as the OAMessage extra.
			Map<String, Object> extraDate = new HashMap<String, Object>();
			extraDate.put("messageType", 1);
			extraDate.put("messageCategory", messageCategory.toString());
			extraDate.put("message", um);
			OAMessage oaMessage = new OAMessage(messageContent, JSONUtils.toJSON(extraDate));
			// Sent to the single receiver with no push content or push data.
			this.publishPrivateDonotPush(um, oaMessage);
		}
	}

	@Override
	public void SynchronousMessage(List<Message> messages)
			throws BusinessException, CloneNotSupportedException {
		// List form: the main sync path, adding a per-category switch, extra category remapping,
		// an M3 jump link and an IM copy for countersign reminders.
		List<Ent_UserMessage> ent_UserMessages = new ArrayList<Ent_UserMessage>(
				messages.size());
		int count = messages.size();
		for (Message message : messages) {
			// 类别19、20、21统一换成公文类别
			if(message.getCategory() == 19 || message.getCategory() == 20 || message.getCategory() == 21){
				message.setCategory(4);
			}
			// 消息的开关
			if(!zxConfigCache.hasZxMsgSwitchAllow(Integer.toString(message.getCategory()))){
				continue;
				}
			Ent_UserMessage messageInstance = new Ent_UserMessage();
			messageInstance.setId(message.getUserHistoryMessageId());
			messageInstance.setSenderId(message.getSenderMemberId());
			messageInstance.setMessageCategory(message.getCategory());
			messageInstance.setMessageType(message.getType());
			messageInstance.setCreationDate(message.getCreateDate());
			messageInstance.setUserId(message.getReceiverMember().getId());// 直接使用原始数据
			messageInstance.setReferenceId(message.getReferenceId());
			messageInstance.setOpenType(message.getOpenType());
			messageInstance.setMessageContent(message.getContent());
			messageInstance.setUserHistoryMessageId(message
					.getUserHistoryMessageId());
			messageInstance.setImportantLevel(message.getImportmentLevel());
			String linkType =message.getLinkType();
			String[] linkParams = message.getLinkParams();
			if(Strings.isNotBlank(linkType)){
				messageInstance.setLinkType(linkType);
				if(linkParams != null){
					messageInstance.setLinkParam(linkParams);
				}
			}

			// 消息类别为空时不再处理其余消息
			if(messageInstance.getMessageCategory() == null){
				// Everything after the first null-category message is dropped as well.
				break;
			}
			ent_UserMessages.add(messageInstance);
		}
		UcSystemMessage um = null;
		Long id;
		Long senderId;
		Long userId;
		String senderName;
		Integer messageCategory;
		Integer messageType;
		Ent_UserMessage os = null;
		for (Ent_UserMessage ent_UserMessage : ent_UserMessages) {
			um = new UcSystemMessage();
			os = ent_UserMessage;

			id = os.getId();
			um.setMi(id.toString());

			senderId = os.getSenderId();
			um.setSi(senderId.toString());
			userId = os.getUserId();
			os.setUserId(userId);

			if (senderId.longValue() != -1L) {
				senderName = Functions.showMemberNameOnly(senderId.longValue());
				um.setSn(senderName);
			} else {
				um.setSn(MessageSenderUtil.getMessageAnonymousName(os));
			}

			um.setUi(os.getUserId().toString());
			if (userId != null) {
				um.setUn(Functions.showMemberNameOnly(userId.longValue()));
			}

			messageCategory = os.getMessageCategory();
			if (messageCategory.intValue() == ApplicationCategoryEnum.edocSend
					.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocRec
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocSign
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.exSend
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.exSign
							.getKey()
					|| messageCategory.intValue() == ApplicationCategoryEnum.edocRegister
							.getKey()) {
				messageCategory = ApplicationCategoryEnum.edoc.getKey();
			}

			// Categories in this list all end up as OTHER_MESSAGE (999999), after the edoc folding
			// above, so a client sees one code for them.
			if (messageCategory.intValue() == ApplicationCategoryEnum.modifyPassword.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.exchange.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.blog.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.relateMember.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.organization.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.agent.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.info.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.infoStat.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.notice.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.wfanalysis.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.formqueyreport.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.unflowform.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.statusRemind.getKey()
						|| messageCategory.intValue() == ApplicationCategoryEnum.mail.getKey()){
                messageCategory = OTHER_MESSAGE;
            }
			String linkType = os.getLinkType();
			// This link type forces the mc field to "39", while extraDate and the M3 link still
			// use the mapped messageCategory.
			if ("message.link.cip.message.url".equals(linkType)) {
				um.setMc("39");
			} else {
			    um.setMc(messageCategory.toString());
			}

			messageType = os.getMessageType();
			um.setMt(messageType.toString());

			String messageContent = os.getMessageContent();
			um.setC(messageContent); // messageContent
			um.setMl(getLinkUrl(os));
			String url = "";
			// M3 lookup failures are only logged; the message is still published, just without mMl
			// or at.
			try {
				// The Ent_UserMessage is converted back to a UserHistoryMessage because
				// getM3params serializes that type for the M3 bridge.
				UserHistoryMessage convertUserHistoryMessage = valueOfUserHistoryMessage(os);
				Map<String, Object> params = getM3params(convertUserHistoryMessage);
				if(params != null && params.containsKey("gotoParams")){
					// Example: category 999999 with gotoParams {"id":1} gives M3URLPREFIX +
					// "999999&gotoParams=" + the JSON text of that map.
					url = M3URLPREFIX + messageCategory + "&gotoParams="+ JSONUtil.toJSONString(params.get("gotoParams"));
					um.setMMl(url);
				}

				if(params != null && params.containsKey("actionType")){
					// The action type is stored as its toString form, whatever its original type.
					um.setAt((String)params.get("actionType").toString());
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
			Date creationDate2 = os.getCreationDate();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String messagetimeStr2 = sf.format(creationDate2);
			um.setT(messagetimeStr2);
			um.setIr((os.getIsRead()).booleanValue() ? "1" : "0");
			Map<String, Object> extraDate = new HashMap<String, Object>();
			extraDate.put("messageType", 1);
			extraDate.put("messageCategory", messageCategory.toString());
			extraDate.put("message", um);
			OAMessage oaMessage = new OAMessage(messageContent, JSONUtils.toJSON(extraDate));
			// The regular message is published first, then a second IM-typed copy follows only for
			// countersign reminders.
			this.publishPrivateDonotPush(um, oaMessage);

			if (validateSendIM(os)) {
				sendImMessage(um, os);
			}
		}
	}

	/**
	 *
	 * @Description: 发送IM消息
	 */
	private void sendImMessage(UcSystemMessage ucSystemMessage, Ent_UserMessage ent_userMessage) throws CloneNotSupportedException {
		// Fails fast on a null message before cloning.
		Preconditions.checkNotNull(ucSystemMessage);
		// Works on a clone so that changing mc below does not alter the UcSystemMessage already
		// published by the caller.
		UcSystemMessage imUcSystemMessage = (UcSystemMessage)ucSystemMessage.clone();


		// A pending-collaboration link whose third link parameter is "isHasten" is marked with the
		// category col_hasten.
		if ("message.link.col.pending".equals(ent_userMessage.getLinkType()) && "isHasten".equals(ent_userMessage.getLinkParam(2)) ){
			//处理会签催办
			imUcSystemMessage.setMc("col_hasten");
		}


		Map<String, Object> extraData = new HashMap<String, Object>();
		extraData.put("messageType", 1);
		extraData.put("messageCategory", imUcSystemMessage.getMc());
		extraData.put("message", imUcSystemMessage);
		OAMessage oaMessage = new OAMessage(ent_userMessage.getMessageContent(), JSONUtils.toJSON(extraData));
		// The RC:ImMsg type distinguishes this copy from the plain OAMessage sent for the same
		// message.
		oaMessage.setType("RC:ImMsg");

		this.publishPrivateDonotPush(imUcSystemMessage, oaMessage);
	}

	/**
	 *
	 * @Description: 校验是否需要发送IM 消息
	 */
	private boolean validateSendIM(Ent_UserMessage os) {
		// Fails fast on a null message.
		Preconditions.checkNotNull(os);

		// 待办消息包括会签催办
		String linkType = os.getLinkType();
		// True only for a pending-collaboration link whose link parameter at index 2 equals
		// "isHasten"; every other message gets no IM copy.
		if ("message.link.col.pending".equals(linkType)) {
			//处理会签催办
			String linkParam = os.getLinkParam(2);
			if ("isHasten".equals(linkParam)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the M3 business data for a history message, or null when the m3 plugin is absent,
	 * m3Api is unset, or M3 throws a BusinessException.
	 */
	public Map<String, Object> getM3params(UserHistoryMessage userHistoryMessage){

		Map<String, Object> businessMsgData = null;
		if(!AppContext.hasPlugin("m3")){
			return null;
		}
		//发m3推送
		if(m3Api == null){
			return null;
		}
		try {
			// The message is handed over as a JSON string; the returned map may carry gotoParams
			// and actionType keys.
			businessMsgData = m3Api.getBusinessMsgData(JSONUtil.toJSONString(userHistoryMessage));
			return businessMsgData;
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return null;

	}

	/**
	 * Builds the same short-code fields as UcSystemMessage but as a string map, for a
	 * UserHistoryMessage; returns null for a null input.
	 */
	public Map<String, String> getUcMessage(
			UserHistoryMessage os) throws BusinessException {
		Map<String, String> um = new HashMap<String, String>();

		if (os == null)
			return null;

		Long id = os.getId();
		um.put("mi", id.toString());

		Long senderId = os.getSenderId();
		um.put("si", senderId.toString());

		Long userId = os.getUserId();
		// Reassigns the same user id, leaving the message unchanged.
		os.setUserId(userId);

		if (senderId.longValue() != -1L) {
			String senderName = Functions
					.showMemberNameOnly(senderId
							.longValue());
			um.put("sn", senderName);
		} else {
			// Anonymous senders (-1) get their display name from the history-message variant of
			// MessageSenderUtil.
			um.put("sn", MessageSenderUtil.getHistoryAnonymousName(os));
		}

		um.put("ui", os.getUserId().toString());
		if (userId != null) {
			um.put("un", Functions.showMemberNameOnly(userId.longValue()));
		}

		Integer messageCategory = os.getMessageCategory();
		if (messageCategory.intValue() == ApplicationCategoryEnum.edocSend
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocRec
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocSign
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exSend
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exSign
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocRegister
				.getKey()) {
			messageCategory = ApplicationCategoryEnum.edoc.getKey();
		}

		// Here the "other" category list maps to the mail category, not to OTHER_MESSAGE as in
		// SynchronousMessage, so the two paths report different mc values for these categories.
		if (messageCategory.intValue() == ApplicationCategoryEnum.modifyPassword.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exchange.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.blog.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.relateMember.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.organization.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.agent.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.info.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.infoStat.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.notice.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.wfanalysis.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.formqueyreport.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.unflowform.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.statusRemind.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.mail.getKey()){
			messageCategory = ApplicationCategoryEnum.mail.getKey();
		}
		um.put("mc", messageCategory.toString());

		Integer messageType = os.getMessageType();
		um.put("mt", messageType.toString());

		String messageContent = os.getMessageContent();
		um.put("c", messageContent); // messageContent
		um.put("ml", getLinkUrl(os));
		String url = "";
		try {
			// The history message is passed to M3 directly; no conversion is needed on this path.
			Map<String, Object> params = getM3params(os);
			if(params != null && params.containsKey("gotoParams")){
				// Same link form as in SynchronousMessage: prefix, mapped category, then
				// &gotoParams= and the JSON text.
				url = M3URLPREFIX + messageCategory + "&gotoParams="+ JSONUtil.toJSONString(params.get("gotoParams"));
				um.put("mMl", url);
			}
			if(params != null && params.containsKey("actionType")){
				String at = (String)params.get("actionType").toString();
				um.put("at", at);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		Date creationDate2 = os.getCreationDate();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String messagetimeStr2 = sf.format(creationDate2);
		um.put("t", messagetimeStr2);
		um.put("ir", (os.getIsRead()).booleanValue() ? "1" : "0");
		return um;
	}


	/**
	 * 将用户消息转换为资讯消息参数
	 *
	 * @Description:
	 */
	public Map<String, String> getUcMessage(
			Ent_UserMessage os) throws BusinessException {

		// Ent_UserMessage twin of the UserHistoryMessage overload above, with the same keys and
		// category rules; the map is created before the null check, which still returns null.
		Map<String, String> um = new HashMap<String, String>();

		if (os == null)
			return null;

		Long id = os.getId();
		um.put("mi", id.toString());

		Long senderId = os.getSenderId();
		um.put("si", senderId.toString());

		Long userId = os.getUserId();
		os.setUserId(userId);

		if (senderId.longValue() != -1L) {
			String senderName = Functions.showMemberNameOnly(senderId.longValue());
			um.put("sn", senderName);
		} else {
			// Anonymous senders use the Ent_UserMessage variant of MessageSenderUtil.
			um.put("sn", MessageSenderUtil.getMessageAnonymousName(os));
		}

		um.put("ui", os.getUserId().toString());
		if (userId != null) {
			um.put("un", Functions.showMemberNameOnly(userId.longValue()));
		}

		Integer messageCategory = os.getMessageCategory();
		if (messageCategory.intValue() == ApplicationCategoryEnum.edocSend
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocRec
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocSign
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exSend
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exSign
				.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.edocRegister
				.getKey()) {
			messageCategory = ApplicationCategoryEnum.edoc.getKey();
		}

		if (messageCategory.intValue() == ApplicationCategoryEnum.modifyPassword.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.exchange.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.blog.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.relateMember.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.organization.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.agent.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.info.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.infoStat.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.notice.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.wfanalysis.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.formqueyreport.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.unflowform.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.statusRemind.getKey()
				|| messageCategory.intValue() == ApplicationCategoryEnum.mail.getKey()){
			messageCategory = ApplicationCategoryEnum.mail.getKey();
		}
		um.put("mc", messageCategory.toString());

		Integer messageType = os.getMessageType();
		um.put("mt", messageType.toString());

		String messageContent = os.getMessageContent();
		um.put("c", messageContent); // messageContent
		um.put("ml", getLinkUrl(os));
		String url = "";
		try {
			// The message is converted to UserHistoryMessage, copying userHistoryMessageId into
			// id, before the M3 lookup.
			UserHistoryMessage convertUserHistoryMessage = valueOfUserHistoryMessage(os);
			Map<String, Object> params = getM3params(convertUserHistoryMessage);
			if(params != null && params.containsKey("gotoParams")){
				url = M3URLPREFIX + messageCategory + "&gotoParams="+ JSONUtil.toJSONString(params.get("gotoParams"));
				um.put("mMl", url);
			}
			if(params != null && params.containsKey("actionType")){
				String at = (String)params.get("actionType").toString();
				um.put("at", at);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		Date creationDate2 = os.getCreationDate();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String messagetimeStr2 = sf.format(creationDate2);
		um.put("t", messagetimeStr2);
		um.put("ir", (os.getIsRead()).booleanValue() ? "1" : "0");
		return um;
	}

	/**
	 * 发送移动端的单人影藏消息
	 */
	@Override
	public CodeSuccessResult publishMobilePrivateDonotPush(String sendId, // 发送者id
			String[] toIds, // 接收人数组
			MobileOAMessage message, String pushContent, // 推送消息通知
			String pushData, String count,
			Integer verifyBlacklist, // 黑名单校验
			Integer isPersisted, // 是否存储未读态
			Integer isCounted, // 是否计未读态
			Integer isIncludeSender) {// 是否发送
		// Returns the SDK result, or null when the sender id is not numeric or the publish call
		// throws.
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			Long senderId = Long.valueOf(sendId);
			// In a private deployment with an unauthorized sender, the sender's display name is
			// sent and the caller's count and flag arguments are replaced by "0" and zeros.
			if(ZxHelper.isPrivate()&&!zxAuthManager.isAuthed(senderId)){
				String name = "";
				// Three fixed sender ids get the fixed labels assigned in these branches; any
				// other id is looked up, and an unknown member leaves the name empty.
				if(-1L ==senderId ){
					name = "匿名";
				}else if (2L == senderId){
					name = "系统自动触发";
				}else if (8116875651793571198L == senderId){
					name = "智能推送";
				}else {
					V3xOrgMember member = orgManager.getMemberById(senderId);
					if(member != null){
						name = member.getName();
					}
				}
				messagePublishPrivateResult = getRongCloud().message.publishPrivate(sendId, name,
						toIds, message,
						pushContent, pushData, "0", 0, 0, 0,0);
			}else{
				// Authorized senders, and all senders outside private mode, go out with the
				// caller's count, blacklist, persisted, counted and include-sender values
				// unchanged.
				messagePublishPrivateResult = getRongCloud().message.publishPrivate(sendId, toIds,
						message, pushContent, pushData, count,
						verifyBlacklist, isPersisted, isCounted, isIncludeSender);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	/**
	 * 推送的不发送推送消息
	 *
	 * @return
	 */
	public CodeSuccessResult publishPrivateDonotPush(UcSystemMessage um,
			BaseMessage message) {
		// One receiver only: the message goes from um's si to um's ui.
		String[] toIds = new String[1];
		toIds[0] = um.getUi();

		// Null push content and push data are passed, so nothing is supplied for a push
		// notification.
		return publishPrivate(um.getSi(), toIds, message, null, null);
	}

	public CodeSuccessResult publishPrivateDonotPushForTemplate(
			String[] fromUserId, String[] toUserId, String content,
			List<Map<String, String>> values, String[] pushContent,
			String[] pushData) {
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			// The trailing 0 is passed to the OaTemplateMessage constructor; the SDK's template
			// call sends one message per from/to pair with their values.
			OaTemplateMessage zxTemplateMessage = new OaTemplateMessage(
					fromUserId, toUserId, content, values, pushContent,
					pushData, 0);
			messagePublishPrivateResult = getRongCloud().message
					.publishTemplate(zxTemplateMessage);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	/**
	 *
	 * Description: 发送带推送内容的单人消息
	 *
	 */
	public CodeSuccessResult publishPrivate(UcSystemMessage um,
			BaseMessage message) {
		// Push data is the JSON object {"pushData": <t field>}, and the message text c becomes the
		// push content.
		Map<String, String> pushData = new HashMap<String, String>();
		pushData.put("pushData", um.getT());
		String[] toIds = new String[1];
		toIds[0] = um.getUi();

		return publishPrivate(um.getSi(), toIds, message, um.getC(),
				GsonUtil.toJson(pushData, Map.class));
	}

	public CodeSuccessResult publishPrivate(String sendId,
			String[] toIds, BaseMessage message, String pushContent,
			String pushData) {
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			// The "0" and four zeros sit in the same positions as the count, blacklist, persisted,
			// counted and include-sender arguments of the mobile overload.
			messagePublishPrivateResult = getRongCloud().message
					.publishPrivate(sendId, toIds, message, pushContent,
							pushData, "0", 0, 0, 0, 0);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	/**
	 * Same as the overload above but lets the caller choose the last include-sender value.
	 */
	public CodeSuccessResult publishPrivate(String sendId, String[] toIds,
			BaseMessage message, String pushContent, String pushData,
			Integer isIncludeSender) {
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			messagePublishPrivateResult = getRongCloud().message
					.publishPrivate(sendId, toIds, message, pushContent,
							pushData, "0", 0, 0, 0, isIncludeSender);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	@Override
	public CodeSuccessResult publishPrivate(BaseFromAndTo bfat,
			BaseMessage message, String pushContent, String pushData){
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			// Sender and receiver ids come from the BaseFromAndTo, so one call can reach a whole
			// recipient set; this is the path the broadcast, duang and little-broadcast senders
			// use.
			messagePublishPrivateResult = getRongCloud().message.publishPrivate(
					bfat.getSenderId(), bfat.getToIds(), message, pushContent, pushData,
					"0", 0, 0, 0, 0);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	public ZxTokenDao getZxTokenDao() {
		return zxTokenDao;
	}

	public void setZxTokenDao(ZxTokenDao zxTokenDao) {
		this.zxTokenDao = zxTokenDao;
	}

	/**
	 * Maps an index 0 to 9 onto the matching linkParamN getter; any other index gives null.
	 */
	public String getLinkParam(int index, UserHistoryMessage message) {
		if (index == 0)
			return message.getLinkParam0();
		if (index == 1)
			return message.getLinkParam1();
		if (index == 2)
			return message.getLinkParam2();
		if (index == 3)
			return message.getLinkParam3();
		if (index == 4)
			return message.getLinkParam4();
		if (index == 5)
			return message.getLinkParam5();
		if (index == 6)
			return message.getLinkParam6();
		if (index == 7)
			return message.getLinkParam7();
		if (index == 8)
			return message.getLinkParam8();
		if (index == 9) {
			return message.getLinkParam9();
		}
		return null;
	}
	/**
	 *
	 * Description: 拼链接
	 *
	 */
	private String getLinkUrl(Ent_UserMessage message) {
		String remoteURL = "";
		String _URLPrefix = null;
		String linkType = message.getLinkType();
		int p;
		// Assigned on every call; the null above is never used.
		_URLPrefix = "/uc/rest.do?method=pierce";
		// A blank link type or the document-folder link type gives an empty link.
		if (!Strings.isBlank(message.getLinkType())
				&& !"message.link.doc.folder.open".equals(message.getLinkType())) {
			StringBuilder url = new StringBuilder();
			url.append(_URLPrefix);
			String enc = LightWeightEncoder.encodeString("M="
					+ message.getUserId() + "&L=" + message.getLinkType()
					+ "&T="
					+ message.getCreationDate().getTime());
			try {
				url.append("&enc=" + URLEncoder.encode(enc, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				log.error(e1.getMessage(), e1);
			}
			// Up to ten parameters, stopping at the first null; example: parameters "a","b",null
			// give "&P=a&P=b".
			for (p = 0; p < 10; ++p) {
				try {
					String linkParam = message.getLinkParam(p);
					if (linkParam == null) {
						break;
					}
					url.append("&P=" + linkParam);
					// webService的消息参数就表示一段文本，不需要那么多的参数，所以
					// 仅获取一个参数
					if ("message.link.webservice.message".equals(linkType)) {
						// For web-service messages only the first parameter is appended, since it
						// holds the whole text.
						break;
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
			remoteURL = url.toString();
			// &from=ucpc is added for every category except doc.
			if(!message.getMessageCategory().equals(ApplicationCategoryEnum.doc.key()) && Strings.isNotBlank(remoteURL)){
				remoteURL = remoteURL+"&from=ucpc";
			}
			return remoteURL;
		} else {
			return "";
		}
	}

	/**
	 *
	 * Description: 拼链接
	 *
	 */
	private String getLinkUrl(UserHistoryMessage message) {
		String remoteURL = "";
		String _URLPrefix = null;
		String linkType = message.getLinkType();
		int p;
		_URLPrefix = "/uc/rest.do?method=pierce";
		if (Strings.isBlank(message.getLinkType())) {
			return "";
		}

		StringBuilder url = new StringBuilder();
		url.append(_URLPrefix);
		String enc = LightWeightEncoder.encodeString("M="
				+ message.getUserId() + "&L=" + message.getLinkType()
				+ "&T="
				+ message.getCreationDate().getTime());
		try {
			url.append("&enc=" + URLEncoder.encode(enc, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			log.error(e1.getMessage(), e1);
		}
		for (p = 0; p < 10; ++p) {
			try {
				// Reads parameters through the index switch of getLinkParam, since
				// UserHistoryMessage exposes them as separate getters.
				String linkParam = getLinkParam(p, message);
				if (linkParam == null) {
					break;
				}
				url.append("&P=" + linkParam);
				// webService的消息参数就表示一段文本，不需要那么多的参数，所以
				// 仅获取一个参数
				if ("message.link.webservice.message".equals(linkType)) {
					break;
				}
			} catch (Exception e) {
				log.error(e);
			}
		}
		remoteURL = url.toString();
			// remoteURL always starts with the prefix, so this check always passes and the suffix
			// is always added.
			if(Strings.isNotBlank(remoteURL)){
				remoteURL = remoteURL+"&from=ucpc";
			}
			return remoteURL;
	}
	/**
	 *
	 * Description: 拼链接参数
	 *
	 */
	private String getLinkParam(Ent_UserMessage message) {
		int p;
		StringBuilder url = new StringBuilder();
		for (p = 0; p < 10; ++p) {
			try {
				String linkParam = message.getLinkParam(p);
				if (linkParam == null) {
					break;
				}
				url.append("&P=" + linkParam);
				// webService的消息参数就表示一段文本，不需要那么多的参数，所以
				// 仅获取一个参数
				if ("message.link.webservice.message".equals(message.getLinkType())) {
					break;
				}
			} catch (Exception e) {
				log.error(e);
			}
		}
		return url.toString();
	}


	/**
	 * Bans a user for the given minutes; returns null if the SDK call throws.
	 */
	public CodeSuccessResult block(String userId, Integer minute)
			throws BusinessException {
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			messagePublishPrivateResult = getRongCloud().user.block(userId, minute);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	/**
	 * Lifts a user's ban; returns null on failure.
	 */
	public CodeSuccessResult unBlock(String userId) throws BusinessException {
		CodeSuccessResult messagePublishPrivateResult = null;
		try {
			messagePublishPrivateResult = getRongCloud().user.unBlock(userId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return messagePublishPrivateResult;
	}

	/**
	 * Lists currently banned users from RongCloud; null on failure.
	 */
	public QueryBlockUserResult queryBlock() throws BusinessException {
		QueryBlockUserResult queryBlockUserResult = null;
		try {
			queryBlockUserResult = getRongCloud().user.queryBlock();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return queryBlockUserResult;
	}

	@Override
	public CodeSuccessResult add(String word) throws BusinessException {
		return null;
	}

	@Override
	public ListWordfilterResult getList() throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult delete(String word) throws BusinessException {
		return null;
	}

	/**
	 * String-id form of group creation; the Long[] overload below calls the SDK's create_ method
	 * instead.
	 */
	public CodeSuccessResult createGroup(String[] userId, String groupId,
			String groupName) throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.create(userId, groupId, groupName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	public CodeSuccessResult createGroup(Long[] userId, String groupId,
			String groupName) throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.create_(userId, groupId, groupName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	/**
	 * Sends a user's full group list to RongCloud in one call.
	 */
	public CodeSuccessResult syncGroup(String userId,
			GroupInfo[] groupSyncGroupInfo) throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.sync(userId, groupSyncGroupInfo);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	public CodeSuccessResult refreshGroup(String groupId, String groupName)
			throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.refresh(groupId, groupName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	/**
	 * Adds the given users to a group; the name is sent along with the id.
	 */
	public CodeSuccessResult joinGroup(String[] userId, String groupId,
			String groupName) throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.join(userId, groupId, groupName);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	@Override
	public GroupUserQueryResult queryGroupForUser(String groupId) throws BusinessException {
		GroupUserQueryResult guqr;
		try {
			guqr = getRongCloud().group.queryUser(groupId);
			return guqr;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;

	}

	/**
	 * Removes the given users from a group.
	 */
	public CodeSuccessResult quit(String[] userId, String groupId)
			throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.quit(userId, groupId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	@Override
	public CodeSuccessResult addGagUser(String userId, String groupId,
			String minute) throws BusinessException {
		return null;
	}

	@Override
	public ListGagGroupUserResult lisGagUser(String groupId)
			throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult rollBackGagUser(String[] userId, String groupId)
			throws BusinessException {
		return null;
	}

	/**
	 * Dissolves a group on behalf of the given user.
	 */
	public CodeSuccessResult dismiss(String userId, String groupId)
			throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().group.dismiss(userId, groupId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	@Override
	public CodeSuccessResult PublishSystem(String fromUserId,
			String[] toUserId, BaseMessage message, String pushContent,
			String pushData, Integer isPersisted, Integer isCounted)
			throws BusinessException {
		return null;
	}

	/**
	 * All group notifications below go through this method; it returns null on failure instead of
	 * throwing despite its throws clause.
	 */
	public CodeSuccessResult publishGroup(String fromUserId, String[] toGroupId,
			BaseMessage message, String pushContent, String pushData,
			Integer isPersisted, Integer isCounted, Integer isIncludeSender)
			throws BusinessException {
		CodeSuccessResult groupCreateResult = null;
		try {
			groupCreateResult = getRongCloud().message.publishGroup(fromUserId,
					toGroupId, message, pushContent, pushData, isPersisted,
					isCounted, isIncludeSender);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupCreateResult;
	}

	@Override
	public CodeSuccessResult publishDiscussion(String fromUserId,
			String toDiscussionId, BaseMessage message, String pushContent,
			String pushData, Integer isPersisted, Integer isCounted,
			Integer isIncludeSender) throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult broadcast(String fromUserId, BaseMessage message,
			String pushContent, String pushData, String os)
			throws BusinessException {
		return null;
	}

	@Override
	public HistoryMessageResult getHistory(String date) throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult setUserPushTag(UserTag userTag) throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult broadcastPush(PushMessage pushMessage)
			throws BusinessException {
		return null;
	}

	@Override
	public CodeSuccessResult createGroupNtfMessage(String userId,String nickName, String[] groupIds, String targetGroupName,
			String message, String extra, String pushContent, Map<String, String> pushData) throws BusinessException {
		// ntfData carries the operator's nickname and the group name for the client to render the
		// notification.
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		ntfData.put("targetGroupName", targetGroupName);
		String pushDate2str = null;
		// Push data is sent as JSON text when given and as null otherwise.
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}

		// The second argument is the operation name clients switch on; the siblings use Rename,
		// Replacement, Rebulletin, Filedelete, Add, Kicked, Quit and Dismiss.
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Create", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			// Each group notification is persisted, counted and includes the sender, via the fixed
			// 1, 1, 1.
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult renameGroupNtfMessage(String userId, String nickName, String[] groupIds, String targetGroupName,
			String message, String extra, String pushContent, Map<String, String> pushData) throws BusinessException {
		// Same shape as the create notification, only with operation "Rename".
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		ntfData.put("targetGroupName", targetGroupName);
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Rename", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult replacementGroupNtfMessage(String userId, String nickName, String[] groupIds, String targetGroupName,
			String message, String extra, String pushContent, Map<String, String> pushData) throws BusinessException {
		// Same shape as the create notification, with operation "Replacement".
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		ntfData.put("targetGroupName", targetGroupName);
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Replacement", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult rebulletinGroupNtfMessage(String userId, String nickName, String[] groupIds, String targetGroupName,
			String message, String extra, String pushContent, Map<String, String> pushData) throws BusinessException {
		// Same shape as the create notification, with operation "Rebulletin".
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		ntfData.put("targetGroupName", targetGroupName);
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Rebulletin", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult deletFileGroupNtfMessage(String userId, String nickName, String[] groupIds, String fileIds,
			String message, String extra, String pushContent, Map<String, String> pushData) throws BusinessException {
		// This notification carries only the deleted file ids, with no operator nickname.
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("fileIds", fileIds);
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Filedelete", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult addGroupNtfMessage(String userId, String nickName, String[] groupIds, String[] targetUserIds,
			String[] targetUserDisplayNames, String message, String extra, String pushContent, Map<String, String> pushData)
			throws BusinessException {
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		// Target ids and names are sent only together; if either array is null both keys are put
		// with null values so clients still see them.
		if (targetUserIds != null && targetUserDisplayNames != null) {
			ntfData.put("targetUserIds", targetUserIds);
			ntfData.put("targetUserDisplayNames", targetUserDisplayNames);
		} else {
			ntfData.put("targetUserIds", null);
			ntfData.put("targetUserDisplayNames", null);
		}
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Add", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult kickedGroupNtfMessage(String userId, String nickName, String[] groupIds, String[] targetUserIds,
			String[] targetUserDisplayNames, String message, String extra, String pushContent, Map<String, String> pushData)
			throws BusinessException {
		// Same target-user rule as the add notification, with operation "Kicked".
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		if (targetUserIds != null && targetUserDisplayNames != null) {
			ntfData.put("targetUserIds", targetUserIds);
			ntfData.put("targetUserDisplayNames", targetUserDisplayNames);
		} else {
			ntfData.put("targetUserIds", null);
			ntfData.put("targetUserDisplayNames", null);
		}

		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Kicked", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult quitGroupNtfMessage(String userId, String nickName, String[] groupIds, String[] targetUserIds,
			String[] targetUserDisplayNames, String newCreatorId, String message, String extra, String pushContent,
			Map<String, String> pushData) throws BusinessException {
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		if (targetUserIds != null && targetUserDisplayNames != null) {
			ntfData.put("targetUserIds", targetUserIds);
			ntfData.put("targetUserDisplayNames", targetUserDisplayNames);
		} else {
			ntfData.put("targetUserIds", null);
			ntfData.put("targetUserDisplayNames", null);
		}
		// Quit also tells clients who becomes the group's new creator; the value may be null.
		ntfData.put("newCreatorId", newCreatorId);

		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}

		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Quit", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}

	@Override
	public CodeSuccessResult dismissGroupNtfMessage(String userId,String nickName, String[] groupIds, String message, String extra,
			String pushContent, Map<String, String> pushData) throws BusinessException {
		// Dismiss carries only the operator's nickname.
		HashMap<String, Object> ntfData = new HashMap<String, Object>();
		ntfData.put("operatorNickname", nickName);
		String pushDate2str = null;
		if (pushData != null) {
			pushDate2str = JSONUtils.toJSON(pushData);
		}
		GroupNtfMessage messagePublishGroupNtfMessage = new GroupNtfMessage(userId, "Dismiss", ntfData, message, extra);
		CodeSuccessResult groupNtfCreateResult = null;
		try {
			groupNtfCreateResult = publishGroup(userId, groupIds, messagePublishGroupNtfMessage, pushContent,
					pushDate2str, 1, 1, 1);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return groupNtfCreateResult;
	}


	//无时间限制的禁言
	@Override
	public Boolean permanentblock(String userId, Integer permanentBlock) throws Exception {
		// Returns true only when RongCloud answers with code 200; a null result, another code or
		// an exception gives false.
		CodeSuccessResult userResult = null;
		try {
			userResult = getRongCloud().user.permanentblock(userId, permanentBlock);
			if ((userResult != null) && (userResult.getCode() == 200)){
				return true;
			} else {
				return false;
			}
		} catch (Exception e){
			log.error(e.getMessage(), e);
		}
		return false;
	}

	//取消无时间限制的禁言
	@Override
	public Boolean unpermanentblock(String userId) throws Exception {
		// Same 200-only success rule as permanentblock.
		CodeSuccessResult userResult = null;
		try {
			userResult = getRongCloud().user.unpermanentblock(userId);
			if ((userResult != null) && (userResult.getCode() == 200)){
				return true;
			} else {
				return false;
			}
		} catch (Exception e){
			log.error(e.getMessage(), e);
		}
		return false;
	}

	//查询被无时间限制禁言的用户
	@Override
	public Integer availablecount() throws Exception {
		// Returns the count from a code-200 answer, and 0 for any other code, a null result or an
		// exception.
		CodeSuccessResult userResult = null;
		try {
			userResult = getRongCloud().user.availablecount();
			if ((userResult != null) && (userResult.getCode() == 200)){
				return userResult.getCount();
			} else {
				return 0;
			}
		} catch (Exception e){
			log.error(e.getMessage(), e);
		}
		return 0;
	}

	@Override
	public Boolean sendBroadcastMessage(ZxBroadcastIssueVo issue, Long currentMemberId) {
		V3xOrgMember currentMember = null;
		try {
			currentMember = orgManager.getMemberById(currentMemberId);
			BroadcastNtfMessage bnm =  new BroadcastNtfMessage(issue.getTitle(), "");
			bnm.setBroadcastId(Long.toString(issue.getId()));
			bnm.setSendMemberId(Long.toString(currentMember.getId()));
			// The send time prefers the update date and falls back to the creation date, both as
			// millisecond strings.
			Timestamp sendTime = issue.getUpdateDate();
			if (sendTime != null) {
				bnm.setSendTime(Long.toString(sendTime.getTime()));
			} else {
				bnm.setSendTime(Long.toString(issue.getCreateDate().getTime()));
			}

			bnm.setSendName(currentMember.getName());
			bnm.setSendRange(issue.getScopeName());
			// The message link is a fixed string, the same for every broadcast.
			bnm.setMessageLink("/uc/rest.do?uckey=123456&&messageId=543231");

			// A Set, so a member reached through both an account and a department receives one
			// copy.
			Set<String> toIds = new HashSet<String>();
			// A blank scope leaves the recipient set empty; the message is still published.
			if(StringUtils.isNotBlank(issue.getScope())){
				List<V3xOrgMember> members = getScopeMember(issue.getScope().split(","));

				for (V3xOrgMember m : members) {
					toIds.add(Long.toString(m.getId()));
				}

			}
			CommonFromAndTo bnfat = new CommonFromAndTo(Long.toString(currentMemberId), toIds);

			this.publishPrivate(bnfat, bnm, null, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}


	@Override
	public void sendDangMessage(ZxDangMessage zxDangMessage, List<ZxDangMessageReceiver> zxDangMessageReceivers) {
		MainDangMessgaeNtfMessage ntf=  new  MainDangMessgaeNtfMessage();
		ntf.setMessageId(zxDangMessage.getId().toString());
		ntf.setSendMemberId(zxDangMessage.getCreatorId().toString());
		ntf.setSendMemberName(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId()));
		ntf.setSendTime(String.valueOf(zxDangMessage.getCreateDate().getTime()));
		// The same ntf object, with the creator's name in its content, is reused for every group.
		ntf.setContent(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId())+"发起了duang：《"+zxDangMessage.getContent()+"》");

		List<List<ZxDangMessageReceiver>> lists = ZxUtils.averageAssign(zxDangMessageReceivers, 1000);
		for (List<ZxDangMessageReceiver> list : lists) {
			Set<String> toIds = new HashSet<String>();
			for (ZxDangMessageReceiver zxDangMessageReceiver : list) {
					toIds.add(zxDangMessageReceiver.getMemberId().toString());
			}
			CommonFromAndTo bnfat = new CommonFromAndTo(zxDangMessage.getCreatorId().toString(), toIds);
			this.publishPrivate(bnfat, ntf, null, null);
		}
	}

	@Override
	public void sendConfirmDangMessage(ZxDangMessage zxDangMessage, Long confirmMemberId) {
		ConfirmDangMessgaeNtfMessage ntf=  new  ConfirmDangMessgaeNtfMessage();
		ntf.setMessageId(zxDangMessage.getId().toString());
		ntf.setConfirmMemberId(confirmMemberId.toString());
		ntf.setConfirmName(OrgHelper.showMemberNameOnly(confirmMemberId));
		ntf.setContent(OrgHelper.showMemberNameOnly(confirmMemberId)+"确认了duang《"+zxDangMessage.getContent()+"》");

		CommonFromAndTo bnfat = new CommonFromAndTo(confirmMemberId.toString(),
				Sets.newHashSet(zxDangMessage.getCreatorId().toString()));
		this.publishPrivate(bnfat, ntf, null, null);

	}

	@Override
	public Boolean revocationBroadcastMessage(ZxBroadcastIssueVo issue, Long currentMemberId) {

		try {
			// The revocation carries the broadcast id and the current time in milliseconds as
			// text.
			BroadcastRevocationNtfMessage bnm =  new BroadcastRevocationNtfMessage(Long.toString(issue.getId()), System.currentTimeMillis() + "");
			Set<String> toIds = new HashSet<String>();
			// Recipients are rebuilt from the scope, so they match the original broadcast only if
			// the scope and membership are unchanged.
			if(StringUtils.isNotBlank(issue.getScope())){
				List<V3xOrgMember> members = getScopeMember(issue.getScope().split(","));

				for (V3xOrgMember m : members) {
					toIds.add(Long.toString(m.getId()));
				}

			}
			CommonFromAndTo bnfat = new CommonFromAndTo(Long.toString(currentMemberId), toIds);

			this.publishPrivate(bnfat, bnm, null, null);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;

	}

	/**
	 * Parses scope entries of the form Type|id[|flag]; example: "Department|45|true" adds
	 * department 45's members with firstLayer true, "Member|7" adds a bare member object holding
	 * only id 7.
	 */
	private List<V3xOrgMember> getScopeMember(String[] scope) {
		List<V3xOrgMember> members = new ArrayList<V3xOrgMember>();
		try {
			for(String str : scope) {
				String[] scopeObject = str.split("\\|");
				// Unknown types are ignored; an Account entry adds every member of that account
				// id.
				if ("Account".equals(scopeObject[0])) {
					members.addAll(orgManager.getAllMembers(Long.parseLong(scopeObject[1].toString())));
				} else if ("Department".equals(scopeObject[0])) {
					Boolean firstLayer = Boolean.parseBoolean(scopeObject[2].toString());
					members.addAll(orgManager.getMembersByDepartment(Long.parseLong(scopeObject[1].toString()), firstLayer));
				} else if ("Member".equals(scopeObject[0])) {
					V3xOrgMember m = new V3xOrgMember();
					m.setId(Long.parseLong(scopeObject[1].toString()));
					members.add(m);
				}
			}
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return members;
	}

	/**
	 * Double-checked lazy creation on the volatile static field: the unsynchronized check keeps
	 * later calls cheap, and the second check inside the class lock stops two threads from both
	 * building a client.
	 */
	public RongCloud getRongCloud() {
		if (rongCloud == null) {
			synchronized (S2SRongManagerImpl.class) {
				if (rongCloud == null) {
					// Same private/public choice as refereRongCloud, so both paths build identical
					// clients.
					if (ZxHelper.isPrivate()) {
						String url = zxRongCache.getUcAppCache("uc_rongservice_ip") + ":"
								+ zxRongCache.getUcAppCache("uc_rongservice_api_port");
						rongCloud = RongCloud.getInstance(zxRongCache.getUcAppCache("uc_rongAppKey"),
								zxRongCache.getUcAppCache("uc_rongAppSecret"),url);
					} else {
						rongCloud = RongCloud.getInstance(zxRongCache.getUcAppCache("uc_rongAppKey"),
								zxRongCache.getUcAppCache("uc_rongAppSecret"));
					}
				}
			}
		}
		return rongCloud;
	}

	@Override
	public String recall(String userId, String senderId, String conversationType,
			String fromUserId, String messageUID, String sentTime) {
		CodeSuccessResult codeSuccessResult = null;
		try {
			RecallMessage message = new RecallMessage(
					senderId, conversationType, fromUserId, messageUID, sentTime);
			codeSuccessResult = getRongCloud().message.recall(message);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (codeSuccessResult != null && codeSuccessResult.getCode() != null) {
			return codeSuccessResult.getCode().toString();
		} else {
			return "0";
		}
	}

	@Override
	public String compensatedtimeSet(Integer days) {
		CodeSuccessResult codeSuccessResult = null;
		try {
			codeSuccessResult = getRongCloud().message.compensatedtimeSet(days);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		if (codeSuccessResult != null && codeSuccessResult.getCode() != null) {
			return codeSuccessResult.getCode().toString();
		} else {
			return "0";
		}
	}

	/**
	 * Copies a history message into an Ent_UserMessage; the history id goes into
	 * userHistoryMessageId, not id.
	 */
	private Ent_UserMessage valueOfEntUserMessage(UserHistoryMessage historyMessage) {
		Ent_UserMessage userMessage = new Ent_UserMessage();

		userMessage.setUserId(historyMessage.getUserId());
		userMessage.setCreationDate(historyMessage.getCreationDate());
		userMessage.setMessageCategory(historyMessage.getMessageCategory());
		userMessage.setMessageContent(historyMessage.getMessageContent());
		userMessage.setMessageType(historyMessage.getMessageType());
		userMessage.setOpenType(historyMessage.getOpenType());
		userMessage.setSenderId(historyMessage.getSenderId());
		userMessage.setImportantLevel(historyMessage.getImportantLevel());
		userMessage.setLinkType(historyMessage.getLinkType());
		userMessage.setReferenceId(historyMessage.getReferenceId());
		userMessage.setUserHistoryMessageId(historyMessage.getId());
		userMessage.setIsAt(historyMessage.getIsAt());
		userMessage.setIsReply(historyMessage.getIsReply());
		userMessage.setIsTemplate(historyMessage.getIsTemplate());
		userMessage.setIsTrack(historyMessage.getIsTrack());
		userMessage.setSourceType(historyMessage.getSourceType());
		userMessage.setTemplateId(historyMessage.getTemplateId());
		userMessage.setLinkParam0(historyMessage.getLinkParam0());
		userMessage.setLinkParam1(historyMessage.getLinkParam1());
		userMessage.setLinkParam2(historyMessage.getLinkParam2());
		userMessage.setLinkParam3(historyMessage.getLinkParam3());
		userMessage.setLinkParam4(historyMessage.getLinkParam4());
		userMessage.setLinkParam5(historyMessage.getLinkParam5());
		userMessage.setLinkParam6(historyMessage.getLinkParam6());
		userMessage.setLinkParam7(historyMessage.getLinkParam7());
		userMessage.setLinkParam8(historyMessage.getLinkParam8());
		userMessage.setLinkParam9(historyMessage.getLinkParam9());
		userMessage.setIsRead(historyMessage.getIsRead());
		userMessage.setPopParams(historyMessage.getPopParams());
		userMessage.setPopType(historyMessage.getPopType());
		userMessage.setReceiverName(historyMessage.getReceiverName());
		userMessage.setSenderName(historyMessage.getSenderName());
		return userMessage;
	}

	/**
	 * Inverse copy used before M3 lookups; id is taken from userHistoryMessageId so M3 receives
	 * the history record's id.
	 */
	private UserHistoryMessage valueOfUserHistoryMessage(Ent_UserMessage entUserMessage) {
		UserHistoryMessage userMessage = new UserHistoryMessage();
		userMessage.setId(entUserMessage.getUserHistoryMessageId());
		userMessage.setUserId(entUserMessage.getUserId());
		userMessage.setCreationDate(entUserMessage.getCreationDate());
		userMessage.setMessageCategory(entUserMessage.getMessageCategory());
		userMessage.setMessageContent(entUserMessage.getMessageContent());
		userMessage.setMessageType(entUserMessage.getMessageType());
		userMessage.setOpenType(entUserMessage.getOpenType());
		userMessage.setSenderId(entUserMessage.getSenderId());
		userMessage.setImportantLevel(entUserMessage.getImportantLevel());
		userMessage.setLinkType(entUserMessage.getLinkType());
		userMessage.setReferenceId(entUserMessage.getReferenceId());
		userMessage.setIsAt(entUserMessage.getIsAt());
		userMessage.setIsReply(entUserMessage.getIsReply());
		userMessage.setIsTemplate(entUserMessage.getIsTemplate());
		userMessage.setIsTrack(entUserMessage.getIsTrack());
		userMessage.setSourceType(entUserMessage.getSourceType());
		userMessage.setTemplateId(entUserMessage.getTemplateId());
		userMessage.setLinkParam0(entUserMessage.getLinkParam0());
		userMessage.setLinkParam1(entUserMessage.getLinkParam1());
		userMessage.setLinkParam2(entUserMessage.getLinkParam2());
		userMessage.setLinkParam3(entUserMessage.getLinkParam3());
		userMessage.setLinkParam4(entUserMessage.getLinkParam4());
		userMessage.setLinkParam5(entUserMessage.getLinkParam5());
		userMessage.setLinkParam6(entUserMessage.getLinkParam6());
		userMessage.setLinkParam7(entUserMessage.getLinkParam7());
		userMessage.setLinkParam8(entUserMessage.getLinkParam8());
		userMessage.setLinkParam9(entUserMessage.getLinkParam9());
		userMessage.setIsRead(entUserMessage.getIsRead());
		userMessage.setPopParams(entUserMessage.getPopParams());
		userMessage.setPopType(entUserMessage.getPopType());
		userMessage.setReceiverName(entUserMessage.getReceiverName());
		userMessage.setSenderName(entUserMessage.getSenderName());
		return userMessage;
	}

	@Override
	public void sendConfirmLittleBroadcastNtf(Long currentMemberId) {
		LittleBroadcastNtfMessage ntf = new LittleBroadcastNtfMessage.
				Builder().sendTime(String.valueOf(System.currentTimeMillis())).broadcastType(String.valueOf(1)).build();
		CommonFromAndTo bnfat = new CommonFromAndTo(currentMemberId.toString(), Sets.newHashSet(currentMemberId.toString()));
		this.publishPrivate(bnfat, ntf, null, null);
	}

	@Override
	public void sendCreateLittleBroadcastNtf(ZxDangMessage zxDangMessage,
			List<ZxDangMessageReceiver> zxDangMessageReceivers) {
		// This text is used as the push content, while the message itself carries the raw content.
		String content = OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId()) + "发起小广播：" + zxDangMessage.getContent();

		// Type "0" marks creation; the builder fills id, content, sender and the creation time in
		// milliseconds.
		LittleBroadcastNtfMessage ntf = new LittleBroadcastNtfMessage.
				Builder().broadcastType(String.valueOf(0)).sendTime(String.valueOf(zxDangMessage.getCreateDate().getTime())).
				broadcastId(zxDangMessage.getId().toString()).content(zxDangMessage.getContent()).sendMemberId(zxDangMessage.getCreatorId().toString()).
				sendMemberName(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId())).build();

		// Receivers are grouped as in sendDangMessage, and each group gets the same notification
		// and push text.
		List<List<ZxDangMessageReceiver>> lists = ZxUtils.averageAssign(zxDangMessageReceivers, 1000);
		for (List<ZxDangMessageReceiver> list : lists) {
			Set<String> toIds = new HashSet<String>();
			for (ZxDangMessageReceiver zxDangMessageReceiver : list) {
					toIds.add(zxDangMessageReceiver.getMemberId().toString());
			}
			CommonFromAndTo bnfat = new CommonFromAndTo(zxDangMessage.getCreatorId().toString(), toIds);
			this.publishPrivate(bnfat, ntf, content, null);
		}
	}

	@Override
	public void sendDeleteLittleBroadcastNtf(ZxDangMessage zxDangMessage,
			List<ZxDangMessageReceiver> zxDangMessageReceivers) {
		// Push text for the withdrawal, reusing the creator's name and the original content.
		String content = OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId()) + "撤回小广播：" + zxDangMessage.getContent();
		// Type "2" marks deletion; send time is still the broadcast's creation time, not the time
		// of withdrawal.
		LittleBroadcastNtfMessage ntf = new LittleBroadcastNtfMessage.
				Builder().content(zxDangMessage.getContent()).broadcastType(String.valueOf(2)).
				sendTime(String.valueOf(zxDangMessage.getCreateDate().getTime())).
				broadcastId(zxDangMessage.getId().toString()).sendMemberId(zxDangMessage.getCreatorId().toString()).
				sendMemberName(OrgHelper.showMemberNameOnly(zxDangMessage.getCreatorId())).build();

		// Each receiver group is published separately; a failed publish is logged inside
		// publishPrivate and does not stop the remaining groups.
		List<List<ZxDangMessageReceiver>> lists = ZxUtils.averageAssign(zxDangMessageReceivers, 1000);
		for (List<ZxDangMessageReceiver> list : lists) {
			Set<String> toIds = new HashSet<String>();
			for (ZxDangMessageReceiver zxDangMessageReceiver : list) {
					toIds.add(zxDangMessageReceiver.getMemberId().toString());
			}
			CommonFromAndTo bnfat = new CommonFromAndTo(zxDangMessage.getCreatorId().toString(), toIds);
			this.publishPrivate(bnfat, ntf, content, null);
		}
	}
}
