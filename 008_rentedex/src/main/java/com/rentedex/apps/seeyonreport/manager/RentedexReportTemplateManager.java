/*
 * Defines the contract for report templates. It covers category lookup and tree building, listing
 * templates by category, account, creator or permission, and saving, updating and deleting them.
 * All six AjaxAccess-marked methods take their input as a String-to-Object map rather than typed
 * parameters.
 */
package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.apps.seeyonreport.vo.ReportTemplateBVO;
import com.rentedex.apps.seeyonreport.vo.RentedexReportTreeVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.category.po.ReportCategory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface RentedexReportTemplateManager {
	public List<ReportCategory> getReportTemplateCategoryByAccountId(Long accountId) throws BusinessException;

	
	@AjaxAccess
	public void saveReportTemplateForAjax(Map<String, Object> paramMap) throws BusinessException;

	/**
	 * Overloaded by argument count: this one lists templates by category and account, while the
	 * single-Long form fetches one template by id.
	 */
	public List<ReportTemplate> getReportTemplate(Long categoryId, Long accountId) throws BusinessException;

	
	@AjaxAccess
	public void deleteReportTemplateForAjax(Map<String, Object> paramMap) throws BusinessException;

	public ReportTemplate getReportTemplate(Long templateId) throws BusinessException;

	public ReportTemplateBVO getReportTemplateVo(Long templateId) throws BusinessException;
	
	@AjaxAccess
	public void updateReportTemplateForAjax(Map<String, Object> paramMap) throws BusinessException;


	/**
	 * The String-argument overloads differ in return type: this one yields plain maps, while the
	 * one below yields ReportTemplate objects and also takes user ids and a member id.
	 */
	public List<Map<String, Object>> getReportTemplate(String categoryId, String appName, boolean isUsePermission)
			throws BusinessException;

	public List<ReportTemplate> getReportTemplate(String categoryId, String appName, List<Long> reportUserIds,
			boolean isUsePermission, Long memberId) throws BusinessException;

	/**
	 * Answers with a plain boolean whether the given member may use the given template.
	 */
	public boolean checkReportTemplateAuth(Long reportTemplateId, Long memberId) throws BusinessException;

	public Integer getMaxReprotTemplateSort() throws BusinessException;

	public List<ReportTemplate> getReportTemplateByAuth(Long memberId, Long accountId) throws BusinessException;

	public List<ReportTemplate> getReportTemplateByAuth(Long categoryId, Long memberId, Long accountId)
			throws BusinessException;

	public List<ReportTemplate> getMyCreateReportTemplate(Long memberId, Long accountId) throws BusinessException;
	public List<ReportTemplate> findReportTemplateByCreateId(Long createUserId) throws BusinessException;

	public void deleteReportTemplate(ReportTemplate reportTemplate) throws BusinessException;

	/**
	 * Deletes by id, while the overload above takes the template object itself.
	 */
	public void deleteReportTemplate(Long templateId) throws BusinessException;

	
	public List<RentedexReportTreeVO> getReportTemplateCategoryTree(Long accountId) throws BusinessException;
	
	
    @AjaxAccess
	public FlipInfo findReportTemplatesByCategoryId(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;
	
	/*
     * 更新可访问
     */
	@AjaxAccess
    public void updateReportTemplateAuth(Map<String, Object> params) throws BusinessException;
    
    @AjaxAccess
    public void updateReportTemplateCategory(Map<String, Object> params) throws BusinessException;
    
    public List<ReportTemplate> findReportTemplateList(List<Long> categroyIds) throws BusinessException;
    
    /**
     * Shares its exact parameter list with findAuthReportTemplateList below; only the method name
     * tells the two apart.
     */
    public List<ReportTemplate> findReportTemplateList(long orgAcountId, Map<String, Object> params) throws BusinessException;
    
    public List<ReportTemplate> findAuthReportTemplateList(long orgAcountId, Map<String, Object> params) throws BusinessException;

}
