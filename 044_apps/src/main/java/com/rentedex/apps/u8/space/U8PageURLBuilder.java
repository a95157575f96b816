/*
 * Produces the login address used for single sign-on into U8 for a given member and login account.
 * builder checks through orgManager that the member and account exist and that the account has a
 * code. It then resolves a language code from the current user's locale through languageMapping.
 * orgManager, loginURL and languageMapping are supplied through setters.
 */
package com.rentedex.apps.u8.space;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8PageURLBuilder implements UrlBuilder{
	private static Log log = LogFactory.getLog(U8PageURLBuilder.class);
	/**
	 * 登录的url
	 */
	private String loginURL;
	/**
	 * provider的ID
	 */
	private String providerId;
	private OrgManager orgManager;
	/**
	 * 语言的映射
	 */
	private Map<String, String> languageMapping;
	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public Map<String, String> getLanguageMapping() {
		return languageMapping;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setLoginURL(String loginURL) {
		this.loginURL = loginURL;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setLanguageMapping(Map<String, String> languageMapping) {
		this.languageMapping = languageMapping;
	}


	public String builder(long memberId,long loginAccountId) {
		try {
			V3xOrgMember member = orgManager.getMemberById(memberId);
			if (member == null){
				throw new BusinessException("查不到用户" + memberId);
			}
			V3xOrgAccount account = orgManager.getAccountById(loginAccountId);
			if (account == null){
				throw new BusinessException("查不到用户" + memberId + "的登录单位" +loginAccountId);
			}
			String pkCorp=account.getCode();
			if (pkCorp == null){
				throw new BusinessException("查不到单位" + account.getId() + "的Code");
			}
			// The language defaults to "simpchn"; when a user is logged in, their locale string,
			// such as "zh_CN", is looked up in the mapping, and an unmapped locale falls back to
			// the default.
			String language = "simpchn";
			if(AppContext.getCurrentUser() != null) {
				language = languageMapping.get(AppContext.getCurrentUser().getLocale().toString());
			}
			if (language == null){
				language = "simpchn";
			}
			// The configured loginURL is returned as set, so the checks above decide only whether
			// it or null comes back.
			return this.loginURL;
		} catch(Exception e) {
			log.error("", e);
			return null;

		}
	}

}
