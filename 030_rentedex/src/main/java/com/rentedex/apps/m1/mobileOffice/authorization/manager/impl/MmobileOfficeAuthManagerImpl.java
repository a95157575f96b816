/*
 * Maintains two kinds of mobile-office authorization data per organization account: the list of
 * authorized entities, and the granted quota. Saving entities replaces an account's whole list,
 * and each saved row carries the list's size, so getAllUserdNumberByAccount can read one used
 * count per account. getAllOrgAuthInfo joins the quota rows, those counts and the organization's
 * account list into one view object per non-group account. Quotas are written either one account
 * at a time as an upsert, or for all accounts at once from request parameters.
 */
package com.rentedex.apps.m1.mobileOffice.authorization.manager.impl;

import com.rentedex.apps.m1.mobileOffice.authorization.bo.MMobileOfficeOrgAuthVO;
import com.rentedex.apps.m1.mobileOffice.authorization.dao.MmobileOfficeOrgAuthDao;
import com.rentedex.apps.m1.mobileOffice.authorization.dao.MmobileOfficeUserAuthDao;
import com.rentedex.apps.m1.mobileOffice.authorization.manager.MmobileOfficeAuthManager;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeOrgAuth;
import com.rentedex.apps.m1.mobileOffice.authorization.po.MMobileOfficeUserAuth;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MmobileOfficeAuthManagerImpl implements MmobileOfficeAuthManager {

	/**
	 * Store for the per-entity authorization rows written by saveAuthInfo.
	 */
	private MmobileOfficeUserAuthDao mmobileOfficeUserAuthDao;
	/**
	 * Store for the per-account quota rows.
	 */
	private MmobileOfficeOrgAuthDao mmobileOfficeOrgAuthDao;
	
	/**
	 * Supplies the account list that both the view building and the bulk quota update iterate
	 * over.
	 */
	private OrgManager orgManager;
	/**
	 * Used only to find the concurrent-post relationships of the current account.
	 */
	private OrgManagerDirect orgManagerDirect;
	
	/**
	 * Deletes first, so each call replaces the account's full set; a blank list just clears it and
	 * still returns true. For "A|101,B|202" two rows are saved, both with userdNumber 2.
	 */
	@Override
	public boolean saveAuthInfo(String entityList, Date updateDate, Long accountID) {
		//删除之前所授权用户
		mmobileOfficeUserAuthDao.deleteAuth(accountID);
		
		if(!Strings.isBlank(entityList)) {
			List<MMobileOfficeUserAuth> auth = new LinkedList<MMobileOfficeUserAuth>();
			//格式：实体类型|实体id，多个以逗号分隔
			String[] array = entityList.split(",");
			// Each row records the number of entries in this call, so every row of an account
			// holds the same total.
			int userdNumber = array.length;
			for(String typeAndId : array) {
				// The pipe is escaped because split takes a regular expression, and a bare pipe
				// would match the empty string.
				String[] tempArray = typeAndId.split("\\|");
				auth.add(convertAuthInfo(tempArray[0], Long.parseLong(tempArray[1]), updateDate, accountID, userdNumber));
			}
			//保存真实授权用户
			mmobileOfficeUserAuthDao.save(auth);
		
			return true;
		}
		return true;
	}

	private MMobileOfficeUserAuth convertAuthInfo(String entityType, Long entityID, Date updateDate, Long accountID, int userdNumber) {
		MMobileOfficeUserAuth auth = new MMobileOfficeUserAuth();
		auth.setAccountID(accountID);
		auth.setEntityID(entityID);
		auth.setUpdateDate(updateDate);
		auth.setUserdNumber(userdNumber);
		auth.setEntityType(entityType);
		// The id is the low 64 bits of a random UUID, so it can be negative.
		auth.setId(UUID.randomUUID().getLeastSignificantBits());
		
		return auth;
	}

	@Override
	public List<MMobileOfficeUserAuth> getAuthInfoByAccountID(long accountID) {
		List<MMobileOfficeUserAuth> auth = mmobileOfficeUserAuthDao.getAuthInfoByAccountID(accountID);
		return auth;
		
	}

	@Override
	public boolean deleteAuthList(long accountID) {
		return false;
	}
	
	@Override
	public List<MMobileOfficeOrgAuthVO> getAllOrgAuthInfo() throws BusinessException {
		List<MMobileOfficeOrgAuth> poList = mmobileOfficeOrgAuthDao.getAllAccountAuth();
		
		List<MMobileOfficeOrgAuthVO> voList = convertOrgAuthInfoList(poList);
	
		return voList;
	}

	/**
	 * Rows come from the organization's account list, not from the quota rows. An account with no
	 * quota or no saved users still appears with 0, and quota rows for accounts missing from that
	 * list are dropped.
	 */
	private List<MMobileOfficeOrgAuthVO> convertOrgAuthInfoList(List<MMobileOfficeOrgAuth> infoList) throws BusinessException{
		List<MMobileOfficeOrgAuthVO> result = new ArrayList<MMobileOfficeOrgAuthVO>();
		
		//获取全部授权账号
		Map<Long, MMobileOfficeOrgAuth> authOrgmapper = getAllAuthAccount(infoList);
		
		
		//获取所有单位信息
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		
		// Used counts keyed by account id, taken from the saved authorization rows.
		Map<Long, Integer> userMapper = getAllUserdNumberByAccount();
		//页面显示单位所需要信息进行封装
		MMobileOfficeOrgAuthVO vo = null;
		for (V3xOrgAccount account : accountList) {
			//跳过集团账号
			if(account.getIsGroup()){
				continue;
			}
			// Both lookups return null for accounts without data, and covertOrgAuth turns that
			// null into 0.
			vo = covertOrgAuth(account, authOrgmapper.get(account.getId()), userMapper.get(account.getId()));
			result.add(vo);
		}
		return result;
	}
	

	private MMobileOfficeOrgAuthVO covertOrgAuth(V3xOrgAccount account, MMobileOfficeOrgAuth orgAuth, Integer userdNumber){
		MMobileOfficeOrgAuthVO vo = new MMobileOfficeOrgAuthVO();
		vo.setOrgID(account.getId());
		vo.setName(account.getShortName());
		vo.setFullName(account.getName());
		vo.setUserNumber( userdNumber == null ? 0:userdNumber);
		vo.setNumber(orgAuth == null ? 0 : orgAuth.getNumber());
		
		return vo;
	}
	
	/**
	 * 按单位id索引授权信息
	 */
	private Map<Long,MMobileOfficeOrgAuth> getAllAuthAccount(List<MMobileOfficeOrgAuth> authOrgList){
		Map<Long, MMobileOfficeOrgAuth> result = new HashMap<Long, MMobileOfficeOrgAuth>();
		if(authOrgList == null || authOrgList.isEmpty()) {
			return result;	
		}
		
		// If two quota rows share an account id, the later one in the list wins.
		for (MMobileOfficeOrgAuth account : authOrgList) {
			result.put(account.getAccountID(), account);
		}
		
		return result;
	}
	
	@Override
	public boolean updateOrgAuthInfo(long orgID, int number, Date updateDate) {
		
		// Upsert: an existing row is updated in place; otherwise a new one is created with a
		// random id. The DAO's updateOrgAuthInfo receives either.
		MMobileOfficeOrgAuth info = mmobileOfficeOrgAuthDao.getAccountAuthById(orgID);
		
		//如果为空则为新对象
		if(info == null) {
			info = new MMobileOfficeOrgAuth();
			info.setId(UUID.randomUUID().getLeastSignificantBits());
			info.setAccountID(orgID);
			info.setNumber(number);
			info.setUpdateDate(updateDate);
		} else {
			info.setNumber(number);
			info.setUpdateDate(updateDate);
		}
		
		mmobileOfficeOrgAuthDao.updateOrgAuthInfo(info);
		
		return true;
	}
	
	
	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
		this.orgManagerDirect = orgManagerDirect;
	}

	@Override
	public int getAccountAuthCount(long accountID) {	
		// An account without a quota row counts as 0.
		MMobileOfficeOrgAuth orgAuth = mmobileOfficeOrgAuthDao.getAccountAuthById(accountID);
		
		if(orgAuth != null) {
			return orgAuth.getNumber();
		}
		
		return 0;
	}

	@Override
	public Map<Long, Integer> getAllUserdNumberByAccount() {
		Map<Long, Integer> result =	new HashMap<Long, Integer>();
		
		List<MMobileOfficeUserAuth> userList =  mmobileOfficeUserAuthDao.getAllAuthUser();
		if(userList == null || userList.isEmpty()){
			return result;
		}
		
		// Put overwrites per account, which leaves the same value because saveAuthInfo gives every
		// row of an account the same userdNumber; after one save of three entries the account maps
		// to 3.
		for (MMobileOfficeUserAuth userAuth : userList) {
			result.put(userAuth.getAccountID(), userAuth.getUserdNumber());
		}

		return result;
	}

	/**
	 * Values are looked up by account id string and read as request-parameter arrays, using only
	 * the first element. A value that does not parse leaves number at 0. Only accounts with a
	 * positive number go into the list handed to updateOrgAuthList; for example {"12": ["5"],
	 * "13": ["x"]} yields one row, for account 12 with number 5.
	 */
	@Override
	public boolean updateOrgAuthInfo(Map<String, String> params) throws BusinessException {
		//获取所有账号信息
		List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
		
		List<MMobileOfficeOrgAuth> orgAuthList = new LinkedList<MMobileOfficeOrgAuth>();
		
		//获取系统当前时间
		Date updateDate = new Date();
		
		//跳过集团账号
		for (V3xOrgAccount account : accountList) {
			if(account.getIsGroup()){
				continue;
			}
			
			//参数值实际为请求参数数组
			Object numberStr = params.get(account.getId().toString());
			
			//默认值为不授权
			int number = 0;
			try {
				number = Integer.parseInt(((String[])numberStr)[0].toString());
			} catch(NumberFormatException e) {
			}
			
			//不授权不录入
			if(number > 0){
				// All rows built in one call share the same update time, and each gets a fresh
				// random id from convert.
				orgAuthList.add(convert(account.getId(), number, updateDate));
			}
		}
		
		return mmobileOfficeOrgAuthDao.updateOrgAuthList(orgAuthList);
	}

	@Override
	public List<MMobileOfficeUserAuth> getConcurentMemberAuthInfo(List<Long> memberID) throws BusinessException {
		//获取当前单位ID
		Long accountID = AppContext.currentAccountId();
		
		// Relationships are looked up for the account taken from the current context.
		List<V3xOrgRelationship> shipList = orgManagerDirect.getAllOutConcurrentPostByAccount(accountID);

		//判断如果为空则表示单位下无兼职人员
		if (shipList.isEmpty()) {
			// Returns early, so the DAO is never called with an empty id list.
			return new ArrayList<MMobileOfficeUserAuth>();
		}

		List<Long> shipMemberList = new ArrayList<Long>(shipList.size());
		for (V3xOrgRelationship ship : shipList) {
			// The ids sent to the DAO are the members (getSourceId) of each relationship.
			shipMemberList.add(ship.getSourceId());
		}

		return mmobileOfficeUserAuthDao.getConrrentMemberList(shipMemberList);
	}

	/**
	 * Builds a fresh quota row; unlike updateOrgAuthInfo(long, int, Date), it never reuses an
	 * existing row or id.
	 */
	private MMobileOfficeOrgAuth convert(long orgID, int number, Date updateDate) {
		MMobileOfficeOrgAuth auth = new MMobileOfficeOrgAuth();
		auth.setId(UUID.randomUUID().getLeastSignificantBits());
		auth.setAccountID(orgID);		
		auth.setNumber(number);
		auth.setUpdateDate(updateDate);
		
		return auth;
	}
	
	public MmobileOfficeUserAuthDao getMmobileOfficeUserAuthDao() {
		return mmobileOfficeUserAuthDao;
	}

	public void setMmobileOfficeUserAuthDao(
			MmobileOfficeUserAuthDao mmobileOfficeUserAuthDao) {
		this.mmobileOfficeUserAuthDao = mmobileOfficeUserAuthDao;
	}

	public MmobileOfficeOrgAuthDao getMmobileOfficeOrgAuthDao() {
		return mmobileOfficeOrgAuthDao;
	}

	public void setMmobileOfficeOrgAuthDao(
			MmobileOfficeOrgAuthDao mmobileOfficeOrgAuthDao) {
		this.mmobileOfficeOrgAuthDao = mmobileOfficeOrgAuthDao;
	}

}
