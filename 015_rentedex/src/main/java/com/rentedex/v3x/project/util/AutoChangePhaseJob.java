/*
 * Quartz job hook whose execute ignores its parameter map and performs no work.
 */
package com.rentedex.v3x.project.util;

import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

/**
 * 已废弃的定时任务，执行时不做任何处理
 */
@Deprecated
public class AutoChangePhaseJob implements QuartzJob {

	@Override
	public void execute(Map<String, String> arg0) {
	}
}
