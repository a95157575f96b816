/*
 * Implements the Execution rule contract with an execute step that leaves the context unchanged
 * and a name of null.
 */
package com.rentedex.apps.ai.rule;

import com.rentedex.cdp.rule.Context;
import com.rentedex.cdp.rule.Execution;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class PendingRule implements Execution {

	@Override
	public void execute(Context context) throws BusinessException {
		
	}

	@Override
	public String getName() {
		return null;
	}

}
