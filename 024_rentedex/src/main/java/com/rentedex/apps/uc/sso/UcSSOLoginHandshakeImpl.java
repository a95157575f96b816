/*
 * Handles single sign-on tickets of the form urlEncodedLoginName::encodedPassword. handshake
 * decodes both parts, tries LDAP/AD first when that plugin is present, and otherwise falls back to
 * the local principal store. A valid ticket yields the login name and any rejection yields null.
 * checkPassWord repeats the member lookup and password comparison of the other handshake class.
 */
package com.rentedex.apps.uc.sso;

import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.uc.util.DecodePassWordUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginAuthenticationException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.NoSuchPrincipalException;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginContext;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstractServlet;
import com.rentedex.ctp.util.Strings;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcSSOLoginHandshakeImpl extends SSOLoginHandshakeAbstractServlet {

	private static final Log log = LogFactory
			.getLog(UcSSOLoginHandshakeImpl.class);
	// 登录名与密码分隔符
	private String upSplit = "::";
	/**
	 * Resolved when the servlet is constructed, so the principalManager bean must already exist in
	 * the application context then.
	 */
	private PrincipalManager principalManager = (PrincipalManager) AppContext
			.getBean("principalManager");

	public String getToUrl(HttpServletRequest req,
			SSOLoginContext ssoLoginContext, String ticket) {

		return null;
	}

	/**
	 * 处理ticket, 如果ticket有效返回用户的登录名, 否则返回null
	 * 
	 * @param ticket
	 *            凭证
	 * @return 登录名
	 */
	public String handshake(String ticket) {
		// A null ticket throws here, outside the try. A ticket without "::" makes index 1 fail
		// below, and that exception is only logged, leaving password null.
		String[] usernamePassowrdStrings = ticket.split(upSplit);
		String username = null;
		String password = null;
		try {
			username = new String(URLDecoder.decode(
					usernamePassowrdStrings[0], "UTF-8"));
			password = new String(DecodePassWordUtil
					.decode(usernamePassowrdStrings[1]));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		try {
			// An LDAP rejection ends the handshake with null, while a null LDAP result falls
			// through to the local check.
			if (SystemEnvironment.hasPlugin("LDAP_AD")) {
				String[] string = LdapUtils
						.authenticate(username, password);
				if (string != null) {
					// The first element returned by LdapUtils.authenticate is used as the login
					// name.
					return string[0];
				}
			}
		} catch (LoginAuthenticationException e) {
			return null;
		}

		if (principalManager.authenticate(username, password)) {
			return username;
		}
		return null;
	}

	/**
	 * Resolves the member by login name or numeric id and compares the stored password exactly,
	 * returning the member's login name or "" on any failure.
	 */
	private String checkPassWord(String loginName, String passWord) {
		String returnLoginName = "";
		OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
		PrincipalManager principalManager = (PrincipalManager) AppContext
				.getBean("principalManager");
		if (Strings.isBlank(passWord) || Strings.isBlank(loginName)) {
			return "";
		}

		
		V3xOrgMember loginMember = null;
		try {
			loginMember = orgManager.getMemberByLoginName(loginName);
		} catch (BusinessException e1) {
			log.error("获取登录用户异常", e1);
		}
		if (loginMember == null) {
			Long memberId = -1L;
			try {
				memberId = Long.valueOf(loginName);
			} catch (Exception e) {
				log.error("转换member异常",e);
			}

			try {
				loginMember = orgManager.getMemberById(memberId);
			} catch (BusinessException e) {
				log.error("获取登录用户异常", e);
			}
		}
		if (loginMember == null) {
			return "";
		}
		String pwdC = "";
		try {
			pwdC = principalManager.getPassword(loginMember.getId());
		} catch (NoSuchPrincipalException e) {
		}

		if (!passWord.equals(pwdC)) {
			return "";
		}

		returnLoginName = loginMember.getLoginName();
		return returnLoginName;
	}
}
