package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.constants.AssetConstants.AssetHouseState;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetHouseScopePO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

/**
 * 办公设备库Dao 实现类
 */
public class AssetHouseDaoImpl extends BaseOfficeDao implements AssetHouseDao {

	@Override
	public AssetHousePO getById(Long id) {
		return getById(AssetHousePO.class, id);
	}

	@Override
	public AssetHousePO findAssetHouseById(Long id) {
		return getById(AssetHousePO.class, id);
	}

	@Override
	public List<AssetHousePO> findBy(Map<String, Object> params) {
		return findBy(AssetHousePO.class, params);
	}

	@Override
	public List<AssetHousePO> findAssetHouse(FlipInfo fi, Map<String, Object> params) {
		return findBy(AssetHousePO.class, params, "order by _this.createDate desc", fi);
	}

	@Override
	public List<AssetHouseScopePO> findAssetHouseScope(Long assetHouseId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("assetHouseId", assetHouseId);
		return findBy(AssetHouseScopePO.class, params);
	}

	@Override
	public void saveOrUpdate(AssetHouseVO assetHouseVO) {
		AssetHousePO assetHouse = new AssetHousePO();
		Date now = new Date();
		Long userId = AppContext.getCurrentUser().getId();
		if (assetHouseVO.getId() != null) {
			assetHouse = findAssetHouseById(assetHouseVO.getId());
			DBAgent.deleteAll(findAssetHouseScope(assetHouse.getId()));
		} else {
			assetHouse.setNewId();
			assetHouse.setCreateDate(now);
			assetHouse.setCreateUser(userId);
			assetHouse.setAccountId(AppContext.getCurrentUser().getLoginAccount());
			assetHouse.setState(AssetHouseState.create.value);
		}
		assetHouse.setName(assetHouseVO.getName());
		assetHouse.setManager(assetHouseVO.getManager());
		assetHouse.setUpdateDate(now);
		assetHouse.setUpdateUser(userId);
		DBAgent.saveOrUpdate(assetHouse);
		List<AssetHouseScopePO> scopes = new ArrayList<AssetHouseScopePO>();
		for (String[] element : Strings.getSelectPeopleElements(assetHouseVO.getScope())) {
			AssetHouseScopePO scope = new AssetHouseScopePO();
			scope.setNewId();
			scope.setAssetHouseId(assetHouse.getId());
			scope.setUserId(NumberUtils.toLong(element[1]));
			scope.setUserType(element[0]);
			scopes.add(scope);
		}
		DBAgent.saveAll(scopes);
	}

	@Override
	public int updateById(Map<String, Object> params, Long id) {
		Map<String, Object> condition = new HashMap<String, Object>();
		condition.put("id", id);
		return updateBy(AssetHousePO.class, params, condition);
	}
}
