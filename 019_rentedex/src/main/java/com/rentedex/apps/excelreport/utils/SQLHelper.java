/*
 * Builds SQL text for per-report tables whose user columns are named fieldN: the create statement,
 * add-column statements, the insert, the select list and filter conditions, and it also
 * batch-inserts sheet rows. Column types come from the current Hibernate Dialect, so the DDL
 * follows the configured database. insertSql and insertData must agree on column order (id, each
 * non-missing field in list order, sort, create_date), because insertData prepares the statement
 * from insertSql and binds its values in that same sequence.
 */
package com.rentedex.apps.excelreport.utils;

import com.rentedex.apps.excelreport.ExcelReportConstants;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.UUIDLong;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.dialect.Dialect;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PrimaryKey;

/**
 * 通用SQL拼接辅助类
 */
public class SQLHelper {

	// ==================================
	// 								建表SQL START
	// ==================================

	/**
	 * 创建表SQL
	 */
	public static String createTableSql(List<FieldVO> fieldInfos,String tableName){
		//当前数据库的Dialect
		Dialect dialect = SystemEnvironment.getDialect();

		// Layout is id as a non-null BIGINT, then one column per FieldVO in list order (missing
		// fields included), then sort and create_date, then a primary key on id. Two text fields
		// with colNum 1 and 2 give id, field1, field2, sort, create_date.
		StringBuilder createTableSql = new StringBuilder();
		createTableSql.append(dialect.getCreateTableString()).append(' ')
				.append(" ").append(tableName).append("(\r\t")
				.append(" ").append(RptExcelDefinition.ExcelInfo.id).append(" ").append(dialect.getTypeName(Types.BIGINT, 0, 10, 0)).append(" not null")
				.append(",\r\t");
		//自定义信息
		for (FieldVO headCellInfo : fieldInfos) {
			createTableSql.append(" ").append(headCellInfo.colName()).append(" ").append(headCellInfo.getFieldType().getTypeName(dialect)).append(" ,\r\t");
		}

		createTableSql.append(" ").append(RptExcelDefinition.ExcelInfo.sort).append(" ")
			.append(dialect.getTypeName(Types.INTEGER, 0, 10, 0)).append(" ,\r\t");

		createTableSql.append(" ").append(RptExcelDefinition.ExcelInfo.createDate).append(" ")
			.append(ExcelReportConstants.FieldType.datetime.getTypeName(dialect)).append(" ,\r\t");

		//添加主键约束
		PrimaryKey pk = new PrimaryKey();
		pk.addColumn(new Column(RptExcelDefinition.ExcelInfo.id));
		// Every column above ends with a comma, so the dialect's primary key clause can follow
		// directly as the last element of the list.
		createTableSql.append(pk.sqlConstraintString(dialect));
		createTableSql.append(")");

		return createTableSql.toString();
	}
	// ==================================
	// 								建表 END
	// ==================================
	

	// ==================================
	// 								插入SQL START
	// ==================================

	/**
	 * 插入数据SQL
	 * @param fieldInfos
	 * @param tableName
	 * @return
	 */
	public static String insertSql(List<FieldVO> fieldInfos,String tableName) {
		StringBuilder insertSql = new StringBuilder();
		StringBuilder prePlaceHolder = new StringBuilder();
		
		// With fields 1, 2 and 3 where field 2 is missing, this gives "insert into
		// T(id,field1,field3,sort,create_date) values(?,?,?,?,?)", one placeholder for each listed
		// column.
		insertSql.append(" insert into ").append(tableName).append("(").append(RptExcelDefinition.ExcelInfo.id);
		//预编译的占位符: ?(,?)+
		prePlaceHolder.append("?");
		for (FieldVO head : fieldInfos) {
			// Missing fields get neither a column nor a placeholder, so the number of placeholders
			// always equals the number of values insertData binds.
			if(!head.isMissField()) {
				insertSql.append(",").append(head.colName());
				prePlaceHolder.append(",?");				
			}
		}
		insertSql.append(",").append(RptExcelDefinition.ExcelInfo.sort);
		insertSql.append(",").append(RptExcelDefinition.ExcelInfo.createDate);
		prePlaceHolder.append(",?,?");
		insertSql.append(") values(").append(prePlaceHolder.toString()).append(") ");
		
		return insertSql.toString();
	}

	/**
	 * 更新表结构sql
	 * @param fieldInfos
	 * @param tableName
	 * @return
	 */
	public static List<String> alterSql(List<FieldVO> fieldInfos,String tableName) {
		Dialect dialect = SystemEnvironment.getDialect();
		List<String> alterTableSqls = new ArrayList<String>();
		for (FieldVO vo : fieldInfos) {
			// Only fields flagged as new produce a statement. If no field is new, the list comes
			// back empty and nothing is altered.
			if (vo.isNewField()) {
				String alterSql = String.format(" alter table %s %s %s %s ",
						tableName,
						SystemEnvironment.getDialect().getAddColumnString(),
						vo.colName(),
						vo.getFieldType().getTypeName(dialect));
				alterTableSqls.add(alterSql);
			}
		}
		return alterTableSqls;
	}
	
	// ==================================
	// 								插入SQL END
	// ==================================
	
	// ==================================
	// 								查询SQL START
	// ==================================
	public static String selectSQLs(List<? extends RptExcelDefinition.Field> fieldInfos){
		//自定义信息
		StringBuilder fromSql = new StringBuilder();
		for (RptExcelDefinition.Field fieldInfo : fieldInfos) {
			fromSql.append(fieldInfo.colName()).append(",");
		}
		// Removes the trailing comma, so fields 1 and 2 give "field1,field2". An empty list leaves
		// length 0, and deleteCharAt(-1) then throws StringIndexOutOfBoundsException.
		fromSql.deleteCharAt(fromSql.length()-1);
		return fromSql.toString();
	}
	
	/**
	 * 拼Sql查询条件
	 * @param params
	 * @param fieldInfos
	 */
	public static void doQueryCondition(Map<String, Object> params, List<? extends RptExcelDefinition.Field> fieldInfos,Map<String, Object> queryParams,StringBuilder sql) {
		// 检索条件
		for (RptExcelDefinition.Field info : fieldInfos) {
			String colName = info.colName();
			// Only fields whose column name is a key in params add a condition. For date, datetime
			// and number types the value must be a list of at least two strings, holding the lower
			// and upper bound, and a blank bound is skipped. For example, field4 as a number with
			// ["10", ""] appends " and field4 >= :field4start" and puts field4start=10.0.
			if(params.containsKey(colName)) {
				switch (info.getFieldType()) {
					case date: {
						@SuppressWarnings("unchecked")
						List<String> dateVar = (List<String>)params.get(colName);
						// Both bounds are inclusive and are parsed with the day-only pattern. A
						// list shorter than two elements makes get(1) throw.
						if (StringUtils.isNotBlank(dateVar.get(0))) {
							String strat = colName + "startTime";
							sql.append(" and ").append(colName).append(" >= :").append(strat);
							queryParams.put(strat, Datetimes.parseNoTimeZone(dateVar.get(0), "yyyy-MM-dd"));
						}
						if (StringUtils.isNotBlank(dateVar.get(1))) {
							String end = colName + "endTime";
							sql.append(" and ").append(colName).append(" <= :").append(end);
							queryParams.put(end, Datetimes.parseNoTimeZone(dateVar.get(1), "yyyy-MM-dd"));
						}
						break;
					}
					case datetime: {
						@SuppressWarnings("unchecked")
						List<String> datetimeVar = (List<String>)params.get(colName);
						if (StringUtils.isNotBlank(datetimeVar.get(0))) {
							String strat = colName + "startTime";
							sql.append(" and ").append(colName).append(" >= :").append(strat);
							// Datetime bounds use the same start and end parameter names as date
							// bounds, but are parsed to minute precision.
							queryParams.put(strat, Datetimes.parseNoTimeZone(datetimeVar.get(0), "yyyy-MM-dd HH:mm"));
						}
			
						if (StringUtils.isNotBlank(datetimeVar.get(1))) {
							String end = colName + "endTime";
							sql.append(" and ").append(colName).append(" <= :").append(end);
							queryParams.put(end,Datetimes.parseNoTimeZone(datetimeVar.get(1), "yyyy-MM-dd HH:mm"));
						}
						
						break;
					}
					case number: {
						@SuppressWarnings("unchecked")
						List<String> numVar = (List<String>)params.get(colName);
						if (StringUtils.isNotBlank(numVar.get(0))) {
							String strat = colName + "start";
							sql.append(" and ").append(colName).append(" >= :").append(strat);
							// A non-numeric bound throws NumberFormatException from parseDouble.
							queryParams.put(strat,Double.parseDouble(numVar.get(0)));
						}
						if (StringUtils.isNotBlank(numVar.get(1))) {
							String end = colName + "end";
							sql.append(" and ").append(colName).append(" <= :").append(end);
							queryParams.put(end,Double.parseDouble(numVar.get(1)));
						}
						
						break;
					}
					case text: {
						String textVar = (String)params.get(colName);
						if (StringUtils.isNotBlank(textVar)) {
							// Performs a substring match. Wildcard characters in the user text are
							// escaped first and the text is then wrapped in %, under the parameter
							// name "query" plus the column name, for example queryfield3.
							sql.append(" and ").append(colName).append(" like :query").append(colName);
							queryParams.put("query"+colName,"%"+SQLWildcardUtil.escape(textVar)+"%");
						}
						break;
					}
					// Any other field type adds no condition.
					default:
						break;
				}
			}
		}
	}
	// ==================================
	// 								查询SQL END
	// ==================================

	public static void insertData(String tableName,List<FieldVO> heads,List<Map<Integer, Object>> excelContent,JDBCAgent jdbc,Date createDate) throws BusinessException, SQLException{
		// Null or empty content returns before anything is prepared on the JDBC agent.
		if(CollectionUtils.isEmpty(excelContent)) return;
		//插入Excel数据
		jdbc.batch1Prepare(insertSql(heads,tableName));
		// sort starts at 1 and goes up by one per row, so it records each row's position in
		// excelContent.
		int sort=1;
		for (Map<Integer, Object> map : excelContent) {
			List<Object> batchParams = new ArrayList<Object>();
			batchParams.add(UUIDLong.longUUID());
			//顺序同insertSql中fields
			for (FieldVO head : heads) {
				if(! head.isMissField()) {
					// Values are looked up by sheet position, not by colNum. A row map without
					// that key binds null.
					batchParams.add(map.get(head.getSheetColNum()));
				}
			}
			batchParams.add(sort++);
			batchParams.add(createDate);
			jdbc.batch2Add(batchParams);
		}
		
		// All rows run as a single batch after every row has been added.
		jdbc.batch3Execute();
	}
}
