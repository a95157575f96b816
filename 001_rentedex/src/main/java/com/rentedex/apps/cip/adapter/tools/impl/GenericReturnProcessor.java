/*
 * Return processor with the ID genericReturnProcessor. Its getProcessorResult returns null for
 * every response, and its getName also returns null.
 */
package com.rentedex.apps.cip.adapter.tools.impl;

import com.rentedex.apps.cip.adapter.tools.ReturnResultProcessor;

/**
 * 默认的返回
 */
public class GenericReturnProcessor implements ReturnResultProcessor {

	@Override
	public String getID() {
		return "genericReturnProcessor";
	}

	@Override
	public String getProcessorResult(String returnResult) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

}
