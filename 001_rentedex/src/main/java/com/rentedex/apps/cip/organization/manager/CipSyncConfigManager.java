package com.rentedex.apps.cip.organization.manager;

import com.rentedex.apps.cip.organization.enums.SyncConfigEnum;
import com.rentedex.ctp.common.po.metadata.CtpMetadataColumn;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Database connection checks, table or view creation from given SQL, file download and config
 * lookups. Every method throws plain Exception, so callers must catch broadly.
 */
public interface CipSyncConfigManager {

	/**
	 * 检测连接的数据库是否有问题
	 * @param url
	 * @param user
	 * @param password
	 * @param driver
	 * @return
	 * @throws Exception 
	 */
	public boolean checkDB(String url, String user, String password, String driver) throws Exception ;
	
	/**
	 * 一键创建对应的视图关联或者是视图查询
	 */
	public boolean  createTableOrView(String url,String driver, String user, String password, String createSQL)throws Exception;
	
	/**
	 * 加载下载的文件给用户
	 * @param request
	 * @param response
	 * @param path
	 * @throws Exception
	 */
	public void loadFile(HttpServletRequest request, HttpServletResponse response,String path) throws Exception;
	
	/**
	 * 得到CIP同步的接口表的ERP实体
	 * @return SyncConfigEnum
	 */
	public List<SyncConfigEnum> getSyncConfigEnum() throws Exception;
	
	/**
	 * Returns CtpMetadataColumn entries. The method name is kept as spelled.
	 */
	public List<CtpMetadataColumn> getCtpMetadaColumn() throws Exception ;
}
