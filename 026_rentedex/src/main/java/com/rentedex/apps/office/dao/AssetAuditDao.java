package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetAuditPO;

import java.util.List;

/**
 * 办公设备审批意见Dao
 */
public interface AssetAuditDao {

	public AssetAuditPO save(AssetAuditPO audit);

	/** 申请单的审批意见，按审批时间先后 */
	public List<AssetAuditPO> findByApplyId(Long applyId);

	public int deleteByApplyId(Long applyId);
}
