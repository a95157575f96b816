/*
 * Registers workflow analysis as a report application category with one data source type,
 * wfanalysis. That type is built once in a static initializer, and WfanalysisCustomEnumHandler
 * reads the same instance for its category key.
 */
package com.rentedex.apps.wfanalysis.report;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.report.engine.api.bean.DataSourceType;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractReportAppCategory;

import java.util.List;

/**
 * 流程分析报表分类
 */
public class WfanalysisReportCategory extends AbstractReportAppCategory{

	static DataSourceType WFANALYSIS_SOURCETYPE = null;
	static {
		WFANALYSIS_SOURCETYPE = new DataSourceType("wfanalysis", "流程绩效");
	}

	@Override
	public String getAppCategory() {
		return ApplicationCategoryEnum.wfanalysis.name();
	}

	@Override
	public List<DataSourceType> getReportAppSourceType() {
		// Each call builds a new list, but that list holds the same shared DataSourceType
		// instance.
		List<DataSourceType> result = Lists.newArrayList();
		result.add(WFANALYSIS_SOURCETYPE);
		return result;
	}

	@Override
	public List<String> getAppCategoryShowDataSource(DataSourceType sourceType) {
		List<String> names = null;
		names = Lists.newArrayList();
		names.add(ApplicationCategoryEnum.wfanalysis.name());
		return names;
	}
	
}
