/*
 * TimerTask that refreshes the seal enum through seal3Manager each time it runs; the bean is
 * fetched once, at construction.
 */
package com.rentedex.apps.qunje.timer;

import com.rentedex.apps.qunje.manager.Seal3Manager;
import com.rentedex.ctp.common.AppContext;

import java.util.TimerTask;

/**
 * 印章列表定时器
 *
 */
public class SealTimers extends TimerTask {
	
	private Seal3Manager sealManager = (Seal3Manager)AppContext.getBean("seal3Manager");
	
	@Override
	public void run(){
		sealManager.initSealEnum();
	}
}
