/*
 * Hibernate-backed implementation that pushes pending changes of the current session and then
 * empties it.
 */
package com.rentedex.apps.m1.dao.impl;

import com.rentedex.apps.m1.dao.MCollaborationDao;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class MCollaborationDaoImpl extends BaseHibernateDao implements MCollaborationDao {

	public void flushData() throws BusinessException {
		super.getSession().flush();
		// Clearing comes after flushing so that pending changes are written before entities are
		// detached.
		super.getSession().clear();
		
	}

}
