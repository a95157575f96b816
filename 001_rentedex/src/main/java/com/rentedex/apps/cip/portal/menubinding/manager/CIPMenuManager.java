package com.rentedex.apps.cip.portal.menubinding.manager;

import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface CIPMenuManager{
	
	/**
	 * 保存菜单配置
	 * @param map
	 * @return
	 * @throws BusinessException 
	 */
	public String saveMenu(Map<String, Object> map) throws BusinessException;
    
	/**
	 * 更新菜单配置
	 * @param map
	 * @return
	 * @throws BusinessException 
	 */
	public String updateMenu(Map<String, Object> map) throws  BusinessException;
	
	/**
	 * 删除菜单配置
	 * @param map
	 * @return
	 * @throws BusinessException 
	 */
	public String deleteMenu(Map<String, Object> map) throws  BusinessException;
	
	/**
	 * 显示页面单点菜单列表
	 * @param fi
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo showThirdPortalList(FlipInfo fi, Map<String, Object> params) throws BusinessException;
	
	/**
	 * 查找所有菜单配置
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findAllMenu() throws BusinessException;
	
	/**
	 * 查询单个菜单
	 * @param id
	 * @return
	 */
	public CIPMenuPO findSingleMenu(Long id) throws BusinessException;

	/**
	 * 查询父级下面的子级菜单
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findAllMenuByParentId(Long parentId) throws BusinessException;
	
	/**
	 * 查询多个菜单
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findManyMenu(String id) throws BusinessException;

	/**
	 * 获取所有缓存
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findCacheMenu() throws BusinessException;
	
	/**
	 * 获取数据库缓存的最后一层
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findCacheEndMenu() throws BusinessException;
	
	/**
	 * 根据上级菜单路径获取下级菜单(子节点)
	 * @param path
	 * @return
	 * @throws BusinessException
	 */
	public Boolean findNodeBySuperLevel(String path) throws BusinessException;
	
	/**
	 * 根据菜单名称查询是否存在相同的菜单
	 * @param menuName
	 * @return
	 * @throws BusinessException
	 */
	public Boolean findCIPMenUByName(String menuName) throws BusinessException;
	
	/**
	 * 根据事件类型处理
	 * @param event
	 * @throws BusinessException
	 */
	public void deleteLasterMenuByEvent(ThirdpartyAppChangeEvent event) throws BusinessException;
}
