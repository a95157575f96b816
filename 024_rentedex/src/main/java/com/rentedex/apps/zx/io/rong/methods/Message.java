package com.rentedex.apps.zx.io.rong.methods;

import com.rentedex.apps.zx.io.rong.messages.BaseMessage;
import com.rentedex.apps.zx.io.rong.models.CodeSuccessResult;
import com.rentedex.apps.zx.io.rong.models.OaTemplateMessage;
import com.rentedex.apps.zx.io.rong.models.RecallMessage;
import com.rentedex.apps.zx.io.rong.util.HostType;

/**
 * 消息服务: messages to members and groups, template messages, recalls.
 */
public class Message extends RongApi {

	public Message(String appKey, String appSecret, HostType host) {
		super(appKey, appSecret, host);
	}

	public CodeSuccessResult publishPrivate(String fromUserId, String[] toUserId, BaseMessage message,
			String pushContent, String pushData, String count, Integer verifyBlacklist, Integer isPersisted,
			Integer isCounted, Integer isIncludeSender) throws Exception {
		return publishPrivate(fromUserId, null, toUserId, message, pushContent, pushData, count, verifyBlacklist,
				isPersisted, isCounted, isIncludeSender);
	}

	/** publishPrivate with the sender's name shown to the receivers. */
	public CodeSuccessResult publishPrivate(String fromUserId, String fromUserName, String[] toUserId,
			BaseMessage message, String pushContent, String pushData, String count, Integer verifyBlacklist,
			Integer isPersisted, Integer isCounted, Integer isIncludeSender) throws Exception {
		required("fromUserId", fromUserId);
		required("toUserId", toUserId);
		required("message", message);
		return post("/message/private/publish.json", form("fromUserId", fromUserId, "fromUserName", fromUserName,
				"toUserId", toUserId, "objectName", message.getType(), "content", message.toString(), "pushContent",
				pushContent, "pushData", pushData, "count", count, "verifyBlacklist", verifyBlacklist, "isPersisted",
				isPersisted, "isCounted", isCounted, "isIncludeSender", isIncludeSender), CodeSuccessResult.class);
	}

	public CodeSuccessResult publishGroup(String fromUserId, String[] toGroupId, BaseMessage message,
			String pushContent, String pushData, Integer isPersisted, Integer isCounted, Integer isIncludeSender)
			throws Exception {
		required("fromUserId", fromUserId);
		required("toGroupId", toGroupId);
		required("message", message);
		return post("/message/group/publish.json", form("fromUserId", fromUserId, "toGroupId", toGroupId,
				"objectName", message.getType(), "content", message.toString(), "pushContent", pushContent,
				"pushData", pushData, "isPersisted", isPersisted, "isCounted", isCounted, "isIncludeSender",
				isIncludeSender), CodeSuccessResult.class);
	}

	public CodeSuccessResult publishTemplate(OaTemplateMessage templateMessage) throws Exception {
		required("templateMessage", templateMessage);
		return post("/message/private/publish_template.json", form("content", templateMessage.toString()),
				CodeSuccessResult.class);
	}

	public CodeSuccessResult recall(RecallMessage message) throws Exception {
		required("message", message);
		return post("/message/recall.json", form("fromUserId", message.getSenderId(), "conversationType",
				message.getConversationType(), "targetId", message.getTargetId(), "messageUID", message.getuId(),
				"sentTime", message.getSentTime()), CodeSuccessResult.class);
	}

	/** How many days of messages a member's new device gets again. */
	public CodeSuccessResult compensatedtimeSet(Integer days) throws Exception {
		required("days", days);
		return post("/message/compensatedtime/set.json", form("days", days), CodeSuccessResult.class);
	}
}
