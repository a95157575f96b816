/*
 * Implements AutoDriverDao over BaseOfficeDao, mostly by passing AutoDriverPO.class with a
 * condition map to the base methods. Active drivers are those in DriverState.create. A driver of
 * the system type is linked to a member through memberId. The name search also checks OrgMember
 * names, so a driver is found whether its name is stored on the driver itself or on the linked
 * member.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AutoConstants;
import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 车辆司机Dao 实现类
 *
 */
public class AutoDriverDaoImpl extends BaseOfficeDao implements AutoDriverDao {

	@SuppressWarnings("unused")
	private final static Log log = LogFactory.getLog(AutoDriverDaoImpl.class);

	public AutoDriverPO getById(Long id) {
		return super.getById(AutoDriverPO.class, id);
	}

	public List<AutoDriverPO> findByIds(Collection<? extends Number> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		List<AutoDriverPO> list = super.findBy(AutoDriverPO.class, params);
		return list;
	}

	/**
	 * Pages the results, newest first by createDate, and uses the caller's map unchanged as the
	 * conditions.
	 */
	public List<AutoDriverPO> findBy(Map<String, Object> params, FlipInfo fi) {
		return super.findBy(AutoDriverPO.class, params, "order by _this.createDate desc", fi);
	}

	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return super.updateBy(AutoDriverPO.class, params, condition);
	}

	public int deleteBy(Map<String, Object> params) {
		return super.deleteBy(AutoDriverPO.class, params);
	}

	public void save(AutoDriverPO autoDriverPO) {
		super.save(autoDriverPO);
	}

	public void update(AutoDriverPO autoDriver) {
		super.update(autoDriver);
	}
	
	/**
	 * With a null accountId no account filter is added, so the first active system driver for the
	 * member in any account is returned. Returns null when there is none.
	 */
	public AutoDriverPO getSystemDriver(Long memberId, Long accountId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberType", AutoConstants.DriverType.system.value);
		params.put("memberId", memberId);
		params.put("state", AutoConstants.DriverState.create.value);
		if (accountId != null) {
			params.put("accountId", accountId);
		}
		List<AutoDriverPO> list = super.findBy(AutoDriverPO.class, params);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}
	
	/**
	 * 根据系统员工司机ID获取司机的memberId
	 * 
	 */
	public Long getSystemDriverMemberId(Long driverId) {
		// Returns memberId only for an existing driver of the system type. A null id, a missing
		// driver or any other type gives null.
		if (driverId != null) {
			AutoDriverPO driver = getById(driverId);
			if(driver != null && AutoConstants.DriverType.system.value.equals(driver.getMemberType())){
				return driver.getMemberId();
			}
		}
		return null;
	}

	/**
	 * 根据司机名称搜索司机
	 */
	public List<AutoDriverPO> findByMember(String memberName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberName", memberName);
		params.put("accountId", AppContext.getCurrentUser().getLoginAccount());
		params.put("state", AutoConstants.DriverState.create.value);
		// A driver matches when its linked OrgMember has exactly this name, or when its own
		// memberName equals it. Results are limited to active drivers of the current login
		// account. Matching is exact, not partial.
		String hsl = "from AutoDriverPO auto where (auto.id in (select a.id from AutoDriverPO a , OrgMember m where a.memberId = m.id and m.name =:memberName) or auto.memberName =:memberName) and auto.accountId = :accountId and auto.state =:state";
		List<AutoDriverPO> list = super.findBy(hsl, params, null);
		return list;
	}

	@Override
	public List<AutoDriverPO> findDriverByAccountId(Long accountId) {
		Map<String,Object> params = new HashMap();
		params.put("accountId", accountId);
		params.put("state", AutoConstants.DriverState.create.value);
		return super.findBy(AutoDriverPO.class, params);
	}

}
