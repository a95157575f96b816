/*
 * Hibernate implementation of the attribute DAO. Saves and the sort-number update use methods
 * inherited from BaseHibernateDao. Queries and deletes build HQL with named parameters and run it
 * through DBAgent. The account-wide listing and the debug delete both exclude rows whose accountId
 * is -1.
 */
package com.rentedex.apps.m3.navbar.dao.impl;

import com.rentedex.apps.m3.common.utils.M3HqlUtile;
import com.rentedex.apps.m3.navbar.dao.M3NavBarAttrDao;
import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3NavBarAttrDaoImpl  extends BaseHibernateDao<M3NavBarAttrPo> implements M3NavBarAttrDao {

	@Override
	public M3NavBarAttrPo saveNavBarAttr(M3NavBarAttrPo m3NavBarAttrPo) {
		save(m3NavBarAttrPo);
		// Returns the same instance that was passed in, after save has run on it.
		return m3NavBarAttrPo;
	}

	@Override
	public List<M3NavBarAttrPo> getNavBarAttrByAccountId(long accountId)  {
		String hql = "from M3NavBarAttrPo where accountId =:accountId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public List<M3NavBarAttrPo> getNavBarAttrByPortalSetID(long portalSetID)  throws BusinessException {
		String hql = "from M3NavBarAttrPo where portalId =:portalSetID";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("portalSetID", portalSetID);
		return DBAgent.find(hql, parameters);
	}

	@Override
	public List<M3NavBarAttrPo> getNavBarAttrByPortalSetIdS(List<Long> portalSetIDs) throws BusinessException {
		String hql = "from M3NavBarAttrPo";
		 Map<String, Object> map = new HashMap<String,Object>();
		 // The helper gets the ID list, the property name twice, an empty builder and the map, and
		 // returns the condition text; the map then serves as the query's parameter set.
		 String domainSql=M3HqlUtile.getHqlByRecursion(portalSetIDs, "portalId", "portalId", new StringBuilder(),map, 0);
		 // When the fragment is blank, no where clause is added and the query returns every
		 // attribute row, unlike the delete in the entry DAO, which returns 0 in that case.
		 if(Strings.isNotBlank(domainSql)){
		      hql +=" where "+domainSql;
		    }
		return DBAgent.find(hql, map);
	}

	@Override
	public void deleteNavBarAttrDataByAccountId(long accountId) {
		String hql = "delete  from M3NavBarAttrPo where accountId =:accountId";
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("accountId", accountId);
		DBAgent.bulkUpdate(hql, parameters);
	}

	@Override
	public void deleteNavBarAttr(List<M3NavBarAttrPo> m3NavBarAttrPoList) {
		// Deletes exactly the entities given; no query is built.
		DBAgent.deleteAll(m3NavBarAttrPoList);
	}

	@Override
	public List<Long> getAllAccountId4GroupAdmin() {
		// There is no distinct, so an account ID appears once for each matching row. Rows with
		// accountId -1 are left out.
		String hql="select accountId  from M3NavBarAttrPo where accountId <>-1";
		return DBAgent.find(hql);
	}

	@Override
	public void deleteAllNavBarAttrData4Debug() {
		// Bulk delete with no parameters; only rows whose accountId is -1 survive it.
		String hql = "delete from M3NavBarAttrPo where accountId <>-1";
		DBAgent.bulkUpdate(hql);
	}

	@Override
	public void updateSortNum(long attrID, String sortNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sortNum", sortNum);
		// Only the sortNum property goes into the map handed to the inherited update, so no other
		// column of the row is touched.
		this.update(attrID, params);
	}
}
