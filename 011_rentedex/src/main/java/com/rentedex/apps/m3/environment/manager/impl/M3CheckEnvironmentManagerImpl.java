/*
 * Runs environment checks for the M3 service and reports each outcome as an M3CheckEnvResultVO
 * that holds a localized check name, a SUCCESS or ERROR code, a level, and a description. Most
 * checks take ip, port and type from im3PNSMsgSettingManager.getM3PnsServer() and build a URL with
 * getM3Url. They then send a GET with M3HttpClient, accept only a body that starts with "{" and
 * ends with "}", parse it with JSONUtil, and read fields from its "data" entry. Missing
 * configuration, non-200 statuses and IOExceptions become ERROR results rather than exceptions.
 * Both collaborators are injected through setters before any check runs.
 */
package com.rentedex.apps.m3.environment.manager.impl;

import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.environment.enums.M3CheckResultCodeEnum;
import com.rentedex.apps.m3.environment.enums.M3CheckResultLevelEnum;
import com.rentedex.apps.m3.environment.manager.M3CheckEnvironmentManager;
import com.rentedex.apps.m3.environment.vo.M3CheckEnvResultVO;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jsoup.helper.StringUtil;

/**
 * Holds no per-call state apart from the two injected collaborators. Each check creates its own
 * M3HttpClient and closes it in a finally block.
 */
public class M3CheckEnvironmentManagerImpl implements M3CheckEnvironmentManager {
	/**
	 * Only isConnectionYun writes to this logger.
	 */
	private static final Log logger = LogFactory
			.getLog(M3CheckEnvironmentManagerImpl.class);
	/**
	 * Supplies the stored server settings and the checkM3Server call. It is dereferenced without a
	 * null check in several methods, so it must be injected before any check is called.
	 */
	private IM3PNSMsgSettingManager im3PNSMsgSettingManager;
	
	/**
	 * May be left unset; checkM3ServiceHasZxPlugin tests it for null before use.
	 */
	private ZxApi zxApi;
	/**
	 * 检测移动服务是否设置
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServiceIsConfigurationAddress()
			throws BusinessException {
		// When this switch returns true, the result depends only on isConnectionYun, and the
		// stored ip/port/type are never read.
		if (M3AppContextUtils.PushServerConfig.openCloudPushService()) {
			M3CheckEnvResultVO m3CheckEnvResultVO;
			// isConnectionYun catches its own IOException and returns false, so an unreachable
			// server shows up here as ERROR/SERIOUS, not as a thrown exception.
			if(this.isConnectionYun()) {
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.yun.lb0"),
						M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
						ResourceUtil.getString("m3.environment.check.yun.lb1"),
						null, null);
			} else {
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.yun.lb0"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
						ResourceUtil.getString("m3.environment.check.yun.lb2"),
						null, null);
			}
			return m3CheckEnvResultVO;
		}
		
		
		// With the switch off, the check only confirms that a server record exists and that all
		// three fields are filled; it does not contact the server.
		M3PnsServerVo pnsServerVo = im3PNSMsgSettingManager.getM3PnsServer();
		if (pnsServerVo == null) {
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.config"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					i18n("m3.environment.check.des1"),
					null, null);
			return m3CheckEnvResultVO;
		} else {
			// isBlank treats null and whitespace-only values as missing, so a port of " " fails
			// this check the same way null does.
			if (StringUtil.isBlank(pnsServerVo.getIp())
					|| StringUtil.isBlank(pnsServerVo.getPort())
					|| StringUtil.isBlank(pnsServerVo.getType())) {
				// Messages are appended in ip, port, type order. For example, a blank ip and a
				// blank type give des2 followed by des4, with des3 skipped.
				String desc = "";
				if(StringUtil.isBlank(pnsServerVo.getIp())){
					desc += i18n("m3.environment.check.des2");
				}
				if(StringUtil.isBlank(pnsServerVo.getPort())){
					desc += i18n("m3.environment.check.des3");
				}
				if(StringUtil.isBlank(pnsServerVo.getType())){
					desc += i18n("m3.environment.check.des4");
				}
				M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.config"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
						desc,
						null, null);
				return m3CheckEnvResultVO;
			} else {
				// A complete record gives SUCCESS with an empty description.
				M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.config"),
						M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
						"", null, null);
				return m3CheckEnvResultVO;
			}
		}
	}

	/**
	 * 检测移动服务连通性
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServiceIsConnected() throws BusinessException {
		// Repeats the validation of the configuration check under the isLinked name. Execution
		// reaches the network call only when the record exists and ip, port and type are all
		// non-blank.
		M3PnsServerVo pnsServerVo = im3PNSMsgSettingManager.getM3PnsServer();
		if (pnsServerVo == null) {
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					i18n("m3.environment.check.des1"),
					null, null);
			return m3CheckEnvResultVO;
		} else {
			if (StringUtil.isBlank(pnsServerVo.getIp())
					|| StringUtil.isBlank(pnsServerVo.getPort())
					|| StringUtil.isBlank(pnsServerVo.getType())) {
				String desc = "";
				if(StringUtil.isBlank(pnsServerVo.getIp())){
					desc += i18n("m3.environment.check.des2");
				}
				if(StringUtil.isBlank(pnsServerVo.getPort())){
					desc += i18n("m3.environment.check.des3");
				}
				if(StringUtil.isBlank(pnsServerVo.getType())){
					desc += i18n("m3.environment.check.des4");
				}
				M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.isLinked"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
						desc,
						null, null);
				return m3CheckEnvResultVO;
			} 
		}
		// These three keys are the parameter names checkM3Server receives. Note that the stored ip
		// is passed under "serverIp" and the port under "serverPort".
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", pnsServerVo.getType());
		param.put("serverIp", pnsServerVo.getIp());
		param.put("serverPort", pnsServerVo.getPort());
		Map<String, Object> result = im3PNSMsgSettingManager.checkM3Server(param);
		// String.valueOf turns a missing "code" entry into the text "null". That value matches
		// none of the branches, so it ends in the final else as des7 followed by "null".
		String code = String.valueOf(result.get("code"));
		if ("200".equals(code)) {
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
					"", null, null);
			return m3CheckEnvResultVO;
		} else if("2001".equals(code)){
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					"java.security.cert.CertificateException", null, null);
			return m3CheckEnvResultVO;
		} else if("2002".equals(code)){
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					"General SSLEngine Problem", null, null);
			return m3CheckEnvResultVO;
		} else if("500".equals(code)){
			String desc = i18n("m3.environment.check.des5");
			desc += i18n("m3.environment.check.des6") + String.valueOf(result.get("message"));
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					desc,
					null, null);
			return m3CheckEnvResultVO;
		} else{
			// Any other code is shown as it came back, e.g. code "404" gives des7 followed by
			// "404".
			String desc = i18n("m3.environment.check.des7")+code;
			M3CheckEnvResultVO m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.isLinked"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					desc,
					null, null);
			return m3CheckEnvResultVO;
		} 
	}

	/**
	 * 检测M3服务版本
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServiceVersion() throws BusinessException {
		// The client is built with 5000, while isConnectionYun uses 10000.
		M3HttpClient client = new M3HttpClient(5000);
		String url = this.getM3Url("/mobile_portal/api/m3/core/sysCheck/m3SystemConfig");
		M3CheckEnvResultVO m3CheckEnvResultVO = null;
		String desc = "";
		// getM3Url returns null when the record is missing or incomplete. This method reports that
		// case at WARNING, whereas the other HTTP checks report it at SERIOUS.
		if (url == null) {
			desc += i18n("m3.environment.check.des8");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.m3Version"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
					desc, null, null);
			return m3CheckEnvResultVO;
		}
		client.setRequestUrl(url, "GET");
		try {
			client.open();
			int code = client.send();
			if (code == 200) {
				// 获取返回值
				String result = client.getResponseBodyAsString("UTF-8");
				// 有效结果的判断 解决页面返回非预期的值
				if (Strings.isNotBlank(result) && result.startsWith("{")
						&& result.endsWith("}")) {
					// Here "data" is read as a string and parsed a second time, so the method
					// expects the data field to hold a JSON text.
					Map<String, Object> mapObj = (Map<String, Object>) JSONUtil
							.parseJSONString(result);
					String data = ParamUtil.getString(mapObj, "data");
					Map<String, Object> dataMap = (Map<String, Object>) JSONUtil
							.parseJSONString(data);
					ParamUtil.getString(dataMap, "m3Version");
					ParamUtil.getString(dataMap, "suportV5Version");
					String suportClient = ParamUtil.getString(dataMap,
							"suportClient"); // 支持客户端版本

					// A response without suportClient cannot be compared, so it is reported as
					// SERIOUS before the local version is read.
					if (Strings.isBlank(suportClient)) {
						desc += i18n("m3.environment.check.des9");
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil.getString("m3.environment.check.name.m3Version"),
								M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
								desc, null, null);
						return m3CheckEnvResultVO;
					}
					// The local version comes from the m3.version system property, and a blank
					// value is reported separately as des10.
					String currentM3Version = AppContext.getSystemProperty("m3.version"); // m3当前版本
					if (Strings.isBlank(currentM3Version)) {
						desc += i18n("m3.environment.check.des10");
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil.getString("m3.environment.check.name.m3Version"),
								M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
								desc, null, null);
						return m3CheckEnvResultVO;
					}
					// Example: an m3.version of "3.5" becomes "M3 V3.5". The server's suportClient
					// must equal that string exactly, with the same case and spacing, for SUCCESS.
					String currentM3VersionBuild = "M3 V" + currentM3Version; // 当前系列版本
					if (suportClient.equals(currentM3VersionBuild)) {
						m3CheckEnvResultVO = new M3CheckEnvResultVO(ResourceUtil.getString("m3.environment.check.name.m3Version"),
								M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
								"", null, null);
						return m3CheckEnvResultVO;
					} else {
						// des11 is formatted with the server's supported client string and the
						// locally built one, so both appear in the mismatch message.
						desc += ResourceUtil.getString("m3.environment.check.des11", suportClient, currentM3VersionBuild);
						m3CheckEnvResultVO = new M3CheckEnvResultVO(ResourceUtil.getString("m3.environment.check.name.m3Version"),
								M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
								desc, null, null);
						return m3CheckEnvResultVO;
					}

				} else {
					// A 200 response whose body is blank or not wrapped in braces is reported as
					// des12 at WARNING.
					desc += i18n("m3.environment.check.des12");
					m3CheckEnvResultVO = new M3CheckEnvResultVO(ResourceUtil.getString("m3.environment.check.name.m3Version"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							desc, null, null);
					return m3CheckEnvResultVO;
				}
			} else {
				// A non-200 status is reported with des13 and the numeric status, under the
				// isLinked check name rather than the version name.
				desc += ResourceUtil.getString("m3.environment.check.des13", code);
				m3CheckEnvResultVO = new M3CheckEnvResultVO(ResourceUtil.getString("m3.environment.check.name.isLinked"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
		} catch (IOException e) {
			// Handshake failures are sorted by exact message text. Only these two exact strings
			// get the short fixed descriptions; any other handshake message falls through to des5
			// plus the message.
			if(e instanceof SSLHandshakeException){
				String exceptionMessage = e.getMessage();
				if("java.security.cert.CertificateException: Certificates does not conform to algorithm constraints".equals(exceptionMessage)) {
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil.getString("m3.environment.check.name.isLinked"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							"java.security.cert.CertificateException", null, null);
					return m3CheckEnvResultVO;
				} else if("General SSLEngine problem".equals(exceptionMessage)){
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil.getString("m3.environment.check.name.isLinked"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							"General SSLEngine Problem", null, null);
					return m3CheckEnvResultVO;
				} else{
					desc += i18n("m3.environment.check.des5") + exceptionMessage;
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil.getString("m3.environment.check.name.isLinked"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							desc, null, null);
					return m3CheckEnvResultVO;
				}
			} else{
				// Any other IOException, such as a timeout or refused connection, is reported as
				// des5 followed by the exception message.
				desc += i18n("m3.environment.check.des5") + e.getMessage();
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.isLinked"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
		} finally {
			// Runs on every return inside the try, including the early returns from the parsing
			// branches.
			client.close();
		}
	}

	/**
	 * 检测M3推送服务
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServiceHasPnsService() throws BusinessException {
		// Uses the same m3SystemConfig endpoint as the version check but reads only the hasM3
		// flag.
		M3HttpClient client = new M3HttpClient(5000);
		String url = this.getM3Url("/mobile_portal/api/m3/core/sysCheck/m3SystemConfig");
		M3CheckEnvResultVO m3CheckEnvResultVO = null;
		if (url == null) {
			String desc = i18n("m3.environment.check.des8");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.pushState"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					desc, null, null);
			return m3CheckEnvResultVO;
		}
		client.setRequestUrl(url, "GET");
		client.open();
		try {
			int code = client.send();
			if (code == 200) {
				// 获取返回值
				String result = client.getResponseBodyAsString("UTF-8");
				// 有效结果的判断 解决页面返回非预期的值
				if (Strings.isNotBlank(result) && result.startsWith("{")
						&& result.endsWith("}")) {
					Map<String, Object> mapObj = (Map<String, Object>) JSONUtil
							.parseJSONString(result);
          // JSONUtil may return null for text that passes the brace check but does not parse to a
          // map, and that case is reported as des13 with the status.
          if (mapObj == null) {
            String desc = ResourceUtil.getString("m3.environment.check.des13", code);
            m3CheckEnvResultVO = new M3CheckEnvResultVO(
                ResourceUtil.getString("m3.environment.check.name.pushState"),
                M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING, desc, null,
                null);
            return m3CheckEnvResultVO;
          }
					// Unlike the version check, "data" is used directly as a nested map here.
					Map<String, Object> dataMap = (Map<String, Object>) mapObj
							.get("data");
					String hasM3 = ParamUtil.getString(dataMap, "hasM3");
					// Boolean.parseBoolean yields true only for "true", ignoring case. A missing
					// value or any other text gives false and leads to the des14 WARNING.
					boolean hasM3Pns = Boolean.parseBoolean(hasM3);
					if (hasM3Pns) {
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil.getString("m3.environment.check.name.pushState"),
								M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
								"", null, null);
						return m3CheckEnvResultVO;
					} else {
						String desc = i18n("m3.environment.check.des14");
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil.getString("m3.environment.check.name.pushState"),
								M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
								desc, null, null);
						return m3CheckEnvResultVO;
					}
				} else {
					String desc = ResourceUtil.getString("m3.environment.check.des13", code);
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil.getString("m3.environment.check.name.pushState"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							desc, null, null);
					return m3CheckEnvResultVO;
				}
			} else {
				String desc = ResourceUtil.getString("m3.environment.check.des13", code);
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.pushState"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
		} catch (IOException e) {
			String desc = i18n("m3.environment.check.des5") + e.getMessage();
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.pushState"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
					desc, null, null);
			return m3CheckEnvResultVO;
		} finally {
			client.close();
		}
	}

	/**
	 * 检测M3与OA的AppChannel证书配置是否一致
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServicePnsCertificateIsOfficial()
			throws BusinessException {
		// Compares the push-channel credentials reported by the server with the ones held in local
		// system properties.
		M3HttpClient client = new M3HttpClient(5000);
		String url = this.getM3Url("/mobile_portal/api/m3/core/sysCheck/m3SystemConfig");
		M3CheckEnvResultVO m3CheckEnvResultVO = null;
		if (url == null) {
			String desc = i18n("m3.environment.check.des8");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.appChannelCertificate"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					desc, null, null);
			return m3CheckEnvResultVO;
		}
		client.setRequestUrl(url, "GET");
		client.open();
		try {
			int code = client.send();
			if (code == 200) {
				// Collects one message per mismatched item; items that match add nothing.
				StringBuilder resSb = new StringBuilder("");
				// 获取返回值
				String result = client.getResponseBodyAsString("UTF-8");
				// 有效结果的判断 解决页面返回非预期的值
				if (Strings.isNotBlank(result) && result.startsWith("{")
						&& result.endsWith("}")) {
					Map<String, Object> dataObj = (Map<String, Object>) JSONUtil
							.parseJSONString(result);
          // A body that fails to parse gives des15 at WARNING before any field is read.
          if (dataObj == null) {
            String desc = i18n("m3.environment.check.des15");
            m3CheckEnvResultVO = new M3CheckEnvResultVO(
                ResourceUtil.getString("m3.environment.check.name.appChannelCertificate"),
                M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING, desc, null,
                null);
            return m3CheckEnvResultVO;
          }
					Map<String, Object> mapObj = (Map<String, Object>) dataObj
							.get("data");
					
					// M3证书/token
					String baiduApiKey = ParamUtil.getString(mapObj, "baiduApiKey");
					String baiduSecreKey = ParamUtil.getString(mapObj, "baiduSecreKey");
					String baiduIosIphoneApiKey = ParamUtil.getString(mapObj,
							"baiduIosIphoneApiKey");
					String baiduIosIphoneSecreKey = ParamUtil.getString(mapObj,
							"baiduIosIphoneSecreKey");
					String baiduIosIphoneHouseApiKey = ParamUtil.getString(mapObj,
							"baiduIosIphoneHouseApiKey");
					String baiduIosIphoneHouseSecreKey = ParamUtil.getString(mapObj,
							"baiduIosIphoneHouseSecreKey");
					ParamUtil.getString(mapObj, "xiaomiApiKey");
					String xiaomiSecretKey = ParamUtil.getString(mapObj, "xiaomiSecretKey");
					String xiaomiPackageName = ParamUtil.getString(mapObj,
							"xiaomiPackageName");
					String huaweiAppId = ParamUtil.getString(mapObj, "huaweiAppId");
					String huaweiAppKey = ParamUtil.getString(mapObj, "huaweiAppKey");
					// AppSever本证书/token
					String oaBaiduApiKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.android.apiKey");
					String oaBaiduSecreKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.android.secretKey");
					String oaBaiduIosIphoneApiKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.ios.iPhone.apiKey");
					String oaBaiduIosIphoneSecreKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.ios.iPhone.secretKey");
					String oaBaiduIosIphoneHouseApiKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.ios.iPhoneInHouse.apiKey");
					String oaBaiduIosIphoneHouseSecreKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.baidu.ios.iPhoneInHouse.secretKey");
					String oaXiaomiSecretKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.xiaomi.android.secretKey");
					String oaXiaomiPackageName = AppContext
							.getSystemProperty("m3.appChannelCertificate.xiaomi.android.packageName");
					String oaHuaweiAppId = AppContext
							.getSystemProperty("m3.appChannelCertificate.huawei.android.appId");
					String oaHuaweiAppKey = AppContext
							.getSystemProperty("m3.appChannelCertificate.huawei.android.appKey");
					
					// Ten pairs are checked in a fixed order, and each returns an empty string
					// when both sides are present and equal. The order of the calls sets the order
					// of the messages in the final description.
					resSb.append(this.checkAppChannel(baiduApiKey, oaBaiduApiKey,
							"baidu.android.apiKey"));
					resSb.append(this.checkAppChannel(baiduSecreKey, oaBaiduSecreKey,
							"baidu.android.secretKey"));
					resSb.append(this.checkAppChannel(baiduIosIphoneApiKey,
							oaBaiduIosIphoneApiKey, "baidu.ios.iPhone.apiKey"));
					resSb.append(this.checkAppChannel(baiduIosIphoneSecreKey,
							oaBaiduIosIphoneSecreKey, "baidu.ios.iPhone.secretKey"));
					resSb.append(this.checkAppChannel(baiduIosIphoneHouseApiKey,
							oaBaiduIosIphoneHouseApiKey, "baidu.ios.iPhoneInHouse.apiKey"));
					resSb.append(this.checkAppChannel(baiduIosIphoneHouseSecreKey,
							oaBaiduIosIphoneHouseSecreKey, "baidu.ios.iPhoneInHouse.secretKey"));
					resSb.append(this.checkAppChannel(xiaomiSecretKey, oaXiaomiSecretKey,
							"xiaomi.android.secretKey"));
					resSb.append(this.checkAppChannel(xiaomiPackageName,
							oaXiaomiPackageName, "xiaomi.android.packageName"));
					resSb.append(this.checkAppChannel(huaweiAppId, oaHuaweiAppId,
							"huawei.android.apiId"));
					resSb.append(this.checkAppChannel(huaweiAppKey, oaHuaweiAppKey,
							"huawei.android.apiKey"));
					
					// Any non-empty text after trimming gives WARNING with all mismatch messages
					// joined together. Only when all ten pairs match does the check return SUCCESS
					// with an empty description.
					if (resSb.toString().trim().length() > 0) {
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil
										.getString("m3.environment.check.name.appChannelCertificate"),
								M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
								resSb.toString(), null, null);
						return m3CheckEnvResultVO;
					} else {
						m3CheckEnvResultVO = new M3CheckEnvResultVO(
								ResourceUtil
										.getString("m3.environment.check.name.appChannelCertificate"),
								M3CheckResultCodeEnum.SUCCESS,
								M3CheckResultLevelEnum.NORMAL, "", null, null);
						return m3CheckEnvResultVO;
					}
					
				} else {
					String desc = ResourceUtil.getString("m3.environment.check.des13", code);
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil
									.getString("m3.environment.check.name.appChannelCertificate"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							desc, null, null);
					return m3CheckEnvResultVO;
				}
			} else {
				String desc = ResourceUtil.getString("m3.environment.check.des13", code);
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil
								.getString("m3.environment.check.name.appChannelCertificate"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
		} catch (IOException e) {
			String desc = i18n("m3.environment.check.des5") + e.getMessage();
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil
							.getString("m3.environment.check.name.appChannelCertificate"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING, desc,
					null, null);
			return m3CheckEnvResultVO;
		} finally {
			client.close();
		}
	}

	@Override
	public M3CheckEnvResultVO checkM3ServiceExternalPushServiceIsAvailable()
			throws BusinessException {
		// Asks the server, through the m3AppPushChannel endpoint, which external push endpoints it
		// can reach.
		M3HttpClient client = new M3HttpClient(5000);
		String url = this
				.getM3Url("/mobile_portal/api/m3/core/sysCheck/m3AppPushChannel");
		M3CheckEnvResultVO m3CheckEnvResultVO = null;
		if (url == null) {
			String desc = i18n("m3.environment.check.des8");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil
							.getString("m3.environment.check.name.appPushChannelAvaliable"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.SERIOUS,
					desc, null, null);
			return m3CheckEnvResultVO;
		}
		client.setRequestUrl(url, "GET");
		client.open();
		try {
			int code = client.send();
			if (code == 200) {
				// 获取返回值
				String result = client.getResponseBodyAsString("UTF-8");
				// 有效结果的判断 解决页面返回非预期的值
				if (Strings.isNotBlank(result) && result.startsWith("{")
						&& result.endsWith("}")) {
					Map<String, Object> resultObj = (Map<String, Object>) JSONUtil
							.parseJSONString(result);
					Map<String, Object> mapObj = (Map<String, Object>) resultObj
							.get("data");
					
					// The keys in "data" are the endpoint addresses themselves. Each value is
					// turned into display text by getResult.
					String baiduResult = ParamUtil.getString(mapObj, "api.tuisong.baidu.com");
					baiduResult = this.getResult(baiduResult);
					
					String huaweiResult = ParamUtil.getString(mapObj, "https://api.push.hicloud.com/pushsend.do");
					huaweiResult = this.getResult(huaweiResult);
					
					String xiaomiResult = ParamUtil.getString(mapObj, "https://api.xmpush.xiaomi.com/v3/message/regid");
					xiaomiResult = this.getResult(xiaomiResult);
					
					// des16 receives the three formatted results in the order of the three lookups
					// above.
					String desc = ResourceUtil.getString(
							"m3.environment.check.des16",
							new Object[] { baiduResult, huaweiResult, xiaomiResult });
					
					
					
					// The result is SUCCESS/NORMAL whenever a well-formed body arrives, even if
					// some endpoints did not report "200". The per-endpoint outcome is carried
					// only in the description.
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil
									.getString("m3.environment.check.name.appPushChannelAvaliable"),
							M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
							desc, null, null);
					return m3CheckEnvResultVO;
				} else {
					String desc = ResourceUtil.getString("m3.environment.check.des13", code);
					m3CheckEnvResultVO = new M3CheckEnvResultVO(
							ResourceUtil
									.getString("m3.environment.check.name.appPushChannelAvaliable"),
							M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
							desc, null, null);
					return m3CheckEnvResultVO;
				}
			} else {
				String desc = ResourceUtil.getString("m3.environment.check.des13", code);
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil
								.getString("m3.environment.check.name.appPushChannelAvaliable"),
						M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
		} catch (IOException e) {
			String desc = i18n("m3.environment.check.des5") + e.getMessage();
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil
							.getString("m3.environment.check.name.appPushChannelAvaliable"),
					M3CheckResultCodeEnum.ERROR, M3CheckResultLevelEnum.WARNING, desc,
					null, null);
			return m3CheckEnvResultVO;
		} finally {
			client.close();
		}
	}

	/**
	 * Chooses des17 only when the value, after trimming, is exactly "200"; for example " 200 "
	 * gives des17, while "500" or a blank value gives des18. In both cases the raw value is passed
	 * as the message argument.
	 */
	private String getResult(String result) {
		if (!Strings.isNotBlank(result)
				|| !"200".equals(String.valueOf(result).trim())) {
			return ResourceUtil.getString("m3.environment.check.des18", result);
		} else
			return ResourceUtil.getString("m3.environment.check.des17", result);
	}

	@Override
	public M3CheckEnvResultVO testPushMessageApi() throws BusinessException {
		return null;
	}

	@Override
	public M3CheckEnvResultVO checkM3ServicePnsDeviceRegist()
			throws BusinessException {
		return null;
	}

	/**
	 * 是否启用融云插件： true：走M3推送 false：走融云
	 */
	@Override
	public M3CheckEnvResultVO checkM3ServiceHasZxPlugin()
			throws BusinessException {
		// The code is SUCCESS on every path of this check; the level and the description carry the
		// outcome.
		M3CheckEnvResultVO m3CheckEnvResultVO = null;
		boolean isM3 = false;
		String desc = "";
		// When the zx plugin is absent, the check goes straight to the des20 outcome without
		// touching zxApi.
		if (!AppContext.hasPlugin("zx")) {
			isM3 = true;
		} else {
			// When the plugin is present but zxApi was never injected, the check returns des19 at
			// NORMAL and does not decide between the two push paths.
			if (zxApi == null) {
				desc = i18n("m3.environment.check.des19");
				m3CheckEnvResultVO = new M3CheckEnvResultVO(
						ResourceUtil.getString("m3.environment.check.name.hasZxPlugin"),
						M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL,
						desc, null, null);
				return m3CheckEnvResultVO;
			}
			String channel = zxApi.getUcRongCacheValue("uc_Channel");
			// toLowerCase makes the comparison case-insensitive, so "Rong" or "RONG" also match. A
			// null channel skips the comparison and selects the des20 outcome.
			if (channel != null && "rong".equals(channel.toLowerCase())) {
				// Only a "rong" channel together with business push turned on leads to the des21
				// WARNING. Every other combination gives des20 at NORMAL.
				boolean openPush = zxApi.isOpenBusinessPush();
				if (openPush) {
					isM3 = false;
				} else {
					isM3 = true;
				}
			} else {
				isM3 = true;
			}
		}

		if (isM3) {
			desc = i18n("m3.environment.check.des20");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.hasZxPlugin"),
					M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.NORMAL, desc,
					null, null);
			return m3CheckEnvResultVO;
		} else {
			desc = i18n("m3.environment.check.des21");
			m3CheckEnvResultVO = new M3CheckEnvResultVO(
					ResourceUtil.getString("m3.environment.check.name.hasZxPlugin"),
					M3CheckResultCodeEnum.SUCCESS, M3CheckResultLevelEnum.WARNING,
					desc, null, null);
			return m3CheckEnvResultVO;
		}
	}
	
	

	@Override
	public M3CheckEnvResultVO checkM3ServiceRongIsAvailable()
			throws BusinessException {
		return null;
	}


	/**
	 * Returns null unless a server record exists with non-blank ip, port and type. Callers treat
	 * null as "not configured".
	 */
	private String getM3Url(String apiUrl) {
		StringBuilder m3ApiUrl = null;
		M3PnsServerVo pnsServerVo = im3PNSMsgSettingManager.getM3PnsServer();
		if (pnsServerVo != null) {
			if (!StringUtil.isBlank(pnsServerVo.getIp())
					&& !StringUtil.isBlank(pnsServerVo.getPort())
					&& !StringUtil.isBlank(pnsServerVo.getType())) {
				m3ApiUrl = new StringBuilder(pnsServerVo.getType());
				m3ApiUrl.append("://").append(pnsServerVo.getIp()).append(":")
						.append(pnsServerVo.getPort());
				m3ApiUrl.append(apiUrl);
			} else {
				// 未配置
				return null;
			}
		} else {
			return null;
		}

		return m3ApiUrl.toString();
	}

	/**
	 * Checks run in a fixed order and the first failure wins. A blank server value gives des22,
	 * then a blank local value gives des23, then unequal values give des24. Equal values return
	 * the empty string that the caller relies on to detect a match.
	 */
	private String checkAppChannel(String m3Data, String oaData, String item) {
		int result = 0;
		String desc = "";
		if (Strings.isBlank(m3Data)) {
			desc = ResourceUtil.getString("m3.environment.check.des22", item);
			return desc;
		}
		if (Strings.isBlank(oaData)) {
			desc = ResourceUtil.getString("m3.environment.check.des23", item);
			return desc;
		}
		if (!m3Data.equals(oaData)) {
			// des24 is formatted with the item label and both values, so the full server and local
			// values appear in the returned description.
			desc = ResourceUtil.getString("m3.environment.check.des24", item, m3Data, oaData);
		}
		return desc;
	}
	/**
	 * Getter and setter pair for injection of the optional zxApi collaborator.
	 */
	public ZxApi getZxApi() {
		return zxApi;
	}

	public void setZxApi(ZxApi zxApi) {
		this.zxApi = zxApi;
	}

	/**
	 * Getter and setter pair for injection of the settings manager that most checks require.
	 */
	public IM3PNSMsgSettingManager getIm3PNSMsgSettingManager() {
		return im3PNSMsgSettingManager;
	}

	public void setIm3PNSMsgSettingManager(
			IM3PNSMsgSettingManager im3PNSMsgSettingManager) {
		this.im3PNSMsgSettingManager = im3PNSMsgSettingManager;
	}
	/**
	 * Shorthand for a resource lookup with no format arguments. Messages that need arguments call
	 * ResourceUtil.getString directly.
	 */
	private String i18n(String str) {
		return ResourceUtil.getString(str);
	}

	/**
	 * Returns true only when the URL from getCloudPushServiceUrl plus "/test?param=true" answers
	 * 200 with a body exactly equal to "true", case-sensitive and untrimmed. Every other outcome,
	 * including an IOException, returns false.
	 */
	private boolean isConnectionYun() {
		M3HttpClient client = new M3HttpClient(10000);
		String url = M3AppContextUtils.PushServerConfig.getCloudPushServiceUrl()+"/test?param=true";

		client.setRequestUrl(url, "GET");
		
		client.open();
		try {
			int code = client.send();
			String result = null;
			if (code == 200) {
				result = client.getResponseBodyAsString("UTF-8");
				if("true".equals(result)) {
					return true;
				}
			}
			// Reached on a non-200 status, where result is still null, or on a 200 whose body is
			// not "true". Both cases are logged with the status and the body.
			logger.warn("Check Yun Server Connection Warn : Code="+code+"; result="+result);
		} catch (IOException e) {
			logger.error("Check Yun Server Connection Error : ", e);
		} finally {
			client.close();
		}
		return false;
	}
}
