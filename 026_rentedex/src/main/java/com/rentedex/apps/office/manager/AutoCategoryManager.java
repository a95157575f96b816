/*
 * Declares the vehicle-category contract: paged listing with a name filter, create-or-modify save,
 * deletion by string ids, a name uniqueness check, subject lookup, scope retrieval and a check of
 * whether a category may be deleted.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.AutoCategoryPO;
import com.rentedex.apps.office.vo.AutoCategoryVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface AutoCategoryManager {
	public FlipInfo find(FlipInfo fi, Map<String, Object> param);

	public void save(AutoCategoryVO cateogryVo);

	public void deleteByIds(List<String> ids);

	public List<String> findIdAndOrgEntity(AutoCategoryVO autoCategory);

	public boolean isUniqName(AutoCategoryVO categoryVO);

	/**
	 * 获得所有的车辆类别
	 */
	List<AutoCategoryPO> getAll();

	public Boolean canDelete(Long id);

	/**
	 * 根据名称查询类型
	 * @param subject
	 * @return
	 */
	public AutoCategoryPO findBySubject(String subject);

}
