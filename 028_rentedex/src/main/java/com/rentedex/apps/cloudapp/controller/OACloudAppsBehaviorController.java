/*
 * Records a user action on an object with the remote cloud app portal. The request's obj_flag is
 * split into an object id and table, and the current user's linked mall id and account are looked
 * up through the injected CloudAppDatasManager. All of it is then posted as a form body to the
 * behavior endpoint. The portal's reply is discarded, and the view always gets an empty res.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.manager.CloudAppDatasManager;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class OACloudAppsBehaviorController extends BaseController {

    private static final Log           logger            = LogFactory.getLog(OACloudAppsBehaviorController.class);
    /**
     * Built once, when the class loads, from the cloudapp.cloudAppUrl system property, so
     * API_BEHAVIOR_URL keeps that value even if the property changes later.
     */
    public static String               MALL_API_URL      = AppContext.getSystemProperty("cloudapp.cloudAppUrl") + "/apiPortal.php";
    public static String               API_BEHAVIOR_URL  = MALL_API_URL + "?m=oaCloud&a=behavior";

    private CloudAppDatasManager       appDatasManager;

    public CloudAppDatasManager getAppDatasManager() {
        return appDatasManager;
    }

    public void setAppDatasManager(CloudAppDatasManager appDatasManager) {
        this.appDatasManager = appDatasManager;
    }

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/json");
        final String obj_flag = request.getParameter("obj_flag");
        final String obj_name = request.getParameter("obj_name");
        if (StringUtils.isNotEmpty(obj_flag)){
            // For obj_flag "12_doc" this gives obj_id 12 and obj_table doc; any parts past the
            // second, as in "12_doc_x", are ignored.
            String[] split = obj_flag.split("_");
            // String.split drops trailing empty parts, so "12" and "12_" both yield a single part
            // and end here with only a log line and no post.
            if (split.length < 2) {
                logger.info("obj_flag=" + obj_flag);
                view.addObject("res", "");
                return view;
            }
            String obj_id = split[0];
            String obj_table = split[1];
            User user = AppContext.getCurrentUser();
            Long memberId = user.getId();
            // The lookup is by the logged-in member's id, so the same action is credited to
            // whichever mall account that member has linked.
            CloudAppDatas data = appDatasManager.getByMemberId(memberId);
            String user_id = "", username = "";
            // With no linked mall record the post still goes out, with empty user_id and username.
            if (data != null) {
                user_id = data.getMallId();
                username = data.getMallAccount();
            }
            String to_url = "";
            String user_ip = request.getRemoteAddr();
            StringBuilder params = new StringBuilder();
            params.append("obj_id=").append(URLEncoder.encode(obj_id, "UTF-8")).append("&");
            params.append("obj_table=").append(URLEncoder.encode(obj_table, "UTF-8")).append("&");
            String encode = URLEncoder.encode(obj_name, "UTF-8");
            params.append("obj_name=").append(encode).append("&");
            params.append("to_url=").append(to_url).append("&");
            params.append("user_id=").append(user_id).append("&");
            params.append("username=").append(username).append("&");
            params.append("user_ip=").append(user_ip);
            // Runs only when obj_flag is present; an absent or empty obj_flag skips straight to
            // the empty response below.
            CloudAppUtil.sendPost(API_BEHAVIOR_URL, params.toString());
        }
        view.addObject("res", "");
        return view;
    }

}
