/*
 * Extends the generic report manager so that, once a report finishes, the parent's completion work
 * runs first and the finished report is then localized through the injected PresentManager.
 */
package com.rentedex.apps.performanceReport.core.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.core.manager.ReportManagerImpl;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.presentation.manager.PresentManager;

import java.util.Map;

public class PerformanceReportManagerImpl extends ReportManagerImpl {

	
	private PresentManager reportPresentManager;


	@Override
	protected void afterCompletion(ReportCfg reportCfg, Map params, Report report) throws BusinessException {
		// Localization runs after the parent's step, and reportPresentManager must be injected
		// first or this call throws a NullPointerException.
		super.afterCompletion(reportCfg, params, report);
		reportPresentManager.i18n(report);
	}

	
	
	public void setReportPresentManager(PresentManager reportPresentManager) {
		this.reportPresentManager = reportPresentManager;
	}
	
}
