/*
 * Builds the data table and charts for performance reports on top of the generic report binder.
 * bindData picks one of three paths. The old-style chart path reuses the chart list carried by the
 * DataSet. Cross-tab reports are reshaped into one row per key before charting. All other reports
 * are charted first and then get a total row appended. Chart building reads the header, data list
 * and DataObject list of the same DataSet, so the order in which table binding and chart binding
 * run decides which shape of data the charts see.
 */
package com.rentedex.apps.performanceReport.bind.manager;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.service.FormCacheManager;
import com.rentedex.ctp.report.bind.manager.ReportBindManagerImpl;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.chart.manager.ChartManager;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.enums.CalcOperatorEnum;
import com.rentedex.ctp.report.design.enums.SumTypeEnum;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.report.design.po.ColumnCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.design.po.ReportHeadCfg;
import com.rentedex.ctp.report.design.po.SumDataCfg;
import com.rentedex.ctp.report.design.po.TableCfg;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Spring-style bean whose two collaborators arrive through the setters at the end of the class;
 * both must be set before bindChartData runs.
 */
public class PerformanceReportBindManagerImpl extends ReportBindManagerImpl {

	/**
	 * Turns each generic Chart assembled in bindChartData into one or more concrete charts, whose
	 * results are appended to the report's chart list.
	 */
	private ChartManager anyChartManager;

	/** 表单模版管理 */
	private FormCacheManager formCacheManager;

	/**
	 * Gets its result from super.preHandler and then fills table and chart data on that Report in
	 * place. A missing "statementType" parameter becomes "", never null.
	 */
	@Override
	public Report bindData(ReportCfg reportCfg, Map params, DataSet dataSet) throws BusinessException {
		// 报表对象上的数据列表和表头列表的填充
		Report report = super.preHandler(reportCfg);
		// Only the type of the first chart configuration decides the old-style path; later chart
		// configurations are not checked.
		Boolean isOldPerformance = false;
		// 老式公文督办需要特殊处理
		if (report.getReportCfg().getChartCfgList().size() > 0) {
			String type = report.getReportCfg().getChartCfgList().get(0).getType();
			if ("oldchart".equals(type)) {
				isOldPerformance = true;
			}
		}
		if (isOldPerformance) {
			// Old-style reports take their charts ready-made from the DataSet. The DataSet's copy
			// is cleared afterwards, so the charts live only on the Report.
			report.setChartList(dataSet.getCharList());
			dataSet.setCharList(null);
			this.bindReportData(report, dataSet);
		} else if (reportCfg.getReportHeadCfg().isAcrossReport()) {
			// 处理有交叉列的数据
			String statementType = (params.get("statementType") == null ? "" : params.get("statementType").toString());
			// For cross-tab reports the table is reshaped first, so bindChartData reads the merged
			// rows and the first header row built by fit4Cross.
			this.bindReportData(report, dataSet);
			this.bindChartData(report, dataSet, statementType, params);
		} else {
			String statementType = (params.get("statementType") == null ? "" : params.get("statementType").toString());
			// Here charts are built before bindReportData appends the total row to the DataObject
			// list, so the charts see only the original rows.
			this.bindChartData(report, dataSet, statementType, params);
			this.bindReportData(report, dataSet);
		}
		return report;
	}

	/**
	 * A cross-tab report is reshaped by fit4Cross. Any other report gets header binding, the
	 * storage-space average tweak and then the total row, in that order. The average tweak must
	 * come before fit4DataCompute because it edits the sum configuration that fit4DataCompute
	 * reads.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void bindReportData(Report report, DataSet dataSet) throws BusinessException {
		ReportCfg reportCfg = report.getReportCfg();
		if (reportCfg.getReportHeadCfg().isAcrossReport()) {// 对数据进行整合
			fit4Cross(dataSet, reportCfg);
		} else {
			// 对DataSet 数据的表头绑定
			super.bindTHead(reportCfg, null, dataSet);
			//对存储空间分析报表平均值的特殊处理
			this.filterSpaceAvg(reportCfg);
			// 对DataSet 数据的 合计统计和分组数据统计
			fit4DataCompute(dataSet, reportCfg);
		}
		report.setDataSet(dataSet);
	}

	/**
	 * Pivots a flat result set. Rows that agree on every non-cross column merge into one row, and
	 * each distinct value of the cross column opens its own block of measure columns. The
	 * DataSet's header, data list and DataObject list are replaced in place.
	 */
	private void fit4Cross(DataSet dataSet, ReportCfg reportCfg) {
		// 以一个交叉列为例
		List<List<DataHead>> dataHeadListNew = new ArrayList<List<DataHead>>();
		List<DataHead> dataHeadInOneList = new ArrayList<DataHead>();
		List<DataHead> dataHeadInSecondList = new ArrayList<DataHead>();
		List<List<String>> dataListNew = new ArrayList<List<String>>();
		List<List<DataObject>> dataObjectListNew = new ArrayList<List<DataObject>>();

		// 原来的数据集
		int totalHeadColSpan = 0; // 总列的个数
		// Position of the cross column inside each original row; its value names the block a row's
		// measures go into.
		int crssColumnIndex = reportCfg.getReportHeadCfg().getCrossColumnCfgIndex();
		// 第一行表头
		for (ColumnCfg columnCfg : reportCfg.getReportHeadCfg().getNoCrossColumns()) {// 下面添加累计项
			DataHead dataHeadNew = new DataHead();
			dataHeadNew.setColSpan(1);
			dataHeadNew.setRowSpan(2);
			dataHeadNew.setTitle(columnCfg.getTitle());
			dataHeadInOneList.add(dataHeadNew);
		}

		// 累计项
		int datasIndex = 0;
		List<String> crossList = new  ArrayList<String>();
		// Distinct cross values are kept in first-seen order, so the header blocks follow the
		// order in which the values first appear in the data.
		for (List<String> datas : dataSet.getDataList()) {
			String crossColumnData = datas.get(crssColumnIndex);
			if (!crossList.contains(crossColumnData)) {
				crossList.add(crossColumnData);
			}
		}
		for (String crossColumnData : crossList) { // 以一列的title为例
			// 第一行
			DataHead dataHeadNew = new DataHead();
			// Each cross value spans one column per shown measure, e.g. three measures give a
			// colspan of 3.
			dataHeadNew.setColSpan(reportCfg.getShowDataList().size());
			dataHeadNew.setRowSpan(1);
			dataHeadNew.setTitle(crossColumnData);
			dataHeadInOneList.add(dataHeadNew);

			// 第二行
			for (ColumnCfg columnCfg : reportCfg.getShowDataList()) {
				DataHead dataHeadSecondNew = new DataHead();
				dataHeadSecondNew.setColSpan(1);
				dataHeadSecondNew.setRowSpan(1);
				dataHeadSecondNew.setTitle(columnCfg.getTitle());
				dataHeadInSecondList.add(dataHeadSecondNew);
			}
		}
		
		
		// Width of a merged row. For example, 2 non-cross columns, cross values A and B, and 3
		// measures give 1+1+3+3 = 8.
		for (DataHead dataHead : dataHeadInOneList) {
			totalHeadColSpan += dataHead.getColSpan();
		}

		// 填充数据
		int crossColumnDataIndex = 0;
		for (List<String> datas : dataSet.getDataList()) {
			// 获得交叉列的列数
			crossColumnDataIndex = 0;
			String crossColumnData = datas.get(crssColumnIndex);
			// Adds up colspans until the header titled with this row's cross value, giving where
			// its block starts. With the example above, value B starts at 1+1+3 = 5. The non-cross
			// headers come first in the list, so a null title stops the scan early.
			for (DataHead dataHead : dataHeadInOneList) {
				if (dataHead.getTitle() == null || dataHead.getTitle().equals(crossColumnData)) {
					break;
				}
				crossColumnDataIndex += dataHead.getColSpan();
			}
			// 获得交叉列前面的数据,以及新数据中同样位置的数据
			List<Integer> noCrossOldIndexs = reportCfg.getReportHeadCfg().getNoCrossColumnIndexs(true);
			List<Integer> noCrossNewIndexs = reportCfg.getReportHeadCfg().getNoCrossColumnIndexs(false);
			int datasNewIndex = 0;
			boolean containsNoCrossData = false;
			// Looks for an already merged row whose non-cross values, read from the old and new
			// index positions pair by pair, all equal this row's. datasNewIndex then points at it.
			for (List<String> datasNew : dataListNew) {
				boolean containsNoCrossDataSingle = true;
				for (int i = 0; i < noCrossOldIndexs.size(); i++) {
					if (!datas.get(noCrossOldIndexs.get(i)).equals(datasNew.get(noCrossNewIndexs.get(i)))) {
						containsNoCrossDataSingle = false;
						break;
					}
				}
				if (containsNoCrossDataSingle) {
					containsNoCrossData = true;
					break;
				}
				datasNewIndex++;
			}

			if (containsNoCrossData) {// 已有该行 只更新数据 和dataObject
				List<String> datasNew = dataListNew.get(datasNewIndex);
				List<DataObject> dataObjectsNew = dataObjectListNew.get(datasNewIndex);

				// Measures sit after the head columns of the original row. They are copied one
				// after another from the block start, overwriting the padding put there when the
				// merged row was created.
				for (int showDataIndex = reportCfg.getReportHeadCfg().getHeadList().size(); showDataIndex < datas.size(); showDataIndex++) {
					datasNew.set(crossColumnDataIndex, datas.get(showDataIndex).toString());
					dataObjectsNew.set(crossColumnDataIndex, dataSet.getDataObjectList().get(datasIndex).get(showDataIndex));
					crossColumnDataIndex++;
				}
			} else { // 第一交叉列 完全增加
				// 获得当前的形式
				List<String> datasNew = new ArrayList<String>();
				List<DataObject> dataObjectsNew = new ArrayList<DataObject>();

				for (int noCrossOldIndex : noCrossOldIndexs) {
					datasNew.add(datas.get(noCrossOldIndex).toString());
					dataObjectsNew.add(dataSet.getDataObjectList().get(datasIndex).get((noCrossOldIndex)));
				}

				for (int showDataIndex = reportCfg.getReportHeadCfg().getHeadList().size(); showDataIndex < datas.size(); showDataIndex++) {
					// 没有的项 先填充
					for (int i = datasNew.size(); i < totalHeadColSpan; i++) {
						datasNew.add(i, "");
						DataObject dataObject = new DataObject();
						// Maps a padded position back to its second-row title. With width 8 and 6
						// second-row headers, position 2 gives 6 - (8 - 2) = 0, the first measure
						// title of the first block.
						String title = dataHeadInSecondList.get(dataHeadInSecondList.size() - (totalHeadColSpan - i)).getTitle();
						dataObject.setTitle(title);
						dataObjectsNew.add(i, dataObject);
					}

					String str = datas.get(showDataIndex).toString();
					datasNew.set(crossColumnDataIndex, str);
					dataObjectsNew.set(crossColumnDataIndex, dataSet.getDataObjectList().get(datasIndex).get(showDataIndex));
					crossColumnDataIndex++;
				}
				dataListNew.add(datasNew);
				dataObjectListNew.add(dataObjectsNew);
			}
			datasIndex++;
		}

		// Only the first header row is stored. The second-row titles are used here only to name
		// the placeholder objects.
		dataHeadListNew.add(dataHeadInOneList);
		dataSet.setDataHeadList(dataHeadListNew);
		dataSet.setDataList(dataListNew);
		dataSet.setDataObjectList(dataObjectListNew);
	}
	
	/**
	 * 存储空间分析报表里特殊处理平均值百分比数据
	 */
	private void filterSpaceAvg(ReportCfg reportCfg){
		// Applies only when the report id equals the StorageSpaceStatistics key. It edits the sum
		// configuration held by reportCfg, so the dropped column stays out of any later total
		// computed from this configuration.
		if (ReportsEnum.StorageSpaceStatistics.getKey().toString().equals(reportCfg.getIdStr())) {
			List<SumDataCfg> sumDatas = reportCfg.getSumDataList();
			if (CollectionUtils.isNotEmpty(sumDatas)) {
				for (SumDataCfg sumDataCfg : sumDatas) {
					List<ColumnCfg> columnCfg = sumDataCfg.getReportColumnList();
					if(CollectionUtils.isNotEmpty(columnCfg)){
						for (ColumnCfg cfg : columnCfg) {
							if("平均值".equals(cfg.getTitle().toString())){
								// Only the first column titled "平均值" across all sum configurations
								// is removed. Returning right after the removal stops the for-each
								// from calling next on the list it just changed.
								columnCfg.remove(cfg);
								return;
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Assembles one generic Chart per selected chart configuration: series labels from head
	 * columns, index titles from measure columns, cell values and drill-down URLs. Each Chart is
	 * passed to anyChartManager, and the results replace the report's chart list.
	 */
	@SuppressWarnings("unchecked")
	protected void bindChartData(Report report, DataSet dataSet, String statementType, Map params) throws BusinessException {
		// With no data rows, every chart configuration still yields an AnyChart with its name,
		// title and an empty series list, and the statementType filter is not applied.
		if (CollectionUtils.isEmpty(dataSet.getDataList())) {
			List<Chart> chartList = new ArrayList<Chart>(report.getReportCfg().getChartCfgList().size());
			for (ChartCfg chartCfg : report.getReportCfg().getChartCfgList()) {
				Chart chart = new AnyChart();
				chart.setName(chartCfg.getName());
				chart.setTitle(chartCfg.getTitle());
				chart.setSeriesNames(new ArrayList<String>());
				chartList.add(chart);
			}
			report.setChartList(chartList);
			return;
		}
		List<Chart> chartList = new ArrayList<Chart>();
		ReportCfg reportCfg = report.getReportCfg();
		ReportHeadCfg reportHeadCfg = reportCfg.getReportHeadCfg();
		boolean isPerformance = false;
		FormFieldBean fieldBean = null;
		FormBean formBean = null;
		// Reports with a query table count as performance reports. The first table's name is
		// parsed as a Long form id, and that form's field definitions decide later how cell values
		// are taken.
		if (reportCfg.getQuerySourceCfg().getTableListCfg().getTableList().size() != 0) {
			isPerformance = true;
			// 获取绩效记录的所有字段
			formBean = formCacheManager.getForm(Long.valueOf(((TableCfg) reportCfg.getQuerySourceCfg().getTableListCfg().getTableList().get(0)).getName()));
		}

		List<ColumnCfg> colList = new ArrayList<ColumnCfg>();
		colList.addAll(report.getReportCfg().getReportHeadCfg().getHeadList());
		colList.addAll(report.getReportCfg().getShowDataList());
		// Maps column title to column code. When a head column and a shown column share a title,
		// the shown column wins because it is put last.
		Map<String, String> map = new HashMap<String, String>();
		for (ColumnCfg col : colList) {
			map.put(col.getTitle(), col.getCode());
		}

		for (ChartCfg chartCfg : reportCfg.getChartCfgList()) {
			boolean isMatchChartName = false;
			// With a non-null statementType and a named chart configuration, only the chart whose
			// name equals statementType is built. bindData passes "" when the parameter is absent,
			// so named charts are skipped in that case.
			if (statementType != null && !StringUtil.checkNull(chartCfg.getName())) {
				if (statementType.equals(chartCfg.getName())) {
					isMatchChartName = true;
				}
			} else {
				isMatchChartName = true;
			}

			if (!isMatchChartName) {
				continue;
			}

			Chart chart = new Chart();
			chart.setName(chartCfg.getName());
			chart.setTitle(chartCfg.getTitle());

			List<String> seriesNames = new ArrayList<String>();
			List<Integer> chartHeadIndexs = new ArrayList<Integer>();

			Integer exclude = null;
			// Finds each chart head column in the report head list by title. A title with no match
			// adds no index.
			for (ColumnCfg chartHead : chartCfg.getReportHeadList()) {
				int chartHeadIndex = 0;
				for (ColumnCfg reportHead : reportHeadCfg.getHeadList()) {
					if (chartHead.getTitle().equals(reportHead.getTitle())) {
						chartHeadIndexs.add(chartHeadIndex);
						break;
					}
					chartHeadIndex++;
				}
			}
			String excludeProperty = null;
			int seriesRowIndex = 0;
			
			for (List<String> datasIn : dataSet.getDataList()) {
				StringBuilder sb = new StringBuilder();
				int i = 0;
				for (int chartHeadIndex : chartHeadIndexs) {
					// A non-empty "exclude" property on any head column sets the series label to
					// leave out. The last one read wins, and the value carries over to later rows.
					String excludeProperty_ = chartCfg.getReportHeadList().get(i).getProperties().getProperty("exclude");
					if (!StringUtil.checkNull(excludeProperty_)) { // 详见：统一配置
						excludeProperty = excludeProperty_;
					}
					if (chartCfg.getReportHeadList().get(i).getProperties().getProperty("dateFormat") != null) {
						String dateFormat = chartCfg.getReportHeadList().get(i).getProperties().getProperty("dateFormat");
						try {
							// Reformats a standard 19-character date-time with the column's
							// dateFormat. If parsing or formatting throws, the raw cell text is
							// used instead.
							sb.append(new StringBuilder(String.valueOf(DateUtil.getDate(DateUtil.getByStandard19DateAndTime(datasIn.get(chartHeadIndex)), dateFormat))).append("/").toString());
						} catch (Exception e) {
							sb.append(new StringBuilder(String.valueOf(datasIn.get(chartHeadIndex))).append("/").toString());
						}
					} else {
						sb.append(new StringBuilder(String.valueOf(datasIn.get(chartHeadIndex))).append("/").toString());
					}
					i++;
				}
				
				String x = null;
				// Drops the trailing separator, so head values "East" and "Sales" become the label
				// "East/Sales".
				if (sb.toString().endsWith("/")) {
					x = sb.substring(0, sb.lastIndexOf("/"));
				} else {
					x = sb.toString();
				}
				
				// The row whose label equals the exclude value is left out of series, data and
				// drill-down lists. If several rows match, only the last matching row index is
				// kept.
				if (x.equals(excludeProperty)) {
					exclude = seriesRowIndex;
				} else {
					if (params.containsKey("flowOverTimeStatus") && "已办和当前待办".equals(x)) {
						x = ResourceUtil.getString("performanceReport.queryMainHtml.typeSent&Done");
					} else if (params.containsKey("flowOverTimeStatus") && "已办".equals(x)) {
						x = ResourceUtil.getString("performanceReport.queryMainHtml.typeDone");
					} else if (params.containsKey("flowOverTimeStatus") && "当前待办".equals(x)) {
						x = ResourceUtil.getString("performanceReport.queryMainHtml.typeCurrentUndo");
					} else if (report.getReportCfg().getIdStr().equals(ReportsEnum.KnowledgeIncreaseStatistics.getKey().toString())) {
						x = ResourceUtil.getString("performanceReport.公开文档数量");
					}
					seriesNames.add(StringEscapeUtils.escapeXml(x));
				}
				seriesRowIndex++;
			}
			chart.setSeriesNames(seriesNames);

			// 设置indexName 图标X逐节点标题 以及图表对应的数据列
			List<String> indexNames = new ArrayList<String>();
			List<Integer> chartColumnIndexs = new ArrayList<Integer>();
			// A cross-tab report with a single measure matching the chart's first column charts
			// every column of the merged header from the first non-cross position on, or all
			// header columns when there is one head column.
			if (reportCfg.getReportHeadCfg().isAcrossReport() && reportCfg.getShowDataList().size() == 1) {
				if (reportCfg.getShowDataList().get(0).getTitle().equals(chartCfg.getReportColumnList().get(0).getTitle())) {
					if (reportCfg.getReportHeadCfg().getHeadList().size() == 1) {
						for (int i = 0; i < dataSet.getDataHeadList().get(0).size(); i++) {
							chartColumnIndexs.add(i);
						}
					} else {
						for (int i = reportCfg.getReportHeadCfg().getNoCrossColumns().size(); i < dataSet.getDataHeadList().get(0).size(); i++) {
							chartColumnIndexs.add(i);
						}
					}
				}
			} else {
				for (ColumnCfg chartColumn : chartCfg.getReportColumnList()) {
					// Otherwise measure positions start after the head columns. With 2 head
					// columns, the third shown measure sits at index 2 + 2 = 4.
					int chartColumnIndex = reportCfg.getReportHeadCfg().getHeadList().size();
					for (ColumnCfg reportColumn : reportCfg.getShowDataList()) {
						if (chartColumn.getTitle().equals(reportColumn.getTitle())) {
							chartColumnIndexs.add(chartColumnIndex);
							break;
						}
						chartColumnIndex++;
					}
				}
			}

			for (List<DataHead> dataHeads : dataSet.getDataHeadList()) {
				for (int chartColumnIndex : chartColumnIndexs) {
					String title = dataHeads.get(chartColumnIndex).getTitle();
					if ("超期".equals(title)) {
						title = ResourceUtil.getString("performanceReport.queryMainHtml.typeOverDue");
					} else if ("未超期".equals(title)) {
						title = ResourceUtil.getString("performanceReport.queryMainHtml.typeUnOverDue");
					} else if (!ReportsEnum.FlowSentAndCompletedStatisticsForm.getKey().toString().equals(params.get("reportId"))) {
						String localizedTitle = ResourceUtil.getString(new StringBuilder("performanceReport.").append(title).toString());
						if (!localizedTitle.equals(new StringBuilder("performanceReport.").append(title).toString())) {
							title = localizedTitle;
						}
					}
					indexNames.add(StringEscapeUtils.escapeXml(title));
				}
			}

			// 去掉合计行
			List<List<DataObject>> dataObjList = new ArrayList<List<DataObject>>();
			// DataObject rows whose first cell has type "add" are the total rows made by
			// fit4DataCompute. Dropping them keeps dataObjList lined up by index with the data
			// list read below.
			for (List<DataObject> objList : dataSet.getDataObjectList()) {
				if (!"add".equals(objList.get(0).getType())) {
					dataObjList.add(objList);
				}
			}

			// 设置每行数据
			for (int j = 0; j < dataSet.getDataList().size(); j++) {
				List<String> reportDatas = dataSet.getDataList().get(j);
				List<String> chartDatas = new ArrayList<String>();
				for (int i = 0; i < chartColumnIndexs.size(); i++) {
					if (exclude == null || exclude != j) {
						// A field is found through title to code to form field. For
						// non-performance reports fieldBean stays null, so the raw DataObject
						// value is used.
						if (isPerformance) {
							fieldBean = formBean.getFieldBeanByName(map.get(dataObjList.get(j).get(chartColumnIndexs.get(i)).getTitle()));
						}
						
						String str = dataObjList.get(j).get(chartColumnIndexs.get(i)).getValue();
						if (!"".equals(str) && str != null && fieldBean != null) {
							// Duration-style fields use the DataObject's raw value. Other form
							// fields use the text from the data list.
							if ("dd".equals(fieldBean.getFormatType()) || "wdd".equals(fieldBean.getFormatType()) || "dd-hh-mm".equals(fieldBean.getFormatType()) || "work-dd-hh-mm".equals(fieldBean.getFormatType())) {
								chartDatas.add((StringEscapeUtils.escapeXml(str)));
							} else {
								chartDatas.add(StringEscapeUtils.escapeXml(reportDatas.get(chartColumnIndexs.get(i))));
							}
						} else {
							chartDatas.add(StringEscapeUtils.escapeXml(str));
						}
					}
				}
				// The excluded row's cells were skipped above, and here its empty list is kept out
				// of the chart too.
				if (exclude == null || exclude != j) {
					chart.getDataList().add(chartDatas);
				}
			}

			// 设置parameters
			int idRowIndex = 0;
			for (List<DataObject> reportDataObjects : dataSet.getDataObjectList()) {
				List<String> chartDataIds = new ArrayList<String>();
				for (int i = 0; i < chartColumnIndexs.size(); i++) {
					if (exclude == null || exclude != idRowIndex) {
						// Each cell's drill-down URL with its conditions becomes the chart point's
						// parameter, skipping the excluded row so that ids stay aligned with data.
						String dataId = reportDataObjects.get(chartColumnIndexs.get(i)).getDataPenetrate().getUrlWithConditionsStr();
						chartDataIds.add(dataId);
					}
				}
				if (exclude == null || exclude != idRowIndex) {
					chart.getDataIdList().add(chartDataIds);
				}
				idRowIndex++;
			}

			// 设置indexName 图标X逐节点标题 以及图表对应的数据列
			chart.setIndexNames(indexNames);

			String reportId = report.getReportCfg().getIdStr();
			// The two plan-return reports use the overload that also takes the report id. Every
			// other report uses the three-argument call.
			if (String.valueOf(ReportsEnum.PlanReturnStatistics.getKey()).equals(reportId) || String.valueOf(ReportsEnum.PlanReturnStatisticsGroup.getKey()).equals(reportId)) {
				chartList.addAll(anyChartManager.createConcreteChart(chart, chartCfg,reportId, dataSet));
			}else{
				chartList.addAll(anyChartManager.createConcreteChart(chart, chartCfg, dataSet));
			}
		}
		
		// Without a master form table, all AnyChart results lose their data labels and tooltips.
		if(reportCfg.getQuerySourceCfg().getTableListCfg().getMasterFormTableCfg() == null){
			for(Chart chart:chartList){
				if (chart instanceof AnyChart) {
					AnyChart anyChart = (AnyChart) chart;
					anyChart.setDataLabelList(null);
					anyChart.setDataToolTipList(null);
				}
			}
		}
		report.setChartList(chartList);

	}

	/**
	 * Appends one total row per sum configuration whose sum type is row or empty. Total rows are
	 * added to the DataObject list only; the string data list is left unchanged.
	 */
	private DataSet fit4DataCompute(DataSet dataSet, ReportCfg reportCfg) {
		if (dataSet == null) {
			return null;
		}
		for (SumDataCfg sumDataCfg : reportCfg.getSumDataList()) { // 可能存在多个合计项

			// Any other sum type is skipped; a configuration with no sum type is treated as a row
			// total.
			if (!SumTypeEnum.row.getValue().equals(sumDataCfg.getSumType()) && !"".equals(sumDataCfg.getSumType())) {
				continue;
			}

			// 合计项需要处理
			int groupIndex = -1;
			List<List<DataObject>> dataSetList = dataSet.getDataObjectList();
			// With no DataObject rows, the method returns null and the remaining sum
			// configurations are not processed.
			if (dataSetList == null || dataSetList.size() == 0) {
				return null;
			}
			List<DataObject> firstRow = dataSetList.get(0);
			// 找出项的位置
			List<Integer> columnNum = new ArrayList<Integer>();
			// Collects every position in the first row whose title matches a sum column. Duplicate
			// titles add more than one index.
			for (ColumnCfg column : sumDataCfg.getReportColumnList()) {
				for (int j = 0; j < firstRow.size(); j++) {
					if (column.getTitle().equals(firstRow.get(j).getTitle())) {
						columnNum.add(j);
					}
				}
			}
			fit4DataCompute(dataSet, sumDataCfg, groupIndex, columnNum);
		}
		return dataSet;
	}

	/**
	 * Works through all rows while holding one running total row, sumLastObjectList, whose cell at
	 * each column index accumulates that column. With groupIndex -1 the total row is appended to
	 * the existing rows.
	 */
	private DataSet fit4DataCompute(DataSet dataSet, SumDataCfg sumDataCfg, int groupIndex, List<Integer> columnNum) {

		if (dataSet == null) {
			return null;
		}
		// 1:求出合计项
		List<List<DataObject>> dataSetList = dataSet.getDataObjectList(); // 原来的数据列表
		List<List<DataObject>> newDataSetList = new ArrayList<List<DataObject>>();
		List<DataObject> sumLastObjectList = new ArrayList<DataObject>();
		List<ColumnCfg> allColumnList = sumDataCfg.getReportColumnList();

		for (int i = 0; i < dataSetList.size(); i++) {
			List<DataObject> rowObjectList = dataSetList.get(i); // 单行 dataObject
			List<DataObject> sumObjectList = new ArrayList<DataObject>();
			for (int j = 0; j < rowObjectList.size(); j++) { // 先将该行的DataObject 设为空
				// On the first row, the total row gets one "add"-typed placeholder per column, so
				// later rows must be no wider than the first.
				sumObjectList.add(new DataObject("", "add"));
				if (i == 0)
					sumLastObjectList.add(new DataObject("", "add"));
			}
			
			// Cell 0 carries the localized "total" label, plus the operator name for any operator
			// other than sum. A summed column 0 later overwrites it.
			String lastName = ResourceUtil.getString("report.reportDesign.total"); 
			if (!CalcOperatorEnum.sum.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
					lastName += " " +  getComputeTitle(sumDataCfg.getCalcType());
			}
			DataObject dObj = new DataObject(lastName, "add");
			dObj.setValue(lastName);
			sumLastObjectList.set(0, dObj);
			
			// 遍历列
			for (int ii = 0; ii < rowObjectList.size(); ii++) {// 找到合计项

				DataObject obj = rowObjectList.get(ii);
				DecimalFormat df = new DecimalFormat(StringUtil.checkNull(obj.getFormat()) ? "##0" : obj.getFormat());

				// 列差找到当前这个要统计的列
				for (ColumnCfg cc : allColumnList) {

					DataObject sumObject = new DataObject("", "add");
					sumObject.setFormat(obj.getFormat());
					sumObject.setTitle(cc.getTitle());

					if (cc.getTitle().equals(obj.getTitle())) {
						// 找到重复列
						BigDecimal originalDecimal = ReportUtils.getDecimalByDefaultZero(sumLastObjectList.get(ii).getValue());
						// For avg this method adds up a running sum exactly as for sum and
						// divides by the row count at the last row.
						if (CalcOperatorEnum.sum.getValue().equalsIgnoreCase(sumDataCfg.getCalcType()) || CalcOperatorEnum.avg.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
							BigDecimal addDecimal = ReportUtils.getDecimalByDefaultZero(obj.getValue());
							originalDecimal = originalDecimal.add(addDecimal);
							// Average runs as a sum and divides once at the last row, at scale 2
							// with HALF_UP. For example, 3, 4 and 4 give 11 / 3 = 3.67.
							if (CalcOperatorEnum.avg.getValue().equalsIgnoreCase(sumDataCfg.getCalcType()) && i == dataSetList.size() - 1) {
								originalDecimal = originalDecimal.divide(new BigDecimal(dataSetList.size()), 2, RoundingMode.HALF_UP);
							}
						} else if (CalcOperatorEnum.count.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
							sumObject.setFormat("##0");
							// Count ignores the cell values and is simply the number of rows,
							// shown with format "##0".
							originalDecimal = new BigDecimal(dataSetList.size());
						} else if (CalcOperatorEnum.max.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
							// Max and min are seeded from the first row, so the zero default
							// cannot win. Without the seed, a column of negative numbers would
							// report a max of 0.
							if (i == 0) {
								originalDecimal = ReportUtils.getDecimalByDefaultZero(obj.getValue());
							}
							BigDecimal objDecimal = ReportUtils.getDecimalByDefaultZero(obj.getValue());
							if (originalDecimal.compareTo(objDecimal) == -1) {
								originalDecimal = objDecimal;
							}
						} else if (CalcOperatorEnum.min.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
							if (i == 0) {
								originalDecimal = ReportUtils.getDecimalByDefaultZero(obj.getValue());
							}
							BigDecimal objDecimal = ReportUtils.getDecimalByDefaultZero(obj.getValue());
							if (originalDecimal.compareTo(objDecimal) == 1) {
								originalDecimal = objDecimal;
							}
						}
						if (CalcOperatorEnum.count.getValue().equalsIgnoreCase(sumDataCfg.getCalcType())) {
							sumObject.setValue(originalDecimal.toString());
							sumObject.setDisplay(originalDecimal.toString());
						} else if (!StringUtil.checkNull(cc.getCode())) {
							sumObject.setValue(originalDecimal.toString());
							sumObject.setDisplay(df.format(originalDecimal));
						} else {
							sumObject.setValue(originalDecimal.toString());
							sumObject.setDisplay(originalDecimal.toString());
						}
						// The first sum column matching the title updates the running cell, and
						// later configured columns with the same title are not checked.
						sumLastObjectList.set(ii, sumObject);
						break;
					}
				}
			}
		}
		// Any groupIndex other than -1 makes the result only the total row, replacing the data
		// rows.
		if (groupIndex == -1) {
			dataSetList.add(sumLastObjectList);
			dataSet.setDataObjectList(dataSetList);
		} else {
			newDataSetList.add(sumLastObjectList);
			dataSet.setDataObjectList(newDataSetList);
		}
		return dataSet;
	}

	// 分组统计项处理
	private Map<String, DataObject> getGroupDataSet(int index, int columnIndex, List<List<DataObject>> dataSetList, String calcType) {
		// Buckets the values of column columnIndex by the display text in column index, then
		// reduces each bucket with calcType. The result maps each display value to its computed
		// DataObject; HashMap gives no ordering.
		List<DataObject> sumObjectList = new ArrayList<DataObject>();
		Map<String, List<DataObject>> groupMap = new HashMap<String, List<DataObject>>();
		Map<String, DataObject> groupValueMap = new HashMap<String, DataObject>();

		// Rows with equal display text share one list, so each bucket collects one cell per
		// matching row.
		for (int i = 0; i < dataSetList.size(); i++) {
			List<DataObject> rowObjectList = dataSetList.get(i);
			String display = rowObjectList.get(index).getDisplay();
			for (int j = 0; j < rowObjectList.size(); j++) {
				DataObject columnObj = rowObjectList.get(j);
				if (j == columnIndex) {
					sumObjectList = groupMap.get(display);
					if (sumObjectList == null) {
						sumObjectList = new ArrayList<DataObject>();
					}
					sumObjectList.add(columnObj);
					break;
				}
			}
			groupMap.put(display, sumObjectList);
		}

		Iterator<Map.Entry<String, List<DataObject>>> iter = groupMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<DataObject>> entry = iter.next();
			String key = entry.getKey();
			List<DataObject> data = entry.getValue();
			DataObject newData = new DataObject();
			newData.setFormat(data.get(0).getFormat());

			DecimalFormat df = new DecimalFormat(StringUtil.checkNull(data.get(0).getFormat()) ? "##0" : data.get(0).getFormat());
			df.setRoundingMode(RoundingMode.HALF_UP);

			if (CalcOperatorEnum.sum.getValue().equalsIgnoreCase(calcType) || CalcOperatorEnum.avg.getValue().equalsIgnoreCase(calcType)) {
				for (DataObject dObj : data) {
					BigDecimal addDecimal = ReportUtils.getDecimalByDefaultZero(dObj.getValue());
					BigDecimal newDataValue = ReportUtils.getDecimalByDefaultZero(newData.getValue());
					BigDecimal result = newDataValue.add(addDecimal);
					newData.setValue(result.toString());
					newData.setDisplay(df.format(result));
				}
				if (CalcOperatorEnum.avg.getValue().equalsIgnoreCase(calcType)) {
					BigDecimal result = ReportUtils.getDecimalByDefaultZero(newData.getValue());
					if (!"0".equals(result.toString())) {
						BigDecimal avg = null;
						BigDecimal sizeDecimal = new BigDecimal(data.size());
						// Average divides exactly when the sum is a multiple of the count (12 over
						// 4 gives 3). Otherwise it divides at scale 2 with rounding mode 4,
						// BigDecimal's ROUND_HALF_UP (10 over 4 gives 2.50). A sum of "0" yields
						// "0".
						if (result.doubleValue() % sizeDecimal.doubleValue() == 0) {
							avg = new BigDecimal(result.doubleValue() / sizeDecimal.doubleValue());
						} else {
							avg = result.divide(sizeDecimal, 2, 4);
						}
						newData.setValue(avg.toString());
						newData.setDisplay(df.format(avg));
					} else {
						newData.setValue("0");
						newData.setDisplay(df.format(result));
					}

				}
			} else if (CalcOperatorEnum.count.getValue().equalsIgnoreCase(calcType)) {
				// Count is the bucket size, so values are not parsed at all.
				newData.setValue(data.size() + "");
				newData.setDisplay(data.size() + "");
			} else if (CalcOperatorEnum.max.getValue().equalsIgnoreCase(calcType)) {
				BigDecimal v1 = ReportUtils.getDecimalByDefaultZero(data.get(0).getValue());
				for (DataObject dObj : data) {
					BigDecimal v2 = ReportUtils.getDecimalByDefaultZero(dObj.getValue());
					if (v2.compareTo(v1) == 1) {
						v1 = v2;
					}
				}
				newData.setValue(v1.toString());
				newData.setDisplay(df.format(v1));
			} else if (CalcOperatorEnum.min.getValue().equalsIgnoreCase(calcType)) {
				BigDecimal v1 = ReportUtils.getDecimalByDefaultZero(data.get(0).getValue());
				for (DataObject dObj : data) {
					BigDecimal v2 = ReportUtils.getDecimalByDefaultZero(dObj.getValue());
					if (v2.compareTo(v1) == -1) {
						v1 = v2;
					}
				}
				newData.setValue(v1.toString());
				newData.setDisplay(df.format(v1));
			}
			groupValueMap.put(key, newData);
		}
		return groupValueMap;
	}

	/**
	 * Returns the localized label for the sum, count, avg, max or min operator, compared without
	 * case. Any other value yields "".
	 */
	private String getComputeTitle(String calcType) {

		String title = "";
		if (CalcOperatorEnum.sum.getValue().equalsIgnoreCase(calcType)) {
			title = ResourceUtil.getString("report.reportDesign.summarizing");
		} else if (CalcOperatorEnum.count.getValue().equalsIgnoreCase(calcType)) {
			title = ResourceUtil.getString("report.reportDesign.count");
		} else if (CalcOperatorEnum.avg.getValue().equalsIgnoreCase(calcType)) {
			title = ResourceUtil.getString("report.reportDesign.avg");
		} else if (CalcOperatorEnum.max.getValue().equalsIgnoreCase(calcType)) {
			title = ResourceUtil.getString("report.reportDesign.max");
		} else if (CalcOperatorEnum.min.getValue().equalsIgnoreCase(calcType)) {
			title = ResourceUtil.getString("report.reportDesign.min");
		} else {
			title = "";
		}
		return title;
	}

	/**
	 * Injection point for the chart builder used at the end of bindChartData.
	 */
	public void setAnyChartManager(ChartManager anyChartManager) {
		this.anyChartManager = anyChartManager;
	}

	public void setFormCacheManager(FormCacheManager formCacheManager) {
		this.formCacheManager = formCacheManager;
	}
}
