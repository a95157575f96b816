/*
 * Lifecycle hooks for the LBS module that only print a console line on start-up and on shutdown.
 */
package com.rentedex.apps.lbs;

import com.rentedex.ctp.common.AbstractSystemInitializer;

/**
 * LBS模块初始化类
 */
public class LBSInitializer extends AbstractSystemInitializer {

	@Override
	public void destroy() {
		System.out.println("销毁LBS模块");
	}

	@Override
	public void initialize() {
		System.out.println("初始化LBS模块");
	}

}
