package com.rentedex.apps.m1.signature.dao.impl;

import com.rentedex.apps.m1.signature.dao.MIsignatureUserKeyDao;
import com.rentedex.apps.m1.signature.po.MIsignatureUserKey;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members' signature keys of the current account; deleting goes by the members' ids.
 */
public class MIsignatureUserKeyDaoImpl implements MIsignatureUserKeyDao {

	@Override
	public List<MIsignatureUserKey> getPageInfo(Map<String, Object> params, FlipInfo info) throws BusinessException {
		params.put("orgID", AppContext.currentAccountId());
		return DBAgent.find("from MIsignatureUserKey where orgID = :orgID", params, info);
	}

	@Override
	public MIsignatureUserKey getKeyByID(Long id) throws BusinessException {
		return id == null ? null : DBAgent.get(MIsignatureUserKey.class, id);
	}

	@Override
	public MIsignatureUserKey getKeyByUserID(long userID) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userID", userID);
		List<MIsignatureUserKey> list = DBAgent.find("from MIsignatureUserKey where userID = :userID", params);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	@Override
	public boolean delete(List<Long> ids) throws BusinessException {
		if (ids == null || ids.isEmpty()) {
			return false;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", ids);
		DBAgent.bulkUpdate("delete from MIsignatureUserKey where userID in (:ids)", params);
		return true;
	}

	@Override
	public boolean create(MIsignatureUserKey po) throws BusinessException {
		DBAgent.saveOrUpdate(po);
		return true;
	}
}
