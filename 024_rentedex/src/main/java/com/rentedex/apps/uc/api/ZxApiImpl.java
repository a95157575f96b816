/*
 * Serves the zx side of the API. Push, cache and group lookups and login go to S2sService, and
 * group permission checks go to ZxGroupAuthManager. afterComplete runs after a web login, and only
 * when the zx plugin is present. It finds the member either from an autoLogin ticket or from the
 * current user, then rejects admins, invalid members and an expired service. It then replaces the
 * member's old uckey with a new one in ZxRongCache and sends member details and login data as
 * response headers. Several methods log failures and return null, a default number or an error
 * result instead of throwing.
 */
package com.rentedex.apps.uc.api;

import com.google.common.collect.Maps;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.enums.GroupAuthEnum;
import com.rentedex.apps.zx.io.rong.messages.MobileOAMessage;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.manager.groupauth.ZxGroupAuthManager;
import com.rentedex.apps.zx.manager.ticket.ZxTicketManager;
import com.rentedex.apps.zx.service.S2sService;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.LoginResult;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.json.JSONUtils;

public class ZxApiImpl extends AbstractZxApi implements ZxApi {

	private static final Log log = LogFactory.getLog(ZxApiImpl.class);

	/**
	 * Five login results with distinct codes. afterComplete returns ERROR_ZX_PAST_DUE,
	 * ERROR_ZX_PAST_TICKET, ERROR_ZX_PAST_UKONW and ERROR_ZX_PAST_AUTH; ERROR_ZX_USER_MAX is not
	 * returned by any method here.
	 */
	public static final LoginResult ERROR_ZX_USER_MAX = new LoginResult(3401);
	public static final LoginResult ERROR_ZX_PAST_DUE = new LoginResult(3402);
	public static final LoginResult ERROR_ZX_PAST_TICKET = new LoginResult(3403);
	public static final LoginResult ERROR_ZX_PAST_UKONW = new LoginResult(3404);
	public static final LoginResult ERROR_ZX_PAST_AUTH = new LoginResult(3405);

	/**
	 * Stays null until afterComplete fetches the bean, so the uckey helpers below depend on that
	 * assignment happening first.
	 */
	private ZxRongCache zxRongCache = null;
	/**
	 * Looked up when the instance is built, so the application context must already hold
	 * orgManager at that point.
	 */
	private OrgManager orgManager = (OrgManager) AppContext.getBean("orgManager");
	private ZxConfigManager zxConfigManager;
	private S2sService s2sService;
	private ZxGroupAuthManager zxGroupAuthManager;

	public void setS2sService(S2sService s2sService) {
		this.s2sService = s2sService;
	}

	public void setZxGroupAuthManager(ZxGroupAuthManager zxGroupAuthManager) {
		this.zxGroupAuthManager = zxGroupAuthManager;
	}

	public void setZxConfigManager(ZxConfigManager zxConfigManager) {
		this.zxConfigManager = zxConfigManager;
	}

	@Override
	public Integer publishMobilePrivateDonotPush(String sendId, String[] toIds,
			String content, String extra, String pushContent, String pushData,
			String count, Integer verifyBlacklist, Integer isPersisted,
			Integer isCounted, Integer isIncludeSender) {

		// When business push is switched off, nothing is sent and 0 is returned. The message body
		// is built from pushContent and extra.
		if (!zxConfigManager.isOpenBusinessPush()) {
			return 0;
		}
		return s2sService.publishMobilePrivateDonotPush(sendId, toIds,
				new MobileOAMessage(pushContent, extra), pushContent, pushData,
				count, verifyBlacklist, isPersisted, isCounted, isIncludeSender);
	}

	public String getUcRongCacheValue(String key) {

		return s2sService.getUcRongCacheValue(key);
	}

	/**
	 * 按群组ID获取成员ID
	 * 
	 * @param groupId
	 * @return
	 */
	public String[] getGroupMemberIdArray(String groupId) {
		try {
			// A BusinessException is logged and the caller gets null instead of an array, so
			// callers must handle null.
			return s2sService.getUcMemberIdByGroupId(groupId);
		} catch (BusinessException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	public int getRongState(String memberId) {
		return s2sService.getRongState(memberId);
	
	}

	@Override
	public Map<String, String> synchronousUserLogin(String memberId, String connectType) {		
		//异常时记录日志并返回null
		try {
			// Any exception is logged and null is returned. UcApiImpl passes that null straight on
			// to its callers.
			return s2sService.synchronousUserLogin(memberId, connectType);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getGroupAuth(String groupId, String memberId,
			String groupAuthType) {
		// groupAuthType is upper-cased before the enum lookup, so lower-case names still match.
		// Non-numeric ids or an unknown type land in the catch. Then the map holds status "failed"
		// plus error_message instead of status "successed" with the boolean under "data".
		Map<String, Object> result = Maps.newHashMap();
		try {
			Boolean isAuth = zxGroupAuthManager.validateAuth(
					Long.parseLong(groupId), Long.parseLong(memberId),
					GroupAuthEnum.valueOf(groupAuthType.toUpperCase()));
			result.put("status", "successed");
			result.put("data", isAuth);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("error_message", e.getMessage());
			result.put("status", "failed");
		}

		return result;
	}

	/** 消息跳转
	 */
	public Map<String, String> getEntUserPcUrl(String json) {
		// The JSON is bound to Ent_UserMessage here and to UserHistoryMessage below. The same
		// getUcMessage call then builds the result from either type.
		Ent_UserMessage ent_userMessage = JSONUtil.parseJSONString(json,
				Ent_UserMessage.class);
		return s2sService.getUcMessage(ent_userMessage);
	}

	public Map<String, String> getUserHistoryPcUrl(String json) {
		UserHistoryMessage userHistoryMessage = JSONUtil.parseJSONString(json,
				UserHistoryMessage.class);
		return s2sService.getUcMessage(userHistoryMessage);
	}

	/** 登陆
	 */
	public Map<String, String> getLoginC2sUC(String memberId) throws Exception {
		
		// Goes through synchronousUserLogin, so a failure gives null rather than an exception
		// despite the throws clause.
		return synchronousUserLogin(memberId,"c2s");
	}

	/**
	 * 是否使用融云
	 */
	public boolean isRong() {
		return ZxHelper.isRong();
	}
	
	/**
	 * 是否开启业务推送
	 */
	public boolean isOpenBusinessPush() {
		return zxConfigManager.isOpenBusinessPush();
	}
	
	/**
	 * 获取注册数量，读取失败时为100
	 */
	public int getRegisterNum() {
		try{
			// A missing or non-numeric uc_register_numbers property falls back to 100.
			return Integer.parseInt(ZxHelper.getAppProperties("uc_register_numbers"));
		}catch (Exception e) {
			return 100;
		}
	}

	/**
	 * 登录完成后的致信处理，校验人员并把登录信息写入响应头
	 */
	@Override
	public LoginResult afterComplete(HttpServletRequest request,
			HttpServletResponse response) {

		// Without the zx plugin, or when the request carries a ticket or method parameter, the
		// method returns OK without touching headers or caches.
		if (AppContext.hasPlugin("zx")) {
			try {
				V3xOrgMember m = null;
				String type = request.getParameter("loginType");
				String loginTicketStr = request.getParameter("loginTicket");
				String memberIdStr = request.getParameter("memberId");
				if (request.getParameter("ticket") != null
						|| request.getParameter("method") != null)
					return LoginResult.OK;

				// The ticket path is taken only when loginType is "autoLogin" and both loginTicket
				// and memberId are non-blank. A non-numeric value throws, and the catch turns that
				// into ERROR_ZX_PAST_UKONW.
				if ("autoLogin".equals(type)
						&& Strings.isNotBlank(loginTicketStr)
						&& Strings.isNotBlank(memberIdStr)) {
					Long memberId = Long.parseLong(memberIdStr);
					Long loginTicket = Long.parseLong(loginTicketStr);
					ZxTicketManager zxTicketManager = (ZxTicketManager) AppContext
							.getBean("zxTicketManager");
					// 比较ticket
					if (!zxTicketManager.validateLoginTicket(memberId,
							loginTicket)) {
						return ERROR_ZX_PAST_TICKET;
					}
					m = orgManager.getMemberById(memberId);
				} else {
					// Otherwise the member is found by the login name of the already signed-in
					// user.
					User currentUser = CurrentUser.get();
					m = orgManager
							.getMemberByLoginName(currentUser.getLoginName());
				}

				S2sService s2sService = (S2sService) AppContext
						.getBean("s2sService");
				zxRongCache = (ZxRongCache) AppContext.getBean("zxRongCache");
				Map<String, Object> map = new HashMap<String, Object>();
				// If no member is found, the map stays empty, so the ucLogin header carries an
				// empty JSON object and OK is returned. A found member is refused first if admin,
				// then if resigned, invalid or not inner, with no headers added.
				if (m != null) {
					// 管理员不允许登陆
					if (m.getIsAdmin()) {
						return LoginResult.ERROR_ForbiddenAdminLogin;
					}
					// 判断人员是否无效
					if (m.getState().intValue() == OrgConstants.MEMBER_STATE.RESIGN
							.ordinal()
							|| !m.isValid()
							|| m.getExternalType().intValue() != OrgConstants.ExternalType.Inner
									.ordinal()) {
						return LoginResult.ERROR_UNKNOWN_USER_Opportunity;
					}
					// The cached over-date is read as epoch milliseconds. For example, 1000
					// against a current time of 2000 counts as expired. A missing value is only
					// logged and login continues.
					Long currentTime = System.currentTimeMillis();
					String overDate = zxRongCache
							.getUcAppCache("uc_rongservice_over_date");
					if (overDate != null) {
						Long overDateTime = Long.parseLong(overDate);
						// 判断服务是否到期
						if (overDateTime < currentTime) {
							return ERROR_ZX_PAST_DUE;
						}
					} else {
						log.error("没有获取到致信服务有效期");
					}

					String mId = m.getId().toString();
					response.addHeader("memberid", mId);
					response.addHeader("memberLoginName", m.getLoginName());
					// 使已经存在的uckey失效
					makeUckeyFailure(mId, request);
					//获取c2sp登录信息
					Map<String, String>  ucCacheMap = s2sService.synchronousUserLogin(mId, "c2sp");
					//state为1时返回授权错误
					if("1".equals(ucCacheMap.get("state"))){
						// A state of "1" in the c2sp login data stops the login. By then the
						// memberid and memberLoginName headers are already on the response.
						return ERROR_ZX_PAST_AUTH;
					}
					map.putAll(ucCacheMap);
					map.put("id", m.getId());
					map.put("orgAccoutId", m.getOrgAccountId());
					// The key is a random UUID joined by "_" to the current milliseconds. It is
					// stored both ways: from uckey to member in the app cache and from member to
					// uckey in the online cache. That lets the next login find and remove it.
					String uckey = UUID.randomUUID().toString() + "_"
							+ System.currentTimeMillis();
					map.put("uckey", uckey);
					zxRongCache.putUcAppCache(uckey, mId);
					zxRongCache.putUcOnlineCache(mId, uckey);
				}
				response.addHeader("ucLogin", JSONUtils.toJSON(map));
			} catch (Exception e) {
				log.error(e.getMessage(), e);
				// Any exception in the whole hook, including a failed cache lookup or number
				// parse, ends the login with this single result.
				return ERROR_ZX_PAST_UKONW;
			}

		}

		return LoginResult.OK;
	}

	/**
	 * 使当前成员已有的uc key失效
	 * 
	 * @param memberId
	 */
	private void makeUckeyFailure(String memberId) {
		String uckey = zxRongCache.getUcOnlineCache(memberId);
		if (Strings.isNotBlank(uckey)) {
			zxRongCache.removeUcAppCache(uckey);
		}
		zxRongCache.removeUcOnlineCache(memberId);
	}
	/**
	 * 使当前成员已有的uc key失效
	 * 
	 * @param memberId
	 */
	private void makeUckeyFailure(String memberId,HttpServletRequest request) {
		// The online cache gives the member's current uckey. Its app-cache entry is removed only
		// if that key is non-blank, and the online entry is always removed.
		String uckey = zxRongCache.getUcOnlineCache(memberId);
		if (Strings.isNotBlank(uckey)) {
			zxRongCache.removeUcAppCache(uckey);
		}
		zxRongCache.removeUcOnlineCache(memberId);
	}
}
