package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公设备信息Dao 实现类
 */
public class AssetInfoDaoImpl extends BaseOfficeDao implements AssetInfoDao {

	@Override
	public AssetInfoPO getById(Long id) {
		return getById(AssetInfoPO.class, id);
	}

	@Override
	public List<AssetInfoPO> findByIds(List<Long> ids) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		return findBy(AssetInfoPO.class, params);
	}

	@Override
	public List<AssetInfoPO> findBy(Map<String, Object> params) {
		return findBy(AssetInfoPO.class, params, "order by _this.createDate desc", null);
	}

	@Override
	public List<AssetInfoPO> listAssetInfo(Map<String, Object> params, FlipInfo fi) {
		return findBy(AssetInfoPO.class, params, "order by _this.createDate desc, _this.id", fi);
	}

	@Override
	public void save(AssetInfoPO assetInfo) {
		DBAgent.saveOrUpdate(assetInfo);
	}

	@Override
	public List<AssetInfoPO> saveList(List<AssetInfoPO> assetInfos) {
		for (AssetInfoPO assetInfo : assetInfos) {
			DBAgent.saveOrUpdate(assetInfo);
		}
		return assetInfos;
	}

	@Override
	public int updateById(Map<String, Object> params, Map<String, Object> condition) {
		return updateBy(AssetInfoPO.class, params, condition);
	}

	@Override
	public void deleteByObj(AssetInfoPO assetInfo) {
		DBAgent.delete(assetInfo);
	}
}
