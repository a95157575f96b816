/*
 * Sends JSON POST requests to a configured DEE service and turns transport, HTTP and reply-level
 * failures into exceptions with localized hints. The shared instance from getInstance is
 * configured through the setters, and until the URL, auth code and password are all non-blank no
 * request is sent. post and brokerPost both add the credentials to the body, require HTTP 200,
 * read the reply and pass it to DeeExecuteResultUtil.handleDeeResponse. They differ in which
 * exception type reaches the caller.
 */
package com.rentedex.apps.dee.util;

import com.rentedex.apps.dee.exception.DeePostErrorException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeeRestClient {
    private static final Log logger = CtpLogFactory.getLog(DeeRestClient.class);
    public static DeeRestClient deeRestClient;

    private String serviceUrl;
    private String authCode;
    private String authPwd;

    private static final Log log = LogFactory.getLog(DeeRestClient.class);

    /**
     * Creates the instance on first use; its fields start null, so it has no usable configuration
     * until the setters are called.
     */
    public static DeeRestClient getInstance() {
        if (deeRestClient == null) {
            deeRestClient = new DeeRestClient();
        }
        return deeRestClient;
    }

    /**
     * Returns false without any network call when the configuration is incomplete. Otherwise a
     * post to code/check that throws for any reason, such as a refused connection or a non-200
     * code in the reply, is logged and reported as false.
     */
    public boolean checkConnection() {
        boolean hasConfig = checkConfig();
        if (!hasConfig) {
            return false;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("authCode", authCode);
        param.put("authPwd", authPwd);
        try {
            post("code/check", param, "application/json");
            return true;
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
            return false;
        }
    }

    public boolean hasConfig() {
        return checkConfig();
    }

    /**
     * dee服务
     */
    public String post(String funPath, Map<String, Object> body, String responseType) {
        //初始化检查
        boolean hasConfig = checkConfig();
        if (!hasConfig) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.noconfig.error.label"));
        }
        // A null body becomes a new map; a map passed by the caller is written into and gains the
        // authCode and authPwd entries.
        if (null == body) {
            body = new HashMap<String, Object>();
        }
        body.put("authCode", authCode);
        body.put("authPwd", authPwd);

        HttpURLConnection conn = null;
        String jsonResult = "";
        try {
            conn = (HttpURLConnection) new URL(serviceUrl + funPath).openConnection();
            conn.setRequestProperty("Content-type", responseType);
            conn.setRequestMethod("POST");
            // Connection attempts give up after 60000 ms, that is 60 seconds. The body is always
            // JSON in UTF-8, and responseType only sets the Content-type header.
            conn.setConnectTimeout(60000);
            conn.setDoOutput(true);
            conn.getOutputStream().write(JSONUtil.toJSONString(body).getBytes("UTF-8"));
            int code = conn.getResponseCode();
            if (code != 200) {
                log.error("rest request: HTTP error code : " + code +", url:" + serviceUrl + "function:" + funPath);
                throw new RuntimeException("rest request: HTTP error code : " + code);
            }

            BufferedReader inStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            jsonResult = getResponseString(inStream);

            // An HTTP 200 is not enough: the reply's own code field must also be 200, or
            // handleDeeResponse throws.
            DeeExecuteResultUtil.handleDeeResponse(jsonResult);

            return jsonResult;
        } catch (Exception e) {
            // Every failure above, including the HTTP-status and reply-code exceptions, is
            // rewrapped here as a RuntimeException. Its message is the localized hint from
            // getConnectError or the original message.
            throw createRuntimeErrorMsg(e, funPath);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * dee服务
     */
    public String brokerPost(String funPath, Map<String, Object> body, String responseType) {
        //初始化检查
        boolean hasConfig = checkConfig();
        // Same request flow as post, but failures in the configuration check, in the connection
        // phase, or from an HTTP status of 300 or more surface as DeePostErrorException.
        if (!hasConfig) {
            throw new DeePostErrorException(ResourceUtil.getString("dee.server.noconfig.error.label"));
        }
        if (null == body) {
            body = new HashMap<String, Object>();
        }
        body.put("authCode", authCode);
        body.put("authPwd", authPwd);

        HttpURLConnection conn = null;
        String jsonResult = "";
        int code = -1;
        try {
            conn = (HttpURLConnection) new URL(serviceUrl + funPath).openConnection();
            conn.setRequestProperty("Content-type", responseType);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(60000);
            conn.setDoOutput(true);
            conn.getOutputStream().write(JSONUtil.toJSONString(body).getBytes("UTF-8"));
            code = conn.getResponseCode();
        } catch (Exception e) {
            // The finally block below belongs to the second try, so a connection opened here must
            // be closed before rethrowing.
            if (conn != null) {
                conn.disconnect();
            }
            throw createDeePostErrorMsg(e, funPath);
        }
        try {
            if (code != 200) {
                log.error("rest request: HTTP error code : " + code +", url:" + serviceUrl + "function:" + funPath);
                //300及以上的状态码按DeePostErrorException抛出，其余按RuntimeException抛出
                if (code >= 300) {
                    throw new DeePostErrorException("rest request: HTTP error code : " + code);
                } else {
                    throw new RuntimeException("rest request: HTTP error code : " + code);
                }
            }
            BufferedReader inStream = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            jsonResult = getResponseString(inStream);

            // A non-200 code in the reply body makes handleDeeResponse throw RuntimeException, so
            // reply-level errors reach the caller as RuntimeException, not DeePostErrorException.
            DeeExecuteResultUtil.handleDeeResponse(jsonResult);

            return jsonResult;
        } catch (DeePostErrorException e) {
            // Caught ahead of the general RuntimeException handler so the exception keeps its type
            // once its message is translated.
            throw createDeePostErrorMsg(e, funPath);
        } catch (RuntimeException e) {
            throw createRuntimeErrorMsg(e, funPath);
        } catch (IOException e) {
            throw createRuntimeErrorMsg(e, funPath);
        } finally {
            // conn is non-null here because the first try either assigned it or threw.
            conn.disconnect();
        }
    }

    private RuntimeException createRuntimeErrorMsg(Exception e, String funPath) {
        String errorTip = getConnectError(e, funPath);
        return new RuntimeException(errorTip);
    }

    private DeePostErrorException createDeePostErrorMsg(Exception e, String funPath) {
        String errorTip = getConnectError(e, funPath);
        return new DeePostErrorException(errorTip);
    }

    /**
     * Logs the failure and the target URL, then returns the exception's message unless it contains
     * one of five known phrases. For example, "Connection refused: connect" becomes the refused
     * hint. A null message is returned as null.
     */
    private String getConnectError(Exception e, String funPath) {
        String errorMsg =  e.getMessage();
        log.error("deeRestClient执行异常：" + errorMsg);
        log.error("url:" + serviceUrl + "function:" + funPath);
        String errorTip = errorMsg;
        if (errorMsg == null) {
            return errorTip;
        }
        if (errorMsg.contains("Connection refused")) {
            errorTip = ResourceUtil.getString("dee.server.connect.refused.error.label");
        } else if (errorMsg.contains("timed out")) {
            errorTip = ResourceUtil.getString("dee.server.connect.timeout.error.label");
        } else if (errorMsg.contains("no protocol")) {
            errorTip = ResourceUtil.getString("dee.server.other.error.tip");
        } else if (errorMsg.contains("Invalid host")) {
            errorTip = ResourceUtil.getString("dee.server.host.invalid");
        } else if (errorMsg.contains("Protocol family unavailable")) {
            errorTip = ResourceUtil.getString("dee.server.protocol.unavailable");
        }
        return errorTip;
    }

    /**
     * Joins the lines without their line breaks, so a reply split over several lines is read as
     * one string. An empty stream gives an empty string, which handleDeeResponse only logs.
     */
    private String getResponseString(BufferedReader inStream) throws IOException {
        String result = "";
        String lines = "";
        while ((lines = inStream.readLine()) != null) {
            result += lines;
        }
        return result;
    }

    /**
     * All three values must be non-blank; any one missing makes post and brokerPost throw and
     * checkConnection return false.
     */
    private boolean checkConfig() {
        return StringUtils.isNotBlank(authCode) && StringUtils.isNotBlank(authPwd) && StringUtils.isNotBlank(this.serviceUrl);
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthPwd() {
        return authPwd;
    }

    public void setAuthPwd(String authPwd) {
        this.authPwd = authPwd;
    }
}
