/*
 * Serves the third-party report page. viewReport probes the report host set in the system property
 * thirdpartReport.host, then passes that host and the probe result to the view
 * apps/thirdpartReport/viewReport. The probe runs on every request, so a slow host can hold the
 * page for up to about 5 s to connect plus 10 s to read.
 */
package com.rentedex.apps.thirdpartReport.controller;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class ThirdpartPeportController extends BaseController {
	private final String preUrl="apps/thirdpartReport/";
	private Log logger = LogFactory.getLog(ThirdpartPeportController.class);
	
	public ModelAndView viewReport(HttpServletRequest request,HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView(preUrl+"viewReport");
		boolean canConnect=isConnect();
		//第三方报表服务地址
		mav.addObject("thirdpartReportHost", AppContext.getSystemProperty("thirdpartReport.host"));
		mav.addObject("canConnect", canConnect);
		return mav;
	}
	
	private boolean isConnect(){
		// If the property is missing, concatenation yields text starting "null?op=", which has no
		// protocol. URL then throws MalformedURLException, and the method returns false.
		String url=AppContext.getSystemProperty("thirdpartReport.host")+"?op=fs_load&cmd=fs_signin";
		boolean flag=false;
		HttpURLConnection connection = null;
		try{
			connection = (HttpURLConnection)new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			int state=connection.getResponseCode();
			// Only status 200 counts as reachable. Any other code, including other 2xx codes, is
			// logged and leaves the flag false.
			if(state==200){
				flag=true;
			}else{
				logger.error("#report#连接第三方报表失败！state:"+state);
			}
		} catch (MalformedURLException e) {
			logger.error("#report#连接第三方报表失败！url:"+url,e);
		} catch (IOException e) {
			logger.error("#report#连接第三方报表失败！url:"+url,e);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
		
		return flag;
	}
}
