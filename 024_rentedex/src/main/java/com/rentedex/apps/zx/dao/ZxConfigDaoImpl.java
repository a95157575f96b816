/*
 * Implements the config DAO by inheriting update, removeById, delete and save from
 * BaseHibernateDao, and adds criteria search and object removal through its HibernateTemplate.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;

/*
 * 配置表的DAO
 */
public  class ZxConfigDaoImpl extends BaseHibernateDao<ZxConfigItem> implements ZxConfigDao{
	
	@Override
	@SuppressWarnings("unchecked")
	public  List searchByCriteria(DetachedCriteria dc){
		
		return super.getHibernateTemplate().findByCriteria(dc);
	}

	@Override
	public void removeObject(Object o) {
		
		super.getHibernateTemplate().delete(o);
	}

}
