/*
 * On each template deletion, handled asynchronously as the listener annotation sets, removes the
 * report permission relations for that template's id through the ReportAuthManager injected by its
 * setter.
 */
package com.rentedex.apps.performanceReport.listener;

import com.rentedex.apps.performanceReport.manager.ReportAuthManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.template.event.TemplateDeleteEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

/**
 * 模板删除事件监听器
 */
public class TemplateDeleteEventListener {

	private ReportAuthManager reportAuthManager;

	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}

	@ListenEvent(event = TemplateDeleteEvent.class,async=true)
	public final void onProjectEvent(TemplateDeleteEvent event) throws BusinessException {
		reportAuthManager.deleteReportRelationAuth(event.getTemplateId());
	}
}
