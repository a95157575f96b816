/*
 * Authenticates a login by mobile phone. It reads the phone number and password from request
 * parameters, finds the member with that number, and verifies the password through the principal
 * manager. On success it returns the member's login name and a fixed string. A blank number, a
 * lookup error, no member, a wrong password or any exception during the check all return null. The
 * org and principal managers are fetched from AppContext on first use and then kept in fields.
 */
package com.rentedex.apps.m3.login.auth;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginAuthentication;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  手机号登录认证
 */
public class M3MobliePhoneAuthentication implements LoginAuthentication  {

	public static final String C_sLoginConstants_MobliePhone = "login_mobliephone";
	private OrgManager orgManager;

	private PrincipalManager principalManager = null;

	private static final Log log = LogFactory.getLog(M3MobliePhoneAuthentication.class);

	public String[] authenticate(HttpServletRequest httpServletRequest,HttpServletResponse httpServletResponse) throws LoginAuthenticationException {

		String phoneNum = httpServletRequest.getParameter(C_sLoginConstants_MobliePhone);// 用户名
		String password = httpServletRequest.getParameter("login_password");           // 密码

		// Without a phone number, this authenticator declines by returning null.
		if(Strings.isBlank(phoneNum)){
			return null;
		}

		V3xOrgMember v3xOrgMember = null;
		try {
			v3xOrgMember = this.getOrgManager().getMembersByMobile(phoneNum, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		} catch (BusinessException e) {
			log.error("手机号登录，查找人员出错：", e);
			return null;
		}
		String loginName = null;
		// On success, the second element is this fixed string, not the submitted password.
		String loginPwd = "~`@%^*#?";
		if(null != v3xOrgMember){
			try {
				// The password is checked against the found member's login name, so the phone
				// number only selects which account is verified.
				if(this.getPrincipalManager().authenticate(v3xOrgMember.getLoginName(), password))
				{
					loginName = v3xOrgMember.getLoginName();
				}else{
					return null;
				}
			} catch (Exception e) {
				log.error("", e);
				return null;
			}
		}else{
			return null;
		}
		return new String[]{loginName,loginPwd};
	}

	/**
	 *  获取orgManager
	 *
	 * @return
	 */
	public OrgManager getOrgManager() {
        if(orgManager == null) {
            orgManager = (OrgManager)AppContext.getBean("orgManager");
        }
        return orgManager;
	}

	public PrincipalManager getPrincipalManager() {
        if(principalManager == null) {
        	principalManager = (PrincipalManager)AppContext.getBean("principalManager");
        }
        return principalManager;
	}



}
