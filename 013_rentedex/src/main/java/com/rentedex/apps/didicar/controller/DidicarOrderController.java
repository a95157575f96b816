/*
 * Controller for the order history page and for single-order details. The history page only sets
 * an error flag when no enterprise client id is registered. Details are fetched from the cloud
 * userOrderDetail endpoint with an authenticated request. DidicarManager.requestOrder is used as a
 * fallback when that reply is not a success and the request did not come with fromRequest.
 */
package com.rentedex.apps.didicar.controller;

import com.rentedex.apps.didicar.manager.DidicarManager;
import com.rentedex.apps.didicar.util.DidiConstants;
import com.rentedex.apps.didicar.util.DidicarUtil;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = {
        OrgConstants.Role_NAME.GroupSpecialTrainAdmin,
        OrgConstants.Role_NAME.AccountSpecialTrainAdmin,
        OrgConstants.Role_NAME.DepartmentSpecialTrainAdmin
})
public class DidicarOrderController extends BaseController {
	
	private DidicarManager didicarManager;

	public void setDidicarManager(DidicarManager didicarManager) {
		this.didicarManager = didicarManager;
	}

	/**
     * 订单历史
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView record(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("plugin/didicar/record");
        String role = request.getParameter("from");
        mav.addObject("role", role);
        // 没注册企业账号
        if(StringUtils.isEmpty(DidicarUtil.getEnterpriseClientId())){
            // This page reads the message under the attribute name error, not errmsg.
            mav.addObject("error", ResourceUtil.getString("didicar.plugin.account.unregister.error"));
        }
        return mav;
    }

    /**
     * 订单详情
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView orderDetail(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("plugin/didicar/orderDetail");
        String orderId = request.getParameter("orderId");
        // This map is only used by the fallback requestOrder call.
        Map<String, Object> requestDetail = new LinkedHashMap<String, Object>();
    	requestDetail.put("orderid", orderId);
    	// The parameters are given as a flat name-then-value array for the authenticated request.
    	String[] param = new String[] {"orderid", orderId};
    	Map<String, String> detailMap = (Map<String, String>) JSONUtil.parseJSONString(DidicarUtil.sendHttpRequestWithAuthentication(null,
                DidiConstants.cloudUrl + "/car/userOrderDetail", param)
            );
    	
    	// The reply must contain errmsg, whose text is compared without regard to case. A
    	// non-blank fromRequest always shows the cloud reply as it is, even when it failed.
    	if (StringUtils.isBlank(request.getParameter("fromRequest"))
    			&& !detailMap.get("errmsg").equalsIgnoreCase("success")) {
        	mav.addObject("detail", didicarManager.requestOrder(requestDetail));
    	} else {
        	mav.addObject("detail", detailMap);
    	}
        
        return mav;
    }

}
