/*
 * Decides whether a plan-module message passes. It compares the string form of the first parameter
 * with a set of allowed names, and the name "ALL" lets every message through.
 */
package com.rentedex.apps.plan.usermessage.filter;

import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.usermessage.UserMessageFilter;
import com.rentedex.ctp.common.usermessage.pipeline.MessagePipeline;

import java.util.Set;

/**
 * 信息中心过滤
 */
public class UserMessageFilterImplPlan implements UserMessageFilter {

	@Override
	public boolean doFilter(MessagePipeline messagePipeline, int messageType, Set<String> names, Object... params){
		// A null set means no names were given, so the pipeline's default decides; an empty set or
		// missing parameters always rejects.
		if(names == null) {
			return messagePipeline.isDefaultSend();
		}
		if(names.isEmpty() || params == null || params.length == 0) {
			return false;
		}
		if(names.contains("ALL")) {
			return true;
		}
		return names.contains(String.valueOf(params[0]));
	}

	@Override
	public Integer getAppCategoryId() {
		return ModuleType.plan.getKey();
	}

}
