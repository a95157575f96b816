package com.rentedex.apps.seeyonreport.manager;

import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.apps.vreport.bo.ReportDataSetBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

/**
 * Data set storage and lookup. Inner data sets and form-generated data sets are deleted through
 * separate batch methods, so pass each list to the method matching its kind.
 * findReportDataSetByFormId is overloaded for a single form id or a list of ids. Only
 * findReportDatasetList is exposed through AjaxAccess, and it carries no role annotation here.
 */
public interface RentedexReportDataSetManager {

	/**
	 * 批量创建数据集.
	 * @param dataSetMap
	 * @throws BusinessException
	 */
	public void saveReportDataSetBatch(Map<String, ReportDataSet> dataSetMap) throws BusinessException;


	/**
	 * 批量删除内表生成数据集.
	 * @param dataSetList
	 * @throws BusinessException
	 */
	public void deleteInnerReportDataSetBatch(List<ReportDataSet> dataSetList) throws BusinessException;


	/**
	 * 批量删除表单生成数据集.
	 * @param dataSetList
	 * @throws BusinessException
	 */
	public void deleteFormReportDataSetBatch(List<ReportDataSet> dataSetList) throws BusinessException;


	/**
	 * 查询系统自带报表数据源.
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportDataSet> findSystemReportDataSet() throws BusinessException;


	/**
	 * 从数据库中查询FORM填报数据源.
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportDataSet> findReportDataSetByFormId(Long formId) throws BusinessException;


	/**
	 * 按创建人查询数据源.
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportDataSet> findReportDataSetByCreateId(Long createId) throws BusinessException;


	/**
	 * 从数据库中查询FORM填报数据源.
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportDataSet> findReportDataSetByFormId(List<Long> formIds) throws BusinessException;


	/**
	 * 查询数据源列表.
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo findReportDatasetList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;


	/**
	 * 转换报表查询业务对象.
	 * @param dataSet
	 * @return
	 * @throws BusinessException
	 */
	public ReportDataSetBO toReportDataSetBo(ReportDataSet dataSet) throws BusinessException;


	/**
	 * 转换报表查询业务对象.
	 * @param dataSetList
	 * @return
	 * @throws BusinessException
	 */
	public List<ReportDataSetBO> toReportDataSetBos(List<ReportDataSet> dataSetList) throws BusinessException;


	/**
	 * 查询帆软需要的数据源字段和表单列表.
	 * @param flipInfo
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo findCap4FormWithDataset(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException;

}
