/*
 * Wraps a remote conferencing REST API as static calls that each return a QsResponse. init loads a
 * PKCS12 client key store and a JKS trust store, builds one SSLContext and one shared
 * CloseableHttpClient, and stores the app, site and timeout settings in static fields. Each public
 * operation first checks the initialized flag, then builds a parameter map and sends it through
 * httpPost, or encodes ids into the path for httpGet. The reply string then goes through
 * parseResponse and parseResult. Every call reads the state that init writes, so init must run
 * before any operation.
 */
package com.rentedex.apps.videoconference.handle;

import com.rentedex.apps.videoconference.bean.quanshi.QsAccount;
import com.rentedex.apps.videoconference.bean.quanshi.QsConfParty;
import com.rentedex.apps.videoconference.bean.quanshi.QsConfSetting;
import com.rentedex.apps.videoconference.bean.quanshi.QsDialoutParty;
import com.rentedex.apps.videoconference.bean.quanshi.QsResponse;
import com.rentedex.apps.videoconference.util.QsUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class QsHandle {
	/**
	 * Set to true only at the end of a fully successful init. A later failing init does not reset
	 * it, so the earlier client stays in use.
	 */
	private static boolean initialized = false;
	private static Logger logger = LogManager.getLogger(QsHandle.class);
	private static final String KEY_STORE_TYPE_JKS = "jks";
	private static final String KEY_STORE_TYPE_P12 = "PKCS12";
	/**
	 * The key store paths and passwords are filled by init and are also copied into JVM-wide
	 * javax.net.ssl system properties.
	 */
	private static String KEY_STORE_CLIENT_PATH = "";
	private static String KEY_STORE_TRUST_PATH = "";
	private static String KEY_STORE_PASSWORD = "";
	private static String KEY_STORE_TRUST_PASSWORD = "";
	static SSLContext sslContext = null;
	/**
	 * Shared by httpGet and httpPost. It stays null until init succeeds, so a direct call to
	 * either helper before then throws inside its try and returns "".
	 */
	static CloseableHttpClient httpClient = null;

	/**
	 * Sent as "appId" in every request body and as the first path segment of GET calls. productId
	 * is derived from the same init argument.
	 */
	private static Integer appId = 2;
	private static String productId = "";
	private static String siteUrl = "";

	public static String baseUrl = "";
	/**
	 * Socket read timeout in milliseconds for both HTTP helpers. The connect timeout is fixed
	 * separately at 30000 ms.
	 */
	public static int videoTimeout = 6000;

    public static void init(String _baseUrl, String _appId, String _siteUrl, String _p12Path, String _trustPath, String _KEY_STORE_PASSWORD, String _KEY_STORE_TRUST_PASSWORD, int _videoTimeout){
        logger.debug("Init is beginning!");
        try {
			// A non-numeric _appId throws here, so nothing after this line is set and initialized
			// stays unchanged.
			appId = Integer.parseInt(_appId);
			siteUrl = _siteUrl;
			baseUrl = _baseUrl;
			videoTimeout = _videoTimeout;
			KEY_STORE_PASSWORD = _KEY_STORE_PASSWORD;
			KEY_STORE_TRUST_PASSWORD = _KEY_STORE_TRUST_PASSWORD;
			// Only the values "2" through "6" choose a productId, for example "5" gives "50000".
			// Any other value keeps the previous productId, which starts as "".
			if ("2".equals(_appId)) {
				productId = "20000";
			} else if ("5".equals(_appId)) {
				productId = "50000";
			} else if ("3".equals(_appId)) {
				productId = "30000";
			} else if ("4".equals(_appId)) {
				productId = "40000";
			} else if ("6".equals(_appId)) {
				productId = "60000";
			}

			KEY_STORE_CLIENT_PATH = _p12Path;
			KEY_STORE_TRUST_PATH = _trustPath;
			// These properties are JVM-wide, so they also become the default key and trust stores
			// for any other JSSE user in the same process.
			System.setProperty("javax.net.ssl.keyStore", KEY_STORE_CLIENT_PATH);
			System.setProperty("javax.net.ssl.keyStorePassword", KEY_STORE_PASSWORD);
			System.setProperty("javax.net.ssl.keyStoreType", KEY_STORE_TYPE_P12);

			System.setProperty("javax.net.ssl.trustStore", KEY_STORE_TRUST_PATH);
			System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_TRUST_PASSWORD);
			System.setProperty("javax.net.ssl.trustStoreType", KEY_STORE_TYPE_JKS);

			KeyStore kstore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
			FileInputStream kin = new FileInputStream(KEY_STORE_CLIENT_PATH);
			// The stream is closed in finally, so a wrong password or a corrupt file still
			// releases the file before the exception reaches the outer catch.
			try {
				kstore.load(kin,KEY_STORE_PASSWORD.toCharArray());
			} finally {
				kin.close();
			}
			KeyManagerFactory keyFactory = KeyManagerFactory.getInstance("sunx509");
			keyFactory.init(kstore,KEY_STORE_PASSWORD.toCharArray());

			KeyStore tstore = KeyStore.getInstance(KEY_STORE_TYPE_JKS);
			FileInputStream tin = new FileInputStream(KEY_STORE_TRUST_PATH);
			try {
				tstore.load(tin, KEY_STORE_TRUST_PASSWORD.toCharArray());
			} finally {
				tin.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("sunx509");
			tmf.init(tstore);
			TrustManager[] tm = tmf.getTrustManagers();

			sslContext = SSLContext.getInstance("SSL");
			// A null SecureRandom makes the context use the default source of randomness. The key
			// managers present the client certificate, and the trust managers check the server
			// against the JKS store.
			sslContext.init(keyFactory.getKeyManagers(), tm, null);

			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
			httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
            initialized = true;
			logger.debug("Init is success!");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			logger.error("Init error:please check cert path is set correctly");
			return;
		}
    }

    public static QsResponse login(String userName, String password, String versionMode, boolean launchClient)
    {
        // The URL is built before the initialized check, so before init it is just the path,
        // because baseUrl starts as "".
        final String URL = baseUrl + "/user/login/loginAccount";

		if (!initialized) {
			return genError("50100");
		}

        Map<String,Object> param = new HashMap<String,Object>();
        param.put("userName", userName);
        param.put("password", password);
        param.put("productId", productId);
        param.put("appId",appId);
        // The boolean is sent as the string "1" or "0", not as a JSON boolean.
        param.put("launchClient", launchClient?"1":"0");

        String result = httpPost(URL, QsUtil.jsonMTS(param));
        return parseResponse(result);
    }

    /**
     * When jsonSTM throws, the status is "param.error". When it returns null or a map without
     * "status", parseResult gives the same status. This covers the "" that the HTTP helpers return
     * on failure.
     */
    private static QsResponse parseResponse(String result) {
        Map<String, Object> mp = null;
        try {
            mp = QsUtil.jsonSTM(result);
        }catch (Exception e){
            return genError("param.error");
        }
        return parseResult(mp);
	}

	public static QsResponse logout(String userName)
	{
		final String URL = baseUrl + "/user/logout/logoutAccount";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("userName", userName);
		param.put("appId",appId);
		String result = httpPost(URL, QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse reservConference(String userId,
											  String confTitle,
											  int confLen,
											  Date startTime,
											  QsConfSetting setting,
											  List<QsConfParty> parties) {
		// A null setting throws NullPointerException to the caller, because the dereferences below
		// are outside any try.
		final String URL = baseUrl + "/conference/conference/reservConference";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId",appId);
		param.put("title", confTitle);
		param.put("length", confLen);
		param.put("starttime", QsUtil.getStringFromDate(startTime));
		param.put("inviteeList", parties);

		Map<String,Object> settingMap = new HashMap<String, Object>();
		// The display flags go into the nested "seting" map as the strings "true" and "false". The
		// notify flags below use "1" and "0" instead.
		settingMap.put("isShowInfo", setting.isShowInfo()?"true":"false");
		settingMap.put("isShowVideo", setting.isShowVideo()?"true":"false");
		settingMap.put("isAllowUnmute", setting.isAllowUnmute()?"true":"false");
		settingMap.put("isOnly", setting.isOnly()?"true":"false");
		param.put("seting", settingMap);

		param.put("sms_notify", setting.isSmsNotify()?"1":"0");
		param.put("email_notify", setting.isEmailNotify()?"1":"0");

		// This overwrites the caller's setting object, so after the call setting.getPasscodeType()
		// returns 1 whatever was set before.
		setting.setPasscodeType(1);
		param.put("password_type", setting.getPasscodeType());

		param.put("userId", userId);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse modifyConference(String userId,String conferenceId,
											  String confTitle,
											  int confLen,
											  Date startTime,
											  QsConfSetting setting,
											  List<QsConfParty> parties) {
		final String URL = baseUrl + "/conference/conference/updateReservConference";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId",appId);
		param.put("conferenceId", conferenceId);
		param.put("title", confTitle);
		param.put("length", confLen);
		param.put("starttime", QsUtil.getStringFromDate(startTime));
		param.put("inviteeList", parties);

		Map<String,Object> settingMap = new HashMap<String, Object>();
		settingMap.put("isShowInfo", setting.isShowInfo()?"true":"false");
		settingMap.put("isShowVideo", setting.isShowVideo()?"true":"false");
		settingMap.put("isAllowUnmute", setting.isAllowUnmute()?"true":"false");
		settingMap.put("isOnly", setting.isOnly()?"true":"false");
		param.put("seting", settingMap);

		param.put("sms_notify", setting.isSmsNotify()?"1":"0");
		param.put("email_notify", setting.isEmailNotify()?"1":"0");
		// Unlike reservConference, this sends whatever passcode type the caller's setting holds.
		param.put("password_type", setting.getPasscodeType());

		param.put("userId", userId);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse cancelConference(String conferenceId) {
		final String URL = baseUrl + "/conference/conference/cancelReservConference";

		if (!initialized) {
			return genError("50100");
		}

		// The ids become path segments, for example appId 2 and conferenceId "abc" give
		// ".../cancelReservConference/2/abc".
		String result = httpGet(URL + "/" + appId + "/" + conferenceId);
		return parseResponse(result);
	}

	public static QsResponse getConferenceList(String startDate, String directType, String userName) {
		final String URL = baseUrl + "/conference/business/getConferenceList";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId",appId);

		param.put("startDate", startDate);
		param.put("directType", directType);
		// The userName argument is sent under the key "emailAccount".
		param.put("emailAccount", userName);
		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse getConferenceInfo(String conferenceId) {
		final String URL = baseUrl + "/conference/conference/getConferenceBaseInfoById";

		if (!initialized) {
			return genError("50100");
		}

		String result = httpGet(URL + "/" + appId + "/" + conferenceId);
		return parseResponse(result);
	}

	public static QsResponse createAccount(String userName, String password, QsAccount qsAccount) {
		final String URL = baseUrl + "/user/account/createAccount";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId",appId);
		param.put("userName", userName);
		param.put("password", password);
		param.put("accountType", qsAccount.getAccountType());

		// account_siteUrl always comes from the siteUrl given to init, not from qsAccount.
		param.put("account_siteUrl", siteUrl);
		param.put("account_userName", qsAccount.getUserName());
		param.put("account_userEmail", qsAccount.getUserEmail());
		param.put("account_userPassword", qsAccount.getUserPassword());
		param.put("account_userTel", qsAccount.getUserTel());
		param.put("account_userMobile", qsAccount.getUserMobile());
		param.put("account_company", qsAccount.getUserCompany());
		param.put("collectInfo", qsAccount.getCollectInfoId());
		param.put("billInfo", qsAccount.getBillInfoId());
		param.put("scacInfo", qsAccount.getScacInfoId());
		param.put("hostUserId", qsAccount.getHostUserId());
		param.put("callbackUrl", qsAccount.getCallbackUrl());

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse updateAccount(String userName, String password, QsAccount qsAccount) {
		final String URL = baseUrl + "/user/account/updateAccount";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userName", userName);
		param.put("password", password);
		param.put("accountType", qsAccount.getAccountType());

		param.put("account_siteUrl", siteUrl);
		param.put("account_userId", qsAccount.getUserId());
		param.put("account_userName", qsAccount.getUserName());
		param.put("account_userEmail", qsAccount.getUserEmail());
		param.put("account_userPassword", qsAccount.getUserPassword());
		param.put("account_userTel", qsAccount.getUserTel());
		param.put("account_userMobile", qsAccount.getUserMobile());
		param.put("account_company", qsAccount.getUserCompany());

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse disableAccount(String userName, String userId) {
		final String URL = baseUrl + "/user/account/changeUserStatus";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userName", userName);
		param.put("account_userId", userId);
		// disableAccount and enableAccount hit the same endpoint and differ only in "valid", 0
		// here and 1 in enableAccount. Neither sends a password, unlike lockUnlockAccount.
		param.put("valid", 0);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse enableAccount(String userName, String userId) {
		final String URL = baseUrl + "/user/account/changeUserStatus";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userName", userName);
		param.put("account_userId", userId);
		param.put("valid", 1);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse getAccountInfo(String userName, String password, String accountEmail) {
		final String URL = baseUrl + "/user/account/searchAccount";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userName", userName);
		param.put("password", password);
		param.put("account_userEmail", accountEmail);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse lockUnlockAccount(String userName, String password, String accountId, int valid) {
		final String URL = baseUrl + "/user/account/changeUserStatus";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userName", userName);
		param.put("password", password);
		param.put("account_userId", accountId);
		// The caller's valid value is passed through unchecked.
		param.put("valid", valid);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse openClient(String loginName, String pageId) {
		final String URL = baseUrl + "/conference/launch/launchClient";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("name", loginName);
		param.put("pageId", pageId);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse joinConference(String pcode, String name) {
		final String URL = baseUrl + "/conference/launch/joinConference";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("pcode", pcode);
		param.put("name", name);
		// This overload reuses name as new_name and sends an empty conferenceId, so the pcode
		// alone identifies the conference.
		param.put("new_name", name);
		param.put("conferenceId", "");

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse joinConference(String conferenceId, String pcode, String name, String newName) {
		final String URL = baseUrl + "/conference/launch/joinConference";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("pcode", pcode);
		param.put("name", name);
		param.put("conferenceId", conferenceId);
		param.put("new_name", newName);
		// Unlike the two-argument overload, this one also sends an empty "from" field.
		param.put("from", "");

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	public static QsResponse dialoutConference(String appKey, String userId, String passcode,  List<QsDialoutParty> partyList) {
		final String URL = baseUrl + "/conference/conference/dialoutConference";

		if (!initialized) {
			return genError("50100");
		}

		Map<String,Object> param = new HashMap<String,Object>();
		param.put("appId", appId);
		param.put("userId", userId);
		param.put("passcode", passcode);
		param.put("appKey", appKey);
		// The party objects are put into the map as they are and are turned into request text by
		// QsUtil.jsonMTS.
		param.put("partyList", partyList);

		String result = httpPost(URL,QsUtil.jsonMTS(param));
		return parseResponse(result);
	}

	private static QsResponse parseResult(Map<String, Object> resultMap) {
		QsResponse response = new QsResponse();
		if (resultMap != null && resultMap.containsKey("status")) {
			// String.valueOf turns any status type into text, for example a numeric 0 becomes "0".
			// A missing or null "result" becomes the four-character string "null", not a null
			// reference.
			String status = String.valueOf(resultMap.get("status"));
			response.setStatus(status);
			response.setResult(String.valueOf(resultMap.get("result")));
		} else {
			// This branch covers a null map and a map without "status". In both cases the result
			// is set to a real null.
			response.setStatus("param.error");
			response.setResult(null);
		}
		return response;
	}

	private static QsResponse genError(String errorCode) {
		Map<String, Object> errorMap = new HashMap<String, Object>();
		errorMap.put("status", errorCode);
		// The "desc" entry never reaches the caller, because parseResult copies only "status" and
		// "result". Because "result" is null in this map, the error response's result is the
		// string "null".
		if ("50100".equals(errorCode)) {
			errorMap.put("desc","please initialized API, check cert path!");
		}
		errorMap.put("result", null);
		return parseResult(errorMap);
	}

	/**
	 * Http GET请求
	 * @param url 请求路径
	 * @return 返回String响应内容
	 */
	public static String httpGet(String url) {
		HttpGet httpGet = null;
		CloseableHttpResponse response = null;
		HttpEntity entity = null;

		try {
			httpGet = new HttpGet(url);
			// The connect timeout is fixed at 30000 ms, while the read timeout follows
			// videoTimeout (6000 ms unless init changes it).
			RequestConfig config = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(videoTimeout).build();
			httpGet.setConfig(config);

			httpGet.addHeader("Content-Type", "application/json");
			httpGet.addHeader("charset","UTF-8");
			// The HTTP status code is not checked, so an error page body is returned the same way
			// as a success body and is left to parseResponse.
			response = httpClient.execute(httpGet);

			entity = response.getEntity();
			if (null != entity) {
				// The body is decoded as UTF-8. Line breaks are dropped because readLine strips them
				// before appending.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
				StringBuffer buf = new StringBuffer();
				String text;
				while ((text = bufferedReader.readLine()) != null) {
					buf.append(text);
				}
				bufferedReader.close();
				return buf.toString();

			}
		} catch (Exception e) {
			// Any failure, including a null httpClient or an unreachable host, is logged and turns
			// into the "" return below.
			logger.error(e.getMessage(), e);
		} finally {
			try {// 使httpclient重用connection
				// Consuming the entity drains what is left of the body so the pooled connection
				// can be reused. It runs even after an early return, and a null entity is allowed.
				EntityUtils.consume(entity);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}

			try {
				if (null != response) {
					// Closing the response in finally releases the connection on every path,
					// including after the body has been returned.
					response.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Reached when the response has no entity or an exception was caught, so callers cannot
		// tell an empty body from a failure.
		return "";
	}

	/**
	 * Http POST请求
	 * @param url 请求路径
	 * @param jsonParam 请求参数
	 * @return 返回String响应内容
	 */
	public static  String httpPost(String url, String jsonParam) {
		HttpPost httpPost = null;
		CloseableHttpResponse response = null;
		HttpEntity entity = null;

		try {
			httpPost = new HttpPost(url);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(videoTimeout).build();
			httpPost.setConfig(config);

			httpPost.addHeader("Content-Type", "application/json");
			httpPost.addHeader("charset","UTF-8");
			// A null jsonParam throws here, which the catch below turns into "". The body is
			// always encoded as UTF-8 to match the charset header.
			httpPost.setEntity(new StringEntity(jsonParam.toString(), "UTF-8"));
			response = httpClient.execute(httpPost);

			entity = response.getEntity();
			if (null != entity) {
				// When the response names no charset, the body is decoded as UTF-8.
				return EntityUtils.toString(entity, "UTF-8");
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				// This runs after the body has been read by EntityUtils.toString, so here it
				// mostly finds nothing left. On the exception path it drains a half-read body.
				EntityUtils.consume(entity);
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}

			try {
				if (null != response) {
					response.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
		// Same fallback as httpGet: an empty string signals either no entity or a logged
		// exception, and parseResponse maps it to a "param.error" status.
		return "";
	}
}
