/*
 * Starts single sign-on into a registered third-party portal and builds the cipThirdpartyToken
 * view. thirdpartyToken resolves the current user, optionally from a request token, loads the
 * portal config for registerId and picks its PC or H5 login URL. CAS portals get a redirect to a
 * ticket-bearing CAS login URL. Otherwise, when cipConfigId is present, an interface adapter is
 * called and its result decides among a uclient redirect, a URL returned by the interface, or
 * handing its input parameters to the view for the login URL. Any other outcome renders the view
 * with an error message.
 */
package com.rentedex.apps.cip.portal.controller;

import com.rentedex.apps.cip.enums.AuthenticationEnum;
import com.rentedex.apps.cip.enums.LoginUrlTypeEnum;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.cip.thirdpartyinterface.adapter.CipInterfaceAdapter;
import com.rentedex.apps.cip.thirdpartyinterface.bean.CipInterfaceReturn;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.ContentCharsetEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.RequestMethodEnum;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.services.security.ServiceManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.springframework.web.servlet.ModelAndView;

public class ThirdpartyTokenAuthController extends BaseController {
    private static Log LOGGER = CtpLogFactory.getLog(ThirdpartyTokenAuthController.class);
    private CipInterfaceManager cipInterfaceManager;
    private PortalConfigManager portalConfigManager;

    @NeedlessCheckLogin
    public ModelAndView thirdpartyToken(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/portal/cipThirdpartyToken");

        User user = AppContext.getCurrentUser();
        //从微信端登录的时候需要从参数中验证用户
        if (user == null) {
            // A failed token lookup does not stop the request here; user may stay null, and only
            // the CAS branch rejects that.
            String token = request.getParameter("cipWeinxinToken");
            ServiceManager.getInstance().initCurrentUser(request, token);
            user = AppContext.getCurrentUser();
        }

        String cipConfigId = request.getParameter("cipConfigId");
        String accessType = request.getParameter("accessType");
        String registerId = request.getParameter("registerId");
        CipInterfaceAdapter adapter;
        CipInterfaceReturn returnBean = null;

        ThirdpartyPortalVo thirdpartyPortalVo = this.portalConfigManager.getThirdpartyPortalByRegisterId(Long
                .parseLong(registerId));
        // accessType "0" selects the PC URL; any other value, including null, falls back to the H5
        // URL.
        String loginUrl = "0".equals(accessType) ? thirdpartyPortalVo.getPcPageUrl() : thirdpartyPortalVo.getH5PageUrl();

        //请求方式为CAS登录
        if (AuthenticationEnum.CASTicketAuthentication.getValue().equals(thirdpartyPortalVo.getAuthenticationMode())
                || AuthenticationEnum.CASStandardAuthentication.getValue().equals(
                thirdpartyPortalVo.getAuthenticationMode())) {
            // The CAS URL needs the login name, so with no user the view gets errorMsg instead of
            // a redirect.
            if (user == null) {
                mav.addObject("errorMsg", "用户未登录");
                return mav;
            }
            //获取再次认证的登录地址
            response.sendRedirect(CIPUtil.getCasLoginURLWithTicket(user.getLoginName(), loginUrl,
                    AuthenticationEnum.getAuthenticationEnum(thirdpartyPortalVo.getAuthenticationMode())));
            // Returning null after the redirect keeps a view from being rendered over the sent
            // response.
            return null;
        }

        //请求方式为通过接口获取登录信息
        if (StringUtils.isNotBlank(cipConfigId)) {
            String urlType = thirdpartyPortalVo.getLoginUrlType();
            // The portal login URL is set first; later steps may replace it with the interface URL
            // or a URL the interface returned.
            mav.addObject("url", loginUrl);
            //调用授权接口

            adapter = cipInterfaceManager.callInterfaceForSSO(Long.valueOf(cipConfigId));

            // send performs the configured call; a null result or a failed one falls through to
            // the error branch at the end, which reports the result's errorMsg.
            returnBean = adapter.send();
            if (returnBean != null && returnBean.getIsSuccess()) {
                CipInterfaceSemantic semantic = returnBean.getSemantic();
                Map<String, Object> paramMap = null;
                // With no semantic the view is returned holding only the portal login URL.
                if (semantic != null) {
                    // The numeric action type and content charset are turned into their text forms
                    // through the enums for the view's form.
                    mav.addObject("httpMethod", RequestMethodEnum.getEnumByKey(
                            String.valueOf(semantic.getActionType())).getText());
                    mav.addObject("datacharset", ContentCharsetEnum.getEnumByKey(
                            String.valueOf(semantic.getContentCharset())).getText());
                    paramMap = returnBean.getInParams();

                    //对uclient协议的跳转支持直接发送到前台进行处理
                    if (StringUtils.startsWith(returnBean.getInterfaceUrl(), "uclient://start")) {
                        StringBuilder sb = new StringBuilder(returnBean.getInterfaceUrl());
                        if (null != paramMap) {
                            for (Map.Entry<String, Object> paramEntry : paramMap.entrySet()) {
                                sb.append("&" + paramEntry.getKey() + "=" + paramEntry.getValue());
                            }
                        }
                        response.sendRedirect(sb.toString());
                        return null;
                    }

                    // A Ticket param holding a JSON object is replaced by that object's Token
                    // value, e.g. {"Token":"t1"} becomes t1; if parsing throws, the error is
                    // logged and the original Ticket stays.
                    Object ticketKey = paramMap != null ? paramMap.get("Ticket") : null;
                    if (null != ticketKey) {
                        String ticketJson = String.valueOf(ticketKey);
                        try {
                            Object to = JSONUtil.parseJSONString(ticketJson);
                            if (to instanceof Map<?, ?>) {
                                @SuppressWarnings("unchecked")
                                Map<String, Object> tranMap = (Map<String, Object>) to;
                                paramMap.put("Ticket", tranMap.get("Token"));
                            }
                        } catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }

                    // The interface's own URL is used only when the portal gave no non-blank login
                    // URL.
                    Object urlN = mav.getModelMap().get("url"); //登录url
                    if (null != urlN && Strings.isNotBlank(urlN.toString())) {

                    } else {
                        mav.addObject("url", returnBean.getInterfaceUrl()); //登录url
                    }

                    //接口返回了登录页面地址
                    if (returnBean.getIsCall() && LoginUrlTypeEnum.InterfaceBackUrl.getValue().equals(urlType)) {
                        String loginURLMap = returnBean.getReturnString();
                        mav.addObject("url", loginURLMap);
                        if (loginURLMap.startsWith("{")) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> redirectMap = (Map<String, Object>) JSONUtil.parseJSONString(loginURLMap);
                            for (Map.Entry<String, Object> url : redirectMap.entrySet()) {
                                if (url.getKey().indexOf("url") > -1) {
                                    mav.addObject("url", String.valueOf(url.getValue())); //登录url
                                    break;
                                }
                            }
                        }

                        //接口程序来执行单点登录
                    } else {
                        // Otherwise the view gets the input params to send to the login URL
                        // itself.
                        mav.addObject("paramMap", paramMap);
                    }
                }
                return mav;
            }
        }
        // A null returnBean means cipConfigId was blank or the adapter returned nothing, and a
        // fixed parameter-error message is shown; a failed call shows its own errorMsg.
        String error = returnBean != null ? returnBean.getErrorMsg() : "参数设置错误";
        LOGGER.warn("接口库返回错误：" + error);
        mav.addObject("errorMsg", error);
        return mav;
    }

    public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
        this.portalConfigManager = portalConfigManager;
    }

    public void setCipInterfaceManager(CipInterfaceManager cipInterfaceManager) {
        this.cipInterfaceManager = cipInterfaceManager;
    }
}
