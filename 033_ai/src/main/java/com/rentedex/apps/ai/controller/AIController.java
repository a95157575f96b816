/*
 * Spring MVC controller for the process monitoring and AI pages. Two methods return view names for
 * the settings page and the test page, and the test page also gets the business types as JSON. Two
 * further methods run named scheduled jobs on demand, so monitor and AI messages can be triggered
 * without waiting for the schedule.
 */
package com.rentedex.apps.ai.controller;

import com.rentedex.apps.ai.manager.AISortManager;
import com.rentedex.cdp.CDPEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * @ClassName: AIController
 * @Description: 流程监控以及 AI功能
 */
public class AIController extends BaseController{
	
	private static final Log log = LogFactory.getLog(AIController.class);
	/**
	 * Injected through setters, like aiSortManager below.
	 */
	private AffairManager affairManager;
	private AISortManager aiSortManager;
	public void setAiSortManager(AISortManager aiSortManager) {
		this.aiSortManager = aiSortManager;
	}

	//软锁
	private static boolean isLock = false;

	
	/**
	 * 流程监控设置界面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView processMonitorSetting(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only names the view; no model data is added.
		ModelAndView mav = new ModelAndView("apps/ai/processMonitor/processMonitorSetting");
		return mav;
	}
	/**
	 * 流程监控测试页面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView processMonitorTest(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/ai/processMonitor/testPage");
		// Each businessType constant becomes a {key, name} map, and the list is serialized to one
		// JSON string under "businessType" for the page to read.
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		CDPEnums.businessType[] values = CDPEnums.businessType.values();
		for(CDPEnums.businessType val:values){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("key",val.getKey());
			map.put("name",val.getName());
			list.add(map);
		}
		mav.addObject("businessType",JSONUtil.toJSONString(list));
		return mav;
	}

	
	/**
	 * 流程监控
	 * @param request
	 * @param response
	 * @return
	 */
	public ModelAndView sendMonitorMsg(HttpServletRequest request, HttpServletResponse response) {
	    log.debug("*************sendMonitorMsg**********"+new Date() );
	    
	    // Looks up the job bean by name and runs it synchronously on the request thread with a
	    // null context; returning null renders no view.
	    QuartzJob quartz = (QuartzJob) AppContext.getBean("sendProcessMonitorMsg");
	    quartz.execute(null);
	    
		return null;
	}
	
	
	public ModelAndView sendAIProcessingMsg(HttpServletRequest request, HttpServletResponse response) {
	    log.debug("*************sendAIProcessingMsg**********"+new Date() );
	    
	    // Same on-demand trigger as sendMonitorMsg, for the AI processing message job bean.
	    QuartzJob quartz = (QuartzJob) AppContext.getBean("sendAIProcessingMsgJob");
	    quartz.execute(null);
	    
		return null;
	}
	
	
	public void setAffairManager(AffairManager affairManager) {
		this.affairManager = affairManager;
	}

}
