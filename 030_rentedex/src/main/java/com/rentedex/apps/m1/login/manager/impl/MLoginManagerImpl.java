package com.rentedex.apps.m1.login.manager.impl;

import com.rentedex.apps.m1.authorization.mobileAuth.service.MobileAuthService;
import com.rentedex.apps.m1.bind.service.MClientBindService;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.login.bo.MLoginUtils;
import com.rentedex.apps.m1.login.manager.MLoginManager;
import com.rentedex.apps.m1.login.parameters.MLoginParameter;
import com.rentedex.apps.m1.login.vo.MLoginResult;
import com.rentedex.apps.m1.organization.manager.MOrganizationManager;
import com.rentedex.apps.m1.privilege.manager.MPrivilegeManager;
import com.rentedex.apps.m1.product.manager.MProductManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginControl;
import com.rentedex.ctp.util.Strings;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The m1 clients' sign-ins: the token of each signed-in login name, the device each member signed in from and the
 * kind of client each member uses. The binding service and the push messages read them; a forced sign-out
 * removes the login name's token.
 */
public class MLoginManagerImpl implements MLoginManager {

	/** login name -> the client's session token */
	public static final Map<String, Object> sessionMapper = new ConcurrentHashMap<String, Object>();

	/** member id -> the device code (client number) the member signed in from */
	public static final Map<Long, Object> bindedMap = new ConcurrentHashMap<Long, Object>();

	/** member id -> the kind of client (iphone, androidphone, ...) */
	public static final Map<Long, Object> client = new ConcurrentHashMap<Long, Object>();

	/** device id -> {member id, push token} registered for push messages */
	private static final Map<String, Object[]> pushTokens = new ConcurrentHashMap<String, Object[]>();

	private LoginControl loginControl;
	private MOrganizationManager mOrganizationManager;
	private MPrivilegeManager mPrivilegeManager;
	private MProductManager mProductManager;
	private MobileAuthService mobileAuthService;
	private MClientBindService mClientBindService;

	public void setLoginControl(LoginControl loginControl) {
		this.loginControl = loginControl;
	}

	public void setmOrganizationManager(MOrganizationManager mOrganizationManager) {
		this.mOrganizationManager = mOrganizationManager;
	}

	public void setmPrivilegeManager(MPrivilegeManager mPrivilegeManager) {
		this.mPrivilegeManager = mPrivilegeManager;
	}

	public void setmProductManager(MProductManager mProductManager) {
		this.mProductManager = mProductManager;
	}

	public void setMobileAuthService(MobileAuthService mobileAuthService) {
		this.mobileAuthService = mobileAuthService;
	}

	public void setmClientBindService(MClientBindService mClientBindService) {
		this.mClientBindService = mClientBindService;
	}

	/**
	 * Signs the member in with the decoded login name and password; a wrong one ends in the sign-in's exception.
	 * A refused sign-in answers without a token, its loginResult telling why: 1 no m1 seat is licensed, 2 the member
	 * is not authorised for mobile office, 3 the device (extAttrs "clientNum") fails the binding check, whose code
	 * (1 a bound device is required, 2 the device's binding is forbidden, 3 the device is bound to another member)
	 * is the loginDesc.
	 */
	@Override
	public MLoginResult transLogin(MLoginParameter parameter) throws BusinessException {
		if (!mProductManager.hasM1()) {
			return refused(1, 0);
		}
		MHttpServletRequest request = new MHttpServletRequest(AppContext.getRawRequest());
		MLoginUtils.fillRequest(request, parameter);
		loginControl.transDoLogin(request, request.getSession(false), AppContext.getRawResponse());
		MLoginUtils.setLocale(parameter, request);
		User user = AppContext.getCurrentUser();
		if (!mobileAuthService.userAuthedFlag(user.getId())) {
			return refusedAfterSignIn(request, 2, 0);
		}
		String clientNum = parameter.getExtAttrs() == null ? null : (String) parameter.getExtAttrs().get("clientNum");
		if (Strings.isNotBlank(clientNum)) {
			int bind = mClientBindService.loginCheckByBind(clientNum, user.getId(), parameter.getLoginType(), user.getLoginAccount());
			if (bind != 0) {
				return refusedAfterSignIn(request, 3, bind);
			}
			bindedMap.put(user.getId(), clientNum);
		}
		String token = UUID.randomUUID().toString();
		sessionMapper.put(user.getLoginName(), token);
		client.put(user.getId(), request.getParameter("UserAgentFrom"));
		return result(token);
	}

	private MLoginResult refusedAfterSignIn(MHttpServletRequest request, int loginResult, int loginDesc) {
		loginControl.transDoLogout(request, null, AppContext.getRawResponse());
		return refused(loginResult, loginDesc);
	}

	private static MLoginResult refused(int loginResult, int loginDesc) {
		MLoginResult result = new MLoginResult();
		result.setLoginResult(loginResult);
		result.setLoginDesc(loginDesc);
		return result;
	}

	/** Ends the sign-in that holds the token: false where none holds it. */
	@Override
	public MBoolean transLogout(String token) throws BusinessException {
		MBoolean result = new MBoolean();
		for (Map.Entry<String, Object> entry : sessionMapper.entrySet()) {
			if (entry.getValue().equals(token) && sessionMapper.remove(entry.getKey(), token)) {
				User user = AppContext.getCurrentUser();
				if (user != null && entry.getKey().equals(user.getLoginName())) {
					client.remove(user.getId());
					bindedMap.remove(user.getId());
					loginControl.transDoLogout(AppContext.getRawRequest(), null, AppContext.getRawResponse());
				}
				result.setValue(true);
			}
		}
		return result;
	}

	@Override
	public MBoolean registerPushServiceByToken(long iMemberId, String sDeviceToken, String sDeviceId) throws BusinessException {
		MBoolean result = new MBoolean();
		if (sDeviceToken != null && sDeviceId != null) {
			pushTokens.put(sDeviceId, new Object[] { iMemberId, sDeviceToken });
			result.setValue(true);
		}
		return result;
	}

	@Override
	public MBoolean unregisterPushServiceByToken(String sDeviceId) {
		MBoolean result = new MBoolean();
		result.setValue(sDeviceId != null && pushTokens.remove(sDeviceId) != null);
		return result;
	}

	/** Moves the signed-in member to another of his accounts: his menus there, the same token. */
	@Override
	public MLoginResult changeLoginAccount(long iAccountId) throws BusinessException {
		loginControl.transChangeLoginAccount(iAccountId);
		return result((String) sessionMapper.get(AppContext.currentUserLoginName()));
	}

	private MLoginResult result(String token) throws BusinessException {
		User user = AppContext.getCurrentUser();
		MLoginResult result = new MLoginResult();
		result.setToken(token);
		result.setCurrentUser(mOrganizationManager.getMemberByID(user.getId()));
		result.setResourceList(mPrivilegeManager.getMemberResourcesById(user.getId(), user.getLoginAccount()).getValue());
		return result;
	}
}
