/*
 * Declares ZxConfigItem persistence: Hibernate criteria search, removal by object, by id or by a
 * condition array, plus save and update.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxConfigItem;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/*
 * 配置表的DAO
 */
public interface ZxConfigDao {
	
	/*
	 * 根据hibernate条件查询
	 */
	@SuppressWarnings("unchecked")
	public  List searchByCriteria(DetachedCriteria dc);

	/**
	 * 删除一个对象
	 * @param o
	 */
	void removeObject(Object o);

	public void update(ZxConfigItem o);

	public void removeById(Long id);

	public int delete(Object[][] conditions);

	public void save(ZxConfigItem s);
}
