/*
 * Declares the storage operations for invoice records, covering single-record writes and lookups
 * as well as paged and list queries.
 */
package com.rentedex.apps.m3.invoice.dao;

import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface M3InvoiceDao {
	
	Boolean save(M3InvoicePO m3InvoicePO);
	
	Boolean update(M3InvoicePO m3InvoicePO);
	
	/**
	 * In the implementation, the given FlipInfo is filled with the requested page and returned,
	 * and param holds the filters.
	 */
	FlipInfo findByPage(FlipInfo flipinfo,Map<String,Object> param);
	
	Boolean delete(M3InvoicePO m3InvoicePO);
	
	M3InvoicePO getById(Long id); 
	
	List<M3InvoicePO> getInvoiceListByIds(List<Long> ids);
	
	Boolean batchDelete(List<M3InvoicePO> m3InvoicePOList);
	
	/**根据单位id查找开票信息列表*/
	List<M3InvoicePO> getInvoiceByAccountId(Long accountId);
}
