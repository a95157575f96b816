/*
 * Declares the driver operations: paged and unpaged listing, lookup by id, member or account,
 * create and update, deletion by id or by org member, a name clash check, and a combined list of
 * drivers and vehicle administrators.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoDriverPO;
import com.rentedex.apps.office.vo.AutoDriverVO;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoDriverManager {
	public FlipInfo find(FlipInfo fi, Map<String, Object> params);

	public AutoDriverPO findById(Long id);

	public void save(AutoDriverVO autoDriver);

	public void update(AutoDriverVO autoDriver);

	/**
	 * Returns the number of rows whose state was changed.
	 */
	public int deleteByIds(List<String> ids);

	public boolean isUniqDriver(AutoDriverVO autoDriver);

	/**
	 * A null accountId widens the change to this member's driver rows in every account.
	 */
	public int deleteByMemberId(Long MemberId, Long accountId);

	public String getDriverNameById(Long driverId);

	public FlipInfo getAll(FlipInfo fi, Map<String, Object> params);

	public AutoDriverPO getSystemDriver(Long MemberId, Long accountId);

	public void updateSystemDriver(V3xOrgMember member);

	/**
	 * 获得驾驶员及车辆管理员
	 * @param params
	 * @return
	 */
	public FlipInfo getAllDriverAndCarsAdmin(FlipInfo faFlipInfo, Map<String, Object> params);

	/**
	 * 获取所有驾驶员
	 * @return
	 */
	public List<AutoDriverPO> findAllDriver();
	
	/**
	 * 通过accountId 查询该部门下所有的司机
	 * @param accountId
	 * @return
	 */
	public List<AutoDriverPO> findDriverByAccountId(Long accountId);

}
