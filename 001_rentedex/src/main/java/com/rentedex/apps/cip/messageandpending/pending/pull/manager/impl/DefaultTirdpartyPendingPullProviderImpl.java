/*
 * Fetches one third-party account's pending items from a remote REST service and maps each
 * returned map into a ThirdPendingVO. The username and password come from system properties; the
 * password is decoded, and both are passed through CIPUtil.getParam with the register code before
 * the client authenticates against the first service URL. A blank URL, a null response body or any
 * exception yields an empty list, while failed authentication yields null, so callers receive two
 * different "nothing" results.
 */
package com.rentedex.apps.cip.messageandpending.pending.pull.manager.impl;

import com.rentedex.apps.cip.api.pending.ThirdpartyPendingPullProvider;
import com.rentedex.apps.cip.base.manager.LogMonitorManager;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.client.CTPRestClient;
import com.rentedex.client.CTPServiceClientManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.TextEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultTirdpartyPendingPullProviderImpl extends ThirdpartyPendingPullProvider {
	private static Log LOGGER = LogFactory.getLog(DefaultTirdpartyPendingPullProviderImpl.class);
	private static final String URI = "thirdpartypending/pull/pendinglist";
	private LogMonitorManager logMonitorManager;

	public LogMonitorManager getLogMonitorManager() {
		return logMonitorManager;
	}

	public void setLogMonitorManager(LogMonitorManager logMonitorManager) {
		this.logMonitorManager = logMonitorManager;
	}

	@Override
	public String getRegisterCode() {
		return "defaultPullThirdpartyPendingImpl";
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<ThirdPendingVO> pull(String thirdAccount, String registerCode, String... serviceURL) {
		try {
			// Only the first service URL is used. An empty varargs array throws here, inside the
			// try, and so also ends in the empty list returned at the bottom.
			if (StringUtils.isBlank(serviceURL[0])) {
				LOGGER.warn("内置第三方待办抓取实现：" + registerCode + " " + serviceURL[0] + " 没有配置服务地址,请管理员检查配置");
				return new ArrayList<>(0);
			}
			LOGGER.info("内置第三方待办抓取实现：" + registerCode + " " + serviceURL[0]);
			String username = AppContext.getSystemProperty("cip.thirdparty.username");
			username = CIPUtil.getParam(username, registerCode);
			String password = AppContext.getSystemProperty("cip.thirdparty.password");
			password = TextEncoder.decode(password);
			password = CIPUtil.getParam(password, registerCode);
			CTPServiceClientManager clientManager = CTPServiceClientManager.getInstance(serviceURL[0]);
			CTPRestClient client = clientManager.getRestClient();
			if (client.authenticate(username, password)) {
				List<Map<String, Object>> map = (List<Map<String, Object>>) client.post(URI, thirdAccount,
						List.class);
				if (null != map) {
					List<ThirdPendingVO> list = new ArrayList<>();
					for (Map<String, Object> pendingMap : map) {
						ThirdPendingVO voOld = new ThirdPendingVO();
						// The register code is written into each response map before conversion,
						// so every resulting VO carries it.
						pendingMap.put("registerCode", registerCode);
						ThirdPendingVO vo = (ThirdPendingVO) ParamUtil.mapToBean(pendingMap, voOld, false);
						list.add(vo);
					}
					return list;
				}
			} else {
				LOGGER.warn("待办内置实现用户信息验证不通过！");
				return null;
			}
		} catch(Exception e){
        	LOGGER.error(e.getMessage(), e);
        }
		// Reached after a caught exception or when the post returned null.
		return new ArrayList<>(0);
	}
}
