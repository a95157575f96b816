/*
 * Quartz job that delegates to the zxGroupManager bean's cleanResignPerson. The parameter map is
 * ignored and nothing is caught here, so any failure propagates to the caller.
 */
package com.rentedex.apps.zx.job;

import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.quartz.QuartzJob;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 该job用于定时扫描离职人员并将其移出党小组
 */
public class ZxSynGroupJob implements QuartzJob {

	private static final Log LOG = LogFactory.getLog(ZxSynGroupJob.class);
	private ZxGroupManager zxGroupManager = (ZxGroupManager) AppContext.getBean("zxGroupManager");

	@Override
	public void execute(Map<String, String> parameterMap) {
		zxGroupManager.cleanResignPerson();
	}
}
