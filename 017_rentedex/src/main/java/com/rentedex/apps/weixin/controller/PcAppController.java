/*
 * Serves the desktop (PC) app shell pages. transferPageFromWxCoreServer renders the pcApp view
 * from a temporary code. For the weixin platform it logs in the resolved user and signs a WeChat
 * Work JS-SDK ticket over the current request URL, so the page can call the JS-SDK. gotoPcApp
 * consumes a one-shot token and renders a pierce page linking to an OA path decoded from the `enc`
 * parameter. The corpId parameter arrives encoded with LightWeightEncoder, the same encoding
 * FeishuController.newMain applies before rendering pcApp.
 */
package com.rentedex.apps.weixin.controller;

import com.rentedex.apps.weixin.exception.WeixinException;
import com.rentedex.apps.weixin.manager.PcAppManager;
import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.manager.WechatUserManager;
import com.rentedex.apps.weixin.manager.WeixinSetManager;
import com.rentedex.apps.weixin.util.JsApiTicket;
import com.rentedex.apps.weixin.util.JsApiTicketUtil;
import com.rentedex.apps.weixin.util.SecurityCertUtil;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.web.filter.TokenAuthenticator;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * Managers are injected through the setters at the end of the class. Only weixinSetManager and
 * pcAppManager are called by the handlers shown here.
 */
public class PcAppController extends BaseController {
    private WechatUserManager wechatUserManager;
    private WechatAccountManager wechatAccountManager;

    private OrgManager orgManager;
    private OnlineManager onlineManager;
    private WeixinSetManager weixinSetManager;
    private PcAppManager pcAppManager;

    /**
     * The `enc` value is decoded in three steps: spaces are turned back into '+', then
     * LightWeightEncoder decodes it, then it is URL-decoded as UTF-8. The '+' step is needed
     * because form decoding turns a literal '+' in a query value into a space. The result is
     * appended directly to the OA base URL and context path, so it is expected to be a path.
     */
    public ModelAndView gotoPcApp(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String html = request.getParameter("enc");
        html = LightWeightEncoder.decodeString(html.replaceAll(" ", "+"));
        html = URLDecoder.decode(html, "utf-8");
        String title = request.getParameter("title");
        String platform = request.getParameter("platform");
        // The parameter is named "tolen". A blank value returns the error view before any token is
        // consumed.
        String tolen = request.getParameter("tolen");
        if (Strings.isBlank(tolen)) {
            ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
            mav.addObject("msg", "invalid code");
            mav.addObject("platform", platform);
            return mav;
        }


        ModelAndView mv = new ModelAndView("/wechat/pierce");
        mv.addObject("pageTitle", title);
        // The token is consumed as type "oneShot" before the link is added. The result of
        // consumption is not inspected here.
        TokenAuthenticator.comsume("oneShot", tolen, request, response);
        mv.addObject("link", WeixinUtil.getOaUrl() + SystemEnvironment.getContextPath()
                + html);
        return mv;
    }

    /**
     * Requires a non-blank temporaryCode for every platform. Only "weixin" performs a login and
     * JS-SDK signing; other platforms get the pcApp view with platform, appId and reloadUrl only.
     */
    public ModelAndView transferPageFromWxCoreServer(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView pcApp = new ModelAndView("/wechat/pcApp");
        String temporaryCode = request.getParameter("temporaryCode");
        String platform = request.getParameter("platform");
        if(Strings.isBlank(temporaryCode)){
            ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
            mav.addObject("msg", "invalid code");
            mav.addObject("platform", platform);
            return mav;
        }

        if ("weixin".equals(platform)) {
            try{
                // The temporary code is exchanged for an OA login name and that user is logged
                // into the session. A WeixinException returns the error view with its message
                // instead of the app shell.
                String loginName = WeixinUtil.getLoginNameFromWXCoreServerByTemporaryCode(temporaryCode);
                SecurityCertUtil.login(request, loginName);
            }catch (WeixinException e) {
                ModelAndView mav = new ModelAndView("/wechat/collaborationContent");
                mav.addObject("msg", e.getMessage());
                mav.addObject("platform", platform);
                return mav;
            }
        }

        pcApp.addObject("platform", platform);
        String corpId = request.getParameter("corpId");
        // The decoded corpId is exposed to the view as "appId" and is also the key used to look up
        // the per-corp secret below.
        corpId = LightWeightEncoder.decodeString(corpId);
        pcApp.addObject("appId", corpId);

        String reloadUrl = request.getParameter("reloadUrl");
        pcApp.addObject("reloadUrl", reloadUrl);


        //获取ticket
        String qysecret = SystemProperties.getInstance().getProperty("weixin.pcapp.qysecret");//pc的慧应用的secret
        if (Strings.isBlank(qysecret)) {
            qysecret = weixinSetManager.querySecretByPcAppCorpId(corpId);//配置的secret
        }
        if (Strings.isBlank(qysecret)) {
            pcApp.addObject("errorMsg", "please set pcapp qysecret first");
            return pcApp;
        }

        // The WeChat Work API base URL falls back to the public qyapi host when "weixin.qyapi.url"
        // is not configured.
        String qyapi_url = WeixinUtil.serverUrl("weixin.qyapi.url", "https://qyapi.weixin.qq.com");

        if ("weixin".equals(platform)) {
            try {
                JsApiTicket jssdk_icket = WeixinUtil.getJssdkTicket(qyapi_url, corpId, qysecret);
                // The signature must cover the exact URL the page was loaded from. The URL is
                // therefore rebuilt from the request URL plus "?" and the raw query string, before
                // any parameter is altered.
                String signUrl = request.getRequestURL() + "?" + request.getQueryString();
                String ticket = jssdk_icket.getTicket();
                Map<String, String> jsApiSignature = JsApiTicketUtil.sign(ticket, signUrl);
                pcApp.addObject("timestamp", jsApiSignature.get("timestamp"));
                pcApp.addObject("nonceStr", jsApiSignature.get("nonceStr"));
                pcApp.addObject("signature", jsApiSignature.get("signature"));
                List<Map> pcAppList = pcAppManager.getPcAppByPermission();
                pcApp.addObject("pcAppList", JSONUtil.toJSONString(pcAppList));
            } catch (WeixinException e) {
                pcApp.addObject("errorMsg", e.getMessage());
            }
        }
        return pcApp;
    }

    public WechatUserManager getWechatUserManager() {
        return wechatUserManager;
    }

    public void setWechatUserManager(WechatUserManager wechatUserManager) {
        this.wechatUserManager = wechatUserManager;
    }

    public WechatAccountManager getWechatAccountManager() {
        return wechatAccountManager;
    }

    public void setWechatAccountManager(WechatAccountManager wechatAccountManager) {
        this.wechatAccountManager = wechatAccountManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public OnlineManager getOnlineManager() {
        return onlineManager;
    }

    public void setOnlineManager(OnlineManager onlineManager) {
        this.onlineManager = onlineManager;
    }

    public WeixinSetManager getWeixinSetManager() {
        return weixinSetManager;
    }

    public void setWeixinSetManager(WeixinSetManager weixinSetManager) {
        this.weixinSetManager = weixinSetManager;
    }

    public PcAppManager getPcAppManager() {
        return pcAppManager;
    }

    public void setPcAppManager(PcAppManager pcAppManager) {
        this.pcAppManager = pcAppManager;
    }
}
