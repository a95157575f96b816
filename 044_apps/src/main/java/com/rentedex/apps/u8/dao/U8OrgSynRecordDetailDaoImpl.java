package com.rentedex.apps.u8.dao;

import com.rentedex.apps.u8.po.U8OrgSynRecord;
import com.rentedex.apps.u8.po.U8OrgSynRecordDetail;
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
 * U8同步记录的明细数据存取功能
 *
 */
public class U8OrgSynRecordDetailDaoImpl extends BaseHibernateDao<U8OrgSynRecordDetail> implements U8OrgSynRecordDetailDao {
	
	private static Log log = LogFactory.getLog(U8OrgSynRecordDetailDaoImpl.class);

	/**
	 * 删除指定的详细记录
	 * @param recordDetail
	 * @throws BusinessException
	 */
	public void delRecordDetail(U8OrgSynRecordDetail recordDetail) throws BusinessException {
		delete(recordDetail);
	}
	
	/**
	 * 删除指定ID的详细信息
	 * @param id
	 * @throws BusinessException
	 */
	public void delRecordDetail(long id) throws BusinessException {
		delete(id);	
	}
	
	/**
	 * 删除指定记录的详细信息
	 * @param record
	 * @throws BusinessException
	 */
	public void delRecordDetailsByRecord(U8OrgSynRecord record) throws BusinessException {
		// A null record deletes nothing.
		if(record == null)
			return;
		
		delRecordDetailsByRecord(record.getId());
	}
	
	/**
	 * 删除指定记录的详细信息
	 * @param recordId
	 * @throws BusinessException
	 */
	public void delRecordDetailsByRecord(long recordId) throws BusinessException {
		// Each detail is deleted on its own. A failing row is logged and thrown to the caller.
		List<U8OrgSynRecordDetail> l = getByRecordId(recordId);
		if(l == null)
			return;
		
		for(U8OrgSynRecordDetail rd : l) {
			try {
				delRecordDetail(rd);
			}
			catch (Exception e) {
				log.error("error",e);
				if (e instanceof BusinessException) throw (BusinessException) e;
				if (e instanceof RuntimeException) throw (RuntimeException) e;
			}
		}
	}

	/**
	 * 取得指定记录ID的所有详细信息
	 * @param recordId
	 * @return
	 */
	public List<U8OrgSynRecordDetail> getByRecordId(long recordId) {
		// A query error is logged and thrown to the caller.
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass).add(Restrictions.eq("recordId",recordId));
			return (List<U8OrgSynRecordDetail>) this.getHibernateTemplate().findByCriteria(criteria);
		}
		catch (Exception e) {
			log.error("error",e);
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			return new ArrayList<U8OrgSynRecordDetail>();
		}
	}
	
	/**
	 * 取得指定ID的记录
	 * @param id
	 * @return
	 */
	public U8OrgSynRecordDetail getbyId(long id) {
		return (U8OrgSynRecordDetail)get(id);
	}

	/**
	 * 保存一条详细记录
	 * @param recordDetail
	 * @throws BusinessException
	 */
	public void saveRecordDetail(U8OrgSynRecordDetail recordDetail) throws BusinessException {
		save(recordDetail);
	}

	/**
	 * 保存指定记录集合
	 * @param recordDetails
	 * @throws BusinessException
	 */
	
	public void saveRecordDetails(List<U8OrgSynRecordDetail> recordDetails) throws BusinessException {
		
		// A null list and null elements are skipped. A failed save is logged and the loop goes on,
		// leaving earlier saves in place.
		if(recordDetails == null)
			return;
		
		for(U8OrgSynRecordDetail d : recordDetails) {
			if(d == null)
				continue;
			try {
				saveRecordDetail(d);
			}
			catch(Exception e) {
				log.error("",e);	
			}
		}
	}
	

	/**
	 * 获取指定条件下的同步详细信息
	 * @param recordId
	 * @param fieldName
	 * @param fieldValue
	 * @return
	 */
	public List<U8OrgSynRecordDetail> getDetailInfoByCondition(long recordId,String fieldName,String fieldValue) 
	{
		// fieldName must be a property of U8OrgSynRecordDetail. A row matches when that property
		// contains fieldValue anywhere, and errors yield an empty list.
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(this.entityClass)
					.add(Restrictions.eq("recordId",recordId))
					.add(Restrictions.like(fieldName, "%" + SQLWildcardUtil.escape(fieldValue) + "%", MatchMode.ANYWHERE));
					
			return (List<U8OrgSynRecordDetail>) this.getHibernateTemplate().findByCriteria(criteria);
		}
		catch (Exception e) {
			log.error("error",e);
			return new ArrayList<U8OrgSynRecordDetail>();
		}
	}
		
}
