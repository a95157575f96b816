/*
 * Stores authorization groups on the Hibernate base DAO. Every method first rejects null
 * arguments. Most then hand off to the inherited save, get, update or delete. The listing instead
 * runs a paged HQL query through DBAgent.
 */
package com.rentedex.apps.zx.dao.groupauth;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.groupauth.ZxGroupAuthGroup;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public class ZxGroupAuthGroupDaoImpl extends BaseHibernateDao<ZxGroupAuthGroup> implements
		ZxGroupAuthGroupDao {
	@Override
	public void insert(ZxGroupAuthGroup zxGroupAuthGroup) {
		Preconditions.checkNotNull(zxGroupAuthGroup);
		save(zxGroupAuthGroup);
	}

	@Override
	public List<ZxGroupAuthGroup> listGroupAuthGroup(FlipInfo flipInfo, Map param) {
		// Both the paging object and the parameter map are required. A null in either throws
		// before any query is built.
		Preconditions.checkNotNull(flipInfo);
		Preconditions.checkNotNull(param);
		//执行查询的hql语句
		String hql = "from " + ZxGroupAuthGroup.class.getSimpleName()
				+ " where accountId=:accountId";
		// The param map must supply accountId, the only named parameter in the query. flipInfo is
		// passed along for paging.
		List<ZxGroupAuthGroup> list = DBAgent.find(hql, param, flipInfo);
		return list;
	}

	@Override
	public ZxGroupAuthGroup getGroupAuthGroup(Long id) {
		Preconditions.checkNotNull(id);
		// Wrapping the already checked id in Optional and unwrapping it gives back the same value.
		// The lookup is a plain get by primary key.
		Optional <Long> option = Optional.of(id);
		return get(option.get());
	}

	@Override
	public void update_(ZxGroupAuthGroup zxGroupAuthGroup) {
		Preconditions.checkNotNull(zxGroupAuthGroup);
		update(zxGroupAuthGroup);
	}

	@Override
	public void delete_(Long groupId) {
		Preconditions.checkNotNull(groupId);
		// Resolves to the inherited single-argument delete and passes the id unchanged.
		delete(groupId);
	}
}
