package com.rentedex.apps.u8business.dao;

import com.rentedex.apps.u8business.po.U8DataSource;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Persistence operations for U8DataSource records.
 */
public interface DataSourceDao {
	/**
	 * 增加应用数据源
	 * 
	 * @param dataSource
	 */

	public void insertDataSource(U8DataSource dataSource);

	/**
	 * 编辑应用数据源
	 * 
	 * @param dataSource
	 */
	public void updateDataSource(U8DataSource dataSource);

	/**
	 * 删除应用数据源
	 * 
	 * @param dataSourceList
	 */
	public void deleteDataSources(List<U8DataSource> dataSourceList);

	/**
	 * 应用数据源列表
	 * 
	 * @param param
	 * @param flipInfo
	 */
	public void getDataSourceList(Map<String, Object> param, FlipInfo flipInfo);

	/**
	 * 取得应用数据源
	 * 
	 * @param id
	 * @return
	 */
	public U8DataSource getDataSourceById(long id);

	/**
	 * Returns every record with this accountCode as a list, so callers must handle several matches
	 * as well as none.
	 */
	public List<U8DataSource> getDataSourceByAccountCode(String accountCode);
}
