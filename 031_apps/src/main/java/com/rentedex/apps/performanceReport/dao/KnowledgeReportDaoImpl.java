/*
 * Produces knowledge-base report rows for an account. These cover score ranking and the account's
 * total score, per-member community activity, monthly document capacity, storage-space ranking,
 * and monthly RPTKnowledgeIncrease snapshots. HQL queries go to ReportUtils.executeReportHql with
 * parallel arrays of parameter names, type hints and output keys. Native SQL goes to
 * queryJDBCByParams, either built here or fetched by key from PerformanceReportUtils. Where a
 * method reads "time", an absent value or "3" widens the date filter to the full history.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.doc.util.KnowledgeIntegralPropertiesUtil;
import com.rentedex.apps.performanceReport.po.RPTKnowledgeIncrease;
import com.rentedex.apps.performanceReport.utils.PerformanceReportUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.utils.ReportDBUtils;
import com.rentedex.ctp.report.utils.ReportUtils;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class KnowledgeReportDaoImpl implements KnowledgeReportDao {
	
	
	
	/**
	 * Appended between HQL clauses so that each clause starts on its own line of the query text.
	 */
	private static String split = System.getProperty("line.separator");
	// 知识文档总量、月份
	private static final String[] FIELDS_KNOWLEDGE_CAPACITY = new String[] { "月份", "公开文档数量" };
	
	// 当前单位知识积分和
	private static final String[] FIELDS_KNOWLEDGE_SCORE_RANKING_ACCOUNT_AVG = new String[] { "total", "id" };
	
	// 知识积分排名
	private static final String[] FIELDS_KNOWLEDGE_SCORE_RANKING = new String[] { "排名", "人员", "user_id", "部门", "积分", "单位平均分" };

	//知识积分排名
	@SuppressWarnings("static-access")   
	@Override     
	public List<Map<String, Object>> getKnowledgeScoreRanking(Map<String, Object> paramsIn) throws BusinessException {		
		boolean hasExcludePeople = paramsIn.get("exclude_people_ids") != null;
		// Any time other than absent or "3" binds start_time and end_time from paramsIn. Example:
		// time "1" keeps only scores whose createTime falls between the two bounds, while "3"
		// ranks every score ever recorded.
		boolean notAllTime = paramsIn.get("time") != null && !"3".equals(paramsIn.get("time"));
		//目标账号过滤
		boolean isAllAccount = KnowledgeIntegralPropertiesUtil.isAllAccountExclude(AppContext.currentAccountId());
		// 积分 = 所有知识积分产生行为积分的总和 , 单位平均分先用0占位
		String hql = 
		
		new StringBuilder("SELECT new map( 1 AS 排名, mem.orgAccountId, mem.name as 人员, t.userId as user_id, dep.name as 部门, sum(t.rankingScore) as 积分, 0 as 单位平均分) ").append(split)
		.append(" FROM DocRankingUsePO AS t, OrgMember AS mem, OrgUnit AS dep ").append(split)
		.append(" WHERE t.userId =  mem.id AND mem.orgDepartmentId = dep.id AND	mem.deleted = false and mem.enable = true and mem.state=1 and\t\t\t\t\t\t\t").append(split)		
			.append(isAllAccount?" 1=0 and ":"")
		    .append(" t.unitId=:account_id ").append(split)
		    .append(hasExcludePeople?" and t.userId not in (:exclude_people_ids)":"").append(split)
		    .append(notAllTime?" and t.createTime >= :start_time and t.createTime <= :end_time ":"").append(split)
		    .append(" GROUP BY t.userId, mem.orgAccountId, mem.name, dep.name ").append(split)
		    .append(" ORDER BY sum(t.rankingScore) desc ")
		    .toString();
		
		// Every row carries a constant 1 as 排名 and rows are sorted by summed score descending, so
		// the ranking lives in row order.
		List<Map<String,Object>> res = null;
		    // Names and type hints are parallel arrays matching the HQL's named parameters
		    // position by position. They are chosen from the same two flags that built the query.
		    // Example: with exclusions and a range the names are account_id, exclude_people_ids,
		    // start_time and end_time, and the hints are null, null, Date and Date.
		    if(hasExcludePeople){
		    	String []ss = notAllTime ? new String[]{ "account_id", "exclude_people_ids","start_time","end_time" }
		    		: new String[]{ "account_id", "exclude_people_ids" };
		    	String[] ss1 = notAllTime ? new String[]{ null, null,"Date","Date" }
		    		: new String[]{ null, null };
		    			
		    	res = ReportUtils.executeReportHql(hql,paramsIn,ss , ss1 , FIELDS_KNOWLEDGE_SCORE_RANKING);
		       
		    }else{
		    	String []ss = notAllTime ? new String[]{ "account_id","start_time","end_time" }
		    		: new String[]{ "account_id" };
		    	String[] ss1 = notAllTime ? new String[]{ null, "Date","Date"}
		    		: new String[]{ null };
		    	res = ReportUtils.executeReportHql(hql,paramsIn,ss , ss1 , FIELDS_KNOWLEDGE_SCORE_RANKING);
		    	
	    }
	    return res;
	    
	}
	
	//知识积分排名--获取单位的平均积分
	@Override
	public List<Map<String, Object>> getKnowledgeScoreRankingAccountAvg(Map<String, Object> paramsIn) throws BusinessException{
		
		// Unlike the ranking query, the full-history case still caps createTime at end_time, so
		// end_time must be in paramsIn whatever time holds.
		boolean notAllTime = paramsIn.get("time") != null && !"3".equals(paramsIn.get("time"));
		
		//单位平均分 + 范围时间段
		String hql = new StringBuilder("SELECT new map(sum(rank.rankingScore) AS total, u.id )  FROM ")
		.append(" DocRankingUsePO AS rank , OrgMember m, OrgUnit u WHERE rank.userId=m.id AND m.orgAccountId=u.id AND u.id=:account_id ")
		.append( notAllTime?" and rank.createTime >= :start_time and rank.createTime <= :end_time ":" and rank.createTime <= :end_time ")
		.append(" GROUP BY u.id")
		.toString();
		
		//参数表
		String[][] fields = {
				 new String[]{"account_id", "end_time"}
				,new String[]{"account_id", "start_time","end_time"}
		};
		// Row 0 of fields and types serves the full-history query and row 1 the ranged one. Here
		// account_id is hinted as Long.
		String[][] types = {
				 new String[]{"Long", "Date"}
				,new String[]{"Long", "Date","Date"}
		};
		
		// Example: time "2" gives index 1 and binds account_id, start_time and end_time. Time "3"
		// gives index 0 and binds only account_id and end_time.
		int index = notAllTime?1:0;
		
		// The query filters on a single account id and groups by it, so at most one row comes
		// back, with the members' summed score under total and the account under id.
		return ReportUtils.executeReportHql(hql, paramsIn,fields[index],types[index],FIELDS_KNOWLEDGE_SCORE_RANKING_ACCOUNT_AVG);
		
	}
	

   // 知识社区活跃度明细
	@SuppressWarnings("static-access")
	@Override	
	public List<Map<String, Object>> getKnowledgeSocialActivity(Map<String, Object> paramsIn) throws BusinessException {			
		// Has the same value as the static split field and shadows it inside this method.
		final String split = System.getProperty("line.separator");
		// When a range applies, start_time and end_time are converted with toString and written
		// into the SQL through dateDiffSQL rather than bound, so both must be non-null.
		boolean notAllTime = paramsIn.get("time") != null && !"3".equals(paramsIn.get("time"));
			
		// Each union branch aggregates one source per user and fills only its own columns, with
		// zeros elsewhere. The branches count documents created in doc_resources filtered by
		// FR_TYPE, counts from doc_action split by action_type through CASE, and articles in
		// blog_article. These are left-joined onto the members listed in users_id and summed per
		// user. The outer query maps missing sums to 0 with the database's null function. Example:
		// 2 documents and 5 reads give 创建文档数量 2, 点击阅读次数 5 and 0 in every other column.
		StringBuilder sql = new StringBuilder("select tmp.per as 人员, ")
			.append(ReportDBUtils.ifNullFunctionAdaption("docnum", "0")).append(" as 创建文档数量,")
			.append(ReportDBUtils.ifNullFunctionAdaption("commitnum", "0")) .append(" as \"评论/评分次数\", ")
			.append(ReportDBUtils.ifNullFunctionAdaption("favnum", "0")).append(" as 收藏次数,")
			.append(ReportDBUtils.ifNullFunctionAdaption("clicknum", "0")).append(" as 点击阅读次数,")
			.append(ReportDBUtils.ifNullFunctionAdaption("publishblognum", "0")).append(" as 发布博客, ")
			.append(ReportDBUtils.ifNullFunctionAdaption("sendtolearn", "0")) .append(" as 发送学习区 ").append("   from (").append("		")
		
			.append("select  mem.name as per, sum(activity.docnum) as docnum ")
			.append  (" , sum(activity.commitnum) as commitnum, ")
			.append( " sum(activity.favnum) as favnum, ")
			.append( " sum(activity.clicknum) as clicknum,  ").append(split).append(" ")
			.append( " sum(activity.publishblognum) as publishblognum, sum(activity.sendtolearn) as sendtolearn ").append(split).append(" \t")                                              
			.append("from").append(split)
			.append("(select * from org_member where id in (:users_id) ) mem left join ").append(split)
				.append("(").append(split)
					.append("	select t.create_user_id as user_id,count(*) as docnum , 0 as commitnum , 0 as favnum, 0 as clicknum,0 as publishblognum,0 as sendtolearn  ")             
					.append( "	from doc_resources t  " ).append(split).append( ""	) 
					.append(" where t.create_user_id in (:users_id) and ( t.FR_TYPE not in (110,111) and ( t.FR_TYPE >52 or t.FR_TYPE < 31 )	)		")
					.append(!notAllTime ? ("") : ((new StringBuilder("   and ").append( ReportDBUtils.dateDiffSQL(
							"t.create_time", "second", new String[] { paramsIn.get("start_time").toString(), paramsIn.get("end_time").toString() }))
							 .append(split)).toString()))
					.append( "	group by t.create_user_id " ).append(split)
					.append( "union ").append(split)
							.append( "	select t.action_user_id as user_id, 0 as docnum," ).append(split)
							.append( "	sum(case when t.action_type in (14,15) then 1 else 0 end) as commitnum," ).append(split)
							.append( "	sum(case when t.action_type =12 then 1 else 0 end) as favnum," ).append(split)
					        .append( "	sum(case when t.action_type =3 then 1 else 0 end) as clicknum,0 as publishblognum," ).append(split)
							.append( "	sum(case when t.action_type =18 then 1 else 0 end) as sendtolearn " ).append(split)
							.append( "	from doc_action t " ).append(split)
						    .append( "	where t.action_user_id in (:users_id)" ).append(split)
						    .append(!notAllTime ? ("") : ((new StringBuilder("   and ").append( ReportDBUtils.dateDiffSQL(
						    			"t.ACTION_TIME", "second", new String[] { paramsIn.get("start_time").toString(), paramsIn.get("end_time").toString() }))
					    				.append(split)).toString()))
						    .append( "	group by t.action_user_id " ).append(split)
					        .append( "" ).append(split)
					        .append( "union " ).append(split)
					        .append( "" ).append(split)			      	
					        .append( "	select t.employee_id as user_id,0 as docnum , 0 as commitnum, 0 as favnum, 0 as clicknum,count(*) as publishblognum,0 as sendtolearn  " ).append(split)
					        .append( "	from blog_article t  " ).append(split)
					    	.append( "	where t.employee_id in (:users_id)				" ).append(split)
					    	.append(!notAllTime ? ("") : ((new StringBuilder("   and ").append( ReportDBUtils.dateDiffSQL(
					    			"t.issue_time", "second", new String[] { paramsIn.get("start_time").toString(), paramsIn.get("end_time").toString() }))
									.append(split)).toString()))
					    	.append( "	group by  t.employee_id " ).append(split)
					    	.append( "" ).append(split)
					    	.append( ")").append(split)    
					    	.append( "activity   ").append(split)
							.append( "on mem.id=user_id  " ).append(split)
							.append( "group by user_id, mem.name) tmp   " ).append(split)
							.append( " where tmp.per is not null ") ;					
			// users_id appears four times in the SQL and is bound from paramsIn, so it must hold
			// the member ids to report on.
			return ReportUtils.queryJDBCByParams(paramsIn, sql.toString()); 
		}
	
	/**
	 * @Description 知识社区活跃度明细-部门平均数据
	 * @return
	 */
	@Override
	public List<Map<String, Object>> getKnowledgeSocialActivityDepartAvg(
			Map<String, Object> paramsIn) throws BusinessException {
		// For the full history this writes the epoch start and the current time into the caller's
		// own map. The configured SQL therefore always gets both bounds, and the caller keeps
		// these entries.
		if(!paramsIn.containsKey("time") || "3".equals(paramsIn.get("time"))){
	        paramsIn.put("start_time","1970-01-01 00:00:00");
			paramsIn.put("end_time",DateUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		}
		// The statement is fetched by key, and queryJDBCByParams binds its named parameters from
		// paramsIn.
		String sql = PerformanceReportUtils.getSqlByKey("report.KnowledgeActivityStatistics.depAverage");
		return ReportUtils.queryJDBCByParams(paramsIn, sql);
	}
	
	// 知识文档总量
	@Override
	public List<Map<String, Object>> getKnowledgeCapacity(Map<String, Object> paramsIn) throws BusinessException {
		//按月统计公开文档数量
		String hql = new StringBuilder(" SELECT new map( kin.recordMonth as 月份, max(kin.capacity) as 公开文档数量	)			")
			.append(split).append(" FROM RPTKnowledgeIncrease as kin 									")
			.append(split).append(" WHERE kin.accountId=:account_id and kin.recordMonth between :start_time and :end_time ")
			.append(split).append(" GROUP BY kin.accountId, kin.recordMonth							")
			.append(split).append(" ORDER BY year(kin.recordMonth), month(kin.recordMonth) ")
			.toString();
		 
		// Takes the largest capacity recorded per month between the inclusive start and end
		// months, ordered by year then month. Example: two snapshots of 40 and 55 in one month
		// give 公开文档数量 55.
		return ReportUtils.executeReportHql(hql, paramsIn, new String[] { "account_id", "start_time", "end_time" }, new String[] { "Long", "Month", "Month" }, FIELDS_KNOWLEDGE_CAPACITY);

	}
	//空间容量使用情况排名
	@Override
	public List<Map<String, Object>> getSpaceRanking(Map<String, Object> paramsIn) throws BusinessException {
		// Nothing is defaulted here, so paramsIn must already carry every parameter the keyed SQL
		// names.
		String sql = PerformanceReportUtils.getSqlByKey("report.StorageSpaceStatistics.main.subjectReport");
		return ReportUtils.queryJDBCByParams(paramsIn, sql);	
	}
	
	//获取单位平均空间
	@Override
	public List<Map<String, Object>> getSpaceRankingAccountAvg(Map<String, Object> paramsIn)
			throws BusinessException {
		// Follows the same pattern as getSpaceRanking, using a different SQL key.
		String sql = PerformanceReportUtils.getSqlByKey("report.StorageSpaceAccountAvg.main.subjectReport");
		return ReportUtils.queryJDBCByParams(paramsIn, sql);
	}
	
	//保存单位某月份的知识空间量
	@Override
	public void insertKnowledgeIncrease(RPTKnowledgeIncrease rptkl)throws BusinessException{
		// Saves the snapshot without looking for an existing one; checkKnowledgeIncrease answers
		// that question separately.
		DBAgent.save(rptkl);
	}

	@Override
	public boolean checkKnowledgeIncrease(RPTKnowledgeIncrease rptkl)
			throws BusinessException {
		// Counts snapshots with the same accountId and recordMonth and returns true when at least
		// one exists.
		String sql = " from RPTKnowledgeIncrease rptli where accountId=:accountId and recordMonth=:recordMonth ";
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("accountId", rptkl.getAccountId());
		map.put("recordMonth", rptkl.getRecordMonth());
		int personCount =DBAgent.count(sql, map);
		if(personCount>0){
			return true;
		}else{
			return false;
		}
	}
	
	//查询单位中生成的知识文档总和
	@Override
	public Long getAllKnowledgeByDepartment(Map map)throws BusinessException{
		// The caller's map must supply accountId, the query's only named parameter.
		String sql = "SELECT SUM(k.capacity) from RPTKnowledgeIncrease k WHERE k.accountId=:accountId";
		List<Long> list = DBAgent.find(sql,map);
    	// SUM returns one row holding null when no snapshot matches, so an empty list and a null
    	// sum both come back as 0.
    	if(CollectionUtils.isEmpty(list)){
    		return 0L;
    	}else{
    		return list.get(0) == null ?0L:list.get(0);
    	}		
	}
}
