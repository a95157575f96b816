/*
 * Builds native SQL reports over stock items, stock applications and grant records, and runs each
 * through exeSql with a named-parameter map. Most of the queries keep only grant records in the
 * granted state. Each public method appends optional filters from the caller's map and puts
 * derived values back into that same map, so the caller's map is changed. The department and
 * member reports take their columns from AutoStcSqlUtil.generateColumns; the map it returns holds
 * the column SQL under "sql" and, once that key is removed, serves as the parameter map. Date
 * bounds are compared as to_char text on Oracle, and on PostgreSQL in two of the queries.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.util.AutoStcSqlUtil;
import com.rentedex.apps.office.util.TypeCastUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Statistics over stock items, applications and grant records, run as native SQL. A failed query
 * throws.
 */
public class StockStcInfoDaoImpl extends BaseOfficeDao implements StockStcInfoDao {
    private static final Log log = LogFactory.getLog(StockStcInfoDaoImpl.class);

    @Override
    public List<LinkedHashMap<String, Object>> findByStock(Map<String, Object> params) {
        StringBuilder hsql = new StringBuilder();
        // Grouping is by stock.id alone, so the other item columns are wrapped in max to make them
        // aggregates, as strict GROUP BY rules require. grant_amount sums the item's matching
        // grant records.
        hsql.append("select stock.id as stock_id , max(stock.stock_name) as stock_name,");
        hsql.append(" max(stock.stock_num) as stock_num , max(stock.stock_type) as stock_type,");
        hsql.append(" max(stock.stock_house_id) as house_id , max(stock.stock_model) as stock_model,");
        hsql.append(" max(stock.stock_unit) as stock_unit , max(stock.stock_price) as stock_price,");
        hsql.append(" max(stock.stock_count) as stock_count  ,sum(records.grant_amount) as grant_amount");
        hsql.append(" from zhbg_stock_info stock left join");
        // The parenthesised join pairs each grant record with its application first. The
        // grant-state and date conditions sit in the ON clause, so an item with no matching record
        // still yields a row, with grant_amount null.
        hsql.append(" (zhbg_stock_grant_record records left join zhbg_stock_apply applys on applys.id = records.stock_apply_id)");
        hsql.append(" on records.stock_info_id = stock.id ");
        hsql.append(" and records.grant_state =:grantState ");
        params.put("grantState", StockConstants.GrantState.grant.value);
        if(params.get("startTime") != null || params.get("endTime") != null) {
            String grantTime = "applys.apply_date";
            String dbType = JDBCAgent.getDBType();
            // On Oracle or PostgreSQL the application date is formatted as text. startTime and
            // endTime must then be strings in the same yyyy-mm-dd HH24:MI:SS shape for the text
            // comparison to follow time order.
            if(dbType.indexOf("oracle") > -1 || dbType.indexOf("postgres") > -1) {
                grantTime = "to_char(applys.apply_date,'yyyy-mm-dd HH24:MI:SS')";
            }
            if(params.get("startTime") != null) {
                hsql.append(" and "+grantTime+" >=:startTime ");
            }
            if(params.get("endTime") != null) {
                hsql.append(" and "+grantTime+" <=:endTime ");
            }
        }
        hsql.append(" where stock.state <>:state ");
        if(params.get("stockHouseIds")!=null) {
            hsql.append(" and stock.stock_house_id in (:stockHouseIds)");
            // A single chosen house narrows the list: the caller's stockHouseIds list is emptied
            // and refilled with that one id, and stockHouse is removed so the equality filter
            // below is not added as well. With no stockHouseIds, stockHouse adds its own equality
            // filter instead.
            if(params.get("stockHouse") != null) {
                Long stockHouse = TypeCastUtil.toLong(params.remove("stockHouse"));
                List<Long> hosueIds = (List<Long>) params.get("stockHouseIds");
                hosueIds.clear();
                hosueIds.add(stockHouse);
            }
        }
        if(params.get("stockName") != null) {
            hsql.append(" and stock.stock_name like :stockName");
            params.put("stockName", "%"+SQLWildcardUtil.escape(params.get("stockName").toString()) + "%");
        }
        if(params.get("stockHouse") != null) {
            params.put("stockHouse", TypeCastUtil.toLong(params.remove("stockHouse")));
            hsql.append(" and stock.stock_house_id =:stockHouse");
        }
        if(params.get("stockType") != null ) {
            hsql.append(" and stock.stock_type =:stockType");
        }
        hsql.append(" group by stock.id");
        // state is bound last. -1 is the value deleteBy writes, so deleted items are left out.
        params.put("state", -1);
        return exeSql(hsql,params);
    }

    /**
     * Any exception is logged at info level and thrown on, so callers never take a failed query
     * for no rows. The agent is closed on every path.
     */
    private List<LinkedHashMap<String, Object>> exeSql(StringBuilder hsql,Map<String,Object> returnMap) {
    	JDBCAgent agent = new JDBCAgent(true);
        try {
			agent.executeNamedSql(hsql.toString(), returnMap);
			// The rows are read into the list before the finally block closes the agent.
			return agent.resultSetToList();
		} catch (Exception e) {
			log.info(e);
			throw new RuntimeException(e);
		}finally {
            agent.close();
        }
    }

    /**
     * 按部门或人员统计
    */
    @Override
    public List<LinkedHashMap<String, Object>> findByDept(Map<String, Object> params) {
        // queryType and countType pick the report. member groups by applicant and department; any
        // other value groups by department. countType 0 (isStc) also sums application totals
        // through an outer query, while other values run a separate totals query and merge it in.
        // A missing queryType throws NullPointerException.
        String queryType  = params.get("queryType").toString();
        String dbType = JDBCAgent.getDBType();
        // Only a database type equal to oracle, ignoring case, takes the TO_CHAR branch below.
        boolean isOracle = "oracle".equalsIgnoreCase(dbType) ? true : false;
        boolean isStc = "0".equals(TypeCastUtil.toString(params.get("countType"))) ? true : false;
        StringBuilder hsql = new StringBuilder();
        StringBuilder sqlTotal = new StringBuilder();
        if("member".equals(queryType)) {
            hsql.append(" select applys.apply_user as apply_user , applys.apply_dept as apply_dept, ");
        }else {
            hsql.append(" select applys.apply_dept as apply_dept , ");
        }
        if(isStc) {
            if("member".equals(queryType)) {
                hsql.append("applys.apply_total as applys_apply_total,applys.apply_date, ");
            }else {
                hsql.append("applys.apply_total as applys_apply_total,applys.apply_date,");
            }
        }
        
        // Both collections tell generateColumns which column the records and applys conditions use
        // and which columns to sum. The outer query further down expects the generated columns to
        // be named records_grant_amount and records_apply_amount.
        Map<String,String> conditions = new HashMap<String, String>();//条件-列。map
        conditions.put("records", "applys.apply_date");
        conditions.put("applys", "applys.apply_date");
        List<String> coum = new ArrayList<String>();//统计-列。list
        coum.add("records.grant_amount-sum");
        coum.add("records.apply_amount-sum");
        Map<String, Object> generateColumns = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        // sqlTotal copies the select head before the generated columns are appended, so both
        // queries share the same group columns.
        sqlTotal.append(hsql) ;
        // For the totals query the summed columns are swapped for applys.apply_total alone. The
        // totals query reads the application table, so each total counts once and is not repeated
        // per grant record.
        if(!isStc) {
            coum.clear();
            coum.add("applys.apply_total-sum");
        }
        Map<String, Object> sqlTotalMap = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        hsql.append(generateColumns.get("sql"));
        sqlTotal.append(sqlTotalMap.get("sql"));
        
        
        sqlTotal.append(" from zhbg_stock_apply applys where 1=1 ");
        // The main query joins each application to its grant records and their items. The totals
        // query reads applications alone.
        hsql.append(" from zhbg_stock_apply applys left join zhbg_stock_grant_record records on applys.id = records.stock_apply_id ");
        hsql.append("left join zhbg_stock_info info on records.stock_info_id=info.id  where applys.start_account_id=:accountId  and records.grant_state =:grantState ");
        
        sqlTotalMap.put("accountId", AppContext.currentAccountId());
        sqlTotalMap.put("grantState", StockConstants.GrantState.grant.value);
        generateColumns.put("accountId", AppContext.currentAccountId());
        generateColumns.put("grantState", StockConstants.GrantState.grant.value);
        
        if(params.get("entityIds")!=null) {
            if("member".equals(queryType)) {
                hsql.append("and applys.apply_user in(:entityIds)");
                sqlTotal.append("and applys.apply_user in(:entityIds)");
            }else {
                hsql.append("and applys.apply_dept in(:entityIds)");
                sqlTotal.append("and applys.apply_dept in(:entityIds)");
            }
            generateColumns.put("entityIds", params.get("entityIds"));
            sqlTotalMap.put("entityIds", params.get("entityIds"));
        }
        // In the totals query the house filter is an exists subquery, which keeps one row per
        // application instead of one per matching grant record.
        if(params.get("stockHouseIds")!=null) {
            hsql.append("and info.stock_house_id in(:stockHouseIds)");
            sqlTotal.append("and exists (select 1 from zhbg_stock_grant_record records,zhbg_stock_info info where records.stock_info_id=info.id");
            sqlTotal.append(" and  applys.id = records.stock_apply_id and records.grant_state =:grantState and info.stock_house_id in(:stockHouseIds) ) ");
            generateColumns.put("stockHouseIds", params.get("stockHouseIds"));
            sqlTotalMap.put("stockHouseIds", params.get("stockHouseIds"));
        }
        //领用申请表申请时间
        if(params.get("startTime")!=null&&isStc) {
            if(isOracle)hsql.append(" and TO_CHAR(applys.apply_date,'yyyy-MM-dd HH24:MI:SS') >= :startTime ");
            else hsql.append(" and applys.apply_date >= :startTime ");
        }
        //领用申请表申请时间
        if(params.get("endTime")!=null&&isStc) {
            if(isOracle)hsql.append(" and TO_CHAR(applys.apply_date,'yyyy-MM-dd HH24:MI:SS') <= :endTime ");
            else hsql.append(" and applys.apply_date <= :endTime ");
        }
        if("member".equals(queryType))  {
            hsql.append(" group by applys.apply_user, applys.apply_dept");
            sqlTotal.append(" group by applys.apply_user, applys.apply_dept");
        }
        else {
            hsql.append(" group by applys.apply_dept");
            sqlTotal.append(" group by applys.apply_dept");
        }
        //物品统计时，申请表的金额和申请时间也参与分组
        if(isStc) {
            // Example: one application with total 100 and two grant records gives two joined rows.
            // Grouping by apply_total and apply_date folds them into one inner row, so the outer
            // sum counts 100 once rather than 200.
            hsql.append(" ,applys.apply_total,applys.apply_date");
            sqlTotal.append(" ,applys.apply_total,applys.apply_date");
        }
        generateColumns.remove("sql");
        sqlTotalMap.remove("sql");
        if(isStc) {
            // The inner query becomes a derived table, and the outer query sums it per applicant
            // or department.
            if("member".equals(queryType))   hsql.insert(0," select apply_user as apply_user,apply_dept as apply_dept ,"
                    + "sum(records_grant_amount) as records_grant_amount,sum(records_apply_amount) as records_apply_amount, "
                    + "sum(applys_apply_total) as applys_apply_total from (");
            else hsql.insert(0," select apply_dept as apply_dept,sum(records_grant_amount) as records_grant_amount,sum(records_apply_amount) as records_apply_amount, "
                    + "sum(applys_apply_total) as applys_apply_total from (");
            hsql.append(") ");
            // Oracle rejects AS before a derived-table alias, while other databases such as MySQL
            // require an alias, so only they get "as t".
            if(!isOracle) {
                hsql.append("as t");
            }
            if("member".equals(queryType))   hsql.append(" group by apply_user, apply_dept"); else hsql.append(" group by apply_dept");
            hsql.append( " order by apply_dept desc ");
            sqlTotal.append(" order by apply_dept desc ");
            if("member".equals(queryType)) {
                hsql.append(" ,apply_user ");
                sqlTotal.append(" ,apply_user ");
            }
            return exeSql(hsql,generateColumns);
        }else {
            List<LinkedHashMap<String, Object>> list = exeSql(hsql,generateColumns);
            List<LinkedHashMap<String, Object>> total = exeSql(sqlTotal,sqlTotalMap);
            // Rows are paired by their department and member values. Only columns whose name
            // contains "total" are copied over.
            Map<String, Map<String, Object>> totalByGroup = new HashMap<String, Map<String, Object>>();
            // Key example: applicant 7 in department 3 gives 7_3. Department-only rows have no
            // apply_user, so their key reads null_3. A main row with no matching totals row is
            // left without total columns.
            for(Map<String, Object> totalRow : total) {
                totalByGroup.put(String.valueOf(totalRow.get("apply_user")) + "_" + String.valueOf(totalRow.get("apply_dept")), totalRow);
            }
            for(int i = 0 ; i < list.size() ; i++) {
                Map<String, Object> totalMap = totalByGroup.get(String.valueOf(list.get(i).get("apply_user")) + "_" + String.valueOf(list.get(i).get("apply_dept")));
                if(totalMap == null) {
                    continue;
                }
                Set<Map.Entry<String, Object>> row = totalMap.entrySet();
                LinkedHashMap<String, Object> listRow = list.get(i);
                for(Map.Entry<String, Object> entry : row) {
                    String key = entry.getKey();
                    if(key.indexOf("total") != -1) {
                        listRow.put(key, entry.getValue());
                    }
                    
                }
            }

            return list;
        }
    }
    /**
     * 按领用人统计
    */
    @Override
    public List<LinkedHashMap<String, Object>> findByApps(Map<String, Object> params) {
        StringBuilder hsql = new StringBuilder();
        
        // Lists each granted record with its application and item, newest application first.
        // apply_total here is worked out per row as the item's price times the granted amount.
        hsql.append(" select applys.id as id,records.apply_amount as apply_amount, records.grant_amount as grant_amount,");
        hsql.append(" stocks.stock_name as stock_name, stocks.stock_house_id as house_id,");
        hsql.append(" stocks.stock_type as stock_type,stocks.stock_model as stock_model,stocks.stock_price as stock_price , ");
        hsql.append("applys.apply_date as apply_date, stock_price*grant_amount as apply_total,applys.apply_user as apply_user ");
        hsql.append(" from zhbg_stock_grant_record records left join zhbg_stock_apply applys on applys.id = records.stock_apply_id ");
        hsql.append(" left join zhbg_stock_info stocks on stocks.id = records.stock_info_id  ");
        hsql.append(" where applys.start_account_id=:accountId and records.grant_state =:grantState");
        params.put("grantState", StockConstants.GrantState.grant.value);
        params.put("accountId", AppContext.currentAccountId());
        if(params.get("startTime") != null || params.get("endTime") != null) {
            String grantTime = "applys.apply_date";
            String dbType = JDBCAgent.getDBType();
            // The database type is matched as a substring, so any type containing oracle or
            // postgres takes the to_char comparison.
            if(dbType.indexOf("oracle") > -1 || dbType.indexOf("postgres") > -1) {
                grantTime = "to_char(applys.apply_date,'yyyy-mm-dd HH24:MI:SS')";
            }
            if(params.get("startTime") != null) {
                hsql.append(" and "+grantTime+" >=:startTime ");
            }
            if(params.get("endTime") != null) {
                hsql.append(" and "+grantTime+" <=:endTime ");
            }
        }
        if(params.get("memberId") != null) {
        	 	// memberId and departMentId are converted to Long before binding.
        	 	params.put("memberId", TypeCastUtil.toLong(params.get("memberId")));
        		hsql.append(" and applys.apply_user=:memberId ");
        }
        
        if(params.get("departMentId") != null) {
        		params.put("departMentId", TypeCastUtil.toLong(params.get("departMentId")));
        		hsql.append(" and applys.apply_dept=:departMentId");
        }
        // stockHouseIds is bound as given; the caller's list is not changed here.
        if(params.get("stockHouseIds")!=null) {
            hsql.append(" and stocks.stock_house_id in (:stockHouseIds)");
        }
        hsql.append(" order by applys.apply_date desc,applys.apply_user");
        // The bounds are rewritten after the SQL text is built, so only the bound values change.
        // When both are shorter than 10 characters, each bound is widened on its own: yyyy becomes
        // yyyy-01-01 00:00:00 or yyyy-12-31 23:59:59, and yyyy-MM gets -01 00:00:00 or the month's
        // last day and 23:59:59. Any other length leaves that bound as an empty string.
        if(params.get("startTime") != null && params.get("endTime") != null) {
            String start = params.get("startTime").toString();
            String end = params.get("endTime").toString();
            if(start.length() < 10 && end.length() < 10){
            		String startTime = "";
            		String endTime = "";
            		if(start.length() == 4) {
            			//年
            			startTime = start+"-01-01 00:00:00";
            		}else if(start.length() == 7) {
            			//月
            			startTime = start+"-01 00:00:00";
            		}
            		if(end.length() == 4) {
            			endTime = end + "-12-31 23:59:59";
            		}else if(end.length() == 7) {
            			// For a yyyy-MM end bound, characters 0 to 3 give the year and 5 to 6 the
            			// month passed to ReportUtils.getLastDayOfMonth, whose result gets
            			// 23:59:59 appended.
            			endTime = ReportUtils.getLastDayOfMonth(Integer.parseInt(end.substring(0, 4)), Integer.parseInt(end.substring(5, 7))) + " 23:59:59";
            		}
            		params.put("startTime", startTime);
            		params.put("endTime", endTime);
            }
        }
        return exeSql(hsql,params);
    }

    /**
     * 根据部门或者领用申请者对已发放的领用申请实例的统计
    */
    @Override
    public List<LinkedHashMap<String, Object>> findStockApplyByDept(Map<String, Object> params) {
        // Selects the applicant or department columns plus whatever generateColumns returns for an
        // empty sum list, over applications with at least one granted record. A missing queryType
        // throws NullPointerException.
        String queryType = params.get("queryType").toString();
        StringBuilder hsql = new StringBuilder();
        if ("member".equals(queryType)) {
            hsql.append(" select applys.apply_user as apply_user , applys.apply_dept as apply_dept ,");
        } else {
            hsql.append(" select applys.apply_dept as apply_dept ,");
        }
        Map<String, String> conditions = new HashMap<String, String>();// 条件-列。map
        conditions.put("records", "applys.apply_date");
        conditions.put("applys", "applys.apply_date");
        List<String> coum = new ArrayList<String>();// 统计-列。list
        Map<String, Object> generateColumns = AutoStcSqlUtil.generateColumns(params, conditions, coum);
        hsql.append(generateColumns.get("sql"));
        hsql.append(" from zhbg_stock_apply applys ");
        // The exists subquery keeps each application at most once, however many granted records it
        // has.
        hsql.append(" where applys.start_account_id=:accountId and exists (select 1 from zhbg_stock_grant_record records where "
        		+ " applys.id = records.stock_apply_id and records.grant_state =:grantState )");
        generateColumns.put("accountId", AppContext.currentAccountId());
        generateColumns.put("grantState", StockConstants.GrantState.grant.value);
        generateColumns.put("applyState", StockApplyState.remanded.value);
        if (params.get("entityIds") != null) {
            if ("member".equals(queryType)) {
                hsql.append("and applys.apply_user in(:entityIds)");
            } else {
                hsql.append("and applys.apply_dept in(:entityIds)");
            }
            generateColumns.put("entityIds", params.get("entityIds"));
        }
        
        generateColumns.remove("sql");
        return exeSql(hsql, generateColumns);
    }

    /**
     * 功能：查询指定物品在状态为5的领用申请中的申请数量
     */
    @Override
    public List<LinkedHashMap<String, Object>> findSendingStockCount(Map<String, Object> param) {
        StringBuilder hsql = new StringBuilder();
        // Returns one apply_amount row per grant record of the item bound as id whose application
        // is in state 5. No grant_state filter applies, and the rows come back unsummed.
        hsql.append(" select records.apply_amount as apply_amount ");
        hsql.append(" from zhbg_stock_grant_record records left join zhbg_stock_apply applys on applys.id = records.stock_apply_id ");
        hsql.append(" left join zhbg_stock_info stocks on stocks.id = records.stock_info_id  ");
        // The state is the literal 5 in the SQL text, not a bound parameter, so param needs only
        // id.
        hsql.append(" where stocks.id=:id and applys.state = 5");
        return exeSql(hsql,param);
    }

}
