/*
 * Resolves which A8 login name to act as for an NC user. A static block fetches three managers
 * from AppContext, so the context must be ready before this class is first used.
 * getA8LoginNameByMapper prefers a member mapped to the NC user id. It falls back to the given A8
 * login name only when that account exists and is not an administrator, and otherwise throws.
 */
package com.rentedex.apps.ncbusiness.util;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class NCUserUtil {
	
	private static PrincipalManager principalManager;
	private static UserMapperDao userMapperDao;
	private static OrgManager orgManager;
	
	static{
		principalManager = (PrincipalManager)AppContext.getBean("principalManager");
    	userMapperDao = (UserMapperDao)AppContext.getBean("userMapperDao");
    	orgManager = (OrgManager)AppContext.getBean("orgManager");
	}
	
	/**
	 * OA中发起人为管理员只能从映射表中取人员，做特殊处理，并判断发起人和映射关系是否存在
	 * @param a8LoginName
	 * @param ncUserId
	 * @param provider
	 * @return
	 * @throws Exception 
	 */
	public static String getA8LoginNameByMapper(String a8LoginName,String ncUserId,NCMultiManager.Provider provider) throws Exception {
		String type = NCBusinessConstants.NC_USER_MAPPING_TYPE;
		if (!"0001".equals(provider.getId())) {
			type += "_" + provider.getId();
		}
		List<CtpOrgUserMapper> userMappers = userMapperDao.getAllAndExUserId(type, ncUserId);

		String loginName;
		// With no mapping, an existing non-admin account is used as is. An existing admin account
		// is rejected with a request to bind an NC identity, and an unknown account is rejected.
		if (CollectionUtils.isEmpty(userMappers)) {
			if (principalManager.isExist(a8LoginName)) {
				V3xOrgMember member = orgManager.getMemberByLoginName(a8LoginName);
				// If the login exists but no member is returned, the name is still accepted.
				if(member!=null && member.getIsAdmin()){
					throw new Exception("OA中发起人是管理员,请进行NC身份绑定操作,OA管理员账号：" + a8LoginName);
				}
				loginName = a8LoginName;
			} else {
				throw new Exception("发起人不存在或无效,并且没有映射人员");
			}
		} else{
			// When several mappings exist, only the first is used.
			long memberId = userMappers.get(0).getMemberId();
			loginName =principalManager.getLoginNameByMemberId(memberId);
			if(StringUtils.isBlank(loginName)){
				throw new Exception("发起人有映射NC操作员但是无效");
			}
		}
		return loginName;
	}

}
