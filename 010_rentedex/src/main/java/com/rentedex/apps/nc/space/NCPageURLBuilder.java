/*
 * Builds the login URL that opens an NC space for one member under one provider. builder checks
 * the member and login account through orgManager and picks a language code from languageMapping
 * for the current locale. It then asks ncUserMapperManager for the member's NC user keys under the
 * provider's id. With no keys it returns loginURL plus isvalid=true. Otherwise it appends the
 * distinct login-name and unit-code pairs, URL-encoded, with the provider's account code and id.
 * Any failure is logged and yields null.
 */
package com.rentedex.apps.nc.space;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCPageURLBuilder implements UrlBuilder {

	private static Log log = LogFactory.getLog(NCPageURLBuilder.class);

	/**
	 * Every result starts with this value, which setLoginURL can replace; parameters are appended
	 * with '&', so it needs to already carry a query string.
	 */
	private String loginURL = "/rentedex/genericController.do?ViewPage=plugin/nc/A8";
	
	private NCUserMapperManager ncUserMapperManager;
	
	private NCMultiManager.Provider provider;

	private OrgManager orgManager;

	/**
	 * Keyed by Locale.toString(); a locale with no entry keeps the simpchn default.
	 */
	private Map<String, String> languageMapping;

	public NCUserMapperManager getNcUserMapperManager() {
		return ncUserMapperManager;
	}

	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	
	public NCMultiManager.Provider getProvider() {
		return provider;
	}

	public void setProvider(NCMultiManager.Provider provider) {
		this.provider = provider;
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

	public String builder(long memberId, long loginAccountId) {
		try {
			V3xOrgMember member = orgManager.getMemberById(memberId);
			if (member == null) {
				// Raised only so the catch below logs it; the caller receives null.
				throw new BusinessException(ResourceUtil.getString("ntp.space.message.nomember") + memberId);
			}
			V3xOrgAccount account = orgManager.getAccountById(loginAccountId);
			if (account == null) {
				throw new BusinessException(ResourceUtil.getString("ntp.space.message.nomember") + memberId + ResourceUtil.getString("ntp.space.message.nomember.loginaccount") + loginAccountId);
			}

			String language = "simpchn";
			Locale locale = AppContext.getLocale();
			if (null != locale) {
				String mappedLanguage = languageMapping.get(locale.toString());
				if (mappedLanguage != null) {
					language = mappedLanguage;
				}
			}
			List<String> userPKs = ncUserMapperManager.getNCUserPK(memberId,provider.getId());
			if (CollectionUtils.isEmpty(userPKs)) {
				return loginURL + "&isvalid=true";
			}
			StringBuilder userBuilder = new StringBuilder();
			// 同一个用户可能对应多个NC用户，按登录名去重后全部拼接
			Map<String,String> exLoginName = new HashMap<String,String>();
			for (String userPK : userPKs) {
				if (userPK != null){
					CtpOrgUserMapper userMapper = ncUserMapperManager.getNCUserPK2Mapper(userPK,provider.getId());
					// A login name already seen is skipped, so two keys with the same login name
					// add one entry even if their unit codes differ.
					if(exLoginName.get(userMapper.getExLoginName()) != null){continue;}
					userBuilder.append(userMapper.getExLoginName()+"::"+userMapper.getExUnitCode() + ";;");
					exLoginName.put(userMapper.getExLoginName(),userMapper.getExLoginName());
				}
			}
			exLoginName.clear();
			// Example: pairs (u1, c1) and (u2, c2) build u1::c1;;u2::c2;; and the trailing
			// separator is stripped to u1::c1;;u2::c2.
			String user = StringUtils.removeEnd(userBuilder.toString(), ";;");
			// Only the U value is encoded as UTF-8; the account code, language and provider id are
			// appended unchanged.
			return loginURL + "&A=" + provider.getAccountCode() + "&L=" + language + "&U=" + URLEncoder.encode(user, "UTF-8") + "&providerId=" + provider.getId();
		} catch (Exception e) {
			log.error("NC空间获得登录地址错误:" + e.getMessage(), e);
		}

		return null;
	}
}
