/*
 * Sends the notices raised by a comment on a meeting reply. The first sendMessage sorts the
 * receiver ids into member, hidden and push lists and passes them with the meeting and comment
 * details to MeetingMessageManager. The second, used by the mobile client, filters its receivers
 * itself and sends one system message through the managers it is given. Both honour a hidden
 * comment's showToId list and never notify the writer.
 */
package com.rentedex.v3x.meeting.util;

import com.rentedex.apps.meeting.manager.MeetingMessageManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.contants.MeetingMessageTypeEnum;
import com.rentedex.v3x.meeting.domain.MtComment;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.MtMeetingManager;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MeetingMsgHelper {
	private static final Log logger = LogFactory.getLog(MeetingMsgHelper.class);
	public static final String COMMON_RESOURCE = "com.rentedex.v3x.common.resources.i18n.RentedexCommonResources";
	
	/**
	 * Example: receivers "5,7", reply user 7, creator 9, writer 5, not hidden. This gives push
	 * [5], member [7], hidden [] and pushReplyUser true.
	 */
	public static void sendMessage(String messageReceiverStr,
			MtComment mc, MtReply reply, MtMeeting meeting, User currentUser) {
		List<Long> memberIdList = new ArrayList<Long>();
		List<Long> hiddenIdList = new ArrayList<Long>();
		List<Long> pushIdList = new ArrayList<Long>();
		boolean pushReplyUser = false;
		// An empty string means no listed receivers; the reply user is still added below.
		if(!"".equals(messageReceiverStr)){
			String[] messageReceivers = messageReceiverStr.split(",");
			for(String messageReceiver : messageReceivers){
				// The reply user and the meeting creator are never put in the push list; the
				// creator is dropped, and the reply user only raises pushReplyUser.
				if(!messageReceiver.equals(String.valueOf(reply.getUserId())) && !messageReceiver.equals(String.valueOf(meeting.getCreateUser()))){
					// Entries must be bare digits, because parseLong runs outside the try and a
					// NumberFormatException reaches the caller.
					memberIdList.add(Long.parseLong(messageReceiver));
					pushIdList.add(Long.parseLong(messageReceiver));
				}else{
					if(messageReceiver.equals(String.valueOf(reply.getUserId()))){
						pushReplyUser = true;
					}
				}
			}
		}
		memberIdList.add(reply.getUserId());
		// A comment counts as hidden only when isHidden is true and showToId is not blank;
		// otherwise nobody is hidden.
		if(mc.getIsHidden()!=null && mc.getIsHidden() && Strings.isNotBlank(mc.getShowToId())){
			List<String> showToIds = Arrays.asList(mc.getShowToId().split(","));
			for(Long member : memberIdList){
				if(!showToIds.contains(String.valueOf(member))){
					hiddenIdList.add(member);
				}
			}
		}
		// Removal is done after the scan, so memberIdList is not changed while it is being
		// iterated.
		for(Long member :hiddenIdList){
			memberIdList.remove(member);
			pushIdList.remove(member);
		}
		
		if(memberIdList.contains(currentUser.getId())){
			memberIdList.remove(currentUser.getId());
		}
		if(hiddenIdList.contains(currentUser.getId())){
			hiddenIdList.remove(currentUser.getId());
		}
		// This keeps memberIdList apart from pushIdList. Because every other member entry is also
		// a push entry, memberIdList ends holding at most the reply user.
		for(Long member : pushIdList){
			memberIdList.remove(member);
		}
		
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		parameterMap.put("memberIdList", memberIdList);
		parameterMap.put("hiddenIdList", hiddenIdList);
		parameterMap.put("pushIdList", pushIdList);
		parameterMap.put("meetingId", meeting.getId());
		parameterMap.put("title", meeting.getTitle());
		parameterMap.put("commentContent", mc.getContent());
		parameterMap.put("replyUserId", reply.getUserId());
		parameterMap.put("userId", currentUser.getId());
		parameterMap.put("userName", currentUser.getName());
		parameterMap.put("pushReplyUser", pushReplyUser);
		// Send failures are logged, not thrown, so the caller goes on normally.
		try {
			MeetingMessageManager meetingMessageManager = (MeetingMessageManager) AppContext.getBean("meetingMessageManager");
			meetingMessageManager.sendCommentMessage(parameterMap);
		} catch (Exception e) {
			logger.error("会议震荡回复发送消息出错",e);
		}
	}

	/**
	 * The mobile client's form: the comment's message goes to sendPersonId (none where it is blank), through
	 * userMessageManager as a message of this type; a hidden comment reaches only those it is shown to, and the writer
	 * gets none.
	 */
	public static void sendMessage(MtComment mc, String sendPersonId, User currentUser, OrgManager orgManager,
			UserMessageManager userMessageManager, MtReplyManager replyManager, MtMeetingManager mtMeetingManager,
			MeetingMessageTypeEnum type) throws BusinessException {
		if (Strings.isBlank(sendPersonId)) {
			return;
		}
		List<Long> receiverIds = new ArrayList<Long>();
		// Ids are trimmed, so "5, 7" parses; an empty entry in the middle, as in "5,,7", throws
		// NumberFormatException.
		for (String id : sendPersonId.split(",")) {
			Long receiverId = Long.valueOf(id.trim());
			boolean shown = mc.getIsHidden() == null || !mc.getIsHidden() || Strings.isBlank(mc.getShowToId())
					|| Arrays.asList(mc.getShowToId().split(",")).contains(String.valueOf(receiverId));
			// Skips the writer and any repeated id, so each receiver gets at most one message.
			if (shown && !receiverId.equals(currentUser.getId()) && !receiverIds.contains(receiverId)) {
				receiverIds.add(receiverId);
			}
		}
		// When nobody is left, the meeting is not loaded and no message is sent.
		if (receiverIds.isEmpty()) {
			return;
		}
		MtMeeting meeting = mtMeetingManager.getById(mc.getMeetingId());
		// The message arguments are the meeting title, the writer's name and the comment text, and
		// the type's key sets the message type.
		userMessageManager.sendSystemMessage(MessageContent.get("meeting.message.comment", meeting.getTitle(), currentUser.getName(), mc.getContent()),
				ApplicationCategoryEnum.meeting, currentUser.getId(), MessageReceiver.get(meeting.getId(), receiverIds), Integer.valueOf(type.key()));
	}
}
