/*
 * Implements manager-scope saving by delegating to the inherited BaseHibernateDao save; it exposes
 * no other operations.
 */
package com.rentedex.apps.zx.dao;

import com.rentedex.apps.zx.po.ZxBroadcastManagerScope;
import com.rentedex.ctp.common.dao.BaseHibernateDao;

public class ZxBroadcastManagerScopeDaoImpl extends BaseHibernateDao<ZxBroadcastManagerScope>
    	implements ZxBroadcastManagerScopeDao {


	@Override
	public void saveUcBroadcastManagerScope(ZxBroadcastManagerScope zxbroadcastmanagerscope) {
		save(zxbroadcastmanagerscope);
	}
}
