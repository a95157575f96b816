/*
 * Operations on U8 data source records: paged listing, save, bulk delete, lookup by account code,
 * a connection test, and viewing one record. The connection test takes the record id so that a
 * placeholder password can be resolved.
 */
package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.u8business.po.U8DataSource;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface U8DataSourceManager {

	public FlipInfo showDataSourceList(FlipInfo fi,Map<String, Object> params) throws BusinessException;

	public String saveDataSource(Map<String, Object> params) throws BusinessException;
 	public void deleteDataSource(List<Map<String, Object>> list)throws BusinessException;
	
	public U8DataSource checkAccountCode(String accountCode);
	
	public String checkDBInfo(String pid,String dbDriver,String dbUrl,String dbUsername,String dbPassword);
	
	public Map<String, Object> viewDataSource(long id);
}
