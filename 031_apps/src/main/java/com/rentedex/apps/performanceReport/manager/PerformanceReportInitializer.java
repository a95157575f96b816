/*
 * A system initializer that hands start-up and shutdown to AbstractSystemInitializer and logs a
 * message once initialization returns.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.AbstractSystemInitializer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PerformanceReportInitializer extends AbstractSystemInitializer {
	private static final Log log = LogFactory.getLog(PerformanceReportInitializer.class);
	/**
	 * Set and read only through the accessors; neither initialize nor destroy uses it.
	 */
	private PerformanceReportManager performanceReportManager;
	@Override
	public void initialize() {
	    // The base start-up runs first, so the log line appears only if it returns normally.
	    super.initialize();
	    log.info("绩效报表初始化结束");
	  }
	@Override
	 public void destroy() {
	    super.destroy();
	  }
	public PerformanceReportManager getPerformanceReportManager() {
		return performanceReportManager;
	}
	public void setPerformanceReportManager(PerformanceReportManager performanceReportManager) {
		this.performanceReportManager = performanceReportManager;
	}
	 
}
