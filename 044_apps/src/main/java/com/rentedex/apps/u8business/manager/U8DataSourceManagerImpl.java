/*
 * Manages U8 data source records through DataSourceDao. Passwords are stored encoded with
 * PwdEncoder. viewDataSource hides the stored password behind a fixed placeholder. When
 * saveDataSource or checkDBInfo receives that placeholder together with a non-blank id, it uses
 * the stored password instead. A form that is opened and saved unchanged therefore keeps its
 * password.
 */
package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.u8business.dao.DataSourceDao;
import com.rentedex.apps.u8business.po.U8DataSource;
import com.rentedex.apps.u8business.util.DataBaseUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class U8DataSourceManagerImpl implements U8DataSourceManager {

	/**
	 * Injected through the setter; it must be set before any other method is called.
	 */
	private DataSourceDao dataSourceDao;
	
	public void setDataSourceDao(DataSourceDao dataSourceDao) {
		this.dataSourceDao = dataSourceDao;
	}

	/**
	 * The DAO fills fi in place, and the same object is returned.
	 */
	public FlipInfo showDataSourceList(FlipInfo fi,Map<String,Object> params) throws BusinessException {
		dataSourceDao.getDataSourceList(params, fi);
		return fi;
	}
	
	/**
	 * The map must contain an "id" key: a blank id inserts a new record with a generated id, and a
	 * non-blank id updates that record. If the key is absent, toString throws
	 * NullPointerException.
	 */
	public String saveDataSource(Map<String, Object> map) throws BusinessException {
		U8DataSource u8DataSource = new U8DataSource();
		ParamUtil.mapToBean(map, u8DataSource,false);
		u8DataSource.setUpdateTime(new Date());
		String pwd = (String)map.get("dbPassword");
		// 密码为占位符时表示未修改，沿用已保存的密码
		if("~`@%^*#?".equals(pwd) && StringUtils.isNotBlank(map.get("id").toString())){
			U8DataSource savedDataSource=dataSourceDao.getDataSourceById(Long.parseLong(map.get("id").toString()));
			u8DataSource.setDbPassword(savedDataSource.getDbPassword());
		}else{
			u8DataSource.setDbPassword(PwdEncoder.encode(pwd));			
		}
		
		// On update the original create time is reloaded and kept, so only updateTime changes.
		if(StringUtils.isNotBlank(map.get("id").toString())){
			U8DataSource savedDataSource=dataSourceDao.getDataSourceById(Long.parseLong(map.get("id").toString()));
			u8DataSource.setCreateTime(savedDataSource.getCreateTime());
			dataSourceDao.updateDataSource(u8DataSource);
		}else{
			u8DataSource.setId(UUIDLong.longUUID());
			u8DataSource.setCreateTime(new Date());
			dataSourceDao.insertDataSource(u8DataSource);
			
		}
		// This method only ever returns "yes"; failures surface as exceptions.
		return "yes";
	}

	public void deleteDataSource(List<Map<String, Object>> list)
			throws BusinessException {
		List<U8DataSource> dataSourceList = ParamUtil.mapsToBeans(list, U8DataSource.class,false);
		dataSourceDao.deleteDataSources(dataSourceList);
	}

	public U8DataSource checkAccountCode(String accountCode) {
		List<U8DataSource> list = dataSourceDao.getDataSourceByAccountCode(accountCode);
		// If several records share the account code, the first one the DAO returns is used; if
		// there are none, null is returned.
		if(list.size() != 0 ){
			return list.get(0);
		}
		return null;
	}
	
	public String checkDBInfo(String id,String dbDriver, String dbUrl,
			String dbUsername, String dbPassword) {
		String passWord = dbPassword;
		// The stored password is decoded to plain text for the test; any other value is passed
		// through unchanged.
		if("~`@%^*#?".equals(dbPassword) && StringUtils.isNotBlank(id)){
			U8DataSource dataSource = dataSourceDao.getDataSourceById(Long.parseLong(id));
			passWord=PwdEncoder.decode(dataSource.getDbPassword());
		}
		return DataBaseUtil.getInstance().checkDBInfo(dbDriver, dbUrl, dbUsername, passWord);
	}

	public Map<String, Object> viewDataSource(long id) {
		U8DataSource u8DataSource = dataSourceDao.getDataSourceById(id);
		Map<String, Object> m = new HashMap<String, Object>();
		ParamUtil.beanToMap(u8DataSource, m,false);
		// The encoded password is replaced, so it never reaches the caller. Sending this value
		// back to saveDataSource keeps the stored password.
		m.put("dbPassword", "~`@%^*#?");
		return m;
	}
	
}
