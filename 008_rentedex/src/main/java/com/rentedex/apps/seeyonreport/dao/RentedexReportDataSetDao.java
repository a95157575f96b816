/*
 * Declares persistence for report data sets: batch save and delete, lookups of system data sets,
 * by one or many form ids and by creator, a paged search that fills a FlipInfo, and a lookup by
 * data set name together with form id.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface RentedexReportDataSetDao {

    void saveBatch(List<ReportDataSet> dataSetList);

    void deleteBatch(List<ReportDataSet> exsitList);

    List<ReportDataSet> findSystemReportDataSet();

    List<ReportDataSet> findReportDataSetListByFormId(Long formId);

    List<ReportDataSet> findReportDataSetByCreateId(Long moduleId);

	List<ReportDataSet> findReportDataSetListByFormId(List<Long> formIds);

    FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> params) throws BusinessException;

	List<ReportDataSet> getReportDataSet(String frDataSetName, Long formId) throws BusinessException;
}
