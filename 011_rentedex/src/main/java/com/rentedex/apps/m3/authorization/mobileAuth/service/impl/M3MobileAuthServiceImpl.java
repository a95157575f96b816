/*
 * Implements the mobile authorization service, mostly by delegating to M3MobileAuthDao and using
 * OrgManager to resolve members and accounts. init removes authorizations when product type 2
 * reports fewer available licenses than are in use, either in total or per account.
 * saveAuthedUserList checks the requested ids against the quota, resolves them to members, saves
 * only those in the target org and reports the rest by name. userAuthedFlag decides whether a
 * stored authorization still holds, and it accepts a concurrent post in the authorized account.
 * Dependencies are injected through setters, except userMapperDao, which can also be fetched
 * lazily from AppContext.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.service.impl;

import com.rentedex.apps.ldap.manager.LdapBindingMgr;
import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3MobileAuthDao;
import com.rentedex.apps.m3.authorization.mobileAuth.service.M3MobileAuthService;
import com.rentedex.apps.m3.authorization.util.ErrorMessageI18N;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3MobileAuthServiceImpl implements M3MobileAuthService {
	private static Log log = LogFactory.getLog(M3MobileAuthServiceImpl.class);
	private OrgManager orgManager;
	/**
	 * 操作数据库实现类
	 */
	private M3MobileAuthDao m3mobileAuthDao;

	private M3ProductManager m3ProductManager;

	private UserMapperDao userMapperDao;

	private LdapBindingMgr ldapBindingMgr;


	/**
	 * Only type 2 is reconciled, and every other type does nothing. A BusinessException from any
	 * call is caught and dropped, so deletions already made stay in place.
	 */
	public void init() {
		try {
			Integer m1Type = m3ProductManager.getType();
			switch (m1Type) {
			case 2: {
				int m1PermissionType = m3ProductManager.getPermissionType();
				int authed = getAllAuthedCount();
				Long groupCount = m3ProductManager.getAvailableCount("");
				// A null available count becomes 0, so any existing authorization makes the
				// comparisons below delete.
				if (groupCount == null) {
					groupCount = 0l;
				}
				// With permission type 1, only the total is checked. Example: 50 available and 60
				// authorized makes deleteAll() clear every row, not just the excess 10.
				if(m1PermissionType == 1){ //判断是按组授权还是按单位授权，true：按组授权
					if(groupCount < authed){
						m3mobileAuthDao.deleteAll();
					}
					
				}else{ //按单位授权
					//先判断每个单位的
					List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
					for (V3xOrgAccount account : accounts) {
						int userCount = getUsedRegisterUserCount(account.getId());
						Long accountAvialCount = m3ProductManager
								.getAvailableCount(account.getId() + "");
						if (accountAvialCount == null) {
							accountAvialCount = 0l;
						}

						// Example: an account with 12 used and 10 available loses all of its
						// authorizations, not just 2.
						if(userCount > accountAvialCount){
							m3mobileAuthDao.deleteAll(account.getId());
						}
						
					}
					// authed was counted before the per-account loop, so deletions made above do
					// not lower it here.
					if(groupCount < authed){
						m3mobileAuthDao.deleteAll();
					}
					
				}
				
				break;
			}
			default:
				break;
			}
		} catch (BusinessException e) {
		}
	}
	
	
    /**
	 * @return 获取M1版本
	 */
    public String getM1Version(){
		String m1Version = "";
		log.debug("--------getM1Version");
		m1Version = m3mobileAuthDao.queryM1Version();
		return m1Version;
    	
    }
    /**
	 * 检查移动授权，ipad需要根据用户所在单位获取各自单位的user_info
	 * @param orgId 单位ID 
	 * @return userlist 授权的用户
	 */
	public List<Map<String, String>> getAuthedUserList(long orgId){
		List<Map<String, String>> list = m3mobileAuthDao.queryAuthedUserList(orgId);
    	// A null list is logged as empty text but is still returned as null.
    	log.debug("list: " + (list == null ? "" : list.toString()));
    	return list;
    }
    
    /**
	 * 保存M3用户授权信息，直接插入数据库方式
	 * @param orgId 人员所在单位 
	 * @param count 授权数量
	 * @param typeIds 授权的人员id，为空置空
	 * @return err 出错信息
	 */
	public ErrorMessageI18N saveAuthedUserList(String authedType, long orgId, long count, String typeIds){
		log.debug("--------saveAuthedUserList");
		log.debug("orgId: " + orgId);
		log.debug("typeIds: " + typeIds);
    	//检查授权id人员数是否大于授权数量
    	int authCount = 0;
    	// Null or blank ids count as zero. String.split drops trailing empty pieces, so "1,2,"
    	// counts as 2.
    	if (typeIds != null && typeIds.trim().length() > 0) {
    		authCount = typeIds.split("\\,").length;
		}
    	//移动端授权大于管理平台数量
    	if("22".equals(authedType)){
	    	if (authCount > count) {
	    		return new ErrorMessageI18N("err.mm.service.authusercountlarge", new String[] {Long.toString(count)});
	    	}
    	}else{
    		if (authCount>count) {
    			return new ErrorMessageI18N("err.mm.service.authorgcountlarge", new String[] {count+""});
			}
    	}
    	Set<V3xOrgMember> members = null;
    	try {
    		// On failure the exception is only logged and members stays null, so userList stays
    		// null and that null is handed to the DAO.
    		members = orgManager.getMembersByTypeAndIds(typeIds);
		} catch (BusinessException e) {
			log.debug("orgManager.getMembersByTypeAndIds(typeIds) failed!");
		}
    	Set<Long> cpset = new HashSet<Long>();
    	log.debug("cpset: " + cpset.toString());
    	
    	List<Map<String,String>> userList = null;
    	String errorMembers = null;
    	if (members!= null && members.size() > 0) {
    		userList = new ArrayList<Map<String,String>>();
    		for(V3xOrgMember member : members){
    			log.debug("memberOrgId: " + member.getOrgAccountId());
    			// 不属于该单位的人员记录下来作为错误提示
    			if(member.getOrgAccountId().longValue() != orgId){
    				// The first name starts the list and skips the join; later names are appended,
    				// so A then B gives "A, B".
    				if(Strings.isBlank(errorMembers)){
    					errorMembers = member.getName();
    					continue;
    				}
					errorMembers = errorMembers + ", " + member.getName();
    			}else{
    			    Map<String, String> map = new HashMap<String, String>();
    			    map.put("id", String.valueOf(member.getId().toString()));
        			map.put("name", member.getName());
        			userList.add(map);
    			}
    			
    		}
    		log.debug("userList: " + userList.toString());
    	}

    	// Members from the target org are saved even when others were rejected.
    	ErrorMessageI18N err = m3mobileAuthDao.saveAuthedUserList(orgId, userList);
    	log.debug("err: " + (err == null ? "null" : err.toString()));
    	// The rejected-members message takes precedence, so a DAO error is not returned when both
    	// occur.
    	if(Strings.isNotBlank(errorMembers)){
    		return new ErrorMessageI18N("m3.skin.save.not.authd.user", (new String[]{errorMembers}));
    	}
    	return err;
    }
    
    /**
	 * 列出在其他单位下授权的兼职人员，格式为 用户ID|用户名#单位名称，以逗号分隔
	 * @param conurrentMembers 当前用户ID列表
	 * @return
	 */
	public String authedConurrentMembers(List<Long> conurrentMembers) throws BusinessException{
		// Output example: "101|nameA#accountA,102|nameB#-", where "-" marks an account that could
		// not be found.
		StringBuilder result = new StringBuilder();
    	// An empty list returns "" without a query; a null list throws NullPointerException here.
    	if (conurrentMembers.size() < 1) {
    		return "";
		}
    	List<Map<String, Object>> authed = m3mobileAuthDao.queryAuthedConurrentMembers(conurrentMembers);
    	Long currentAccountId = AppContext.currentAccountId();
    	
    	if(authed!=null && authed.size()>0){
    		for(int i = 0;i<authed.size();i++){
    			Map<String, Object> map = authed.get(i);
    			// Values are parsed through string concatenation, so any numeric type works, but a
    			// null value becomes "null" and throws NumberFormatException.
    			Long user_id = Long.parseLong(map.get("user_id")+"");
    			Long org_id = Long.parseLong(map.get("org_id")+"");
    			Object user_name = map.get("user_name");
    			V3xOrgMember member = orgManager.getMemberById(user_id);
    			// Unknown or deleted members are skipped, as are rows authorized under the current
    			// login account.
    			if(member!=null && !member.getIsDeleted() && !currentAccountId.equals(org_id)){
    				// A comma goes before every entry except the first one written.
    				if(result.length()>0){
    					result.append(",");
    				}
    				result.append(user_id);
    				result.append("|");
    				V3xOrgAccount account = orgManager.getAccountById(org_id);
    				result.append(user_name);
    				result.append("#");
    				if(account!=null){
    					result.append(account.getName());
    				}else{
    					result.append("-");
    				}
    			}
    		}
    	}
    	return result.toString();
	}
	
	 /**
	 * 获取该单位已授权用户数
	 * @param orgID 获取该单位授权用户数
	 * @return usedCount 已使用授权用户数 集团版获取所有
	 */
	public int getUsedRegisterUserCount(long orgID){
    	//得到该单位授权用户数
    	return  m3mobileAuthDao.queryAuthedUserCount(orgID);
    }
	/**
	 * 获取已授权用户总数
	 * 
	 * @return usedCount 已使用授权用户数  判断集团版是否已经授权过
	 */
	public int getAllUsedRegisterUserCount() {
		return m3mobileAuthDao.getAllAuthedCount();
	}
	 /**
		 * 获取已授权用户总数
		 * 
		 * @return usedCount 已使用授权用户数  判断集团版是否已经授权过
		 */
		public int getAllAuthedCount() {
			return m3mobileAuthDao.getAllAuthedCount();
		}
    /**
     * 验证是否授权过app
     * @param memberID 登录者ID
     * @return
     */
	public boolean userAuthedFlag(long memberID) throws BusinessException{
		// The result is true only when an authorization row exists, both the member and the
		// account resolve, the member is enabled, and the account is the member's own or one where
		// they hold a concurrent post.
		boolean flag = false;
    	Map<String, Object> result = m3mobileAuthDao.queryAuthedById(memberID);
    	if (result != null) {
    		Long userId = Long.parseLong(result.get("user_id").toString());
			Long orgId = Long.parseLong(result.get("org_id").toString());
			V3xOrgMember currentMember = orgManager.getMemberById(userId);
			V3xOrgAccount accout = orgManager.getAccountById(orgId);
			if(currentMember!=null && accout!=null && currentMember.getEnabled()){
				// 授权单位不是人员所在单位时，检查是否在该单位兼职
				if(!currentMember.getOrgAccountId().equals(accout.getId())){
					List<MemberPost> concurrentPost = currentMember.getConcurrent_post();
					// Example: a member of account 1 authorized under account 2 passes only if a
					// concurrent post has org account id 2. A null post list would throw here.
					for(MemberPost mp : concurrentPost){
						if(mp.getOrgAccountId().equals(accout.getId())){
							flag = true;
							break;
						}
					}
				}else{
					flag = true;
				}
			}
		
		}

    	return flag;
		
	}
	
	public boolean userAuthedFlag(String loginName) throws BusinessException {
		// For any other product type, or a blank name, no check is made and the result is true.
		if(m3ProductManager.getType() == 2 && Strings.isNotBlank(loginName)) {
			if (LdapUtils.isLdapEnabled()) {
	        	// When LDAP is enabled, a non-blank mapped login name replaces the input before
	        	// the member lookup.
	        	String loginNameTemp = ldapBindingMgr.getLoginName(loginName);
	        	if(Strings.isNotBlank(loginNameTemp)) {
	        		loginName = loginNameTemp;
	        	}
			}
			//需要判断兼职的情况
			V3xOrgMember member = orgManager.getMemberByLoginName(loginName.trim());
			// Only an enabled, onboard member found by login name can produce false; unknown,
			// disabled or other-state members return true.
			if(member != null && member.getEnabled() && member.getState().intValue() == OrgConstants.MEMBER_STATE.ONBOARD.ordinal()){
				Long memberID = member.getId();
				boolean flag = this.userAuthedFlag(memberID);
				if(!flag){
					return false;
				}
			}
		}
		return true;
	}

    /** 审计主动删除该单位下所有授权
     * @param orgId 单位ID
     * @return
     */
    @Override
    public boolean deleteUserByOrgId(long orgId) {
        // Every authorization row for the given org id is removed.
        return m3mobileAuthDao.deleteAll(orgId);
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    
    public boolean deleteUserByID(long memberID){
    	return m3mobileAuthDao.deleteUserByID(memberID);
	}

    public boolean updateUserByID(long memberID, String name){
        return m3mobileAuthDao.updateUserByID(memberID, name);
    }

    @Override
    public boolean updateUserByOrgId(long orgId, long memberId) {
        return m3mobileAuthDao.updateUserByOrgId(orgId, memberId);
    }

    /** 审计主动删除人员时所传人员可能是老单位，故传入该单位 与 memberID 来共同辨别
     * @param memberID 人员ID
     * @param accountId 人员所在单位
     * @return
     */
    @Override
    public boolean deleteUser(long memberID,long accountId) {
        // The DAO takes the account id first and the member id second, which is the reverse of
        // this method's parameters.
        return m3mobileAuthDao.deleteUserByOrgId(accountId,memberID);
    }

    @Override
    public Map<String, Object> getAuthUserById(long userId) {
        return m3mobileAuthDao.queryAuthedById(userId);
    }

    public M3MobileAuthDao getM3mobileAuthDao() {
		return m3mobileAuthDao;
	}
	
	public void setM3mobileAuthDao(M3MobileAuthDao m3mobileAuthDao) {
		this.m3mobileAuthDao = m3mobileAuthDao;
	}
	public M3ProductManager getM3ProductManager() {
		return m3ProductManager;
	}

	public void setM3ProductManager(M3ProductManager m3ProductManager) {
		this.m3ProductManager = m3ProductManager;
	}

	public UserMapperDao getUserMapperDao() {
		// On the first call without an injected value, the bean is fetched from AppContext and
		// cached in the field.
		if(this.userMapperDao == null){
			userMapperDao = (UserMapperDao) com.rentedex.ctp.common.AppContext.getBean("userMapperDao");
		}
		return userMapperDao;
	}

	public void setUserMapperDao(UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}

	/**
	 * @return the ldapBindingMgr
	 */
	public LdapBindingMgr getLdapBindingMgr() {
		return ldapBindingMgr;
	}

	/**
	 * @param ldapBindingMgr the ldapBindingMgr to set
	 */
	public void setLdapBindingMgr(LdapBindingMgr ldapBindingMgr) {
		this.ldapBindingMgr = ldapBindingMgr;
	}
	
	
	
}
