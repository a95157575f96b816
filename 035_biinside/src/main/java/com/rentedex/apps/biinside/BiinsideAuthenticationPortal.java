/*
 * Builds the page URL for a third-party login by joining the configured "BI-Runtime.server.url"
 * property, the path "/mlogin.htm" and the current user's login name as the ticket parameter.
 * registerCode always returns the fixed code "2006".
 */
package com.rentedex.apps.biinside;

import com.rentedex.apps.cip.api.ThirdpartyAuthenticationPortal;
import com.rentedex.ctp.common.AppContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BiinsideAuthenticationPortal implements ThirdpartyAuthenticationPortal
{
	private static Log LOGGER = LogFactory.getLog(BiinsideAuthenticationPortal.class);
	private static final String REGISTER_CODE = "2006";
    private static final String USER_KEY ="accessuserid=";
    private static final String TOKEN_KEY ="token=";
    private static final String APP_KEY ="appid=";
    private static final String LOGIN_NAME_KEY="employeeid=";
    private static final String IS_OPEN = "isOpend=";
    
	@Override
	public String getpageUrl(long memberId, long loginAccountId) {
		try {
			long start = System.currentTimeMillis();//计时
			LOGGER.debug(BiinsideAuthenticationPortal.class.getName() + " " + start);
			String bi_client_dashb_url = AppContext.getSystemProperty("BI-Runtime.server.url");
			// The URL is taken from the current user in AppContext, not from memberId or
			// loginAccountId. Example: a base B and login name u1 give B/mlogin.htm?ticket=u1.
			String pageUrl = bi_client_dashb_url+"/mlogin.htm?ticket="+AppContext.getCurrentUser().getLoginName();
			LOGGER.debug(BiinsideAuthenticationPortal.class.getName() + " " + "end:" + (System.currentTimeMillis() - start));
			return pageUrl;
		} catch (Exception e) {
			// Any exception is logged, and the value of TOKEN_KEY, "token=", is returned instead
			// of a URL.
			LOGGER.error("获取分析云认证异常:" + e.getMessage(), e);
			return TOKEN_KEY;
		}
	}

	@Override
	public String registerCode() {
		return REGISTER_CODE;
	}
}
