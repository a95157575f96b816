/*
 * Serves the cloud-app service-message features for the logged-in member: it reports the member's
 * pending service message as JSON, says whether a label should be shown, and sends mark-read or
 * delete calls to a message service. Every handler except showCloudAppPage first loads the
 * member's CloudAppDatas through appDatasManager, which must be injected through the setter before
 * any request arrives. The message-service calls carry a token built from the URL-encoded mall
 * account and the current time; that token is URL-encoded again before it goes into a query. index
 * can clear the SERVICE_MSG_KEY entry in the shared CloudAppBindProperties store.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.manager.CloudAppDatasManagerImpl;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppBindProperties;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.apps.cloudapp.util.UCAuthcode;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class CloudMsgController extends BaseController {

    private static final Log logger = LogFactory.getLog(CloudMsgController.class);

    /**
     * Key of the CloudAppBindProperties entry that index removes when the client sends no usable
     * time.
     */
    public static final String SERVICE_MSG_KEY = "SERVICEMSGTIME";

    /**
     * Read once, when the class loads, from the system properties; it is the base of both redirect
     * targets.
     */
    public static final String SERVICE_MSG_DETAIL_URL = AppContext.getSystemProperty("cloudapp.serviceMsgDetailUrl");

    /**
     * Set only through setAppDatasManager; the handlers dereference it without a null check.
     */
    private CloudAppDatasManager appDatasManager;

    /**
     * Builds a JSON map that always has time and userType, and has serviceMsg only when a message
     * was fetched.
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        Map<String, Object> map = new HashMap<String, Object>();
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();
        String timeValue = request.getParameter("time");
        int userType = 0;
        // Clears the stored entry when time is missing, empty or "0"; for example, time=0 clears
        // it and time=5 leaves it in place.
        if (timeValue == null || timeValue.isEmpty() || "0".equals(timeValue)) {
            CloudAppBindProperties.removeObj(SERVICE_MSG_KEY);
        }
        CloudAppDatas appData = appDatasManager.getByMemberId(memberId);
        String serviceMsg = "";
        if (appData != null) {
            // userType is the member's isAdmin value, and it stays 0 when the member has no
            // record; a null isAdmin would throw here.
            userType = appData.getIsAdmin().intValue();
            // A message is fetched only when isAdmin is 1 and both the administrator and
            // systemadmin flags are not 1.
            if (appData.getIsAdmin().intValue() == 1 && appData.getAdministrator().intValue() != 1 && appData.getSystemadmin().intValue() != 1) {
                String serviceCode = appData.getServiceCode();
                if (serviceCode != null && !serviceCode.isEmpty()) {
                    String userName = appData.getMallAccount();
                    serviceMsg = this.appDatasManager.getServiceMsg(serviceCode, userName);
                    // The serviceMsg key is absent in every other case, so clients must handle it
                    // missing.
                    map.put("serviceMsg", serviceMsg);
                    logger.info("serviceMsg:" + serviceMsg);
                }
            }
        }
        // The time returned is a static of CloudAppDatasManagerImpl, not the time the request
        // sent.
        map.put("time", CloudAppDatasManagerImpl.SFU_SERVICE_MSG_TIME);
        map.put("userType", userType);
        String jsonString = JSONUtil.toJSONString(map);
        view.addObject("res", jsonString);
        return view;
    }

    /**
     * Returns "1" when showLable is unset or its string form is "1"; any other value, such as "0"
     * or "true", gives "0".
     */
    public ModelAndView showCloudAppPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        String result = "1";
        Object value = CloudAppBindProperties.getValue("showLable");
        if (value == null) {
            result = "1";
        } else {
            String flag = String.valueOf(value);
            if ("1".equals(flag)) {
                result = "1";
            } else {
                result = "0";
            }
        }
        view.addObject("res", result);
        return view;
    }

    /**
     * Marks all messages read, then redirects to the external list page; it returns null because
     * the response is already committed. A member with no record causes a NullPointerException.
     */
    public ModelAndView seeAllCloudAppMsg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();
        CloudAppDatas appData = this.appDatasManager.getByMemberId(memberId);
        String mallAccount = appData.getMallAccount();
        // The account is URL-encoded inside the payload, and the encoded token is URL-encoded
        // again at the next step because it is placed in a query string.
        String token = UCAuthcode.authcode("username=" + URLEncoder.encode(mallAccount, "UTF-8") + "&time=" + CloudAppUtil.getCurrentTimeMillis(), "ENCODE", UCAuthcode.UC_KEY, 60);
        // This second token encodes only the account name and is passed as userName.
        String _token = UCAuthcode.authcode(mallAccount, "ENCODE", UCAuthcode.UC_KEY);
        token = URLEncoder.encode(token, "UTF-8");
        _token = URLEncoder.encode(_token, "UTF-8");
        StringBuilder param = new StringBuilder();
        String serviceMsgUrl = CloudAppsController.serviceMsgUrl + "/message.do?method=signAllMsgReaded";
        StringBuilder serviceMsgParam = new StringBuilder();
        serviceMsgParam.append("catcha=").append(appData.getServiceCode());
        serviceMsgParam.append("&token=").append(token);
        // The post runs before the redirect, and its result is not examined.
        CloudAppUtil.sendPost(serviceMsgUrl, serviceMsgParam.toString());
        param.append("token=").append(token);
        // Fixed filters are sent: the unfinished list, starting at page 1.
        param.append("&userName=").append(_token).append("&finishState=no&nowPage=1");
        StringBuilder url = new StringBuilder();
        url.append(SERVICE_MSG_DETAIL_URL).append("/getServiceRateList?").append(param);
        response.sendRedirect(url.toString());
        return null;
    }

    /**
     * Deletes the message named by serviceId, then redirects to the detail page keyed by the
     * separate serviceNo parameter.
     */
    public ModelAndView showMsgDetail(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String serviceId = request.getParameter("serviceId");
        String serviceNo = request.getParameter("serviceNo");
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();
        CloudAppDatas appData = this.appDatasManager.getByMemberId(memberId);
        String mallAccount = appData.getMallAccount();
        String token = UCAuthcode.authcode("username=" + URLEncoder.encode(mallAccount, "UTF-8") + "&time=" + CloudAppUtil.getCurrentTimeMillis(), "ENCODE", UCAuthcode.UC_KEY, 60);
        token = URLEncoder.encode(token, "UTF-8");
        String serviceMsgUrl = CloudAppsController.serviceMsgUrl + "/message.do?method=deleteMessgaes";
        StringBuilder serviceMsgParam = new StringBuilder();
        // StringBuilder appends a null serviceId as the text "null".
        serviceMsgParam.append("id=").append(serviceId != null ? URLEncoder.encode(serviceId, "UTF-8") : serviceId);
        serviceMsgParam.append("&token=").append(token);
        CloudAppUtil.sendPost(serviceMsgUrl, serviceMsgParam.toString());
        String _token = UCAuthcode.authcode(mallAccount, "ENCODE", UCAuthcode.UC_KEY);
        _token = URLEncoder.encode(_token, "UTF-8");
        StringBuilder param = new StringBuilder();
        // A null serviceNo is likewise appended as "null".
        param.append("serviceId=").append(serviceNo != null ? URLEncoder.encode(serviceNo, "UTF-8") : serviceNo);
        param.append("&token=").append(token);
        param.append("&userName=").append(_token);
        StringBuilder url = new StringBuilder();
        url.append(SERVICE_MSG_DETAIL_URL).append("/getServiceRateDetailByServiceId?").append(param);
        response.sendRedirect(url.toString());
        return null;
    }

    /**
     * Sends the same mark-all-read post as seeAllCloudAppMsg, but answers with an empty res
     * instead of redirecting.
     */
    public ModelAndView ignoreAllMsg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        User user = AppContext.getCurrentUser();
        Long memberId = user.getId();
        CloudAppDatas appData = this.appDatasManager.getByMemberId(memberId);
        String mallAccount = appData.getMallAccount();
        String token = UCAuthcode.authcode("username=" + URLEncoder.encode(mallAccount, "UTF-8") + "&time=" + CloudAppUtil.getCurrentTimeMillis(), "ENCODE", UCAuthcode.UC_KEY, 60);
        token = URLEncoder.encode(token, "UTF-8");
        String serviceMsgUrl = CloudAppsController.serviceMsgUrl + "/message.do?method=signAllMsgReaded";
        StringBuilder serviceMsgParam = new StringBuilder();
        serviceMsgParam.append("catcha=").append(appData.getServiceCode());
        serviceMsgParam.append("&token=").append(token);
        CloudAppUtil.sendPost(serviceMsgUrl, serviceMsgParam.toString());
        view.addObject("res", "");
        return view;
    }

    public CloudAppDatasManager getAppDatasManager() {
        return this.appDatasManager;
    }

    public void setAppDatasManager(CloudAppDatasManager appDatasManager) {
        this.appDatasManager = appDatasManager;
    }
}
