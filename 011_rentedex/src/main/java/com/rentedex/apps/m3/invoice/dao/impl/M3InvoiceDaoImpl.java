/*
 * Stores and queries invoice records through DBAgent, using HQL on M3InvoicePO. The write methods
 * pass the object straight to DBAgent and return true once that call returns. The query methods
 * build a where clause from their inputs. When the key input is null or empty, they return an
 * empty list instead of running a query.
 */
package com.rentedex.apps.m3.invoice.dao.impl;

import com.rentedex.apps.m3.invoice.dao.M3InvoiceDao;
import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3InvoiceDaoImpl extends BaseDao<M3InvoicePO> implements M3InvoiceDao{

	@Override
	public Boolean save(M3InvoicePO m3InvoicePO) {
		DBAgent.save(m3InvoicePO);
		return true;
	}

	@Override
	public Boolean update(M3InvoicePO m3InvoicePO) {
		DBAgent.update(m3InvoicePO);
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo findByPage(FlipInfo flipinfo,Map<String,Object> param) {
		Map<String, Object> params = new HashMap<String, Object>();
		
		// The always-true 1=1 lets each optional filter be appended with a leading and.
		StringBuilder hql = new StringBuilder("from M3InvoicePO as inv where 1=1");
		
		// With no orgId in param, no filter is added and every invoice is paged.
		if(param.get("orgId")!=null){
			hql.append(" and inv.orgId =:orgId");
			params.put("orgId", param.get("orgId"));
		}
		
		hql.append(" order by inv.createDate desc");
		// The page of results is written into flipinfo, which is then returned.
		DBAgent.find(hql.toString(), params,flipinfo);
		
		return flipinfo;
	}

	@Override
	public Boolean delete(M3InvoicePO m3InvoicePO) {
		DBAgent.delete(m3InvoicePO);
		return true;
	}

	@Override
	public M3InvoicePO getById(Long id) {
		return (M3InvoicePO)DBAgent.get(M3InvoicePO.class, id);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<M3InvoicePO> getInvoiceListByIds(List<Long> ids) {
		List<M3InvoicePO> list = new ArrayList<M3InvoicePO>();
		StringBuilder hql = new StringBuilder("from M3InvoicePO as inv where 1=1");
		Map<String,Object> params=new HashMap<String, Object>(0);
		// A null or empty id list skips the query and returns the empty list.
		if(ids!=null && ids.size()>0){
			hql.append(" and inv.id in (:invoices)");
			params.put("invoices", ids);
			list = DBAgent.find(hql.toString(), params);
		}
		return list;
	}

	@Override
	public Boolean batchDelete(List<M3InvoicePO> m3InvoicePOList) {
		DBAgent.deleteAll(m3InvoicePOList);
		return true;
	}

	@Override
	public List<M3InvoicePO> getInvoiceByAccountId(Long accountId) {
		List<M3InvoicePO> list = new ArrayList<M3InvoicePO>();
		StringBuilder hql = new StringBuilder("from M3InvoicePO as inv where 1=1");
		Map<String,Object> params=new HashMap<String, Object>(0);
		// accountId is matched against the orgId column; a null accountId returns an empty list
		// without querying.
		if(accountId!=null){
			hql.append(" and inv.orgId =:orgId");
			params.put("orgId", accountId);
			list = DBAgent.find(hql.toString(), params);
		}else{
			return list;
		}
		return list;
	}

}
