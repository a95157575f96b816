/*
 * REST endpoints under weixinPersonCenter for the current user's WeChat link. unbindUser passes
 * the current user id and the two query values to WeixinSetManager.deleteMembers and returns its
 * result map. share posts the page url and account id to the remote getWechatSignature service at
 * WeixinUtil.getIp(), sending oa_url and oa_mark headers. It parses the JSON reply and adds
 * remoteUrl, a WeChat OAuth authorize link that dealWithUrl builds from the returned corpId.
 */
package com.rentedex.ctp.rest.resources;

import com.alibaba.fastjson.JSON;
import com.rentedex.apps.weixin.manager.WeixinSetManager;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.LightWeightEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("weixinPersonCenter")
@Produces({ MediaType.APPLICATION_JSON })
public class WeixinPersonCenterResources extends BaseResource {
	
	private static Log LOG = LogFactory.getLog(WeixinPersonCenterResources.class);
	private WeixinSetManager weixinSetManager;
	
	public WeixinPersonCenterResources() {   
		this.weixinSetManager = (WeixinSetManager) AppContext.getBean("weixinSetManager");
	}
	
	@GET
	@Consumes({"application/xml", "application/json"})
	@Path("unbind")
	public Response unbindUser(@QueryParam("isAccount") String isAccount, @QueryParam("accountid") String accountid) throws BusinessException {
		Long userId = AppContext.getCurrentUser().getId();
		Map<String, Object> map = weixinSetManager.deleteMembers(userId.toString(), isAccount, accountid);
        return ok(map);
	}
	
	@GET
	@Consumes({"application/xml", "application/json"})
	@Path("share")
	public Response share(@QueryParam("wechatUrl") String wechatUrl, @QueryParam("accountId") String accountId, @QueryParam("url") String url) throws BusinessException, IllegalArgumentException, UnsupportedEncodingException {
		// The timeout is 30 seconds, given in milliseconds.
		HttpClientUtil httpClient = new HttpClientUtil(30 * 1000);
		String weixinUrl = WeixinUtil.getIp() + "/api/restAccount/getWechatSignature";
		httpClient.open(weixinUrl, "post");
		httpClient.setRequestHeader("oa_url", WeixinUtil.getOaUrl());
		httpClient.setRequestHeader("oa_mark", WeixinUtil.getOaMark());
		httpClient.addParameter("url", wechatUrl);
		httpClient.addParameter("accountId", accountId);
		String result = "";
		String remoteUrl = "";
		// The map starts empty, so a failed request returns an empty object; a failure after
		// parsing returns the reply without remoteUrl.
		Map map = new HashMap();
		try {
			httpClient.send();
		    result = httpClient.getResponseBodyAsString("utf-8");
			map = JSON.parseObject(result);
			remoteUrl = dealWithUrl(url, (String)map.get("corpId"));
			map.put("remoteUrl", remoteUrl);
		} catch (Exception e) {
			LOG.error("微信访问失败", e);
		} finally {
			// Closing in finally releases the connection on both the success path and the failure
			// path.
			httpClient.close();
		}
        return ok(map);
	}
	
	// The authorize link redirects to the remote viewh5Message page with accountid set to the
	// corpId. Its url value is the OA H5 messageIndex address wrapped by LightWeightEncoder and
	// then URL-encoded, so it travels as one query value. If building the link fails, an empty
	// string is returned.
	private static String dealWithUrl(String url, String corpid) {
		String messageUrl = "";
		try {
			// The flag is appended before encoding, so it ends up inside the html parameter of the
			// H5 page.
			url = url + "&weixinMessage=true";
			messageUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?"
					+ "appid=" + corpid //企业微信企业号的CORPID
					+ "&redirect_uri=" + WeixinUtil.getIp() 
					+ URLEncoder.encode("/content/viewh5Message?accountid=" + corpid + "&url=", "UTF-8")
					+ URLEncoder.encode(LightWeightEncoder.encodeString(WeixinUtil.getOaUrl() + "" + 
					SystemEnvironment.getContextPath() + "/H5/collaboration/messageIndex.html?html=" + url), "utf-8")  //回调地址
					+ "&response_type=code&scope=snsapi_base"
					+ "&state=123#wechat_redirect";
		} catch (Exception e) {
			LOG.error("", e);
		}
		
		return messageUrl;
	}
}
