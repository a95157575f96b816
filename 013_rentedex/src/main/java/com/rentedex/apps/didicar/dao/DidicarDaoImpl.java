/*
 * Implements the DAO on DBAgent: a primary-key get, a save-or-update, and an HQL query on
 * orgMemberId bound as a named parameter.
 */
package com.rentedex.apps.didicar.dao;

import com.rentedex.apps.didicar.po.AuthInformation;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class DidicarDaoImpl implements DidicarDao {
	
	@Override
	public AuthInformation findById(long id) {
		return (AuthInformation) DBAgent.get(AuthInformation.class, id);
	}
	
	@Override
	public void saveOrUpdate(AuthInformation po) {
		DBAgent.saveOrUpdate(po);
	}
	
	@Override
	public AuthInformation getAuthByMemberId(long orgMemberId) {
		String hql = "from " + AuthInformation.class.getName() + " where orgMemberId=:orgMemberId";
		Map<String, Object> map = new HashMap<>();
		map.put("orgMemberId", orgMemberId);
		
		List<AuthInformation> list = DBAgent.find(hql, map);
		// An empty or null result yields null; when several rows share one member id, only the
		// first in query order is returned.
		if (CollectionUtils.isNotEmpty(list)) {
			return list.get(0);
		}
		
		return null;
	}

}
