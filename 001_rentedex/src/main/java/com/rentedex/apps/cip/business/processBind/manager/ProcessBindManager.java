/*
 * Declares one call that fills a FlipInfo page from request parameters holding node bindings.
 */
package com.rentedex.apps.cip.business.processBind.manager;

import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface ProcessBindManager {

	public FlipInfo showNodeBindList(FlipInfo fi, Map<String, String> params)throws Exception;
	
}
