/*
 * Describes three workflow-analysis report tables, and their typed columns, to the report engine
 * through the AbstractTableDataSource contract. The engine first gets the table list from
 * findTableList, then passes each TableBean back into findFieldList, which picks a private column
 * builder by comparing table names. The table names are literals in both methods and must stay
 * identical, or findFieldList returns null for the mismatched table. Every call builds new beans,
 * so no state is kept between calls. Drill-through and entity naming are answered with fixed
 * values rather than from any lookup.
 */
package com.rentedex.apps.wfanalysis.report;

import com.google.common.collect.Lists;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.ReportConstants.FieldComType;
import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.bean.TableBean;
import com.rentedex.ctp.report.engine.api.bean.TablePenetrate;
import com.rentedex.ctp.report.engine.api.bo.PenetrateInfo;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractTableDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Each data source answers under one category key; the tables it lists carry the wfanalysis
 * application category name.
 */
public class WfanalysisTableDataSource extends AbstractTableDataSource {
	   /**
	    * Serves as both each table's id column (setIdField) and the first column in every field
	    * list, so the two stay in step when this value changes.
	    */
	   private static final String ID_FIELD = "id";

	    /**
	     * Returns the key of the WFANALYSIS_SOURCETYPE category constant; getDataSourceEntityName
	     * uses the same constant's text.
	     */
	    @Override
	    public String getCategory() {
	        return WfanalysisReportCategory.WFANALYSIS_SOURCETYPE.getKey();
	    }

	    /**
	     * 	获取表
	     */
	    @Override
	    public List<TableBean> findTableList(String appCategory, String appCategoryId) throws BusinessException {
	    	//构建所需的表 
	        TableBean rptWfAnalysisTableBean = new TableBean();
	        // Both parameters are ignored, so every category or id gets the same three tables;
	        // only the category name is set, and the other links are left null.
	        rptWfAnalysisTableBean.setCategory(ApplicationCategoryEnum.wfanalysis.name());
	        rptWfAnalysisTableBean.setCategoryId(null);
	        rptWfAnalysisTableBean.setEntityId(null);
	        rptWfAnalysisTableBean.setEntityName(null);
	        rptWfAnalysisTableBean.setForeignField(null);
	        rptWfAnalysisTableBean.setOwnerTableName(null);
	        // Ties the table's id column to the "id" field that getWfAnalysisFields puts first in
	        // its list.
	        rptWfAnalysisTableBean.setIdField(ID_FIELD);
	        // All three tables are flagged as master, and none names an owner table or foreign
	        // field, so none is described as a child of another.
	        rptWfAnalysisTableBean.setMaster(true);
	        // Must match the first literal tested in findFieldList; renaming it here alone makes
	        // that method return null for this table.
	        rptWfAnalysisTableBean.setTableName("rpt_wf_analysis");
	        rptWfAnalysisTableBean.setDisplayName("流程分析表");
	        
	        // Built with the same settings as the analysis table except for its name and label;
	        // its columns come from getWfAnalysisMemberFields.
	        TableBean rptWfAnalysisMemberTableBean = new TableBean();
	        rptWfAnalysisMemberTableBean.setCategory(ApplicationCategoryEnum.wfanalysis.name());
	        rptWfAnalysisMemberTableBean.setCategoryId(null);
	        rptWfAnalysisMemberTableBean.setEntityId(null);
	        rptWfAnalysisMemberTableBean.setEntityName(null);
	        rptWfAnalysisMemberTableBean.setForeignField(null);
	        rptWfAnalysisMemberTableBean.setOwnerTableName(null);
	        rptWfAnalysisMemberTableBean.setIdField(ID_FIELD);
	        rptWfAnalysisMemberTableBean.setMaster(true);
	        rptWfAnalysisMemberTableBean.setTableName("rpt_wf_analysis_member");
	        rptWfAnalysisMemberTableBean.setDisplayName("流程人员表");
	        
	        
	        // Third table, whose columns come from getWfAnalysisNodeFields; its name must match
	        // the last branch of findFieldList.
	        TableBean rptWfAnalysisNodeTableBean = new TableBean();
	        rptWfAnalysisNodeTableBean.setCategory(ApplicationCategoryEnum.wfanalysis.name());
	        rptWfAnalysisNodeTableBean.setCategoryId(null);
	        rptWfAnalysisNodeTableBean.setEntityId(null);
	        rptWfAnalysisNodeTableBean.setEntityName(null);
	        rptWfAnalysisNodeTableBean.setForeignField(null);
	        rptWfAnalysisNodeTableBean.setOwnerTableName(null);
	        rptWfAnalysisNodeTableBean.setIdField(ID_FIELD);
	        rptWfAnalysisNodeTableBean.setMaster(true);
	        rptWfAnalysisNodeTableBean.setTableName("rpt_wf_analysis_node");
	        rptWfAnalysisNodeTableBean.setDisplayName("流程节点表");
	        
	        // A new list is built on each call, so callers may change it without touching later
	        // results; the order is analysis, member, node.
	        List<TableBean> tables = new ArrayList<TableBean>();
	        tables.add(rptWfAnalysisTableBean);
	        tables.add(rptWfAnalysisMemberTableBean);
	        tables.add(rptWfAnalysisNodeTableBean);
	        return tables;
	    }

	    /**
	     * 	获取字段
	     */
	    @Override
	    public List<FieldBean> findFieldList(TableBean table) throws BusinessException {
	        // Stays null when the table name matches none of the three branches, so callers get
	        // null rather than an empty list for an unknown table.
	        List<FieldBean> fields = null;
	        // Dispatch uses only the table name, so a TableBean from anywhere works if its name
	        // matches. A null table throws NullPointerException on getTableName.
	        if("rpt_wf_analysis".equals(table.getTableName())){
	        	fields = this.getWfAnalysisFields(table);
	        }else if("rpt_wf_analysis_member".equals(table.getTableName())){
	        	fields = this.getWfAnalysisMemberFields(table);
	        }else if("rpt_wf_analysis_node".equals(table.getTableName())){
	        	fields = this.getWfAnalysisNodeFields(table);
	        }
	        // For example, a table named "rpt_wf_analysis_member" returns the 34-column list,
	        // while "rpt_wf_other" returns null.
	        return fields;
	    }
	    
	    /**
	     * Returns null for any table, so no drill-through definition is supplied for these tables.
	     */
	    @Override
	    public TablePenetrate getTablePenetrate(TableBean table) throws BusinessException{
	    	return null;
	    }
	    
	    /**
	     * Returns null whatever drill-through definition or data id is passed.
	     */
	    public List<PenetrateInfo> getTablePenetrateInfo(TablePenetrate tablePenetrate, String dataId) throws
	            BusinessException {
	        return null;
	    }

	    /**
	     * The entity id is ignored; every entity gets the category text of WFANALYSIS_SOURCETYPE.
	     */
	    @Override
	    public String getDataSourceEntityName(String entityId) {
	        return WfanalysisReportCategory.WFANALYSIS_SOURCETYPE.getText();
	    }
	    
	    /**
	     * 	业务域场景化流程节点表字段
	     */
	    private List<FieldBean> getWfAnalysisNodeFields(TableBean table){ 
		
			
			// The table argument is unused; the 29 columns are the same for every call. Each
			// FieldBean holds one column, typed by the add method used (Long, Integer, String or
			// Date).
			FieldBean id = new FieldBean();
	        id.addLong(ID_FIELD, "主键");
	        
	        FieldBean rptYear = new FieldBean();
	        rptYear.addInteger("RPT_YEAR", "被调度的年");
	        
	        FieldBean rptMonth = new FieldBean();
	        rptMonth.addInteger("RPT_MONTH", "被调度的月");
	        // Year and month are both Integer columns, but only the month gets the CUSTOMENUM
	        // component type; year keeps the default.
	        rptMonth.setFieldComType(FieldComType.CUSTOMENUM.getComName());
	        
	        FieldBean rptType = new FieldBean();
	        rptType.addString("RPT_TYPE", "调度时间类型");
	        rptType.setFieldComType(FieldComType.CUSTOMENUM.getComName());
	        
	        FieldBean runTime = new FieldBean();
	        runTime.addDate("RUN_TIME", "调度执行时间");
	        
	        FieldBean templateId = new FieldBean();
	        templateId.addLong("TEMPLATE_ID", "模板");
	        
	        FieldBean orgAccountId = new FieldBean();
	        orgAccountId.addLong("ORG_ACCOUNT_ID", "模板使用单位");
	        // The ACCOUNT component type is set only on the account id column; name and id columns
	        // such as NODE_ORG_ID stay plain strings.
	        orgAccountId.setFieldComType(FieldComType.ACCOUNT.getComName());
	        
	        FieldBean nodeActivityId = new FieldBean();
	        nodeActivityId.addString("NODE_ACTIVITY_ID", "流程节点");
	        
	        FieldBean nodeActivityName = new FieldBean();
	        nodeActivityName.addString("NODE_ACTIVITY_NAME", "流程节点对应显示名称");
	        
	        
	        FieldBean nodePolicyId = new FieldBean();
	        nodePolicyId.addString("NODE_POLICY_ID", "节点操作权限ID");
	        
	        FieldBean nodePolicyName = new FieldBean();
	        nodePolicyName.addString("NODE_POLICY_NAME", "节点操作权限显示名称");
	        
	        FieldBean nodeOrgId = new FieldBean();
	        nodeOrgId.addString("NODE_ORG_ID", "节点所属组织机构ID");
	        
	        FieldBean nodeModuleType = new FieldBean();
	        nodeModuleType.addInteger("NODE_MODULE_TYPE", "节点分类");
	        
	        FieldBean includeChildDepartment = new FieldBean();
	        includeChildDepartment.addInteger("INCLUDE_CHILD_DEPARTMENT", "是否包含子部门");
	        
	        FieldBean nodeOrgName = new FieldBean();
	        nodeOrgName.addString("NODE_ORG_NAME", "流程节点对应组织-显示名称");
	        
	        FieldBean nodeOrgType = new FieldBean();
	        // The type code column is a plain Integer; the enum named in its label is not attached
	        // as a component type here.
	        nodeOrgType.addInteger("NODE_ORG_TYPE", "流程节点对应组织类型（ORGENT_TYPE枚举）");
	        
	        FieldBean finishCaseCount = new FieldBean();
	        finishCaseCount.addInteger("FINISH_CASE_COUNT", "结束流程数");
	        
	        FieldBean finishOverCaseCount = new FieldBean();
	        finishOverCaseCount.addInteger("FINISH_OVER_CASE_COUNT", "超期结束流程数");
	        
	        FieldBean unfinishCaseCount = new FieldBean();
	        unfinishCaseCount.addInteger("UNFINISH_CASE_COUNT", "当前未结束流程数");
	        
	        FieldBean unfinishOverCaseCount = new FieldBean();
	        unfinishOverCaseCount.addInteger("UNFINISH_OVER_CASE_COUNT", "当前超期未结束数");
	        
	        FieldBean avgRunTime = new FieldBean();
	        // The eight duration columns (average, maximum, minimum and sum of run and overdue
	        // time) are all Long and carry no component type, so no unit is fixed here.
	        avgRunTime.addLong("AVG_RUN_TIME", "运行时长（平均）");
	        
	        FieldBean maxRunTime = new FieldBean();
	        maxRunTime.addLong("MAX_RUN_TIME", "运行时长（最大）");
	        
	        FieldBean minRunTime = new FieldBean();
	        minRunTime.addLong("MIN_RUN_TIME", "运行时长（最小）");
	        
	        FieldBean sumRunTime = new FieldBean();
	        sumRunTime.addLong("SUM_RUN_TIME", "运行时长（求和）");
	        
	        FieldBean avgOverTime = new FieldBean();
	        avgOverTime.addLong("AVG_OVER_TIME", "超时时长（平均）");
	        
	        FieldBean maxOverTime = new FieldBean();
	        maxOverTime.addLong("MAX_OVER_TIME", "超时时长（最大）");
	        
	        FieldBean minOverTime = new FieldBean();
	        minOverTime.addLong("MIN_OVER_TIME", "超时时长（最小）");
	        
	        FieldBean sumOverTime = new FieldBean();
	        sumOverTime.addLong("SUM_OVER_TIME", "超时时长（求和）");
	        
	        FieldBean deadLineDate = new FieldBean();
	        // This table's deadline column is DEADLINE_DATE, while the analysis table uses
	        // DEAD_LINE; each name must match its own table's column.
	        deadLineDate.addLong("DEADLINE_DATE", "流程期限");
	     
	        // The returned list follows this array order: 16 shared columns, 4 case counts, 8
	        // durations and the deadline, 29 in all; a bean built above but left out of the array
	        // is never returned.
	        FieldBean[] beans = new FieldBean[]{
	                id,
	                rptYear,
	                rptMonth,
	                rptType,
	                runTime,
	                templateId,
	                orgAccountId,
	                nodeActivityId,
	                nodeActivityName,
	                nodePolicyId,
	                nodePolicyName,
	                nodeOrgId,
	                nodeModuleType,
	                includeChildDepartment,
	                nodeOrgName,
	                nodeOrgType,
	                finishCaseCount,
	                finishOverCaseCount,
	                unfinishCaseCount,
	                unfinishOverCaseCount,
	                avgRunTime,
	                maxRunTime,
	                minRunTime,
	                sumRunTime,
	                avgOverTime,
	                maxOverTime,
	                minOverTime,
	                sumOverTime,
	                deadLineDate
	
	        };
	        
	        // Guava copies the array into a new mutable ArrayList, so callers can add or remove
	        // entries without affecting the local array.
	        return Lists.newArrayList(beans);
	    }
	    
	    
	    /**
	     * 	业务域场景化流程人员表字段
	     */
	    private List<FieldBean> getWfAnalysisMemberFields(TableBean table){ 
		
			
			// Starts with the same 16 columns as the node table, then adds handler and department
			// columns and two account columns at the end, 34 in all.
			FieldBean id = new FieldBean();
	        id.addLong(ID_FIELD, "主键");
	        
	        FieldBean rptYear = new FieldBean();
	        rptYear.addInteger("RPT_YEAR", "被调度的年");
	        
	        FieldBean rptMonth = new FieldBean();
	        rptMonth.addInteger("RPT_MONTH", "被调度的月");
	        rptMonth.setFieldComType(FieldComType.CUSTOMENUM.getComName());
	        
	        FieldBean rptType = new FieldBean();
	        rptType.addString("RPT_TYPE", "调度时间类型");
	        rptType.setFieldComType(FieldComType.CUSTOMENUM.getComName());
	        
	        FieldBean runTime = new FieldBean();
	        runTime.addDate("RUN_TIME", "调度执行时间");
	        
	        FieldBean templateId = new FieldBean();
	        templateId.addLong("TEMPLATE_ID", "模板");
	        
	        FieldBean orgAccountId = new FieldBean();
	        orgAccountId.addLong("ORG_ACCOUNT_ID", "模板使用单位");
	        orgAccountId.setFieldComType(FieldComType.ACCOUNT.getComName());
	        
	        FieldBean nodeActivityId = new FieldBean();
	        nodeActivityId.addString("NODE_ACTIVITY_ID", "流程节点");
	        
	        FieldBean nodeActivityName = new FieldBean();
	        nodeActivityName.addString("NODE_ACTIVITY_NAME", "流程节点对应显示名称");
	        
	        
	        FieldBean nodePolicyId = new FieldBean();
	        nodePolicyId.addString("NODE_POLICY_ID", "节点操作权限ID");
	        
	        FieldBean nodePolicyName = new FieldBean();
	        nodePolicyName.addString("NODE_POLICY_NAME", "节点操作权限显示名称");
	        
	        FieldBean nodeOrgId = new FieldBean();
	        nodeOrgId.addString("NODE_ORG_ID", "节点所属组织机构ID");
	        
	        FieldBean nodeModuleType = new FieldBean();
	        nodeModuleType.addInteger("NODE_MODULE_TYPE", "节点分类");
	        
	        FieldBean includeChildDepartment = new FieldBean();
	        includeChildDepartment.addInteger("INCLUDE_CHILD_DEPARTMENT", "是否包含子部门");
	        
	        FieldBean nodeOrgName = new FieldBean();
	        nodeOrgName.addString("NODE_ORG_NAME", "流程节点对应组织-显示名称");
	        
	        FieldBean nodeOrgType = new FieldBean();
	        nodeOrgType.addInteger("NODE_ORG_TYPE", "流程节点对应组织类型（ORGENT_TYPE枚举）");
	        
	        FieldBean nodeMemberId = new FieldBean();
	        nodeMemberId.addLong("NODE_MEMBER_ID", "处理人ID");
	        // The MEMBER component type goes only on the id column; the matching name column below
	        // is a plain String, and the department pair follows the same pattern.
	        nodeMemberId.setFieldComType(ReportConstants.FieldComType.MEMBER.getComName());
	        FieldBean nodeMemberName = new FieldBean();
	        nodeMemberName.addString("NODE_MEMBER_NAME", "处理人姓名");
	        
	        FieldBean nodeDepartmentId = new FieldBean();
	        nodeDepartmentId.addLong("NODE_DEPARTMENT_ID", "处理人所属部门ID");
	        // Department ids use the DEPARTMENT component type, in the same id/name pairing as the
	        // member columns.
	        nodeDepartmentId.setFieldComType(ReportConstants.FieldComType.DEPARTMENT.getComName());
	        FieldBean nodeDepartmentName = new FieldBean();
	        nodeDepartmentName.addString("NODE_DEPARTMENT_NAME", "处理人所属部门名称");
	        
	        FieldBean finishCaseCount = new FieldBean();
	        finishCaseCount.addInteger("FINISH_CASE_COUNT", "结束流程数");
	        
	        FieldBean finishOverCaseCount = new FieldBean();
	        finishOverCaseCount.addInteger("FINISH_OVER_CASE_COUNT", "超期结束流程数");
	        
	        FieldBean unfinishCaseCount = new FieldBean();
	        unfinishCaseCount.addInteger("UNFINISH_CASE_COUNT", "当前未结束流程数");
	        
	        FieldBean unfinishOverCaseCount = new FieldBean();
	        unfinishOverCaseCount.addInteger("UNFINISH_OVER_CASE_COUNT", "当前超期未结束数");
	        
	        FieldBean avgRunTime = new FieldBean();
	        avgRunTime.addLong("AVG_RUN_TIME", "运行时长（平均）");
	        
	        FieldBean maxRunTime = new FieldBean();
	        maxRunTime.addLong("MAX_RUN_TIME", "运行时长（最大）");
	        
	        FieldBean minRunTime = new FieldBean();
	        minRunTime.addLong("MIN_RUN_TIME", "运行时长（最小）");
	        
	        FieldBean sumRunTime = new FieldBean();
	        sumRunTime.addLong("SUM_RUN_TIME", "运行时长（求和）");
	        
	        FieldBean avgOverTime = new FieldBean();
	        avgOverTime.addLong("AVG_OVER_TIME", "超时时长（平均）");
	        
	        FieldBean maxOverTime = new FieldBean();
	        maxOverTime.addLong("MAX_OVER_TIME", "超时时长（最大）");
	        
	        FieldBean minOverTime = new FieldBean();
	        minOverTime.addLong("MIN_OVER_TIME", "超时时长（最小）");
	        
	        FieldBean sumOverTime = new FieldBean();
	        sumOverTime.addLong("SUM_OVER_TIME", "超时时长（求和）");
	        
	        FieldBean nodeAccountId = new FieldBean();
	        // Like ORG_ACCOUNT_ID, this account id uses the ACCOUNT component type, and its
	        // display name sits in the next, plain String column.
	        nodeAccountId.addLong("NODE_ACCOUNT_ID", "节点所属主岗单位ID");
	        nodeAccountId.setFieldComType(FieldComType.ACCOUNT.getComName());
	        
	        FieldBean nodeAccountName = new FieldBean();
	        nodeAccountName.addString("NODE_ACCOUNT_NAME", "节点所属主岗单位名称");
	     
	        // Order: 16 shared columns, 4 member and department columns, 4 counts, 8 durations, 2
	        // account columns, 34 in all. Unlike the node list, there is no deadline column.
	        FieldBean[] beans = new FieldBean[]{
	                id,
	                rptYear,
	                rptMonth,
	                rptType,
	                runTime,
	                templateId,
	                orgAccountId,
	                nodeActivityId,
	                nodeActivityName,
	                nodePolicyId,
	                nodePolicyName,
	                nodeOrgId,
	                nodeModuleType,
	                includeChildDepartment,
	                nodeOrgName,
	                nodeOrgType,
	                nodeMemberId,
	                nodeMemberName,
	                nodeDepartmentId,
	                nodeDepartmentName,
	                finishCaseCount,
	                finishOverCaseCount,
	                unfinishCaseCount,
	                unfinishOverCaseCount,
	                avgRunTime,
	                maxRunTime,
	                minRunTime,
	                sumRunTime,
	                avgOverTime,
	                maxOverTime,
	                minOverTime,
	                sumOverTime,
	                nodeAccountId,
	                nodeAccountName
	        };
	        
	        return Lists.newArrayList(beans);
	    }
	    
    
    /**
     * 	业务域场景化流程分析表字段
     */
    private List<FieldBean> getWfAnalysisFields(TableBean table){ 
	
		
		// The table argument is unused. Unlike the member and node lists, this list has no node
		// columns; it adds template, module and category columns and a count of started cases.
		FieldBean id = new FieldBean();
        id.addLong(ID_FIELD, "主键");
        
        FieldBean rptYear = new FieldBean();
        rptYear.addInteger("RPT_YEAR", "被调度的年");
        
        FieldBean rptMonth = new FieldBean();
        rptMonth.addInteger("RPT_MONTH", "被调度的月");
        rptMonth.setFieldComType(FieldComType.CUSTOMENUM.getComName());
        
        FieldBean rptType = new FieldBean();
        rptType.addString("RPT_TYPE", "调度时间类型");
        rptType.setFieldComType(FieldComType.CUSTOMENUM.getComName());
        
        FieldBean runTime = new FieldBean();
        runTime.addDate("RUN_TIME", "调度执行时间");
        
        FieldBean templateId = new FieldBean();
        templateId.addLong("TEMPLATE_ID", "模板");
        
        // The template id column keeps no component type, and its name follows as a separate
        // String column.
        FieldBean templateName = new FieldBean();
        templateName.addString("TEMPLATE_NAME", "模板名称");
        
        FieldBean orgAccountId = new FieldBean();
        orgAccountId.addLong("ORG_ACCOUNT_ID", "模板使用单位");
        orgAccountId.setFieldComType(FieldComType.ACCOUNT.getComName());
        
        // Module type is an Integer column shown through the CUSTOMENUM component, like RPT_MONTH
        // and RPT_TYPE.
        FieldBean moduleType = new FieldBean();
        moduleType.addInteger("MODULE_TYPE", "所属模块");
        moduleType.setFieldComType(FieldComType.CUSTOMENUM.getComName());
        
        FieldBean createCaseCount = new FieldBean();
        createCaseCount.addInteger("CREATE_CASE_COUNT", "发起流程数");
        
        FieldBean finishCaseCount = new FieldBean();
        finishCaseCount.addInteger("FINISH_CASE_COUNT", "结束流程数");
        
        FieldBean finishOverCaseCount = new FieldBean();
        finishOverCaseCount.addInteger("FINISH_OVER_CASE_COUNT", "超期结束流程数");
        
        FieldBean unfinishCaseCount = new FieldBean();
        unfinishCaseCount.addInteger("UNFINISH_CASE_COUNT", "当前未结束流程数");
        
        FieldBean unfinishOverCaseCount = new FieldBean();
        unfinishOverCaseCount.addInteger("UNFINISH_OVER_CASE_COUNT", "当前超期未结束数");
        
        FieldBean avgRunTime = new FieldBean();
        avgRunTime.addLong("AVG_RUN_TIME", "运行时长（平均）");
        
        FieldBean maxRunTime = new FieldBean();
        maxRunTime.addLong("MAX_RUN_TIME", "运行时长（最大）");
        
        FieldBean minRunTime = new FieldBean();
        minRunTime.addLong("MIN_RUN_TIME", "运行时长（最小）");
        
        FieldBean sumRunTime = new FieldBean();
        sumRunTime.addLong("SUM_RUN_TIME", "运行时长（求和）");
        
        FieldBean avgOverTime = new FieldBean();
        avgOverTime.addLong("AVG_OVER_TIME", "超时时长（平均）");
        
        FieldBean maxOverTime = new FieldBean();
        maxOverTime.addLong("MAX_OVER_TIME", "超时时长（最大）");
        
        FieldBean minOverTime = new FieldBean();
        minOverTime.addLong("MIN_OVER_TIME", "超时时长（最小）");
        
        FieldBean sumOverTime = new FieldBean();
        sumOverTime.addLong("SUM_OVER_TIME", "超时时长（求和）");
        
        FieldBean deadLine = new FieldBean();
        // Named DEAD_LINE here, not DEADLINE_DATE as in the node table; both are Long columns.
        deadLine.addLong("DEAD_LINE", "流程期限");
        
        FieldBean standardDuration = new FieldBean();
        // Holds a Long duration alongside the deadline; nothing here links it to the run or
        // overdue time columns.
        standardDuration.addLong("STANDARD_DURATION", "基准时长");
        
        
        FieldBean tempCategoryId = new FieldBean();
        tempCategoryId.addLong("TEMP_CATEGORY_ID", "模版分类ID");
        
        FieldBean tempCategoryName = new FieldBean();
        tempCategoryName.addString("TEMP_CATEGORY_NAME", "模版分类名称");
        
        FieldBean tempOwnerAccountId = new FieldBean();
        tempOwnerAccountId.addLong("TEMP_OWNER_ACCOUNT_ID", "模版归属单位ID");
        // Owner account id uses the ACCOUNT component type, as ORG_ACCOUNT_ID does, with its name
        // in the next column.
        tempOwnerAccountId.setFieldComType(FieldComType.ACCOUNT.getComName());
        FieldBean tempOwnerAccountName = new FieldBean();
        tempOwnerAccountName.addString("TEMP_OWNER_ACCOUNT_NAME", "模版归属单位名称");
        
        // Order: 6 header columns, template name, account, module, 5 case counts, 8 durations,
        // deadline, standard duration and 4 template category and owner columns, 28 in all.
        FieldBean[] beans = new FieldBean[]{
                id,
                rptYear,
                rptMonth,
                rptType,
                runTime,
                templateId,
                templateName,
                orgAccountId,
                moduleType,
                createCaseCount,
                finishCaseCount,
                finishOverCaseCount,
                unfinishCaseCount,
                unfinishOverCaseCount,
                avgRunTime,
                maxRunTime,
                minRunTime,
                sumRunTime,
                avgOverTime,
                maxOverTime,
                minOverTime,
                sumOverTime,
                deadLine,
                standardDuration,
                tempCategoryId,
                tempCategoryName,
                tempOwnerAccountId,
                tempOwnerAccountName
        };
        
        // Returns a new list on every call, built from new beans, so changes to one report's
        // fields do not reach another.
        return Lists.newArrayList(beans);
    }
   

}
