package com.rentedex.apps.weixin.usermessage;

import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message as the platforms take it, in JSON: R the receiver, S the sender's name, D when it was made, C its content
 * and U the page that opens it on the platform (empty where the message links to no page or no OA address is set).
 */
public class MessageUtil {

	/**
	 * The message for the receiving member (R: the member's id) on this platform (weixin or dingding) and
	 * corporation.
	 */
	public static String getMessageJson(Message msg, String platform, String corpId) {
		String html = getHtml(msg);
		String link = "";
		if (html != null) {
			String oaUrl = WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath();
			if ("dingding".equals(platform)) {
				link = oaUrl + "/wechat/dingding.do?method=viewh5Message&state=" + encode(corpId) + "&html=" + encode(html);
			} else {
				link = WeixinUtil.getIp() + WeixinUtil.WECHAT_API_MESSAGE_VIEW
						+ encode(oaUrl + "/H5/collaboration/messageIndex.html?html=" + encode(html));
			}
		}
		return toJson(msg, String.valueOf(msg.getReceiverMember().getId()), link);
	}

	/**
	 * What the message's page is opened with: its id and link type, encoded; null where it links to no page or no OA
	 * address is set.
	 */
	static String getHtml(Message msg) {
		if (Strings.isBlank(msg.getLinkType()) || Strings.isBlank(WeixinUtil.getOaUrl())) {
			return null;
		}
		return LightWeightEncoder.encodeString("MID=" + msg.getUserHistoryMessageId() + "&L=" + msg.getLinkType());
	}

	static String toJson(Message msg, String receiver, String link) {
		Date created = msg.getCreateDate() != null ? msg.getCreateDate() : new Date();
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("R", receiver);
		json.put("S", msg.getSenderMember() != null ? msg.getSenderMember().getName() : "");
		json.put("D", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(created));
		json.put("C", msg.getContent() != null ? msg.getContent() : "");
		json.put("U", link);
		return JSONUtil.toJSONString(json);
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
