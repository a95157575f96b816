package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetApplyPO;
import com.rentedex.apps.office.po.AssetHandleLogPO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 办公设备申请Dao
 */
public interface AssetApplyDao {

	public AssetApplyPO getById(Long id);

	public List<AssetApplyPO> findByIds(Collection<Number> ids);

	public List<AssetApplyPO> findByIds(List<Long> ids);

	public void update(AssetApplyPO apply);

	/** 申请单的领出（type 0）或归还（type 1）数量之和，没有时为0 */
	public Long findRemindCountByApplyId(Long applyId, int type);

	/** 申请单的领出、归还记录，按处理时间先后 */
	public List<AssetHandleLogPO> findAssetHandleLogByApplyId(Long applyId);

	public int deleteHandleLogByApplyId(Long applyId);

	/** 满足条件（如设备与申请状态）的申请单 */
	public List<AssetApplyPO> findAssetInfoByUse(Map<String, Object> condition);
}
