/*
 * Hibernate implementation of the navigation-bar entry DAO. Single-entity save, get, delete and
 * map-based update use methods inherited from BaseHibernateDao. Every other operation builds an
 * HQL string with a named-parameter map and runs it through DBAgent's find, bulkUpdate, deleteAll
 * or saveAll. The deletion by parent IDs assembles its condition with the same recursive helper
 * the attribute DAO uses for its portal lookup.
 */
package com.rentedex.apps.m3.navbar.dao.impl;

import com.rentedex.apps.m3.common.utils.M3HqlUtile;
import com.rentedex.apps.m3.navbar.dao.M3NavBarDao;
import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3NavBarDaoImpl extends BaseHibernateDao<M3NavBarPo> implements M3NavBarDao {

	@Override
	public List<M3NavBarPo> getNavBarByNavBarID(long navBarID) {
		// Entries of one bar come back ordered by their sort number.
		String hql = "from M3NavBarPo where navbarID =:navbarID order by SORTNUM";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("navbarID", navBarID);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public void saveNavBar(M3NavBarPo naviBar) {
		this.save(naviBar);
	}
	
	@Override
	public void deleteNavBarById(long id) {
		this.delete(id);		
	}

	@Override
	public void deleteNavBarList(List<M3NavBarPo> m3NavBarPoList) {
		DBAgent.deleteAll(m3NavBarPoList);		
	}

	@Override
	public int deleteNavBarByAttrIDs(List<Long> navBarAttrIDS) {
		// The query ends in "where ", so it can only run once a condition has been appended.
		String hql = "delete from M3NavBarPo where ";
		Map<String, Object> map = new HashMap<String,Object>();
		String domainSql=M3HqlUtile.getHqlByRecursion(navBarAttrIDS, "navbarID", "navbarID", new StringBuilder(),map, 0);
		if(Strings.isNotBlank(domainSql)){
	      hql +=domainSql;
	    } else {
	      // With a blank condition nothing is executed and 0 is reported, so an empty ID list
	      // never reaches the bulk delete.
	      return 0;
	    }
		// Returns the count that DBAgent.bulkUpdate reports for this delete.
		return DBAgent.bulkUpdate(hql , map);
	}

	@Override
	public void updateNavBarById(long id, Map<String, Object> params) {
		this.update(id, params);
	}

	@Override
	public List<M3NavBarPo> getFlipNavBar(long accountId, FlipInfo flipInfo) {
		// The ordering by createDate keeps pages stable across calls; the FlipInfo passed to find
		// selects which page is returned.
		String hql = "from M3NavBarPo where accountId =:accountId order by createDate";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		return DBAgent.find(hql, parameters,flipInfo);
	}

	@Override
	public List<M3NavBarPo> getViewNavBar(long accountId) {
		// Only entries flagged visible=1 are returned; getAllNavBarByAccountId below is the same
		// query without this filter.
		String hql = "from M3NavBarPo where accountId =:accountId and visible=1";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public List<M3NavBarPo> getAllNavBarByAccountId(long accountId) {
		String hql = "from M3NavBarPo where accountId =:accountId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		return DBAgent.find(hql, parameters);
	}

	
	/**
	 * Persists the whole list in one DBAgent call and returns whatever saveAll gives back.
	 */
	public List<M3NavBarPo> saveCopyNavBar4Account(List<M3NavBarPo> copyNavBar) {
		return DBAgent.saveAll(copyNavBar);
	}

	@Override
	public List<M3NavBarPo> getBizNavBarByMenuId(String menuId) {
		// The menu ID is matched against the ext1 field as a string.
		String hql = "from M3NavBarPo where ext1=:ext1";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("ext1", menuId);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public List<M3NavBarPo> getThirdPartNavBarByRegisterId(String registerId) {
		// The register ID is matched against the ext3 field.
		String hql = "from M3NavBarPo where ext3=:ext3";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("ext3", registerId);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public List<M3NavBarPo> getPortalNavBarByAppId(String appId) {
		String hql = "from M3NavBarPo where appId=:appId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("appId", appId);
		return DBAgent.find(hql, parameters);
	}

	
	@Override
	public void deleteAllAccountNavBarData4Debug() {
		// As with the attribute debug delete, rows with accountId -1 are kept.
		String hql = "delete from M3NavBarPo where accountId <>-1";
		DBAgent.bulkUpdate(hql);		
	}

	@Override
	public M3NavBarPo getNavBarById(long id) {
		// Plain lookup by primary key through the inherited get.
		return get(id);
	}
}
