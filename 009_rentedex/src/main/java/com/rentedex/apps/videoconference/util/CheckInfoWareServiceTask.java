/*
 * Runs a heartbeat check that splits the configured web base URL into baseUrl, host, port and
 * timeOut parameters and passes them to a status manager from the application context. The
 * returned status is only written to the debug log, and a URL with no explicit port yields "false"
 * without calling the manager.
 */
package com.rentedex.apps.videoconference.util;

import com.rentedex.apps.videoconference.ws.CheckVideoConferenceServerStatusManager;
import com.rentedex.ctp.common.AppContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckInfoWareServiceTask implements Runnable  {
	
	private static Log log = LogFactory.getLog(CheckInfoWareServiceTask.class);
	private CheckVideoConferenceServerStatusManager checkVideoConferenceServerStatusManager;
	@Override
	public void run() {
		Map<String,String> params = new HashMap<String, String>();
		String baseUrl = VideoConferenceConfig.WEBBASEURL;
		// A colon at index 4 or 5 matches schemes like http: or https:, so any other URL skips the
		// check.
		if(baseUrl.indexOf(":")==5||baseUrl.indexOf(":")==4){//仅在http时生效
			String[] url = VideoConferenceConfig.WEBBASEURL.split (":" );
			params.clear();
			params.put("baseUrl", baseUrl);
			params.put("host", url[1]==null?url[1]:url[1].substring(2,url[1].length()));//去掉//
			params.put("port", url.length>2?url[2]:null);
			params.put("timeOut", String.valueOf(VideoConferenceConfig.VIDEO_TIMEOUT));
			
			String result = "";
			if(params==null||params.get("timeOut")==null||params.get("port")==null||params.get("host")==null||"".equals(params.get("timeOut"))||"".equals(params.get("host"))||"".equals(params.get("port"))){
				log.error("视频会议状态检测接口实现类【CheckInfoWareVideoConferenceServerStatusManagerImplCAP】传入方法paramMap参数错误！");
				result = "false";
			} else {
				result = getCheckVideoConferenceServerStatusManager().checkVideoConferenceServerStatus(params);
			}
			log.debug("视频会议心跳检测接口开启状态：  "+result);
		}
	}
	
	public CheckVideoConferenceServerStatusManager getCheckVideoConferenceServerStatusManager() {
		if(checkVideoConferenceServerStatusManager==null){
			// Fetched by bean name on first use and kept in the field for later runs.
			checkVideoConferenceServerStatusManager = (CheckVideoConferenceServerStatusManager)AppContext.getBean("checkVideoConferenceServerStatusManager");
		}
       return checkVideoConferenceServerStatusManager;
	}
	
}
