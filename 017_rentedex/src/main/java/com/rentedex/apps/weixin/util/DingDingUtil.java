/*
 * Wraps DingTalk's HTTP interface: getting and caching access tokens and JS-API tickets,
 * exchanging a login code for user info, testing credentials and sending work notifications. Each
 * call fills an uppercase placeholder in a URL template with String.replace, then opens, sends,
 * parses the JSON reply and closes an HttpClientUtil in finally. Tokens and tickets are shared
 * through two static synchronized maps and reused for under 7,000,000 ms, a little less than the
 * 7200-second lifetime they record. sendDingMessage first calls getDingAccessToken, which reads
 * the account through a manager bean taken from AppContext, so the application context must be up
 * before either is used.
 */
package com.rentedex.apps.weixin.util;

import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.apps.weixin.to.DingMsg;
import com.rentedex.apps.weixin.to.DingMsgOa;
import com.rentedex.apps.weixin.to.DingMsgOaBody;
import com.rentedex.apps.weixin.to.DingMsgOaHead;
import com.rentedex.apps.weixin.to.DingMsgTypeOa;
import com.rentedex.apps.weixin.to.DingMsgTypeText;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DingDingUtil {
	private static Log log = LogFactory.getLog(DingDingUtil.class);

	/**
	 * The platform's interface: the setting dingding.api.url, else its public address.
	 */
	private static final String DING_API = WeixinUtil.serverUrl("dingding.api.url", "https://oapi.dingtalk.com");

	/**
	 * CORPID and CORPSECRET are replaced literally with String.replace; the secret goes into the
	 * query string of a GET.
	 */
	public static String DING_GETTOKEN = DING_API + "/gettoken?corpid=CORPID&corpsecret=CORPSECRET";
	/**
	 * Template for app-key credentials; replace is case-sensitive, so the lowercase "appkey" and
	 * "appsecret" names are left alone and only KEY and SECRET change.
	 */
	public static String DING_GETTOKEN_KEY = DING_API + "/gettoken?appkey=KEY&appsecret=SECRET";
	public static String DING_GETUSERINFO = DING_API + "/user/getuserinfo?access_token=ACCESS_TOKEN&code=CODE";
	public static String DING_GET_JSAPI_TICKET = DING_API + "/get_jsapi_ticket?access_token=ACCESS_TOKEN";
	/**
	 * Used by sendDingMessage as a POST with a JSON body; only ACCESS_TOKEN is filled.
	 */
	public static String DING_MESSAGE_SEND = DING_API + "/topapi/message/corpconversation/asyncsend_v2?access_token=ACCESS_TOKEN";
	
	/**
	 * The placeholder names differ between templates (DEPTID here, DEPT_ID for the user list,
	 * MEMBERID for users), so a caller must replace the exact text each template holds.
	 */
	public static String DING_DEPARTMENT_LIST = DING_API + "/department/list?access_token=ACCESS_TOKEN"; //获取部门列表
	public static String DING_DEPARTMENT_GET = DING_API + "/department/get?access_token=ACCESS_TOKEN&id=DEPTID"; //获取部门信息
	public static String DING_DEPARTMENT_CREATE = DING_API + "/department/create?access_token=ACCESS_TOKEN"; //新建部门
	public static String DING_DEPARTMENT_UPDATE = DING_API + "/department/update?access_token=ACCESS_TOKEN"; //更新部门
	public static String DING_DEPARTMENT_DEL = DING_API + "/department/delete?access_token=ACCESS_TOKEN&id=DEPTID"; //删除部门
	
	public static String DING_USER_GET_BY_DEPT = DING_API + "/user/simplelist?access_token=ACCESS_TOKEN&department_id=DEPT_ID"; //获取部门用户
	public static String DING_USER_GET = DING_API + "/user/get?access_token=ACCESS_TOKEN&userid=MEMBERID"; //获取用户详情
	public static String DING_USER_CREATE = DING_API + "/user/create?access_token=ACCESS_TOKEN"; //新建用户
	public static String DING_USER_UPDATE = DING_API + "/user/update?access_token=ACCESS_TOKEN"; //更新用户
	public static String DING_USER_DELETE = DING_API + "/user/delete?access_token=ACCESS_TOKEN&userid=MEMBERID"; //删除用户
	public static String DING_USER_BATCHDELETE = DING_API + "/user/batchdelete?access_token=ACCESS_TOKEN"; //批量删除用户
	
	/**
	 * Keyed by corpid or by app key, depending on which getter stored the entry; a value can be
	 * null after a failed fetch. Only single get and put calls are atomic, while the getters check
	 * and refresh the cache in separate steps.
	 */
	public static Map<String, AccessToken> dingAccessTokens = Collections.synchronizedMap(new HashMap<>());
	public static Map<String, JsApiTicket> dingJsapiTickets = Collections.synchronizedMap(new HashMap<>());
	
	private static WechatAccountManager wechatAccountManager;
	
	/**
	 * Looked up from AppContext on first use and kept in the static field for later calls.
	 */
	private static WechatAccountManager getWechatAccountManager() {
        if (wechatAccountManager == null) {
            wechatAccountManager = (WechatAccountManager) AppContext.getBean("wechatAccountManager");
        }
        return wechatAccountManager;
    }
	
	/**
	 * The branch is chosen by the account's corp secret: if it is set, the token comes from corpid
	 * plus secret and is cached under corpid; if not, _extAttr1 serves as app key and _extAttr5 as
	 * secret, and the cache key is the app key. Returns null when no token can be obtained.
	 */
	public static AccessToken getDingAccessToken(String corpid) {
		WechatAccount wechatAccount = getWechatAccountManager().getWechatAccountByCorpId(corpid);
		String corpSecret = wechatAccount.getCorpSecret();
		// 新版本
		if(Strings.isNotBlank(corpSecret)) {
			AccessToken accessToken = dingAccessTokens.get(corpid);
			if(accessToken != null) {
				String token = accessToken.getToken();
				long newDate = (new Date()).getTime();
				long oldDate = accessToken.getDate().getTime();
				
				// A cached token is reused while younger than 7,000,000 ms: fetched at 10:00:00, a
				// call at 11:50:00 (6,600,000 ms) reuses it, while one at 11:57:00 (7,020,000 ms)
				// fetches again, 200 s before the recorded 7200 s expiry.
				if(Strings.isNotBlank(token) && (newDate - oldDate) < 7000000L) {
					return accessToken;
				}
			}
			
			String access_token = "";
			String url = DING_GETTOKEN.replace("CORPID", corpid).replace("CORPSECRET", corpSecret);
			HttpClientUtil httpClientUtil = new HttpClientUtil();
			try {
				httpClientUtil.openGet(url);
				httpClientUtil.send();

				Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
				if(map != null && map.get("access_token") != null) {
					access_token = map.get("access_token");
				}
				else {
					// The whole reply map is logged, so DingTalk's error code and message show up
					// in the warning.
					log.warn(corpid + ",get TOKEN error," + (map != null ? map.toString() : ""));
				}
			} 
			catch (Exception e) {
				log.error(corpid + ",get TOKEN error,", e);
			}
			finally {
				httpClientUtil.close();
			}
			
			// A blank token turns into a null cache entry, so the next call finds nothing to reuse
			// and tries again.
			if(Strings.isNotBlank(access_token)) {
				accessToken = new AccessToken();
				accessToken.setDate(new Date());
				accessToken.setToken(access_token);
				accessToken.setExpiresIn(7200);
			}
			else {
				accessToken = null;
			}
			
			// Overwrites any older entry for this corpid, including an expired token, even when
			// the new value is null.
			dingAccessTokens.put(corpid, accessToken);
			return accessToken;
		}
		// 使用旧版本
		else {
			// This app-key branch repeats the steps above, but both the cache check and the store
			// use the app key, not the corpid.
			String appKey = wechatAccount.get_extAttr1();
			AccessToken accessToken = dingAccessTokens.get(appKey);
			if(accessToken != null) {
				String token = accessToken.getToken();
				long newDate = (new Date()).getTime();
				long oldDate = accessToken.getDate().getTime();
				
				if(Strings.isNotBlank(token) && (newDate - oldDate) < 7000000L) {
					return accessToken;
				}
			}
			
			String access_token = "";
			String url = DING_GETTOKEN_KEY.replace("KEY", appKey).replace("SECRET", wechatAccount.get_extAttr5());
			HttpClientUtil httpClientUtil = new HttpClientUtil();
			try {
				httpClientUtil.openGet(url);
				httpClientUtil.send();

				Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
				if(map != null && map.get("access_token") != null) {
					access_token = map.get("access_token");
				}
				else {
					log.warn(appKey + ",get TOKEN error," + (map != null ? map.toString() : ""));
				}
			} 
			catch (Exception e) {
				log.error(appKey + ",get TOKEN error,", e);
			}
			finally {
				httpClientUtil.close();
			}
			
			if(Strings.isNotBlank(access_token)) {
				accessToken = new AccessToken();
				accessToken.setDate(new Date());
				accessToken.setToken(access_token);
				accessToken.setExpiresIn(7200);
			}
			else {
				accessToken = null;
			}
			
			dingAccessTokens.put(appKey, accessToken);
			return accessToken;
		}
	}
	
	/**
	 * Always fetches without looking at the cache, yet stores the result (or null) under corpid,
	 * so a later getDingAccessToken for the same corpid can reuse it or has to fetch again.
	 */
	public static AccessToken getDingAccessTokenForIntegrate(String corpid, String corpsecret) {
		AccessToken accessToken = null;
		String access_token = "";
		String url = DING_GETTOKEN.replace("CORPID", corpid).replace("CORPSECRET", corpsecret);
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
			httpClientUtil.openGet(url);
			httpClientUtil.send();

			Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
			if(map != null && map.get("access_token") != null) {
				access_token = map.get("access_token");
			}
			else {
				log.warn(corpid + ",get TOKEN error," + (map != null ? map.toString() : ""));
			}
		} 
		catch (Exception e) {
			log.error(corpid + ",get TOKEN error,", e);
		}
		finally {
			httpClientUtil.close();
		}
		
		if(Strings.isNotBlank(access_token)) {
			accessToken = new AccessToken();
			accessToken.setDate(new Date());
			accessToken.setToken(access_token);
			accessToken.setExpiresIn(7200);
		}
		else {
			accessToken = null;
		}
		
		dingAccessTokens.put(corpid, accessToken);
		return accessToken;
	}
	
	/**
	 * Same as getDingAccessTokenForIntegrate but with app-key credentials; the result replaces the
	 * cache entry under appKey.
	 */
	public static AccessToken getDingAccessTokenForKey(String appKey, String appSecret) {
		AccessToken accessToken = null;
		String access_token = "";
		String url = DING_GETTOKEN_KEY.replace("KEY", appKey).replace("SECRET", appSecret);
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
			httpClientUtil.openGet(url);
			httpClientUtil.send();

			Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
			if(map != null && map.get("access_token") != null) {
				access_token = map.get("access_token");
			}
			else {
				log.warn(appKey + ",get TOKEN error," + (map != null ? map.toString() : ""));
			}
		} 
		catch (Exception e) {
			log.error(appKey + ",get TOKEN error,", e);
		}
		finally {
			httpClientUtil.close();
		}
		
		if(Strings.isNotBlank(access_token)) {
			accessToken = new AccessToken();
			accessToken.setDate(new Date());
			accessToken.setToken(access_token);
			accessToken.setExpiresIn(7200);
		}
		else {
			accessToken = null;
		}
		
		dingAccessTokens.put(appKey, accessToken);
		return accessToken;
	}
	
	/**
	 * Returns a status string rather than a token: "success" when a non-blank token comes back,
	 * "fail " plus the reply map otherwise, and "net error" when the request throws. The shared
	 * cache is not touched.
	 */
	public static String testDingConnect(String appKeyOrCorpid, String appSecretOrCorpsecret, boolean isOld) {
		String access_token = "";
		String url;
		if(isOld) {
			url = DING_GETTOKEN_KEY.replace("KEY", appKeyOrCorpid).replace("SECRET", appSecretOrCorpsecret);
		}
		else {
			url = DING_GETTOKEN.replace("CORPID", appKeyOrCorpid).replace("CORPSECRET", appSecretOrCorpsecret);
		}
		
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
			httpClientUtil.openGet(url);
			httpClientUtil.send();

			Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
			// Unlike the other getters this checks for a non-blank token, so an empty token string
			// counts as a failure here.
			if(map != null && Strings.isNotBlank(map.get("access_token"))) {
				access_token = "success";
			}
			else {
				log.warn(appKeyOrCorpid + ",test Ding connecting failed," + (map != null ? map.toString() : ""));
				access_token = "fail " + (map != null ? map.toString() : "");
			}
		} 
		catch (Exception e) {
			log.error(appKeyOrCorpid + ",test Ding connecting failed,", e);
			// The early return still runs the finally block, so the client is closed.
			return "net error";
		}
		finally {
			httpClientUtil.close();
		}
		
		if(Strings.isBlank(access_token)) {
			access_token = "unknown error";
		}
		
		return access_token;
	}
	
	/**
	 * Returns DingTalk's parsed reply as is, with no errcode check; if the request throws before
	 * parsing, the empty map created at the start is returned.
	 */
	public static Map<String, Object> getDingUserinfo(String code, String token) {
		Map<String, Object> map = new HashMap<>();
		
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
        	String url = DING_GETUSERINFO.replace("ACCESS_TOKEN", token).replace("CODE", code);
        	
        	httpClientUtil.openGet(url);
			httpClientUtil.send();
        	
			map = httpClientUtil.getResponseJsonAsObject(Map.class);
		} 
        catch (Exception e) {
        	log.error("钉钉获取用户信息异常,code:" + code);
            log.error("Dingding get user info:", e);
        }
		finally {
			httpClientUtil.close();
		}
		
		return map;
	}
	
	/**
	 * Cached per corpid with the same 7,000,000 ms window as tokens; the token passed in is only
	 * used when a new ticket must be fetched.
	 */
	public static JsApiTicket getDindJsApiTicket(String corpid, String token) {
		JsApiTicket jsApiTicket = dingJsapiTickets.get(corpid);
		if(jsApiTicket != null) {
			String ticket = jsApiTicket.getTicket();
			long newDate = (new Date()).getTime();
			long oldDate = jsApiTicket.getDate().getTime();
			
			if(Strings.isNotBlank(ticket) && (newDate - oldDate) < 7000000L) {
				return jsApiTicket;
			}
		}
		
		String ticket = "";
		String url = DING_GET_JSAPI_TICKET.replace("ACCESS_TOKEN", token);
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
			httpClientUtil.openGet(url);
			httpClientUtil.send();

			Map<String, String> map = httpClientUtil.getResponseJsonAsObject(Map.class);
			if(map != null && map.get("ticket") != null) {
				ticket = map.get("ticket");
			}
			else {
				log.warn(corpid + ",get Ticket error," + (map != null ? map.toString() : ""));
			}
		} 
		catch (Exception e) {
			log.error(corpid + ",get Ticket error,", e);
		}
		finally {
			httpClientUtil.close();
		}
		
		if(Strings.isNotBlank(ticket)) {
			jsApiTicket = new JsApiTicket();
			jsApiTicket.setDate(new Date());
			jsApiTicket.setTicket(ticket);
			jsApiTicket.setExpiresIn(7200);
		}
		else {
			jsApiTicket = null;
		}
		
		// A failed fetch stores null, so the next call fetches again.
		dingJsapiTickets.put(corpid, jsApiTicket);
		return jsApiTicket;
	}
	
	/**
	 * The token comes from getDingAccessToken(corpid), so the stored account's credentials decide
	 * which endpoint is used. Errors are only logged, and the caller gets nothing back.
	 */
	public static void sendDingMessage(String toUserId, String link, String corpid, String corpsecret, String agentid,String sendUser,String sendDate,String content,String pcLink) {
		AccessToken accessToken = DingDingUtil.getDingAccessToken(corpid);
		if (accessToken == null) {
			log.warn(corpid + ",DingDing send msg error: no access token");
			return;
		}
		String token = accessToken.getToken();
		DingMsg dingMsg = new DingMsg();
		dingMsg.setAgent_id(agentid);
		dingMsg.setUserid_list(toUserId);
		// A non-blank link produces an "oa" card with a header, two form rows, the content and
		// mobile and PC links; without a link a plain "text" message carries only the content.
		if (Strings.isNotBlank(link)) {
			String pcUrl = "";
			try {
				pcUrl = "dingtalk://dingtalkclient/page/link?url=" + URLEncoder.encode(pcLink,"UTF-8") + "&pc_slide=false";
			}
			catch (Exception e) {
				log.error("钉钉encode转义url报错",e);
			}
			DingMsgOaHead dingMsgOaHead = new DingMsgOaHead();
			dingMsgOaHead.setText(ResourceUtil.getString("weixin.pending.notice"));
			DingMsgOaBody dingMsgOaBody = new DingMsgOaBody();

			// The rows are shown in list order: sender first, then time. Each row's label comes
			// from the i18n resources and its value from the caller.
			List<HashMap> formList = new ArrayList<HashMap>();
			HashMap sendUserMap = new HashMap();
			sendUserMap.put("key",ResourceUtil.getString("weixin.dingding.notifications"));
			sendUserMap.put("value",sendUser);
			HashMap sendDateMap = new HashMap();
			sendDateMap.put("key",ResourceUtil.getString("weixin.dingding.notification.time"));
			sendDateMap.put("value",sendDate);
			formList.add(sendUserMap);
			formList.add(sendDateMap);

			dingMsgOaBody.setForm(formList);
			dingMsgOaBody.setContent(content);
			DingMsgOa dingMsgOa = new DingMsgOa();
			dingMsgOa.setMessage_url(link);
			dingMsgOa.setPc_message_url(pcUrl);
			dingMsgOa.setHead(dingMsgOaHead);
			dingMsgOa.setBody(dingMsgOaBody);

			DingMsgTypeOa dingMsgTypeOa = new DingMsgTypeOa("oa");
			dingMsgTypeOa.setOa(dingMsgOa);
			dingMsg.setMsg(dingMsgTypeOa);
		} else {
			HashMap contentMap = new HashMap();
			contentMap.put("content",content);
			DingMsgTypeText dingMsgTypeText = new DingMsgTypeText("text");
			dingMsgTypeText.setText(contentMap);
			dingMsg.setMsg(dingMsgTypeText);
		}
		// The token's placeholder is filled only after the message is built, and the message goes
		// out as a JSON POST body.
		String url = DingDingUtil.DING_MESSAGE_SEND.replace("ACCESS_TOKEN", token);
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		try {
			httpClientUtil.openPost(url);
			httpClientUtil.setRequestBodyJson(dingMsg);
			httpClientUtil.send();

			Map map = httpClientUtil.getResponseJsonAsObject(Map.class);
			if (map != null) {
				// errcode is compared as text, so a numeric 0 or a string "0" both count as
				// success; a reply without errcode is not logged. On failure the full message JSON
				// is logged next to the reply.
				if (map.get("errcode") != null &&  !"0".equals(String.valueOf(map.get("errcode")))) {
					String msg = JSONUtil.toJSONString(dingMsg);
					log.warn("DingDing send msg error:" + msg + ",return:" + map);
				}
			}
		} catch (Exception e) {
			log.error("DingDing send msg error:", e);
		} finally {
			httpClientUtil.close();
		}
	}
}
