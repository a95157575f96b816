/*
 * Signs DingTalk users into the system's mobile H5 pages, or into a PC app list, by linking each
 * DingTalk user id to a system account. newIndex sends the browser to DingTalk's OAuth authorize
 * page with the corp id as state, and DingTalk calls back newMain with a one-time code. newMain
 * and viewh5Message turn that code into a DingTalk user id through an access token for the corp,
 * then look up a stored binding for that id. With a binding they log the user in and redirect or
 * render a target page; without one they show the bind form. binding checks the submitted system
 * credentials through LDAP or local authentication, stores the new binding and records failures in
 * the abnormal-login log.
 */
package com.rentedex.apps.weixin.controller;

import com.rentedex.apps.ldap.config.LDAPConfig;
import com.rentedex.apps.ldap.util.LDAPTool;
import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.weixin.manager.PcAppManager;
import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatUserManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.DingDingUtil;
import com.rentedex.apps.weixin.util.SecurityCertUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.enums.LoginSignEnum;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.safetyprotection.enums.SafetyProtectionHandleResultEnum;
import com.rentedex.ctp.common.safetyprotection.manager.SafetyProtectionLogManager;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.usermapper.manager.UserMapperManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description:接入钉钉Controller
 */
public class DingDingController extends BaseController {
    /**
     * One logger shared by all instances; the user-info failures below go to info level, not
     * error.
     */
    private static Log   log = LogFactory.getLog(DingDingController.class);
    /**
     * Resolves a corp id to its stored account record, whose id keys every user-binding lookup in
     * this class.
     */
    private WechatAccountManager wechatAccountManager;
    /**
     * Reads and writes the bindings between a platform user id and a system login.
     */
    private WechatUserManager wechatUserManager;
    private OrgManager orgManager;
    private PrincipalManager principalManager;
    /**
     * Maps a directory login to a system login name; binding consults it only when local
     * authentication is not allowed.
     */
    private UserMapperManager ctpUserMapperManager;
    private SafetyProtectionLogManager safetyProtectionLogManager;
    /**
     * Used only on the PC client branch of newMain.
     */
    private PcAppManager pcAppManager;

    /**
     * 钉钉接入-进入页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @NeedlessCheckLogin
    public ModelAndView newIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Default view, returned with a "msg" attribute on every early exit.
        ModelAndView mav = new ModelAndView("/wechat/collaborationContent");

        // 查询系统配置-系统是否启用
        if (!WeixinUtil.isEnable()) {
            mav.addObject("msg", ResourceUtil.getString("weixin.system.notEnabled"));
            return mav;
        }

        // The corp id is sent as both appid and state, so newMain reads it back from "state".
        String corpId = request.getParameter("corpId");
        String html = request.getParameter("html");
        String clientType = request.getParameter("clientType");

        // html and clientType are encoded once as query values and then the whole callback is
        // encoded again, so it travels as one redirect_uri value; for example html "a&b" becomes
        // "a%26b" and then "a%2526b". Blank values become empty parameters, not missing ones.
        String redirect_uri = URLEncoder.encode(WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath() + "/wechat/dingding.do?method=newMain&html=" + (Strings.isNotBlank(html) ? URLEncoder.encode(html, "UTF-8") : "") + "&clientType=" + (Strings.isNotBlank(clientType) ? URLEncoder.encode(clientType, "UTF-8") : ""), "UTF-8");
        // snsapi_base with response_type=code makes DingTalk return only a temporary code, which
        // newMain exchanges for the user id.
        String url = "redirect:https://oapi.dingtalk.com/connect/oauth2/authorize?appid=" + corpId + "&redirect_uri=" + redirect_uri + "&response_type=code&scope=snsapi_base&state=" + corpId;
        ModelAndView mv = new ModelAndView(url);
        return mv;
    }

    @NeedlessCheckLogin
    public ModelAndView newMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// The platform attribute is set only on this default view; the bind view below sets its
    	// own.
    	ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
    	mav.addObject("platform", "dingding");
    	
        String html = request.getParameter("html");
        String code = request.getParameter("code");// 钉钉获取用户信息 临时授权码code
        // state echoes the corp id that newIndex put into the authorize URL; with no state the
        // method returns the bare default view.
        String corpId = request.getParameter("state");
        String clientType = request.getParameter("clientType");
        if (Strings.isNotBlank(corpId)) {
            WechatAccount wechatAccount = wechatAccountManager.getWechatAccountByCorpId(corpId);
            // The corp's access token is required by the user-info call on the next line.
            String accessToken = DingDingUtil.getDingAccessToken(corpId).getToken();

            // The returned map carries "errcode", and either "userid" on success or "errmsg" on
            // failure.
            Map<String, Object> UserInfoMap = DingDingUtil.getDingUserinfo(code, accessToken);
            String userid = "";

            if (UserInfoMap == null) {
                mav.addObject("msg", ResourceUtil.getString("weixin.dingding.return.empty.userinfo"));
                log.info("钉钉返回空的用户信息!");
                return mav;
            }
            // Only errcode 0 counts as success; any other code shows errmsg with a localized
            // prefix.
            if (((Integer) UserInfoMap.get("errcode")) == 0) {
                userid = (String) UserInfoMap.get("userid");
                // 查询是否存储了该userId
                WechatUser wechatUser = wechatUserManager.getWechatUserCacheByUserId(wechatAccount.getId(), userid);
                if (wechatUser != null) {
                    // The PC client path logs the bound login name into the current request and
                    // renders the permitted PC apps as JSON, with the corp id encoded for the
                    // page.
                    if(WeixinUtil.isPCClient(clientType)){
                    	ModelAndView pcApp = new ModelAndView("/wechat/pcApp");
                    	pcApp.addObject("platform", "dingding");
                    	pcApp.addObject("corpId", LightWeightEncoder.encodeString(corpId));
                    	String loginName = wechatUser.getXtLoginName();
                    	SecurityCertUtil.login(request, loginName);
                    	List<Map> pcAppList = pcAppManager.getPcAppByPermission();
                		pcApp.addObject("pcAppList", JSONUtil.toJSONString(pcAppList));
                		return pcApp;
                    }else {
                    	// For mobile clients a token is issued for the bound system user; the map
                    	// carries "success", "message" and, on success, the token under "id".
                    	Map map = WeixinUtil.getToken(wechatUser.getXtUserId(), wechatUser.getXtLoginName(), request, response);
                        // String.valueOf turns a missing flag into "null", so only a literal
                        // "false" stops here.
                        String success = String.valueOf(map.get("success"));
                        if (success != null && "false".equals(success)) {
                            String message = map.get("message").toString();
                            // A "User not found" message means the stored binding no longer
                            // resolves; the shown text adds the bound user's name and system id.
                            if (message.contains("User not found")) {
                                mav.addObject("msg", ResourceUtil.getString("wxt.user.binding.miss") + "，" + ResourceUtil.getString("wxt.user.name") + wechatUser.getXtUserName() + "，" + ResourceUtil.getString("wxt.dingding.user.id") + wechatUser.getXtUserId());
                            } else {
                                mav.addObject("msg", (String) map.get("message"));
                            }
                            return mav;
                        }
                        String token = (String) map.get("id");
                        // Edition, suffix and timestamp are passed through to the H5 page as query
                        // values.
                        String suffix = (String) SysFlag.mobileEditionSuffix.getFlag();
                        String edition = ProductEditionEnum.getCurrentProductEditionEnum().getValue();
                        String v5timestamp = WeixinUtil.getV5Timestamp();
                        // The two redirects differ only in html: URL-encoded when present, empty
                        // otherwise.
                        if (Strings.isNotBlank(html)) {
                            return new ModelAndView(
                                    "redirect:" + WeixinUtil.getOaUrl() + "" + SystemEnvironment.getContextPath() + "/H5/collaboration/index.html?token=" + token + "&edition=" + edition + "&suffix=" + suffix
                                            + "&v5timestamp=" + v5timestamp + "&loginName=" + URLEncoder.encode(wechatUser.getXtLoginName(), "UTF-8") + "&html=" + URLEncoder.encode(html, "UTF-8") + "&isAccount=&accountid=" + wechatAccount.getId() + "&appid="
                                            + wechatAccount.getCorpId() + "&isDing=true");

                        } else {
                            return new ModelAndView(
                                    "redirect:" + WeixinUtil.getOaUrl() + "" + SystemEnvironment.getContextPath() + "/H5/collaboration/index.html?token=" + token + "&edition=" + edition + "&suffix=" + suffix
                                            + "&v5timestamp=" + v5timestamp + "&loginName=" + URLEncoder.encode(wechatUser.getXtLoginName(), "UTF-8") + "&html=&isAccount=&accountid=" + wechatAccount.getId() + "&appid="
                                            + wechatAccount.getCorpId() + "&isDing=true");
                        }
                    }
                } else {
                    // No binding yet, so the bind form is shown; userid and state go into it so
                    // that binding receives them back.
                    mav = new ModelAndView("/wechat/bindUserInfo");
                    mav.addObject("userid", userid);
                    mav.addObject("state", corpId);
                    mav.addObject("platform", "dingding");
                    // clientType and html are carried to the form only for the "pc" client.
                    if(Strings.isNotBlank(clientType) && "pc".equals(clientType)){
                    	mav.addObject("clientType", clientType);
                    	mav.addObject("html", html);
                    }
					// The session context is initialized first when no raw session exists, so the
					// security seed on the next line can be read.
					if(AppContext.getRawSession()==null){
						AppContext.initSystemEnvironmentContext(request, response, true);
					}
					mav.addObject("_SecuritySeed", SecurityHelper.getSessionContextSeed());
                    return mav;
                }
            } else {
                // Any nonzero errcode ends here, with DingTalk's errmsg appended to the message.
                mav.addObject("msg", ResourceUtil.getString("weixin.dingding.access.userinfo.err") + UserInfoMap.get("errmsg"));
                log.info("钉钉获取用户异常:" + UserInfoMap.get("errmsg"));
                return mav;
            }
        }
        return mav;
    }

    /**
     * 绑定钉钉用户与系统账号
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @NeedlessCheckLogin
    public ModelAndView binding(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Every exit writes a JSON object holding "flag" and, on failure, "errorMessage", then
        // returns null so that no view is rendered.
        boolean flag = true;
        Map<String, Object> returnMap = new HashMap<String, Object>();
        String userid = request.getParameter("userid");
		 String platform = request.getParameter("platform");
        // A blank userid is rejected before any lookup or authentication.
        if (Strings.isBlank(userid)) {
            flag = false;
            returnMap.put("flag", flag);
            returnMap.put("errorMessage", "userid is null");
            super.rendText(response, JSONUtil.toJSONString(returnMap));
            return null;
        }
        String username = request.getParameter("username");
        // The password arrives encrypted from the bind form and is decrypted before
        // authentication.
        String password = SecurityHelper.decrypt(request.getParameter("password"));
        // state carries the corp id, as it does in the bind form.
        String corpId = request.getParameter("state");
        WechatAccount wechatAccount = wechatAccountManager.getWechatAccountByCorpId(corpId);
		
		WechatUser wechatUser;
		// For "feishu" the existing binding is looked up by user id and corp id; for other
		// platforms by account id, user id and the typed login name.
		if(platform.equals("feishu")){
			 wechatUser = wechatUserManager.getWechatUserByUserIdAndcorpId(userid, corpId);
		}else{
			 wechatUser = wechatUserManager.getWechatUserByUserIdAndLoginName(wechatAccount.getId(), userid, username);
		}
        
        // An existing binding refuses the request and is also recorded as an abnormal login.
        if (wechatUser != null) {
            saveSafetyProtectionLog(username);
            flag = false;
            returnMap.put("flag", flag);
            returnMap.put("errorMessage", ResourceUtil.getString("weixin.alreadyBind"));
            super.rendText(response, JSONUtil.toJSONString(returnMap));
            return null;
        } else {
            // When local authentication is not allowed, a directory mapping for the name is
            // checked first. With a mapping, LDAP authentication runs and username is replaced by
            // the mapped system login, and flag is left unchanged on this path.
            if (!LDAPTool.canLocalAuth()) {
                CtpOrgUserMapper ep = ctpUserMapperManager.getLoginName(username, LDAPTool.catchLDAPConfig().getType());
                if (ep != null) {
                    LdapUtils.authenticate(username, password);
                    username = ep.getLoginName();
                } else {
                    // 查询绑定AD单位内部 还是外部ad
                    boolean isBind = ctpUserMapperManager.isbind(username);
                    if (isBind) {
                        flag = false;
                        returnMap.put("errorMessage", "bindAdError");
                    } else if (!LDAPConfig.getInstance().getLdapCanOauserLogon()) {
                        flag = false;
                        returnMap.put("errorMessage", "bindAdError");
                    } else {
                        flag = principalManager.authenticate(username, password);
                    }
                }
            } else {
                flag = principalManager.authenticate(username, password);
            }
            if (flag) {// 登录成功，处理绑定
                // The member is found by username, which may have been rewritten to the mapped
                // login above.
                V3xOrgMember member = orgManager.getMemberByLoginName(username);
                // Only valid, non-external, non-admin members may bind; any other member gets the
                // generic login error and a logged failure.
                if (member != null && member.isValid() && !member.isVJoinExternal() && !member.getIsAdmin()) {
					if(platform.equals("feishu")){
						// A feishu binding also stores the corp id; other platforms use the
						// constructor without it. The member id is stored as a string.
						WechatUser wechatUserSave = new WechatUser(wechatAccount.getId(), userid, member.getName(), member.getId() + "", member.getLoginName(), new Date(), wechatAccount.getCorpId());
						wechatUserManager.addUser(wechatUserSave);
					}else{
						WechatUser wechatUserSave = new WechatUser(wechatAccount.getId(), userid, member.getName(), member.getId() + "", member.getLoginName(), new Date());
						wechatUserManager.addUser(wechatUserSave);
					}
                } else {
                    saveSafetyProtectionLog(username);
                    flag = false;
                    returnMap.put("errorMessage", ResourceUtil.getString("login.label.ErrorCode.1"));
                }
            } else {
                // An error already set by the directory checks ("bindAdError") is kept; otherwise
                // the generic login error is used. Both cases log the failure.
                if (Strings.isBlank((String) returnMap.get("errorMessage"))) {
                    saveSafetyProtectionLog(username);
                    returnMap.put("errorMessage", ResourceUtil.getString("login.label.ErrorCode.1"));
                } else {
                    saveSafetyProtectionLog(username);
                }
            }
        }
        // flag is true only when authentication passed and the binding was saved.
        returnMap.put("flag", flag);
        super.rendText(response, JSONUtil.toJSONString(returnMap));
        return null;
    }
    /**
     * 钉钉-查看消息跳转H5消息详情
     * 
     * @param request
     * @param response
     * @return
     * @throws UnsupportedEncodingException 
     */
	@NeedlessCheckLogin
	public ModelAndView viewh5Message(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
		// Uses the same code-for-user exchange as newMain, but hands the target address to the
		// view as "url" rather than redirecting.
		ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
		String html = request.getParameter("html");
		String code = request.getParameter("code");// 钉钉获取用户信息
                                                     // 临时授权码code
		String corpId = request.getParameter("state");
		if(Strings.isNotBlank(corpId)) {
			try{
				// Unlike newIndex, the enable check runs only when a corp id is present.
				if (!WeixinUtil.isEnable()) {
				    mav.addObject("msg", ResourceUtil.getString("weixin.system.notEnabled"));
				    return mav;
				}
				
				WechatAccount wechatAccount = wechatAccountManager.getWechatAccountByCorpId(corpId);
				String accessToken = DingDingUtil.getDingAccessToken(corpId).getToken();
				Map<String,Object> UserInfoMap = DingDingUtil.getDingUserinfo(code,accessToken);
				String userid = "";
				
				if(UserInfoMap==null) {
					mav.addObject("msg", ResourceUtil.getString("weixin.dingding.return.empty.userinfo"));
				    log.info("钉钉返回空的用户信息!");
				    return mav;
				}
				
				// errcode 0 is success; any other value shows errmsg.
				if(((Integer)UserInfoMap.get("errcode"))==0) {
					userid = (String)UserInfoMap.get("userid");
					//查询是否存储了该userId
					WechatUser wechatUser = wechatUserManager.getWechatUserCacheByUserId(wechatAccount.getId(), userid);
					if(wechatUser == null) {
						// This bind form gets no platform or clientType attributes, unlike the one
						// in newMain.
						mav = new ModelAndView("/wechat/bindUserInfo");
						mav.addObject("userid", userid);
						mav.addObject("state", corpId);
						if(AppContext.getRawSession()==null){
				    		AppContext.initSystemEnvironmentContext(request, response, true);
				    	}
				    	mav.addObject("_SecuritySeed", SecurityHelper.getSessionContextSeed());
					    return mav;
					}else {
						Map map = WeixinUtil.getToken(wechatUser.getXtUserId(), wechatUser.getXtLoginName(), request, response);
						// Only a literal "false" stops here, and the message is shown without
						// extra detail.
						String success = (String)map.get("success");
						if (success != null && "false".equals(success)) {
		                    mav.addObject("msg", (String) map.get("message"));
						    return mav;
						}
						
						String token = (String)map.get("id");
						String suffix=(String) SysFlag.mobileEditionSuffix.getFlag();
						String edition=ProductEditionEnum.getCurrentProductEditionEnum().getValue();
						// The target is the H5 message page, with the token, edition, suffix,
						// encoded login name and corp id as query values.
						String urltemp = WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath() + "/H5/collaboration/messageIndex.html?html="+html+"&token="+token+"&edition="+edition +"&suffix="+suffix+"&loginName="+URLEncoder.encode(wechatUser.getXtLoginName(),"UTF-8")+"&appid="+wechatAccount.getCorpId();
						
						urltemp=urltemp+"&isDing=true";
						mav.addObject("url", urltemp);
					    return mav;
					}
				}else {
				    mav.addObject("msg", ResourceUtil.getString("weixin.dingding.access.userinfo.err")+UserInfoMap.get("errmsg"));
				    log.info("钉钉获取用户异常:"+UserInfoMap.get("errmsg"));
				    return mav;
				}
			}
			catch(Exception e){
				log.error("",e);
			}
		}
		return mav;
	}
	
    /**
     * Records a failed login for the given name under the wechat login sign; its own errors are
     * caught and logged, so they never change binding's JSON response.
     */
    private void saveSafetyProtectionLog(String loginName) {
        try {
            getSafetyProtectionLogManager().saveAbnormalLoginLog(loginName, SafetyProtectionHandleResultEnum.FAILURE.getKey(), LoginSignEnum.wechat.getKey());
        } catch (Exception e) {
            log.error("save ding exception login log error:", e);
        }
    }

    public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;
    }

    /**
     * Read by saveSafetyProtectionLog instead of the field directly.
     */
    public SafetyProtectionLogManager getSafetyProtectionLogManager() {
        return safetyProtectionLogManager;
    }

    public void setSafetyProtectionLogManager(SafetyProtectionLogManager safetyProtectionLogManager) {
        this.safetyProtectionLogManager = safetyProtectionLogManager;
    }

    public void setCtpUserMapperManager(UserMapperManager ctpUserMapperManager) {
        this.ctpUserMapperManager = ctpUserMapperManager;
    }

	/**
	 * The PC client branch of newMain uses the field directly, not this getter.
	 */
	public PcAppManager getPcAppManager() {
		return pcAppManager;
	}

	public void setPcAppManager(PcAppManager pcAppManager) {
		this.pcAppManager = pcAppManager;
	}
}
