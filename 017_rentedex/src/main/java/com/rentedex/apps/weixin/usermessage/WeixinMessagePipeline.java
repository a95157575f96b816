/*
 * Sends platform messages to the WeChat relay service in batches over HTTP. invoke splits the
 * messages with Strings.splitList at size 1000, turns each message into JSON with MessageUtil, and
 * posts each non-empty batch as a JSON array together with the OA URL, OA mark and product
 * version. Unlike the Ding and Feishu pipelines, it uses no managers and looks up no bound users.
 */
package com.rentedex.apps.weixin.usermessage;

import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SendMessageEnum;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.TestSwitch;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ProductVersionEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WeixinMessagePipeline implements MessagePipeline {
	private static final Log log = LogFactory.getLog(WeixinMessagePipeline.class);
	
	/**
	 * A running count of the messages passed to invoke on this instance; it is used only in the
	 * debug log.
	 */
	private long total = 0;

	@Override
	public void invoke(Message[] msgs) {
		if (!WeixinUtil.isEnable()) return;
		if  (SystemEnvironment.isProductionMode() || TestSwitch.isEnabled(SendMessageEnum.WECHAT)) {
			long start = System.currentTimeMillis();
			String url = WeixinUtil.getIp() + "/api/message/batchSend";
			
			HttpClientUtil httpClient = new HttpClientUtil(30000);
			
			total += msgs.length;
			// Each element of split becomes at most one POST, and split.length is the batch count
			// shown in the debug log.
			List<Message>[] split = Strings.splitList(Arrays.asList(msgs), 1000);
			
			//判断当前单位是否在线
			WeixinUtil.isOnline();
			
			for (List<Message> msgList : split) {
				StringBuilder sb = new StringBuilder();
				for (Message msg : msgList) {
					String json = MessageUtil.getMessageJson(msg,"weixin",null);
					// Messages whose JSON is blank are left out of the batch.
					if (Strings.isNotBlank(json)) {
						sb.append(json).append(",");
					}
				}
				// A batch with no JSON sends no request.
				if (sb.length() > 0) {
					// Drops the trailing comma, so two messages {a} and {b} give "{a},{b}," then
					// "{a},{b}", which is sent as "[{a},{b}]".
					String str = sb.substring(0, sb.length() - 1);
					// One client is reused for all batches; it is closed in finally after each
					// batch, and a failed batch is logged without stopping the later ones.
					try {
						httpClient.open(url, "post");
						
						httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
						httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
						
						String version = ProductVersionEnum.getCurrentVersion().getCanonicalVersion();
						httpClient.addParameter("version", version);
						
						httpClient.addParameter("messageJson", "["+str+"]");
						httpClient.send();
					}
					catch (Exception e) {
						log.error("推送微信消息失败！", e);
					}
					finally {
						httpClient.close();
					}
				}
			}
			
			if (log.isDebugEnabled()) {
				log.debug("本次共《" + msgs.length + "》条消息，分《" + split.length + "》次发送，耗时: " + (System.currentTimeMillis() - start) + " MS");
				log.debug("截至目前，共《" + total + "》条消息");
			}
		}
	}

	@Override
	public int getSortId() {
		return 4;
	}

	@Override
	public String getName() {
		return "wechat" ;
	}

	@Override
	public String getShowName() {
		return ResourceUtil.getString("message.setting.type.wechat");
	}

	@Override
	public boolean isAvailability() {
		return true;
	}

	@Override
	public boolean isShowSetting() {
		// The settings entry is shown only while the feature is enabled.
		return WeixinUtil.isEnable();
	}

	@Override
	public String isAllowSetting(User u) {
		return null;
	}

	@Override
	public List<Integer> getAllowSettingCategory(User u) {
		return null;
	}

	@Override
	public boolean isDefaultSend() {
		return true;
	}

}
