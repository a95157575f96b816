/*
 * Forwards user messages to the S2SRongManager in batches when business push is enabled and the zx
 * plugin is present. invoke checks zxConfigManager.isOpenBusinessPush first, optionally logs each
 * message, then hands successive sublists to SynchronousMessage, logging and swallowing all
 * errors. The other methods report fixed pipeline settings: availability depends only on the
 * plugin, and the pipeline is neither shown in settings nor sent by default.
 */
package com.rentedex.apps.zx.manager;

import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.usermessage.pipeline.Message;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;
import com.rentedex.ctp.util.Strings;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * pc消息处理网关
 *
 */
public class ZxPcMessagePipeline implements MessagePipeline {
	private static final Log log = LogFactory
			.getLog(ZxPcMessagePipeline.class);

	private S2SRongManager s2sRongManager;
	private ZxConfigManager zxConfigManager;

	public void invoke(Message[] messages) {
        try {
            if(!zxConfigManager.isOpenBusinessPush()){
                log.debug("当前公有云环境未开启业务推送");
                return;
            }
			// The debug guard skips building the per-message strings when debug logging is off.
			if (log.isDebugEnabled()) {
				for (Message message : messages) {
					log.debug("message.getContent():" + message.getContent()
							+ "-" + "message.getCategory():"
							+ message.getCategory() + "-"
							+ "message.getLinkType():"
							+ message.getLinkType());
				}
			}
			// 每批最多50条消息
			List<Message>[] splitList = Strings.splitList(Arrays.asList(messages), 50);
			// Batches are sent one after another; because the catch is outside the loop, an
			// exception in one batch stops all later batches.
			for (List<Message> list : splitList) {
				s2sRongManager.SynchronousMessage(list);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	public int getSortId() {
		return 5;
	}

	public String getShowName() {
		return "ucpc";
	}
	
	public String getName() {
		return "ucpc";
	}

	public boolean isAvailability() {
		if(!AppContext.hasPlugin("zx")){//致信插件未开启
			return false;
		}
		
		return true;
	}

	public boolean isShowSetting() {
		return false;
	}

	public String isAllowSetting(User currentUser) {
		return null;
	}

	public List<Integer> getAllowSettingCategory(User currentUser) {
		return null;
	}

	public boolean isDefaultSend() {
		return false;
	}

	public S2SRongManager getS2sRongManager() {
		return s2sRongManager;
	}

	public void setS2sRongManager(S2SRongManager rongManager) {
		s2sRongManager = rongManager;
	}
	
	public void setZxConfigManager(ZxConfigManager zxConfigManager) {
		this.zxConfigManager = zxConfigManager;
	}

}
