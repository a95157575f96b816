/*
 * Declares access to asset apply records: fetching one or several by id, removing the handle log
 * rows tied to an apply, and updating an apply.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetApplyPO;

import java.util.Collection;
import java.util.List;

public interface AssetApplyManager {

	/**
	 * 通过ID获得AssetApplyPO
	 * @param applyId
	 * @return
	 */
	AssetApplyPO getById(Long applyId);
	
	List<AssetApplyPO> findByIds(Collection<Number> applyIds);
	
	int deleteHandleLogByApplyId(Long applyId);
	
	/**
	 * 更新领用单
	 * @param apply
	 */
	public void update(AssetApplyPO apply);
}
