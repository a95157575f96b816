/*
 * Handles Feishu (Lark) authorization callbacks to the OA system. From the `code` and `appId`
 * request parameters it loads the configured account, gets an app access token through FeishuUtil,
 * resolves the Feishu user id, and looks up the WechatUser bound to that id for the account's
 * corpId. A bound user is either logged in and shown the PC app list, or issued an OA token and
 * redirected to an H5 page whose URL is extended with JS-SDK signature parameters by
 * getJssdkTicket. An unbound user gets the binding view. newMain serves general entry links and
 * the desktop client, and viewh5Message serves message links.
 */
package com.rentedex.apps.weixin.controller;

import com.rentedex.apps.weixin.enums.FeishuErrorCodeEnum;
import com.rentedex.apps.weixin.enums.LinkEnum;
import com.rentedex.apps.weixin.exception.FeishuException;
import com.rentedex.apps.weixin.manager.PcAppManager;
import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatUserManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.po.WechatUser;
import com.rentedex.apps.weixin.util.FeishuUtil;
import com.rentedex.apps.weixin.util.JsApiTicketUtil;
import com.rentedex.apps.weixin.util.SecurityCertUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * The managers are injected through the setters below and are shared by both handlers; the
 * controller keeps no other state between requests.
 */
public class FeishuController extends BaseController {
    private static Log log = LogFactory.getLog(FeishuController.class);

    private WechatAccountManager wechatAccountManager;
    private WechatUserManager wechatUserManager;
    private PcAppManager pcAppManager;

    public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

    public PcAppManager getPcAppManager() {
        return pcAppManager;
    }

    public void setPcAppManager(PcAppManager pcAppManager) {
        this.pcAppManager = pcAppManager;
    }


    /**
     * The full entry flow runs in this order: user-agent check, enabled check, account lookup,
     * code check, app token, Feishu user id, binding lookup, then one of the PC view, the H5
     * redirect or the binding view. Each failing step returns the collaborationContent view,
     * usually with a "msg" entry. Some steps, such as a blank app token, return it without one.
     */
    @NeedlessCheckLogin
    public ModelAndView newMain(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // This default view is reused as the error page for every early return, so anything added
        // to it before a failure stays in the model.
        ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
        String userAgent = request.getHeader("user-agent");
        // The check is case-insensitive because the header is lowercased first. Requests whose
        // user agent lacks "lark" get the noPermission message and nothing else is read.
        if (!Strings.isBlank(userAgent) && userAgent.toLowerCase().contains("lark")) {
            mav.addObject("platform", "feishu");
            //判断是否已启用
            if (!WeixinUtil.isEnable()) {
                mav.addObject("msg", ResourceUtil.getString("weixin.system.notEnabled"));
                return mav;
            }
            String htmlCode = request.getParameter("html");
            // enumHtml is the page value mapped from the `html` code. Later it decides whether the
            // H5 URL carries an html target and what the PC binding view receives.
            String enumHtml = LinkEnum.getValue(htmlCode);
            String code = request.getParameter("code");
            String appId = request.getParameter("appId");

            WechatAccount wechatAccountt = wechatAccountManager.getWechatAccountByAppId(appId);
            String corpId = wechatAccountt.getCorpId();
            // The Feishu app secret is stored in the account's fifth extension attribute and is
            // passed with corpId and appId when the token is fetched.
            String appSecret = wechatAccountt.get_extAttr5();
            String clientType = request.getParameter("clientType");

            // A missing authorization code is checked only after the account lookup, so the lookup
            // runs even for requests without a code.
            if (Strings.isBlank(code)) {
                mav.addObject("msg", "code is null");
                return mav;
            }

            if (Strings.isNotBlank(corpId)) {
                String accountId = String.valueOf(wechatAccountt.getId());
                String oaUrl = WeixinUtil.getOaUrl();
                String _FeiShuURL = "https://open.feishu.cn/open-apis/authen/v1/index?redirect_uri=";
                // Callback address back into this same handler with clientType=pc. A retried
                // authorization therefore re-enters the PC branch, and the `{appId}` placeholder
                // is filled in on the next line.
                String _OaEncodeUrl = oaUrl + SystemEnvironment.getContextPath() + "/wechat/feishu.do?method=newMain&&appId={appId}&clientType=pc";
                // reloadUrl is Feishu's authorization page with the callback URL-encoded as
                // redirect_uri, plus app_id and state=corpId. It is used for the retry redirect
                // below and is also handed to the PC binding view.
                String reloadUrl = _FeiShuURL + URLEncoder.encode(_OaEncodeUrl.replaceAll("\\{appId}", appId), "UTF-8") + "&app_id=" + appId +"&state=" + corpId ;
                try {
                    // A blank token ends the request with the bare default view and only a log
                    // warning.
                    String appAccessToken = FeishuUtil.getFeishuAccessTokenForIntegrate(corpId, appId, appSecret).getToken();
                    if (Strings.isBlank(appAccessToken)) {
                        log.warn("feishu get appAccessToken error");
                        return mav;
                    }
                    String userid = "";
                    // Only the generate_access_token_fail error code is handled, by redirecting
                    // the browser to reloadUrl so Feishu issues a fresh code. Any other
                    // FeishuException is swallowed, userid stays "", and the blank check below
                    // reports the user-info error.
                    try {
                        userid = FeishuUtil.getFeishuLoginUserinfo(code, appAccessToken);
                    } catch (FeishuException e) {
                        String errorCode = e.getCode();
                        if (FeishuErrorCodeEnum.generate_access_token_fail.getCode().equals(errorCode)) {
                            // Without a configured OA URL the retry link would point nowhere
                            // useful, so the default view is returned instead.
                            if (Strings.isBlank(oaUrl)) {
                                log.warn("oaUrl noConfig");
                                return mav;
                            }
                            mav = new ModelAndView("redirect:" + reloadUrl);
                            return mav;
                        }
                    }

                    // accountId comes from String.valueOf, so a missing id becomes the text "null"
                    // rather than blank. In practice this check mostly fires on an empty userid,
                    // which is then appended to the message as an empty suffix.
                    if (Strings.isBlank(userid) || Strings.isBlank(accountId)) {
                        mav.addObject("msg", ResourceUtil.getString("weixin.feishu.access.userinfo.err") + userid);
                        return mav;
                    }
                    // A null result means the Feishu user has no OA binding for this corp, which
                    // leads to the binding view in the else branch.
                    WechatUser wechatUser = wechatUserManager.getWechatUserByUserIdAndcorpId(userid, corpId);
                    if (wechatUser != null) {
                        // The desktop branch logs the bound OA login name into the session and
                        // renders the PC app list. It issues no token. corpId is encoded with
                        // LightWeightEncoder, matching the decodeString call
                        // PcAppController.transferPageFromWxCoreServer applies to its corpId
                        // parameter.
                        if (WeixinUtil.isPCClient(clientType)) {  // 电脑端桌面应用
                            ModelAndView pcApp = new ModelAndView("/wechat/pcApp");
                            String loginName = wechatUser.getXtLoginName();

                            SecurityCertUtil.login(request, loginName);

                            pcApp.addObject("platform", "feishu");
                            pcApp.addObject("corpId", LightWeightEncoder.encodeString(corpId));
                            List<Map> pcAppList = pcAppManager.getPcAppByPermission();
                            pcApp.addObject("pcAppList", JSONUtil.toJSONString(pcAppList));
                            return pcApp;
                        }

                        // String.valueOf turns a missing "success" entry into "null", which is not
                        // "false". A map without that key is therefore treated as success and goes
                        // on to read the token from "id".
                        Map map = WeixinUtil.getToken(wechatUser.getXtUserId(), wechatUser.getXtLoginName(), request, response);
                        String success = String.valueOf(map.get("success"));
                        if (success != null && "false".equals(success)) {
                            String message = map.get("message").toString();
                            // A "User not found" failure is replaced by a localized binding-miss
                            // message naming the bound user's name and OA id. Any other failure
                            // message is shown as returned.
                            if (message.contains("User not found")) {
                                mav.addObject("msg", ResourceUtil.getString("wxt.user.binding.miss") + "，" + ResourceUtil.getString("wxt.user.name") +
                                        wechatUser.getXtUserName() + "，" + ResourceUtil.getString("wxt.dingding.user.id") + wechatUser.getXtUserId());
                            } else {
                                mav.addObject("msg", message);
                            }
                            return mav;
                        }
                        String token = (String) map.get("id");
                        String suffix = (String) SysFlag.mobileEditionSuffix.getFlag();
                        String edition = ProductEditionEnum.getCurrentProductEditionEnum().getValue();
                        String v5timestamp = WeixinUtil.getV5Timestamp();
                        // The OS type is taken from the user agent after the token has been
                        // issued. A desktop browser opening the mobile flow is shown
                        // noSupportMobileTips instead of the H5 page.
                        String osType = WeixinUtil.getOSTypeByRequestUserAgent(request.getHeader("user-agent"));
                        // 电脑端不支持移动页面
                        if ("pc".equals(osType)) {
                            return new ModelAndView("/wechat/noSupportMobileTips");
                        }

                        String url = "";
                        //单点登陆
                        if (Strings.isNotBlank(enumHtml)) {
                            url = WeixinUtil.getOaUrl() + "" + SystemEnvironment.getContextPath()
                                    + "/H5/collaboration/index.html?token=" + token + "&edition=" + edition
                                    + "&suffix=" + suffix + "&v5timestamp=" + v5timestamp + "&loginName=" +
                                    URLEncoder.encode(wechatUser.getXtLoginName(), "UTF-8") + "&html=" + enumHtml + "&isAccount=&accountid=" + wechatAccountt.getId() + "&appid=" + corpId + "&isFeishu=true";
                        } else {
                            url = WeixinUtil.getOaUrl() + "" + SystemEnvironment.getContextPath() + "/H5/collaboration/index.html?token="
                                    + token + "&edition=" + edition + "&suffix=" + suffix + "&v5timestamp=" + v5timestamp + "&loginName=" +
                                    URLEncoder.encode(wechatUser.getXtLoginName(), "UTF-8") + "&html=" + "&isAccount=&accountid=" + wechatAccountt.getId() + "&appid=" + corpId + "&isFeishu=true";
                        }
                        // 飞书 JsapiTicket
                        String jssdkString = getJssdkTicket(corpId, url);
                        url = url + jssdkString;
                        mav = new ModelAndView("redirect:" + url);
                        return mav;
                    } else {
                        // The binding view always receives userid, state=corpId and platform. Only
                        // requests with clientType "pc" also get clientType, html and reloadUrl,
                        // so the desktop client can restart authorization after binding.
                        mav = new ModelAndView("/wechat/bindUserInfo");
                        mav.addObject("userid", userid);
                        mav.addObject("state", corpId);
                        mav.addObject("platform", "feishu");
                        if (Strings.isNotBlank(clientType) && "pc".equals(clientType)) {
                            mav.addObject("clientType", clientType);
                            mav.addObject("html", enumHtml);
                            mav.addObject("reloadUrl", reloadUrl);
                        }
                        // getSessionContextSeed reads from the session context, so a context is
                        // initialised first when the request has no raw session yet.
                        if(AppContext.getRawSession() == null) {
                            AppContext.initSystemEnvironmentContext(request,response,true);
                        }
                        mav.addObject("_SecuritySeed", SecurityHelper.getSessionContextSeed());
                        return mav;
                    }
                } catch (Exception e) {
                    log.error("",e);
                    return mav;
                }
            } else {
                // An account without a corpId cannot be matched to a Feishu tenant, so the
                // user-info error is shown.
                mav.addObject("msg", ResourceUtil.getString("weixin.feishu.access.userinfo.err"));
                return mav;
            }
        } else {
            mav.addObject("msg", ResourceUtil.getString("weixin.system.noPermission"));
            return mav;
        }
    }


    /**
     * Message-link variant of newMain. It has no user-agent check, no PC branch, no blank-code
     * check and no retry redirect. A FeishuException from the user lookup falls through to the
     * outer catch and returns the default view without a message. The enabled check here runs
     * inside the try, after the account lookup.
     */
    @NeedlessCheckLogin
    public ModelAndView viewh5Message(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
        ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
        String html = request.getParameter("html");
        String code = request.getParameter("code");
        String appId = request.getParameter("appId");
        WechatAccount wechatAccountt = wechatAccountManager.getWechatAccountByAppId(appId);
        String corpId = wechatAccountt.getCorpId();
        wechatAccountt.get_extAttr5();

        if (Strings.isNotBlank(corpId)) {
            try {
                //判断是否已启用
                if (!WeixinUtil.isEnable()) {
                    mav.addObject("msg", ResourceUtil.getString("weixin.system.notEnabled"));
                    return mav;
                }
                String accountId = String.valueOf(wechatAccountt.getId());
                String appAccessToken = FeishuUtil.getFeishuAccessTokenForIntegrate(corpId, appId, wechatAccountt.get_extAttr5()).getToken();
                if (Strings.isBlank(appAccessToken)) {
                    log.warn("feishu get appAccessToken error");
                    return mav;
                }
                // Unlike newMain, this call is not wrapped in its own FeishuException handler, so
                // every Feishu error code ends the request in the outer catch.
                String userid = FeishuUtil.getFeishuLoginUserinfo(code, appAccessToken);
                if (Strings.isBlank(userid) || Strings.isBlank(accountId)) {
                    mav.addObject("msg", ResourceUtil.getString("weixin.feishu.access.userinfo.err") + userid);
                    return mav;
                }
                WechatUser wechatUser = wechatUserManager.getWechatUserByUserIdAndcorpId(userid, corpId);
                if (wechatUser != null) {

                    Map map = WeixinUtil.getToken(wechatUser.getXtUserId(), wechatUser.getXtLoginName(), request, response);
                    String success = (String) map.get("success");
                    if (success != null && "false".equals(success)) {
                        String message = map.get("message").toString();
                        if (message.contains("User not found")) {
                            mav.addObject("msg", ResourceUtil.getString("wxt.user.binding.miss") + "，" + ResourceUtil.getString("wxt.user.name") +
                                    wechatUser.getXtUserName() + "，" + ResourceUtil.getString("wxt.dingding.user.id") + wechatUser.getXtUserId());
                        } else {
                            mav.addObject("msg", message);
                        }
                        return mav;
                    }
                    String token = (String) map.get("id");
                    String suffix = (String) SysFlag.mobileEditionSuffix.getFlag();
                    String edition = ProductEditionEnum.getCurrentProductEditionEnum().getValue();

                    // The html parameter is inserted without URL encoding, and the appid value is
                    // the account's corpId. The flag appended next is spelled isFeiShu here, while
                    // newMain uses isFeishu.
                    String urltemp = WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath() + "/H5/collaboration/messageIndex.html?html=" + html
                            + "&token=" + token + "&edition=" + edition + "&suffix=" + suffix
                            + "&loginName=" +  URLEncoder.encode(wechatUser.getXtLoginName(), "UTF-8")
                            + "&appid=" + wechatAccountt.getCorpId();

                    urltemp = urltemp +"&isFeiShu=true";
                    // The signature covers the URL including the isFeiShu flag, so the flag must
                    // be appended before signing, as it is here.
                    String jssdkString = getJssdkTicket(corpId, urltemp);
                    urltemp = urltemp + jssdkString;
                    mav = new ModelAndView("redirect:" + urltemp);
                    mav.addObject("url", urltemp);
                    return mav;
                } else {
                    // This binding view gets only userid, state and the security seed. It gets no
                    // platform, clientType or reloadUrl, and the session is not initialised first
                    // as it is in newMain.
                    mav = new ModelAndView("/wechat/bindUserInfo");
                    mav.addObject("userid", userid);
                    mav.addObject("state", corpId);
                    mav.addObject("_SecuritySeed", SecurityHelper.getSessionContextSeed());
                    return mav;
                }
            } catch (Exception e) {
                log.error("",e);
                return mav;
            }

        } else {
            return mav;
        }
    }

    /**
     * Returns "" when no ticket is available or a FeishuException occurs. Otherwise it
     * concatenates every signature entry except "url" as "&key=value" in the map's iteration
     * order. For example, sign returning timestamp, nonceStr, signature and url yields
     * "&timestamp=…&nonceStr=…&signature=…". Values are appended without URL encoding.
     */
    public  String getJssdkTicket(String corpId, String url){
        String jssdkString = "";
        try {
            String jssdkTicket = FeishuUtil.getJssdkTicket(corpId);
            if(Strings.isNotBlank(jssdkTicket)){
                Map<String, String> signRet = JsApiTicketUtil.sign(jssdkTicket, url);
                for(String key:signRet.keySet()){
                    if("url".equals(key)){
                        continue;
                    }
                    jssdkString = jssdkString + "&"+key+"=" + signRet.get(key);
                }
            }
        } catch (FeishuException e) {
            e.printStackTrace();
        }
        return jssdkString;
    }
}
