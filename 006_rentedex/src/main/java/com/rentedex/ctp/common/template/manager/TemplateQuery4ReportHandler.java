package com.rentedex.ctp.common.template.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;

import java.util.List;

/**
 * 流程报表取模板：某报表、某人员、某类模板中，有权限统计的模板
 */
public interface TemplateQuery4ReportHandler {

	/**
	 * 有权限统计的模板
	 */
	public List<CtpTemplate> findAuthorizedTemplate(Long workflowReportId, Long userId, Integer categoryType) throws BusinessException;

	/**
	 * 有权限统计的模板ID
	 */
	public List<Long> findAuthorizedTemplateId(Long workflowReportId, Long userId, Integer categoryType) throws BusinessException;
}
