/*
 * Fetches and caches access tokens for the Feishu open platform, tests app credentials, exchanges
 * login codes for user ids, sends card messages and obtains JS-SDK tickets. Each network method
 * opens an HttpClientUtil POST, sends a JSON body or an Authorization header, reads the reply as a
 * Map, checks its code field as text against SUCCESS, and closes the client in a finally block.
 * Tenant tokens flow from getFeishuTenantAccessToken into the shared feishuAccessTokens map.
 * getFeishuTenantAccessTokenForCorpId reads that map before fetching, and getJssdkTicket builds on
 * it. Base addresses come from the feishu.api.url setting at class load.
 */
package com.rentedex.apps.weixin.util;

import com.rentedex.apps.weixin.exception.FeishuException;
import com.rentedex.apps.weixin.manager.WechatAccountManager;
import com.rentedex.apps.weixin.po.WechatAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every member is static, so the token map and account manager below are shared by all callers in
 * the JVM.
 */
public class FeishuUtil {

    private static Log log = LogFactory.getLog(FeishuUtil.class);

    /**
     * The platform's interface: the setting feishu.api.url, else its public address.
     */
    private static final String FEISHU_API = WeixinUtil.serverUrl("feishu.api.url", "https://open.feishu.cn");

    /**
     * 自建应用(应用管理后台)
     */
    public static String FEISHU_GETAPPACCESSTOKEN                = FEISHU_API + "/open-apis/auth/v3/app_access_token/internal/";
    /**
     * 自建应用(应用管理后台)
     */
    public static String FEISHU_GETTENANTACCESSTOKEN             = FEISHU_API + "/open-apis/auth/v3/tenant_access_token/internal/";

    /**
     * 自建应用-使用授权码获取user_access_token
     */
    public static String FEISHU_GETLOGIN_USER_INFO               = FEISHU_API + "/open-apis/authen/v1/access_token";
    /**
     * 自建应用-获取用户信息
     */
    public static String FEISHU_GETUSERINFO = FEISHU_API + "/open-apis/authen/v1/user_info";
    /**
     * 自建应用-请求用户授权
     */
    public static String FEISHU_ASK_USER_AUTH                    = FEISHU_API + "/open-apis/authen/v1/index?redirect_uri={REDIRECT_URI}&app_id={APPID}&state={STATE}";
    
    
    public static String FEISHU_MESSAGE_SEND = "https://oapi.dingtalk.com/topapi/message/corpconversation/asyncsend_v2?access_token=ACCESS_TOKEN";

    /**
     * 获取所有子部门
     */
    public static String FEISHU_DEPARTMENT_LIST                  = FEISHU_API + "/open-apis/contact/v1/department/simple/list?department_id=DEPARTMENT_ID&page_size=100&fetch_child=true&page_token=pageToken";
    
    /**
     * 根据id获取部门详情
     */
    public static String FEISHU_DEPARTMENT_GET           = FEISHU_API + "/open-apis/contact/v1/department/info/get?department_id=DEPARTMENT_ID";
    /**
     * 创建部门
     */
    public static String FEISHU_DEPARTMENT_CREATE        = FEISHU_API + "/open-apis/contact/v1/department/add";
    /**
     * 更新部门信息
     */
    public static String FEISHU_DEPARTMENT_UPDATE        = FEISHU_API + "/open-apis/contact/v1/department/update";
    /**
     * 删除部门
     */
    public static String FEISHU_DEPARTMENT_DEL           = FEISHU_API + "/open-apis/contact/v1/department/delete";

    /**
     * 创建用户信息
     */
    public static String FEISHU_USER_CREATE              = FEISHU_API + "/open-apis/contact/v1/user/add";
    /**
     * 更新用户信息
     */
    public static String FEISHU_USER_UPDATE              = FEISHU_API + "/open-apis/contact/v1/user/update";
    /**
     * 删除用户信息
     */
    public static String FEISHU_USER_DELETE              = FEISHU_API + "/open-apis/contact/v1/user/delete";
    /**
     * 根据手机号获取userid
     */
    public static String FEISHU_GET_MEMBER_BY_MOBILE = FEISHU_API + "/open-apis/user/v1/batch_get_id?mobiles=mobiles";
    /**
     * 根据邮箱获取userid
     */
    public static String FEISHU_GET_MEMBER_BY_MAIL = FEISHU_API + "/open-apis/user/v1/batch_get_id?emails=emails";
    
    /**
     * The literal userId in the query is left as written here; nothing in this class substitutes
     * it.
     */
    public static final String CHECK_IS_ADMIN = FEISHU_API + "/open-apis/application/v3/is_user_admin?employee_id=userId";// 判定某用户是否为应用管理员

    /**
     * Used by getJssdkTicket with a POST that carries only the Authorization header and no body.
     */
    public static final String FEISHU_JSSDK_TICKET = FEISHU_API + "/open-apis/jssdk/ticket/get";
    
    
    /**
     * Replies are checked with String.valueOf(map.get("code")), so a code parsed as the integer 0
     * becomes "0" and matches.
     */
    public static final String SUCCESS = "0";

    /**
     * Ends in a space; prepending it to a token gives the header value "Bearer <token>".
     */
    public static final String Tenant_Header = "Bearer ";

    /**
     * Synchronized wrapper over a HashMap, so null values are allowed. The tenant-token methods
     * key entries by app id, and getFeishuAccessTokenForIntegrate keys them by corp id. A failed
     * fetch stores null under its key.
     */
    public static Map<String, AccessToken> feishuAccessTokens  = Collections.synchronizedMap(new HashMap<String, AccessToken>());
    public static Map<String, JsApiTicket> dingJsapiTickets  = new HashMap<String, JsApiTicket>();
    
    private static WechatAccountManager wechatAccountManager;

    /**
     * Resolves the bean on first use instead of at class load, so AppContext is consulted only
     * once a corp-id lookup is needed.
     */
    private static WechatAccountManager getWechatAccountManager() {
        if (wechatAccountManager == null) {
            wechatAccountManager = (WechatAccountManager)AppContext.getBean("wechatAccountManager");
        }
        return wechatAccountManager;
    }

    /**
     * Looks up the account by corp id and uses _extAttr1 as the app id and _extAttr5 as the app
     * secret. A blank app id returns null without any request. Otherwise the method returns a
     * cached token when it is fresh enough, and fetches a new one when it is not.
     */
    public static AccessToken getFeishuTenantAccessTokenForCorpId(String corpid){
        WechatAccount wechatAccount = getWechatAccountManager().getWechatAccountByCorpId(corpid);
        String appId = wechatAccount.get_extAttr1();
        if(Strings.isNotBlank(appId)){
            // The cache is keyed by app id, not by the corp id passed in.
            AccessToken accessToken = feishuAccessTokens.get(appId);
            if (accessToken != null) {
                String token = accessToken.getToken();
                long newDate = new Date().getTime();
                long oldDate = accessToken.getDate().getTime();
                // Date.getTime is in milliseconds, so 7000*1000 allows 7000 seconds. A token
                // stored at 10:00:00 is reused until just before 11:56:40, leaving 200 seconds of
                // the 7200 set as expiresIn.
                if (Strings.isNotBlank(token) && (newDate - oldDate) < 7000*1000) {
                    return accessToken;
                }
            }
            
            String access_token = "";
            // This call already stores its result under appId. The lines below wrap the token
            // again with the current date and store it a second time.
            accessToken = getFeishuTenantAccessToken(appId, wechatAccount.get_extAttr5());
            if(accessToken != null ){
            	access_token = accessToken.getToken();
            }
            if (Strings.isNotBlank(access_token)) {
                accessToken = new AccessToken();
                accessToken.setDate(new Date());
                accessToken.setToken(access_token);
                accessToken.setExpiresIn(7200);
            } else {
                // Storing null means the next call finds no entry and tries the request again.
                accessToken = null;
            }
            feishuAccessTokens.put(appId, accessToken);
            return accessToken;
        }else{
            return null;
        }
    }

    /**
     * Posts app_id and app_secret to the app_access_token endpoint and returns an app-level token
     * stamped with the current time. It returns null on a missing reply, a missing field, a
     * non-zero code or any exception. The result is cached under corpId, not appId.
     */
    public static AccessToken getFeishuAccessTokenForIntegrate(String corpId, String appId, String appSecret) {
        AccessToken accessToken = null;
		String access_token = "";
		HttpClientUtil httpClientUtil = new HttpClientUtil();
        Map<String, Object> body = new HashMap<String, Object>();
		body.put("app_id", appId);
		body.put("app_secret", appSecret);
		try {
		    httpClientUtil.openPost(FEISHU_GETAPPACCESSTOKEN);
            httpClientUtil.setRequestBodyJson(body);
			httpClientUtil.send();
			Map<String, Object> map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
			// All three checks are needed: the reply must parse, carry a code, and carry
			// app_access_token before the code is read.
			if (map == null || map.get("code") == null || map.get("app_access_token") == null) {
                log.warn(appId + ",get TOKEN error,"+ (map != null ? map.toString() : ""));
            } else {
                if (Strings.equals(SUCCESS, String.valueOf(map.get("code")))) {
                    access_token = map.get("app_access_token").toString();
                } else {
                    log.error("feishu getAccessToken error,code:" + map.get("code") + " msg:" + map.get("msg"));
                }
            }
		} catch (Exception e) {
			log.error(appId + ",get TOKEN error,", e);
		} finally {
		    // Runs on success and on every caught failure, so the connection is released either
		    // way.
		    httpClientUtil.close();
		}
		
        if (Strings.isNotBlank(access_token)) {
            accessToken = new AccessToken();
            accessToken.setDate(new Date());
            accessToken.setToken(access_token);
            accessToken.setExpiresIn(7200);
        } else {
            accessToken = null;
        }
        // Also stores null when the fetch failed, replacing any earlier token for this corp id.
        feishuAccessTokens.put(corpId, accessToken);        
        return accessToken;
    }
    
    /**
     * Same flow as the app-token method but against the tenant endpoint and field. It never reads
     * the cache, so each call makes a network request. The result, or null, always replaces the
     * entry for appId.
     */
    public static AccessToken getFeishuTenantAccessToken(String appId, String appSecret) {
        AccessToken accessToken = null;
		String tenant_access_token = "";
		HttpClientUtil httpClientUtil = new HttpClientUtil();
        Map<String, Object> body = new HashMap<String, Object>();
		body.put("app_id", appId);
		body.put("app_secret", appSecret);
		try {
		    httpClientUtil.openPost(FEISHU_GETTENANTACCESSTOKEN);
            httpClientUtil.setRequestBodyJson(body);
			httpClientUtil.send();
			Map<String, Object> map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
			// A reply missing tenant_access_token is logged as a warning even when its code is
			// "0".
			if (map == null || map.get("code") == null || map.get("tenant_access_token") == null) {
                log.warn(appId + ",get getTenantAccessToken error,"+ (map != null ? map.toString() : ""));
            } else {
                if (Strings.equals(SUCCESS, String.valueOf(map.get("code")))) {
                    tenant_access_token = map.get("tenant_access_token").toString();
                } else {
                    log.error("feishu getTenantAccessToken error,code:" + map.get("code") + " msg:" + map.get("msg"));
                }
            }
		} catch (Exception e) {
			log.error(appId + ",get getTenantAccessToken error,", e);
		} finally {
		    httpClientUtil.close();
		}
		
        if (Strings.isNotBlank(tenant_access_token)) {
            accessToken = new AccessToken();
            accessToken.setDate(new Date());
            accessToken.setToken(tenant_access_token);
            accessToken.setExpiresIn(7200);
        } else {
            accessToken = null;
        }
        feishuAccessTokens.put(appId, accessToken);        
        return accessToken;
    }

    /**
     * 测试自建应用连接，返回连接状态
     */
    public static String testFeishuConnect(String appKeyOrCorpid, String appSecretOrCorpsecret, boolean isOld) {
        // Returns "success" when the platform issues an app token. It returns "fail " followed by
        // the reply text when the reply lacks fields or has a non-zero code, and "net error" when
        // anything throws.
        String access_token = "";
        String resultState = "";
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("app_id", appKeyOrCorpid);
        body.put("app_secret", appSecretOrCorpsecret);
        try {
            httpClientUtil.openPost(FEISHU_GETAPPACCESSTOKEN);
            httpClientUtil.setRequestBodyJson(body);
            httpClientUtil.send();
            Map<String, Object> map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
            if (map == null || map.get("code") == null || map.get("app_access_token") == null) {
                log.warn(appKeyOrCorpid + ",get TOKEN error,"+ (map != null ? map.toString() : ""));
                resultState = "fail " + (map != null ? map.toString() : "");
            } else {
                if (Strings.equals(SUCCESS, String.valueOf(map.get("code")))) {
                    access_token = map.get("app_access_token").toString();
                    resultState = "success";
                } else {
                    log.error("feishu getAccessToken error,code:" + map.get("code") + " msg:" + map.get("msg"));
                    resultState = "fail " + (map != null ? map.toString() : "");
                }
            }
        } catch (Exception e) {
            log.error(appKeyOrCorpid + ",get TOKEN error,", e);
            // Any exception, including one while parsing the reply, lands here, not only network
            // faults.
            resultState = "net error";
        } finally {
            httpClientUtil.close();
        }

        // A run that leaves access_token blank without setting a state above ends as "unknown
        // error"; the "fail ..." and "net error" states are kept.
        if (Strings.isBlank(access_token) && Strings.isBlank(resultState)) {
            resultState = "unknown error";
        }
        return resultState;
    }
    
    /**
     * Exchanges a login code for a user_access_token using the app token. It returns the user_id
     * from the reply's data object, and throws FeishuException when the reply is missing or its
     * code is not "0".
     */
    public static String getFeishuLoginUserinfo(String code, String accessToken) throws FeishuException {
		String userid = "";
		Map<String, Object> map = null;
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("app_access_token", accessToken);
        body.put("grant_type", "authorization_code");
        body.put("code", code);
        
		try {
		    httpClientUtil.openPost(FEISHU_GETLOGIN_USER_INFO);
            httpClientUtil.setRequestBodyJson(body);
			httpClientUtil.send();
			map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
		} catch (IOException e) {
			log.error("", e);
		} finally {
		    httpClientUtil.close();
		}
		
		if (map == null || map.get("code") == null || !Strings.equals(SUCCESS, String.valueOf(map.get("code")))) {
            log.warn("feishu get login user info:" + (map != null ? map.toString() : ""));
            // The same text is passed as both message arguments to FeishuException.
            String errcode = map != null ? String.valueOf(map.get("code")) : "";
            String errmsg = map != null ? (String) map.get("msg") : "";
            throw new FeishuException(errcode, errmsg, errmsg);
        } else {
        	// On success the data object is taken as present. A successful reply without it would
        	// make data null.
        	Map<String, String> data = (Map) map.get("data");
        	userid = data.get("user_id");
        }
        return userid;
	}
    
    /**
     * Gets a fresh tenant token on every call without consulting the cache, builds an interactive
     * card by hand, and posts it to the v4 send endpoint. Nothing is returned or thrown; every
     * failure is only logged.
     */
    public static void sendFeishuMessage(String toUserId, String link, String corpId, String appId, String appSecret, String sendUser, String sendDate, String content, String pcLink){
        AccessToken tenantAccessToken = getFeishuTenantAccessToken(appId, appSecret);
        String tenant_access_token = tenantAccessToken != null ? tenantAccessToken.getToken() : null;
        
        // With no token the method returns before building the message, so nothing is sent.
        if(StringUtils.isBlank(tenant_access_token)){
            log.warn("feishu get tenant_access_token  fail");
            return ;
        }else{
            tenant_access_token = Tenant_Header + tenant_access_token;
        }
        
        // Every caller-supplied value goes through escapeJson. The fixed flags are written as
        // quoted strings and converted to booleans after the text is complete.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"user_id\":\"").append(escapeJson(toUserId)).append("\",");
        sb.append("\"msg_type\":\"").append("interactive").append("\",");
        sb.append("\"update_multi\":\"").append("false").append("\",");
        sb.append("\"card\":{");
            sb.append("\"config\":{");
            sb.append("\"wide_screen_mode\":\"").append("true").append("\",");
            sb.append("\"enable_forward\":\"").append("true").append("\"");
            sb.append("},");
            // The whole card_link block, including pcLink, is left out when link is blank. A
            // non-blank link with a null pcLink writes the text null as pc_url.
            if(Strings.isNotBlank(link)){
                sb.append("\"card_link\":{");
                sb.append("\"url\":\"").append(escapeJson(link)).append("\",");
                sb.append("\"android_url\":\"").append(escapeJson(link)).append("\",");
                sb.append("\"ios_url\":\"").append(escapeJson(link)).append("\",");
                sb.append("\"pc_url\":\"").append(escapeJson(pcLink)).append("\"");
                sb.append("},");
            }
            sb.append("\"header\":{");
            sb.append("\"title\":{");
            sb.append("\"tag\":\"").append("plain_text").append("\",");
            sb.append("\"content\":\"").append(escapeJson(content)).append("\"");
            sb.append("},");
            sb.append("\"template\":\"").append("Wathet").append("\"");
            sb.append("},");
            sb.append("\"elements\":[");
            sb.append("{");
            sb.append("\"tag\":\"").append("div").append("\",");
            sb.append("\"text\":{");
            sb.append("\"tag\":\"").append("plain_text").append("\",");
            // The label is joined to the escaped value, so an escaped sendUser still ends up
            // inside the quotes.
            sb.append("\"content\":\"").append("通知人:"+escapeJson(sendUser)).append("\"");
            sb.append("}");
            sb.append("},");
            sb.append("{");
            sb.append("\"tag\":\"").append("div").append("\",");
            sb.append("\"text\":{");
            sb.append("\"tag\":\"").append("plain_text").append("\",");
            sb.append("\"content\":\"").append("通知时间:"+escapeJson(sendDate)).append("\"");
            sb.append("}");
            sb.append("}");
            sb.append("]");
        sb.append("}");
        sb.append("}");
        
        
        String msg = sb.toString();
        // These replacements turn only the fixed flag fields into JSON booleans; user values stay text.
        msg = msg.replace("\"update_multi\":\"false\"", "\"update_multi\":false");
        msg = msg.replace("\"wide_screen_mode\":\"true\",\"enable_forward\":\"true\"", "\"wide_screen_mode\":true,\"enable_forward\":true");
        
        String sendMessageUrl = FEISHU_API + "/open-apis/message/v4/send/";
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        try {
            httpClientUtil.openPost(sendMessageUrl);
            httpClientUtil.setRequestHeader("Authorization", tenant_access_token);
            // The hand-built text is parsed back into an object before it becomes the request
            // body.
            httpClientUtil.setRequestBodyJson(JSONUtil.parseJSONString(msg));
            
            httpClientUtil.send();
            Map<String, Object> map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
            // Only a present, non-zero code is logged. A missing reply or code passes without any
            // message.
            if (map != null && map.get("code") != null && (!SUCCESS.equals(String.valueOf(map.get("code"))))) {
                log.warn("feishu send msg error:" + msg + ",return:" + map);
            }
        } catch (Exception e) {
            log.error("feishu send msg error:",e);
        } finally {
            httpClientUtil.close();
        }
    }

    // 转义JSON字符串值中的特殊字符
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
    
    /**
     * Uses the cached tenant token for the corp id and returns "" without a request when no token
     * is available. Otherwise it returns data.ticket from the reply. Any exception inside the
     * request block is logged, and the method returns the current value of jssdkTicket.
     */
    public static String getJssdkTicket(String corpId) throws FeishuException{
    	AccessToken tenantAccessToken = getFeishuTenantAccessTokenForCorpId(corpId);
    	String tenant_access_token = tenantAccessToken != null ? tenantAccessToken.getToken() : null;
        String jssdkTicket = "";
        if (Strings.isBlank(tenant_access_token)) {
            return jssdkTicket;
        }
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        try {
            httpClientUtil.openPost(FEISHU_JSSDK_TICKET);
            httpClientUtil.setRequestHeader("Authorization", Tenant_Header + tenant_access_token);
            
            httpClientUtil.send();
            Map<String, Object> map = (Map)httpClientUtil.getResponseJsonAsObject(Map.class);
            // A reply without code or data leaves the ticket as the empty string.
            if (map == null || map.get("code") == null || map.get("data") == null) {
                log.warn("");
            } else {
                if (!Strings.equals(SUCCESS, String.valueOf(map.get("code")))) {
                    String code = map.get("code").toString();
                    // Reads msg with toString, so the reply is expected to carry msg whenever the
                    // code is non-zero.
                    String msg = map.get("msg").toString();
                    log.error("feishu jssdk error,code:" + code + " msg:" + msg);
                    throw new FeishuException(code,msg, msg);
                }
                Map data = (Map) map.get("data");
                jssdkTicket = data.get("ticket").toString();
            }
        } catch (Exception e) {
            log.error("");
        } finally {
            httpClientUtil.close();
        }
        return jssdkTicket;
    }

}
