/*
 * Stores group member change logs in batch and loads them by the id of their group log, using the
 * Hibernate base DAO's savePatchAll and findBy.
 */
package com.rentedex.apps.zx.dao.log;

import com.google.common.base.Preconditions;
import com.rentedex.apps.zx.po.log.ZxGroupMemberLog;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.List;

import org.apache.commons.logging.Log;

public class ZxGroupMemberLogDaoImpl extends BaseHibernateDao<ZxGroupMemberLog> implements ZxGroupMemberLogDao {

	private static final Log log= CtpLogFactory.getLog(ZxGroupMemberLogDaoImpl.class);

	@Override
	public void saveGroupMemberLogs(List<ZxGroupMemberLog> zxGroupMemberLogs) {
		try {
			ZxPreconditions.checkNotNull(zxGroupMemberLogs);
			// A null or empty list throws inside the try and is only logged, so saving nothing
			// returns quietly; other exceptions are logged the same way.
			Preconditions.checkState(!zxGroupMemberLogs.isEmpty());
			this.savePatchAll(zxGroupMemberLogs);
		}catch (Exception e){
			log.error(e.getMessage(),e);
		}
	}

	@Override
	public List<ZxGroupMemberLog> listZxGroupMemberLog(Long groupLogId) {
		return this.findBy("groupLogId",groupLogId);
	}
}
