/*
 * Two connection checks for the plugin API, both backed by injected collaborators. One asks the
 * user-info manager whether master-data user info exists. The other also looks up corporations in
 * that info's data source. Both return false rather than throwing when nothing is found, and both
 * setters must be called before either check runs.
 */
package com.rentedex.apps.u8.api;

import com.rentedex.apps.u8.dao.U8OrgDao;
import com.rentedex.apps.u8.manager.U8UserInfoManager;
import com.rentedex.apps.u8.po.U8UserInfoBean;
import com.rentedex.apps.u8.pou8.U8OrgCorp;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

import org.apache.commons.collections.MapUtils;

public class U8PluginApiImpl extends AbstractU8PlugnApi implements U8PluginApi {
	
	private U8UserInfoManager u8UserInfoManager;
	
	public void setU8UserInfoManager(U8UserInfoManager u8UserInfoManager) {
		this.u8UserInfoManager = u8UserInfoManager;
	}
	private U8OrgDao u8dao;
	public void setU8dao(U8OrgDao u8dao) {
		this.u8dao = u8dao;
	}
	
	public Boolean findUserInfoByMasterData() throws BusinessException {
		U8UserInfoBean u8info = u8UserInfoManager.findUserInfoByMasterData();
		if(u8info != null){
			return true;
		}
		return false;
	}
	
	public Boolean getDBResourceConnect() throws BusinessException {
		U8UserInfoBean u8info = u8UserInfoManager.findUserInfoByMasterData();
		if(u8info != null){
			String accountNo = u8info.getAccount_no();
			// Takes the last three characters as the corp code; for example, account number ABC001
			// gives 001. The account number therefore needs at least three characters.
			String caaId = accountNo.substring(accountNo.length()-3);
			@SuppressWarnings("deprecation")
			Map<String, U8OrgCorp> ncAccounts = U8Util.toCorpMap(u8dao.findU8Corp(u8info.getU8DataSource(),caaId),true);
			if(MapUtils.isNotEmpty(ncAccounts)){
				return true;
			}
		}
		return false;
	}
}
