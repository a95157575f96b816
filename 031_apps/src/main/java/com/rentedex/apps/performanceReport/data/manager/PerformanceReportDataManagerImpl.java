/*
 * Converts the rows from a performance report query into a DataSet for the front end. There are
 * three paths. An empty result gives only the configured headers. A first row carrying "chartList"
 * gives those headers plus that chart list. Otherwise each row becomes a list of display strings
 * and a list of DataObjects, whose drill-down (penetrate) conditions come from the query
 * parameters and the row's other columns. On every path the raw rows are attached last, with their
 * values as strings, and the two penetrate overrides defer to ReflectReportDataManagerImpl.
 */
package com.rentedex.apps.performanceReport.data.manager;

import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataPenetrate;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.data.manager.ReflectReportDataManagerImpl;
import com.rentedex.ctp.report.design.po.ColumnCfg;
import com.rentedex.ctp.report.design.po.ParamMapCfg;
import com.rentedex.ctp.report.design.po.PenetrateCfg;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.design.po.ReportShowDetailCfg;
import com.rentedex.ctp.report.utils.PerformanceAndReportUtils;
import com.rentedex.ctp.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceReportDataManagerImpl extends ReflectReportDataManagerImpl {

	/**
	 * list must be non-null because isEmpty is called on it first. For the process performance
	 * analysis report, params is rewritten in place, so the caller sees the reduced map
	 * afterwards.
	 */
	protected DataSet getDataSetFromResult(ReportCfg reportCfg,Map params, List<Map> list) {

		DataSet dataSet = new DataSet();
		boolean dataHeadOk = false;

		if(list.isEmpty()){
			/* 没有查询结果时，按报表定义的列的顺序输出表头 */
			Set<String> headTitleSet = new LinkedHashSet<String>();// 得到输出到前端的数据集头信息
			// Report head titles come before show-data titles. The LinkedHashSet keeps that order
			// and keeps a title found in both lists only once, at its first position.
			for (ColumnCfg ccfg : reportCfg.getReportHeadCfg().getHeadList()) {
				headTitleSet.add(ccfg.getTitle());
			}
			for (ColumnCfg column : reportCfg.getShowDataList()) {
				headTitleSet.add(column.getTitle());// 定义的列的顺序

			}
			dataSet.setDataHeadList(PerformanceAndReportUtils.getDataHeadList(reportCfg,headTitleSet));
		}else if(!list.isEmpty() && list.get(0).get("chartList") != null){
			/* 第一条结果带有图表数据时，按定义的列输出表头，并直接把图表列表传给前端，不进行list转换 */
			Set<String> headTitleSet = new LinkedHashSet<String>();// 得到输出到前端的数据集头信息
			for (ColumnCfg ccfg : reportCfg.getReportHeadCfg().getHeadList()) {
				headTitleSet.add(ccfg.getTitle());
			}
			for (ColumnCfg column : reportCfg.getShowDataList()) {
				headTitleSet.add(column.getTitle());// 定义的列的顺序

			}
			dataSet.setDataHeadList(PerformanceAndReportUtils.getDataHeadList(reportCfg,headTitleSet));
			// Only the first row is read here, and no data rows are built on this path.
			dataSet.setCharList((List)list.get(0).get("chartList"));
		}else{

			Map paramsMap = new HashMap();
			/**
			 * 流程绩效分析报表只保留参数定义中配置的参数
			 */
			if (ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(reportCfg.getIdStr())) {
				ReportShowDetailCfg showDetailCfg = reportCfg
						.getReportShowDetailCfg();
				List<ParamMapCfg> paramCfg = showDetailCfg.getParamMapList();
				Map paramMap = new HashMap();
				Set<Map.Entry> pSet = params.entrySet();
				for (ParamMapCfg pm : paramCfg) {
					paramMap.put(pm.getTitle(), params.get(pm.getTitle()));
				}
				params.clear();
				params.putAll(paramMap);
			}
			//把非空的查询参数放入穿透条件
			if(params!=null){
				for(Map.Entry entryIn : (Set<Map.Entry>)params.entrySet()){
					String titleIn = entryIn.getKey().toString();
					String valueIn = entryIn.getValue()==null?"":entryIn.getValue().toString();
					ParamMapCfg paramMapCfg = reportCfg.getReportShowDetailCfg().getParamMapCfgByTitle(titleIn);
					// Values flagged by StringUtil.checkNull are left out of the conditions.
					// Otherwise the configured variable name is the key, e.g. title "start" with
					// var "s" stores s; unconfigured titles key by themselves.
					if(StringUtil.checkNull(valueIn)){
						continue;
					}
					if(paramMapCfg!=null){
						//如果从参数定义配置中找到了,放入自定义参数变量名字和变量值
						paramsMap.put(paramMapCfg.getVar(),valueIn);
					}else{
						//如果没有找到放入参数名
						paramsMap.put(titleIn, valueIn);
					}
				}
			}
			for(Map map : list){
				if(!dataHeadOk){
					// Headers come from the first row's key set, in that map's iteration order.
					dataSet.setDataHeadList(PerformanceAndReportUtils.getDataHeadList(reportCfg,map.keySet()));
					dataHeadOk = true;
				}
				List<String> dataInList = new ArrayList<String>();
				List<DataObject> dataObjectInList = new ArrayList<DataObject>();
				for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()){
					String title = entry.getKey().toString();
					String value = entry.getValue()==null?"":entry.getValue().toString();
					PenetrateCfg wholePenetrate = reportCfg.getReportShowDetailCfg().getWholePenetrate();
					PenetrateCfg penetrateIn = null;
					// Columns that are neither show data nor report head get no DataObject. A few
					// of them are appended to the display row further down.
					if(!reportCfg.isInShowDataTitle(title)&&!reportCfg.isReportHead(title)){
						continue;
					}
					//页面显示
					dataInList.add(value);
					/**
					 * 流程逾期报表的办理状态值转换为国际化显示
					 */
					DataObject dataObject = new DataObject();
					dataObject.setTitle(title);
					// The localized status text goes into the DataObject only; dataInList already
					// holds the original value.
					if(params.containsKey("flowOverTimeStatus") && "已办和当前待办".equals(value)){
						dataObject.setValue(ResourceUtil.getString("performanceReport.queryMainHtml.typeSent&Done"));
						dataObject.setDisplay(ResourceUtil.getString("performanceReport.queryMainHtml.typeSent&Done"));
					}else if(params.containsKey("flowOverTimeStatus") && "已办".equals(value)){
						dataObject.setValue(ResourceUtil.getString("performanceReport.queryMainHtml.typeDone"));
						dataObject.setDisplay(ResourceUtil.getString("performanceReport.queryMainHtml.typeDone"));
					}else if(params.containsKey("flowOverTimeStatus") && "当前待办".equals(value)){
						dataObject.setValue(ResourceUtil.getString("performanceReport.queryMainHtml.typeCurrentUndo"));
						dataObject.setDisplay(ResourceUtil.getString("performanceReport.queryMainHtml.typeCurrentUndo"));
					}else{
						dataObject.setValue(value);
						dataObject.setDisplay(value);
					}
					// 判断穿透
					DataPenetrate dataPenetrate = new DataPenetrate();
					// A whole-report penetrate URL overrides any per-column one. In that case
					// penetrateIn stays null, so the custom penetrate branch below attaches
					// nothing.
					if(wholePenetrate!=null){
						dataPenetrate.setUrl(wholePenetrate.getUrl());
					}else{
						penetrateIn = reportCfg.getReportShowDetailCfg().getPenetrateByTitle(title);
						if(penetrateIn!=null){
							dataPenetrate.setUrl(penetrateIn.getUrl());
						}
					}
					dataPenetrate.setTitle(title);
					// Query conditions go in first and the row's other columns after them, so a
					// row value replaces a query parameter stored under the same key.
					dataPenetrate.getConditions().putAll(paramsMap);
					for(Map.Entry entryIn : (Set<Map.Entry>)map.entrySet()){
						String titleIn = entryIn.getKey().toString();
						String valueIn = entryIn.getValue()==null?"":entryIn.getValue().toString();
						if(reportCfg.isInShowDataTitle(titleIn)||titleIn.equalsIgnoreCase(title)){
							continue;
						}
						//查询该参数是否在参数定义中,如果没有找到则标题中放入原有数据完成穿透
						ParamMapCfg paramMapCfg = reportCfg.getReportShowDetailCfg().getParamMapCfgByTitle(titleIn);
						if(paramMapCfg!=null){
							dataPenetrate.getConditions().put(paramMapCfg.getVar(), valueIn);
						}else{
							dataPenetrate.getConditions().put(titleIn, valueIn);
						}
					}
					//判断是否要穿透 ,穿透就放入穿透的配置，不穿透就不放入穿透配置
					ReportShowDetailCfg reportShowDetailCfg = reportCfg.getReportShowDetailCfg();
					// Cells showing "-" never link. In custom mode a "0" links only if the
					// column's penetrateZeroNumber property is "true"; when the property is unset
					// it defaults to "false".
					if(reportCfg.getReportShowDetailCfg().isEnable() && !"-".equals(value)){
						//判断是否是自定义穿透
						if(reportCfg.getReportShowDetailCfg().isCustomPenetrate()){
							//如果是自定义穿透，并且当前列找到了穿透title 直接放入当前列穿透的配置
							if(penetrateIn!=null){
								//当值为0，并且不允许0穿透，不放入穿透配置
								if("0".equals(value)){
									if(Boolean.valueOf(penetrateIn.getProperties().getProperty("penetrateZeroNumber","false"))){
										dataObject.setDataPenetrate(dataPenetrate);
									}
								}else{
									dataObject.setDataPenetrate(dataPenetrate);
								}
							}
						}else{
							//如果不是自定义穿透,该title属于所穿透的列,才放入穿透配置
							if(reportCfg.isInShowDataTitle(title)){
								dataObject.setDataPenetrate(dataPenetrate);
							}
						}
					}
					// This check is independent of the one above. For show-data columns it
					// attaches the penetrate, with its conditions encoded as a JSON string in the
					// URL, even where nothing was attached before.
					boolean showDetailEnable = reportCfg.getFormShowDetailCfg().isEnable();
					if (showDetailEnable && reportCfg.isInShowDataTitle(title)) {
						//表单明细穿透：把穿透条件转成JSON串放入url
						 String urlCondition=dataPenetrate.getConditionsJSONStr();
						 dataPenetrate.setUrlWithConditionsStr(urlCondition);
						 dataObject.setDataPenetrate(dataPenetrate);
					 }
					dataObjectInList.add(dataObject);
				}

				// Extra columns are appended after the shown values, in map order. They are the
				// exact names below plus any name containing "total", matched case-sensitively, so
				// "subtotal" matches too.
				for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()){
					String title = entry.getKey().toString();
					if(!reportCfg.isInShowDataTitle(title)&&!reportCfg.isReportHead(title)){
						if("allCaseCount".equals(title)){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}
						if("avgRunWorkTimeEff".equals(title)){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}
						if("gtSDRadio".equals(title)){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}
						if(title.indexOf("total")!=-1){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}
						if("avgRunTime".equals(title)){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}
						if("efficiency".equals(title)){
							dataInList.add(entry.getValue()==null?"":entry.getValue().toString());
							continue;
						}

					}
				}
				dataSet.getDataObjectList().add(dataObjectInList);
				dataSet.getDataList().add(dataInList);
			}

			//添加图表
			dataSet.setCharList((List)list.get(list.size()-1).get("chartList"));
		}

		//原始数据
		dataSet.setRawDataList(list);
		// Values are converted to strings, with null becoming "", only after all display data has
		// been built.
		for(Map map : dataSet.getRawDataList()){
			for(Map.Entry entry : (Set<Map.Entry>)map.entrySet()){
				entry.setValue(entry.getValue()==null?"":entry.getValue().toString());
			}
		}
		return dataSet;
	}

	@Override
	protected List<Map> getPenetrateResultFromDataSource(
			ReportCfg reportCfg, Map params) {
		return super.getPenetrateResultFromDataSource(reportCfg, params);
	}

	@Override
	protected DataSet getPenetrateDataSetFromResult(ReportCfg reportCfg,
													Map params, List<Map> datalist) {
		return super.getPenetrateDataSetFromResult(reportCfg, params, datalist);
	}

}
