/*
 * Static client for a conference-management REST service, with all state held in static fields
 * shared by every caller in the process. init stores the base URL and credentials and builds one
 * TLS HttpClient. Each conference operation first checks that init succeeded, then calls
 * checkUserSign, which logs in when no session sign exists or it has aged. It then builds a
 * parameter map carrying userSign and isVersion, posts it as JSON through httpsPost, and turns the
 * reply into a V263Response through parseResponse and parseResult. Local failures come back as
 * responses with status 50100 or 50200, and unreadable replies come back as param.error, so init
 * must run before any other call.
 */
package com.rentedex.apps.videoconference.handle;

import com.rentedex.apps.videoconference.bean.v263.V263ConfSetting;
import com.rentedex.apps.videoconference.bean.v263.V263Party;
import com.rentedex.apps.videoconference.bean.v263.V263Response;
import com.rentedex.apps.videoconference.util.QsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.lang3.StringUtils;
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

public class V263Handle {

    private static Logger logger = LogManager.getLogger(V263Handle.class);

    /**
     * Set only after the SSL context and client are both built; every conference method returns
     * status 50100 while it is false.
     */
    private static boolean initialized = false;

    /**
     * Prefix for every endpoint; each path begins with a slash and is appended to it as is.
     */
    public static String baseUrl = "";
    /**
     * Connect timeout in milliseconds, applied only by the two GET helpers through RequestConfig;
     * the POST helpers keep the client's defaults.
     */
    public static int videoTimeout = 6000;

    /**
     * Built by init and shared by all four HTTP helpers; stays null until init gets past SSL
     * setup.
     */
    static CloseableHttpClient httpClient = null;
    static SSLContext sslContext = null;

    /**
     * Session token from the last successful login, sent as userSign in every conference request;
     * blank means no login has succeeded yet.
     */
    static volatile String userSign = "";
    /**
     * Epoch milliseconds of the last successful login, which checkUserSign uses to decide when to
     * log in again.
     */
    static Long UserSignDate = null;

    /**
     * Credentials that checkUserSign passes to login for automatic logins.
     */
    public static String _loginName = "";
    public static String _pwd = "";
    /**
     * When not blank, _userName replaces the caller-supplied login name in createConference.
     */
    public static String _userName = "";
    public static String _userPwd = "";

    /**
     * The assignments run before the try, so if SSL setup throws, the URL and credentials are
     * still stored but initialized stays false.
     */
    public static void init(String authenticationName, String authenticationPwd, String userName, String userPwd, String _baseUrl, int _videoTimeout) {
        baseUrl = _baseUrl;
        videoTimeout = _videoTimeout;

        _loginName = authenticationName;
        _pwd = authenticationPwd;
        _userName = userName;
        _userPwd = userPwd;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // default trust managers and hostname verification
            sslContext.init(null, null, null);
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(sslContext);
            httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();
            initialized = true;

            logger.info("263 init success");
        } catch (Exception e) {
            logger.error("263 init error");
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * 登录
     * @param loginName 登录名参数
     * @param pwd 密码
     * @return response
     */
    public static V263Response login(String loginName, String pwd) {
        // login does not make the initialized check the conference methods make; with no client,
        // httpsPost catches the failure and returns an empty body, which parses to status
        // param.error.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("loginName", loginName);
        params.put("pwd", pwd);
        params.put("callBackUrl", "");
        params.put("isVersion", "1.0.0");

        String url = baseUrl + "/rest/server/login";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        // getResult holds the whole parsed reply map, because parseResult stores it unchanged, so
        // userSign is read from the reply's top level. The login time is recorded just before the
        // sign is stored.
        V263Response response = parseResponse(result);
        if (response.isSuccess()) {
            UserSignDate = System.currentTimeMillis();
            userSign = response.getResult().get("userSign").toString();
        }

        return response;
    }

    /**
     * When jsonSTM throws, the status is param.error, the same status parseResult gives a null map
     * or one without errorCode.
     */
    private static V263Response parseResponse(String result) {
        Map<String, Object> mp = null;
        try {
            mp = QsUtil.jsonSTM(result);
        } catch (Exception e) {
            return genError("param.error");
        }
        return parseResult(mp);
    }

    /**
     * 创建会议
     * @param confTitle 会议名称
     * @param confLen 会议时长
     * @param startTime 会议开始时间
     * @param setting 会议设置
     * @param parties 与会方
     * @param c_phone 企业管理员信息 - 手机号
     * @param c_email 企业管理员信息-邮箱信息
     * @param c_loginName CMP当前登录人员 - 登录名称
     * @return response
     */
    public static V263Response createConference(String confTitle, int confLen, Date startTime, V263ConfSetting setting, List<V263Party> parties, String c_phone, String c_email, String c_loginName) {
        // The guards run in this order, so an uninitialized class reports 50100 without attempting
        // a login.
        if (!initialized) {
            return genError("50100");
        }

        // checkUserSign may send a login request of its own before the conference request goes
        // out.
        if (!checkUserSign()) {
            return genError("50200");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userSign", userSign);
        params.put("conferenceName", confTitle);
        // A non-blank _userName from init wins over c_loginName; for example, init userName
        // "admin" with c_loginName "user1" sends loginName "admin".
        if(StringUtils.isNotBlank(_userName)) {
            params.put("loginName", _userName);
        } else {
            params.put("loginName", c_loginName);
        }
        params.put("duration", confLen);
        String start_Time = "";
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class across
        // threads. A null startTime makes format throw; the error is logged and start_Time stays
        // empty.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            start_Time = df.format(startTime);
        } catch (Exception e) {
            logger.error(e);
        }
        // startTime is sent only together with the setting fields, so a null setting omits the
        // start time as well as every option.
        if (setting != null) {
            params.put("startTime", start_Time);
            params.put("confType", setting.getConfType());
            params.put("emailNotice", setting.getEmailNotice());
            params.put("mode", setting.getMode());
            params.put("outBound", setting.getOutBound());
            params.put("pingStatus", setting.getPingStatus());
            params.put("remindNotice", setting.getRemindNotice());
            params.put("smsNotice", setting.getSmsNotice());
        }
        params.put("appType", 3);

        // The party objects are serialized by QsUtil.jsonMTS along with the rest of the map.
        params.put("partyList", parties);
        params.put("isVersion", "1.0.0");
        params.put("shortUrlPtType", "0");

        String url = baseUrl + "/rest/confManage/createMeeting";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        return parseResponse(result);
    }

    /**
     * 修改会议
     * @param meetingId	会议id
     * @param confTitle	会议主题
     * @param confLen	会议时长
     * @param startTime	会议开始时间	yyyy-MM-dd HH:mm:ss
     * @param setting	会议设置	V263ConfSetting
     * @param parties	与会方 	List<V263Party>
     * @return response
     */
    public static V263Response updateConference(String meetingId, String confTitle, int confLen, Date startTime, V263ConfSetting setting, List<V263Party> parties) {
        // Same guard order and setting mapping as createConference, but meetingId identifies the
        // conference, and loginName, appType and shortUrlPtType are not sent.
        if (!initialized) {
            return genError("50100");
        }

        if (!checkUserSign()) {
            return genError("50200");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userSign", userSign);
        params.put("conferenceName", confTitle);
        params.put("duration", confLen);
        String start_Time = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            start_Time = df.format(startTime);
        } catch (Exception e) {
            logger.error(e);
        }
        // As in createConference, a null setting also omits startTime, so changing the start time
        // needs a non-null setting.
        if (setting != null) {
            params.put("startTime", start_Time);
            params.put("confType", setting.getConfType());
            params.put("emailNotice", setting.getEmailNotice());
            params.put("mode", setting.getMode());
            params.put("outBound", setting.getOutBound());
            params.put("pingStatus", setting.getPingStatus());
            params.put("remindNotice", setting.getRemindNotice());
            params.put("smsNotice", setting.getSmsNotice());
        }
        params.put("partyList", parties);
        params.put("isVersion", "1.0.0");

        String url = baseUrl + "/rest/confManage/modifyConf";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        return parseResponse(result);
    }

    /**
     * 取消会议
     * @param meetingId 会议ID
     * @return response
     */
    public static V263Response cancelConference(String meetingId) {
        if (!initialized) {
            return genError("50100");
        }

        if (!checkUserSign()) {
            return genError("50200");
        }

        // Only the conference id, the sign and the version go into this request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userSign", userSign);
        params.put("isVersion", "1.0.0");

        String url = baseUrl + "/rest/confManage/cancelConf";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        return parseResponse(result);
    }

    /**
     * 获取会议短链接
     * @param meetingId	会议ID
     * @param partyRole	与会方类型
     * @param email 与会方邮箱
     * @param phoneNum 与会方手机号
     * @return response
     */
    public static V263Response getConferenceUrl(String meetingId, int partyRole, String email, String phoneNum) {
        if (!initialized) {
            return genError("50100");
        }

        if (!checkUserSign()) {
            return genError("50200");
        }

        // partyRole, email and phoneNum are forwarded without checks; null values go into the map
        // as they are.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userSign", userSign);
        params.put("partyRole", partyRole);
        params.put("email", email);
        params.put("phoneNumber", phoneNum);
        params.put("isVersion", "1.0.0");

        String url = baseUrl + "/rest/confManage/getShortUrl";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        return parseResponse(result);
    }

    /**
     * 获取公共会议短链接
     * @param meetingId	会议ID
     * @param pCode	pCode
     * @return response
     */
    public static V263Response getPublicConferenceUrl(String meetingId, String pCode) {

        if (!initialized) {
            return genError("50100");
        }

        if (!checkUserSign()) {
            return genError("50200");
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // This endpoint takes the conference id under the key confid rather than meetingId, so the
        // same meetingId value is sent under a different name.
        params.put("confid", meetingId);
        params.put("userSign", userSign);
        params.put("pCode", pCode);
        params.put("isVersion", "1.0.0");

        String url = baseUrl + "/rest/confManage/getShortUrlBoning";
        String result = httpsPost(url, QsUtil.jsonMTS(params));
        return parseResponse(result);
    }

    // logs in again when there is no sign yet or it is older than 60 minutes
    private static boolean checkUserSign() {
        // Ends true only when a sign younger than the limit exists or a fresh login succeeds;
        // callers turn false into 50200.
        boolean signReady = false;
        if (StringUtils.isBlank(userSign)) {
            // A failed login leaves signReady false, which callers report as the 50200 error.
            V263Response response = login(_loginName, _pwd);
            if (response.isSuccess()) {
                signReady = true;
            }
        } else {
            // Minutes come from integer division, so a sign taken 60 minutes 59 seconds ago gives
            // 60 and is reused, while one 61 minutes old triggers a login.
            Long time = ((System.currentTimeMillis() - UserSignDate) / 1000 / 60);
            if (time > 60) {
                // If this re-login fails, false is returned but the old userSign and UserSignDate
                // stay, so the next call tries again.
                V263Response response = login(_loginName, _pwd);
                if (response.isSuccess()) {
                    signReady = true;
                }
            } else {
                signReady = true;
            }
        }
        return signReady;
    }

    /**
     * Builds a reply-shaped map so that local failures pass through the same parseResult path as
     * server replies. Only 50100 and 50200 get a desc; any other code, such as param.error, gets
     * just errorCode and a null result.
     */
    private static V263Response genError(String errorCode) {
        Map<String, Object> errorMap = new HashMap<String, Object>();
        if ("50100".equals(errorCode)) {
            errorMap.put("desc", "please initialized API, check cert path!");
        }
        if ("50200".equals(errorCode)) {
            errorMap.put("desc", "Authentication failure!");
        }
        errorMap.put("errorCode", errorCode);
        errorMap.put("result", null);
        return parseResult(errorMap);
    }

    /**
     * The status is the string form of errorCode, so a numeric 50200 in the map becomes "50200".
     * The whole map, not a nested part, becomes the response result.
     */
    private static V263Response parseResult(Map<String, Object> resultMap) {
        V263Response response = new V263Response();
        if (resultMap != null && resultMap.containsKey("errorCode")) {
            String status = String.valueOf(resultMap.get("errorCode"));
            response.setStatus(status);
            response.setResult(resultMap);
        } else {
            response.setStatus("param.error");
            response.setResult(null);
        }
        return response;
    }

    /**
     * Returns the body whatever the HTTP status, since the status code is never read. An exception
     * or a response with no entity yields an empty string.
     */
    public static String httpsGet(String url) {
        HttpEntity entity = null;
        CloseableHttpResponse response =null;
        try {
            HttpGet httpGet = new HttpGet(url);
            httpGet.addHeader("Content-Type", "application/json");
            httpGet.addHeader("charset", "UTF-8");
            // Only the connect timeout is set; the socket and connection-request timeouts keep the
            // client's defaults.
            RequestConfig config = RequestConfig.custom().setConnectTimeout(videoTimeout).build();
            httpGet.setConfig(config);

            response = httpClient.execute(httpGet);
            entity = response.getEntity();
            if (entity != null) {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(entity.getContent(), "UTF-8"));
                StringBuffer buf = new StringBuffer();
                String text;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line. The body is decoded as UTF-8.
                while ((text = bufferedReader.readLine()) != null) {
                    buf.append(text);
                }
                bufferedReader.close();
                return buf.toString();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * Same steps as httpsGet on the same TLS-configured client; the config is set before the
     * headers here, which does not change the request, and the URL's scheme alone decides whether
     * TLS is used.
     */
    public static String httpGet(String url) {
        HttpEntity entity = null;
        CloseableHttpResponse response =null;
        try {
            HttpGet httpGet = new HttpGet(url);
            RequestConfig config = RequestConfig.custom().setConnectTimeout(videoTimeout).build();
            httpGet.setConfig(config);

            httpGet.addHeader("Content-Type", "application/json");
            httpGet.addHeader("charset", "UTF-8");
            response = httpClient.execute(httpGet);
            entity = response.getEntity();
            if (entity != null) {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(entity.getContent(), "UTF-8"));
                StringBuffer buf = new StringBuffer();
                String text;
                while ((text = bufferedReader.readLine()) != null) {
                    buf.append(text);
                }
                bufferedReader.close();
                return buf.toString();
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * Every service call in this class goes through here. The reply is read whole with
     * EntityUtils.toString, which keeps line breaks, unlike the GET helpers. No RequestConfig is
     * set, so videoTimeout does not apply.
     */
    public static String httpsPost(String url, String jsonParam) {
        HttpEntity entity = null;
        CloseableHttpResponse response =null;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.addHeader("charset", "UTF-8");
            // A null jsonParam makes toString throw; the catch logs it and the method returns an
            // empty string.
            httpPost.setEntity(new StringEntity(jsonParam.toString(), "UTF-8"));
            response = httpClient.execute(httpPost);
            entity = response.getEntity();
            if (entity != null) {
                // The body is returned for any HTTP status; callers learn of failures only through
                // the errorCode inside the parsed JSON.
                String result = EntityUtils.toString(entity, "UTF-8");
                return result;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * Same steps as httpsPost on the same shared client, so http and https URLs work through
     * either method.
     */
    public static String httpPost(String url, String jsonParam) {
        HttpEntity entity = null;
        CloseableHttpResponse response =null;
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("Content-Type", "application/json");
            httpPost.addHeader("charset", "UTF-8");
            httpPost.setEntity(new StringEntity(jsonParam.toString(), "UTF-8"));
            response = httpClient.execute(httpPost);
            entity = response.getEntity();
            if (entity != null) {
                String result = EntityUtils.toString(entity, "UTF-8");
                return result;
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        } finally {
            try {
                EntityUtils.consume(entity);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
            try {
                if (response != null) {
                    response.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return "";
    }
}
