/*
 * Reads and writes vehicle-use applications (AutoApplyPO) and finds the vehicles (AutoInfoPO) that
 * a set of users may apply for, on top of BaseOfficeDao and DBAgent. The query methods build HQL
 * text and a named-parameter map side by side, appending each clause together with its binding,
 * then pass both to DBAgent.find, with a FlipInfo for paging where one is given. The remaining
 * methods pass the AutoApplyPO class to the base DAO's generic lookups, updates and deletes.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoApplyState;
import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.constants.AutoInfoStateEnum;
import com.rentedex.apps.office.po.AutoApplyPO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆使用Dao 实现类
 *
 */
public class AutoApplyDaoImpl extends BaseOfficeDao implements AutoApplyDao {

	@SuppressWarnings("unused")
	private final static Log log = LogFactory.getLog(AutoApplyDaoImpl.class);

	public AutoApplyPO getById(Long id) {
		return super.getById(AutoApplyPO.class, id);
	}

	/**
	 * Every query excludes rows in the delete state and is limited to the given ids. Each other
	 * key in param adds one and-clause only when its value is non-null, so an empty filter map
	 * still yields a valid query, ordered by applyDate with the newest first.
	 */
	@Override
	public List<AutoApplyPO> listApplies(FlipInfo flipinfo, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stateraw", AutoApplyState.delete.value);
		String hql = "select ai from AutoApplyPO ai where ai.state!=:stateraw and id in(:ids)";
		if (param.get("id") != null) {
			params.put("ids", param.get("id"));
		} else {
			// With no id in param, -1L is bound instead so the in-clause still has a value.
			params.put("ids", -1L);
		}

		if (param.get("applyDept") != null) {
			hql += " and ai.applyDept =:applyDept ";
			params.put("applyDept", param.get("applyDept"));
		}
		if (param.get("applyAutoId") != null) {
			hql += " and ai.applyAutoId in(:applyAutoId) ";
			params.put("applyAutoId", param.get("applyAutoId"));
		}
		// Both bounds together give an inclusive between. Either bound alone gives a single >= or
		// <= test on applyDate.
		if (param.get("createDate_le") != null || param.get("createDate_ge") != null) {
			if (param.get("createDate_le") != null && param.get("createDate_ge") != null) {
				hql += " and ai.applyDate between  :createDate_ge and  :createDate_le ";
				params.put("createDate_le", param.get("createDate_le"));
				params.put("createDate_ge", param.get("createDate_ge"));
			} else if (param.get("createDate_ge") != null) {
				hql += " and ai.applyDate >= :createDate_ge ";
				params.put("createDate_ge", param.get("createDate_ge"));
			} else if (param.get("createDate_le") != null) {
				hql += " and ai.applyDate <= :createDate_le ";
				params.put("createDate_le", param.get("createDate_le"));
			}
		}
		if (param.get("state") != null) {
			hql += " and ai.state = :state ";
			params.put("state", param.get("state"));
		}
		if (param.get("starAccountId") != null) {
			hql += " and ai.starAccountId = :starAccountId ";
			params.put("starAccountId", param.get("starAccountId"));
		}
		if (param.get("applyUser") != null) {
			// The value must be a List, or the cast throws at runtime.
			List<Long> tempapplyUserList = (List<Long>) param.get("applyUser");
			List<Long>[] applyUserBatches = Strings.splitList(tempapplyUserList, 1000);
			// 人员分批放入in条件，任一批命中即可
			if (applyUserBatches.length > 0) {
				hql += " and (";
				// For two batches this appends " and (ai.applyUser in(:applyUser0) or ai.applyUser
				// in(:applyUser1)) ", with each batch bound under its own indexed name.
				for (int i = 0; i < applyUserBatches.length; i++) {
					if (i > 0) {
						hql += " or ";
					}
					hql += "ai.applyUser in(:applyUser" + i + ")";
					params.put("applyUser" + i, applyUserBatches[i]);
				}
				hql += ") ";
			}

		}
		hql += " order by ai.applyDate desc";
		List<AutoApplyPO> list = DBAgent.find(hql, params, flipinfo);
		return list;
	}

	/**
	 * Returns the first row with this id whose state equals
	 * AutoConstants.CategoryState.create.value, or null when none match.
	 */
	public AutoApplyPO listById(Long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		params.put("state", AutoConstants.CategoryState.create.value);
		List<AutoApplyPO> list = super.findBy(AutoApplyPO.class, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Lists vehicles in state 0 whose category has a scope row for any user id passed under ids.
	 * Only the optional number, brand and seat-count filters narrow the list further.
	 */
	@Override
	public List<AutoInfoPO> findAutoByApplyIdAndTime(FlipInfo flipinfo, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", param.get("ids"));
		String hql = "select ai from AutoInfoPO ai where ai.state =0 and exists (select id from AutoCategoryScopePO acs where acs.categoryId= ai.categoryId and acs.userId in (:ids)) ";
		if (param.get("autoNum") != null) {
			hql += " and ai.autoNum like :autoNum ";
			// The input goes through SQLWildcardUtil.escape and is wrapped in %, giving a contains
			// match. For example, A1 becomes %A1%.
			params.put("autoNum", "%" + SQLWildcardUtil.escape(param.get("autoNum") + "") + "%");
		}
		if (param.get("autoBrand") != null) {
			hql += " and ai.autoBrand like :autoBrand ";
			params.put("autoBrand", "%" + SQLWildcardUtil.escape(param.get("autoBrand").toString()) + "%");
		}
		// autoPernum must be a String of digits, or the cast or Integer.valueOf throws. For
		// example, "5" keeps vehicles whose autoPernum is 5 or more.
		if (Strings.isNotBlank((String) param.get("autoPernum"))) {
			hql += " and ai.autoPernum >= :autoPernum ";
			params.put("autoPernum", Integer.valueOf((String) param.get("autoPernum")));
		}
		List<AutoInfoPO> list = DBAgent.find(hql, params, flipinfo);
		return list;
	}

	/**
	 * Uses the same scope test as findAutoByApplyIdAndTime, but the state is bound from
	 * AutoInfoStateEnum.normal, and there are no extra filters and no paging.
	 */
	public List<AutoInfoPO> findCanApplyAutoByApplyId(List<Long> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		params.put("state", AutoInfoStateEnum.normal.value);
		String hql = "select ai from AutoInfoPO ai where ai.state =:state and exists (select id from AutoCategoryScopePO acs where acs.categoryId= ai.categoryId and acs.userId in (:ids)) ";
		List<AutoInfoPO> list = DBAgent.find(hql, params);
		return list;

	}

	/**
	 * Returns the applications for the vehicle in param under id that have no realBacktime yet, or
	 * whose planned or real period overlaps the requested window. The overlap is tested both ways:
	 * an end of either period falling inside the other.
	 */
	@Override
	public List<AutoApplyPO> findApplyByIdAndTime(Map<String, Object> param) {
		Date date1 = null;// 返回时间
		Date date2 = null;// 出发时间
		String applyBacktime = (String) param.get("applyBacktime");
		if (Strings.isNotBlank(applyBacktime)) {
			date1 = Datetimes.parseDate(applyBacktime);
		}
		String applyOuttime = (String) param.get("applyOuttime");
		if (Strings.isNotBlank(applyOuttime)) {
			date2 = Datetimes.parseDate(applyOuttime);
		}
		// beginDate and endDate are read after applyOuttime and applyBacktime, so when both forms
		// are given the begin and end values win.
		String beginDate = (String) param.get("beginDate");
		if (Strings.isNotBlank(beginDate)) {
			date2 = Datetimes.parseDate(beginDate);
		}
		String endDate = (String) param.get("endDate");
		if (Strings.isNotBlank(endDate)) {
			date1 = Datetimes.parseDate(endDate);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// In SQL, a between with a null bound is never true. A missing date therefore leaves only
		// the realBacktime-null test and the tests that use just the other date.
		params.put("applyBacktime", date1);
		params.put("applyOuttime", date2);
		params.put("id", param.get("id"));
		String hql = "select aa from AutoApplyPO aa where aa.applyAutoId=:id and "
				+ "(aa.realBacktime is null or "
				+ "aa.applyOuttime between :applyOuttime and :applyBacktime "
				+ "or aa.applyBacktime between :applyOuttime and :applyBacktime "
				+ "or aa.realOuttime between :applyOuttime and :applyBacktime  "
				+ "or aa.realBacktime between :applyOuttime and :applyBacktime "
				+ "or :applyOuttime between aa.applyOuttime and aa.applyBacktime "
				+ "or :applyBacktime between aa.applyOuttime and aa.applyBacktime  "
				+ "or :applyOuttime between aa.realOuttime and aa.realBacktime "
				+ "or :applyBacktime between aa.realOuttime and aa.realBacktime )";
		List<AutoApplyPO> list = DBAgent.find(hql, params);
		return list;
	}

	@Override
	public void save(AutoApplyPO autoApplyPO) {
		DBAgent.saveOrUpdate(autoApplyPO);
	}

	@Override
	public void merge(AutoApplyPO autoApplyPO) {
		DBAgent.update(autoApplyPO);
	}

	@Override
	public void deleteByIds(String ids) {

	}

	public List<AutoApplyPO> findByIds(Collection<Number> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		List<AutoApplyPO> list = super.findBy(AutoApplyPO.class, params);
		return list;
	}

	public List<AutoApplyPO> findBy(Map<String, Object> params) {
		return super.findBy(AutoApplyPO.class, params);
	}

	public List<AutoApplyPO> findBy(Map<String, Object> params, FlipInfo fi) {
		return super.findBy(AutoApplyPO.class, params, fi);
	}

	public List<AutoApplyPO> findBy(Map<String, Object> params, String orderBy, FlipInfo fi) {
		return super.findBy(AutoApplyPO.class, params, orderBy, fi);
	}

	public int deleteBy(Map<String, Object> params) {
		return super.deleteBy(AutoApplyPO.class, params);
	}

	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return super.updateBy(AutoApplyPO.class, params, condition);
	}

	/**
	 * The row count returned by updateBy is discarded.
	 */
	public void update(Map<String, Object> params, Map<String, Object> condition) {
		this.updateBy(params, condition);
	}

	/**
	 * Both bounds are strict, so the same date is bound twice, under two names. For a plan from
	 * 08:00 to 18:00, a repairTime of 12:00 matches, but 08:00 or 18:00 does not. The state range
	 * is inclusive and relies on the numeric order of the state values.
	 */
	@Override
	public List<AutoApplyPO> verifyRepairTime(Long applyAutoId, Date repairTime) {
		// 查询该车辆计划用车期间包含维修时间、且状态介于sending与remand之间的申请
		Map<String,Object> params = new HashMap<>();
		params.put("applyAutoId", applyAutoId);
		params.put("repairTime", repairTime);
		params.put("repairTime01", repairTime);
		params.put("sending", AutoApplyState.sending.value());
		params.put("remand", AutoApplyState.remand.value());
        String hsl = "from AutoApplyPO apply where apply.applyAutoId=:applyAutoId and apply.applyOuttime<:repairTime and apply.applyBacktime>:repairTime01 and apply.state>=:sending and apply.state<=:remand";
        List<AutoApplyPO> list = super.findBy( hsl, params, null);
		return list;
	}
}
