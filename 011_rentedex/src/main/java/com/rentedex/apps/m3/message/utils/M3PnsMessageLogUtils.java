/*
 * Builds M3PnsMessageLog records for push attempts, from either an M3PushMessage or a pipeline
 * Message, plus a generic error record with fixed system text. Each record gets a random id, the
 * current time and a localized title. A null status is stored as the STATUS_IS_NULL code, and the
 * remark joins the status name or the caller's remark with the user message id. Text fields pass
 * through getStringByLength, which caps their weighted length.
 */
package com.rentedex.apps.m3.message.utils;

import com.rentedex.apps.m3.message.po.M3PnsMessageLog;
import com.rentedex.apps.m3.message.vo.M3PushMessage;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.UUID;

public class M3PnsMessageLogUtils {

	public static M3PnsMessageLog getLog(M3PushMessage message, MessageStatusEnum status, String remark) {
		return getLog(message, status, remark,false);
	}
	/**
	 * Returns null when message is null; isYun only changes the service-provider label, wrapping
	 * it as 云推送(provider).
	 */
	public static M3PnsMessageLog getLog(M3PushMessage message, MessageStatusEnum status, String remark,boolean isYun) {
		M3PnsMessageLog messageLog = null;
		if (message != null) {
			messageLog = new M3PnsMessageLog();
			messageLog.setMessageLogId(UUID.randomUUID().getMostSignificantBits());
			messageLog.setSendDate(new java.util.Date());
			messageLog.setTitle(ResourceUtil.getString("m3.pns.pushLog.msg.title"));
			// Content is capped at 480 weight units and member names at 50, where each CJK
			// ideograph counts as 2.
			messageLog.setContent(getStringByLength(message.getContent(), 480));
			messageLog.setSendMemeber(getStringByLength(message.getSendMember(), 50));
			messageLog.setReceiverMember(getStringByLength(message.getReceiverMember(), 50));
			messageLog.setDeviceId(message.getDeviceId());
			messageLog.setChannelId(message.getChannelId());
			messageLog.setDeviceType(message.getDeviceType());
			if (status != null) {
				messageLog.setStatus(status.getCode());
			} else {
				messageLog.setStatus(MessageStatusEnum.STATUS_IS_NULL.getCode());
			}
			String sp = message.getServiceProvider();
			if(isYun) {
				sp = "云推送(" + sp + ")";
			}
			messageLog.setServiceProvider(sp);
			// Without a remark, the status name (or nothing when status is null) precedes the
			// message id; with one, the caller's remark takes the place of the status name.
			if (remark == null) {
				if (status != null) {
					messageLog.setRemark(status.getName() + "用户messageId：[" + message.getUserMessageId() + "]");
				} else {
					messageLog.setRemark("[" + message.getUserMessageId() + "]");
				}
			} else {
				messageLog.setRemark(remark + " 用户messageId: [" + message.getUserMessageId() + "]");
			}
		}
		return messageLog;
	}
	/**
	 * Unlike the push-message variant, this leaves device, channel, device type and service
	 * provider unset, and fills sender or receiver only when that member is present.
	 */
	public static M3PnsMessageLog getLog(Message message, MessageStatusEnum status, String remark) {
		M3PnsMessageLog messageLog = null;
		if (message != null) {
			messageLog = new M3PnsMessageLog();
			messageLog.setMessageLogId(UUID.randomUUID().getMostSignificantBits());
			messageLog.setSendDate(new java.util.Date());
			messageLog.setTitle(ResourceUtil.getString("m3.pns.pushLog.msg.title"));
			messageLog.setContent(getStringByLength(message.getContent(), 480));
			V3xOrgMember sendMember = message.getSenderMember();
			if (sendMember != null) {
				messageLog.setSendMemeber(getStringByLength(sendMember.getName(), 50));
			}

			V3xOrgMember receiverMember = message.getReceiverMember();
			if (receiverMember != null) {
				messageLog.setReceiverMember(getStringByLength(receiverMember.getName(), 50));

			}
			if (status != null) {
				messageLog.setStatus(status.getCode());
			} else {
				messageLog.setStatus(MessageStatusEnum.STATUS_IS_NULL.getCode());
			}
			if (remark == null) {
				if (status != null) {
					messageLog.setRemark(status.getName() + "   用户messageId：[" + message.getUserHistoryMessageId() + "]");
				} else {
					messageLog.setRemark("[" + message.getUserHistoryMessageId() + "]");
				}
			} else {
				messageLog.setRemark(remark + "   [" + "用户messageId:" + message.getUserHistoryMessageId() + "]");
			}
		}
		return messageLog;
	}

	/**
	 * Always returns a record; with both arguments null, the status code is STATUS_IS_NULL but the
	 * remark is the ERROR name.
	 */
	public static M3PnsMessageLog getErrorLog(MessageStatusEnum status, String remark) {
		M3PnsMessageLog messageLog = new M3PnsMessageLog();
		messageLog.setMessageLogId(UUID.randomUUID().getMostSignificantBits());
		messageLog.setSendDate(new java.util.Date());
		messageLog.setTitle(ResourceUtil.getString("m3.pns.pushLog.msg.exceptionTitle"));
		messageLog.setContent(ResourceUtil.getString("m3.pns.push.msg.content.exception"));
		messageLog.setSendMemeber("SYSTEM");
		messageLog.setReceiverMember(ResourceUtil.getString("m3.pns.push.msg.content.exception"));
		if (status != null) {
			messageLog.setStatus(status.getCode());
		} else {
			messageLog.setStatus(MessageStatusEnum.STATUS_IS_NULL.getCode());
		}
		if (remark == null) {
			messageLog.setRemark(status == null ? MessageStatusEnum.ERROR.getName() : status.getName());
		} else {
			messageLog.setRemark(remark);
		}
		return messageLog;
	}

	/**
	 * Walks the string adding 2 for each char in U+4E00 to U+9FA5 and 1 otherwise, then cuts the
	 * string there. Example with limit 5 on "ab中文c": the totals run 1, 2, 4, then 6 > 5, so
	 * charLength is 3 and "ab中" is returned. A string that never reaches the limit is returned
	 * whole, and null stays null.
	 */
	private static String getStringByLength(String res, int length) {
		int valueLength = 0;
		int charLength = 0;
		String chinese = "[\u4e00-\u9fa5]";

		if (res == null) {
			return res;
		}

		for (int i = 0; i < res.length(); i++) {
			String currentChar = res.substring(i, i + 1);
			if (currentChar.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
			// Reaching the limit exactly keeps the current char; overshooting drops it.
			if (valueLength == length) {
				charLength = i + 1;
				break;
			} else if (valueLength > length) {
				charLength = i;
				break;
			}
		}

		if (charLength == 0) {
			return res;
		}

		return res.substring(0, charLength);
	}
}
