package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoSafetyPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆保险Dao 实现类
 */
public class AutoSafetyDaoImpl extends BaseOfficeDao implements AutoSafetyDao {

	/**
	 * 按条件查找数据
	 * @param params 参数
	 * @return 结果
	 */
	@Override
	public List<AutoSafetyPO> findBy(Map<String, Object> params, FlipInfo fi) {

		StringBuilder hsql = new StringBuilder();
		hsql.append("from AutoSafetyPO where ");
		//可见范围：创建人或相关人员
		String sqlStr = " createUser  =:createUser or memberId in(:memberIds)";
		// Passing autoInfoId widens visibility to all records of those vehicles.
		if (params.get("autoInfoId") != null){
			sqlStr = " autoInfoId in (:autoInfoId) or "+sqlStr;
		}
		// Precedence is autoNumber, then memberId, then the inspection date range, then the expiry
		// date range. Expiry dates are used only when no inspection date bound is given.
		if (params.get("autoNumber") != null ){
			// Wildcards are escaped and the value is wrapped for a contains match, e.g. "A1"
			// becomes "%A1%". The caller's map is modified.
			params.put("autoNumber","%"+SQLWildcardUtil.escape(String.valueOf(params.get("autoNumber")))+"%");
			if (params.get("autoInfoId") != null){
				hsql.append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")");
			}else {
				hsql.append("autoInfoId in (select id from AutoInfoPO where autoNum like :autoNumber) and ("+sqlStr+")");
			}
		}else if (params.get("memberId") != null){
			// memberId is the search filter. memberIds, used in the visibility condition, is a
			// separate parameter.
			hsql.append("memberId in (:memberId) and ("+sqlStr+")");
		}else if (params.get("insuredDate_ge") == null && params.get("insuredDate_le") == null){
			if (params.get("expDate_ge") == null && params.get("expDate_le") == null){
				hsql.append("("+sqlStr+")");
			}else if (params.get("expDate_ge") != null && params.get("expDate_le") != null) {
				hsql.append("(expDate >= :expDate_ge and expDate <= :expDate_le) and ("+sqlStr+")");
			}else if (params.get("expDate_ge") != null){
				hsql.append("expDate >= :expDate_ge and ("+sqlStr+")");
			}else {
				hsql.append("expDate <= :expDate_le and ("+sqlStr+")");
			}
		}else if (params.get("insuredDate_ge") != null && params.get("insuredDate_le") != null) {
			hsql.append("(insuredDate >= :insuredDate_ge and insuredDate <= :insuredDate_le) and ("+sqlStr+")");
		}else if (params.get("insuredDate_ge") != null){
			hsql.append("insuredDate >= :insuredDate_ge and ("+sqlStr+")");
		}else {
			hsql.append("insuredDate <= :insuredDate_le and ("+sqlStr+")");
		}
		// accountId, createUser and memberIds must always be present in params, since every branch
		// references them.
		hsql.append(" and accountId =:accountId ");
		hsql.append(" order by createDate desc");
		return super.findBy(hsql.toString(),params,fi);
	}

	/**
	 * 查找投保日期或到期日期落在时间段内的记录
	 * @param autoInfoId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	@Override
	public List<AutoSafetyPO> findByInsuredDate(Long autoInfoId, Date startDate, Date endDate) {

		// A record matches if either its inspection date or its expiry date falls in the window,
		// with inclusive bounds. Example: a window of 1–31 March matches a record inspected in
		// February that expires on 15 March.
		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and ((insuredDate >= :retrievalTime_ge and insuredDate <= :retrievalTime_le) or (expDate >= :retrievalTime_ge and expDate <= :retrievalTime_le))";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("retrievalTime_le",endDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 查找保险期间包含开始或结束时间的记录
	 * @param autoInfoId 车辆id
	 * @param startDate 开始时间
	 * @param endDate 结束时间
	 * @return 结果
	 */
	@Override
	public List<AutoSafetyPO> findByInsuredDateArea(Long autoInfoId, Date startDate, Date endDate) {

		// Matches records whose inspection-to-expiry period contains the window's start or its
		// end, since between is inclusive. Example: a period of 1 Jan–30 Jun matches a window of 1
		// Jun–31 Jul, because 1 Jun lies inside it.
		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and ((:retrievalTime_ge between insuredDate and expDate) or (:retrievalTime_le between insuredDate and expDate))";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("retrievalTime_le",endDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 根据时间查询保险记录
	 * @param autoInfoId 车辆id
	 * @param startDate 开始时间
	 * @return 结果
	 */
	@Override
	public List<AutoSafetyPO> findByInsuredDates(Long autoInfoId,Date startDate) {

		String hsql = " from AutoSafetyPO where autoInfoId =:autoInfoId and (insuredDate <= :retrievalTime_ge and expDate >= :retrievalTime_ge)";
		Map<String,Object> params =  new HashMap<>();
		params.put("retrievalTime_ge",startDate);
		params.put("autoInfoId",autoInfoId);
		return findBy(hsql,params,null);
	}

	/**
	 * 新增数据
	 * @param autoSafetyPO 数据
	 */
	@Override
	public void save(AutoSafetyPO autoSafetyPO) {

		super.save(autoSafetyPO);
	}

	/**
	 * 根据id查找数据
	 * @param id
	 * @return
	 */
	@Override
	public AutoSafetyPO findById(Long id) {

		return super.getById(AutoSafetyPO.class,id);
	}

	/**
	 * 修改数据
	 * @param autoSafetyPO
	 */
	@Override
	public void update(AutoSafetyPO autoSafetyPO) {

		super.update(autoSafetyPO);
	}

	/**
	 * 删除数据
	 * @param params
	 * @return
	 */
	@Override
	public int deleteBy(Map<String, Object> params) {

		return super.deleteBy(AutoSafetyPO.class,params);
	}

	/**
	 * 根据单位id查找数据
	 * @param accountId
	 * @return
	 */
	@Override
	public List<AutoSafetyPO> findByAccountId(Long accountId) {

		Map<String, Object> params = new HashMap<>();
		params.put("accountId", accountId);
		return super.findBy(AutoSafetyPO.class,params);
	}
}
