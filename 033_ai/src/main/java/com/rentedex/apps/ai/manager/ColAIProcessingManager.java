/*
 * Declares a single hook for processing one collaboration affair.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.ctp.common.po.affair.CtpAffair;

public interface ColAIProcessingManager {
	
	/**
	 * 协同数据处理
	 */
	void aiProcessingAffair(CtpAffair affair);
}
