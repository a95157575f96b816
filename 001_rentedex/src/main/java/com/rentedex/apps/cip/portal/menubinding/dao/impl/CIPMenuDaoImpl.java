/*
 * Persists and queries menu entries through the inherited Hibernate base class and DBAgent HQL
 * calls. Saves, updates and single deletes go through the base class. Lookups by id, parent id and
 * name, and the batch delete, run HQL with named parameters, while removal by portal runs one bulk
 * delete. CIPMenuManagerImpl calls these methods and keeps its own caches in step with them.
 */
package com.rentedex.apps.cip.portal.menubinding.dao.impl;

import com.rentedex.apps.cip.portal.menubinding.dao.CIPMenuDao;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CIPMenuDaoImpl extends BaseHibernateDao<CIPMenuPO> implements CIPMenuDao{

	private static final Log logger = LogFactory.getLog(CIPMenuDaoImpl.class);
	@Override
	public void saveMenu(CIPMenuPO cipMenuPO) throws BusinessException {
		super.save(cipMenuPO);
	}

	@Override
	public void updateMenu(CIPMenuPO cipMenuPO) throws BusinessException {
		super.update(cipMenuPO);
	}
	
	@Override
	public void deleteMenu(String id) throws BusinessException {
        // Loads the menus first so deleteAll receives entities; ids with no matching row are
        // skipped rather than failing.
        List<CIPMenuPO> list = findManyMenu(id);
        DBAgent.deleteAll(list);
	}
	
	public List<CIPMenuPO> findAllMenu() throws BusinessException{
        List<CIPMenuPO> list = DBAgent.find("from CIPMenuPO");		
		return list;
	}

	@Override
	public CIPMenuPO findSingleMenu(Long id) throws BusinessException {
        String hql = "from CIPMenuPO  where id=:id";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", id);
        List<CIPMenuPO> list = DBAgent.find(hql, param);
        // Returns the first match, or null when no row has this id.
        if(list!=null&&list.size()>0){
        	return	list.get(0);
        }
		return null;
	}

	@Override
	public List<CIPMenuPO> findManyMenu(String id) throws BusinessException {
		// Expects comma-separated numeric ids such as "3,7", runs one query per id and keeps
		// results in input order. A blank or non-numeric segment, such as the middle of "3,,7",
		// makes Long.valueOf throw NumberFormatException.
		String[] strs = id.split(",");
		String hql = " from CIPMenuPO  where id =:id";
		List<CIPMenuPO> list = new ArrayList<CIPMenuPO>();
		for(int i=0;i<strs.length;i++){
			Map<String,Object> param = new HashMap<String,Object>();
			Long pk = Long.valueOf(strs[i]);
			param.put("id", pk);
			List<CIPMenuPO> matchedMenus = DBAgent.find(hql, param);
	        if(CollectionUtils.isNotEmpty(matchedMenus)){
	        	list.add(matchedMenus.get(0));
	        }
		}
		return list;
	}

	@Override
	public void deleteMenu(Long id) throws BusinessException {
		super.delete(id);
	}

	public List<CIPMenuPO> findAllMenuByParentId(Long parentId) throws BusinessException{
        String hql = "from CIPMenuPO  where parentId=:parentId";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("parentId", parentId);
        List<CIPMenuPO> list = DBAgent.find(hql, param);
		return list;
	}

	public Boolean findCIPMenUByName(String menuName) throws BusinessException{
        String hql = "from CIPMenuPO  where menuName=:name";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("name", menuName);
        List<CIPMenuPO> list = DBAgent.find(hql, param);
        // True when at least one menu has exactly this name.
        if(CollectionUtils.isNotEmpty(list)){
        	return true;
        }
		return false;
	}

	@Override
	public void deleteLastMenuByPortalId(Long portalId) throws BusinessException{
		// Deletes every menu bound to the portal in one statement without loading entities, so
		// CIPMenuManagerImpl rebuilds its caches after calling this.
		DBAgent.bulkUpdate("delete from CIPMenuPO  where portalId=?", new Object[]{portalId});
	}
}
