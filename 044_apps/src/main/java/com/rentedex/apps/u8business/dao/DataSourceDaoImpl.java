/*
 * Stores and loads U8DataSource records by passing each call straight to the static DBAgent
 * helper, building HQL text only for the two queries. The class holds no state, so every method
 * stands alone and the calls can come in any order.
 */
package com.rentedex.apps.u8business.dao;

import com.rentedex.apps.u8business.po.U8DataSource;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSourceDaoImpl implements DataSourceDao {

	public DataSourceDaoImpl() {
	}

	/**
	 * 增加应用数据源
	 * 
	 * @param dataSource
	 */
	@Override
	public void insertDataSource(U8DataSource dataSource) {
		DBAgent.save(dataSource);
	}

	/**
	 * 编辑应用数据源
	 * 
	 * @param dataSource
	 */
	@Override
	public void updateDataSource(U8DataSource dataSource) {
		DBAgent.update(dataSource);
	}

	/**
	 * 删除应用数据源
	 * 
	 * @param dataSourceList
	 */
	@Override
	public void deleteDataSources(List<U8DataSource> dataSourceList) {
		DBAgent.deleteAll(dataSourceList);
	}

	/**
	 * 应用数据源列表
	 * 
	 * @param param
	 * @param flipInfo
	 */
	@Override
	public void getDataSourceList(Map<String, Object> param, FlipInfo flipInfo) {
		StringBuilder hql = new StringBuilder();
		// The HQL text has no where clause of its own, so its only shaping is the sort, which puts
		// the most recently updated rows first.
		hql.append("from U8DataSource a order by a.updateTime desc");
		// The method returns nothing itself, so a caller can only get results through what
		// DBAgent.find does with param and flipInfo.
		DBAgent.find(hql.toString(), param, flipInfo);
	}

	/**
	 * 取得应用数据源
	 * 
	 * @param id
	 * @return
	 */
	@Override
	public U8DataSource getDataSourceById(long id) {
		return (U8DataSource) DBAgent.get(U8DataSource.class, id);
	}

	/**
	 * 取得应用数据源
	 * 
	 * @param accountCode
	 * @return
	 */
	@Override
	public List<U8DataSource> getDataSourceByAccountCode(String accountCode) {
		StringBuilder hql = new StringBuilder();
		hql.append("from U8DataSource a where a.accountCode=:accountCode");
		Map<String, Object> param = new HashMap<String, Object>();
		// The map key must match the :accountCode name in the HQL above for the value to be bound
		// to it.
		param.put("accountCode", accountCode);
		return DBAgent.find(hql.toString(), param);
	}

}
