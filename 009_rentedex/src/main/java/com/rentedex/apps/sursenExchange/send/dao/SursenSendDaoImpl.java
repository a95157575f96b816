/*
 * Hibernate implementation of the summary store. Saves go through the generic base DAO, initDB
 * runs the exchange plugin's SQL files against its own data source, and getMaxId reads max(id)
 * from tab_content_send with native SQL. Callers number new rows as getMaxId() + 1, so ids are
 * assigned in Java rather than by the database.
 */
package com.rentedex.apps.sursenExchange.send.dao;

import com.rentedex.apps.archive.util.ExeSqlFileUtil;
import com.rentedex.apps.sursenExchange.po.MidSendSummary;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SursenSendDaoImpl extends BaseHibernateDao<MidSendSummary>
		implements SursenSendDao {
	
	
    @Override
    public void initDB() {
        ExeSqlFileUtil.initSqlFile("dataSource-sursenExchange", "/plugin/sursenExchange/sql/");
    }
	
	@Override
	public void saveSendSummary(MidSendSummary sendSummary)
			throws BusinessException {
		super.save(sendSummary);
	}

	@Override
	public void saveSendSummarys(List<MidSendSummary> sendSummarys)
			throws BusinessException {
		super.saveAll(sendSummarys);
	}

	@Override
	public int getMaxId() throws BusinessException {
		int maxId = 0;
		Number ret = (Number) this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						SQLQuery query = session
								.createSQLQuery("select max(id) from tab_content_send");
						return query.uniqueResult();
					}
				});
		// max() over an empty table yields null, so an empty table reports 0 and the first row
		// gets id 1.
		if (ret != null) {
			maxId = ret.intValue();
		}
		return maxId;
	}



}
