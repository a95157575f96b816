/*
 * Serves the task report page: goTaskReport ignores the request and response and returns a view
 * named apps/taskmanage/taskReport with no model data.
 */
package com.rentedex.apps.taskmanage.report.controller;

import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class TaskReportController extends BaseController {
	
	
	public ModelAndView goTaskReport(HttpServletRequest req, HttpServletResponse rsp){
		ModelAndView mav = new ModelAndView("apps/taskmanage/taskReport");
		return mav;
	}
	
}
