package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 办公设备信息Dao
 */
public interface AssetInfoDao {

	public AssetInfoPO getById(Long id);

	public List<AssetInfoPO> findByIds(List<Long> ids);

	public List<AssetInfoPO> findBy(Map<String, Object> params);

	/** 按条件查询设备，新建的在前；fi 为分页信息 */
	public List<AssetInfoPO> listAssetInfo(Map<String, Object> params, FlipInfo fi);

	public void save(AssetInfoPO assetInfo);

	/** 保存导入的设备，返回它们 */
	public List<AssetInfoPO> saveList(List<AssetInfoPO> assetInfos);

	/** 把满足条件的设备的属性改为 params 中的值 */
	public int updateById(Map<String, Object> params, Map<String, Object> condition);

	public void deleteByObj(AssetInfoPO assetInfo);
}
