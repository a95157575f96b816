/*
 * Builds a single sign-on URL for a member by looking up the member by id and passing the login
 * name, with an empty phone, to SsoUtil along with the main SSO target URL.
 */
package com.rentedex.apps.elearning.space;

import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.util.SsoUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * elearning单点登录地址构建
 * 
 */
public class SingleLoginURLBuilder implements UrlBuilder{
private static final Log log = LogFactory.getLog(SingleLoginURLBuilder.class);

	public OrgManager orgManager;


	public String builder(long memberId, long loginAccountId) {
		// Any failure, including a member that cannot be found, is logged and yields null.
		try {
			V3xOrgMember member=orgManager.getMemberById(memberId);
			
			return SsoUtil.getInstence().getSsoUrl("", member.getLoginName().toString(), Constants.URL_SSO_MAIN);
			

		} catch (Exception e) {
			log.error("##Elearning集成:",e);
		}
		return null;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
