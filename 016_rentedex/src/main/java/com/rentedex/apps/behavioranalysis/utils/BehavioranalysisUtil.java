/*
 * Static helpers for behavior-analysis reports. They turn enum column definitions and query-result
 * maps into header and data cells, and format percentages and work-time durations. They also build
 * database-specific SQL fragments, run named SQL through JDBCAgent and copy department or account
 * names into result rows. setParamMap produces the named parameters (rptYear, rptMonth, orgType,
 * orgId) that the query methods bind, while the period methods choose a report year and period key
 * and the previous key used for month-over-month values. Apart from the logger nothing is shared,
 * and the database type is read from the AppContext cache on each SQL-fragment call.
 */
package com.rentedex.apps.behavioranalysis.utils;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.bo.grid.RptHeadCell;
import com.rentedex.apps.behavioranalysis.enums.BehaviorWfEnum;
import com.rentedex.apps.behavioranalysis.enums.IColumnEnum;
import com.rentedex.apps.behavioranalysis.enums.IHeadEnum;
import com.rentedex.apps.dashboard.enums.ReportPointConstants.DBCategory;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BehavioranalysisUtil {

    /**
     * Only doQuery and getMomDateCondition write to this log, both at error level.
     */
    private static Log logger = LogFactory.getLog(BehavioranalysisUtil.class);
   
    /**
     * 根据名称查询
     * @param enums
     * @param key
     * @return
     */
    public static IColumnEnum getEnum(IColumnEnum[] enums,String key){
    	
    	// A null or empty key returns null without scanning, and if two columns share a key the
    	// first one in the array wins.
    	if(StringUtils.isNotEmpty(key)){
    		for(IColumnEnum e : enums){
        		if(StringUtils.equals(e.getKey(),key)){
        			return e;
        		}
        	}
    	}
    	return null;
    }
    
    
    /**
     * Returns null when no column matches the entry key; otherwise returns a pair of the enum
     * constant name and the display text. A null value falls back to the column's default text as
     * is, without the ResourceUtil lookup that getDataRows applies.
     */
    public static Map.Entry<String,String> format(IColumnEnum[] enums,Map.Entry<String,? extends Object> entry){
    	
    	IColumnEnum column =getEnum(enums, entry.getKey());
    	if(column != null){
    		String display = ObjectUtils.defaultIfNull(entry.getValue(),column.getDefaultText()).toString();
    		if(10==column.getType()){
    			// The "%" suffix multiplies by 100 and keeps at most one decimal, so 0.25 becomes
    			// "25%" and 0.125 becomes "12.5%".
    			DecimalFormat df = new DecimalFormat("##.#%");
    			display =df.format(new BigDecimal(display));
    		}else if(11==column.getType()){
    			// The Float is boxed as an Object, and showDateByWork re-parses it through
    			// toString into a Double.
    			display = showDateByWork(Float.valueOf(display));
    		}
    		return Pair.of(column.name(),display);
    	}
    	return null;
    }
    
    public static int getIntegerValue(Map<String, Object> map, String name){
    	
    	if(null != map && null != map.get(name)){
    		// Parsing the string form accepts both numeric objects and numeric strings, and
    		// intValue drops the fraction, so "12.9" gives 12. A non-numeric value throws
    		// NumberFormatException.
    		BigDecimal val = new BigDecimal(map.get(name).toString());
    		
    		return val.intValue();
    	}
    	return 0;
    }
    
    public static BigDecimal getBigDecimalValue(Map<String, Object> map, String key){
    	
    	// A missing map or key yields zero with scale 0 instead of null, so callers can do
    	// arithmetic without null checks.
    	BigDecimal val = new BigDecimal(0);
    	if(null != map && null != map.get(key)){
    		val = new BigDecimal(map.get(key).toString());
    	}
    	return val;
    }
    
    
    public static String getPercentValue(Map<String, Object> map, String name){
    	
    	if(null != map && null != map.get(name)){
    		// Same pattern as format, so 0.5 gives "50%"; a missing value gives the literal "0%".
    		DecimalFormat df = new DecimalFormat("##.#%");
    		return df.format(new BigDecimal( map.get(name).toString()));
    	}
    	return "0%";
    }
    
    public static String getStringValue(Map<String, Object> map, String name){
    	if(null != map && null != map.get(name)){
    		return String.valueOf(map.get(name).toString());
    	}
    	return "";
    }
    
    /**
     * The rounding mode 4 is ROUND_HALF_UP, and the quotient keeps the scale of the dividend,
     * which is 0. So 7 and 2 give 3.5 rounded to 4, and a zero on either side returns 0 before any
     * division.
     */
    public static int getAvgValue(int total, int num){
    	
    	if(0 == total || 0 == num){
    		return 0;
    	}
    	return BigDecimal.valueOf(total).divide(BigDecimal.valueOf(num), 4).intValue();
    
    }

    public static String getDepartmentSQLFormat(String selectFields, String subSql, String orderBy) {
    	
    	
    	// Pairs every internal department u1 with each department u2 whose PATH is a prefix of
    	// u1's PATH. Grouping by u2.id therefore rolls subSql rows of a department and all its
    	// descendants up to that department, limited to the :orgId list. selectFields fills {0}
    	// and subSql fills {2}.
    	StringBuilder sqlSb = new StringBuilder(100);
    	sqlSb.append("select {0} from (SELECT u2. NAME AS NAME,u2.id AS pid,u1.id AS sid from org_unit u1,org_unit u2");
        // In a MessageFormat pattern a doubled single quote produces one literal quote; a single
        // quote would start a quoted section and hide the placeholders.
        sqlSb.append(" where u1.PATH LIKE {1} AND u1.TYPE = ''Department'' AND u2.TYPE = ''Department'' AND u1.is_internal = 1 ");
        sqlSb.append(" ) u ");
        sqlSb.append(" left join ({2}) r ON r.orgid = u.sid where u.pid in(:orgId) ");
        sqlSb.append(" group by u.pid");
        
        // {1} receives the dialect's way of appending '%' to u2.PATH, which makes the LIKE a
        // prefix match.
        String sql = MessageFormat.format(sqlSb.toString(), selectFields, getSplitFun(), subSql);
        if (StringUtils.isNotEmpty(orderBy)) {
        	// The grouped query is wrapped so that orderBy can name columns or aliases of the
        	// outer result; MessageFormat arguments are inserted verbatim, so quotes inside sql
        	// are not re-parsed.
        	sql = MessageFormat.format("select r.* from ({0}) r order by {1}", sql, orderBy);
        }
    	return sql;
    }
    
    
    private static DBCategory getDbSource(){
    	// The category is looked up again on every call from the DATABASE_NAME cache entry.
    	String db = AppContext.getCache("DATABASE_NAME").toString();
   	 	return  DBCategory.getDbCategory(db);
    }
    
    private static String getSplitFun(){
    	String sql = "";
   	 	DBCategory  db = getDbSource();
		// MySQL and DM use CONCAT, SQL Server uses +, and PostgreSQL and Oracle use ||; other
		// categories get an empty string.
		if (DBCategory.mysql.getKey().equals(db.getKey()) || DBCategory.dm.getKey().equals(db.getKey())) {
			sql = "CONCAT(u2.PATH, '%')";
		} else if (DBCategory.sqlServer.getKey().equals(db.getKey())) {
			sql = "u2.PATH+'%'";
		} else if (DBCategory.postgreSQL.getKey().equals(db.getKey())
				|| DBCategory.oracle.getKey().equals(db.getKey())) {
			sql = "u2.PATH||'%'";
		}
		return sql;
    }
    
    
    public static String roundDivisorEscape(String numerator, String denominator, String alias) {
    	// Builds a guarded division: the result is 0.0 when the denominator is null or zero,
    	// otherwise numerator/denominator under the alias. For ("a","b","r") on a non-SQL-Server
    	// database it gives "(case when b is null or b=0 then 0.0 else (a/b) end) as r".
    	String sql = " ";
    	DBCategory  db = getDbSource();
		if (DBCategory.sqlServer.getKey().equals(db.getKey())) {
			// SQL Server casts both operands to NUMERIC so the division is not integer division,
			// then casts the quotient to NUMERIC(6,2), which leaves two decimal places.
			sql = "(case when {0} is null or {1}=0 then 0.0 else CAST(CAST({2} AS NUMERIC)/CAST({3} AS NUMERIC) AS NUMERIC(6,2)) end) as {4}";
		} else {
			sql = "(case when {0} is null or {1}=0 then 0.0 else ({2}/{3}) end) as {4} ";
		}

    	// The denominator fills {0}, {1} and {3} and the numerator fills {2}, matching the
    	// placeholder order of both patterns.
    	return MessageFormat.format(sql, denominator, denominator, numerator, denominator, alias);
    }
    
    
    public  static String zeroDivisorEscape(String numerator, String denominator, String alias) {
    	
    	 // Multiplying by 1.0 makes the division decimal on every dialect, so 1 and 4 give 0.25
    	 // rather than the integer result 0.
    	 return MessageFormat.format(" (case when {0} is null or {1}=0 then 0.0 else (1.0*{2}/{3}) end) as {4} ", denominator, denominator, numerator, denominator, alias);
    }
    
    public  static String nullDivisorEscape(String field, String alias) {
    	 // {0} appears twice, and the one field argument fills both places; null becomes 0.
    	 return MessageFormat.format(" (case when {0} is null then 0 else {0} end) as {1} ", field, alias);
    }
    
    /**
     * 获取表头
     * @param end
     * @param columns
     * @param order
     * @param baParam
     * @return
     */
    public static List<List<RptHeadCell>>  getHeadRow(IHeadEnum[] heads,IHeadEnum end,IColumnEnum[] columns,IColumnEnum order,BahWfParam baParam){
    	// Returns two rows: row 0 holds the grouped heads with their column spans, and row 1 holds
    	// one cell for each column flagged isTable.
    	List<List<RptHeadCell>> rptHeadList=new ArrayList<List<RptHeadCell>>();
    	List<RptHeadCell> rptHeadRow=new ArrayList<RptHeadCell>();
    	List<RptHeadCell> rptHeadCellRow=new ArrayList<RptHeadCell>();
    	rptHeadList.add(rptHeadRow);
    	rptHeadList.add(rptHeadCellRow);
    	for(IHeadEnum head : heads){
    		String text =ResourceUtil.getString(head.getText());
    		// Only the head equal to end gets its text placeholders filled, with the month and the
    		// day of the last date of the report period; rangeDate[1] is that end date.
    		if(ObjectUtils.equals(head, end)){
    			Date[] rangeDate = BehaviorWfEnum.RptMonthType.getDateRangeByRptMonthType(baParam.getRptYear(), baParam.getRptMonth());
    			text = MessageFormat.format(text,DateUtil.getMonth(rangeDate[1]),DateUtil.getDay(rangeDate[1]));
    		}
    		rptHeadRow.add( new RptHeadCell(text, head.getColumnNum()));
    	}
    	for(IColumnEnum column:columns){
    		if(column.isTable()){
    			RptHeadCell rptHeadCell = new RptHeadCell(ResourceUtil.getString(column.getText()), column.getKey(),column.getType());
    			if(column.isTable()){
    				// A non-empty orderKey from the request wins: only the column with that key
    				// receives the requested direction. Without one, the default order column is
    				// marked "desc". Other columns carry only their isOrder flag.
    				String orderKey=baParam.getOrderKey();
    				String orderBy=baParam.getOrderBy();
    				rptHeadCell.setIsOrder(column.isOrder());
    				if(StringUtils.isNotEmpty(orderKey)){
    					if(column.getKey().equals(orderKey)){
    						rptHeadCell.setOrderBy(orderBy);
    					}
    				}else{
    					if(column.equals(order)){
    						rptHeadCell.setOrderBy("desc");
    					}
    				}
    			}
    			rptHeadCellRow.add(rptHeadCell);
    		}
    		
    	}
    	return rptHeadList;
    }
    /**
     * 获取数据
     * @param enums
     * @param map
     * @return
     */
    public static List<RptCell> getDataRows(IColumnEnum[] enums,Map<String, Object> map){
    	// Builds one cell per isTable column in enum order, reading each value from map by the
    	// column key.
    	List<RptCell> list = new ArrayList<RptCell>();
    	for(IColumnEnum column : enums){
    		//表格空值取默认值
    		if(column.isTable()){
    			// A missing value uses the localized default text. Type 10 then formats it as a
    			// percentage and type 11 as work time, so the default text must parse as a number
    			// for those types.
    			Object display = ObjectUtils.defaultIfNull(map.get(column.getKey()),ResourceUtil.getString(column.getDefaultText()));
    			int type = column.getType();
    			String displayStr = "";
    			if(10==type){
    				DecimalFormat df = new DecimalFormat("##.#%");
    				displayStr =df.format(new BigDecimal(display.toString()));
    			}else if(11==type){
    				displayStr = showDateByWork(Float.valueOf(display.toString()));
    			}else{
    				displayStr = display.toString();
    			}
    			
    			RptCell rptCell = new RptCell(displayStr, column.getKey(),type);
    			// Color and click are set only when the column has a color and the shown text is
    			// not exactly "0". A percentage column showing "0%" still passes this test.
    			if(null != column.getColor() && !"0".equals(displayStr.toString())){
    				if(null != column.getColor()){
    					rptCell.setDisplayColor(column.getColor());
    				}
    				if(column.isClick()){
    					Map<String, String> conditions = new HashMap<String, String>();
    					// A row without orgtype gives -1, which matches neither branch, so
    					// conditions then carry only display. An Account row also gets no orgId
    					// entry.
    					int orgType=ParamUtil.getInt(map, "orgtype", -1);
    					String orgId=ParamUtil.getString(map, "orgid");
    					if(orgType==OrgConstants.ORGENT_TYPE.Department.ordinal()){
    						conditions.put("orgId", "Department|"+orgId);
    					}
    					if(orgType==OrgConstants.ORGENT_TYPE.Member.ordinal()){
    						conditions.put("orgId", "Member|"+orgId);
    					}
    					// The raw value or default is stored here, not the formatted displayStr,
    					// so a percentage cell keeps 0.25 rather than "25%".
    					conditions.put("display", display.toString());
    					rptCell.setConditions(JSONUtil.toJSONString(conditions));
    					rptCell.setClick(true);
    				}
    			}
    			list.add(rptCell);
    		}
      	}
    	return list;
    }
    
    public  static String showDateByWork(Object val){
        // Accepts a Double directly or anything whose toString parses as one; a null val fails
        // here before the later null check.
        Double f = val instanceof Double ? (Double)val : Double.valueOf(val.toString());
        // Zero, negative and near-zero values show as "-".
        if (f < 0.0000001) {
			return "-";
		}
        // This holds for every f below about 1.0000001, so a positive value under one is raised to
        // 1.0; for example 0.3 is treated as 1.
        if ((f - 1.0) < 0.0000001) {
        	f = 1.0;
        }
        
        String time = "-";
        if(val != null && f > 0){
            WorkTimeManager workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
            // longValue truncates, so 90.7 becomes 90. The conversion takes the current user and
            // the workTimeManager bean as arguments.
            Long[] date = AppReportUtils.convertMinute2Time(f.longValue(), true, AppContext.getCurrentUser(), workTimeManager);
            time = AppReportUtils.convertTime2String(date);
        }
        return time;
    }
    public static List<Map<String, Object>> handlerDepartmentName(String dptKey, Map<String, Object> params, List<Map<String, Object>> result) throws BusinessException{
        // Reads distinct department id and name pairs from rpt_free_coll_index for the report
        // year, month and org ids. It then writes each name into every result row under dptKey,
        // matched by the row's "orgid". The returned list is the same instance as result.
        String idstr="";
        StringBuilder sqlSb = new StringBuilder(50);
        sqlSb.setLength(0);
        sqlSb.append("select DISTINCT coll.department_id as department_id,coll.department_name as department_name ");
        sqlSb.append(" from rpt_free_coll_index coll");
        sqlSb.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        sqlSb.append(" and coll.org_type="+OrgConstants.ORGENT_TYPE.Department.ordinal()+" and ({0})");
        // The parameters are copied because initOrgIdSQL removes orgId and adds orgId1, orgId2 and
        // so on, and the caller's map must not change.
        Map<String,Object> p=new HashMap<String, Object>();
        p.putAll(params);
        Object o = params.get("orgId");
        // orgId may be a single Long, as setParamMap stores it, or a List<Long>; the Long is
        // wrapped in a one-element list.
        if(o instanceof Long){
        	 List<Long> orgIdlist1=new ArrayList<Long>(1);
        	 orgIdlist1.add((Long)params.get("orgId"));
        	 idstr = initOrgIdSQL("coll.department_Id", orgIdlist1, p);
        } else {
        	List<Long> orgIdlist = (List<Long>) params.get("orgId");
        	idstr = initOrgIdSQL("coll.department_Id", orgIdlist, p);
        }
   	 	List<Map<String,Object>> department = null;
	   	JDBCAgent agent = new JDBCAgent();
	   	try {
	   		// idstr ends in " or", and cutting two characters removes the "or". An empty id list
	   		// gives an empty idstr, so substring throws, and the error is wrapped as a
	   		// BusinessException.
	   		agent.executeNamedSql(MessageFormat.format(sqlSb.toString(),idstr.substring(0,idstr.length()-2)), p);
   			department= agent.resultSetToList();   			
   			Map<String,String> dptNameMap = new HashMap<String,String>();
   			// When the lookup returns no rows, result is left untouched.
   			if(CollectionUtils.isNotEmpty(department)){
   				for(Map<String,Object> r : department){
   					dptNameMap.put(ParamUtil.getString(r, "department_id"), ParamUtil.getString(r, "department_name"));
   				}
   				if(CollectionUtils.isNotEmpty(result)){
			   		for(Map<String,Object> r : result){
			   			r.put(dptKey,ParamUtil.getString(dptNameMap, ParamUtil.getString(r, "orgid")));
			   		}
   				}
   			}
   			
   		}catch (Exception e) {
   			throw new BusinessException(e);
   		}finally{
   			agent.close();
   		}
   		return result;
    }
    
    /**
     * Splits the ids into chunks of at most 900. Each chunk is bound as :orgId1, :orgId2, … and
     * the IN tests are joined with "or". For 2000 ids there are 3 chunks (0–900, 900–1800,
     * 1800–2000), giving " col in(:orgId1) or col in(:orgId2) or col in(:orgId3) or".
     */
    public static String initOrgIdSQL(String sql,List<Long> orgId,Map<String, Object> p){
   	    StringBuilder idstr=new StringBuilder(20);
   	    p.remove("orgId");
        // Ceiling division: exactly 900 ids give one chunk and 901 give two.
        int len=orgId.size()%900==0?orgId.size()/900:orgId.size()/900+1;
        for(int i=1;i<=len;i++){
       	 	// Both branches append the same text and differ only in the end index of the subList;
       	 	// these sublists are views of the caller's list.
       	 	if(orgId.size()>(i*900)){
       	 		idstr.append(" ").append(sql).append(" in(:orgId"+i+") or");
       	 		p.put("orgId"+i, orgId.subList((i-1)*900, i*900));
       	 	}else{
       	 		idstr.append(" ").append(sql).append(" in(:orgId"+i+") or");
       	 		p.put("orgId"+i, orgId.subList((i-1)*900, orgId.size()));
       	 	}
        }
        return idstr.toString();
    }
    public static List<Map<String, Object>> handlerAccountName(String dptKey, Map<String, Object> params, List<Map<String, Object>> result) throws BusinessException{
        // Same flow as handlerDepartmentName, but it maps account_id to account_name and still
        // filters by department ids with the Department org_type. Result rows are matched on
        // "orgid" against account ids.
        String idstr="";
        StringBuilder sqlSb = new StringBuilder(50);
        sqlSb.setLength(0);
        sqlSb.append("select DISTINCT coll.account_id as account_id,coll.account_name as account_name ");
        sqlSb.append(" from rpt_free_coll_index coll");
        sqlSb.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        sqlSb.append(" and coll.org_type="+OrgConstants.ORGENT_TYPE.Department.ordinal()+" and ({0})");
        Map<String,Object> p=new HashMap<String, Object>();
        p.putAll(params);
        // Here orgId must be a List; a Long fails this cast before the try block, so it is not
        // wrapped as a BusinessException.
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        idstr = initOrgIdSQL("coll.department_Id", orgIdlist, p);
   	 	List<Map<String,Object>> department = null;
	   	JDBCAgent agent = new JDBCAgent();
	   	try {
	   		agent.executeNamedSql(MessageFormat.format(sqlSb.toString(),idstr.substring(0,idstr.length()-2)), p);
   			department= agent.resultSetToList();
   			Map<String,String> dptNameMap = new HashMap<String,String>();
   			if(CollectionUtils.isNotEmpty(department)){
   				for(Map<String,Object> r : department){
   					dptNameMap.put(ParamUtil.getString(r, "account_id"), ParamUtil.getString(r, "account_name"));
   				}
   				if(CollectionUtils.isNotEmpty(result)){
			   		for(Map<String,Object> r : result){
			   			r.put(dptKey,ParamUtil.getString(dptNameMap, ParamUtil.getString(r, "orgid")));
			   		}
   				}
   			}
   		}catch (Exception e) {
   			throw new BusinessException(e);
   		}finally{
   			agent.close();
   		}
   		return result;
    }
    
    
    
  
    public static List<Map<String, Object>>  doQuery(String sql,Map<String, Object> params)throws BusinessException{
    	
    	// Returns all rows as maps. On failure it logs the SQL and each parameter before wrapping
    	// the exception, and the agent is closed in every case.
    	JDBCAgent agent = new JDBCAgent();
        try {
        	agent.executeNamedSql(sql.toString(), params);
			return agent.resultSetToList();
			
		} catch (Exception e) {
			logger.error("行为绩效执行SQL异常："+sql.toString());
			if(MapUtils.isNotEmpty(params)){
				Set<Map.Entry<String, Object>> set = params.entrySet();
				for(Map.Entry<String, Object> entry :  set ){
					logger.error(MessageFormat.format("行为绩效执行SQL参数：{0}={1}",entry.getKey(),String.valueOf(entry.getValue())));
				}
			}
			throw new BusinessException(e);
		}finally{
   			agent.close();
   		}
    }
    
    /**
     * 根据查询对象组装查询参数
     */
    public static Map<String, Object>  setParamMap(BahWfParam wfParam)  {
    	 // orgIdStr must have the form "Type|id", such as "Department|123", which gives orgId
    	 // 123L. Without a "|" the split has no index 1 and throws.
    	 Map<String, Object> params = new HashMap<String, Object>();
         params.put("rptYear", wfParam.getRptYear());
         params.put("rptMonth", wfParam.getRptMonth());
         String orgIdStr = wfParam.getOrgIdStr();
         Long orgId = Long.valueOf((orgIdStr.split("\\|")[1]));
         params.put("orgType", wfParam.getOrgType());
         params.put("orgId", orgId);
         return params;
    }
    
    
    
    public static ORGENT_TYPE getOrgType(int key){

        // Matches by ordinal and returns null when key is outside the enum range.
        ORGENT_TYPE orgType=null;
        for(ORGENT_TYPE type:ORGENT_TYPE.values()){
            if(type.ordinal()==key){
                orgType=type;
                break;
            }
        }
        return orgType;
    }
    
    public static int getOrgType(String orgIdStr){
    	// The initial 1 is always overwritten. Only the text before "|" is compared, ignoring
    	// case, and anything other than Account or Department, including unknown names, maps to
    	// Member.
    	int orgType=1;
        String orgName=orgIdStr.split("\\|")[0];
        if(ORGENT_TYPE.Account.name().equalsIgnoreCase(orgName)){
      	  orgType=ORGENT_TYPE.Account.ordinal();
        }else if(ORGENT_TYPE.Department.name().equalsIgnoreCase(orgName)){
      	  orgType=ORGENT_TYPE.Department.ordinal(); 
        }else{
      	  orgType=ORGENT_TYPE.Member.ordinal();
        }
        return orgType;
    }
    
    
    /**
     * 获取当前的查询时间
     * @param user 当前用户
     * @return 工作流封装对象
     */
    public   static BahWfParam getSectionBahWfParam( int dateType,User user){
    	// Builds a query for the given user as a Member, for the period that
    	// getSectionYearAndMonth picks for dateType.
    	BahWfParam bahWfParam = new BahWfParam();
    	Map.Entry<Integer, Integer> yearAndMonth = getSectionYearAndMonth(dateType);
    	bahWfParam.setRptYear(yearAndMonth.getKey());
    	bahWfParam.setRptMonth(yearAndMonth.getValue());
    	bahWfParam.setOrgType(ORGENT_TYPE.Member.ordinal());
    	bahWfParam.setOrgIdStr("Member|"+String.valueOf(user.getId()));
        
        return bahWfParam;
    }
    
    
    
   public static Map.Entry<Integer, Integer> getSectionYearAndMonth(int dateType){
	   // Calendar.MONTH is zero-based, so it is compared with Calendar constants and gets +1 only
	   // in the default monthly branch.
	   Calendar calendar = Calendar.getInstance();
	   Integer realYear =null;
	   Integer realMonth =null;
	   // Type 3 uses the y13 key of the previous year.
	   if(3==dateType){
		   calendar.add(Calendar.YEAR,-1);
		   realYear=calendar.get(Calendar.YEAR);
		   realMonth =BehaviorWfEnum.RptMonthType.y13.getKey();
	   }else if(2==dateType){
		   int month =calendar.get(Calendar.MONTH);
		   // Type 2 uses y14 of the current year from July onward and y15 of the previous year
		   // through June.
		   if(month > Calendar.JUNE){
			   realYear=calendar.get(Calendar.YEAR);
		   	   realMonth =BehaviorWfEnum.RptMonthType.y14.getKey();
		   }else{
			   calendar.add(Calendar.YEAR,-1);
			   realYear=calendar.get(Calendar.YEAR);
			  realMonth =BehaviorWfEnum.RptMonthType.y15.getKey();
		   }
	   }else if(1==dateType){
		   int month =calendar.get(Calendar.MONTH);
		   // Type 1 maps the current quarter to an earlier quarter key: January to March give q19
		   // of the previous year, then April to June q16, July to September q17 and October to
		   // December q18 of the current year.
		   switch (month) {
		   	case Calendar.JANUARY:
		   	case Calendar.FEBRUARY:
			case Calendar.MARCH:
				realYear=calendar.get(Calendar.YEAR)-1;
		   	 	realMonth=BehaviorWfEnum.RptMonthType.q19.getKey();
				break;
			case Calendar.APRIL:
			case Calendar.MAY:
			case Calendar.JUNE:
				realYear=calendar.get(Calendar.YEAR);
		   	 	realMonth=BehaviorWfEnum.RptMonthType.q16.getKey();
				break;
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
				realYear=calendar.get(Calendar.YEAR);
		   	  	realMonth=BehaviorWfEnum.RptMonthType.q17.getKey();
				break;
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
			case Calendar.DECEMBER:
				realYear=calendar.get(Calendar.YEAR);
		   	 	realMonth=BehaviorWfEnum.RptMonthType.q18.getKey();
				break;
		    default:
			 	break;
			}
	   }else{
		   // Any other type uses the previous calendar month; add rolls the year, so in January
		   // this gives month 12 of the previous year.
		   calendar.add(Calendar.MONTH,-1);
		   realYear=calendar.get(Calendar.YEAR);
		   realMonth =calendar.get(Calendar.MONTH)+1;
		   
	   }
	   return Pair.of(realYear, realMonth);
   }
   
   /**
    * 
    * @param month 月份枚举的key
    * @return
    */
	public static String formatTime(int month) {
		// Returns the i18n text of the RptMonthType whose key equals month, or null when none
		// does; with duplicate keys the last one wins.
		String formatmMonthTime = null;
		BehaviorWfEnum.RptMonthType[] rptMonthTypes = BehaviorWfEnum.RptMonthType.values();
		for(BehaviorWfEnum.RptMonthType rptMonthType:rptMonthTypes) {
			if(rptMonthType.getKey()==month) {
				formatmMonthTime = rptMonthType.getI18n();
			}
		}
		return formatmMonthTime;
	}
   
   /**
    * 返回orgId
    * @param wfParam
    * @return
    */
   public static Long getOrgId(BahWfParam wfParam){
	   // Uses the same "Type|id" parsing as setParamMap.
	   return  Long.valueOf(wfParam.getOrgIdStr().split("\\|")[1]);
   }
   
   public static Integer[]  getMomDateCondition(int year ,int month ){
	   
	  // Returns {year, key} of the period before the given one. m01 gives m12 of year-1, m02–m12
	  // and q17–q19 give key-1 in the same year, y13 gives the same key in year-1, y14 gives y15
	  // of year-1, y15 gives y14 of the same year, and q16 gives q19 of year-1.
	  int keyYear = year;
      int keyMonth = 0;
      switch(BehaviorWfEnum.RptMonthType.getEnum(month)){
		case m01:
			keyYear =year-1;
	   	 	keyMonth=BehaviorWfEnum.RptMonthType.m12.getKey();
			break;
	    case m02:
	    case m03:
	    case m04:
	    case m05:
	    case m06:
	    case m07:
	    case m08:
	    case m09:
	    case m10:
	    case m11:
	    case m12:
	       	keyMonth=month-1;
	       	break;
	    case y13:	
	    	keyMonth=month;
	   	 	keyYear=year-1;
	    	break;
	    case y14:	
	   	 	keyYear=year-1;
	   	 	keyMonth=BehaviorWfEnum.RptMonthType.y15.getKey();
	    	break;
	    case y15:
	   	 	keyMonth=BehaviorWfEnum.RptMonthType.y14.getKey();
	    	break;
		case q16:
			keyYear=year-1;
			keyMonth=BehaviorWfEnum.RptMonthType.q19.getKey();
			break;
		case q17:
		case q18:
		case q19:
			keyMonth=month-1;
			break;
		default:
			// An unlisted constant is only logged, and the result is then {year, 0}.
			logger.error("参数有问题，month="+month);
			break;
      }
      return new Integer[]{keyYear,keyMonth};
   }
   /**
    * 环比值计算
    * @param previousData
    * @param currentData
    * @return
    */
   public static Pair<String,String> covertMom(Object previousData,Object currentData){
	   
	   // Returns (text, direction). The text stays "-" and the direction null when either value is
	   // null or previous is not positive.
	   String right=null;
	   String val="-";
	   if(null != previousData && null != currentData ){
		   BigDecimal previousBd = new BigDecimal(previousData.toString());
		   BigDecimal currentBd = new BigDecimal(currentData.toString());
		   if(previousBd.compareTo(BigDecimal.ZERO)>0){
			   // The relative change is rounded to three decimals; previous 80 and current 100
			   // give 0.250, shown as "+25%" with "up".
			   BigDecimal valBd =currentBd.subtract(previousBd).divide(previousBd, 3, RoundingMode.HALF_UP);
			   if(currentBd.compareTo(previousBd)>0){
				   right ="up";
				   val = new DecimalFormat("+##%").format(valBd);
			   }else if(currentBd.compareTo(previousBd)<0){
				   val = new DecimalFormat("##%").format(valBd);
				   // A drop smaller than half a percent formats as "-0%"; for example 100 to 99.8
				   // gives -0.002, which is shown as "0" with no direction.
				   if("-0%".equals(val)|| "0%".equals(val)){
					   val ="0";
				   }else{
					   right ="down";
				   }
			   }else{
				   val = "0";
			   }
		   }
	   }
	   
	   return Pair.of(val, right);
   }
   
   public static String percentFormat(String str){
       // Strings that NumberUtils.isNumber rejects, including null, are returned unchanged; "0.5"
       // becomes "50%".
       if(!NumberUtils.isNumber(str)){
           return str;
       }
       DecimalFormat df = new DecimalFormat("##.#%");
       return df.format(new BigDecimal(str));
   }
   
   
   
}
