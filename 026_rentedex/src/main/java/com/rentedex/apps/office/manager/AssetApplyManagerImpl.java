/*
 * Implements the apply operations by handing reads and the handle-log deletion to an
 * AssetApplyDao, while update goes straight through DBAgent instead. The DAO must be injected
 * through setAssetApplyDaoN before any DAO-backed call.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.dao.AssetApplyDao;
import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collection;
import java.util.List;

public class AssetApplyManagerImpl implements AssetApplyManager {

	private AssetApplyDao assetApplyDao;
	
	@Override
	public AssetApplyPO getById(Long id) {
		return this.assetApplyDao.getById(id);
	}

	@Override
	public List<AssetApplyPO> findByIds(Collection<Number> applyIds) {
		return this.assetApplyDao.findByIds(applyIds);
	}

	@Override
	public int deleteHandleLogByApplyId(Long applyId) {
		return assetApplyDao.deleteHandleLogByApplyId(applyId);
	}

	@Override
	public void update(AssetApplyPO apply) {
		DBAgent.update(apply);
	}
	
	public void setAssetApplyDaoN(AssetApplyDao assetApplyDao) {
		this.assetApplyDao = assetApplyDao;
	}
}
