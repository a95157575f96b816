/*
 * Builds links to, and makes calls against, the cloud service whose base URL is the
 * formtalk.cloud.eurl system property. getFormtalkToken logs in with the developer account and
 * returns a dev token. getIntegrateUrl puts such a token into a menu link, and getImageBase64
 * fetches one before requesting a file by id. Requests go through httpGet, which returns an empty
 * string for any status other than 200.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.apps.formtalk.vo.FormtalkToken;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.HttpClientUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

import www.rentedex.com.utils.DesUtil;

/**
 * 获得整合url
 *
 */
public class FormtalkIntegrateUrlUtil {

    /**
     * 获得formtalk 整合
     *
     * @param menu
     * @param param
     * @param phoneNum
     * @param oursToken
     * @param devPassword
     * @return
     */
    public static String getIntegrateUrl(String menu, String param, String phoneNum, String oursToken,String devPassword) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(FormtalkUtil.getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"), "thirdMenu.do?method=menu4Ours"));
        String enUserAccount =DesUtil.encode(phoneNum,oursToken+devPassword);
        sb.append("&userId=").append(enUserAccount);
        sb.append("&dev_token=").append(oursToken);
        sb.append("&menu=").append(menu);
        // Only param is URL-encoded. The encoded account, the token and menu are appended as they
        // are.
        sb.append("&param=").append(URLEncoder.encode(param, "UTF-8"));
        return sb.toString();
    }

    /**
     * 获得formtalk新版本访问必须的token
     *
     * @param userAgent
     * @return
     */
    public static String getFormtalkToken(String userAgent) throws Exception {
        String devAccount = AppContext.getSystemProperty("formtalk.dev.account");
        String devPassword = PwdEncoder.decode(AppContext.getSystemProperty("formtalk.dev.password"));
        // The stored password is decoded first and then sent only as a SHA-1 hex digest.
        // devAccount goes into the query unescaped.
        String oursTokenUrl = FormtalkUtil.getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"), "open/v1/auth.do?method=token&devAccount=" + devAccount + "&devPassword=" + DigestUtils.sha1Hex(devPassword));

        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("user-agent", userAgent);
        String json = httpGet(oursTokenUrl, null, headMap);
        try {
            FormtalkToken result = (FormtalkToken) JSONUtil.parseJSONString(json, FormtalkToken.class);
            String oursToken = "";
            // success is compared as the string "true". A reply that reports failure yields an
            // empty token instead of an exception.
            if ("true".equals(result.getSuccess())) {
                oursToken = result.getMsg().getDev_token();
            }

            return oursToken;
        } catch (Exception e) {
            // Any parse or access failure is rethrown with the raw response body as its message.
            throw new Exception(json);
        }
    }

    /**
     * 根据cloudID 获得 图片base64
     *
     * @param id
     * @return
     */
    public static String getImageBase64(String id) throws Exception {
        // A new token is requested for every image, with an empty user agent.
        String token = FormtalkIntegrateUrlUtil.getFormtalkToken("");
        String imageUrl = FormtalkUtil.getformtalkurl(AppContext.getSystemProperty("formtalk.cloud.eurl"), "open/v1/common.do?method=file&id=" + id + "&devToken=" + token);
        Map<String, String> headMap = new HashMap<String, String>();

        return httpGet(imageUrl, null, headMap);
    }

    public static String getformtalkurl(String server, String path) {

        StringBuffer formtalkUrl = new StringBuffer();
        try {
            // A slash is added only if server lacks one. For example, "h" and "a.do" give
            // "h/a.do", and "h/" gives the same. A null server throws inside the try, and the
            // result is then the empty string.
            formtalkUrl.append(server).append(server.endsWith("/") ? "" : "/").append(path);
        } catch (Exception e) {
        }
        return formtalkUrl.toString();
    }

    private static String httpGet(String url, String getParam, Map<String, String> headers) {
        HttpClientUtil h = null;
        try {
            // The connection is created with timeout value 5000. Any exception is wrapped in a
            // RuntimeException, and the finally block always closes the client.
            h = new HttpClientUtil(5000);
            h.open(url, "get");
            int status = h.send();
            if (status != 200) {
                return "";
            }
            return h.getResponseBodyAsString("utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            if (h != null) {
                h.close();
            }
        }
    }
}
