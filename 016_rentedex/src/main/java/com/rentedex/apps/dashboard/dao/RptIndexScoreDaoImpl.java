/*
 * Reads and writes monthly index-score rows of `RptIndexScore` through HQL run by
 * `BaseHibernateDao`. Each row is keyed by year, month and an `orgType` taken from the ordinal of
 * `OrgConstants.ORGENT_TYPE`, so one table holds member, department and account rows. Most queries
 * append the Member ordinal as a literal and bind year, month and account or path as named
 * parameters. The scoring flow reads per-account max/min values, finds members inside a score
 * range, then bulk-updates their score fields in batches. Ranking methods count the rows that
 * score higher.
 */
package com.rentedex.apps.dashboard.dao;

import com.rentedex.apps.dashboard.bo.SubIndexScoreSetBO;
import com.rentedex.apps.dashboard.po.RptIndexScore;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The save and update methods pass straight to the inherited helpers. Every other method builds an
 * HQL string and a parameter map, then calls `find`, `count` or `bulkUpdate`.
 */
public class RptIndexScoreDaoImpl extends BaseHibernateDao<RptIndexScore> implements RptIndexScoreDao {

	@Override
	public void save(RptIndexScore rptIndexScore) {
		super.save(rptIndexScore);
	}
	
	@Override
	public void saveAll(List<RptIndexScore> rptIndexScoreList) {
		super.savePatchAll(rptIndexScoreList);
	}
	
	@Override
	public void updateAll(List<RptIndexScore> rptIndexScoreList) throws BusinessException {
		super.updatePatchAll(rptIndexScoreList);
	}
	
	/**
	 * 查询用户分指标中最大和最小值
	 * @param clazz 对象
	 * @param field 字段
	 * @param notnullField 过滤掉为0的字段
	 * @param year 年份
	 * @param month 月份
	 * @return List<Map<String, Object>>  accountId、max、min 对应的数据结果
	 */
	@Override
	public List<Map<String, Object>> getMaxAndMin(Class<?> clazz, String field, String notnullField, int year, int month) throws BusinessException {
		// Builds one map per account holding the largest and smallest value of `field` among that
		// account's member rows for the month.
		StringBuilder hql = new StringBuilder();  
		hql.append(" SELECT new map(");
		hql.append(" accountId as accountId,");
		// `field` is pasted into the HQL text, so it must be a property name or expression valid
		// on `clazz`.
		hql.append(MessageFormat.format("max({0}) as max,", field));
		hql.append(MessageFormat.format("min({0}) as min", field));
		hql.append(")");
		hql.append(" FROM ").append(clazz.getName());
		hql.append(" WHERE"); 
		hql.append(" year=:year");
		hql.append(" AND month=:month");
		/*以下条件：最大最小值排除为0的数据*/
		hql.append(" AND orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// `notnullField` picks which rows count toward max and min. A "+"-joined list requires all
		// fields > 0. A "-"-joined list requires any field > 0. A single name requires that field
		// > 0. "+" is checked first, so a string holding both symbols is split on "+".
		if(StringUtils.isNotBlank(notnullField)) {
			if(notnullField.contains("+")) {
				// The "+" is escaped because `split` takes a regex. For example "a+b" becomes "
				// AND (a > 0 AND b > 0)".
				String[] notnullAndFields = notnullField.split("\\+");
				hql.append(" AND (");
				hql.append(notnullAndFields[0]).append(" > 0");
				for(int i = 1; i < notnullAndFields.length; i++) {
					hql.append(" AND ").append(notnullAndFields[i]).append(" > 0");
				}
				hql.append(")");
			} else if(notnullField.contains("-")) {
				// For example "a-b-c" becomes " AND (a > 0 OR b > 0 OR c > 0)".
				String[] notnullAndFields = notnullField.split("-");
				hql.append(" AND (");
				hql.append(notnullAndFields[0]).append(" > 0");
				for(int i = 1; i < notnullAndFields.length; i++) {
					hql.append(" OR ").append(notnullAndFields[i]).append(" > 0");
				}
				hql.append(")");
			} else {
				hql.append(" AND ").append(notnullField).append(" > 0 ");
			}
		}
		// Grouping by `accountId` gives one max/min pair per account instead of one for the whole
		// table.
		hql.append(" GROUP BY accountId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		return super.find(hql.toString(), -1, -1, param);
	}
	
	/**
	 * 根据field字段在min与max范围内查询人员数据
	 * @param accountId 单位ID
	 * @param clazz 查询对象类class: 如RptIndexScore.class
	 * @param field 查询字段名：如：zyxtFiringRate
	 * @param notnullField 过滤掉为0的字段
	 * @param param 参数Map，包含：min、max、Year、month
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findMemberIndexInScope(Long accountId, Class<?> clazz, String field, String notnullField, Map<String, Object> param) throws BusinessException {
		StringBuilder hql = new StringBuilder();  
		// Returns only `orgId` maps for member rows whose `field` lies in the half-open range
		// (min, max]. A value equal to min is left out and a value equal to max is included, so
		// adjacent ranges sharing a bound never match the same row.
		hql.append(" SELECT new map(").append(" orgId as orgId").append(")");
		hql.append(" FROM ").append(clazz.getName());
		hql.append(" WHERE "); 
		hql.append(field).append(" > :min");
		hql.append(" AND ").append(field).append(" <= :max");
		hql.append(" AND year=:year");
		hql.append(" AND month=:month");
		hql.append(" AND orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// The caller's `param` must already hold the keys "min", "max", "year" and "month",
		// because they are bound as given.
		return super.find(hql.toString(), -1, -1, param);
	}
	
	/**
	 * 根据指标项和人员ID更新指标分数
	 * @param memberIds
	 * @param accountId
	 * @param scoreField
	 * @param score
	 * @param year
	 * @param month
	 * @return
	 */
	@Override
	public int updateScore4Member(List<Long> memberIds, Long accountId, String scoreField, int score, int year, int month) {
		StringBuilder hql = new StringBuilder();
		hql.append(" UPDATE ").append(RptIndexScore.class.getName());
		// `scoreField` is pasted into the SET clause as a property name. The score, scope and
		// member list are bound as parameters.
		hql.append(" SET ").append(scoreField).append("=:score");
		hql.append(" WHERE orgId in (:memberIds)"); 
		hql.append(" AND orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		hql.append(" AND year=:year");
		hql.append(" AND month=:month");
		hql.append(" AND accountId=:accountId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("score", score);
		param.put("year", year);
		param.put("month", month);
		param.put("accountId", accountId);
		//执行更新
		int ret = 0;
		// Ids are sent in chunks of at most 900 per IN list, and the updated-row counts are
		// summed. For example, len 2000 gives 2000 % 900 = 200, so 2000 / 900 + 1 = 3 batches:
		// 0–900, 900–1800 and 1800–2000. Len 1800 gives exactly 2 batches.
		int len = memberIds.size();
		if(len > 900){
			//分批执行，每批最多900个人员
			for(int i = 0; i < (len % 900 == 0 ? len / 900 : len / 900 + 1); i++){
				// `subList` is a view over `memberIds`, so the list must not change structurally
				// while the batches run. The upper bound is clamped to `len` for the last partial
				// batch.
				List<Long> ids = memberIds.subList(i * 900, (i + 1) * 900 > len ? len : (i + 1) * 900);
				// The same `param` map is reused, so each batch overwrites the "memberIds" entry
				// of the one before.
				param.put("memberIds", ids);
				ret += super.bulkUpdate(hql.toString(), param);
			}
		}else{
			param.put("memberIds", memberIds);
			ret = super.bulkUpdate(hql.toString(), param);
		}
		return ret;
	}

	/**
	 * 根据指标项更新单项分数
	 * @param subScoreSet
	 * @param score
	 * @param memberIds
	 * @param param
	 * @return
	 */
	@Override
	public int updateScore4Member(SubIndexScoreSetBO subScoreSet, int score, List<Long> memberIds, Map<String, Object> param) throws BusinessException {
		//更新单项分数
		StringBuilder hql = new StringBuilder();
		hql.append(" UPDATE ").append(RptIndexScore.class.getName());
		// Same batched update as the overload above. Here the column comes from
		// `subScoreSet.getScoreField()`, and the scope comes from the caller's map.
		hql.append(" SET ").append(subScoreSet.getScoreField()).append("=:score");
		hql.append(" WHERE orgId in (:memberIds)"); 
		hql.append(" AND orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		hql.append(" AND year=:year");
		hql.append(" AND month=:month");
		hql.append(" AND accountId=:accountId");
		// Writes "score" and later "memberIds" into the caller's own map. That map must already
		// carry "year", "month" and "accountId", and it keeps these added entries after the call.
		param.put("score", score);
		//执行更新
		int ret = 0;
		int len = memberIds.size();
		// Uses the same 900-id batching as the other overload. The return value is the total
		// number of rows updated across all batches.
		if(len > 900){
			//分批执行，每批最多900个人员
			for(int i = 0; i < (len % 900 == 0 ? len / 900 : len / 900 + 1); i++){
				List<Long> ids = memberIds.subList(i * 900, (i + 1) * 900 > len ? len : (i + 1) * 900);
				param.put("memberIds", ids);
				ret += super.bulkUpdate(hql.toString(), param);
			}
		}else{
			param.put("memberIds", memberIds);
			ret = super.bulkUpdate(hql.toString(), param);
		}
		return ret;
	}

	/**
	 * 根据分页，年份，月份和机构类型(单位、部门、人员)获取指标数据
	 * @param firstResult 
	 * @param maxResults
	 * @param year 查询的年份
	 * @param month 查询的月份
	 * @param orgType 组织类型
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<RptIndexScore> findByPage(int firstResult, int maxResults, int year, int month, int orgType) throws BusinessException {
		// Unlike most methods here, `orgType` is a bound parameter, so this can page through
		// member, department or account rows alike. `firstResult` and `maxResults` are passed
		// through to `find`.
		String hql = "FROM RptIndexScore WHERE year=:year AND month=:month AND orgType=:orgType";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("orgType", orgType);
		return super.find(hql, firstResult, maxResults, param);
	}
	
	/**
	 * 根据查询条件获取数据条数
	 * @param year
	 * @param month
	 * @param orgType 组织类型
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public int countByCondition(int year, int month, int orgType) throws BusinessException {
		//查询语句按orgType过滤
		String hql = "SELECT COUNT(id) FROM RptIndexScore WHERE year=:year AND month=:month AND orgType=:orgType";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("orgType", orgType);
		return super.count(hql, param);
	}

	/**
	 * 根据年份、月份、单位ID及指定字段更新人员数据
	 * @param updateField 更新字段
	 * @param updateValue 更新值
	 * @param accountId 单位ID
	 * @param year 年份
	 * @param month 月份
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public int updateIndexByHql4Member(String updateField, String updateValue, Long accountId, int year, int month) throws BusinessException {
		// `MessageFormat` fills {0} with the property name, {1} with `updateValue` and {2} with
		// the Member ordinal. `updateValue` lands in the HQL as raw text, so it must be a literal
		// or expression HQL accepts. For example, field "x" and value "0" give "SET x=0". It
		// updates every member row of the account for that month.
		String hql = "UPDATE RptIndexScore SET {0}={1} WHERE orgType={2} AND year=:year AND month=:month AND accountId=:accountId";
		String realHql = MessageFormat.format(hql, updateField, updateValue, OrgConstants.ORGENT_TYPE.Member.ordinal());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("year", year);
		param.put("month", month);
		return super.bulkUpdate(realHql, param);
	}

	/**
	 * 根据单位ID获取单位人员指标平均值
	 * @param year
	 * @param month
	 * @param accountId 单位ID 
	 * @return
	 */
	@Override
	public List<Map<String, Object>> findIndexAvg4Account(int year, int month, Long accountId) {
		// Averages the six score properties over one account's member rows for the month. Grouping
		// by `accountId` with that account fixed yields at most one map.
		StringBuilder hql = new StringBuilder();  
		hql.append(" SELECT new map(");
		hql.append(" r.accountId as accountId,");
		hql.append(" avg(r.zyxtScore) as zyxtScore,");
		hql.append(" avg(r.mblcScore) as mblcScore,");
		hql.append(" avg(r.rcgzScore) as rcgzScore,");
		hql.append(" avg(r.zsjlScore) as zsjlScore,");
		hql.append(" avg(r.qywhScore) as qywhScore,");
		hql.append(" avg(r.totalScore) as totalScore");
		hql.append(" )");
		hql.append(" FROM RptIndexScore r"); 
		hql.append(" WHERE r.year = :year");
		hql.append(" AND r.month = :month");
		hql.append(" AND r.accountId = :accountId");
		hql.append(" AND r.orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		hql.append(" GROUP BY r.accountId");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("accountId", accountId);
		return super.find(hql.toString(),-1,-1, param);
	}
	
	
	/**
	 * 根据年份与月份取单位数据
	 * @param year
	 * @param month
	 * @return
	 */
	@Override
	public List<RptIndexScore> findIndexAccount(int year, int month) {
		StringBuilder hql = new StringBuilder();  
		hql.append(" FROM RptIndexScore r"); 
		hql.append(" WHERE r.year = :year");
		hql.append(" AND r.month = :month");
		// Returns the account-level rows (`orgType` Account) for every account in the month.
		hql.append(" AND r.orgType=").append(OrgConstants.ORGENT_TYPE.Account.ordinal());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		return super.find(hql.toString(),-1,-1, param);
	}
	
	@Override
	public List<RptIndexScore> findIndexDepartment(int year, int month) throws BusinessException {
		StringBuilder hql = new StringBuilder();  
		hql.append(" FROM RptIndexScore r"); 
		hql.append(" WHERE r.year = :year");
		hql.append(" AND r.month = :month");
		// Same as `findIndexAccount`, but for department-level rows.
		hql.append(" AND r.orgType=").append(OrgConstants.ORGENT_TYPE.Department.ordinal());
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		return super.find(hql.toString(),-1,-1, param);
	}
	
	/**
	 * 获取组织人员指标平均值
	 * @param deptPO 部门指标数据，按其path匹配下属人员
	 * @param year
	 * @param month
	 * @return
	 */
	@Override
	public List<Map<String, Object>> findIndexAvg4Department(RptIndexScore deptPO, int year, int month) throws BusinessException {
		StringBuilder hql = new StringBuilder();  
		// Has no GROUP BY, so the aggregate query returns a single map of averages across every
		// matched member.
		hql.append(" SELECT new map(");
		hql.append(" avg(r.zyxtScore) as zyxtScore,");
		hql.append(" avg(r.mblcScore) as mblcScore,");
		hql.append(" avg(r.rcgzScore) as rcgzScore,");
		hql.append(" avg(r.zsjlScore) as zsjlScore,");
		hql.append(" avg(r.qywhScore) as qywhScore,");
		hql.append(" avg(r.totalScore) as totalScore");
		hql.append(" )");
		hql.append(" FROM RptIndexScore r"); 
		hql.append(" WHERE r.year = :year");
		hql.append(" AND r.month = :month");
		hql.append(" AND r.orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// Member rows are tied to the department by path prefix. The "%" appended below makes
		// `LIKE` match the department's own path and every path nested under it.
		hql.append(" AND r.path LIKE :path");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("path", deptPO.getPath() + "%");
		return super.find(hql.toString(),-1,-1, param);
	}

	@Override
	public int countMemberByDepartment(int year, int month, Long departmentId, boolean hasChild, String path) {
		Map<String,Object> param = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("SELECT COUNT(id)");
		hql.append(" FROM RptIndexScore");
		hql.append(" WHERE year=:year AND month=:month");
		param.put("year", year);
		param.put("month", month);
		hql.append(" AND orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// With `hasChild`, the path-prefix match also counts members of sub-departments. Without
		// it, only members whose `departmentId` equals the given id are counted.
		if(hasChild) {
			hql.append(" AND path LIKE :path");
			param.put("path", path + "%");
		}else {
			hql.append(" AND departmentId=:deptId");
			param.put("deptId", departmentId);
		}
		return super.count(hql.toString(), param);
	}

	@Override
	public int countMemberByAccount(Long accountId, int year, int month) throws BusinessException {
		// Counts an account's member rows for the month. The Member ordinal is concatenated into
		// the string rather than bound.
		String hql = "SELECT COUNT(id) FROM RptIndexScore WHERE accountId=:accountId AND year=:year AND month=:month AND orgType=" + OrgConstants.ORGENT_TYPE.Member.ordinal();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("year", year);
		param.put("month", month);
		return super.count(hql, param);
	}

	@Override
	public RptIndexScore getRptIndexScoreByMember(Long memberId, int year, int month) throws BusinessException {
		String hql = "FROM RptIndexScore WHERE orgId=:memberId AND year=:year AND month=:month AND orgType=" + OrgConstants.ORGENT_TYPE.Member.ordinal();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberId", memberId);
		param.put("year", year);
		param.put("month", month);
		// When several rows match, the first one `find` returns is used. When none match, null is
		// returned, so callers must check for it.
		List<RptIndexScore> result =  super.find(hql, -1, -1, param);
		if(CollectionUtils.isNotEmpty(result)) {
			return result.get(0);
		}
		return null;
	}

	@Override
	public int getDeptRanking4Member(Integer totalScore, Long deptId, int year, int month) throws BusinessException {
		// The rank is worked out as the number of member rows in the department with a strictly
		// higher `totalScore`, plus one. For example, 4 higher scores give rank 5. Equal scores
		// share a rank because the comparison is strict.
		String hql = "SELECT COUNT(id) FROM RptIndexScore WHERE departmentId=:deptId AND totalScore>:totalScore and year=:year AND month=:month AND orgType=" 
	                 + OrgConstants.ORGENT_TYPE.Member.ordinal();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("deptId", deptId);
		param.put("totalScore", totalScore);
		param.put("year", year);
		param.put("month", month);
		int result = super.count(hql, param);
		// Both branches come to count + 1. A count of 0 yields rank 1.
		if(result > 0) {
			return result + 1;
		}else {
			return 1;
		}
	}
	
	@Override
	public int getPeerDepartmentRanking(Integer totalScore, List<String> paths, int year, int month) throws BusinessException {
		// Ranks department rows against the departments whose `path` is in `paths`, using the same
		// higher-count-plus-one rule as the member rankings.
		String hql = "SELECT COUNT(id) FROM RptIndexScore WHERE path in(:paths) AND totalScore>:totalScore and year=:year AND month=:month AND orgType=" 
				+ OrgConstants.ORGENT_TYPE.Department.ordinal();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("paths", paths);
		param.put("totalScore", totalScore);
		param.put("year", year);
		param.put("month", month);
		int result = super.count(hql, param);
		if(result > 0) {
			return result + 1;
		}else {
			return 1;
		}
	}

	@Override
	public int getAccountRanking4Member(Integer totalScore, Long accountId, int year, int month) throws BusinessException {
		// Ranks a member inside the whole account rather than the department: count the higher
		// `totalScore` rows, then add one.
		String hql = "SELECT COUNT(id) FROM RptIndexScore WHERE accountId=:accountId AND totalScore>:totalScore and year=:year AND month=:month AND orgType=" 
	                 + OrgConstants.ORGENT_TYPE.Member.ordinal();
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("accountId", accountId);
		param.put("totalScore", totalScore);
		param.put("year", year);
		param.put("month", month);
		int result = super.count(hql, param);
		if(result > 0) {
			return result + 1;
		}else {
			return 1;
		}
	}

	@Override
	public List<Map<String, Object>> findIndexScoreByAccount(SubIndexScoreSetBO subScoreSet, Map<String, Object> param) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append(" SELECT ");
		hql.append(" new map(");
		hql.append(" t.orgId as memberId,");
		// The formula, table name, optional condition and order suffix all come from `subScoreSet`
		// and are pasted into the HQL as text. The formula is both selected as "formula" and used
		// to sort. `param` must supply "year", "month" and "accountId".
		hql.append(" ").append(subScoreSet.getFormula()).append(" as formula");
		hql.append(" )");
		hql.append(" FROM ").append(subScoreSet.getTableName()).append(" t");
		hql.append(" WHERE");
		hql.append(" t.year=:year");
		hql.append(" AND t.month=:month");
		hql.append(" AND t.orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		hql.append(" AND t.accountId=:accountId");
		if(StringUtils.isNotBlank(subScoreSet.getCondition())) {
			hql.append(" AND ").append(subScoreSet.getCondition());
		}
		// `getOrderby()` is appended straight after the formula with no space, so its value has to
		// begin with one (for example " desc") unless it is empty.
		hql.append(" ORDER BY ").append(subScoreSet.getFormula()).append(subScoreSet.getOrderby());
		return super.find(hql.toString(), -1, -1, param);
	}

	@Override
	public RptIndexScore getIndexScore(int year, int month, int orgType, Long orgId, Long accountId) {
	    Map<String, Object> param = new HashMap<String, Object>();
	    // `orgType` is a bound parameter here, so any level can be fetched. The account filter is
	    // added only when `accountId` is non-null. It returns the first match or null.
	    String hql = "FROM RptIndexScore WHERE orgId=:orgId AND year=:year AND month=:month AND orgType= :orgType";
	    if(accountId != null){
	        hql += " AND accountId=:accountId";
	        param.put("accountId", accountId);
	    }
	    param.put("orgId", orgId);
        param.put("year", year);
        param.put("month", month);
        param.put("orgType", orgType);
        List<RptIndexScore> result =  super.find(hql, -1, -1, param);
        if(CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
	}

	@Override
	public List<Long> getAllMembersByAccountId(Long accountId, int year, int month) {
	    Map<String,Object> params = new HashMap<String, Object>();
	    // The account id is bound under the name "orgId" but compared with `s.accountId`, so the
	    // parameter name differs from the property it filters.
	    params.put("orgId", accountId);
	    params.put("year", year);
	    params.put("month", month);
	    StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(s.orgId as orgid)").
            append(" from ").append(RptIndexScore.class.getCanonicalName()).append(" as s");
        // Rows are limited to `orgType` 3 by a literal value, not by an `ORGENT_TYPE` ordinal as
        // elsewhere in this class.
        hql.append(" where s.accountId=:orgId and s.orgType=3 and s.year=:year and s.month=:month");
        List<Map> list = super.find(hql.toString(), -1, -1, params);
        List<Long> result = new ArrayList<Long>();
        if(CollectionUtils.isNotEmpty(list)){
            for(Map map : list){
               // The alias "orgid" set in the select is the key read back here.
               // `ParamUtil.getLong` turns each map entry into a `Long`.
               result.add(ParamUtil.getLong(map, "orgid"));
            }
        }
	    return result;
	}

	@Override
	public List<RptIndexScore> findMemberScoreByAccount(Long accountId, int year,
			int month, String orderBy, int number) {
		StringBuilder hql = new StringBuilder();  
		hql.append(" FROM ").append(RptIndexScore.class.getCanonicalName()).append(" r"); 
		hql.append(" WHERE r.year = :year");
		hql.append(" AND r.month = :month"); 
		hql.append(" AND r.accountId = :accountId");
		hql.append(" AND r.orgType=").append(OrgConstants.ORGENT_TYPE.Member.ordinal());
		// Sorting is added only when `orderBy`, trimmed, is "asc" or "desc" in any case. Any other
		// value leaves the result unsorted. `r.id` is the tiebreak in the same direction, so rows
		// with equal scores keep a fixed order between calls.
		if(StringUtils.isNotBlank(orderBy)){
		    String direction = orderBy.trim();
		    if("asc".equalsIgnoreCase(direction) || "desc".equalsIgnoreCase(direction)){
		        hql.append(" order by r.totalScore ").append(direction).append(",r.id ").append(direction);
		    }
		}
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("year", year);
		param.put("month", month);
		param.put("accountId", accountId);
		// `number` goes where `findByPage` passes `maxResults`, and the first-result argument is
		// -1.
		return super.find(hql.toString(), -1, number, param);
	}
}
