/*
 * Holds a check outcome computed elsewhere; it passes only when the correction text is blank.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import org.apache.commons.lang.StringUtils;

public class AuthorizedScopeItem extends NCBusinessPluginCheckItem{

	private String checkResult;
	private String correct;
	
	public AuthorizedScopeItem(String checkResult,String correct){
		this.checkResult = checkResult;
		this.correct=correct;
	}
	@Override
	public boolean getResult() {
		
		// Null, empty and whitespace-only correction texts all count as a pass.
		if (StringUtils.isBlank(correct)) {
			return true;
		}
		return false;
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
