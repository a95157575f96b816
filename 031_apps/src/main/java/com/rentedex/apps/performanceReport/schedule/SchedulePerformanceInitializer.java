/*
 * Filters the report schedule entries handed to it according to the product edition read from the
 * system property system.ProductId. Entries with a null schedule XML are dropped. On an A6 edition
 * only the work-daily statistics report is kept, and on a G6 edition the knowledge-increase report
 * is removed.
 */
package com.rentedex.apps.performanceReport.schedule;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.report.schedule.Schedule4ReportInitializer;
import com.rentedex.ctp.report.schedule.bo.Schedule4ReportBO;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class SchedulePerformanceInitializer extends Schedule4ReportInitializer 
{

	/**
	 * Integer.parseInt throws NumberFormatException for a missing or non-numeric id; only the a6
	 * and a6s editions give true.
	 */
	private boolean isA6Verson(String productId) {
		boolean bool=false;
		ProductEditionEnum productEditionEnum = ProductEditionEnum.valueOf(Integer.parseInt(productId));
		if(productEditionEnum != null){
			switch(productEditionEnum){
				case a6 : bool = true;  break;
				case a6s : bool = true;  break;
				default:bool = false;
			}
		}
		return bool;
	}
	/**
	 * Same parsing as isA6Verson; only the government and governmentgroup editions give true.
	 */
	private boolean isG6Verson(String productId) {
		boolean bool=false;
		ProductEditionEnum productEditionEnum = ProductEditionEnum.valueOf(Integer.parseInt(productId));
		if(productEditionEnum != null){
			switch(productEditionEnum){
				case government : bool = true;  break;
				case governmentgroup : bool = true;  break;
				default:bool = false;
			}
		}
		return bool;
	}

	/**
	 * Empty or null input returns null rather than an empty list, so callers must check for null.
	 */
	public List<Schedule4ReportBO> getFilterScheduleXML(List<Schedule4ReportBO> scheduleXMLList) {
		if (CollectionUtils.isEmpty(scheduleXMLList)) {
			log.error("注意，没有任何绩效报表调度数据！");
			return null;
		}

		List<Schedule4ReportBO> scheduleXMLListNew = new ArrayList<Schedule4ReportBO>();
		for (Schedule4ReportBO bo : scheduleXMLList)
		{
			if(!StringUtil.checkNull(bo.getScheduleXML())) {
				//A6版本要获取工作被督办统计定时器，
				if(isA6Verson(AppContext.getSystemProperty("system.ProductId")) && !bo.getReportId().equals(ReportsEnum.WorkDailyStatistics.getKey())){
					 continue;
				}
				//G6版本，不需要获取知识增长趋势统计定时器
				else if(isG6Verson(AppContext.getSystemProperty("system.ProductId")) && bo.getReportId().equals(ReportsEnum.KnowledgeIncreaseStatistics.getKey())) {
					continue;
				}
				scheduleXMLListNew.add(bo);
			}
		}

		return scheduleXMLListNew;
	}
}
