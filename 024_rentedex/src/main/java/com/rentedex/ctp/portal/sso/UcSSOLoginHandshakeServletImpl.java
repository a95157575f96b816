package com.rentedex.ctp.portal.sso;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;

public class UcSSOLoginHandshakeServletImpl extends SSOLoginHandshakeAbstractServlet{

	@Override
	public String getUrl() {
		return getHost() + ":" + getPort() + "/checkticket";
	}

	@Override
	public String getToUrl(HttpServletRequest req, SSOLoginContext ssoLoginContext, String ticket) {
		return null;
	}

	@Override
	public String getLogoutUrl() {
		return getHost() + ":" + getPort() + "/ssologout";
	}

	private String getHost(){
		String host = "127.0.0.1";
		ConfigManager configManager =(ConfigManager) AppContext.getBean("configManager");
		if(configManager!= null) {
			ConfigItem item = configManager.getConfigItem("uc_switch", "uc_s2s_host");
			if(item != null) {
				host = item.getConfigValue();
			}

			ConfigItem styleitem = configManager.getConfigItem("uc_switch", "a8_server_style");
			if(styleitem != null) {
				host = styleitem.getConfigValue()+"://"+host;
			}else{
				host = "http://"+host;
			}
		}
		return host;
	}

	private String getPort(){
		// Port stays 5280 unless the s2s manager's webp config is non-blank.
		String port = "5280";
		S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");
        String webp = s2sManager.getConfig("webp");
        if (Strings.isNotBlank(webp)) {
            port = webp;
        }
        return port;
	}
}
