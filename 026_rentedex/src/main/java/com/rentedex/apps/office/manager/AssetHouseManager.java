package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AssetInfoPO;
import com.rentedex.apps.office.vo.AssetHouseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AssetHouseManager {
	
	/**
	 * 保存资产仓库 
	 * @param vo
	 */
	public void save(AssetHouseVO vo);

	// 新建预处理 取逻辑层数据
	public AssetHouseVO preNew();

	// 仓库名称唯一性验证
	public AssetHousePO isUniqName(AssetHouseVO vo);

	/**
	 * 仓库
	 * @param fi
	 * @return
	 */
	public FlipInfo findAssetHouse(FlipInfo fi,
			Map<String, Object> params);
	
	/**
	 * Takes a single id string despite the plural name.
	 */
	public void deleteByIds(String assetHouseId);
	
	/**
	 * Lists the asset administrators of the current account into the page info.
	 */
	public FlipInfo listAssetManager(FlipInfo fi,Map<String, Object> map);
	
	public AssetHousePO findById(Long id);
	
	/**
	 * Ids of houses the current user may use, plus houses the user manages that have no scope
	 * rows.
	 */
	List<Long> findHouseOfCurUser();
	
	//根据仓库获取固定资产
	List<AssetInfoPO> findAssetInfoOfHouse(String houseId);
	
	/**
	 * 查询管理员管理的资产仓库
	 * @param adminUserId
	 * @return
	 */
	List<Long> findAdminHasAclByUser(Long adminUserId);
	/**
	 * 员工有权使用的资产仓库
	 * @param userId
	 * @return
	 */
	List<Long> findHasAclByUser(Long userId);
	
	/**
	 * 查询管理员管理的资产仓库
	 * @param adminUserId
	 * @return value:仓库id text:仓库名称
	 */
	List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId);

	/**
	 * 检测管理员是仓库管理员
	 * @param ids  员工或者角色ID串
	 * @param assetInfoId 仓库ID
	 * @return
	 */
	String checkHouseManager(String ids ,String assetInfoId);
	
	/**
	 * 员工有权使用的资产仓库
	 * @param userId 员工Id
	 * @return value:仓库id text:仓库名称
	 */
	List<Map<String, Object>> findHasAclByUserToMap(Long userId);
	
	/**
	 * 管理员自己的 仓库管理
	 * @return
	 */
	List<AssetHousePO> findOfSelf();
	
	/**
	 * 管理员有权限管理的仓库 ,同时员工有权使用的资产仓库
	 * @param managerUserId
	 * @param respUserId
	 * @return
	 */
	List<Long> findAdmin2UseAclByUserToMap(Long managerUserId,Long respUserId);
	

	/**
	 * 根据单位id[accountId]获取资产仓库
	 * @param accountId 
	 * @return
	 * @throws BusinessException
	 */
	List<AssetHousePO> findByAccountId(Long accountId) throws BusinessException;
}
