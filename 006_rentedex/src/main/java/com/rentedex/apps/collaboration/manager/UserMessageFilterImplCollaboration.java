/*
 * Decides whether a collaboration message is sent, using the user's configured items.
 */
package com.rentedex.apps.collaboration.manager;

import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

public class UserMessageFilterImplCollaboration implements UserMessageFilter {

	public UserMessageFilterImplCollaboration(){
		
	}
	public boolean doFilter(MessagePipeline pipeline, final int messageCategory, final Set<String> configItems, Object... args) {
		// With no config set or no arguments, the pipeline's default decides.
		if(configItems == null || args == null || args.length == 0) {
			return pipeline.isDefaultSend();
		}
		else {
			// Passes when the first argument's string form, or "ALL", is in the config set.
			if(configItems.contains(String.valueOf(args[0])) || configItems.contains("ALL")){
				return true;
			}
			else{
				return false;
			}
		}
	}

	/**
	 * Returns the fixed category id 1.
	 */
	public Integer getAppCategoryId() {
		return 1;
	}
}
