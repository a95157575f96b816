/*
 * Stores OrgSyncRecordDetail rows through the BaseHibernateDao helpers and builds DetachedCriteria
 * queries filtered on recordId. Deleting by parent record first loads the rows with getByRecordId,
 * then removes them one at a time through delRecordDetail. The bulk save loops over
 * saveRecordDetail.
 */
package com.rentedex.apps.orgsync.dao;

import com.rentedex.apps.orgsync.po.OrgSyncRecord;
import com.rentedex.apps.orgsync.po.OrgSyncRecordDetail;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

/**
 * Hibernate-backed detail DAO. Its bulk save and condition search log failures instead of throwing them.
 */
public class OrgSyncRecordDetailDaoImpl extends BaseHibernateDao<OrgSyncRecordDetail> implements OrgSyncRecordDetailDao {
	private static Log log = LogFactory.getLog(OrgSyncRecordDetailDaoImpl.class);
	
	@Override
	public void delRecordDetail(OrgSyncRecordDetail recordDetail) throws BusinessException {
		this.delete(recordDetail);
	}
	@Override
	public void delRecordDetail(long id) throws BusinessException {
		this.delete(id);
	}
	@Override
	public void delRecordDetailsByRecord(OrgSyncRecord record) throws BusinessException {
		if(record==null) return;
		// getId() is unboxed here, so a record without an id throws a NullPointerException.
		this.delRecordDetailsByRecord(record.getId().longValue());
	}
	@Override
	public void delRecordDetailsByRecord(long recordId) throws BusinessException {
		List<OrgSyncRecordDetail> l = this.getByRecordId(recordId);
		if(l == null) return;
		// Rows are deleted one at a time. A failed delete is logged and thrown to the caller.
		for(OrgSyncRecordDetail rd : l)
		{
			try {
				this.delRecordDetail(rd);
			}catch(Exception e) {
				log.error("error", e);
				// Checked exceptions other than BusinessException are logged and swallowed, and
				// the loop goes on to the next row. Rows deleted before a thrown failure are not
				// restored by this method.
				if (e instanceof BusinessException) throw (BusinessException) e;
				if (e instanceof RuntimeException) throw (RuntimeException) e;
			}
		}
	}
	@Override
	public List<OrgSyncRecordDetail> getByRecordId(long recordId)
	{
		try {
			// A query error is logged and thrown to the caller.
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass).add(Restrictions.eq("recordId", recordId));
			return (List<OrgSyncRecordDetail>) getHibernateTemplate().findByCriteria(criteria);
		}catch(Exception e) { log.error("error", e); if (e instanceof RuntimeException) throw (RuntimeException) e; return new ArrayList<OrgSyncRecordDetail>(); }
	}
	@Override
	public OrgSyncRecordDetail getbyId(long id)
	{
		return this.get(id);
	}

	@Override
	public void saveRecordDetail(OrgSyncRecordDetail recordDetail)
			throws BusinessException {
		this.save(recordDetail);
	}

	@Override
	public void saveRecordDetails(List<OrgSyncRecordDetail> recordDetails)
			throws BusinessException {
		if(recordDetails == null) return;
		
		for(OrgSyncRecordDetail d : recordDetails)
		{
			// Null entries are skipped and a failed save is only logged, so one bad row does not
			// stop the rest from being saved. The caller is not told which rows were lost.
			if(d==null) continue;
			try{
				this.saveRecordDetail(d);
			}catch(Exception e) {
				log.error("", e);
			}
		}
	}

	@Override
	public List<OrgSyncRecordDetail> getDetailInfoByCondition(long recordId,
			String propName, String propValue) {

		try {
			// propName must name a mapped property of the detail entity. The value is escaped with
			// SQLWildcardUtil and wrapped in %, which gives a contains-search: for example, "abc"
			// matches "xabcx".
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("recordId", recordId))
					.add(Restrictions.like(propName, "%" + SQLWildcardUtil.escape(propValue) + "%", MatchMode.ANYWHERE));
			return (List<OrgSyncRecordDetail>) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error", e);
		}
		
		// Reached only after a failure, so callers get the same empty list for a query error as
		// for no matches.
		return new ArrayList<OrgSyncRecordDetail>();
	}
	
}
