/*
 * Serves two map-related pages. index renders the LBS author page with no model data. lbsTest
 * renders a test page whose only model entry, comp, is one fixed string of map-initialisation
 * options.
 */
package com.rentedex.apps.lbs.controller;

import com.rentedex.apps.lbs.manager.MLbsAuthorManager;
import com.rentedex.ctp.common.controller.BaseController;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class MLbsAuthorController extends BaseController {
	
	private MLbsAuthorManager mLbsAuthorManager;
	public MLbsAuthorController() {
		super();
	}
	public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception{
		return new ModelAndView("apps/m1/lbs/lbsAuthor");
		
	}
	public ModelAndView lbsTest(HttpServletRequest request,HttpServletResponse response) throws Exception{
		Map<String,Object> map = new HashMap<String,Object>();
		// The options travel to the view as one literal string of key:'value' pairs rather than as
		// separate model entries, so changing the city, zoom range or coordinates means editing
		// this text.
		map.put("comp", "type:'mapInit',mode:'open',city:'成都',level:'14',zoomable:'true',maxzoom:'18',minzoom:'3',lng:'116.40632629394531',lat:'39.90394233735701',miniType:'2',callback:'OK'");
		return new ModelAndView("apps/m1/lbsTest",map);
	}
	public MLbsAuthorManager getmLbsAuthorManager() {
		return mLbsAuthorManager;
	}
	/**
	 * This setter is the only place in the class where the manager is assigned.
	 */
	public void setmLbsAuthorManager(MLbsAuthorManager mLbsAuthorManager) {
		this.mLbsAuthorManager = mLbsAuthorManager;
	}
}
