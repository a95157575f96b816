package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 办公设备库Dao
 */
public interface AssetHouseDao {

	public AssetHousePO getById(Long id);

	public AssetHousePO findAssetHouseById(Long id);

	public List<AssetHousePO> findBy(Map<String, Object> params);

	/** 按条件查询设备库，新建的在前；fi 为空时查询全部 */
	public List<AssetHousePO> findAssetHouse(FlipInfo fi, Map<String, Object> params);

	public List<AssetHouseScopePO> findAssetHouseScope(Long assetHouseId);

	/** 保存新建或修改的设备库及其使用范围 */
	public void saveOrUpdate(AssetHouseVO assetHouseVO);

	/** 把设备库的属性改为 params 中的值 */
	public int updateById(Map<String, Object> params, Long id);
}
