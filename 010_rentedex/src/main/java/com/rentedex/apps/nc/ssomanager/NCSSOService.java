/*
 * Entry point for single sign-on login: login delegates to the injected NCRegister and returns the
 * key it yields. A missing NCRegister or any exception is logged and gives an empty string, while
 * a null from the register passes through unchanged, so callers see either null or empty on
 * failure.
 */
package com.rentedex.apps.nc.ssomanager;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCSSOService {
	private static Log logger = LogFactory.getLog(NCSSOService.class);
	private NCRegister ncRegister;

	public void setLanguageMapping(Map<String, String> languageMapping) {
		this.languageMapping = languageMapping;
	}

	// 配置语言国际化
	private Map<String, String> languageMapping;

	public Map<String, String> getLanguageMapping() {
		return languageMapping;
	}

	public NCRegister getNcRegister() {
		return ncRegister;
	}

	public void setNcRegister(NCRegister ncRegister) {
		this.ncRegister = ncRegister;
	}

	public String login(String providerId, String pkCorpCode, String userCode) throws Exception {

		try {
			if (ncRegister == null) {
				logger.error(this.getClass().getName() + " null");
				return "";
			}
			// 获取key 的url
			String regUrl = ncRegister.register(providerId, pkCorpCode, userCode);
			return regUrl;
		} catch (Exception e) {
			logger.error("", e);
			return "";
		}
	}
}
