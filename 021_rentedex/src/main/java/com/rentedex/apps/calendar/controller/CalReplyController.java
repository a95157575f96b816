/*
 * Handles replies to calendar events over HTTP. It saves a reply posted as JSON, opens the reply
 * form for one event, and lists the replies of an event. The form and list handlers take the event
 * id from the request parameter "id" and pass data to their views as request attributes. The save
 * and list handlers read and write replies through the injected reply manager, so it must be set
 * before they run.
 */
package com.rentedex.apps.calendar.controller;

import com.rentedex.apps.calendar.manager.CalReplyManager;
import com.rentedex.apps.calendar.po.CalReply;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 日历事件回复
 * 
 */
public class CalReplyController extends BaseController {
	
	/**
	 * Set only through the setter below; if it is never injected, the save and list handlers fail
	 * with a NullPointerException at first use.
	 */
	private CalReplyManager calReplyManager;

	public void setCalReplyManager(CalReplyManager calReplyManager) {
		this.calReplyManager = calReplyManager;
	}
	

	public ModelAndView saveCalReply(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		CalReply calReply = new CalReply();
		// Fills the new reply from the request's JSON parameters; the request is not passed in
		// here.
		ParamUtil.getJsonParamsToBean(calReply);
		// Overwrites any calType sent in the JSON, so every reply saved here is marked with the
		// calendar category key.
		calReply.setCalType(ApplicationCategoryEnum.calendar.getKey());
		calReplyManager.save(calReply);

		// The caller gets no view back from a save.
		return null;
	}
	
	public ModelAndView toReply(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		String id=request.getParameter("id");
		// The id is neither checked nor parsed here; if the parameter is absent, the attribute is
		// null.
		request.setAttribute("eventId", id);
		// The reply date shown is the server's current time when the form opens.
		request.setAttribute("replyDate", Calendar.getInstance().getTime());
		return new ModelAndView("apps/calendar/event/replyContent");
	}
	
	public ModelAndView showAllReply(HttpServletRequest request, HttpServletResponse response) throws BusinessException{
		String eventId=request.getParameter("id");
		// A missing or blank id skips the lookup, so the view gets no replyList attribute at all
		// rather than an empty list.
		if(eventId!=null && !"".equals(eventId.trim())){
			// Non-numeric text such as "12a" makes Long.valueOf throw NumberFormatException, which
			// is not caught here.
			Long idLong=Long.valueOf(eventId);
			List<CalReply> list=calReplyManager.getReplyListByEventId(idLong);
			request.setAttribute("replyList", list);
		}


		return new ModelAndView("apps/calendar/event/calEvent_Reply");
	}
}
