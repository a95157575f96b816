package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetAuditPO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公设备审批意见Dao 实现类
 */
public class AssetAuditDaoImpl extends BaseOfficeDao implements AssetAuditDao {

	@Override
	public AssetAuditPO save(AssetAuditPO audit) {
		return super.save(audit);
	}

	@Override
	public List<AssetAuditPO> findByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("applyId", applyId);
		return findBy(AssetAuditPO.class, params, "order by _this.auditDate", null);
	}

	@Override
	public int deleteByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("applyId", applyId);
		return deleteBy(AssetAuditPO.class, params);
	}
}
