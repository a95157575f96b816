/*
 * Filters message push recipients: with no config items it uses the pipeline's default-send
 * setting, otherwise it sends only if the items include "ALL".
 */
package com.rentedex.apps.ntp.usermessage.filter;

import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplCommunication implements UserMessageFilter {

	/**
	 * 自定的消息推送过滤规则.<br>
	 * 通过消息内容,自定义消息推送接收人的过滤规则.
	 * defaultSend:默认需要发送的用户配置;否则是默认不发送的配置.
	 */
	public boolean doFilter(MessagePipeline pipeline, int messageCategory, Set<String> configItems, Object... args) {
		if(configItems == null) {
			return pipeline.isDefaultSend();
		}
		
		// A non-null set, even an empty one, returns false unless it holds "ALL"; messageCategory
		// and args play no part.
		return configItems.contains("ALL");
	}

	/**
	 * 返回应用的AppCategoryType改枚举值(如:CollaborationEnum.categoryType.collaboration=1)
	 */
	public Integer getAppCategoryId() {
		return 25;
	}

}
