package com.rentedex.apps.category.dao;

import com.rentedex.apps.category.po.GovCategory;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * <p>分类模块的操作数据库</p>
 */
public interface CategoryDao
{
	void saveCategory(GovCategory category) throws BusinessException;
	   
	void saveAllCategory(List<GovCategory> listCategory) throws BusinessException;
	
	/**
	 * 按条件分页查询分类列表
	 * @param flipInfo
	 * @param conditionMap
	 * @return
	 * @throws BusinessException
	 */
	List<GovCategory> findList(FlipInfo flipInfo, Map<String, String> conditionMap) throws BusinessException;
	
	/**
	 * 获取所有的分类列表
	 * @return
	 * @throws BusinessException
	 */
	List<GovCategory> findAll() throws BusinessException;
	
	/**
	 * 删除一个分类
	 * @param category
	 * @throws BusinessException
	 */
	void deleteCategory(GovCategory category)throws BusinessException;
	
	/**
	 * Despite the name, the argument is matched against domainId and returns all non-deleted
	 * categories of that unit.
	 */
	List<GovCategory> findGovCategoryById(Long id)throws BusinessException;
	
	/**
	 * 一个单位中是否存在相同的信息分类名称
	 * @param categoryName
	 * @param accountId
	 * @param notIn_Id
	 * @return
	 * @throws BusinessException
	 */
	boolean hasRepeatNameByCategory(String categoryName,Long accountId,String notIn_Id)throws BusinessException;
}
