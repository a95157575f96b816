/*
 * Prints a console message when the ALL-IN-ONE module starts up or shuts down; neither hook does
 * any other work.
 */
package com.rentedex.apps.allinone;

import com.rentedex.ctp.common.AbstractSystemInitializer;

public class AioInitializer extends AbstractSystemInitializer {


	@Override
	public void destroy() {
		System.out.println("销毁ALL-IN-ONE模块");
	}

	@Override
	public void initialize() {
		System.out.println("初始化ALL-IN-ONE模块");
	}

}
