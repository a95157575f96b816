package com.rentedex.apps.weixin.usermessage;

import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.usermessage.pipeline.Message;

/**
 * A message as the Feishu application takes it, in the JSON of MessageUtil; its page opens through the application's
 * sign-in (appId).
 */
public class FeiShuMessageUtil {

	/**
	 * The message for the platform's user toUserId of the application appId of the corporation.
	 */
	public static String getMessageJson(Message msg, String platform, String corpId, String appId, String toUserId) {
		String html = MessageUtil.getHtml(msg);
		String link = "";
		if (html != null) {
			link = WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=viewh5Message&appId="
					+ MessageUtil.encode(appId) + "&html=" + MessageUtil.encode(html);
		}
		return MessageUtil.toJson(msg, toUserId, link);
	}
}
