/*
 * Hibernate implementation of the file-row store. Batch saves go through the base DAO's saveAll,
 * and getMaxId reads max(fileid) from tab_content_file_send with native SQL. An empty table
 * returns 0, so the first caller-assigned id is 1.
 */
package com.rentedex.apps.sursenExchange.send.dao;

import com.rentedex.apps.sursenExchange.po.MidSendFile;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SursenSendFileDaoImpl extends BaseHibernateDao<MidSendFile>
		implements SursenSendFileDao {
	@Override
	public void saveSendFile(MidSendFile sendFile) throws BusinessException {
	}

	@Override
	public void updateSendFile(MidSendFile sendFile) throws BusinessException {
	}

	@Override
	public void saveSendFiles(List<MidSendFile> sendFiles)
			throws BusinessException {
		super.saveAll(sendFiles);
	}

	@Override
	public int getMaxId() {
		int maxId = 0;
		// The driver decides the numeric type that max() returns, so the value is narrowed through
		// Number.intValue().
		Number ret = (Number) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						SQLQuery query = session
								.createSQLQuery("select max(fileid) from tab_content_file_send");
						return query.uniqueResult();
					}
				});
		if (ret != null) {
			maxId = ret.intValue();
		}
		return maxId;
	}


}
