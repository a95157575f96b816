/*
 * Provides M3 mobile session endpoints: switching the login account, re-checking a session,
 * refreshing a session from an ltoken header, and returning the current user's profile with
 * password flags. Every collaborator is looked up by bean name from AppContext on first use and
 * cached in a field, and several also have setters so they can be supplied directly. The refresh
 * endpoint checks the token and the user's M3 authorization, then redirects to checkLToken, which
 * re-applies the user's last known location to the online record. getCurrentUser repeats the
 * authorization check and builds an M3LoginResult with avatar, password-strength and
 * password-expiry flags.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.authorization.mobileAuth.service.M3MobileAuthService;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.contacts.utils.ContactsConvertUtil;
import com.rentedex.apps.m3.login.manager.M3LoginManager;
import com.rentedex.apps.m3.login.utils.M3PasswordCheckUtil;
import com.rentedex.apps.m3.login.utils.MDesUtil;
import com.rentedex.apps.m3.login.vo.M3LoginResult;
import com.rentedex.apps.m3.transmissionmode.manager.M3TransModeManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.login.LoginControl;
import com.rentedex.ctp.login.LoginToken;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * M3 Login REST接口
 */
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/login")
public class M3LoginResource extends BaseResource {
	
	private static Log logger = CtpLogFactory.getLog(M3LoginResource.class);
	
	// Each collaborator field stays null until its getter resolves the bean; the handlers read
	// them through those getters.
	private LoginControl loginControl;
	private OrgManager orgManager;
	private M3MobileAuthService m3MobileAuthService;
	private LoginTokenManager loginTokenManager;
	private M3TransModeManager m3TransModeManager;
	private M3LoginManager m3LoginManager;
	private SystemConfig systemConfig;
	private PrincipalManager principalManager;
	
	@Path("change/account")
	@POST
	public Response transChangeLoginAccount(Map<String, Object> params){
		// A blank or non-numeric accountId skips the switch and returns an empty result map with
		// status 200.
		String accountId = ParamUtil.getString(params, "accountId");
		Map<String, Object> result = new HashMap<String, Object>(0);
		// NumberUtils.isNumber also accepts forms such as "1.5" or "0x1A" that Long.parseLong
		// rejects. Those throw NumberFormatException, which the catch below logs.
		if (Strings.isNotBlank(accountId) && NumberUtils.isNumber(accountId)) {
			try { 
				long accountID = Long.parseLong(accountId);
				// The switch runs first, so the later reads of AppContext.currentAccountId show
				// the account the session holds afterwards.
				getLoginControl().transChangeLoginAccount(accountID);
				User user = AppContext.getCurrentUser();
				V3xOrgAccount account = getOrgManager().getAccountById(AppContext.currentAccountId());
				result.put("account", account);
				MemberPost currentPost = null;
				// When the session account is not the user's home account, the post comes from the
				// user's concurrent posts that match that account and stays null if none matches.
				// Otherwise a main post is built from the member's department, level and post ids.
				if (!user.getAccountId().equals(account.getId())) {//兼职
					List<MemberPost> memberPostList = getOrgManager().getMemberConcurrentPosts(AppContext.currentUserId());
					for (MemberPost post : memberPostList) {
						if(post.getOrgAccountId().equals(account.getId())){
							currentPost = post;
							break;
						}
						
					}
				}else{
					V3xOrgMember member = getOrgManager().getMemberById(user.getId());
					currentPost = new MemberPost();
					currentPost.setOrgAccountId(user.getLoginAccount());
					currentPost.setMemberId(user.getId());
					currentPost.setDepId(member.getOrgDepartmentId());
					currentPost.setLevelId(member.getOrgLevelId());
					currentPost.setPostId(member.getOrgPostId());
					currentPost.setType(OrgConstants.MemberPostType.Main);
				}
				// Compares the requested id with the session account after the switch only to
				// choose the message text; the status is 200 either way.
				if(accountID == AppContext.currentAccountId()){
					result.put("message", "切换成功");
				}else{
					result.put("message", "切换失败成功");
				}
				result.put("memberPost", currentPost);
			} catch (BusinessException | NumberFormatException e) {
				logger.error("M3 Chenge Login Account Error : ",e);
			}
		}
		return ok(new ResponseResult(result).build());
	}
	
	@GET
	@Path("checkLToken")
	public Response refreshSessionByToken2() { 
		// The success body is built first and returned unchanged; the lookup below only has side
		// effects. Nothing is updated without a current user, or without a cached location holding
		// all of province, city and rectangle.
		Response response = ok(new ResponseResult(true).build());
		OnlineManager onlineManager = (OnlineManager)AppContext.getBean("onlineManager");
		User user = AppContext.getCurrentUser();
		if(user!=null){
			Long userID = user.getId();
			HashMap<String, Object> cacheMap = onlineManager.getMemberLastLocation(userID);
			if(cacheMap!=null){
				Object province = cacheMap.get("province");
				Object city = cacheMap.get("city");
				Object rectangle = cacheMap.get("rectangle");
				if(province!=null&&city!=null&&rectangle!=null){
					onlineManager.setOnlineUserLngLatMobile(province.toString(), city.toString(), rectangle.toString());
				}
			}
		}
		return response;
	}
	
	@GET
	@Path("refresh")
	public Response refreshSessionByToken() {
		
		//把当前会话和语言放到上下文中
		AppContext.putThreadContext("THREAD_CONTEXT_SESSION_KEY", req.getSession(false));
		AppContext.putSessionContext(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,req.getLocale());
		if(AppContext.getCurrentUser()!=null){
			AppContext.getCurrentUser().setLocale(req.getLocale());
		}
		Response response;
		// Only the first ltoken header value is used. A missing or blank header gives 401 with
		// code 5002, and a token the token manager does not know gives 401 with code 5001.
		List<String> ltokens = headers.getRequestHeader("ltoken");
		String ltoken = null;
		if(ltokens!=null&&ltokens.size()>=1){
			ltoken = ltokens.get(0);
		}
		if (Strings.isBlank(ltoken)) {
			response = status(401,
					new ResponseResult(5002, ResourceUtil.getString("m3.user.not.ltoken")).build());
			return response;
		}
		
		LoginToken loginToken = getLoginTokenManager().get(ltoken);
		
		if(loginToken == null){
			response = status(401,
					new ResponseResult(5001, ResourceUtil.getString("login.label.ErrorCode.5001")).build());
			return response;
		}
		
		String loginName = loginToken.getLoginName();
		Map<String, Object> checkMap = new HashMap<String, Object>();
		checkMap.put("loginName", loginName);
		// The scheme defaults to an empty string when the accessm3-scheme header is absent.
		checkMap.put("scheme",req.getHeader("accessm3-scheme")!=null?req.getHeader("accessm3-scheme"):"");
		// Any result other than SUCCESS is returned as 401 with that result's code and the
		// localized text of its name.
		ResultCode resultCode = getM3LoginManager().checkM3UserAuth(checkMap, 2);
		
		if (resultCode != ResultCode.SUCCESS) {
			response = status(401,	new ResponseResult(resultCode.getCode(), ResourceUtil.getString(resultCode.getName())).build());
			return response;
		}
		// The redirect target is the current request path with every refresh replaced by
		// checkLToken, so m3/login/refresh becomes m3/login/checkLToken. A blank path falls back
		// to a fixed absolute path. seeOther answers 303, so the client follows with a GET.
		String tPath = uriInfo.getPath();
		String path;
		if(Strings.isNotBlank(tPath)){
			path = uriInfo.getPath().replace("refresh", "checkLToken");
		}else{
			path = "/seeyon/rest/m3/login/checkLToken";
		}
		URI uri = UriBuilder.fromUri(path).build();
		return Response.seeOther(uri).build();
	}

	@POST
	@Path("getCurrentUser")
	public Response getCurrentUser(Map<String, String> params) throws BusinessException {
		
		
		//把当前会话和语言放到上下文中
		AppContext.putThreadContext("THREAD_CONTEXT_SESSION_KEY", req.getSession(false));
		AppContext.putSessionContext(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME,req.getLocale());
		if(AppContext.getCurrentUser()!=null){
			AppContext.getCurrentUser().setLocale(req.getLocale());
		}
		
		Response response;
		String deviceCode = ParamUtil.getString(params, "deviceCode");
		String userAgentFrom = ParamUtil.getString(params, "userAgentFrom");
		String pd = ParamUtil.getString(params, "pd");
		
		// The member is found by the session's login name; if none is found, loginName stays empty
		// and the authorization check runs with it.
		V3xOrgMember currentMember = getOrgManager().getMemberByLoginName(AppContext.currentUserLoginName());
		String loginName = "";
		if (currentMember != null) {
			loginName = currentMember.getLoginName();
		}
		Map<String, Object> checkMap = new HashMap<String, Object>();
		checkMap.put("loginName", loginName);
		checkMap.put("scheme",req.getHeader("accessm3-scheme")!=null?req.getHeader("accessm3-scheme"):"");
		// Unlike refresh, this check also receives the client's deviceCode and userAgentFrom from
		// the request body.
		checkMap.put("deviceCode", deviceCode);
		checkMap.put("userAgentFrom",userAgentFrom);
		ResultCode resultCode = getM3LoginManager().checkM3UserAuth(checkMap, 2);
		if (resultCode != ResultCode.SUCCESS) {
			response = status(401,	new ResponseResult(resultCode.getCode(), ResourceUtil.getString(resultCode.getName())).build());
			return response;
		}
		
		M3LoginResult m3LoginResult = new M3LoginResult();

		// This endpoint issues no ticket; the field is set to an empty string.
		m3LoginResult.setTicket("");
		m3LoginResult.setServerIdentifier(M3AppContextUtils.getServerIdentifier());
		
		User user = AppContext.getCurrentUser();
		String agentFrom = user.getUserAgentFrom();
		
		// The device label is iPhone only when the session's user agent is exactly iphone; any
		// other value, null included, gives Android.
		m3LoginResult.setCurrentMember(ContactsConvertUtil.v3OrgMemberToM3Member(currentMember, null, null, "iphone".equals(agentFrom) ? "iPhone" : "Android", null));
		
		Map<String, Object> config = new HashMap<String, Object>(1);
		config.put("allowUpdateAvatar", getSystemConfig().get("allow_update_avatar"));
		
		// pd is decoded with MDesUtil only when non-blank, so the strength check may receive the
		// blank or null value unchanged.
		if(Strings.isNotBlank(pd)){
			pd = MDesUtil.decode(pd);
		}
		
		config.put("passwordStrong", M3PasswordCheckUtil.checkPasswrodStrong(getSystemConfig(), pd));
		
	
		config.put("passwordOvertime", checkPasswordUpdateTime(-1L));
	
		m3LoginResult.setConfig(config);
		
		
		// The body is serialized to a JSON string here with JSONUtil, where the other endpoints
		// hand the object itself to ok.
		return ok(JSONUtil.toJSONString(new ResponseResult(m3LoginResult).build()));
	}

	
	public SystemConfig getSystemConfig() {
		if (systemConfig == null) {
			systemConfig = (SystemConfig)AppContext.getBean("systemConfig");
		}
		return systemConfig;
	}

	private LoginControl getLoginControl() {
		if (loginControl == null) {
			loginControl = (LoginControl)AppContext.getBean("loginControl");
		}
		return loginControl;
	}
	
	private OrgManager getOrgManager() {
		if (orgManager==null) {
			orgManager = (OrgManager)AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	public M3MobileAuthService getM3MobileAuthService() {
        if(m3MobileAuthService == null){
        	m3MobileAuthService = (M3MobileAuthService)AppContext.getBean("m3MobileAuthService");
        }
        return m3MobileAuthService;
    }

    public void setM3MobileAuthService(M3MobileAuthService m3MobileAuthService) {
        this.m3MobileAuthService = m3MobileAuthService;
    }


	public LoginTokenManager getLoginTokenManager() {
		if (loginTokenManager == null) {
			loginTokenManager = (LoginTokenManager)AppContext.getBean("loginTokenManger");
		}
		return loginTokenManager;
	}

	public void setLoginTokenManager(LoginTokenManager loginTokenManager) {
		this.loginTokenManager = loginTokenManager;
	}

	public M3TransModeManager getM3TransModeManager() {
		if (m3TransModeManager == null) {
			m3TransModeManager = (M3TransModeManager)AppContext.getBean("m3TransModeManager");
		}
		return m3TransModeManager;
	}

	public void setM3TransModeManager(M3TransModeManager m3TransModeManager) {
		this.m3TransModeManager = m3TransModeManager;
	}

	public M3LoginManager getM3LoginManager() {
		if (m3LoginManager == null) {
			m3LoginManager = (M3LoginManager)AppContext.getBean("m3LoginManager");
		}
		return m3LoginManager;
	}

	public PrincipalManager getPrincipalManager() {
		if (principalManager==null) {
			principalManager = (PrincipalManager) AppContext.getBean("principalManager");
		}
		return principalManager;
	}
	
	public void setPrincipalManager(PrincipalManager principalManager) {
		this.principalManager = principalManager;
	}

	/**
	 * @param memberId
	 * @return true 超时，第一次登录默认密码也超时
	 */
	private boolean checkPasswordUpdateTime(long memberId){
		String loginName = AppContext.currentUserLoginName();
		Date expirationDate = getPrincipalManager().getPwdExpirationDate(loginName);
		String expirationTime = getSystemConfig().get("pwd_expiration_time");
		if(expirationTime != null && "0".equals(expirationTime.trim()))
			return false;
			if(expirationDate == null)
				return true;
			long expirationDateTime = expirationDate.getTime();//有效期
			long currentDateTime = new Date().getTime();//当前时间
			if(currentDateTime >= expirationDateTime)
				return true;
			return false;
	}

}
