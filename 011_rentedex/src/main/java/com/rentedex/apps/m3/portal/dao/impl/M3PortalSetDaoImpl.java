/*
 * Reads, pages, saves and bulk-deletes portal settings (M3PortalSetPo) with HQL run through
 * DBAgent. Account lookups sort by sortNum, then updateDate, both descending, so higher sort
 * numbers and newer edits come first. The domain query and the delete build their ID condition
 * with M3HqlUtile.getHqlByRecursion, which gets the base parameter name, the column and the shared
 * parameter map that the finished query is then run with.
 */
package com.rentedex.apps.m3.portal.dao.impl;

import com.rentedex.apps.m3.common.utils.M3HqlUtile;
import com.rentedex.apps.m3.portal.dao.M3PortalSetDao;
import com.rentedex.apps.m3.portal.po.M3PortalSetPo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3PortalSetDaoImpl implements M3PortalSetDao {

	@Override
	public List<M3PortalSetPo> getPortalSetByAccountId(Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId);
		List<M3PortalSetPo> pos = DBAgent.find("from M3PortalSetPo where accountId=:accountId order by sortNum DESC,updateDate DESC", params);
		return pos;
	}
	@Override
	public FlipInfo getPortalSetByAccountIdToFlip(FlipInfo flipInfo,Long accountId) throws BusinessException {
		Map<String, Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId);
		String hql = "from M3PortalSetPo where accountId=:accountId order by sortNum DESC,updateDate DESC";
		// The page is filled into the passed flipInfo; find's own return value is dropped and the
		// same flipInfo object is returned.
		DBAgent.find(hql, params,flipInfo);
		return flipInfo;
	}
	@Override
	public List<M3PortalSetPo> getPortalSetByDomainIds(List<Long> domainIds) throws BusinessException {
		// The join yields one row per matching auth row, so distinct keeps a portal granted to
		// several domains from repeating; only portals with state 1 and isDelete 0 qualify.
		String hql = "select distinct p from M3PortalSetPo p,M3PortalAuthPo a where p.id=a.portalID and p.state=1 and p.isDelete=0";// 默认显示启用的
		Map<String, Object> map = new HashMap<String, Object>();
		String domainSql = M3HqlUtile.getHqlByRecursion(domainIds, "domainIds", "a.entityID", new StringBuilder(), map, 0);
		// Both the domain condition and the ORDER BY are added only when the fragment is
		// non-blank; otherwise every enabled, undeleted portal with at least one auth row comes
		// back in no set order.
		if (Strings.isNotBlank(domainSql)) {
			hql += " and" + domainSql + " order by p.sortNum DESC,p.updateDate DESC";
		}
		List<M3PortalSetPo> result = DBAgent.find(hql, map);
		return result;
	}
	@Override
	public M3PortalSetPo getPortalSetByID(Long portalID) throws BusinessException {
		return (M3PortalSetPo)DBAgent.get(M3PortalSetPo.class, portalID);
	}
	@Override
	public boolean save(M3PortalSetPo m3PortalSetPo) throws BusinessException {
		DBAgent.saveOrUpdate(m3PortalSetPo);
		// Always returns true; nothing from saveOrUpdate is checked.
		return true;
	}
	@Override
	public int deleteByPortalIDS(List<Long> deleteIDs) throws BusinessException {
		String hql = "DELETE from M3PortalSetPo where";
		Map<String, Object> map = new HashMap<String, Object>();
		String deleteSql = M3HqlUtile.getHqlByRecursion(deleteIDs, "portalIDS", "id", new StringBuilder(), map, 0);
		
		// A blank fragment would leave a bare "DELETE ... where", so the method returns 0 without
		// touching the database.
		if (Strings.isNotBlank(deleteSql)) {
			hql += deleteSql;
		} else {
			return 0;
		}
		 
		return DBAgent.bulkUpdate(hql, map);
	}
}
