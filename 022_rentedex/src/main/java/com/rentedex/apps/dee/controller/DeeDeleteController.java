/*
 * Selects the delete-flow page, switching to the out-flow variant when type is "out", and passes
 * the request's time value to the page wrapped in a one-key JSON string. A second handler returns
 * the page that hosts the iframe.
 */
package com.rentedex.apps.dee.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class DeeDeleteController extends BaseController{


	public ModelAndView getFlow(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String type = request.getParameter("type");
		ModelAndView view = new ModelAndView("plugin/dee/deleteFlow/deleteFlow");
		String time = request.getParameter("time");
		// Any type other than "out", including a missing one, keeps the default view.
		if(StringUtils.isNotBlank(type) && "out".equals(type)){
		    view.setViewName("plugin/dee/deleteFlow/deleteOutFlow");
		}
		// A missing time yields {"key":"no"}. A value such as a"b becomes {"key":"a\"b"} after the
		// replacements below.
		if(time == null){
		    time = "no";
		}
		// 转义后再拼入JSON字符串
		time = time.replace("\\", "\\\\").replace("\"", "\\\"");
		view.addObject("time","{\"key\":\""+time+"\"}");
		return view;
	}

	public ModelAndView getFlowFrame(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("plugin/dee/deleteFlow/deleteFlow_iframe");
		return mav;
	}
}
