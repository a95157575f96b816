/*
 * Holds a result text and a correction text handed in by its creator, and reports them without
 * checking anything itself.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import org.apache.commons.lang.StringUtils;

/**
 * 授权范围检测项，修正描述为空即视为通过
 */
public class AuthorizedScopeItem  extends NCBusinessPluginCheckItem{
	
	private String checkResult;
	
	private String correct;

	public AuthorizedScopeItem(String checkResult,String correct) {
		this.checkResult = checkResult;
		this.correct = correct;
	}

	@Override
	public boolean getResult() {
		// A null, empty or whitespace-only correction counts as a pass.
		if(StringUtils.isBlank(correct)){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	public String getErrorDescription() {
		return checkResult;
	}

	@Override
	public String getCorrect() {
		return correct;
	}

}
