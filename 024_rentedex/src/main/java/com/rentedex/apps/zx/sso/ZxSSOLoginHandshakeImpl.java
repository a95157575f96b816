/*
 * Checks a single sign-on ticket of the form loginName::encodedPassword::timestamp and returns the
 * login name to sign in as, or null when the ticket does not check out. handshake splits the
 * ticket, URL-decodes the name as UTF-8, decodes the password with DecodePassWordUtil, and only
 * checks that the third part parses as a long. Without the ldap plugin, principalManager alone
 * checks the password. With it, LDAP is tried first, and if LDAP finds no match the code falls
 * back to the org member record plus principalManager.
 */
package com.rentedex.apps.zx.sso;

import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.zx.manager.ticket.ZxTicketManager;
import com.rentedex.apps.uc.util.DecodePassWordUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.portal.sso.SSOLoginContext;
import com.rentedex.ctp.portal.sso.SSOLoginHandshakeAbstractServlet;

import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单点登录 实现类
 *
 */
public class ZxSSOLoginHandshakeImpl extends SSOLoginHandshakeAbstractServlet{

	private static final Log log = LogFactory
			.getLog(ZxSSOLoginHandshakeImpl.class);

	/**
	 * String.split takes this as a regex, and here it matches the literal two colons.
	 */
	private String upSplit = "::";

	/**
	 * Each collaborator is looked up from AppContext once, when this instance is constructed.
	 */
	private PrincipalManager principalManager = (PrincipalManager) AppContext
			.getBean("principalManager");

	private ZxTicketManager zxTicketManager = (ZxTicketManager) AppContext
			.getBean("zxTicketManager");

	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");


	@Override
	public String getToUrl(HttpServletRequest req, SSOLoginContext ssoLoginContext, String ticket) {
		// Always null, so this handshake never supplies a target URL.
		return null;

	}

	/**
	 * 票据格式：登录名::加密密码::时间戳。
	 * 未启用ldap插件时按oa保存的密码校验后返回登录名；启用时先用ldap校验，
	 * 校验不通过再按oa中该登录名的人员及密码校验。
	 *
	 * return:用户的登录名 <br>
	 */
	@Override
	public String handshake(String ticket) {
		// Every failure lands in the catch below and yields null: fewer than three parts, a bad
		// URL encoding, a password that cannot be decoded, or a timestamp that is not numeric.
		try {
			// 1.拆分参数
			String[] usernamePassowrdStrings = ticket.split(upSplit);
			// 2.解密
			String username = URLDecoder.decode(usernamePassowrdStrings[0],"UTF-8");
			String password = new String(DecodePassWordUtil.decode(usernamePassowrdStrings[1]));
			// 校验时间戳格式
			Long.parseLong(usernamePassowrdStrings[2]);
			// With no ldap plugin, a correct password returns the decoded name and a wrong one
			// returns null.
			if (!SystemEnvironment.hasPlugin("ldap")) {
				return this.principalManager.authenticate(username, password) ? username : null;
			}
			// 3.验证下
			String[] ldapAttributes = LdapUtils.authenticate(username, password);
			// 存在ldap中
			if (ldapAttributes != null) {
				// The name returned is LDAP's first attribute, which can differ from the name in
				// the ticket.
				username = ldapAttributes[0];
				return username;
			} else {
				// 不在ldap中时，按oa保存的人员查找
				V3xOrgMember member = this.orgManager.getMemberByLoginName(username);
				// The fallback needs both an OA member with this login name and a matching stored
				// password.
				if (member != null && this.principalManager.authenticate(username, password)) {
					return username;
				} else {
					log.error("oa的用户名和标准ad的用户名都不匹配！");
					log.error("要不做了ad客开，要不参数有问题！客开问题自己解决");
					return null;
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}

	}

}
