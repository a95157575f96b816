package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoRepairPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoRepairDaoImpl extends BaseOfficeDao implements AutoRepairDao {

	/***
	 * 根据参数查找维修保养数据
	 * @param params 参数
	 * @return 结果
	 */
	@Override
	public List<AutoRepairPO> findBy(Map<String, Object> params, FlipInfo fi) {

		StringBuilder hql = new StringBuilder();
		//可见范围：创建人或相关人员
		String sqlStr = " createUser =:createUser or memberId in(:memberIds)";
		// Passing autoInfoId widens visibility to all records of those vehicles.
		if (params.get("autoInfoId") != null){
			sqlStr = "autoInfoId in (:autoInfoId) or"+sqlStr;
		}
		hql.append("from AutoRepairPO where ");
		// A repairTime range takes precedence. Only without one are memberId, autoNumber and
		// repairType used, in that order.
		if (params.get("retrievalTime_ge") == null && params.get("retrievalTime_le") == null){
			if (params.get("memberId") != null){
				hql.append("memberId in (:memberId) and ("+sqlStr+")");
			}else if (params.get("autoNumber") != null){
				// Wildcards are escaped and the value is wrapped for a contains match, e.g. "A1"
				// becomes "%A1%". The caller's map is modified.
				params.put("autoNumber","%"+SQLWildcardUtil.escape(String.valueOf(params.get("autoNumber")))+"%");
				if (params.get("autoInfoId") != null){
					hql.append("(autoInfoId in(:autoInfoId) or (autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")))");
				}else {
					hql.append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")");
				}
			}else if (params.get("repairType") != null){
				// repairType arrives as text and is converted to bind to the numeric column.
				// Non-numeric text throws NumberFormatException.
				params.put("repairType",Integer.valueOf(String.valueOf(params.get("repairType"))));
				hql.append("repairType =:repairType and ("+sqlStr+")");
			}else {
				hql.append("("+sqlStr+")");
			}
		}else if (params.get("retrievalTime_ge") != null && params.get("retrievalTime_le") != null){
			hql.append("(repairTime >= :retrievalTime_ge and repairTime <= :retrievalTime_le) and ("+sqlStr+")");
		}else if (params.get("retrievalTime_ge") != null){
			hql.append("repairTime >= :retrievalTime_ge and ("+sqlStr+")");
		}else {
			hql.append("repairTime <= :retrievalTime_le and ("+sqlStr+")");
		}
		// accountId, createUser and memberIds must always be in params, because every branch
		// references them.
		hql.append(" and accountId =:accountId ");
		hql.append(" order by createDate desc");
		return super.findBy(hql.toString(), params,fi);
	}

	/**
	 * 新增维修保养
	 * @param autoRepairPo 维修保养数据
	 */
	@Override
	public void save(AutoRepairPO autoRepairPo) {

		super.save(autoRepairPo);
	}

	/**
	 * 修改维修保养
	 * @param autoRepairPo 维修保养数据
	 */
	@Override
	public void update(AutoRepairPO autoRepairPo) {

		super.update(autoRepairPo);
	}

	/**
	 * 根据id找到维修保养
	 * @param id 维修保养
	 * @return 结果
	 */
	@Override
	public AutoRepairPO findById(Long id) {

		return super.getById(AutoRepairPO.class,id);
	}

	/**
	 * 删除维修保养
	 * @param params 参数
	 * @return 数量
	 */
	@Override
	public int deleteBy(Map<String, Object> params) {

		return super.deleteBy(AutoRepairPO.class,params);
	}

	/**
	 * 查找维修期间包含开始或结束时间的维修保养信息
	 * @param autoInfoId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public List<AutoRepairPO> findByRepairTime(Long autoInfoId, Date startDate, Date endDate) {

		// Matches repairs whose repair-to-retrieval period contains the window's start or its end,
		// inclusive.
		String hsql = " from AutoRepairPO where autoInfoId =:autoInfoId and ((:retrievalTime_ge between repairTime and retrievalTime) or (:retrievalTime_le between repairTime and retrievalTime))";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("retrievalTime_le",endDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 查找维修期间与时间段重叠的维修保养信息
	 * @param autoInfoId 车辆id
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return 结果
	 */
	@Override
	public List<AutoRepairPO> findByRepairTimeArea(Long autoInfoId, Date startDate, Date endDate) {

		StringBuilder hql = new StringBuilder();
		hql.append(" from AutoRepairPO where autoInfoId =:autoInfoId and ");
		// There are four cases: a repair that starts inside the window and ends after it; one
		// that spans the whole window; one that starts before the window and ends inside it;
		// one that lies entirely inside the window.
		// Example: for a window of 5–10 May, a repair from 8 to 12 May matches the first case and
		// one from 1 to 20 May matches the second.
		hql.append("((repairTime >= :startDate and repairTime <= :endDate and retrievalTime >=:endDate)");
		hql.append(" or (repairTime <= :startDate and repairTime <= :endDate  and retrievalTime >= :startDate  and retrievalTime >= :endDate)  ");
		hql.append(" or (repairTime <= :startDate and retrievalTime >= :startDate and retrievalTime <=:endDate)");
		hql.append(" or (repairTime >= :startDate and retrievalTime <= :endDate))");
		Map<String,Object> params =  new HashMap<>();
		params.put("startDate",startDate);
		params.put("endDate",endDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hql.toString(),params,null);
	}

	/**
	 * 根据时间查找维修保养信息
	 * @param autoInfoId
	 * @param startDate
	 * @return
	 */
	@Override
	public List<AutoRepairPO> findByRepairTimes(Long autoInfoId, Date startDate) {

		String hsql = " from AutoRepairPO where autoInfoId =:autoInfoId and (repairTime <= :retrievalTime_ge and retrievalTime >= :retrievalTime_ge)";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 根据单位id查找
	 * @param accountId 单位id
	 * @return 结果
	 */
	@Override
	public List<AutoRepairPO> findByAccountId(Long accountId) {

		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		return super.findBy(AutoRepairPO.class,params);
	}

	/**
	 * 按条件分页查询
	 * @param params
	 * @return
	 */
	@Override
	public List<AutoRepairPO> findByStc(Map<String, Object> params, FlipInfo fi) {

		// Plain property match with paging. It adds no visibility condition and no wildcard
		// handling, unlike findBy.
		return super.findBy(AutoRepairPO.class,params,fi);
	}
}
