/*
 * Answers a client's update check: it loads the newest registered version of the given app through
 * the appManager bean and compares it with the caller's version using AppUtil.validateVersion. It
 * returns an envelope with code "200" whose data map tells the client whether to download and
 * where from.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.cip.manager.AppManager;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.util.AppUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 插件相关接口rest
 */
@Produces( { MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Consumes(MediaType.APPLICATION_JSON)
@Path("m3AppResource")
public class M3AppResource extends BaseResource {
	
	@GET
	@Path("needUpdate/{appId}/{version}")
	public Response getNeedUpdateInfo(@PathParam("appId") String appId, @PathParam("version") String version)
			throws BusinessException {
		AppManager appManager = (AppManager) AppContext.getBean("appManager");
		M3AppVersion m3App = appManager.findNewestVersion(appId);
		Map<String,Object> returnMap = new HashMap<String, Object>();
		// "code" is the string "200", not a number, and is set whichever branch follows.
		returnMap.put("code", "200");
		Map<String,Object> map = new HashMap<String, Object>();
		// When validateVersion accepts the caller's version against the newest one, the map
		// carries the update URL and description with isDownload true. Otherwise the same three
		// keys are present but blank and false, so clients always read the same shape.
		if(AppUtil.validateVersion(version, m3App.getVersion())) {
			map.put("downloadUrl", m3App.getUpdateUrl());
			map.put("discrMsg", m3App.getAppDesc());
			map.put("isDownload", true);
		} else {
			map.put("downloadUrl", "");
			map.put("discrMsg", "");
			map.put("isDownload", false);
		}
		returnMap.put("data", map);
		return ok(returnMap);
	}
	
}
