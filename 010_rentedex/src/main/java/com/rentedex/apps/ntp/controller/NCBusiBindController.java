/*
 * Controller with two handlers that return fixed views under plugin/nc, the business-bind list
 * frame and the bill-template selection form, without reading the request.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class NCBusiBindController extends BaseController {

	/**
	 * No model data is added, so the view must load whatever it shows on its own.
	 */
	public ModelAndView showNCBusiBindframe(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView nCBusiBindframe = new ModelAndView("plugin/nc/listbusibind");
		return nCBusiBindframe;
	}

	public ModelAndView showbilltempselectForm(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView billtempselectform = new ModelAndView("plugin/nc/billtempselectform");
		return billtempselectform;
	}

}
