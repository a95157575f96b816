package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公设备申请Dao 实现类
 */
public class AssetApplyDaoImpl extends BaseOfficeDao implements AssetApplyDao {

	@Override
	public AssetApplyPO getById(Long id) {
		return getById(AssetApplyPO.class, id);
	}

	@Override
	public List<AssetApplyPO> findByIds(Collection<Number> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		return findBy(AssetApplyPO.class, params);
	}

	@Override
	public List<AssetApplyPO> findByIds(List<Long> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		return findBy(AssetApplyPO.class, params);
	}

	@Override
	public void update(AssetApplyPO apply) {
		DBAgent.update(apply);
	}

	@Override
	public Long findRemindCountByApplyId(Long applyId, int type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("applyId", applyId);
		params.put("type", type);
		List<?> sum = DBAgent.find("select sum(amount) from AssetHandleLogPO where assetApplyId = :applyId and type = :type", params);
		return sum.isEmpty() || sum.get(0) == null ? 0L : ((Number) sum.get(0)).longValue();
	}

	@Override
	public List<AssetHandleLogPO> findAssetHandleLogByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("assetApplyId", applyId);
		return findBy(AssetHandleLogPO.class, params, "order by _this.handleTime", null);
	}

	@Override
	public int deleteHandleLogByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("assetApplyId", applyId);
		return deleteBy(AssetHandleLogPO.class, params);
	}

	@Override
	public List<AssetApplyPO> findAssetInfoByUse(Map<String, Object> condition) {
		return findBy(AssetApplyPO.class, condition);
	}
}
