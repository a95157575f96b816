/*
 * Saves and removes portal authorization rows (M3PortalAuthPo) through DBAgent, always looked up
 * by portal ID using named-parameter HQL. The two delete methods report only whether any row went,
 * not how many.
 */
package com.rentedex.apps.m3.portal.dao.impl;

import com.rentedex.apps.m3.portal.dao.M3PortalAuthDao;
import com.rentedex.apps.m3.portal.po.M3PortalAuthPo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3PortalAuthDaoImpl implements M3PortalAuthDao {

	@Override
	public int saveList(List<M3PortalAuthPo> authPoList) throws BusinessException {
		// Returns the size of the list that saveAll hands back, so an empty input list gives 0.
		return DBAgent.saveAll(authPoList).size();
	}

	@Override
	public List<M3PortalAuthPo> getByPortalID(Long portalID) throws BusinessException {
		String hql = "from M3PortalAuthPo where portalID=:portalID";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("portalID", portalID);
		return DBAgent.find(hql, map);
	}

	@Override
	public boolean deleteByPortalID(Long portalID) throws BusinessException {
		String hql = "delete from M3PortalAuthPo where portalID=:portalID";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("portalID", portalID);
		// bulkUpdate yields the affected row count, so a portal with no auth rows returns false
		// rather than raising anything.
		return DBAgent.bulkUpdate(hql, map)==0?false:true;
	}

	@Override
	public boolean deleteByPortalIDS(List<Long> portalIDs) throws BusinessException {
		// The whole list is bound to one named parameter for the IN clause, so its elements must
		// be the Long IDs the list type promises.
		String hql = "delete from M3PortalAuthPo where portalID in (:portalIDS)";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("portalIDS", portalIDs);
		return DBAgent.bulkUpdate(hql, map)==0?false:true;
	}

}
