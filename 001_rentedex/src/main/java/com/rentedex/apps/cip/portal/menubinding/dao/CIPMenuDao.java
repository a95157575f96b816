package com.rentedex.apps.cip.portal.menubinding.dao;

import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface CIPMenuDao{
	
	/**
	 * 保存菜单对象
	 * @param cipMenuPO
	 */
	public void saveMenu(CIPMenuPO cipMenuPO) throws BusinessException;
	
	/**
	 * 更新菜单对象
	 * @param cipMenuPO
	 */
	public void updateMenu(CIPMenuPO cipMenuPO) throws BusinessException;
	
	/**
	 * 删除菜单对象
	 * @param ids
	 */
	public void deleteMenu(String ids) throws BusinessException;
	
	/**
	 * 删除单个菜单对象
	 * @param id
	 */
	public void deleteMenu(Long id) throws BusinessException;
	
	/**
	 * 查找所有菜单配置
	 */
	public List<CIPMenuPO> findAllMenu() throws BusinessException;
		
	/**
	 * 根据id查询单个菜单
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public CIPMenuPO findSingleMenu(Long id) throws BusinessException;
	
	/**
	 * 根据id查询多个菜单
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findManyMenu(String id) throws BusinessException;
	
	/**
	 * 根据父级id查询菜单
	 * @param parentId
	 * @return
	 * @throws BusinessException
	 */
	public List<CIPMenuPO> findAllMenuByParentId(Long parentId) throws BusinessException;
	
	/**
	 * 根据菜单名称查询是否存在相同的菜单
	 * @param menuName
	 * @return
	 * @throws BusinessException
	 */
	public Boolean findCIPMenUByName(String menuName) throws BusinessException;
	
	public void deleteLastMenuByPortalId(Long portalId) throws BusinessException;
}
