/*
 * Implements the mobile authorization service by handing storage and counts to the injected
 * MobileAuthDao and resolving members and accounts through OrgManager. Saving an authorized list
 * first checks the number of comma-separated selections against the allowed count. It then expands
 * the selections into members and passes id/name maps to the DAO. Concurrent-member handling asks
 * the DAO for authorized rows and formats those outside the current account into one delimited
 * string. Both collaborators are set through setters and must be present before any service method
 * runs.
 */
package com.rentedex.apps.m1.authorization.mobileAuth.service.impl;

import com.rentedex.apps.m1.authorization.mobileAuth.dao.MobileAuthDao;
import com.rentedex.apps.m1.authorization.mobileAuth.service.MobileAuthService;
import com.rentedex.apps.m1.authorization.util.ErrorMessageI18N;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MobileAuthServiceImpl implements MobileAuthService {
	private static Log log = LogFactory.getLog(MobileAuthServiceImpl.class);

	private OrgManager orgManager;

	private MobileAuthDao mobileAuthDao;

	/**
	 * M1版本
	 * 
	 * @return
	 **/
	@Override
	public String getM1Version() {
		log.debug("--------getM1Version");

		String m1Version = mobileAuthDao.queryM1Version();

		return m1Version;
	}
	
	/**
	 * 获取已授权人员列表
	 * 
	 * @param orgId
	 * @return
	 */
	@Override
	public List<Map<String, String>> getAuthedUserList(long orgId) {
		List<Map<String, String>> list = mobileAuthDao
				.queryAuthedUserList(orgId);
		
		log.debug("list: " + (list == null ? "" : list.toString()));

		return list;
	}
	
	/**
	 * 保存已授权用户列表
	 * 
	 * @param authedType 授权类型
	 * @param orgId 组织id
	 * @param count  允许的授权人的数量
	 * @param typeIds 授权组织<部门,人员>或是人数，用逗号隔开，例如：Member|-7493982522789788972,Department|-3314714807489896796,Department|5727315038944691954
	 * @return 异常处理信息
	 */
	@Override
	public ErrorMessageI18N saveAuthedUserList(String authedType, long orgId,
			long count, String typeIds) {
		log.debug("--------saveAuthedUserList");
		log.debug("orgId: " + orgId);
		log.debug("typeIds: " + typeIds);
		
		//检查当前选中的人员列表（已授权用户列表+新增授权用户列表）是否超数
		int authCount = 0;
		// A null or blank typeIds counts as zero; otherwise each comma-separated entry counts
		// once, so "Member|1,Department|2,Department|3" gives 3 even though a department may stand
		// for many members.
		if(typeIds != null && typeIds.trim().length() > 0){
			authCount = typeIds.split("\\,").length;
		}
		// Only the message key differs: authedType "22" reports the user-count key and any other
		// value the org-count key. Both pass count as the single variable, so authCount 3 with
		// count 2 returns an error carrying "2" and nothing is saved.
		if("22".equals(authedType)){
			if (authCount > count) {
				return new ErrorMessageI18N("err.mm.service.authusercountlarge", new String[]{Long.toString(count)});
			}
		}
		else{
			if (authCount > count) {
				return new ErrorMessageI18N("err.mm.service.authorgcountlarge", new String[]{count+""});
			}
		}
		//取得当前选择的人员列表，所有选择后的人员列表（已授权的人员+新增的人员）
		Set<V3xOrgMember> members = null;
		// A lookup failure is only logged at debug level; members stays null and the save still
		// goes ahead.
		try {
			members = orgManager.getMembersByTypeAndIds(typeIds);
		} catch (BusinessException e) {
			log.debug("orgManager.getMembersByTypeAndIds(typeIds) failed!");
		}
		Set<Long> cpset = new HashSet<Long>();
		log.debug("cpset: " + cpset.toString());
		//取得所有授权后的人员列表（已授权用户列表+新增授权用户列表）的名称
		List<Map<String, String>> userList = null;
		// userList stays null when no members resolve or the lookup failed, so the DAO then
		// receives null rather than an empty list; each resolved member becomes a map with keys id
		// and name.
		if(members!=null && members.size()>0){
			userList = new ArrayList<Map<String, String>>();
			for(V3xOrgMember member : members){
				Long memberOrgId = member.getOrgAccountId();
				log.debug("memberOrgId: " + memberOrgId);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", member.getId().toString());
				map.put("name", member.getName());
				userList.add(map);
			}
			log.debug("userList: " + userList.toString());
		}
		//保存已授权人员列表
		ErrorMessageI18N err = mobileAuthDao.saveAuthedUserList(orgId, userList);
		log.debug("err: " + (err == null ? "null" : err.toString()));
		
		return err;
	}
	
	/**
	 * 對當前登錄人的並發用戶處理
	 * 
	 * @param conurrentMembers
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public String authedConurrentMembers(List<Long> conurrentMembers) throws BusinessException {
		StringBuffer result = new StringBuffer();
		// An empty list returns an empty string without querying the DAO.
		if (conurrentMembers.size() < 1) {
			return "";
		}
		List<Map<String, Object>> authed = mobileAuthDao.queryAuthedConurrentMembers(conurrentMembers);

		Long currentAccountId = AppContext.currentAccountId();
		if (authed != null && authed.size() > 0) {
			for (int i = 0; i < authed.size(); i++) {
				Map<String, Object> map = authed.get(i);
				// Each column value is turned into text and parsed, so any numeric column type
				// works; a missing value becomes the text "null" and parseLong throws
				// NumberFormatException.
				Long user_id = Long.parseLong(map.get("user_id") + "");
				Long org_id = Long.parseLong(map.get("org_id") + "");
				Object user_name = map.get("user_name");

				V3xOrgMember member = orgManager.getMemberById(user_id);
				// Rows are skipped when the member no longer exists, is flagged deleted, or its
				// org_id equals the current login account, so only authorizations held under other
				// accounts are reported.
				if (member == null || member.getIsDeleted() || currentAccountId.equals(org_id)) {
					continue;
				}
				// 分隔符放在条目之前，跳过的条目不会留下多余的逗号
				if (result.length() > 0) {
					result.append(",");
				}
				// Each entry has the form userId|userName#accountName: user 5 with row name n in
				// account a gives 5|n#a, and the next entry follows a comma. The name comes from
				// the DAO row, the account name from OrgManager.
				result.append(user_id);
				result.append("|");

				V3xOrgAccount account = orgManager.getAccountById(org_id);
				result.append(user_name);
				result.append("#");
				result.append(account.getName());
			}
		}
		return result.toString();
	}

	/**
	 * 某个组织已授权注册人数
	 * @param orgID
	 * @return
	 */
	@Override
	public int getUsedRegisterUserCount(long orgID) {
		return mobileAuthDao.queryAuthedUserCount(orgID);
	}
	
	/**
	 * 所有已授权注册人数
	 * @return
	 */
	@Override
	public int getAllUsedRegisterUserCount() {
		// Calls the same DAO method as getAllAuthedCount, so both return the same number.
		return mobileAuthDao.getAllAuthedCount();
	}
	
	/**
	 * 已授权人数
	 * @return
	 */
	@Override
	public int getAllAuthedCount() {
		return mobileAuthDao.getAllAuthedCount();
	}
	
	@Override
	public boolean userAuthedFlag(long memberID) {
		boolean flag = false;

		// Any non-null row from the DAO counts as authorized; the row's contents are not
		// inspected.
		Map<String, Object> result = mobileAuthDao.queryAuthedById(memberID);
		if (result != null) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Setter injection for both collaborators; the service methods use them without null checks.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setMobileAuthDao(MobileAuthDao mobileAuthDao) {
		this.mobileAuthDao = mobileAuthDao;
	}
	
	/**
	 * 根据用户Id删除已授权用户
	 * @param memberID
	 * @return
	 */
	@Override
	public boolean deleteUserByID(long memberID){
		return mobileAuthDao.deleteUserByID(memberID);
	}
	
	/**
	 * 修改用户信息
	 * @param memberID
	 * @param name
	 * @return
	 */
	@Override
	public boolean updateUserByID(long memberID, String name){
		return mobileAuthDao.updateUserByID(memberID,name);
	}
	
	/**
	 * 根据组织ID更新用户信息
	 * @param orgId
	 * @param memberId
	 * @return
	 */
	@Override
	public boolean updateUserByOrgId(long orgId, long memberId){
		return mobileAuthDao.updateUserByOrgId(orgId,memberId);
	}
}
