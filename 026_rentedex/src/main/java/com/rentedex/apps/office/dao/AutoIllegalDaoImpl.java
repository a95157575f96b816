/*
 * Stores and queries AutoIllegalPO violation records through the inherited BaseOfficeDao helpers.
 * findBy builds HQL from one chosen filter, a visibility clause, an accountId match and a
 * newest-first order. findByStc and findByAccountId skip the visibility clause.
 * findDriverByIllegal reads AutoApplyPO rows to find who held the vehicle when a violation
 * occurred.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.po.AutoIllegalPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoIllegalDaoImpl extends BaseOfficeDao implements AutoIllegalDao {

	/**
	 * 按条件查询违章
	 * @param params 参数
	 * @return 结果
	 */
	@Override
	public List<AutoIllegalPO> findBy(Map<String, Object> params, FlipInfo fi) {

		StringBuilder hsql = new StringBuilder();
		hsql.append("from AutoIllegalPO where ");

		//可见范围：创建人或相关驾驶员
		String sqlStr = " createUser=:createUser or autoDriverId in (:autoDriverId)";
		// Every branch ANDs the visibility clause in parentheses, so params must carry
		// :createUser, :autoDriverId and :accountId. A given autoInfoId list is prepended as one
		// more OR term, which makes those vehicles' records visible too.
		if (params.get("autoInfoId") != null){
			sqlStr = "autoInfoId in (:autoInfoId) or" + sqlStr;
		}

		// Only one filter applies, chosen in this order: autoNumber, driver, the illegalDate
		// bounds, then illegalFlagStr or dealStateStr only when neither date bound is set. For
		// example, autoNumber plus illegalDate_ge filters by plate alone.
		if (params.get("autoNumber") != null ){
			// This rewrites the caller's map in place: the plate text is run through
			// SQLWildcardUtil.escape and wrapped in %, giving a contains match.
			params.put("autoNumber","%"+SQLWildcardUtil.escape(String.valueOf(params.get("autoNumber")))+"%");
			if (params.get("autoInfoId") != null){
				hsql.append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")");
			}else {
				hsql.append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")");
			}
		}else if (params.get("driver") != null){
			params.put("driver","%"+SQLWildcardUtil.escape(String.valueOf(params.get("driver")))+"%");
			hsql.append("autoDriverId in (select id from AutoDriverPO where memberName like :driver) and ("+sqlStr+")");
		}else if (params.get("illegalDate_ge") == null && params.get("illegalDate_le") == null){

			if (params.get("illegalFlagStr") != null) {
				// The flag arrives as text and is replaced by its Integer so it binds as a number;
				// a non-numeric value throws NumberFormatException.
				params.put("illegalFlagStr",Integer.valueOf(String.valueOf(params.get("illegalFlagStr"))));
				hsql.append(" illegalFlag =:illegalFlagStr and ("+sqlStr+")");
			}else if (params.get("dealStateStr") != null){
				params.put("dealStateStr",Integer.valueOf(String.valueOf(params.get("dealStateStr"))));
				hsql.append(" dealState =:dealStateStr and ("+sqlStr+")");
			}else {
				hsql.append("("+sqlStr+")");
			}
		}else if (params.get("illegalDate_ge") != null && params.get("illegalDate_le") != null){
			hsql.append(" (illegalDate >=:illegalDate_ge and illegalDate <=:illegalDate_le)  and ("+sqlStr+")");
		}else if (params.get("illegalDate_le") != null){
			hsql.append(" illegalDate <=:illegalDate_le and ("+sqlStr+")");
		}else {
			hsql.append(" illegalDate >=:illegalDate_ge and ("+sqlStr+")");
		}

		// The account match is ANDed after the parenthesized visibility clause, so it narrows
		// every branch.
		hsql.append(" and accountId =:accountId");
		hsql.append(" order by createDate desc");
		return super.findBy(hsql.toString(),params,fi);
	}

	/**
	 * 新增违章
	 * @param autoIllegalPO 违章数据
	 */
	@Override
	public void save(AutoIllegalPO autoIllegalPO) {
		super.save(autoIllegalPO);
	}

	/**
	 * 根据id查找违章
	 * @param id 违章
	 * @return 返回数据
	 */
	@Override
	public AutoIllegalPO findById(Long id) {

		return super.getById(AutoIllegalPO.class,id);
	}

	/**
	 * 修改违章
	 * @param autoIllegalPO 违章数据
	 */
	@Override
	public void update(AutoIllegalPO autoIllegalPO) {

		super.update(autoIllegalPO);
	}

	/**
	 * 删除违章
	 * @param params 参数
	 * @return 数量
	 */
	@Override
	public int deleteBy(Map<String, Object> params) {

		return super.deleteBy(AutoIllegalPO.class,params);
	}

	/**
	 * 根据车辆id和日期查找是否有负责人信息
	 * @param autoInfoId
	 * @param illegalDate
	 * @return
	 */
	@Override
	public Object findDriverByIllegal(Long autoInfoId, Date illegalDate) {

		// Finds an application for this vehicle in state AutoApplyState.remanded whose real out
		// and back times enclose illegalDate, both ends inclusive. For example, out 09:00 and back
		// 17:00 cover a violation at exactly 17:00.
		StringBuilder hql = new StringBuilder();
		Map<String,Object> param = new HashMap<>();
		param.put("applyAutoId",autoInfoId);
		param.put("illegalDate",illegalDate);
		param.put("state",AutoApplyState.remanded.value);
		hql.append("select applyDriver from  AutoApplyPO where applyAutoId =:applyAutoId and realOuttime <=:illegalDate and realBacktime>=:illegalDate and state=:state");
		List find = DBAgent.find(hql.toString(), param);
		// With several matches the first row wins, and the query has no order by, so which one is
		// unspecified; no match returns null.
		if (!find.isEmpty()){
			return find.get(0);
		}
		return null;
	}

	/**
	 * 根据时间段查找违章
	 * @param autoInfoId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public List<AutoIllegalPO> findByIllegalDate(Long autoInfoId, Date startDate, Date endDate) {

		// Unlike findBy, this adds no visibility or account clause; the range is inclusive at both
		// ends, and the inherited findBy gets no FlipInfo.
		String hsql = " from AutoIllegalPO where autoInfoId =:autoInfoId and (illegalDate >= :retrievalTime_ge and illegalDate <= :retrievalTime_le)";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("retrievalTime_le",endDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 根据单位id查找违章
	 * @param accountId
	 * @return
	 */
	@Override
	public List<AutoIllegalPO> findByAccountId(Long accountId) {

		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		return super.findBy(AutoIllegalPO.class,params);
	}

	/**
	 * 按条件分页查询
	 * @param params
	 * @return
	 */
	@Override
	public List<AutoIllegalPO> findByStc(Map<String, Object> params, FlipInfo fi) {

		// Passes params straight to the class-based helper, so unlike findBy no visibility rule,
		// wildcard or type conversion is applied.
		return super.findBy(AutoIllegalPO.class,params,fi);
	}
}
