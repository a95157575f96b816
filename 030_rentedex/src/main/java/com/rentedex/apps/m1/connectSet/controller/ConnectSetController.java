/*
 * Shows and changes a stored connection setting, kept as the integer 0, 1 or 2. index reads the
 * current value from the manager and hands it to the view as "set". update works out a new value
 * from the "http" and "https" request parameters, stores it with the current time, and renders the
 * same view with that value and a localized success message. The manager must be injected through
 * its setter before either handler runs.
 */
package com.rentedex.apps.m1.connectSet.controller;

import com.rentedex.apps.m1.connectSet.manager.MConnectSetManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ConnectSetController extends BaseController{
	
	private static final  String C_sJSP_page = "apps/m1/connectSet/clientConnectSet";
	
	private MConnectSetManager mConnectSetManager;
	
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		int set = mConnectSetManager.getSet();
        params.put("set", set);
        ModelAndView result = new ModelAndView(C_sJSP_page,params);
		return result;
	}
	
	public ModelAndView update(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		int set = 0;
		String http = request.getParameter("http");
		String https = request.getParameter("https");
		
		// When both parameters are present the value is 0, whatever they contain. Otherwise
		// http="1" gives 1 and https="2" gives 2, and every other case stays 0.
		if(http != null && https != null){
			set = 0 ;
		}else if("1".equals(http)){
			set = 1;
		}else if("2".equals(https)){
			set = 2;
		}
		
		// The manager stores 0 as a null record rather than a row.
		mConnectSetManager.updateSet(set, new Date());
		
		params.put("success", ResourceUtil.getString("m1.mobileOfficeAuth.updateSuccess"));
		
		params.put("set", set);
        ModelAndView result = new ModelAndView(C_sJSP_page,params);
		return result;
	}

	public MConnectSetManager getmConnectSetManager() {
		return mConnectSetManager;
	}

	public void setmConnectSetManager(MConnectSetManager mConnectSetManager) {
		this.mConnectSetManager = mConnectSetManager;
	}
	

}
