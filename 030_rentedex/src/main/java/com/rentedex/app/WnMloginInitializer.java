/*
 * Plugs the login-lookup module into the system initializer lifecycle by extending
 * AbstractSystemInitializer, with initialize and destroy both left empty.
 */
package com.rentedex.app;

import com.rentedex.ctp.common.AbstractSystemInitializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WnMloginInitializer extends AbstractSystemInitializer {
	private static Log log = LogFactory.getLog(WnMloginInitializer.class);
	
	@Override
	public void destroy(){}

	@Override
	public void initialize() {}

}
