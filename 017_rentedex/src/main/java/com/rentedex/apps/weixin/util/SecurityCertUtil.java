/*
 * Issues and redeems one-time temporary codes that stand for a user id, and signs a user into a
 * new HTTP session by login name. generateSecurityCertCode stores a random UUID code with its
 * creation time in a shared cache. getUserIdByTemporaryCode returns the user id once and deletes
 * the code, and clearOverdueSecurityCertCode drops codes older than the configured expiry. login
 * builds the user, loads the user's roles, marks the user online and binds a new session with a
 * CSRF token.
 */
package com.rentedex.apps.weixin.util;

import com.rentedex.apps.weixin.cache.SimpleCacheLoader;
import com.rentedex.apps.weixin.vo.SecurityCertCode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.authenticate.domain.UserHelper;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.web.filter.CTPCsrfGuard;
import com.rentedex.ctp.component.cache.CacheAccessable;
import com.rentedex.ctp.component.cache.CacheConfiguration;
import com.rentedex.ctp.component.cache.CacheFactory;
import com.rentedex.ctp.component.cache.CacheMap;
import com.rentedex.ctp.login.UserUtil;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 安全证书util
 *
 */
public class SecurityCertUtil {

	private static CacheAccessable factory = CacheFactory.getInstance(SecurityCertUtil.class);
	/**
	 * Shared cache keyed by the code string, created once at class initialisation.
	 */
	private static CacheMap<String, SecurityCertCode> securityCertCodeCache = factory.createMap("securityCertUtilCache", new CacheConfiguration(), new SimpleCacheLoader(), true);

	/**
	 * Read once at class initialisation and compared with millisecond differences, so it is a
	 * duration in milliseconds, for example 300000 for five minutes.
	 */
	private static String expire = SystemProperties.getInstance().getProperty("weixin.securitycert.temporarycode.expire");
	private static String securitylevel = SystemProperties.getInstance().getProperty("weixin.securitycert.securitylevel");

	/**
	 * Looked up once when the class is initialised, so the application context must already hold
	 * these beans by then.
	 */
	private static OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private static OnlineManager onlineManager = (OnlineManager) AppContext.getBean("onlineManager");

	/**
	 * 生成临时code存入缓存并返回
	 */
	public static SecurityCertCode generateSecurityCertCode(String userId) {
		// 生成随机的临时code
		String temporaryCode = UUID.randomUUID().toString();
		// The creation time stored here is what clearOverdueSecurityCertCode measures each code's
		// age against.
		SecurityCertCode securityCertCode = new SecurityCertCode();
		securityCertCode.setTemporaryCode(temporaryCode);
		securityCertCode.setGenerateDate(System.currentTimeMillis());
		securityCertCode.setUserid(userId);
		securityCertCodeCache.put(temporaryCode, securityCertCode);
		return securityCertCode;
	}

	/**
	 * 用临时code获取userid
	 */
	public static synchronized String getUserIdByTemporaryCode(String temporaryCode) {
		String userid = null;
		// Reading and removing under the class lock means two concurrent calls in this JVM cannot
		// both redeem the same code. The second call gets null, as does an unknown or already
		// swept code.
		SecurityCertCode securityCertCode = securityCertCodeCache.get(temporaryCode);
		if (null != securityCertCode) {
			userid = securityCertCode.getUserid();
			securityCertCodeCache.remove(temporaryCode);
		}
		return userid;
	}

	/**
	 * 清除过期的临时code
	 */
	public static synchronized void clearOverdueSecurityCertCode() {
		// An empty cache returns at once without reading the clock.
		if (!securityCertCodeCache.isEmpty()) {
			// 当前时间
			Long currentTime = System.currentTimeMillis();
			Map<String, SecurityCertCode> temp = new HashMap<String, SecurityCertCode>();
			Set<String> allKeys = securityCertCodeCache.keySet();
			Map<String, SecurityCertCode> allSecurityCertCode = securityCertCodeCache.getBatch(allKeys);
			// Each code is kept if its age is below expire and removed otherwise. For example,
			// with expire 300000, a code made 200000 ms ago is kept and one made 400000 ms ago is
			// removed.
			for (String key : allSecurityCertCode.keySet()) {
				SecurityCertCode certCode = allSecurityCertCode.get(key);
				// 创建时间
				Long generateDate = certCode.getGenerateDate();
				// 差值如果小于过期时间 重新置入缓存，否则移除
				if ((currentTime - generateDate) < Long.parseLong(expire)) {
					temp.put(key, allSecurityCertCode.get(key));
				} else {
					securityCertCodeCache.remove(key);
				}
			}
			// The kept entries are written back, so only the expired ones leave the cache.
			securityCertCodeCache.putAll(temp);
		}
	}

	public static void login(HttpServletRequest request, String loginName) throws BusinessException {
        // Any session from before the login is dropped first, so the signed-in user, the session
        // context and the CSRF token below all attach to a new one.
        HttpSession oldSession = request.getSession(false);
        if (oldSession != null) {
            oldSession.invalidate();
        }
		// The user is built with the pc client type whatever device sent the request. It must
		// become the current user before the role lookup, which reads its id and login account
		// through AppContext.
		User user = UserUtil.build(loginName, Constants.login_useragent_from.pc.name(), request);
		UserUtil.setCurrentUser(user);
		UserHelper.setRolesSet(orgManager
				.getMemberRolesForSet(AppContext.getCurrentUser().getId(),
						AppContext.getCurrentUser().getLoginAccount()));
		onlineManager.updateOnlineState(user);
        // Created after the invalidation above, so this is a new session, and it is the one stored
        // in the thread and session contexts.
        HttpSession session = request.getSession(true);
        AppContext.putThreadContext("THREAD_CONTEXT_SESSION_KEY", session);
        AppContext.putSessionContext("com.rentedex.current_user", AppContext.getCurrentUser());
		// Tokens are only refreshed when CSRF protection is enabled and the session has no token
		// yet; an existing token is kept.
		if(CTPCsrfGuard.getInstance().isEnabled()){
			String tokenValue = (String)session.getAttribute("CSRFTOKEN");
			if(Strings.isBlank(tokenValue)){
				CTPCsrfGuard.getInstance().updateTokens(request);
			}

		}

	}

}
