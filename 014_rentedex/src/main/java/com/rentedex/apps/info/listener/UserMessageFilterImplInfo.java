/*
 * Decides whether an info message passes a user's message settings. With null settings or null
 * arguments, the pipeline default applies. Otherwise the message passes when the settings contain
 * the first argument as text, or contain "ALL".
 */
package com.rentedex.apps.info.listener;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplInfo implements UserMessageFilter{

	@Override
	public boolean doFilter(MessagePipeline pipeline, int arg1, Set<String> configItems, Object... args) {
		if(null==configItems||null==args){
			return pipeline.isDefaultSend();
		}
		
		if(configItems.contains(String.valueOf(args[0]))||configItems.contains("ALL")){
			return true;
		}
		return false;
	}

	@Override
	public Integer getAppCategoryId() {
		return ApplicationCategoryEnum.info.getKey();
	}

}
