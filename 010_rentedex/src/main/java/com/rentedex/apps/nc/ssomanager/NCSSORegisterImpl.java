/*
 * Performs the registration round trip. It looks up the provider's account code and base URL, asks
 * the active ERPSSOManager for the servlet path and query string, issues a GET, reads the whole
 * reply, and hands it back to the same manager to pull out the key. Errors from the provider
 * lookup or the manager's URL building propagate; errors once the request is under way are logged
 * and give null.
 */
package com.rentedex.apps.nc.ssomanager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.base.ERPBaseBean;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现NC 协同间GET通信，网络传输
 */
public class NCSSORegisterImpl implements NCRegister {

	private static final Log LOG = LogFactory.getLog(NCSSORegisterImpl.class);

	public String register(String providerId, String pkCorpCode, String userCode) throws BusinessException {
		NCMultiManager.Provider p = NCMultiManager.getInstance().getProvider(providerId);

		String urlParams = ERPBaseBean.getERPSSOManager().getRegisterURLParams(p.getAccountCode(), pkCorpCode, userCode);
		String uri = ERPBaseBean.getERPSSOManager().getRegisterURI();

		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		try {
			String registerURL = getRegisterURL(p.getUrl(), uri) + "?" + urlParams;
			if (LOG.isDebugEnabled()) {
				LOG.debug(registerURL);
			}
			URL url = new URL(registerURL);
			URLConnection conn = url.openConnection();
			// Lines are joined without their breaks, so a multi-line reply reaches getResult as
			// one string.
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			// A blank reply gives null without consulting the manager.
			if (StringUtils.isBlank(result.toString())) {
				return null;
			}

			// urlParams is passed back because the nc5 manager takes the key from it when the
			// reply is ok.
			String key = ERPBaseBean.getERPSSOManager().getResult(result.toString(), urlParams);

			if (null == key) {
				LOG.warn("To NC Register: " + result + " 请确认OA服务器ip是否加入NC的ip信任");
			}

			return key;

		} catch (Exception e) {
			LOG.error("SSO NC ERROR", e);
		} finally {
			// Runs on every path, including the early returns inside the try.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	private String getRegisterURL(String url, String registerURI) {
		// One trailing slash is dropped, so a base ending in / and /service/ssoRegServlet join
		// with a single slash.
		return StringUtils.removeEnd(url, "/") + registerURI;
	}

}
