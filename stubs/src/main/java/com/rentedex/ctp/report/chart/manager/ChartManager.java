// Stand-in for the host report engine's chart manager: it makes the charts of a chart design from a chart holding its
// points and series.
package com.rentedex.ctp.report.chart.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.po.ChartCfg;

import java.util.List;

public interface ChartManager {

    List<Chart> createConcreteChart(Chart chart, ChartCfg chartCfg, DataSet dataSet) throws BusinessException;

    List<Chart> createConcreteChart(Chart chart, ChartCfg chartCfg, String reportId, DataSet dataSet) throws BusinessException;
}
