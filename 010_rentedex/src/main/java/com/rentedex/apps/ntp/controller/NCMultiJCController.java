/*
 * Controller with one handler that returns the fixed plugin/nc/listNcjc view and ignores the
 * request.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class NCMultiJCController extends BaseController {


	public ModelAndView showNCConfframe(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView listNcjcframe = new ModelAndView("plugin/nc/listNcjc");
		return listNcjcframe;
	}

}
