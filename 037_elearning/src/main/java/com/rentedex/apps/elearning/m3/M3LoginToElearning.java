/*
 * Builds the address that takes the current portal user into the e-learning site by single
 * sign-on, or the site's error page when that is not possible. A user who has not been synced, or
 * any exception on the way, leads to the error page. Otherwise the member's phone number and login
 * name go to SsoUtil, with the PC or the mobile base URL chosen from the current user's agent
 * source.
 */
package com.rentedex.apps.elearning.m3;

import com.rentedex.apps.cip.api.ThirdpartyAuthenticationPortal;
import com.rentedex.apps.elearning.constants.Constants;
import com.rentedex.apps.elearning.manager.SynOrgManager;
import com.rentedex.apps.elearning.util.SsoUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3LoginToElearning implements
		ThirdpartyAuthenticationPortal {

	private static final Log log = LogFactory.getLog(M3LoginToElearning.class);

	public OrgManager orgManager;

	private SynOrgManager synOrgManager;

	@Override
	public String getpageUrl(long userId, long loginAccountId) {

		try {

			// Users that hasDoSyn does not report as synced never reach SsoUtil and get the error
			// page below.
			if (synOrgManager.hasDoSyn(userId)) { //判断当前用户是否存在用户表中
				// 获得用户信息
				V3xOrgMember member = orgManager.getMemberById(userId);
				String url = ""; //单点登录url
				// Any value other than "pc", including null, selects the mobile base URL.
				if ("pc".equals(AppContext.getCurrentUser().getUserAgentFrom())) { //获取表示的头部信息
					url = Constants.URL_SSO_MAIN;
				} else {
					url = Constants.URL_SSO_MOBILE;
				}
				//单点登录生成url
				url = SsoUtil.getInstence().getSsoUrl(member.getTelNumber(), member.getLoginName(), url);

				// replace removes every occurrence of the login segment from the URL, not just the
				// first one.
				return url.replace(Constants.URL_SSO_LOGIN, "");

			} else { //若用户信息在用户表中不存在,则给出友好的提示页面
				String url = SystemEnvironment.getInternetSiteURL();
				return url + "/rentedex/elearning.do?method=error";
			}
		} catch (Exception e) {
			// This also catches a NullPointerException when getMemberById returns no member, since
			// member is used without a check.
			log.error("M3 single sign-on to elearning failed, userId: " + userId, e);
			String url = SystemEnvironment.getInternetSiteURL();
			return url + "/rentedex/elearning.do?method=error";
		}
	}

	@Override
	public String registerCode() {
		return "2008";
	}

	public void setSynOrgManager(SynOrgManager synOrgManager) {
		this.synOrgManager = synOrgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

}
