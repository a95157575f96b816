/*
 * Implements NCOrgSynRecordDetailDao using BaseHibernateDao's save, delete and get, plus Hibernate
 * criteria queries on the recordId property. Deleting a record's details first loads them through
 * getByRecordId, then removes each one with delRecordDetail, so both methods' error handling
 * applies on that path. The two criteria queries differ on failure: getByRecordId rethrows runtime
 * exceptions, while getDetailInfoByCondition logs every exception and returns an empty list.
 */
package com.rentedex.apps.ntp.dao;

import com.rentedex.apps.ntp.po.NCOrgSynRecord;
import com.rentedex.apps.ntp.po.NCOrgSynRecordDetail;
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

public class NCOrgSynRecordDetailDaoImpl extends BaseHibernateDao<NCOrgSynRecordDetail> implements NCOrgSynRecordDetailDao {
	private static Log log = LogFactory.getLog(com.rentedex.apps.ntp.dao.NCOrgSynRecordDetailDaoImpl.class);

	public void delRecordDetail(NCOrgSynRecordDetail recordDetail)             throws BusinessException {
		delete(recordDetail);
	}

	public void delRecordDetail(long id) throws BusinessException {
		delete(Long.valueOf(id));
	}

	public void delRecordDetailsByRecord(NCOrgSynRecord record)             throws BusinessException {
		// A null record is a no-op rather than an error.
		if (record == null) {
			return;
		}
		delRecordDetailsByRecord(record.getId().longValue());
	}

	/**
	 * Details are deleted one at a time. A failure on one is logged and thrown to the caller,
	 * so the method does not return normally with some details left.
	 */
	public void delRecordDetailsByRecord(long recordId) throws BusinessException {
		List<NCOrgSynRecordDetail> l = getByRecordId(recordId);
		if (l == null) {
			return;
		}
		for (NCOrgSynRecordDetail rd : l)
			try {
				delRecordDetail(rd);
			} catch (Exception e) {
				log.error("error", e);
				// A checked exception other than BusinessException is only logged, and the loop
				// moves on to the next detail.
				if (e instanceof BusinessException) throw (BusinessException) e;
				if (e instanceof RuntimeException) throw (RuntimeException) e;
			}
	}

	/**
	 * Lookup errors are logged and thrown to the caller, so delRecordDetailsByRecord fails
	 * instead of deleting nothing.
	 */
	public List<NCOrgSynRecordDetail> getByRecordId(long recordId)
	{
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("recordId", Long.valueOf(recordId)));

			// Selects every detail whose recordId equals the given id. No ordering is applied, so
			// the row order is unspecified.
			return (List) getHibernateTemplate().findByCriteria(criteria);
		} catch (Exception e) {
			log.error("error", e);
			// Only runtime exceptions are rethrown; a checked one falls through to the empty list
			// below.
			if (e instanceof RuntimeException) throw (RuntimeException) e;
		}return new ArrayList<NCOrgSynRecordDetail>();
	}

	public NCOrgSynRecordDetail getbyId(long id)
	{
		return (NCOrgSynRecordDetail)get(id);
	}

	public void saveRecordDetail(NCOrgSynRecordDetail recordDetail)
			throws BusinessException
	{
		save(recordDetail);
	}

	public void saveRecordDetails(List<NCOrgSynRecordDetail> recordDetails)
			throws BusinessException {
		// A null list is ignored, while an empty one is still handed to savePatchAll.
		if (recordDetails == null) {
			return;
		}
		super.savePatchAll(recordDetails);
	}

	public List<NCOrgSynRecordDetail> getDetailInfoByCondition(long recordId, String fieldName, String fieldValue)
	{
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(entityClass)
					.add(Restrictions.eq("recordId", Long.valueOf(recordId)))
					.add(Restrictions.like(fieldName, "%" + SQLWildcardUtil.escape(fieldValue) + "%", MatchMode.ANYWHERE));

			return (List) getHibernateTemplate().findByCriteria(criteria);

		}
		catch (Exception e)
		{
			// Any failure, such as an unknown property name, is logged and yields an empty list,
			// which callers cannot tell apart from no match.
			log.error("error", e);
		}
		return new ArrayList<NCOrgSynRecordDetail>();
	}
}
