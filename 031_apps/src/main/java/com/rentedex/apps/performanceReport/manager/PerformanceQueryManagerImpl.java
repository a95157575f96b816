/*
 * Builds performance-report data for web pages, portal sections and Excel export on top of the
 * generic report engine. A request's parameter map is first normalized: filterReportParams expands
 * organisation selections into member entries, doWriteCondition fills default time windows,
 * reportTimeChange converts times, and setAttributeParams fills user_id. getReport then loads the
 * stored ReportDefinition, parses it into a ReportCfg, runs the report manager and removes meeting
 * columns when the meeting plugin is absent. Callers then adjust the result by report id,
 * relabeling headers, dropping columns or appending summary rows, and pack it into a map, a paged
 * list or a DataRecord. Chart images are saved and read back as base64 text through
 * chartBaseImgDao.
 */
package com.rentedex.apps.performanceReport.manager;

import com.rentedex.apps.performanceReport.dao.ChartBaseImgDao;
import com.rentedex.apps.performanceReport.enums.ReportTypeEnums;
import com.rentedex.apps.performanceReport.enums.ReportsEnum;
import com.rentedex.apps.performanceReport.po.RPTBaseImg;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.excel.DataCell;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.formreport.dao.ReportDefinitionDao;
import com.rentedex.ctp.form.formreport.po.ReportDefinition;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.chart.manager.AnyChartManager;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.core.manager.ReportManager;
import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataPenetrate;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.manager.DesignManager;
import com.rentedex.ctp.report.design.po.ReportCfg;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 性能分析查询内部接口
 */
public class PerformanceQueryManagerImpl implements PerformanceQueryManager {
	private static final Log LOGGER = LogFactory.getLog(PerformanceQueryManagerImpl.class);
	/**
	 * Collaborators are assigned only through the setters at the end of the class; the class keeps
	 * no per-request state in fields, so every method works on the map or report passed to it.
	 */
	private ReportDefinitionDao reportDefinitionDao;
    private DesignManager reportDesignManager;
    private ReportManager reportManager;
    private OrgManager orgManager;
    private ReportAuthManager reportAuthManager;
    private AnyChartManager anyChartManager;
    private ChartBaseImgDao chartBaseImgDao;
    private TemplateManager templateManager;
    
    /**
     * 用于excel导出，返回DataRecord 以便处理excel header
     * 
     * @param reportId
     * @param params
     * @return
     * @throws BusinessException 
     */	
    public DataRecord exportToExcelData(Long reportId, Map params) throws BusinessException {
		//按人分组直接调用按部门报表
		if(ReportsEnum.PlanReturnStatistics.getKey().toString().equals(params.get("reportId").toString())&&"2".equals(params.get("personGroupTab"))){//计划回复统计->计划回复统计(按人分组)
			// Reached only when personGroupTab is "2". The grouped report id overwrites the base
			// id inside params itself, so every later read of params sees the grouped report.
			params.put("reportId", ReportsEnum.PlanReturnStatisticsGroup.getKey().toString());
		}else if (ReportsEnum.EventStatistics.getKey().toString().equals(params.get("reportId").toString())&&"2".equals(params.get("personGroupTab"))){//事件统计->事件统计(分组)
			params.put("reportId", ReportsEnum.EventStatisticsGroup.getKey().toString());
		}			
    	// The reportId argument is replaced here, so the value in params, possibly swapped above,
    	// decides which report is exported. It must be a String holding a number, or the cast or
    	// the parse fails.
    	reportId= Long.parseLong((String)params.get("reportId")) ;     
        // The two-argument getReport is used because it also runs the per-report export transforms
        // that turn the trailing totals columns into a summary row.
        Report report = this.getReport(reportId, params); 
        // This empty record is returned unchanged when the report or its dataset is null, so the
        // caller gets no title, no sheet name and no rows.
        DataRecord dataRecord = new DataRecord();
        if(report!=null){
        	DataSet ds =  report.getDataSet();
        	if(ds!=null){
        		 List<List<DataHead>> dataHeadList = ds.getDataHeadList();
        		 if(!CollectionUtils.isEmpty(dataHeadList)){
        			 // With more than one header level, each level becomes one list of DataCell
        			 // that keeps its column and row spans, so merged header cells keep their
        			 // layout in the sheet.
        			 if(dataHeadList.size()>1){//有多级head
        				 for (List<DataHead> dataHeads : dataHeadList) {
        					 List<DataCell> dataCells=new ArrayList<DataCell>();
        					 for(DataHead dataHead:dataHeads){
        						 DataCell dataCell=new DataCell();
        						 dataCell.setColSpan(dataHead.getColSpan());
        						 dataCell.setRowSpan(dataHead.getRowSpan());
        						 dataCell.setContent(dataHead.getTitle());
        						 dataCells.add(dataCell);
        					 }
        					 dataRecord.getDataHeadList().add(dataCells);      					 
                         }        				 
        			 }else{
        				 // A single header level needs no spans, so its titles become plain column
        				 // names; for example, headers titled A, B and C give columnNames
        				 // {"A","B","C"}.
        				 List<DataHead> dhlist = dataHeadList.get(0);
                    	if(!CollectionUtils.isEmpty(dhlist)){   
                    		String [] columnNames = new String [ dhlist.size() ];
                    		for(int j = 0 ; j < dhlist.size();j++){                        		
                    			DataHead dh = dhlist.get(j) ;   
                    			columnNames[j] = dh.getTitle();       			
                    		}       
                    		dataRecord.setColumnName(columnNames);      	        		
                    	}       
        			 }        			        		
        		 }
        		 // The report title is used as a resource key under the "performanceReport."
        		 // prefix, so a title with no bundle entry shows whatever ResourceUtil returns for
        		 // a missing key.
        		 dataRecord.setTitle(ResourceUtil.getString("performanceReport."+report.getTitle()));
        		 dataRecord.setSheetName("sheet1") ;
        		 List<List<DataObject>> dataObjList = ds.getDataObjectList();
        		 if(!CollectionUtils.isEmpty(dataObjList)){
        			 // The array has one slot per data row; a row whose object list is empty is
        			 // skipped and its slot is never assigned.
        			 DataRow[] rows = new DataRow[ dataObjList.size() ];
        			 for(int i = 0 ; i< dataObjList.size() ;i++){
        				 List<DataObject> dOjbList = dataObjList.get(i);
        				 if(!CollectionUtils.isEmpty(dOjbList)){
        					 DataRow row = new DataRow() ;
        					 for(int j = 0 ; j<dOjbList.size() ;j++){
        						 DataObject dObj = dOjbList.get(j);
        						 String value = dObj.getValue();
        						 //无小数位的值与其余值使用不同的单元格类型
        						 if(ReportUtils.getDecimalDigits(value)==0){
        							 // A value such as "12", for which getDecimalDigits returns 0,
        							 // is added with cell type 7, while "12.5" is added with cell
        							 // type 0.
        							 row.addDataCell(value, 7);
        						 }else{
        							 row.addDataCell(value, 0);
        						 }
        					 }
        					 rows[i] = row ;
        				 }
        			 }
        			 // All rows are added in one call; this return and the final one return the
        			 // same record, which differs only in whether rows were added.
        			 dataRecord.addDataRow(rows) ;  
        			 return dataRecord;
        		 }
         	}
		}
        return dataRecord;
	}
	
    /**
     * Every call first makes sure the meeting-participation definition exists, then builds the
     * report from the stored definition XML. An id with no stored definition makes definition
     * null, and definitionToCfgXML then throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
	public Report getReport(Long reportId, Map params) throws BusinessException {
    	checkInitReportDefinition();
    	
        ReportDefinition definition = reportDefinitionDao.get(reportId);
        ReportCfg reportCfg = reportDesignManager.loadFromXML(definition.definitionToCfgXML());
        // The id string is what filterDataBySystemPlugin compares against the event-statistics
        // key, so it has to be set before the report is built and filtered.
        reportCfg.setIdStr(String.valueOf(reportId));
        Report report = reportManager.getReport(reportCfg, params);
        // Filtering runs before the export transforms, so the column positions those transforms
        // read from the first data row already reflect any removed meeting column.
        this.filterDataBySystemPlugin(report);
        if(ReportsEnum.ProcessPerformanceAnalysis.getKey().equals(reportId)){//流程性能分析
        	transProcessAnalysisExcelData(report);
        }else if(ReportsEnum.ComprehensiveAnalysis.getKey().equals(reportId)){//综合分析
        	transCompreAnalysisExcelData(report);
        }else if(ReportsEnum.EfficiencyAnalysis.getKey().equals(reportId)){//效率分析
        	transEfficiAnalysisExcelData(report);
        }else if(ReportsEnum.OverTimeAnalysis.getKey().equals(reportId)){//超时分析
        	transOverTimeAnalysisExcelData(report);
        }else if(ReportsEnum.ImprovementAnalysis.getKey().equals(reportId)){//提升分析
        	transImproveAnalysisExcelData(report);
        }
        return report;
    }
    
    /* 导出excel转换数据**/
    private void transImproveAnalysisExcelData(Report report){
    	// Takes the last two columns of the first data row, the average run time and the
    	// efficiency comparison, and joins them into a one-cell summary row. It then removes those
    	// two columns from every row and appends the summary row. For example, a first row [A, B,
    	// 3.5, 12%] gives totalIndex 4, the summary text uses 3.5 and 12%, and each row shrinks to
    	// [A, B]. The list returned by getDataList is changed in place.
    	DataSet ds =  report.getDataSet();
    	if(ds!=null){
    		List<List<String>> dataList = ds.getDataList();
    		if(CollectionUtils.isNotEmpty(dataList))
    		{
    			List<String> totalList = new ArrayList<String>();//汇总数据    	
    			int totalIndex = dataList.get(0).size();	//指标JSP迭代索引
    			totalList.add("区间二对比区间一结果:平均运行时长"+dataList.get(0).get(totalIndex-2)+";运行效率"+dataList.get(0).get(totalIndex-1));
    			for(List<String> list:dataList)
    			{
    				try
    				{
    					int size=list.size();
    					// The higher index is removed first so the lower index still points at the
    					// intended column. A row too short for the removal throws
    					// IndexOutOfBoundsException, which the catch logs, leaving that row
    					// unchanged.
    					if(size>0 && size >=totalIndex-2){
    						//删除原有的总数，帅选，导出
     						list.remove(totalIndex-1);
     						list.remove(totalIndex-2);
     					}
    				}
    				catch (Exception e)
    				{
    					LOGGER.warn("导出流程统计某组数据为空",e);	
    				}
    			}
    			// The summary row is appended after the trimming loop, so its own cells are not
    			// removed.
    			dataList.add(totalList);
    		}
    	}
    }
    
    /**
     * Uses the same trim-and-summarize scheme as the improvement transform, but the summary row
     * has two cells: the average run time from the second-to-last column and the overtime count
     * from the last one. For example, a first row of size 6 reads indexes 4 and 5 and removes them
     * from every row.
     */
    private void transOverTimeAnalysisExcelData(Report report){
    	DataSet ds =  report.getDataSet();
    	if(ds!=null){
    		List<List<String>> dataList = ds.getDataList();
    		if(CollectionUtils.isNotEmpty(dataList))
    		{
    			List<String> totalList = new ArrayList<String>();//汇总数据    	
    			int totalIndex = dataList.get(0).size();	//指标JSP迭代索引
    			totalList.add("平均运行时长:"+dataList.get(0).get(totalIndex-2));
    			totalList.add("其中有:"+dataList.get(0).get(totalIndex-1)+"超时");
    			
    			for(List<String> list:dataList)
    			{
    				try
    				{
    					int size=list.size();
    					if(size>0 && size >=totalIndex-2){
    						//删除原有的总数，帅选，导出
     						list.remove(totalIndex-1);
     						list.remove(totalIndex-2);
     					}
    				}
    				catch (Exception e)
    				{
    					LOGGER.warn("导出流程统计某组数据为空",e);	
    				}
    			}
    			dataList.add(totalList);
    		}
    	}
    }
    
    /**
     * The summary row has three cells: the baseline duration from the fifth-from-last column, the
     * average run time and the below-baseline count. Only the last two columns are removed, so the
     * baseline column stays in every row. For example, a first row of size 8 reads the baseline at
     * index 3 and removes indexes 7 and 6.
     */
    private void transEfficiAnalysisExcelData(Report report){
    	DataSet ds =  report.getDataSet();
    	if(ds!=null){
    		List<List<String>> dataList = ds.getDataList();
    		if(CollectionUtils.isNotEmpty(dataList))
    		{
    			List<String> totalList = new ArrayList<String>();//汇总数据    	
    			int totalIndex = dataList.get(0).size();	//指标JSP迭代索引
    			totalList.add("基准时长:"+dataList.get(0).get(totalIndex-5));
    			totalList.add("平均运行时长:"+dataList.get(0).get(totalIndex-2));
    			totalList.add("其中有:"+dataList.get(0).get(totalIndex-1)+"效率低于基准");
    			
    			for(List<String> list:dataList)
    			{
    				try
    				{
    					int size=list.size();
    					if(size>0 && size >=totalIndex-2){
    						//删除原有的总数，帅选，导出
     						list.remove(totalIndex-1);
     						list.remove(totalIndex-2);
     					}
    				}
    				catch (Exception e)
    				{
    					LOGGER.warn("导出流程统计某组数据为空",e);	
    				}
    			}
    			dataList.add(totalList);
    		}
    	}
    }
    
    /**
     * Moves only the last column. Its value in the first row becomes the total, the column is
     * removed from each row, and a row of "总计" followed by that value is appended. For example, a
     * first row of size 5 gives totalIndex 4, and every row keeps indexes 0 to 3.
     */
    private void transCompreAnalysisExcelData(Report report){
    	DataSet ds =  report.getDataSet();
    	if(ds!=null){
    		List<List<String>> dataList = ds.getDataList();
    		if(CollectionUtils.isNotEmpty(dataList))
    		{
    			int totalIndex = dataList.get(0).size()-1;//指标JSP迭代索引
    			List<String> totals = new ArrayList<String>();//统计行数据
    			totals.add(dataList.get(0).get(totalIndex));
    			
    			for(List<String> list:dataList)
    			{
    				try
    				{
    					int size=list.size();
    					if(size>0 && size >=totalIndex){
    						//删除原有的总数，帅选，导出
     						list.remove(totalIndex);
     					}
    				}
    				catch (Exception e)
    				{
    					LOGGER.warn("导出流程统计某组数据为空",e);	
    				}
    			}
    			
    			List<String> totalList = new ArrayList<String>();
    			totalList.add("总计");
    			totalList.addAll(totals);
    			dataList.add(totalList);
    		}
    	}
    }
    
    private void transProcessAnalysisExcelData(Report report){
    	DataSet ds =  report.getDataSet();
    	if(ds!=null){
    		int firstIndex=0;
    		// Finds the header titled 已发数量 to learn where the totals must start in the appended
    		// row. If no title matches, firstIndex stays 0.
    		List<DataHead> dataHeadList = ds.getDataHeadList().get(0);//获取表头
    		for(int i=0;i<dataHeadList.size();i++){
    			if("已发数量".equals(dataHeadList.get(i).getTitle())){
    				firstIndex=i;//拿到迭代索引和header名
    				break;
    			}
    		}
    		List<List<String>> dataList = ds.getDataList();
    		// Requires more than four columns in the first row, so that totalIndex is at least 1
    		// and the four totals columns lie after at least one leading column.
    		if(CollectionUtils.isNotEmpty(dataList)&&dataList.get(0).size()>4)
    		{
    			// For example, a first row of 9 cells gives totalIndex 5, and the totals are read
    			// from indexes 5, 6, 7 and 8 of that first row.
    			int totalIndex = dataList.get(0).size()-4;//指标JSP迭代索引
    			List<String> totals = new ArrayList<String>();//统计行数据
    			totals.add(dataList.get(0).get(totalIndex));
    			
    			//总已发分解
    			totals.add(dataList.get(0).get(totalIndex+1));
    			totals.add(dataList.get(0).get(totalIndex+2));
    			
    			//平均时间分解
    			totals.add(dataList.get(0).get(totalIndex+3));
    			
    			for(List<String> list:dataList)
    			{
    				try
    				{
    					int size=list.size();
    					if(list.size()>0 && size >=totalIndex){
    						//删除原有的总数，帅选，导出
     						list.remove(totalIndex);
     						list.remove(totalIndex);
     						list.remove(totalIndex);
     						list.remove(totalIndex);
     					}

    				}
    				catch (Exception e)
    				{
    					LOGGER.warn("导出流程统计某组数据为空",e);	
    				}
    			}
    			
    			List<String> totalList = new ArrayList<String>();
    			totalList.add("总计");
    			// "总计" fills column 0 and blanks fill columns 1 to firstIndex-1, so the totals
    			// start at column firstIndex. For example, firstIndex 3 adds two blanks, while
    			// firstIndex 0 or 1 adds none and the totals start at column 1.
    			for(int i=2;i<=firstIndex;i++){
    				totalList.add("");
    			}
    			totalList.addAll(totals);
    			dataList.add(totalList);
    		}
    	}
    }
    
    /**
     * This display variant loads the report like the two-argument form, but it turns off the form
     * detail display on the cfg, passes chartName through to the report manager and runs none of
     * the export transforms. A call with exactly two arguments resolves to the fixed-arity
     * overload, not to this one.
     */
    public Report getReport(Long reportId, Map params, String... chartName) throws BusinessException {
    	checkInitReportDefinition();
    	
        ReportDefinition definition = reportDefinitionDao.get(reportId);
        ReportCfg reportCfg = reportDesignManager.loadFromXML(definition.definitionToCfgXML());
        reportCfg.setIdStr(String.valueOf(reportId));
        reportCfg.getFormShowDetailCfg().setEnable(Boolean.FALSE);
        Report report = reportManager.getReport(reportCfg, params,chartName);
        this.filterDataBySystemPlugin(report);
        return report;
    }
    
	/**
	 * Pages the knowledge-score report in memory. It normalizes the parameters, resolves
	 * managerRangeIds into user ids, converts the times and builds the report. It then appends
	 * each row's drill-down URL as an extra data column and returns one page of getDataList rows.
	 * The defaults are 20 rows and page 1, and a non-numeric pageSize or pageNo throws
	 * NumberFormatException.
	 */
	@SuppressWarnings("unchecked")
	public List<List<String>> knowledgeScorePaging(Map reportParams,
			String pageSize, String pageNo) throws BusinessException {
		reportParams = filterReportParams(reportParams);
        if(!StringUtil.checkNull((String)reportParams.get("managerRangeIds"))){
    		// findOrgsInfo turns the selected organisation entries into comma-separated member
    		// ids; with no range chosen, user_id is the empty string.
    		reportParams.put("user_id", findOrgsInfo((String)reportParams.get("managerRangeIds")));
    	}else{
    		reportParams.put("user_id", "");
    	}
        PerformanceReportUtils.reportTimeChange(reportParams);//处理时间参数
		Report report = this.getReport(Long.valueOf(Long.parseLong((String) reportParams.get("reportId"))),reportParams);

		DataSet dataSet = report.getDataSet();
		
		List<List<DataObject>> ls = dataSet.getDataObjectList();
		String url="";
		//处理查看连接
		for (int i = 0; i < ls.size()-1; i++) {
			// The first data object of row i carries the drill-down link, and a non-empty link is
			// appended to row i of the data list, so both lists must share the same row order. The
			// loop stops before the last row.
			url =ls.get(i).get(0).getDataPenetrate().getUrlWithConditionsStr();
			if(!"".equals(url)){
				((List)dataSet.getDataList().get(i)).add(url);
			}
		}		
		
		FlipInfo flipInfo=new FlipInfo();
		int size=20;
		int page=1;
		if(!StringUtil.checkNull(pageSize)){
			size=Integer.parseInt(pageSize);
		}
		if(!StringUtil.checkNull(pageNo)){
			page=Integer.parseInt(pageNo);
		}
		flipInfo.setSize(size);
		flipInfo.setPage(page);
		// The page handed back to the caller comes from memoryPaging with the same size and page
		// settings; flipInfo itself is not returned, so the caller cannot see the total count.
		flipInfo.setData(DBAgent.memoryPaging(dataSet.getDataList(), flipInfo));
		return DBAgent.memoryPaging(dataSet.getDataList(), flipInfo);

	}
	
	/**
	 * Follows the same steps as knowledgeScorePaging, but it pages getDataObjectList and casts the
	 * result through a raw List. At runtime the inner elements are DataObject instances, not
	 * String, whatever the declared return type says.
	 */
	@SuppressWarnings("unchecked")
	public List<List<String>> workflowScorePaging(Map reportParams,
			String pageSize, String pageNo) throws BusinessException {
		reportParams = filterReportParams(reportParams);
		if(!StringUtil.checkNull((String)reportParams.get("managerRangeIds"))){
    		reportParams.put("user_id", findOrgsInfo((String)reportParams.get("managerRangeIds")));
    	}else{
    		reportParams.put("user_id", "");
    	}
		PerformanceReportUtils.reportTimeChange(reportParams);//处理时间参数
		Report report = this.getReport(Long.valueOf(Long.parseLong((String) reportParams.get("reportId"))),reportParams);
		DataSet dataSet = report.getDataSet();
		FlipInfo flipInfo=new FlipInfo();
		int size=20;
		int page=1;
		if(!StringUtil.checkNull(pageSize)){
			size=Integer.parseInt(pageSize);
		}
		if(!StringUtil.checkNull(pageNo)){
			page=Integer.parseInt(pageNo);
		}
		flipInfo.setSize(size);
		flipInfo.setPage(page);
		flipInfo.setData(DBAgent.memoryPaging(dataSet.getDataObjectList(), flipInfo));
		return  (List) DBAgent.memoryPaging(dataSet.getDataObjectList(), flipInfo);
	}
	
	/**
	 * Portal entry point: the parameters arrive as one "key=value,..." string that setMapParams
	 * parses. Both NumberFormatException and BusinessException are rethrown wrapped in a
	 * RuntimeException, so this method declares no checked exception.
	 */
	@SuppressWarnings("unchecked")
	public List<List<String>> knowledgeScorePagingPortal(String params,
			String pageSize, String pageNo) {
		Map dbparams = setMapParams(params);
		Report report = null;
		try {
			dbparams = filterReportParams(dbparams);
			if(!StringUtil.checkNull((String)dbparams.get("managerRangeIds"))){
	    		dbparams.put("user_id", findOrgsInfo((String)dbparams.get("managerRangeIds")));
	    	}else{
	    		dbparams.put("user_id", "");
	    	}
			PerformanceReportUtils.reportTimeChange(dbparams);//处理时间参数
			report = this.getReport(Long.valueOf(Long.parseLong((String) dbparams.get("reportId"))),dbparams);
		} catch (NumberFormatException e) {
			throw new RuntimeException("数字格式化异常", e);
		} catch (BusinessException e) {
			throw new RuntimeException("获取报表数据异常", e);
		}
		DataSet dataSet = report.getDataSet();
		FlipInfo flipInfo=new FlipInfo();
		int size=20;
		int page=1;
		if(!StringUtil.checkNull(pageSize)){
			size=Integer.parseInt(pageSize);
		}
		if(!StringUtil.checkNull(pageNo)){
			page=Integer.parseInt(pageNo);
		}
		flipInfo.setSize(size);
		flipInfo.setPage(page);
		flipInfo.setData(DBAgent.memoryPaging(dataSet.getDataList(), flipInfo));
		return DBAgent.memoryPaging(dataSet.getDataList(), flipInfo);
	}
	
	//设置向数据库中添加需要的参数
	private void setAttributeParams(Object[] obj,Map params) throws BusinessException {		
		// Decides user_id, the member filter used by the queries. With a manager range, knowledge
		// score gets member ids from findOrgsInfo and other reports get the range string passed
		// through replaceAllPattern with "Member|". With group tab 2, the work-daily and
		// meeting-role reports get the ids the current user is authorized for, and knowledge score
		// gets the empty string. Otherwise, storage space and knowledge score get the empty string
		// and every other report gets the current user's id. obj holds {tableChartTab,
		// personGroupTab}.
		String managerRangeIds = (String)params.get("managerRangeIds");
		String reportId = (String)params.get("reportId");
		if(!StringUtil.checkNull(managerRangeIds)){
			// reportId must be a numeric String; comparing the parsed long with the enum key
			// unboxes the key, so the match is by value.
			if(Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey())
				params.put("user_id", findOrgsInfo(managerRangeIds));
			else
				params.put("user_id", PerformanceReportUtils.replaceAllPattern(managerRangeIds, "Member|"));
		}else if(obj[1]!=null&&Integer.parseInt((String)obj[1])==2){
			try {
				// obj[1], the person/group tab, was parsed as an int in the branch condition
				// above, so a non-numeric value fails before this block is reached.
				if(Long.parseLong(reportId) == ReportsEnum.WorkDailyStatistics.getKey() ||
						Long.parseLong(reportId) == ReportsEnum.MeetingJoinRoleStatistics.getKey()){
					List<String> rangesList = reportAuthManager.findAuthMemberByValueAndReportId(AppContext.getCurrentUser().getId(), 
							Long.parseLong(reportId),false);
					if(!CollectionUtils.isEmpty(rangesList)){
						// Joins the authorized ranges into the format findOrgsInfo expects; for
						// example, ["Department|1","Member|2"] becomes "Department|1,Member|2".
						// When the list is empty, user_id is left as it was.
						StringBuilder sb = new StringBuilder("");
						for (int i=0;i<rangesList.size();i++) {
							sb.append(rangesList.get(i));
							if(i < rangesList.size()-1)
								sb.append(",");
						}
						params.put("user_id", findOrgsInfo(sb.toString()));
					}
				}else if(Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey()){
					params.put("user_id", "");
				}
			} catch (NumberFormatException e) {
				// Failures in this branch are only logged, so the report still runs with whatever
				// user_id was already in params.
				LOGGER.error("格式化异常", e);
			} catch (BusinessException e) {
				LOGGER.error("设置参数异常!", e);
			}
		}else {
			if(Long.parseLong(reportId) == ReportsEnum.StorageSpaceStatistics.getKey() || 
					Long.parseLong(reportId) == ReportsEnum.KnowledgeScoreStatistics.getKey()){
				params.put("user_id", "");
			}else{
				// A Long is stored here, unlike the String values stored in the other branches;
				// the 150-user check in getReportByAjax uses toString, so it accepts either type.
				params.put("user_id", AppContext.getCurrentUser().getId());
			}
		}
	}
    
    /**
     * 通过ajax获取报表数据及页面展示所需的参数
     */
	@SuppressWarnings("unchecked")
	public Map getReportByAjax(Map reportParams) throws BusinessException {
		 // Main page entry point. The order matters: normalize the organisation ranges, fill
		 // default times, convert them, check view permission, swap to the grouped id, set
		 // user_id, and only then stop early on an empty selection or more than 150 users. Both
		 // tab values are read from the incoming map before normalization.
		 String personGroupTab=(String)reportParams.get("personGroupTab");//personGroupTab 1选中的为按个人统计
	     String tableChartTab=(String)reportParams.get("tableChartTab");//tableChartTab 1选中的为使用图形方式
		 // filterReportParams calls toString on reportId and personGroupTab, so both keys must be
		 // present or a NullPointerException is thrown before any result is built.
		 reportParams = filterReportParams(reportParams);
		 Map returnMap=new HashMap();		
		 
		 doWriteCondition(reportParams);
		 PerformanceReportUtils.reportTimeChange(reportParams);//处理时间参数
		 if(!StringUtil.checkNull((String)reportParams.get("reportId"))){		
			// View permission is checked against the id as requested, before it may be swapped to
			// the grouped plan-reply report.
			setMavParams(returnMap,Long.valueOf(reportParams.get("reportId").toString()));//查看权限
			if (ReportsEnum.PlanReturnStatistics.getKey().toString().equals(reportParams.get("reportId").toString())&&"2".equals(personGroupTab)){//计划回复统计->计划回复统计(按人分组)
				reportParams.put("reportId", ReportsEnum.PlanReturnStatisticsGroup.getKey().toString());
			}
			Long reportId= Long.parseLong( (String)reportParams.get("reportId") ) ;
			
			//根据tab切换改变过滤条件
			Object[] obj = new Object[]{tableChartTab,personGroupTab};
			setAttributeParams(obj, reportParams);	  
			returnMap.put("hiddenAllTab", reportParams.get("hiddenAllTab"));//流程绩效 选择人員 部门 两个字段后去掉按团队选项
			returnMap.put("hiddenChartGridTab", reportParams.get("hiddenChartGridTab"));
			Report report;
			try {
    			// filterReportParams sets isNull to 1 when expanding the selection left no
    			// members; in that case only viewFlag, the hidden-tab flags and isNull are
    			// returned.
    			String isNull = reportParams.get("isNull")!=null?reportParams.get("isNull").toString():null;//判断部门及管理范围权限为空的情况
    			if("1".equals(isNull)){
    				returnMap.put("isNull", true);
    		    	return returnMap;
    		    }
    			/**
    			 * 管理范围选中人员过多时数据加载很慢，超过150人时直接返回超出范围标记
    			 */
    			if(reportParams.containsKey("user_id")){
    				String checkUserIds = reportParams.get("user_id").toString();
    				// Ids are counted by splitting on commas, and a single id with no comma skips
    				// the count. For example, 151 comma-separated ids return OutOfRange without
    				// running the report, while 150 continue.
    				if(checkUserIds.indexOf(",") != -1){
    					if(checkUserIds.split(",").length>150){
    						returnMap.put("OutOfRange", true);
    						return returnMap;
    					}
    				}
    			}
    			
    			//获取报表数据
				report = this.getReport(reportId, reportParams,(Integer.parseInt(personGroupTab)==1?"personal":"group"));
				if( reportId.equals(ReportsEnum.OnlineTimeStatistics.getKey())){
					// For online-time statistics, the grid HTML and the chart list are rebuilt by
					// the utility class from the raw data list, replacing the charts the engine
					// produced.
					returnMap.put("gridHtml", PerformanceReportUtils.drawGridForOnline( report.getDataSet().getDataList() ));
					report.setChartList( PerformanceReportUtils.drawChart4Online( report.getDataSet().getDataList(), report.getTitle()) );
				}
				
				/*
				 * 工作进展情况-按应用类型、状态、环节列表将    超期数改为    流程超期数/节点超期数
				 * */
				if(reportId.equals(ReportsEnum.WorkDailyStatistics.getKey())){	
					/*处理头部表头信息*/
					List<List<DataHead>> headList = report.getDataSet().getDataHeadList();
					
					// The loops run backward so that list.remove does not skip the element after a
					// removed one. Titles are compared with localized resource strings, so the
					// relabeling works only when the header titles come from the same bundle and
					// locale.
					for(List<DataHead> list:headList){
						for(int i=list.size()-1;i>=0;i--){
							DataHead dataHead = list.get(i);
							if("2".equals(reportParams.get("appType")) || "3".equals(reportParams.get("appType"))|| "4".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")) || 
										dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期百分比"))){
									list.remove(dataHead);//删除列
								}
							}else if("7".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.流程超期数"));
							}else if("5".equals(reportParams.get("appType")) || "6".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.节点超期数"));
							}else if(("0".equals(reportParams.get("appType")) || "1".equals(reportParams.get("appType"))) && ("1".equals(reportParams.get("status")) || "4".equals(reportParams.get("status")))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.流程超期数"));
							}else{
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.节点超期数"));
							}
						}
					}
					
					/*处理表格详细内容数据,如果是非节点时,去掉tr下面最后一个td中的"-"符号*/
					List<List<DataObject>> dataObjectList = report.getDataSet().getDataObjectList();
					// Cells holding "-" are removed only for appTypes 2, 3 and 4, the same cases
					// whose two overdue header columns were removed above, so data and headers
					// stay aligned.
					for(List<DataObject> list:dataObjectList){
						for(int i=list.size()-1;i>=0;i--){
							DataObject dataObject = list.get(i);
							if(("2".equals(reportParams.get("appType")) || "3".equals(reportParams.get("appType"))|| "4".equals(reportParams.get("appType"))) && "-".equals(dataObject.getValue())){
								list.remove(dataObject);//删除列
							}
						}
					}
				}
				
				/*
				 * 空间使用情况的平均值表头改为单位平均值
				 * */
				if( reportId.equals(ReportsEnum.StorageSpaceStatistics.getKey())){
					// For storage-space statistics, every header level is searched, and each title
					// equal to the localized average label is renamed to the per-unit average
					// label.
					List<List<DataHead>> headList = report.getDataSet().getDataHeadList();
					for(List<DataHead> list:headList){
						for(int i=list.size()-1;i>=0;i--){
							DataHead dataHead = list.get(i);
							if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.平均值"))){
								dataHead.setTitle(ResourceUtil.getString("performanceReport.单位平均值"));
							}
						}
					}
				}
				
				/*
				 * 任务燃尽图：为每行的穿透链接拼接id参数
				 * */
				if(reportId.equals(ReportsEnum.TaskBurndownStatistics.getKey())){
					// One builder is reused for all rows and reset with setLength(0) at the start
					// of each row.
					StringBuilder url = new StringBuilder(30) ;
					List<List<DataObject>> dataObjectList=report.getDataSet().getDataObjectList();
					if(CollectionUtils.isNotEmpty(dataObjectList)){
						for(int i=0;i<dataObjectList.size();i++){
							url.setLength(0);
							// The first cell of each row carries the drill-down link; a non-empty
							// base URL gets "&id=" plus the row's id condition, so "x.do?a=1" with
							// id 42 becomes "x.do?a=1&id=42". The id condition is cast to String.
							DataObject dataObj = dataObjectList.get(i).get(0);
							DataPenetrate dataPentrate = dataObj.getDataPenetrate() ;
							url.append(dataPentrate.getUrl()) ;
							if(!StringUtil.checkNull(url.toString())){
								url.append("&id=").append((String)dataPentrate.getConditions().get("id"));
							}
							// When the base URL is empty, the stored link is the empty string, so
							// that row has no drill-down.
							dataPentrate.setUrlWithConditionsStr(url.toString()) ;	
							dataObj.setDataPenetrate(dataPentrate) ;
						}
					}
				}
			} catch (Exception e) {//有异常时只返回reportId给调用者
				// On any failure the map holds only viewFlag, the hidden-tab flags and reportId,
				// so the caller has to check for missing data keys.
				LOGGER.error("获取报表数据异常!", e);
				returnMap.put("reportId", reportId);
				return returnMap;
			}
			
			// A BusinessException from the chart conversion here propagates out of the method,
			// while the portal variant catches it and still returns the table data.
			returnMap.put("chartList",JSONUtil.toJSONString(anyChartManager.getChartListWithXML(report.getChartList())));//图形动态数据
			returnMap.put("reportId", reportId);
			returnMap.put("reportName", report.getTitle());
			DataSet dataSet = report.getDataSet();
			returnMap.put("headList", dataSet.getDataHeadList());//表数据
			returnMap.put("dataList", dataSet.getDataList());//分页数据
			returnMap.put("dataObjectList", dataSet.getDataObjectList());
			
			//带一行默认汇总行的报表
			boolean atemp = ReportsEnum.ComprehensiveAnalysis.getKey().toString().equals(reportId.toString()) ||  //综合分析
					  ReportsEnum.EfficiencyAnalysis.getKey().toString().equals(reportId.toString()) ||     	 //效率分析	
					  ReportsEnum.OverTimeAnalysis.getKey().toString().equals(reportId.toString());        		 //超时         		 
			
			//有带一行默认行的报表收缩掉一行 显示行=总行数-1
			if( atemp || ReportsEnum.ImprovementAnalysis.getKey().toString().equals(reportId.toString()) ||			//提升分析
					   ReportsEnum.NodeAnalysis.getKey().toString().equals(reportId.toString()) ||						//节点完成率
					   ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(reportId.toString())  		//处理性能分析
					   ) 
			{
				// These reports carry one built-in summary row, so the visible row count is the
				// size minus one; for example, 11 data rows give pageTotle 10, and an empty list
				// gives 0.
				returnMap.put("pageTotle", !CollectionUtils.isEmpty(dataSet.getDataList())?dataSet.getDataList().size()-1:0);
			}
			//其余报表显示行=总行数
			else
			{
				returnMap.put("pageTotle", !CollectionUtils.isEmpty(dataSet.getDataList())?dataSet.getDataList().size():0);
			}
			returnMap.put("report", report);		
			returnMap.put("isMore", reportParams.get("isMore"));
			returnMap.put("flowType", reportParams.get("flowType"));
			returnMap.put("start_time", reportParams.get("start_time"));
			returnMap.put("end_time", reportParams.get("end_time"));
			returnMap.put("templeteId", reportParams.get("templeteId"));
			returnMap.put("appTypeName", reportParams.get("appTypeName"));
		}
		return returnMap;	
	}
	
	/**
	 * 配置部分系统参数
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map filterReportParams(Map reportParams) throws NumberFormatException, BusinessException{
		/** 转换部门，使用树表过滤数据 */
		if(ReportsEnum.ProcessPerformanceAnalysis.getKey().toString().equals(reportParams.get("reportId").toString())){
			// Rewrites the selection parameters in the given map and returns that same map. For
			// process performance analysis with toDep "Account", each selected unit is replaced by
			// the departments that getChildDeptsByAccountId returns for it, joined into
			// departmentIds.
			String toDep = reportParams.get("toDep")!=null && !"".equals(reportParams.get("toDep"))?reportParams.get("toDep").toString():"";
			if("Account".equals(toDep)){
				String[] s = reportParams.get("departmentIds").toString().split(",");
				String departments = "";
				for(String st:s){
					// A bare id gets the "Account|" prefix so that index 1 holds the id; for
					// example, "123" becomes "Account|123".
					st=st.split("\\|").length==1?"Account|"+st:st;//兼容只有单位id而不带类型前缀的值
					List<V3xOrgDepartment> d = orgManager.getChildDeptsByAccountId(Long.valueOf(st.split("\\|")[1]), true);
					if(!CollectionUtils.isEmpty(d)){
						for(V3xOrgDepartment dep:d){
							//组装为部门id
							departments += "Department|"+ dep.getId() +"," ;
						}
					}
				}
				if(!"".equals(departments)){
					// The trailing comma is removed, so "Department|5,Department|6," becomes
					// "Department|5,Department|6". If no department was found, departmentIds
					// becomes the empty string.
					departments = departments.substring(0, departments.length()-1);//去掉最后一个逗号
				}
				reportParams.put("departmentIds", departments);
			}
		}
		
		// For group tab 2 and for the knowledge-score and storage-space reports, each
		// managerRangeIds entry of the form "Type|id" is expanded into a set of "Member|id"
		// strings. personGroupTab must be numeric, and the comparison with 2 is by value after
		// unboxing.
		if(Long.valueOf(reportParams.get("personGroupTab").toString())==2//按部门统计
				|| ReportsEnum.KnowledgeScoreStatistics.getKey().toString().equals(reportParams.get("reportId").toString())//知识评分
				|| ReportsEnum.StorageSpaceStatistics.getKey().toString().equals(reportParams.get("reportId").toString())//存储空间
				){
			
			Long.valueOf(reportParams.get("reportId").toString());
			//计划回复统计（按人分组）
			if(ReportsEnum.PlanReturnStatisticsGroup.getKey().toString().equals(reportParams.get("reportId").toString())){
				ReportsEnum.PlanReturnStatistics.getKey();
			}
			List<Long> departments = new ArrayList<Long>();
			List<Long> accounts= new ArrayList<Long>();
			List<Long> posts= new ArrayList<Long>();
			List<Long> levels= new ArrayList<Long>();
			List<Long> teams= new ArrayList<Long>();
			// A null or blank managerRangeIds gives a null array, so nothing is expanded,
			// memberSet stays empty and isNull is set below.
			String managerRangeIdParam = reportParams.get("managerRangeIds")==null?"":reportParams.get("managerRangeIds").toString();
			String[] managerRangeIds = !StringUtil.checkNull(managerRangeIdParam) 
					? reportParams.get("managerRangeIds").toString().split(",") : null;
			Set<String> memberSet = new HashSet<String>();
			if(managerRangeIds!=null){
				for(String m:managerRangeIds){
					// Entries are classified with contains, not prefix matching. The Account test
					// is a separate if, outside the else-if chain that follows.
					if(m.contains("Account")){
						String[] s = m.split("\\|");
						if(s.length>1)accounts.add(Long.valueOf(s[1]));
					}
					if(m.contains("Department")){
						String[] s = m.split("\\|");
						if(s.length>1)departments.add(Long.valueOf(s[1]));
						// The sub-departments of the department just added are appended to the
						// same list, so their members are collected in the department pass below.
						List<V3xOrgDepartment> childDepartments = orgManager.getChildDepartments(departments.get(departments.size()-1), true);
						if(!CollectionUtils.isEmpty(childDepartments)){
							for(V3xOrgDepartment d:childDepartments){
								departments.add(d.getId());
							}
						}
					}else if(m.contains("Member")){
						// Member entries are kept as they are; repeated selections, and members
						// also reached through a unit or department, collapse into one entry in
						// the HashSet.
						memberSet.add(m);
					}else if(m.contains("Post")){
						String[] s = m.split("\\|");
						if(s.length>1)posts.add(Long.valueOf(s[1]));
					}else if(m.contains("Level")){
						String[] s = m.split("\\|");
						if(s.length>1)levels.add(Long.valueOf(s[1]));
					}else if(m.contains("Team")){
						String[] s = m.split("\\|");
						if(s.length>1)teams.add(Long.valueOf(s[1]));
					}
				}
			}
			if(!CollectionUtils.isEmpty(accounts)){
				for(Long a:accounts){
					List<V3xOrgMember> list = orgManager.getAllMembers(a, true);
					if(!CollectionUtils.isEmpty(list)){
						for(V3xOrgMember m:list){
							memberSet.add("Member|"+m.getId());
						}
					}
				}
			}
			// Members of the current user's login account; post, level and team members are kept
			// only if they appear in this list, while unit and department members are not filtered
			// this way.
			List<V3xOrgMember> allMembers = orgManager.getAllMembers(AppContext.getCurrentUser().getLoginAccount(), false);
			if(!CollectionUtils.isEmpty(departments)){
				for(Long d:departments){
					List<V3xOrgMember> list = orgManager.getMembersByDepartment(d, false);
					if(!CollectionUtils.isEmpty(list)){
						for(V3xOrgMember m:list){
							memberSet.add("Member|"+m.getId());
						}
					}
				}
			}
			if(!CollectionUtils.isEmpty(posts)){
				for(Long p:posts){
					List<V3xOrgMember> list = orgManager.getMembersByPost(p);
					if(!CollectionUtils.isEmpty(list)){
						for(V3xOrgMember m:list){
							// List.contains compares using V3xOrgMember.equals and scans the whole
							// account list for every candidate member.
							if(allMembers.contains(m)){
								memberSet.add("Member|"+m.getId());
							}
						}
					}  
				}
			}
			if(!CollectionUtils.isEmpty(levels)){
				for(Long l1:levels){
					List<V3xOrgMember> list = orgManager.getMembersByLevel(l1);
					if(!CollectionUtils.isEmpty(list)){
						for(V3xOrgMember m:list){
							if(allMembers.contains(m)){
								memberSet.add("Member|"+m.getId());
							}
						}
					}
				}
			}
			if(!CollectionUtils.isEmpty(teams)){
				for(Long t:teams){
					List<V3xOrgMember> list = orgManager.getMembersByTeam(t);
					if(!CollectionUtils.isEmpty(list)){
						for(V3xOrgMember m:list){
							if(allMembers.contains(m)){
								memberSet.add("Member|"+m.getId());
							}
						}
					}
				}
			}
			if(CollectionUtils.isEmpty(memberSet)){
				// isNull is stored as the Integer 1; the callers compare its toString with "1".
				reportParams.put("isNull", 1);
			}
			String manager_RangeIds = "";
			if(!CollectionUtils.isEmpty(memberSet)){
				// HashSet iteration order is unspecified, so {Member|1, Member|2} may be joined as
				// "Member|1,Member|2" or in reverse order.
				for(String s:memberSet){
					manager_RangeIds += s +",";
				}
			}
			if(manager_RangeIds!=null && !"".equals(manager_RangeIds)){
				manager_RangeIds = manager_RangeIds.substring(0, manager_RangeIds.length()-1);
			}
			// For these reports, managerRangeIds now holds only Member entries, so findOrgsInfo
			// and the size check later see one entry per member.
			reportParams.put("managerRangeIds", manager_RangeIds);
		}
		return reportParams;	
	}	 
	 
	/**
	 * Portal-section variant of getReportByAjax. The parameter string is parsed and normalized
	 * before the tabs are read, and a chart-conversion failure is logged while the table data is
	 * still returned. It has no 150-user limit and does no storage-space or task-burndown
	 * adjustments, and pageTotle is the full row count.
	 */
	public Map getReportByPortal(String param) throws BusinessException {
    	Map reportParams=null;
    	// setMapParams yields String values; filterReportParams then needs the reportId and
    	// personGroupTab keys to be present.
    	reportParams=setMapParams(param);
    	reportParams = filterReportParams(reportParams);
    	String personGroupTab=(String)reportParams.get("personGroupTab");//personGroupTab 1选中的为按个人统计
	    String tableChartTab=(String)reportParams.get("tableChartTab");//tableChartTab 1选中的为使用图形方式
		 Map returnMap=new HashMap();
		 doWriteCondition(reportParams);
		 PerformanceReportUtils.reportTimeChange(reportParams);//处理时间参数
		 if(!StringUtil.checkNull((String)reportParams.get("reportId"))){
				// reportId stays null until it is parsed, so a failure before parsing returns a
				// map whose reportId is null.
				Long reportId=null;
				Report report;
				try {
    				if (ReportsEnum.PlanReturnStatistics.getKey().toString().equals(reportParams.get("reportId").toString())&&"2".equals(personGroupTab)){//计划回复统计->计划回复统计(按人分组)
    					reportParams.put("reportId", ReportsEnum.PlanReturnStatisticsGroup.getKey().toString());
    				}
    				// Here the permission check uses the id after the grouped swap, unlike the
    				// page entry point, which checks before the swap.
    				setMavParams(returnMap,Long.valueOf(reportParams.get("reportId").toString()));
    				reportId= Long.parseLong( (String)reportParams.get("reportId") ) ;
    				//根据tab切换改变过滤条件
    				Object[] obj = new Object[]{tableChartTab,personGroupTab};
    				setAttributeParams(obj, reportParams);
    				returnMap.put("hiddenAllTab", reportParams.get("hiddenAllTab"));//隐藏按团队选项
    				returnMap.put("hiddenChartGridTab", reportParams.get("hiddenChartGridTab"));

    				String isNull = reportParams.get("isNull")!=null?reportParams.get("isNull").toString():null;
    				if("1".equals(isNull)){
    					returnMap.put("isNull", true);
    					return returnMap;
    				}
    				report = this.getReport(reportId, reportParams,(Integer.parseInt(personGroupTab)==1?"personal":"group"));
				if( reportId.equals(ReportsEnum.OnlineTimeStatistics.getKey())){
					returnMap.put("gridHtml", PerformanceReportUtils.drawGridForOnline( report.getDataSet().getDataList() ));
					report.setChartList( PerformanceReportUtils.drawChart4Online( report.getDataSet().getDataList(), report.getTitle()) );
				}
				    		
				/*
				 * 工作进展情况-按应用类型、状态、环节列表将    超期数改为    流程超期数/节点超期数
				 * */
				if(reportId.equals(ReportsEnum.WorkDailyStatistics.getKey())){	
					/*处理头部表头信息*/
					List<List<DataHead>> headList = report.getDataSet().getDataHeadList();
					
					for(List<DataHead> list:headList){
						for(int i=list.size()-1;i>=0;i--){
							DataHead dataHead = list.get(i);
							if("2".equals(reportParams.get("appType")) || "3".equals(reportParams.get("appType"))|| "4".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")) || 
										dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期百分比"))){
									list.remove(dataHead);//删除列
								}
							}else if("7".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.流程超期数"));
							}else if("5".equals(reportParams.get("appType")) || "6".equals(reportParams.get("appType"))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.节点超期数"));
							}else if(("0".equals(reportParams.get("appType")) || "1".equals(reportParams.get("appType"))) && ("1".equals(reportParams.get("status")) || "4".equals(reportParams.get("status")))){
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.流程超期数"));
							}else{
								if(dataHead.getTitle().equals(ResourceUtil.getString("performanceReport.超期数")))
									dataHead.setTitle(ResourceUtil.getString("performanceReport.节点超期数"));
							}
						}
					}
					
					/*处理表格详细内容数据,如果是非节点时,去掉tr下面最后一个td中的"-"符号*/
					List<List<DataObject>> dataObjectList = report.getDataSet().getDataObjectList();
					for(List<DataObject> list:dataObjectList){
						for(int i=list.size()-1;i>=0;i--){
							DataObject dataObject = list.get(i);
							if(("2".equals(reportParams.get("appType")) || "3".equals(reportParams.get("appType"))|| "4".equals(reportParams.get("appType"))) && "-".equals(dataObject.getValue())){
								list.remove(dataObject);//删除列
							}
						}
					}
				}
			} catch (Exception e) {
				LOGGER.error("获取报表数据异常!", e);
				returnMap.put("reportId", reportId);
				return returnMap;
			}
			
			//图表数据异常时仍继续返回表格数据
			try {
				returnMap.put("chartList",JSONUtil.toJSONString(anyChartManager.getChartListWithXML(report.getChartList(),true)));//图形动态数据
			} catch (BusinessException e) {
				LOGGER.error("获取图表数据异常!", e);
			}
			returnMap.put("reportId", reportId);
			returnMap.put("reportName", report.getTitle());
			DataSet dataSet = report.getDataSet();
			returnMap.put("headList", dataSet.getDataHeadList());//表数据
			returnMap.put("dataList", dataSet.getDataList());//分页数据
			returnMap.put("dataObjectList", dataSet.getDataObjectList());
			// No summary-row adjustment is made here, so pageTotle equals the number of data rows.
			returnMap.put("pageTotle", !CollectionUtils.isEmpty(dataSet.getDataList())?dataSet.getDataList().size():0);
			returnMap.put("report", report);
			returnMap.put("isSection", reportParams.get("isSection"));
			returnMap.put("isMore", reportParams.get("isMore"));
			returnMap.put("flowType", reportParams.get("flowType"));
			returnMap.put("start_time", reportParams.get("start_time"));
			returnMap.put("end_time", reportParams.get("end_time"));
			returnMap.put("templeteId", reportParams.get("templeteId"));
			returnMap.put("task_id", reportParams.get("task_id"));
			returnMap.put("appTypeName", reportParams.get("appTypeName"));
		}
		return returnMap;
	}

	/**
	 * Returns the parsed map without normalization, default times or permission checks.
	 */
	public Map fillPortalChange(String pv) {
		Map params=setMapParams(pv);
		return params;
	}
	
	/**
	 * Parses text such as "{reportId=5,managerRangeIds=Member|1,Member|2}". Because values are
	 * comma-separated, extra range ids arrive as bare tokens with "|" and no "=". They are
	 * gathered into manageRangIdValue and joined back under the managerRangeIds or personIds key.
	 * In this example the result is reportId "5" and managerRangeIds "Member|1,Member|2".
	 */
	@SuppressWarnings("unlikely-arg-type")
	private Map<String,String> setMapParams(String params){
		Map<String,String> p=new HashMap<String, String>();
		if(!StringUtil.checkNull(params)){
			//managerRangeIds的多个值可能以逗号分隔，与其他参数混在一起，需单独收集
			String manageRangId="";
			String manageRangIdValue="";
			if(params.indexOf("{")!=-1||params.indexOf("}")!=-1){
				// When either brace is present, the first and last characters are dropped; for
				// example, "{a=1}" becomes "a=1".
				params=params.substring(1,params.length()-1);
			}
			String[] strList = params.split(",");
			for(String str:strList){
				String[] s = str.trim().split("=");
				//managerRangeIds，personIds用于兼容老版本参数
				if(s[0].indexOf("managerRangeIds")!=-1||s[0].indexOf("personIds")!=-1){
					manageRangId=s[0];
					if(s.length>1){
						manageRangIdValue=manageRangIdValue+","+s[1];
					}
				}
				if (s[0].indexOf("templete")!=-1 && s.length>=2 && s[1].indexOf("|")!=-1) {
					// Template values separated by "|" become comma-separated; for example,
					// "templeteId=1|2" is stored as "1,2".
					s[1] = s[1].replaceAll("\\|", ",");
					p.put(s[0], s[1]);
				}else if(s[0].indexOf("|")!=-1){
					manageRangIdValue=manageRangIdValue+","+s[0];
				}else if(s[0].indexOf("departmentIds")!=-1 && s.length>=2){
					//顿号分隔转为逗号分隔
					s[1] = s[1].replaceAll("、", ",");
					p.put(s[0], s[1]);
				}
				else{
					// A token without "=" is stored with a null value. A managerRangeIds token is
					// also put here, but it is overwritten after the loop.
					p.put(s[0], s.length>1?s[1]:null);
				}
			}
			if(!"".equals(manageRangIdValue)){
				// Every piece is appended with a leading comma, so this branch runs whenever a
				// value exists. It turns "、" into "," and "." into "|"; for example,
				// ",Member.1、Member.2" becomes "Member|1,Member|2".
				if(",".equals(String.valueOf(manageRangIdValue.charAt(0)))){//去掉第一个逗号
					manageRangIdValue=manageRangIdValue.substring(1,manageRangIdValue.length());
					manageRangIdValue=manageRangIdValue.replaceAll("、", ",");//顿号转为逗号
					manageRangIdValue=manageRangIdValue.replaceAll("\\.", "\\|");
				}
			}
			if(!"".equals(manageRangId)){
				// A range key that carried no value is stored with null.
				p.put(manageRangId, !"".equals(manageRangIdValue)?manageRangIdValue:null);
			}
			return p;
		}
		return p;
	}

    public Report getReport(HttpServletRequest request, HttpServletResponse response) {
    	request.getParameter("personGroupTab");
    	request.getParameter("tableChartTab");
    	Long reportId= Long.valueOf(request.getParameter("reportId")) ;
    	String params=request.getParameter("params");
    	if(StringUtil.checkNull(params)){//没有params参数要根据不同的报表赋予默认值
    		params=getDefaultParams(reportId);
    	}
		return null;
	}
    private String getDefaultParams(Long reportId) {
		return null;
	}
    @SuppressWarnings("unused")
	private Map setSectionMap(Map reportParams) {
		String param=(String)reportParams.get("params");
		if(StringUtil.checkNull(param)||"".equals(param)){
			return reportParams;
		}
		if(param.indexOf("{")!=-1||param.indexOf("}")!=-1){
			param=param.substring(1,param.length()-1);
		}
		String[] param_ = param.split(",");
		reportParams=new HashMap();
		for(String str:param_){
			String ss = str.trim();
			String[] s = ss.split("=");
			if(s.length==2){
				if("managerRangeIds".equals(s[0])){
					s[1] = s[1].replaceAll("、", ",");
					s[1] = s[1].replaceAll("\\.", "\\|");
				}
				reportParams.put(s[0], s[1]);
			}else{
				reportParams.put(s[0], "");
			}
		}
		return reportParams;
	}
	private void setMavParams(Map returnMap,Long reportId) throws BusinessException {
		// Monthly online statistics share the view permission of online statistics, so the check
		// uses that report's id.
		Long reportIdSame=reportId;
		if(reportId.equals(ReportsEnum.OnlineMonthStatistics.getKey())){
			reportIdSame=ReportsEnum.OnlineStatistics.getKey();
		}
		
		//查看权限
		boolean viewFlag = reportAuthManager.checkAuthByReportIdAndUserId(AppContext.getCurrentUser().getId(), reportIdSame);
		returnMap.put("viewFlag", viewFlag);
	}
	/**
	 * Fills a default time window only when the page is opened from a section (isSection "true")
	 * with no start_time; reportId must be present. Plan reply passes -5 and knowledge growth
	 * passes -12 to getBeforeMonth, each ending at today. Flow overtime and in-process flows pass
	 * -6 and -1. Monthly online statistics with radio12 "1" starts at today.
	 */
	private void doWriteCondition(Map params) {
		String reportId=params.get("reportId").toString();
		if("true".equals(params.get("isSection")) && (params.get("start_time")==null || "".equals(params.get("start_time").toString())) ){//栏目进入且未设置开始时间时设置默认时间
			if(reportId.equals(ReportsEnum.PlanReturnStatistics.getKey().toString())){//计划回复统计
				params.put("start_time", PerformanceReportUtils.getBeforeMonth(-5));
				params.put("end_time", PerformanceReportUtils.getDateNow());
			}else if(ReportsEnum.KnowledgeIncreaseStatistics.getKey().toString().equals(reportId)){//知识增长
				params.put("start_time", PerformanceReportUtils.getBeforeMonth(-12));
				params.put("end_time", PerformanceReportUtils.getDateNow());
			}
			else if(ReportsEnum.FlowOverTimeStatistics.getKey().toString().equals(reportId)){//流程超期统计
				params.put("start_time", PerformanceReportUtils.getBeforeMonth(-6));
				params.put("end_time", PerformanceReportUtils.getBeforeMonth(-1));
			}else if(ReportsEnum.FlowSentAndCompletedStatistics.getKey().toString().equals(reportId)){//处理中的流程
				params.put("start_time", PerformanceReportUtils.getBeforeMonth(-6));
				params.put("end_time", PerformanceReportUtils.getBeforeMonth(-1));
			}else if(ReportsEnum.OnlineMonthStatistics.getKey().toString().equals(reportId) && 
					params.get("radio12") != null && "1".equals(params.get("radio12").toString()) &&
					(params.get("start_time")==null || "".equals(params.get("start_time").toString()))){//在线月度统计 - 全天

				params.put("start_time", PerformanceReportUtils.getDateNow());
			}
		}
	}
	public byte[] toImageForIe(String imgId) throws BusinessException {
		// Returns the decoded bytes of the chart image saved earlier under this id by saveImage.
		String base64Img = chartBaseImgDao.getBaseImgForId(imgId);
		return PerformanceReportUtils.decodeBase64(base64Img);
	}
	public List saveImage(String base64, Integer type)
			throws BusinessException {
		// The new id comes from UUIDLong and is returned inside a one-element list, which is what
		// the caller receives.
		long imgId= UUIDLong.longUUID();
		Date createTime=new Date();
		RPTBaseImg baseImg=new RPTBaseImg(imgId, base64, createTime, type);
		chartBaseImgDao.saveBaseImg(baseImg);
		List imgIdList = new ArrayList();
		imgIdList.add(imgId);
		return  imgIdList;
	}
	
	public void setReportAuthManager(ReportAuthManager reportAuthManager) {
		this.reportAuthManager = reportAuthManager;
	}

	public void setAnyChartManager(AnyChartManager anyChartManager) {
		this.anyChartManager = anyChartManager;
	}

	public Map getTemplateNameByIds(String templateIds) throws BusinessException {
		// templateIds are separated by "|"; for example, "11|12" yields the two subjects joined by
		// a comma, in the order getCtpTemplateListByIds returns them. A non-numeric piece throws
		// NumberFormatException.
		List<Long> ids  = new ArrayList<Long>();
		for(String s:templateIds.split("\\|")){
			ids.add(Long.valueOf(s));
		}
		List<CtpTemplate> templates = this.templateManager.getCtpTemplateListByIds(ids);
		Map retObj = new HashMap();
		String str = "";
		for(CtpTemplate t:templates){
			str += t.getSubject() + ",";
		}
		// The trailing comma is removed; when no template is found, templateName is the empty
		// string.
		if(!"".equals(str)) str=str.substring(0, str.length()-1);
		retObj.put("templateName", str);
		return retObj;
	}
	
	/**
	 * 数据库中如果没有指定的报表定义或其报表信息为空，则从SQL文件中读取并保存
	 * @throws BusinessException 
	 */
	public void checkInitReportDefinition() throws BusinessException{
		// Only the meeting-participation definition is checked. It is created with SQL loaded by
		// key when it is absent, or its reportInfo is refilled when it is empty. Any failure is
		// rethrown as a BusinessException, and the agent is closed in finally.
		JDBCAgent agent = new JDBCAgent();	
		try {
			//会议参与统计
			ReportDefinition meetingJoinStatisticsDefinition = reportDefinitionDao.get(ReportsEnum.MeetingJoinStatistics.getKey());

			if(meetingJoinStatisticsDefinition == null) {//不存在，则新建此报表定义
				meetingJoinStatisticsDefinition = new ReportDefinition();
				meetingJoinStatisticsDefinition.setId(ReportsEnum.MeetingJoinStatistics.getKey());
				meetingJoinStatisticsDefinition.setName(ReportsEnum.MeetingJoinStatistics.getTypeStr());
				meetingJoinStatisticsDefinition.setReportInfo(JDBCAgent.getSqlInFile("report.MeetingAttendStatics.main.reportInfo"));
				meetingJoinStatisticsDefinition.setFirstCategory(ReportTypeEnums.PerformanceReport.getKey());
				meetingJoinStatisticsDefinition.setSecondCategory(ReportTypeEnums.ProcessPerformance.getKey());
				meetingJoinStatisticsDefinition.setThirdCategory(ReportTypeEnums.MeetingManage.getKey());
				meetingJoinStatisticsDefinition.setDeleteFlag(0);
				meetingJoinStatisticsDefinition.setAuthFlag(1);
				meetingJoinStatisticsDefinition.setExt5(13);
				reportDefinitionDao.save(meetingJoinStatisticsDefinition);
			} else if(StringUtil.checkNull(meetingJoinStatisticsDefinition.getReportInfo())) {
				meetingJoinStatisticsDefinition.setReportInfo(JDBCAgent.getSqlInFile("report.MeetingAttendStatics.main.reportInfo"));
				reportDefinitionDao.saveOrUpdate(meetingJoinStatisticsDefinition);
			}
		} catch(Exception e) {
			throw new BusinessException(e);
		} finally {
			if(agent != null) {
				agent.close();
			}
		}
	}
	
	/**
	 * 根据系统插件是否有会议插件处理相关会议数据
	 */
	public void filterDataBySystemPlugin(Report report) throws BusinessException {
		// Applies only to event statistics when the "meeting" plugin is missing. The column whose
		// header in the first level is titled 会议 is removed from the header, the data list and the
		// data-object list. The series of the same name is then removed from each chart's four
		// parallel lists, which must stay index-aligned. For example, headers [部门, 协同, 会议, 公文]
		// give index 2.
		if(String.valueOf(ReportsEnum.EventStatistics.getKey()).equalsIgnoreCase(report.getReportCfg().getIdStr()) && (!AppContext.hasPlugin("meeting"))){
			int meetingIndex = 0;
			for(DataHead dataHead : report.getDataSet().getDataHeadList().get(0)){
				if("会议".equalsIgnoreCase(dataHead.getTitle())){
					break;
				}
				meetingIndex++;
			}
			report.getDataSet().getDataHeadList().get(0).remove(meetingIndex);
			for(List<String> datas : report.getDataSet().getDataList()){
				datas.remove(meetingIndex);
			}
			for(List<DataObject> dataObjects : report.getDataSet().getDataObjectList()){
				dataObjects.remove(meetingIndex);
			}
			for(Chart chart : report.getChartList()){
				// The index is recomputed for each chart because a chart's series order need not
				// match the table's column order.
				meetingIndex = 0;
				for(String seriesName : chart.getSeriesNames()){
					if("会议".equalsIgnoreCase(seriesName)){
						break;
					}
					meetingIndex++;
				}
				chart.getSeriesNames().remove(meetingIndex);
				chart.getDataIdList().remove(meetingIndex);
				chart.getDataList().remove(meetingIndex);
				chart.getSeriesTypes().remove(meetingIndex);
			}
		}
	}
	
	/**
	 * Expands comma-separated "Type|id" entries into comma-separated member ids. Each changeUsers
	 * call also receives the text built so far. Member and any other type append the id directly.
	 * For example, "Member|5,Member|6" gives "5,6" once the trailing comma is removed. An entry
	 * with no "|id" part throws ArrayIndexOutOfBoundsException.
	 */
	public String findOrgsInfo(String managerRangeIds) throws BusinessException{
		String[] allOrgs = managerRangeIds.split(",");
		StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < allOrgs.length ; i++){
			String[] orgInfos = allOrgs[i].split("\\|");
			String orgType = orgInfos[0];
			Long appId = Long.parseLong(orgInfos[1]);
			if("Department".equals(orgType))//Department-部门; Member-人员; Post-职务; Level-职务级别; Account-单位;Team-团队
				sb.append(PerformanceReportUtils.changeUsers(orgManager.getMembersByDepartment(appId, true, OrgConstants.MemberPostType.Main), sb.toString()));
			else if("Team".equals(orgType))
				sb.append(PerformanceReportUtils.changeUsers(orgManager.getMembersByTeam(appId), sb.toString()));
			else if("Post".equals(orgType))
				sb.append(PerformanceReportUtils.changeUsers(orgManager.getMembersByPost(appId), sb.toString()));
			else if("Level".equals(orgType))
				sb.append(PerformanceReportUtils.changeUsers(orgManager.getMembersByLevel(appId), sb.toString()));
			else if("Account".equals(orgType))
				sb.append(PerformanceReportUtils.changeUsers( orgManager.getAllMembersByAccountId(appId, null, null, true, "admin", false , null), sb.toString() ));
			else 
				sb.append(appId+",");
		}
		if(",".equals(sb.substring(sb.length()-1))){
			return sb.substring(0, sb.length()-1);
		}
		return sb.toString();
	}

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public ReportDefinitionDao getReportDefinitionDao() {
		return reportDefinitionDao;
	}

	public void setReportDefinitionDao(ReportDefinitionDao reportDefinitionDao) {
		this.reportDefinitionDao = reportDefinitionDao;
	}

	public DesignManager getReportDesignManager() {
		return reportDesignManager;
	}

	public void setReportDesignManager(DesignManager reportDesignManager) {
		this.reportDesignManager = reportDesignManager;
	}

	public ReportManager getReportManager() {
		return reportManager;
	}

	public void setReportManager(ReportManager reportManager) {
		this.reportManager = reportManager;
	}

	public ChartBaseImgDao getChartBaseImgDao() {
		return chartBaseImgDao;
	}

	public void setChartBaseImgDao(ChartBaseImgDao chartBaseImgDao) {
		this.chartBaseImgDao = chartBaseImgDao;
	}
	 
}
