/*
 * Connects the OA side to an outside WeChat integration server. It reads the integration's
 * switches and addresses from configuration items in the wechat_switch category. When sync is on,
 * it pushes single department and member changes to the server's sync endpoints by HTTP POST and
 * records each failed push as a SyncLog handed to SyncLogTask. It also fetches enterprise access
 * tokens and JS-SDK tickets, keeping them per corp id in two shared synchronized maps and reusing
 * an entry for 7000 seconds, and turns a temporary code into a login name. All members are static,
 * and the config, organization and log-task beans are looked up from AppContext on first use and
 * then kept in static fields.
 */
package com.rentedex.apps.weixin.util;

import com.rentedex.apps.weixin.enums.WeixinErrorCodeEnum;
import com.rentedex.apps.weixin.exception.WeixinException;
import com.rentedex.apps.weixin.manager.SyncLogTask;
import com.rentedex.apps.weixin.po.SyncLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ProductVersionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.rest.util.TokenUtil;
import com.rentedex.ctp.services.UserToken;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;

import java.net.URLDecoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance state, so callers use the static members directly; the static URL fields are
 * computed once, when the class is initialized.
 */
public class WeixinUtil {

	private static Log log = LogFactory.getLog(WeixinUtil.class);

	/**
	 * The integration's server: the setting weixin.url, else its public address.
	 */
	public static final String DEFAULT_URL = serverUrl("weixin.url", "https://weixin.vendor.example");

	/**
	 * The mini programs' server: the setting weixin.mpUrl, else its public address.
	 */
	public static final String DEFAULT_MP_URL = serverUrl("weixin.mpUrl", "https://mp.vendor.example");

	/**
	 *  微信rest接口地址
	 */
	// 更新rest接口地址
	public static final String WECHAT_API_RESTACCOUNT_UPDATE_REST = "/api/restAccount/updateRest";
	// 测试rest接口地址
	public static final String WECHAT_API_RESTACCOUNT_TEST_REST = "/api/restAccount/testRest";
	// 移动端更新微信菜单地址
	public static final String WECHAT_API_RESTACCOUNT_UPDATE_BOTTOM_NAVIGATION = "/api/restAccount/updateBottomNavigation";
	// OA向企业微信发消息地址
	public static final String WECHAT_API_MESSAGE_SEND = "/api/message/batchSend";
	// 企业微信查看消息地址
	public static final String WECHAT_API_MESSAGE_VIEW = "/content/viewh5Message?url=";

	// 自动同步rest接口
	// 检查企业号corpId
	public static final String WECHAT_API_SYNC_CHECKCORPID = "/api/sync/checkCorpId";

	// 自动同步部门
	public final static String WECHAT_API_SYNC_SYNCDEPARTMENT = "/api/sync/syncDepartment";

	// 自动同步人员
	public static final String WECHAT_API_SYNC_SYNCMEMBER = "/api/sync/syncMember";

	// 获取自动同步状态
	public static final String WECHAT_API_SYNC_GETSYNCSTATUS ="/api/sync/getSyncStatus";

	// 自动同步获取预警人员信息
	public static final String WECHAT_API_SYNC_GETWARNMEMBERINFO = "/api/sync/getWarnMemberInfo";

	// 对单个部门同步
	// 新增部门接口
	public static final String WECHAT_API_SYNC_DEPARTMENT_CREATE = "/api/sync/department/create";
	// 单个同步部门接口
	public static final String WECHAT_API_SYNC_DEPARTMENT_UPDATE = "/api/sync/department/update";
	// 删除部门接口
	public static final String WECHAT_API_SYNC_DEPARTMENT_DELETE = "/api/sync/department/delete";

	// 对单个人员同步
	// 新增人员接口
	public static final String WECHAT_API_SYNC_MEMBER_CREATE = "/api/sync/member/create";
	// 单个同步人员接口
	public static final String WECHAT_API_SYNC_MEMBER_UPDATE = "/api/sync/member/update";
	// 删除人员接口
	public static final String WECHAT_API_SYNC_MEMBER_DELETE = "/api/sync/member/delete";
	// 批量删除人员接口
	public static final String WECHAT_API_SYNC_DELETEMEMBER = "/api/sync/member/batchDelete";

	/**
	 * 微信配置category
	 */
	public static final String WECHAT_CONFIG_CATEGORY = "wechat_switch";
	/**
	 * 微信是否集成配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_WECHAT_ENABLE = "wechat_enable";
	/**
	 * 微信地址配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_WECHAT_URL = "wechat_url";
	/**
	 * OA地址配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_URL = "oa_url";
	/**
	 * OA跟微信之间交互的标记
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_MARK = "oa_mark";
	/**
	 * OA是否联网配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_ONLINE = "oa_online";
	/**
	 * OA是否连接配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_HASLINK = "oa_link";
	/**
	 * OA是否同步组织架构配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_SYNCORG = "oa_syncOrg";
	/**
	 * APP是否配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_APP_ENABLE = "app_enable";
	/**
	 * rest信息配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_REST_INFO = "rest_info";

	/**
	 * 微信公众号地址配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_MP_URL = "mp_url";

	/**
	 * 同步终端组织架构开关配置item
	 */
	public static final String WECHAT_CONFIG_ITEM_OA_SYNCORG_FEISHU = "syncOrg_feishu";
    /**
     * 获取微信企业号accesstoken接口
     */
    public static String qy_access_token_url = "QYAPIURL/cgi-bin/gettoken?corpid=CORPID&corpsecret=CORPSECRET";
    /**
     * Unlike the other templates, only QYAPIURL is a placeholder here; the string ends at the
     * suite_access_token parameter so that the token value can be appended directly.
     */
    public static String qy_access_token_callback_url = "QYAPIURL/cgi-bin/service/get_corp_token?suite_access_token=";

    /**
     * jsapi_ticket接口
     */
    public static String jsapi_ticket_url_qy = "QYAPIURL/cgi-bin/get_jsapi_ticket?access_token=ACCESS_TOKEN";

    /**
     * 微信中台服务器 根据临时code获取已授权用户登录名的url
     */
    public static String wx_core_server_login_name_url = getIp() + "/menuController/getLoginName?temporaryCode=TEMPORARY_CODE";

    /**
     * 企业号token缓存，按corpId存放
     */
    public static Map<String,AccessToken> qyAccessTokens = Collections.synchronizedMap(new HashMap<String,AccessToken>());

    /**
     * js加密ticket缓存
     */
    public static Map<String,JsApiTicket> jsApiTickets = Collections.synchronizedMap(new HashMap<String,JsApiTicket>());

	/**
	 * Has no initializer, so the instance stored by getIp during class initialization is kept and
	 * not reset. getIp runs then while the static login-name URL field is being built.
	 */
	private static ConfigManager configManager;
	/**
	 * Matches AppleWebKit followed later by Mobile. It is used with find(), so the match may start
	 * anywhere in the user agent.
	 */
	private static Pattern pattern = Pattern.compile("AppleWebKit.*Mobile.*");

	/**
	 * 获取ConfigManager
	 *
	 * @return
	 */
	private static ConfigManager getConfigManager() {
		// Fetched from AppContext on the first call and reused afterwards; the first call can
		// happen during class initialization, through getIp.
		if (configManager == null) {
			configManager = (ConfigManager) AppContext.getBean("configManager");
		}
		return configManager;
	}

	private static OrgManager orgManager;
	/**
	 * Looked up lazily like the config manager; syncMember is the only caller, and it uses this
	 * manager to read the member's post name.
	 */
	private static OrgManager getOrgManager(){
		if(orgManager == null){
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	private static SyncLogTask syncLogTask;
	/**
	 * 获取SyncLogTask
	 * @return
	 */
	private static SyncLogTask getSyncLogTask(){
		// Lazily looked up, and addSyncLogToList is its only user, so the bean is first fetched
		// when a sync push fails.
		if(syncLogTask == null){
			syncLogTask = (SyncLogTask) AppContext.getBean("syncLogTask");
		}
		return syncLogTask;
	}

	/**
	 * 微信集成是否启用
	 *
	 * @return
	 */
	public static boolean isEnable() {
		// The plugin check comes first, so a missing weixin plugin reports disabled without
		// reading configuration, whatever the stored switch says.
		if (!AppContext.hasPlugin("weixin")) {
			return false;
		}
		String enable = "0";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_WECHAT_ENABLE);
		if (configItem != null) {
			enable = configItem.getConfigValue();
		}
		// Only the exact value 1 enables the integration; a missing item keeps the default 0, and
		// any other text counts as disabled.
		return "1".equals(enable);
	}

	/**
	 * 取rest信息
	 *
	 * @return
	 */
	public static String[] getRestInfo() {
		// Index 0 holds the item's main value and index 1 its decoded extended value; with no item
		// both stay empty, and getToken then issues no token.
		String[] restInfo = { "", "" };
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_REST_INFO);
		if (configItem != null) {
			restInfo[0] = configItem.getConfigValue();
			// Only the extended value goes through TextEncoder.decode; the main value is returned
			// as stored.
			restInfo[1] = TextEncoder.decode(configItem.getExtConfigValue());
		}
		return restInfo;
	}

	/**
	 * 取一个rest Token
	 *
	 * @param memberId
	 * @param loginName
	 * @return
	 */
	public static Map getToken(String memberId, String loginName,
			HttpServletRequest request, HttpServletResponse response) {

		// The returned map takes one of three shapes. It is empty when the REST settings are
		// incomplete or no token is issued, holds id when a token is issued, and holds
		// success=false and message when any step throws.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String[] restInfo = getRestInfo();
			if (Strings.isNotBlank(restInfo[0])
					&& Strings.isNotBlank(restInfo[1])) {
				Long userId = null;

				// A blank memberId passes null as the user id, leaving loginName as the only
				// identity given. A non-numeric id such as 12a throws NumberFormatException, which
				// lands in the catch below.
				if (Strings.isNotBlank(memberId)) {
					userId = Long.parseLong(memberId);
				}

				UserToken token = TokenUtil._getToken(restInfo[0], restInfo[1],
						userId, loginName, null, "weixin", request, response);
				if (token != null) {
					map.put("id", token.getId());
				}
			}

		} catch (Exception e) {
			log.error("", e);

			map.put("success", false);
			map.put("message", e.getMessage());
		}
		return map;
	}

	/**
	 * 获取OA地址
	 *
	 * @return
	 */
	public static String getOaUrl(){
		String oaUrl = "";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_URL);
		if (configItem != null) {
			oaUrl = configItem.getConfigValue();
		}
		return oaUrl;
	}

	/**
	 * 获取OA跟微信之间交互的标记
	 *
	 * @return
	 */
	public static String getOaMark(){
		String oaMark = "";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_MARK);
		if (configItem != null) {
			oaMark = configItem.getConfigValue();
		}
		return oaMark;
	}

	/**
	 * 是否开启同步组织架构
	 *
	 * @return
	 */
	public static boolean isSyncOrg() {
		// Sync needs both the overall switch (plugin present and wechat_enable=1) and
		// oa_syncOrg=1; syncDepartment and syncMember return at once when this is false.
		if (!isEnable()) {
			return false;
		}
		String enable = "0";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_SYNCORG);
		if (configItem != null) {
			enable = configItem.getConfigValue();
		}
		return "1".equals(enable);
	}

	/**
	 * OA是否联网
	 *
	 * @return
	 */
	public static boolean isOnline() {
		String enable = "0";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_ONLINE);
		if (configItem != null) {
			enable = configItem.getConfigValue();
		}
		return "1".equals(enable);
	}

	/**
	 * OA是否连接，未配置时默认为true
	 * @return
	 */
	public static boolean isLink() {
		// A stored item must still be exactly 1 to count as linked.
		String enable = "1";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_HASLINK);
		if (configItem != null) {
			enable = configItem.getConfigValue();
		}

		return "1".equals(enable);
	}

	/**
	 * The address of an outside server: the setting of this name, else its public address.
	 */
	public static String serverUrl(String setting, String publicUrl) {
		String url = AppContext.getSystemProperty(setting);
		// A blank or missing system property falls back to the given public address. DEFAULT_URL
		// and DEFAULT_MP_URL are computed through this once, at class initialization.
		return Strings.isBlank(url) ? publicUrl : url;
	}

	/**
	 * The members signed in by scanning the sign-in code: its random key -> the member's login name.
	 */
	public static CacheMap<String, String> getCacheMap() {
		// Each call asks CacheFactory for the map named weixinLoginCache under this class, so
		// callers read and write through whatever map the factory returns for that name.
		return CacheFactory.getInstance(WeixinUtil.class).createMap("weixinLoginCache");
	}

	public static String getIp() {
		String ip = "";
		// A stored wechat_url item wins over DEFAULT_URL, even when its value is empty;
		// DEFAULT_URL itself comes from the weixin.url property or the public address.
		ip = DEFAULT_URL;
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_WECHAT_URL);
		if (configItem != null) {
			ip = configItem.getConfigValue();
		}
		// 旧的http地址统一改为https
		if("http://weixin.vendor.example".equals(ip)){
		    ip = "https://weixin.vendor.example";
        }
		return ip;
	}


	/**
	 * 获取公众号地址
	 *
	 * @return
	 */
	public static String getMpUrl() {
		// Same precedence as getIp, with mp_url over DEFAULT_MP_URL, but without the http-to-https
		// rewrite.
		String mpUrl = DEFAULT_MP_URL;
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_MP_URL);
		if (configItem != null) {
			mpUrl = configItem.getConfigValue();
		}
		return mpUrl;
	}


    private static String resSuffix = null;
    /**
     * 获取时间戳，每次系统启动后保持不变，更改开关入口值后自行变化
     * @return
     */
    public static String getV5Timestamp(){
        // The prefix joins product version, build date and plugin CRC once per process; only the
        // js_cache_rest tag is reread on every call.
        if(resSuffix == null){
            resSuffix = ProductVersionEnum.getCurrentVersion().name() + "_" + SystemProperties.getInstance().getProperty("product.build.date") + "_" + SystemEnvironment.getPluginCRC();
        }
        ConfigItem jsCacheRest = getConfigManager().getConfigItem("system_switch", "js_cache_rest");
        String tag = jsCacheRest != null ? jsCacheRest.getConfigValue() : "0";
        // For example, a prefix of A_B_C with tag 3 gives A_B_C3. With no js_cache_rest item the
        // tag defaults to 0, giving A_B_C0, so changing that switch changes the result without a
        // restart.
        String timestamp = resSuffix + tag;
        return timestamp;
    }

    /**
     * 同步部门到微信
     *
     * @param department
     * @param orgType
     * @param syncType
     */
	@SuppressWarnings("unchecked")
	public static void syncDepartment(V3xOrgUnit department, String orgType, String syncType){
		if(!isSyncOrg()){
			return;
		}

		Long id = department.getId(); // 部门id
		String name = department.getName(); // 部门名称
		// Strips < > * : ? | and backslash from the name, then cuts it with
		// Strings.getLimitLengthString at a limit of 64; failures are also logged under this
		// cleaned name.
		name = name.replaceAll("[<>\\*:\\?|\\\\]", ""); // 剔除微信不识别字符
		name = Strings.getLimitLengthString(name, 64, "");
		String sort = department.getSortId() + ""; // 排序号
        Long parentId = department.getSuperior(); // 上级部门id
        // The unit's validity is sent as enableDepartment, 1 or 0.
        boolean enabled = department.isValid(); // 是否启用部门
        String enableDepartment = "1";
        if (!enabled) {
            enableDepartment = "0";
        }

        String siteURL = getOaUrl();
        String ip = getIp();
        String url = "";
        // syncType picks the endpoint from add, update or del; any other value leaves url empty.
        if ("add".equals(syncType)){
        	url = ip + WECHAT_API_SYNC_DEPARTMENT_CREATE;
        }else if ("update".equals(syncType)){
        	url = ip + WECHAT_API_SYNC_DEPARTMENT_UPDATE;
        }else if ("del".equals(syncType)){
        	url = ip + WECHAT_API_SYNC_DEPARTMENT_DELETE;
        }

        // A fresh client is made per call, and the finally block closes it on every path,
        // including failures.
        HttpClientUtil httpClient = new HttpClientUtil();
        try{
        	httpClient.open(url, "post");
        	// Each request carries the OA address and mark as headers; the OA address is also sent
        	// as the collAccountId form field.
        	httpClient.setRequestHeader("oa_url", getOaUrl()); // OA地址
        	httpClient.setRequestHeader("oa_mark", getOaMark()); // OA唯一标记
            httpClient.addParameter("id", String.valueOf(id));
            httpClient.addParameter("sort", sort == null ? "" : sort);
        	httpClient.addParameter("name", name == null ? "" : name);
        	httpClient.addParameter("parentId", String.valueOf(parentId));
        	httpClient.addParameter("collAccountId", siteURL == null ? "" : siteURL);
        	httpClient.addParameter("enableDepartment", enableDepartment);

        	int status = httpClient.send();
        	// Each of three failure paths logs one SyncLog under entityType orgType. A non-200
        	// status logs a localized network message, a 200 with errcode missing or not 0 logs
        	// the server's content, and any exception logs its message.
        	if(status != 200){
        		// 同步部门接口访问失败
        		String content = ResourceUtil.getString("weixin.network.cause.send.failure");
        		// A department passes its name as both the name and the login name of the log
        		// entry.
        		addSyncLogToList(content, orgType, name, name);
        	}else{
        		// 同步部门接口访问成功
        		Map<String, Object> map = (Map<String, Object>) httpClient.getResponseJsonAsObject(Map.class);
        		// Success is judged on the string form of errcode, so only an errcode that prints
        		// exactly as 0 counts as success.
        		Object errorCode = map.get("errcode");
        		if(Objects.isNull(errorCode) || !"0".equals(errorCode.toString())){
        			// 同步部门错误原因
        			String content = (String) map.get("content");
        			// The server's content is URL-encoded text and is decoded as UTF-8 before it
        			// is logged.
        			content = URLDecoder.decode(content, "UTF-8");
        			// For departments the last character of the decoded content is dropped before
        			// logging, so abc. becomes abc; syncMember keeps the content whole.
        			content = content.substring(0,content.length()-1);
                	addSyncLogToList(content, orgType, name, name);
        		}
        	}

        } catch (Exception e) {
            log.error("Sync Dept Fail: "+ name, e);
            addSyncLogToList(e.getMessage(), orgType, name, name);
        } finally{
        	httpClient.close();
        }
	}

	/**
	 * 同步人员到微信
	 *
	 * @param member
	 * @param type
	 */
	@SuppressWarnings("unchecked")
	public static void syncMember(V3xOrgMember member, String type){
		if(!isSyncOrg()){
			return;
		}

		// Here -1 is treated like null, so a member with either id missing or at -1 is never sent,
		// whatever the type.
		Long orgDepartmentId = member.getOrgDepartmentId();
		Long orgPostId = member.getOrgPostId();
		// 没有部门或岗位的人员不同步
		if(orgDepartmentId == null || orgDepartmentId.equals(-1L) || orgPostId == null || orgPostId.equals(-1L)){
			return ;
		}
		Long id 			= member.getId(); 		// 人员id
		String loginName 	= member.getLoginName();// 登录帐号
		String name 		= member.getName();		// 人员名称
		String telNumber    = member.getTelNumber();// 人员电话
		String officeNum 	= member.getOfficeNum();// 人员号码
		String emailAddress = member.getEmailAddress();// 电子邮件
		Long sortId 		= member.getSortId(); 	// 排序号
		int gender          = member.getGender();   // 性别
		boolean enabled = member.isValid(); // 是否启用人员
		String siteURL = getOaUrl();
        String enableMember = "1";
		if (!enabled) {
			enableMember = "0";
		}
		String postName = "";
		try {
			// A failure to read the post leaves postName empty, and the member is still sent.
			postName = getOrgManager().getPostById(orgPostId).getName();
		}catch (Exception e){
			log.error("get post info error! ", e);
		}



		String ip = getIp();
        String url = "";
        // Same endpoint choice as syncDepartment, keyed on type: add, update or del.
        if ("add".equals(type)){
        	url = ip + WECHAT_API_SYNC_MEMBER_CREATE;
        }else if ("update".equals(type)){
        	url = ip + WECHAT_API_SYNC_MEMBER_UPDATE;
        }else if ("del".equals(type)){
        	url = ip + WECHAT_API_SYNC_MEMBER_DELETE;
        }

        HttpClientUtil httpClient = new HttpClientUtil();
        try{
        	httpClient.open(url, "post");
        	httpClient.setRequestHeader("oa_url", getOaUrl()); // OA地址
        	httpClient.setRequestHeader("oa_mark", getOaMark()); // OA唯一标记
        	httpClient.addParameter("id", String.valueOf(id));
        	httpClient.addParameter("loginName", loginName == null ? "" : loginName);
        	httpClient.addParameter("name", name == null ? "" : name);
        	httpClient.addParameter("postName", postName == null ? "" : postName);
        	httpClient.addParameter("telNumber", telNumber == null ? "" : telNumber);
        	httpClient.addParameter("officeNum", officeNum == null ? "" : officeNum);
        	httpClient.addParameter("emailAddress", emailAddress == null ? "" : emailAddress);
        	// Gender and sortId go out in their String.valueOf form, so a null sortId is sent as
        	// the text null.
        	httpClient.addParameter("gender", String.valueOf(gender));
        	httpClient.addParameter("orgDepartmentId", String.valueOf(orgDepartmentId));
        	httpClient.addParameter("enableMember", enableMember == null ? "" : enableMember);
        	httpClient.addParameter("collAccountId", siteURL == null ? "" : siteURL);
        	httpClient.addParameter("sortId", String.valueOf(sortId));

        	int status = httpClient.send();

        	if (status != 200) {
        		// 同步人员接口访问失败
        		String content = ResourceUtil.getString("weixin.network.cause.send.failure");
        		// Member failures are logged with entityType member and the member's real login
        		// name, unlike departments, which reuse the name.
        		addSyncLogToList(content, "member", name, loginName);
			} else {
				// 同步人员接口访问成功
        		Map<String, Object> map = (Map<String, Object>) httpClient.getResponseJsonAsObject(Map.class);
        		Object errorCode = map.get("errcode");
        		if(Objects.isNull(errorCode) || !"0".equals(errorCode.toString())){
        			// 同步人员错误原因
        			String content = (String) map.get("content");
        			// Decoded as UTF-8 and logged whole, without the last-character trim that
        			// syncDepartment applies.
        			content = URLDecoder.decode(content, "UTF-8");
                	addSyncLogToList(content, "member", name, loginName);
        		}
			}

        } catch (Exception e) {
            log.error("Sync Member error! "+ name, e);
        	addSyncLogToList(e.getMessage(), "member", name, loginName);
        } finally{
        	httpClient.close();
        }
	}

	/**
	 * 添加同步日志到同步列表里
	 * @param content
	 * @param entityType
	 * @param name
	 * @param loginName
	 */
	private static void addSyncLogToList(String content, String entityType, String name, String loginName){
		SyncLog syncLog = new SyncLog();
		// setIdIfNew gives the entry an id before it is queued; each entry is stamped with the
		// current time, corpType wechat and syncType auto.
		syncLog.setIdIfNew();
		syncLog.setCreateTime(new Date());
		syncLog.setContent(content);
		syncLog.setCorpType("wechat");
		syncLog.setEntityType(entityType);
		syncLog.setLoginName(loginName);
		syncLog.setName(name);
		syncLog.setSyncType("auto");
		// The entry is handed to SyncLogTask.addTask; this method does not store it anywhere
		// itself.
		getSyncLogTask().addTask(syncLog);
	}

	/**
	 * 是否同步组织架构到终端
	 * @return
	 */
	public static boolean isSyncOrgFeishu() {
		// Mirrors isSyncOrg but reads syncOrg_feishu, so the two org-sync switches are
		// independent, apart from both needing isEnable.
		if (!isEnable()) {
			return false;
		}
		String enable = "0";
		ConfigItem configItem = getConfigManager().getConfigItem(
				WECHAT_CONFIG_CATEGORY, WECHAT_CONFIG_ITEM_OA_SYNCORG_FEISHU);
		if (configItem != null) {
			enable = configItem.getConfigValue();
		}
		return "1".equals(enable);
	}


    public static boolean isPCClient(String clientType) {
        // True only for exactly pc; null, blank or any other client type, including PC in
        // capitals, gives false.
        return Strings.isNotBlank(clientType) ? "pc".equals(clientType) : false;
    }

    public static String getOSTypeByRequestUserAgent(String userAgent){
        // userAgent must not be null, since the matcher and contains calls need a string. A phone
        // string with AppleWebKit and later Mobile, or one naming iPhone, iPad, iPod or Android,
        // gives mobile; a desktop string with AppleWebKit but no Mobile gives pc.
        Matcher matcher = pattern.matcher(userAgent);
        if (matcher.find() || userAgent.contains("iPhone") || userAgent.contains("iPad") || userAgent.contains("iPod") || userAgent.contains("Android")) {
            return "mobile";
        }

        return "pc";
    }

    /**
     * 根据corpid获取AccessToken
     *
     * @param qyApiUrl
     * @param corpID
     * @param secret
     * @return
     */
    @SuppressWarnings("unchecked")
    public static AccessToken getQyAccessToken(String qyApiUrl, String corpID, String secret) {
        //缓存中存在相同的corpId的Accesstoke时，判断是否超时
        if(qyAccessTokens.get(corpID) != null)
        {
            String token = qyAccessTokens.get(corpID).getToken();
            // Freshness is judged by wall-clock age only. A cached entry with a non-blank token is
            // returned while it is less than 1000*7000 ms, that is 7000 seconds, old; at 6999 s it
            // is reused, and at 7000 s a new token is requested.
            long newDate = new Date().getTime();
            long oldDate = qyAccessTokens.get(corpID).getDate().getTime();
            //先缓存取对应corpid->key的值，如果未过期（系统过期时间为7000秒）直接从缓存中返回对应的AccessToke的Token，否则取重新请求微信服务器
            if(Strings.isNotBlank(token) && (newDate - oldDate) < 1000*7000)
            {
                return qyAccessTokens.get(corpID);
            }
        }

		AccessToken qyAccessToken = null;
		// The template's placeholders are replaced literally with String.replace: the API address
		// first, then the corp id and the secret.
		String requestUrl = qy_access_token_url.replace("QYAPIURL", qyApiUrl)
				.replace("CORPID", corpID).replace("CORPSECRET", secret);
		HttpClientUtil httpClientUtil = new HttpClientUtil();
		String access_token = "";
		try {
			httpClientUtil.openGet(requestUrl);
			httpClientUtil.send();
			Map<String, Object> map = (Map<String, Object>) httpClientUtil.getResponseJsonAsObject(Map.class);
			// A parsed response builds a token stamped with the current time and a fixed expiresIn
			// of 7000, matching the cache check above rather than any expiry the server reports.
			if (map != null) {
				qyAccessToken = new AccessToken();
				access_token = map.get("access_token").toString();
				qyAccessToken.setToken(access_token);
				qyAccessToken.setExpiresIn(7000);
				qyAccessToken.setDate(new Date());
			}

            //获取到才缓存，获取失败的不缓存
            if(null != qyAccessToken)
            {
                // Only a token that made it through parsing is stored, replacing any older entry
                // for the same corp id; if the request or parsing throws, nothing is cached and
                // the error is only logged.
                qyAccessTokens.put(corpID, qyAccessToken);
            }
		} catch (Exception e) {
			log.error("");
		} finally {
			httpClientUtil.close();
        }
        // Returns null when no map came back, or when the call threw before a token object was
        // built.
        return qyAccessToken;
    }

    /**
     * 获取Jssdk支持的Ticket
     *
     * @return
     * @throws WeixinException
     */
    @SuppressWarnings("unchecked")
    public static JsApiTicket getJssdkTicket(String qyApiUrl, String corpId, String secret) throws WeixinException{
        //先缓存取对应corpid->key的值，如果未过期（7000秒内）直接从缓存中返回对应的JsApiTicket，否则重新请求微信服务器
        String ticket = "";
        long newDate = 0;
        // These starting values only matter when no entry exists; then ticket stays blank, the
        // check below fails and a new ticket is requested.
        long oldDate = 1000*7000;

        if(jsApiTickets.get(corpId) != null) {
            ticket = jsApiTickets.get(corpId).getTicket();
            newDate = new Date().getTime();
            oldDate = jsApiTickets.get(corpId).getDate().getTime();
        }
        // Same 7000-second reuse rule as the access-token cache, keyed by corpId; the server's
        // expires_in is stored but not consulted here.
        if(Strings.isNotBlank(ticket) && (newDate - oldDate) < 1000*7000)
        {
            return jsApiTickets.get(corpId);
        }

        //获取企业的AccessToken
        AccessToken qyAccessToken = getQyAccessToken(qyApiUrl, corpId, secret);
        // The ticket request needs the enterprise access token, which comes from the token cache
        // or from a fresh fetch through getQyAccessToken.
        String accessToken = qyAccessToken.getToken();
        JsApiTicket jsApiTicket = new JsApiTicket();
        // The ticket is dated before the request is sent, so its 7000-second window starts at
        // request time.
        jsApiTicket.setDate(new Date());
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        String requestUrl = jsapi_ticket_url_qy.replace("QYAPIURL", qyApiUrl).replace("ACCESS_TOKEN",accessToken);
        try {
            httpClientUtil.openGet(requestUrl);
            httpClientUtil.send();
            Map<String, Object> map = (Map<String,Object>)httpClientUtil.getResponseJsonAsObject(Map.class);
            // An unreadable response and an errcode other than the success code both raise
            // WeixinException. The catch below rewraps every exception, these included, with the
            // system_busy code and the caught exception's message.
            if(map == null) {
                log.warn("");
                throw new WeixinException(WeixinErrorCodeEnum.system_busy.getCode(),WeixinErrorCodeEnum.system_busy.getMessage(), WeixinErrorCodeEnum.system_busy.getMessage());
            }else {
                String errorCode = map.get("errcode").toString();
                if(!WeixinErrorCodeEnum.success.getCode().equals(errorCode)) {
                    String errmsg = map.get("errmsg").toString();
                    log.error(errmsg);
                    throw new WeixinException(errorCode, errmsg, errmsg);
                }
            }
            // On success, ticket and expires_in are read from the response. The entry is cached
            // only here, so a failed request leaves any older entry in place.
            ticket = map.get("ticket").toString();
            Integer expires_in = Integer.valueOf(map.get("expires_in").toString());
            jsApiTicket.setTicket(ticket);
            jsApiTicket.setExpiresIn(expires_in);
            jsApiTickets.put(corpId,jsApiTicket);
        }catch (Exception e) {
            log.error("");
            throw new WeixinException(WeixinErrorCodeEnum.system_busy.getCode(),e.getMessage(),e.getMessage());
        } finally {
            httpClientUtil.close();
        }
        return jsApiTicket;
    }

    /**
     * 通过临时code从中台服务器获取已授权用户的登录名
     *
     * @param temporaryCode
     * @return
     */
    @SuppressWarnings("unchecked")
    public static String getLoginNameFromWXCoreServerByTemporaryCode(String temporaryCode) throws WeixinException{
        // The base address was taken from getIp when the class was initialized, so a later
        // wechat_url change does not reach this request; only TEMPORARY_CODE is replaced per call.
        String requestUrl = wx_core_server_login_name_url.replace("TEMPORARY_CODE", temporaryCode);
        HttpClientUtil httpClientUtil = new HttpClientUtil();
        String loginName = null;
        try {
            httpClientUtil.openGet(requestUrl);
            httpClientUtil.send();
            Map<String,Object> map = (Map<String,Object>)httpClientUtil.getResponseJsonAsObject(Map.class);
            if(map == null) {
                log.warn("");
                throw new WeixinException(WeixinErrorCodeEnum.system_busy.getCode(),WeixinErrorCodeEnum.system_busy.getMessage(), WeixinErrorCodeEnum.system_busy.getMessage());
            }else {
                // Errors follow the same pattern as getJssdkTicket: a missing map or a non-success
                // errcode throws, and the catch rewraps it with the system_busy code.
                String errorCode = map.get("errcode").toString();
                if(!WeixinErrorCodeEnum.success.getCode().equals(errorCode)) {
                    String errmsg = map.get("errmsg").toString();
                    log.error(errmsg);
                    throw new WeixinException(errorCode, errmsg, errmsg);
                }
            }
            // The login name sits under data.loginName in the response.
            Map data = (Map)map.get("data");
            loginName = data.get("loginName").toString();
            // Spaces are turned back into + before LightWeightEncoder.decodeString, since
            // form-style URL decoding reads + as a space; the result is then URL-decoded again as
            // UTF-8 to give the login name.
            loginName = LightWeightEncoder.decodeString(loginName.replaceAll(" ", "+"));
            loginName = URLDecoder.decode(loginName,"utf-8");
        }catch (Exception e) {
            log.error("");
            throw new WeixinException(WeixinErrorCodeEnum.system_busy.getCode(), e.getMessage(),e.getMessage());
        }finally {
            httpClientUtil.close();
        }
        return loginName;
    }

}
