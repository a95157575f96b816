/*
 * Serves the UC REST endpoints under the uc path: a configuration snapshot for the client, secret
 * key and login token lookups, online-state refresh, message polling, a heartbeat and a group
 * avatar upload. The collaborating beans are fetched from AppContext when an instance is built and
 * are shared by the handlers. zxRongCache and zxConfigManager are null-checked before use, so the
 * configuration answer changes shape when they are absent. Most handlers act for AppContext's
 * current user and wrap their result with ok or status. Private helpers build message link URLs
 * and random sign values, and do typed uc_switch config lookups.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.ldap.util.LdapUtils;
import com.rentedex.apps.uc.dao.IMLocalCache;
import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.model.UcSystemMessage;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.manager.config.ZxConfigManager;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.service.S2sService;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.security.SecurityHelper;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.usermessage.UserMessageUtil;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.LightWeightEncoder;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * UC 接口服务类
 */
@Path("uc")
@Produces({ "application/json", "application/xml" })
public class UcResource extends BaseResource {
	// Injected by JAX-RS; of the handlers shown, only the avatar upload reads this field.
	@Context
	HttpServletRequest request;

	private static Log log = LogFactory.getLog(UcResource.class);

	// Each bean is looked up once, at instance construction, not on each call.
	private SystemConfig systemConfig = (SystemConfig) AppContext.getBean("systemConfig");
	private ConfigManager configManager= (ConfigManager) AppContext.getBean("configManager");
	private S2SManager s2sManager= (S2SManager) AppContext.getBean("s2sManager");
	private S2sService s2sService= (S2sService) AppContext.getBean("s2sService");
    private IMLocalCache imLocalCache = (IMLocalCache) AppContext.getBean("imLocalCache");
    private ZxRongCache zxRongCache = (ZxRongCache) AppContext.getBean("zxRongCache");
    private ZxConfigManager zxConfigManager = (ZxConfigManager) AppContext.getBean("zxConfigManager");

	@GET
	@Path("systemConfig")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response systemConfig() {
		// Plugin and feature flags go out as integers 1/0, not booleans.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("uc.enable", SystemEnvironment.hasPlugin("uc") ? 1 : 0);		//UC插件是否安装
		result.put("checkDog", SystemEnvironment.hasPlugin("identification") ? 1 : 0);		//加密锁插件是否安装
		result.put("checkVerifyCode", "enable".equals(systemConfig.get("verify_code")) ? 1 : 0);	//验证码是否启用
		result.put("sessionIdName", "JSESSIONID");
		result.put("rentedexContext", "rentedex");

        result.put("message.interval.second", SystemProperties.getInstance().getIntegerProperty("message.interval.second", 30)); //消息轮询时间间隔

        // With the Rong cache present, the channel and Rong settings are sent. Without it, this
        // block adds only uc.fileUpload.maxSize from uc_switch, falling back to "50".
        if(zxRongCache != null) {
        	//融云
	        String uc_channel = zxRongCache.getUcAppCache("uc_Channel");
	        result.put("channel", uc_channel);
	        // Every key from uc_deployment down to rong.appkey is set only when ZxHelper.isRong()
	        // holds.
	        if(ZxHelper.isRong()) {
	        	result.put("uc_deployment", ZxHelper.isPublic() ? "public" : "private"); //公有云/私有化
	        	if(ZxHelper.isPrivate()) {
		        	// Private deployments send their own Rong host and ports. A non-blank
		        	// uc_service_ip_for_pc item then replaces only the host, while the api and
		        	// navi ports still come from the cache.
		        	String privateHost = zxRongCache.getUcAppCache("uc_rongservice_ip");
		        	if(!"".equals(privateHost)) {
		        		result.put("uc_rongservice_ip", privateHost);
		        		result.put("uc_rongservice_api_port", zxRongCache.getUcAppCache("uc_rongservice_api_port"));
		        		result.put("uc_rongservice_navi_port", zxRongCache.getUcAppCache("uc_rongservice_navi_port"));
		        		ZxConfigItem pcConfig = zxConfigManager.getZxConfigItem("uc_service_ip_for_pc");
		                if(pcConfig != null && !Strings.isBlank(pcConfig.getConfigValue())) {
		                	result.put("uc_rongservice_ip", pcConfig.getConfigValue());
		                }
		        	}
	        	}

	            String uc_naviurl = zxRongCache.getUcAppCache("naviurl");		//融云导航地址
	            result.put("naviurl", uc_naviurl);
// 取其他重要配置
		    // 文件上传
		    String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
		    // Sizes are sent as strings, with the given defaults when the property is unset.
		    result.put("fileUpload_maxSize", Strings.escapeNULL(fileUpload_maxSize, "52428800"));

		    String fileUpload_image_maxSize = SystemProperties.getInstance().getProperty("fileUpload.image.maxSize");
		    result.put("fileUpload_image_maxSize", Strings.escapeNULL(fileUpload_image_maxSize, "1048576"));

		    // groupSize is capped at 1000 and defaults to 500. For example, a configured 800 is
		    // sent as "800" and 1500 as "1000".
		    Integer groupSize = SystemProperties.getInstance().getIntegerProperty("zx.set.service.groupsize",500);
		    if(groupSize<1000){
		        result.put("groupSize", Integer.toString(groupSize));
            }else{
                result.put("groupSize", "1000");
            }

		// 融云属性
		result.put("rong.appkey",s2sService.getAppKey());
	        }
        } else {
	        result.put("uc.fileUpload.maxSize", Strings.escapeNULL(getUCConfigValue("uc_file_size"), "50"));
	    }

		// 密码安全
		result.put("security", AppContext.getSystemProperty("ctp.security.cryptLoginPassword"));
		result.put("securitySeed", SecurityHelper.getSessionContextSeed());
		// 产品信息
		result.put("productVersion", Functions.getVersion());
		// The result has the shape B<yyMMdd of build date>.<build version>.CTP<CTP build version>.
		result.put("buildId", "B" + Datetimes.format(SystemEnvironment.getProductBuildDate(), "yyMMdd") + "."
				+ SystemEnvironment.getProductBuildVersion() + ".CTP"
				+ SystemEnvironment.getCtpProductBuildVersion());
		result.put("productEdition", ProductEditionEnum.getCurrentProductEditionEnum().getValue());
        result.put("productCategory", ResourceUtil.getString(ProductEditionEnum.getCurrentProductEditionEnum().getName()));
		// 是否开通短信插件
		result.put("hasSMS", SystemEnvironment.hasPlugin("sms") ? 1 : 0);
		// 是否配置AD
		result.put("hasAD", LdapUtils.isLdapEnabled() ? 1 : 0);

		// 是否开通CA插件
		result.put("checkCA", SystemEnvironment.hasPlugin("ca") ? 1 : 0);
		// Only with the ca plugin. iTrus adds its filter string. Jit adds a fresh random value as
		// original, which is also stored in the session as ToSign. Any other factory adds only
		// ca.factory.
		if(SystemEnvironment.hasPlugin("ca")){
			String caFactory = SystemProperties.getInstance().getProperty("ca.factory");
			result.put("ca.factory", caFactory);
			if("iTrus".equals(caFactory)) {
				result.put("ca.filterstr", SystemProperties.getInstance().getProperty("ca.filterstr"));
			} else if("Jit".equals(caFactory)) {
				result.put("original", loadJitCAPlugin(req));
			}
		}

		// 管理端地址信息以及端口信息
		result.put("ucip.intranet", Strings.escapeNULL(getUCConfigValue("uc_server_inip"), ""));
		result.put("ucip.internet",  Strings.escapeNULL(getUCConfigValue("uc_server_outip"), ""));
		// Ports default to 5280, 7777 and 5222 when the item is missing. A present but non-numeric
		// value makes parseInt throw, and the whole request fails.
		result.put("webport",  getUCConfigValue("uc_web_port", 5280));
		result.put("fileport", getUCConfigValue("uc_file_port", 7777));
		result.put("c2sport", getUCConfigValue("uc_c2s_port", 5222));

		// uc客户端版本信息
		if(zxRongCache != null) {
		result.put("pc_client_version", zxRongCache.getUcAppCache("pc_client_version"));
                result.put("pc_xp_client_version", zxRongCache.getUcAppCache("pc_xp_client_version"));
		result.put("pc_client_forceupdate", zxRongCache.getUcAppCache("pc_client_forceupdate"));
		}

		// 水印
		if(zxConfigManager != null) {
		result.put("waterMark", zxConfigManager.getWatermarkSetting());
		}

		// 是否有任务管理插件
		result.put("taskPlugin", AppContext.hasPlugin("taskmanage") ? 1: 0);
		//小广播插件
		result.put("littleBroadcastPlugin", zxConfigManager != null && zxConfigManager.hasBroadcastPlugin() ? 1: 0);
		//企业组织机构插件
		result.put("businessorganizationPlugin", AppContext.hasPlugin("businessorganization") ? 1: 0);

		//账号过期提醒
		if(zxConfigManager != null) {
		result.put("expirationDays", zxConfigManager.expirationReminder());
		}

		return ok(result);
	}


    private String loadJitCAPlugin(HttpServletRequest request) {
        String randNum = generateRandomNum();
        // The value is put in the session context under ToSign before it is returned, so the
        // response and the session hold the same string.
        AppContext.putSessionContext("ToSign", randNum);
        return randNum;
    }

    // Builds six characters, each picked on its own by SecureRandom from the literal alphabet,
    // giving something like "k3x0ab".
    private String generateRandomNum() {
        String num = "1234567890abcdefghijklmnopqrstopqrstuvwxyz";
        int size = 6;
        char[] charArray = num.toCharArray();
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(charArray[random.nextInt(charArray.length)]);
        }
        return sb.toString();
    }

	// Looks up the item in the uc_switch group. The result is null when the item is absent and the
	// raw string otherwise.
	private String getUCConfigValue (String itemName) {
		ConfigItem configItem = configManager.getConfigItem("uc_switch", itemName);
		return  configItem== null ? null : configItem.getConfigValue();
	}
	// A missing item gives defaultValue. A present value must parse as an int, or
	// NumberFormatException propagates.
	private int getUCConfigValue (String itemName, int defaultValue) {
		ConfigItem configItem = configManager.getConfigItem("uc_switch", itemName);
		return configItem== null ? defaultValue: Integer.parseInt(configItem.getConfigValue());
	}


	@GET
	@Path("currentUserSecretKey")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response getCurrentUserSecretKey() {
		// Returns the S2S manager's map for the current user unchanged.
		Map<String, Object> result = s2sManager.getCurrentUserSecretKey();
		return ok(result);
	}

	/**
	 * 将uc用户信息返回给PC端，并由PC端去登录并处理uc用户与协同用户之间关系
	 * 安装zx插件时获取融云用户token
     * @param memberId A8用户ID
	 */
	@GET
	@Path("token/{memberId}")
	@Produces({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
	public Response getAllProductInfo(@PathParam("memberId") String memberId){
		S2SManager s2sManager = (S2SManager) AppContext.getBean("s2sManager");

		// If the lookup throws, the exception is logged and the client gets an empty map rather
		// than an error status.
		Map<String, String> data = new ConcurrentHashMap<String, String>();
		try {
            // With zx installed, s2sService produces the token; otherwise the UC s2sManager does.
            // Both are called with client type "web".
            if(AppContext.hasPlugin("zx")) {
                data = s2sService.synchronousUserLogin(memberId,"web");
            } else {
                data = s2sManager.synchronousUserLogin(memberId,"web");
            }
		} catch (Exception e) {
			log.error("获取ucToken异常", e);
		}
		return ok(data);
	}

	//更新当前用户的在线状态
	@Path("updateOnlineState")
    @GET
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getUpdateOnlineState(){
		// Answers 1 after refreshing the current user's online state, and 0 when AppContext has no
		// current user.
		OnlineManager onlineManager = (OnlineManager) AppContext.getBean("onlineManager");
		User user = AppContext.getCurrentUser();
		if(user != null) {
			onlineManager.updateOnlineState(user);
			return ok(1);
		}
		return ok(0);
    }


	/**
	 * 消息轮询，返回当前用户的A8消息
	 */
	@Path("getmessage")
	@GET
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public Response getPollingMessage() {
		long userId = AppContext.getCurrentUser().getId();
		Map<String, Object> messageMap = new ConcurrentHashMap<String, Object>();
		List<UcSystemMessage> message = new ArrayList<UcSystemMessage>();
		// A cache failure becomes HTTP 500. On success the list goes under key M and is sent as an
		// already serialised JSON string.
		try {
			message = imLocalCache.getUcOaMessage(Long.toString(userId));
		}catch (Exception e) {
			log.error("获取最新消息异常!", e);
			return status(500, "获取最新消息异常!");
		}
		messageMap.put("M", message);
		return ok(JSONUtil.toJSONString(messageMap));
	}

	// Formats the time 60 seconds before now as yyyy-MM-dd HH:mm:ss. For example, a call at
	// 10:00:30 yields that day's 09:59:30.
	private String getSysdateForHistoryMessage() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		Calendar c = new GregorianCalendar();

		Date date = new Date();
		c.setTime(date);
		c.add(GregorianCalendar.SECOND, -60);

		date = c.getTime();
		return df.format(date);
	}

	// Builds a thirdpartyController access URL. An encoded enc parameter identifies the message,
	// followed by up to ten P parameters and a trailing from=ucpc.
	private String getLinkUrl(UserHistoryMessage message) {
		String remoteURL = "";	//uc转发的时候需要使用remoteURL构造连接
		String linkType = message.getLinkType();
		String _URLPrefix = SystemEnvironment.getContextPath() + "/thirdpartyController.do?method=access";
		// Returns "" for a blank link type, a link type with no mapped link, a javascript: link,
		// or a blank prefix.
		if (Strings.isBlank(message.getLinkType()))
			return "";
		String link = (String)UserMessageUtil.getMessageLinkType().get(message.getLinkType());
		if (Strings.isBlank(link) || link.toLowerCase().startsWith("javascript:") || Strings.isBlank(_URLPrefix))
			return "";

		link = link.replaceAll("\\{\\d\\}", "");
		StringBuilder url = new StringBuilder();

		url.append(_URLPrefix);
		//加密参数，放置于URL参数中不方便兼容，所以单独放在一个参数中。
		String enc = LightWeightEncoder.encodeString("M=" + message.getUserId() + "&L=" + message.getLinkType() + "&T=" + message.getCreationDate().getTime());
		url.append("&enc=" + URLEncoder.encode(enc));
		// Appends the parameters in index order until the first null. For example, params "a",
		// "b", null give &P=a&P=b. A webservice-message link stops after its first parameter. A
		// getter that throws is logged, and the loop moves on to the next index.
		for (int p = 0; p < 10; p++) {
			try {
				String linkParam = getLinkParam(p, message);
				if (linkParam == null)
					break;
				url.append("&P=" + linkParam);

				if ("message.link.webservice.message"
						.equals(linkType))
					break;
			}
			catch (Exception e) {
				log.error(e);
			}
		}
		remoteURL = url.toString();
		if (Strings.isNotBlank(remoteURL)) {
			remoteURL += "&from=ucpc";
		}
		return remoteURL;
	}

	// Indexes 0 to 9 select the matching getter. Any other index gives null, which ends the
	// caller's loop.
	public String getLinkParam(int index, UserHistoryMessage message){
		if (index == 0)
			return message.getLinkParam0(); else if (index == 1)
			return message.getLinkParam1(); else if (index == 2)
			return message.getLinkParam2(); else if (index == 3)
			return message.getLinkParam3(); else if (index == 4)
			return message.getLinkParam4(); else if (index == 5)
			return message.getLinkParam5(); else if (index == 6)
			return message.getLinkParam6(); else if (index == 7)
			return message.getLinkParam7(); else if (index == 8)
			return message.getLinkParam8(); else if (index == 9)
			return message.getLinkParam9();
		return null;
	}

	// Same construction as the UserHistoryMessage overload, except that parameters come from the
	// message's own getLinkParam(int).
	private String getLinkUrl(Ent_UserMessage message) {
		String remoteURL = "";	//uc转发的时候需要使用remoteURL构造连接
		String linkType = message.getLinkType();
		String _URLPrefix = SystemEnvironment.getContextPath() + "/thirdpartyController.do?method=access";
		if (Strings.isBlank(message.getLinkType()))
			return "";
		String link = (String)UserMessageUtil.getMessageLinkType().get(message.getLinkType());
		if (Strings.isBlank(link) || link.toLowerCase().startsWith("javascript:") || Strings.isBlank(_URLPrefix))
			return "";

		link = link.replaceAll("\\{\\d\\}", "");
		StringBuilder url = new StringBuilder();

		url.append(_URLPrefix);
		//加密参数，放置于URL参数中不方便兼容，所以单独放在一个参数中。
		String enc = LightWeightEncoder.encodeString("M=" + message.getUserId() + "&L=" + message.getLinkType() + "&T=" + message.getCreationDate().getTime());
		url.append("&enc=" + URLEncoder.encode(enc));
		for (int p = 0; p < 10; p++) {
			try {
				String linkParam = message.getLinkParam(p);
				if (linkParam == null)
					break;
				url.append("&P=" + linkParam);

				if ("message.link.webservice.message".equals(linkType))
					break;
			}
			catch (Exception e) {
				log.error(e);
			}
		}
		remoteURL = url.toString();
		if (Strings.isNotBlank(remoteURL)) {
			remoteURL += "&from=ucpc";
		}
		return remoteURL;
	}


	/**
	 * 心跳检测
	 */
	@GET
	@Path("heartbeat")
	@Produces(MediaType.APPLICATION_JSON)
	public Response heartbeat() {
		// The result is discarded, so the call only runs the current-user lookup. The reply is
		// always "ok".
		AppContext.getCurrentUser();
		return ok("ok");
	}


	/**
	 * 上传群组头像，解析multipart请求
	 */
	@POST @Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces({"text/html", MediaType.APPLICATION_JSON})
	@Path("groupavatar")
	public Response uploadGroupAvatar() {
		// CTP的  CommonsMultipartResolver (begin)
		CommonsMultipartResolver resolver= (CommonsMultipartResolver) AppContext.getBean("multipartResolver");
		// Parses the multipart body and frees its resources right away. Nothing parsed is kept,
		// and the response body is null.
		MultipartHttpServletRequest multipartRequest = resolver.resolveMultipart(request);
		resolver.cleanupMultipart(multipartRequest);

		// CTP的  CommonsMultipartResolver (end)
		return ok(null);
	}


	// Reads the file as UTF-8 and joins lines without separators, so lines "a" and "b" give "ab".
	// On an I/O error it logs and returns what was read so far, which is empty for a missing file.
	public static String readFile(File file) {
		StringBuffer sb = new StringBuffer();
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
		    inputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} finally {
		    // Close errors are only printed, so the text already read is still returned.
		    try {
		        if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
		}
		return sb.toString();
	}
}
