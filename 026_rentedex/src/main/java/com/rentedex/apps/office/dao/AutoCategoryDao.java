/*
 * Declares the operations on vehicle categories and their authorization scope rows: listing and
 * lookup, saving a category together with its scope, lookup by name, and finding the category ids
 * that given users can reach.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.po.AutoCategoryScopePO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 车辆类别Dao
 *
 */
public interface AutoCategoryDao {

	public List<AutoCategoryPO> listCategories(FlipInfo fi, Map<String, Object> params);

	public AutoCategoryPO listById(Long id);

	public void saveOrUpdateCategory(AutoCategoryVO vo, Boolean isNew);

	/**
	 * In AutoCategoryDaoImpl this marks the matching rows deleted by updating their state rather
	 * than removing them, and returns the number of rows updated.
	 */
	public <T extends BasePO> int deleteBy(Class<T> cls, Map<String, Object> condition); 
	
	public List<AutoCategoryPO> findBySubject(AutoCategoryVO categoryVo);

	public List<AutoCategoryScopePO> findCategoryScope(AutoCategoryPO categoryPO);
	
	public AutoCategoryPO getById(Long id);
	
	public List<AutoCategoryPO> getAll(); 
    
    /**
     * 查询授权范围中含有所给人员的未删除类别ID<br>
     * @param userIds
     */
    public List<Long> findHasRole(List<Long> userIds);

	List<AutoCategoryPO> findBy(Map<String, Object> params);
 
}
