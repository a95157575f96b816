/*
 * Decides third-party space access for a member id by asking the injected OrgManager for that
 * member. A found member means access, while a null result or a logged BusinessException means
 * denial. orgManager must be set through its setter before check runs.
 */
package com.rentedex.apps.cip.portal.space;

import com.rentedex.apps.cip.manager.ThirdpartyUserMapperConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.ThirdpartyAccessCheck;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PortalThirdpartyAccessCheck implements ThirdpartyAccessCheck {
	
	private ThirdpartyUserMapperConfigManager thirdpartyUserMapperConfigManager;
	public void setThirdpartyUserMapperConfigManager(
			ThirdpartyUserMapperConfigManager thirdpartyUserMapperConfigManager) {
		this.thirdpartyUserMapperConfigManager = thirdpartyUserMapperConfigManager;
	}

	private OrgManager orgManager;
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	
	public OrgManager getOrgManager() {
		return orgManager;
	}
	/**
	 * 权限过滤接口实现，具体服务绑定的应用系统需要在此继承验证用户权限是否具有服务访问。
	 */
	
	private static final Log log = LogFactory.getLog(PortalThirdpartyAccessCheck.class);
	
	public boolean check(long memberId) {
		boolean flag = false;
		try {
			
			V3xOrgMember member = orgManager.getMemberById(memberId); 
			if (null != member){
				flag = true;
			}
		} catch (BusinessException e) {
			log.error("第三方空间权限校验失败：", e);
		}
		return flag;
	}
}
