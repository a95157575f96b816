/*
 * Serves the mobile client's profile, login and logout calls, each writing a UTF-8 JSON body
 * straight to the response stream and returning null instead of a view. Login copies the request
 * into a wrapper with the credential parameters decoded, may resolve the login name from a phone
 * number, runs the login manager's pre-check, and only then hands the wrapper to loginControl for
 * the session login. After success it writes first-login and behavior statistics and returns the
 * behavior id, which logout later uses to update that record. The session flag m3_useVerifyCode is
 * set by write and writeError, and the cache entry userName+"_modifypwd" is read on failure and
 * reset to false.
 */
package com.rentedex.apps.m3.login.controller;

import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpServletRequest;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.contacts.utils.ContactsConvertUtil;
import com.rentedex.apps.m3.login.manager.M3LoginManager;
import com.rentedex.apps.m3.login.utils.M3PasswordCheckUtil;
import com.rentedex.apps.m3.login.utils.MDesUtil;
import com.rentedex.apps.m3.login.vo.EnvCheckResult;
import com.rentedex.apps.m3.login.vo.M3LoginResult;
import com.rentedex.apps.m3.statistic.manager.M3StatisticManager;
import com.rentedex.apps.m3.statistic.po.M3UserBehavior;
import com.rentedex.apps.m3.statistic.po.M3UserFirstLogin;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.LockLoginInfoFactory;
import com.rentedex.ctp.common.authenticate.domain.LoginUtil;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.shareMap.V3xShareMap;
import com.rentedex.ctp.login.LoginControl;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

public class M3LoginController extends BaseController {

	/**
	 * Every failed login response gets HTTP 500; the client tells failures apart by the "code"
	 * field in the JSON body.
	 */
	private static final int LOCIN_RESULT_ERROR_STATUS = 500;
	
	private static final Log log = LogFactory.getLog(M3LoginController.class); 
	
	private M3StatisticManager m3StatisticManager;
	
	private LoginControl loginControl;
	
	private SystemConfig systemConfig;
	
	private OrgManager orgManager;
	
	private PrincipalManager principalManager;
	
	private M3LoginManager m3LoginManager;
	
	/**
	 * The version falls back to "1.2.0" when the property is empty, and each update-server entry
	 * is added only when its property is non-blank. Boolean.parseBoolean yields false for a
	 * missing property, so "trustdo" is then "0".
	 */
	public ModelAndView getProfile(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		EnvCheckResult result = new EnvCheckResult();
		result.setIdentifier(M3AppContextUtils.getServerIdentifier());
		
		String version = SystemProperties.getInstance().getProperty("m3.version");
		if(StringUtils.isEmpty(version)) {
			version = "1.2.0";
		}
		result.setVersion(version);
		
		HashMap<String, String> updateServer = new HashMap<>();
		String updateServer_key = SystemProperties.getInstance().getProperty("m3.updateServer.key");
		String updateServer_url = null;
		// Government-edition servers read their update URL from a separate property.
		if(M3AppContextUtils.isG6()) {
			updateServer_url = SystemProperties.getInstance().getProperty("m3.updateServer.url-gov");
		} else {
			updateServer_url = SystemProperties.getInstance().getProperty("m3.updateServer.url");
		}
		String updateServer_transkey = SystemProperties.getInstance().getProperty("m3.updateServer.transkey");
		if (Strings.isNotBlank(updateServer_key)) {
			updateServer.put("key", updateServer_key);
		}
		if (Strings.isNotBlank(updateServer_url)) {
			updateServer.put("url", updateServer_url);
		}
		if (Strings.isNotBlank(updateServer_transkey)) {
			updateServer.put("transkey", updateServer_transkey);
		}
		
		boolean hasTrustdo = Boolean.parseBoolean(AppContext.getSystemProperty("trustdo.isStart"));
		if (hasTrustdo) {
			updateServer.put("trustdo", "1");
		} else {
			updateServer.put("trustdo", "0");
		}
		result.setUpdateServer(updateServer);
		result.setProductEdition(M3AppContextUtils.getCurrentProductEdition());
		ServletOutputStream sos;
		try {
			sos = response.getOutputStream();
			IOUtility.copy(JSONUtil.toJSONString(result).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return null;
	}
	
	/**
	 * 退出系统，并更新登录行为记录
	 * 
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView transLogout(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		try {
			// 更新登录行为记录表
			String statisticId = request.getParameter("statisticId");
			// The statisticId parameter goes through the JSON parser, and its string form is then
			// converted to Long, matching the string that transLogin puts in setStatisticId.
			// Status 0 replaces the status 1 that login saved. A missing or non-numeric value
			// throws, and the catch below wraps it.
			m3StatisticManager.updateUserBehavior(Long.valueOf(JSONUtil.parseJSONString(statisticId).toString()), 0);
			// getSession(false) does not create a session, so logout works on whatever session the
			// request already has.
			HttpSession session = request.getSession(false);
			loginControl.transDoLogout(request, session, response);
			ServletOutputStream sos = response.getOutputStream();
			ResponseResult responseResult = new ResponseResult(ResultCode.SUCCESS);
			IOUtility.copy(JSONUtil.toJSONString(responseResult.build()).getBytes("UTF-8"), sos);
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return null;
	}

	/**
	 * Assemble login information, decoding the encoded credential parameters
	 *  
	 * @param request
	 * @return M3HttpServletRequest
	 * @throws BusinessException
	 */
	private M3HttpServletRequest fillRequest(HttpServletRequest request) throws BusinessException {
		// Parameters are copied one name at a time with getParameter, so only the first value of a
		// repeated parameter reaches the wrapper. Only the three credential fields go through
		// MDesUtil.decode; the rest are copied unchanged.
		M3HttpServletRequest mRequest = new M3HttpServletRequest(request);

		Enumeration<String> paramsNames = request.getParameterNames();

		while (paramsNames.hasMoreElements()) {
			String key = paramsNames.nextElement();
			String value = request.getParameter(key);

			if ("login_password".equals(key) || "login_username".equals(key) || "login_mobliephone".equals(key)) {
				mRequest.setParameter(key, MDesUtil.decode(value));
			} else {
				mRequest.setParameter(key, value);
			}
		}
		return mRequest;
	}

	/**
	 * Login to the system, the beginning of the interconnection
	 * <p>
	 * Use its own interface logout
	 * </p>
	 * 
	 * @param request
	 * @param response
	 * @return null
	 * @throws BusinessException
	 */
	public ModelAndView transLogin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		M3HttpServletRequest mRequest = fillRequest(request);
			
		String userAgentFrom = mRequest.getParameter("UserAgentFrom") == null ? "" : mRequest.getParameter("UserAgentFrom").toLowerCase();

		ServletOutputStream sos = null;
		try {
			sos = response.getOutputStream();
		} catch (IOException ioException) {
			log.error(ioException.getLocalizedMessage());
		}

		// The raw session gets the ClientRequestPath and ticket attributes later. The thread
		// context gets the request's existing session, and the locale is stored so that
		// ResourceUtil messages use the client's language.
		HttpSession session = AppContext.getRawSession();
		AppContext.putThreadContext("THREAD_CONTEXT_SESSION_KEY", request.getSession(false));
		AppContext.putSessionContext(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME, request.getLocale());
	
		String userName = mRequest.getParameter("login_username");
		String userPassword = mRequest.getParameter("login_password");
		int loginType = 1; // 登录类型1=登录名登录，2=手机号登录；
		String mobliePhone = mRequest.getParameter("login_mobliephone");
		String deviceCode = mRequest.getParameter("login_deviceCode");

		// Phone login applies only when the username is blank. A null result (lookup error) or an
		// empty list leaves userName blank, which also skips the pre-check below. More than one
		// match is rejected as a duplicate number.
		if (Strings.isBlank(userName) && Strings.isNotBlank(mobliePhone)) {
			List<V3xOrgMember> v3xOrgMembers = getLoginNameByMobliePhone(mobliePhone);
			if (v3xOrgMembers != null && v3xOrgMembers.size() != 0) {
				if (v3xOrgMembers.size() != 1) {
					BusinessException be = M3AppContextUtils.getException(LoginResult.ERROR_DUP_PHONENUMBER.getStatus() + "",
								ResourceUtil.getString("m3.user.dup.phonenum"));
					response.setStatus(LOCIN_RESULT_ERROR_STATUS);
					writeError(session, be, sos);
					return null;
				} else {
					// For exactly one match, login_username is rewritten in the wrapper so that
					// transDoLogin sees the resolved name. loginType 2 makes getBusinessException
					// use phone-specific messages.
					loginType = 2;
					userName = v3xOrgMembers.get(0).getLoginName();
					mRequest.setParameter("login_username", userName);
				}
			}
		}

		if (Strings.isNotBlank(userName)) {
			// A device code is required for any named login; its absence is reported with code
			// "1200" before any credential check.
			if (Strings.isBlank(deviceCode)) {
				BusinessException be = M3AppContextUtils.getException("1200", "request error, deviceCode is null!!!!!");
				response.setStatus(LOCIN_RESULT_ERROR_STATUS);
				writeError(session, be, sos);
				return null;
			}
			
			Map<String, Object> checkMap = new HashMap<>();
			checkMap.put("loginName", userName);
			checkMap.put("scheme", request.getHeader("accessm3-scheme") != null ? request.getHeader("accessm3-scheme") : "");
			checkMap.put("deviceCode", deviceCode);
			checkMap.put("userAgentFrom", mRequest.getParameter("UserAgentFrom") == null ? "" : mRequest.getParameter("UserAgentFrom").toLowerCase());
			checkMap.put("password", userPassword);
			checkMap.put("deviceID", mRequest.getParameter("login_deviceCode"));

			// The pre-check gets the original request plus this map. Any result other than SUCCESS
			// ends the login with a localized message built from the result's name and params.
			ResultCode resultCode = getM3LoginManager().loginM3(request, checkMap);
			if (resultCode != ResultCode.SUCCESS) {
				BusinessException be = M3AppContextUtils.getException(resultCode.getCode() + "",
						ResourceUtil.getString(resultCode.getName(), resultCode.getParms() ));
				response.setStatus(LOCIN_RESULT_ERROR_STATUS);
				writeError(session, be, sos);
				return null;
			}
		}

		mRequest.removeAttribute("forceVerifyCode");
		M3LoginResult lr = new M3LoginResult();
		try {
			String changeAccount = mRequest.getParameter("changeAccount");// 处理切换单位问题
			// transDoLogin runs before the account switch, because the comparison uses
			// AppContext.currentAccountId(), which reflects the user just logged in. A non-numeric
			// changeAccount throws NumberFormatException, which the Throwable catch turns into an
			// error response.
			loginControl.transDoLogin(mRequest, session, response);
			if(Strings.isNotBlank(changeAccount)) {
				long accountId = Long.parseLong(changeAccount);
				if(accountId != AppContext.currentAccountId()) {
					V3xOrgAccount account = orgManager.getAccountById(accountId);
					logger.info("M3 自动登录切换兼职单位： " + userName +" - " + accountId + " - " + account.getName() + " - " + DateUtil.currentDateString("yyyy-MM-dd HH:mm:ss"));
					loginControl.transChangeLoginAccount(accountId);
				}
			}
		} catch (Throwable e) {
			// The exception's cause chain is searched for a BusinessException. If none is found,
			// the response carries "error:"+message with code "-3001".
			BusinessException be = getBusinessException(e, userName, loginType, request);
			if(be != null) {
				String code = be.getCode();
				String opportunityErrorCode = LoginResult.ERROR_UNKNOWN_USER_Opportunity.getStatus() + "";
				String unknownUserErrorCode = LoginResult.ERROR_UNKNOWN_USER.getStatus() + "";
			}else{
				log.error(e);
			}
			
			HashMap<String, Object> entity = new HashMap<String, Object>();
			if(be != null) {
				entity.put("message", be.getMessage());
				entity.put("ADOpen", String.valueOf(LdapUtils.isLdapEnabled()));

				// Code "-3002" is passed through only while the cache flag userName+"_modifypwd"
				// is true, and the flag is then cleared. For example, the first -3002 failure with
				// the flag set reports -3002 with isModifyPwd "true", and a repeat reports
				// "-3001".
				if("-3002".equals(be.getCode())) {
					Boolean isModifyPwd = (Boolean) AppContext.getCache(userName+"_modifypwd");
					if(isModifyPwd != null && isModifyPwd) {
						entity.put("isModifyPwd",isModifyPwd.toString());
						entity.put("code", be.getCode());
						AppContext.putCache(userName+"_modifypwd",false);
					}else {
						entity.put("code","-3001");
					}
					
				}else {
					entity.put("code",be.getCode());
				} 
			} else {
				entity.put("message", "error:"+e.getMessage());
				entity.put("code","-3001");
				log.info("登录错误：",e);
			}
			response.setStatus(LOCIN_RESULT_ERROR_STATUS);
			writeError(session, entity, sos);
			return null;
		}
		// A successful login clears the flag, so a later -3002 failure reports "-3001" unless the
		// flag is set true again.
		AppContext.putCache(userName+"_modifypwd",false);
		String result = mRequest.getParameter("ClientRequestPath");
		String m3CurrentUserTicket = request.getParameter("m3CurrentUserTicket");

		if (Strings.isNotBlank(result)) {
			session.setAttribute("ClientRequestPath", result);
		}
		if (Strings.isNotBlank(m3CurrentUserTicket)) {
			session.setAttribute("m3CurrentUserTicket", m3CurrentUserTicket);
		}
		
		// 非内部人员不允许登录
		V3xOrgMember currentMember = orgManager.getMemberByLoginName(AppContext.currentUserLoginName());
		// Members whose external type is not Inner get a user-not-exist error after the session
		// was already created, so they are logged out again. A logout failure is only logged, and
		// the error response already written stands.
		if (currentMember.getExternalType() != OrgConstants.ExternalType.Inner.ordinal()) {
			BusinessException be = M3AppContextUtils.getException(ResultCode.USER_NOT_EXIST.getCode() + "",
					ResourceUtil.getString("m3.user.not.exist"));
			response.setStatus(LOCIN_RESULT_ERROR_STATUS);
			writeError(session, be, sos);
			try {
				loginControl.transDoLogout(request, session, response);
			} catch (Exception e) {
				log.error(e);
			}
			return null;
		}
		
		if (Strings.isNotBlank(m3CurrentUserTicket)) {
			lr.setTicket(m3CurrentUserTicket);
		}
		lr.setServerIdentifier(M3AppContextUtils.getServerIdentifier());

		// Only the exact value "iphone" maps to "iPhone". This check is case-sensitive, unlike the
		// lower-cased value sent in the pre-check map.
		lr.setCurrentMember(ContactsConvertUtil.v3OrgMemberToM3Member(currentMember, null, null, "iphone".equals(mRequest.getParameter("UserAgentFrom")) ? "iPhone" : "Android", null));

		// One first-login row is stored per member. The "first_data" marker is set only when
		// getStatisticFirstData finds no existing first-login data.
		if (!m3StatisticManager.userFirstIsExist(currentMember.getId(), "")) {
			M3UserFirstLogin existingFirst = m3StatisticManager.getStatisticFirstData("");
			M3UserFirstLogin first = new M3UserFirstLogin();
			// The id is the low 64 bits of a random UUID, so it can be negative.
			first.setId(UUID.randomUUID().getLeastSignificantBits());
			first.setMemberId(currentMember.getId());
			first.setAccountId(currentMember.getOrgAccountId());
			first.setMemberName(currentMember.getName());
			first.setLoginTime(new Date());
			if (existingFirst == null) {
				first.setFirstData("first_data");
			}
			m3StatisticManager.saveUserFirstLogin(first);
		}

		// Login and logout times both start as now with status 1. The id is returned to the client
		// as statisticId for transLogout to update.
		M3UserBehavior behavior = new M3UserBehavior();
		behavior.setId(UUID.randomUUID().getLeastSignificantBits());
		behavior.setAccountId(currentMember.getOrgAccountId());
		behavior.setDepartmentId(currentMember.getOrgDepartmentId());
		behavior.setMemberId(currentMember.getId());
		behavior.setClientType("iphone".equals(request.getParameter("UserAgentFrom")) ? "ios" : "android");
		behavior.setStatus(1);
		behavior.setLoginTime(new Date());
		behavior.setLogoutTime(new Date());
		m3StatisticManager.saveUserBehavior(behavior);
		
		lr.setStatisticId(behavior.getId().toString());

		Map<String, Object> config = new HashMap<>(1);
		config.put("allowUpdateAvatar", systemConfig.get("allow_update_avatar"));
		config.put("passwordStrong", M3PasswordCheckUtil.checkPasswrodStrong(systemConfig, userPassword));
		
		// The argument is not consulted; the check works on the current user's login name.
		config.put("passwordOvertime", checkPasswordUpdateTime(-1));
		lr.setConfig(config);
		
		// LDAP绑定用户登录成功后，将密码存入临时缓存
		User user = AppContext.getCurrentUser();
		V3xOrgMember member = orgManager.getMemberById(user.getId());
		// For LDAP-bound members, the decoded password is cached under
		// userName+"_login_ldap_ad_pwd".
		if(LdapUtils.isLdapEnabled() && LdapUtils.isBind(member.getId())) {
			String pwd = mRequest.getParameter("login_password");
			AppContext.putCache(userName+"_login_ldap_ad_pwd",pwd);
		}
		// 在此已经登录成功
		V3xShareMap.get("PwdExpirationInfo-" + user.getLoginName());
		// write also resets m3_useVerifyCode to false, so a successful login clears any captcha
		// requirement set by an earlier failure.
		write(lr, sos);

		return null;
	}
	
	/**
	 * 判断密码是否过期
	 * @param memberId
	 * @return
	 */
	private boolean checkPasswordUpdateTime(long memberId) {
		String loginName = AppContext.currentUserLoginName();
		Date expirationDate = principalManager.getPwdExpirationDate(loginName);
		// 读取系统配置的密码过期时间
		String expirationTime = systemConfig.get("pwd_expiration_time");
		// 配置为0时密码不过期
		if(expirationTime != null && "0".equals(expirationTime.trim())) {
			return false;
		}
		
		if(expirationDate == null) {
			return true;
		}
		
		long expirationDateTime = expirationDate.getTime();
		long currentDateTime = new Date().getTime();
		if(currentDateTime >= expirationDateTime) {
			return true;
		}
		
		return false;
	}

	private void write(Object object, OutputStream outputStream) throws BusinessException {
		try {

			AppContext.putSessionContext("m3_useVerifyCode", false);
			IOUtility.copy(JSONUtil.toJSONString(object).getBytes("UTF-8"), outputStream);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * A BusinessException becomes a map with message and code, while a Map is used as given and
	 * gains a "data" entry. With verify_code set to "enable", the session is flagged to require a
	 * captcha and the captcha info is attached; otherwise the flag is cleared.
	 */
	private void writeError(HttpSession session, Object object, OutputStream outputStream) throws BusinessException {
		try {
			Map<String, Object> oEntity = null;
			if (object instanceof BusinessException) {
				BusinessException be = (BusinessException) object;
				oEntity = new HashMap<String, Object>();
				oEntity.put("message", be.getMessage());
				oEntity.put("code", be.getCode());
			} else if (object instanceof Map) {
				oEntity = (Map) object;
			}

			if ("enable".equals(getSystemConfig().get("verify_code"))) {
				AppContext.putSessionContext("m3_useVerifyCode", true);
				oEntity.put("data", getVerifyCodeError());
			} else {
				AppContext.putSessionContext("m3_useVerifyCode", false);
			}
			IOUtility.copy(JSONUtil.toJSONString(oEntity).getBytes("UTF-8"), outputStream);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
	}

	/**
	 * Recurses through getCause until a BusinessException is found or the chain ends (returning
	 * null). The result is a new exception carrying the rewritten message and the original code.
	 */
	private BusinessException getBusinessException(Throwable e, String userName, int loginType,
			HttpServletRequest request) throws BusinessException {
		if (e == null) {
			return null;
		}

		if (e instanceof BusinessException) {
			BusinessException businessError = (BusinessException) e;
			log.info("*********************************M3登陆异常：【错误代码】  " + businessError.getCode() +"    【错误信息】   " +  businessError.getMessage());
			String errorMessage;
			if (loginType == 2) {
				if (("" + LoginResult.ERROR_UNKNOWN_USER_Opportunity.getStatus()).equals(businessError.getCode())) {
					// Remaining attempts are user_login_count minus the failure count recorded for
					// this user and client sign. For example, a limit of 5 with 2 recorded
					// failures formats 3 into the message, and no recorded info counts as 0.
					int USER_LOGIN_COUNT = Integer.parseInt(getSystemConfig().get("user_login_count"));
					String userAgentFrom = request.getParameter("UserAgentFrom") == null ? "" : request.getParameter("UserAgentFrom").toLowerCase();
					LockLoginInfoFactory.LockLoginInfo info = LockLoginInfoFactory.getInstance().get(userName,LoginUtil.getLoginSign(userAgentFrom));
					int opportunity = USER_LOGIN_COUNT - (info == null ? 0 : info.getCount());
					errorMessage = MessageFormat.format(ResourceUtil.getString("m3.login.label.ErrorCode.phoneNum.2"), opportunity);
				} else if (("" + LoginResult.ERROR_UNKNOWN_USER.getStatus()).equals(businessError.getCode())) {
					errorMessage = ResourceUtil.getString("m3.login.label.ErrorCode.phoneNum.1");
				} else {
					errorMessage = businessError.getMessage();
				}
			} else {
				errorMessage = businessError.getMessage();
				//需要将html标签去掉
				errorMessage = errorMessage.replace("<strong>", "");
				errorMessage = errorMessage.replace("</strong>", "");
			}
			BusinessException wrappedError = new BusinessException(errorMessage);
			wrappedError.setCode(businessError.getCode());
			return wrappedError;
		} else {
			return getBusinessException(e.getCause(), userName, loginType, request);
		}
	}

	public LoginControl getLoginControl() {
		return loginControl;
	}

	public void setLoginControl(LoginControl loginControl) {
		this.loginControl = loginControl;
	}

	public SystemConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(SystemConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public M3StatisticManager getM3StatisticManager() {
		return m3StatisticManager;
	}

	public void setM3StatisticManager(M3StatisticManager m3StatisticManager) {
		this.m3StatisticManager = m3StatisticManager;
	}

	public PrincipalManager getPrincipalManager() {
		return principalManager;
	}

	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}
	
	public M3LoginManager getM3LoginManager() {
		return m3LoginManager;
	}

	public void setM3LoginManager(M3LoginManager m3LoginManager) {
		this.m3LoginManager = m3LoginManager;
	}

	/**
	 * 根据手机号查找人员，用于手机号登录
	 * 
	 * @param mobliePhone
	 * @return 查找出错时返回null
	 */
	private List<V3xOrgMember> getLoginNameByMobliePhone(String mobliePhone) {
		List<V3xOrgMember> v3xOrgMembers;
		try {
			v3xOrgMembers = getOrgManager().getMemberListWithOuterByMobile(mobliePhone, V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
		} catch (BusinessException e) {
			log.error("手机号登录，查找人员出错：", e);
			return null;
		}
		return v3xOrgMembers;
	}
	
	/**
	 * Tells the client that a captcha is required and the fixed REST path to fetch it from.
	 */
	private Map<String, Object> getVerifyCodeError() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("verify_code_enable", true);
		map.put("verify_code_url", "/rentedex/rest/authentication/captcha");
		return map;
	}
}
