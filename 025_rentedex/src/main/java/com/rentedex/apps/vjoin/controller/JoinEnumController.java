/*
 * Serves the VJoin enum-binding page: its one handler returns the fixed view
 * vjoin/enum/bindEnum4Vjoin without reading the request or adding model data.
 */
package com.rentedex.apps.vjoin.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class JoinEnumController  extends BaseController {
	
	public ModelAndView bindEnum4Vjoin(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("vjoin/enum/bindEnum4Vjoin");
		return mav;
	}
}
