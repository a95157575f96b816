/*
 * Contract for ReportTemplate storage. Lookups are keyed by account and member, by lists of auth
 * ids, category ids and template types, or by a loose params map. Some of the paged methods fill a
 * caller-supplied FlipInfo. Others return rows as maps instead of entities. Plain get, save,
 * update and delete cover single templates.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RentedexReportTemplateDao {

	List<ReportTemplate> getReportTemplate(Long orgAccountId,Long memberId) throws BusinessException;

	List<ReportTemplate> getReportTemplateByAuth(Long memberId,List<Long> authIdList,Long orgAccountId) throws BusinessException;
	
	FlipInfo getReportTemplates(FlipInfo fi, Map<String, Object> params) throws BusinessException;
	
	/**
	 * Returns each template as a map of values, not as a ReportTemplate entity.
	 */
	List<Map<String, Object>> getMyReportTemplateByAuth(String name,List<Long> authIdList,List<Long> categoryIdList,List<ReportTemplateEnum.TypeEnum> typeList) throws BusinessException;
	
	List<Map<String, Object>> getMyCreateReportTemplate(String name,List<Long> categoryIdList,List<ReportTemplateEnum.TypeEnum> typeList) throws BusinessException;
	
	FlipInfo getReportTemplatesByAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 查询报表模板，可根据不同条件获取
	 * @param params Map<String, Object> params
	 * @return List<ReportTemplate>
	 * @throws BusinessException
	 */
	List<ReportTemplate> getReportTemplate(Map<String, Object> params) throws BusinessException;
	
	/**
	 * Answers a yes or no question from a list of auth ids and a single id.
	 */
	boolean checkReportTemplateAuth(List<Long> authIdList,Long id) throws BusinessException;
	
	/**
	 * Gives the highest template sort value, which callers can use to place a new template after
	 * the others.
	 */
	Integer getMaxReprotTemplateSort() throws BusinessException;
	
	List<ReportTemplate> getMyCreateReportTemplate(Long orgAccountId,Long memberId) throws BusinessException;

	ReportTemplate get(Long id);
	
	void delete(ReportTemplate reportTemplate);
	
	void save(ReportTemplate reportTemplate);
	
	void update(ReportTemplate reportTemplate);

	List<ReportTemplate> findReportTemplateList(List<Long> idList);
	
	/**
	 * Filters templates within one account by the given params.
	 */
	List<ReportTemplate> findReportTemplateList(Long orgAccountId,Map<String, Object> params);
	
	List<ReportTemplate> findAuthReportTemplateList(List<Long> authIdList,Map<String, Object> params);

}
