/*
 * Probes an NC server's single-sign-on registration endpoint once, in the constructor, and keeps
 * the outcome for the three getters. checkSSO checks the port, picks NC6Post or NC5Post from the
 * version string, and posts with 20-second timeouts. A 404 or 500 status maps to fixed advice.
 * Otherwise the body is read and handed to the chosen HTTPRequest to interpret. An empty or blank
 * result means success; any other text becomes correctDes and sets isCheck to false.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.NCCheckTool;
import com.rentedex.apps.cip.deployment.vo.PluginParamObject;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public class SpaceSSOCheckItem extends CheckItemAbstract {

    private static final Log logger = CtpLogFactory.getLog(SpaceSSOCheckItem.class);

    private boolean isCheck = true;

    private String correctDes = "";

    private String serviceName = "[NC单点登录服务]";

    private final static String ISENABLE = "未启用NC插件";

    private String ncIp = "";

    public SpaceSSOCheckItem(PluginParamObject propertiesParam) {
        // checkSSO runs before ncIp is assigned; that is harmless because ncIp is only read later
        // by getErrorDescription.
        String correction = checkSSO(propertiesParam.getNcVersion(), propertiesParam.getNcIP(), propertiesParam.getAccoundCode());
        ncIp = propertiesParam.getNcIP();
        logger.info("空间：" + correction);
        // isNotBlank treats a whitespace-only reply from checkSSO the same as an empty one, so it
        // counts as a pass.
        if (StringUtils.isNotBlank(correction)) {
            this.correctDes = correction;
            this.isCheck = false;
        }
    }

    @Override
    public boolean getResult() {

        return this.isCheck;
    }

    @Override
    public String getErrorDescription() {
        // This message is checked before isCheck, so when correctDes holds ISENABLE it wins over
        // both the success and failure text.
        if(ISENABLE.equals(correctDes)){
            return "请启用NC插件";
        }

        if (isCheck) {
            return serviceName + ":[" + ncIp + "]" + "->单点登录成功！";
        }

        return serviceName + ":[" + ncIp + "]" + "->单点登录失败！";
    }

    @Override
    public String getCorrect() {
        return correctDes;
    }

    private String checkSSO(String ver, String ip, String account) {
        PostMethod httpMethod = null;
        InputStream inputSteam = null;
        BufferedReader reader = null;
        String backCode = null;
        try {
            // A failed port check throws, and the catch below handles it. Its message lacks
            // "Connection refused", so the caller gets the generic contact-the-administrator
            // advice.
            if (!NCCheckTool.checkPortRight(ip)) {
                throw new Exception("端口号错误，请检查端口号是否在0到65535的范围内");
            }

            HttpClient client = new HttpClient();
            // Only the exact, case-sensitive string "nc6" selects NC6Post; any other value,
            // including null, selects NC5Post.
            HTTPRequest request = "nc6".equals(ver) ? new NC6Post() : new NC5Post();
            httpMethod = request.postMethod(ip, account);

            httpMethod.setRequestHeader("Connection", "close");
            HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
            // Both the socket read timeout and the connect timeout are 20 * 1000 = 20000 ms.
            ps.setSoTimeout(20 * 1000);
            ps.setConnectionTimeout(20 * 1000);
            client.executeMethod(httpMethod);

            // 404 and 500 return advice without reading the body. Any other status, such as 403,
            // falls through and the body is interpreted as if the call had succeeded.
            if (httpMethod.getStatusCode() == 404) {
                backCode = "请确认：1、NC服务是否启动。" +
                        "2、如NC服务已启动，则请检测CIP集成平台--ERP插件--NC插件--启动参数是否配置正确？如不正确请修正。";
            } else if (httpMethod.getStatusCode() == 500) {
                backCode = "NC的SSO服务异常，请先检查NC插件启动参数配置和NC版本是否相符";
            }

            if (backCode != null) {
                return backCode;
            }

            // 读返回结果
            inputSteam = httpMethod.getResponseBodyAsStream();
            // InputStreamReader is built without a charset, so the platform default decodes the
            // body.
            reader = new BufferedReader(new InputStreamReader(inputSteam));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so a multi-line body is joined; for example "o"
            // then "k" becomes "ok", which NC5Post accepts.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String r = sb.toString();
            logger.info("NC SSO 返回信息: " + r);
            return request.processResult(r);
        } catch (Exception e) {
            logger.error("空间检测异常" + e.getMessage(), e);
            // An exception with a null message leaves backCode null, so the fallback advice
            // further down is used.
            if (e.getMessage() != null) {
                if (e.getMessage().indexOf("Connection refused") != -1) {
                    backCode = "请检查NC服务是否启动";
                } else {
                    backCode = "请联系系统管理员诊断处理。";
                }
            }
        } finally {
            // The finally block also runs on the early return of backCode; there the streams are
            // still null and only the connection is released.
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (httpMethod != null) {
                try {
                    httpMethod.releaseConnection();
                } catch (Exception e) {
                }
            }
        }

        if (backCode == null) {
            backCode = "请查看检测日志，如尚不能解决，请联系致远!";
        }

        return backCode;
    }

    /**
     * Each implementation builds the POST for one NC version and turns the joined response body
     * into an error text, where an empty string means success.
     */
    interface HTTPRequest {

        PostMethod postMethod(String ip, String account);

        String processResult(String r);
    }

    class NC5Post implements HTTPRequest {

        @Override
        public PostMethod postMethod(String ip, String account) {
            String uri = "/service/RegisterServlet";

            // The path is appended directly to ip, so ip must already be a full base URL that
            // includes the scheme.
            PostMethod httpMethod = new PostMethod(ip + uri);

            httpMethod.addParameter("key", "1");
            httpMethod.addParameter("accountcode", account);
            httpMethod.addParameter("usercode", "1");

            return httpMethod;
        }

        @Override
        public String processResult(String r) {
            if (r.indexOf("Error") != -1) {
                if (r.indexOf("register client is illegal client") != -1) {
                    // Everything after the first "=" is taken as the client address; for example
                    // "...illegal client=abc" yields "abc".
                    String r1 = r.substring(r.indexOf("=") + 1);
                    return "未添加到信任站点IP:" + r1 + " 请确认OA服务器ip是否加入NC的ip信任";
                } else {
                    return "帐套编码错误";
                }
            } else if ("ok".equalsIgnoreCase(r) || "1".equalsIgnoreCase(r)) {
                return "";
            } else {
                return "请查看检测日志，如尚不能解决，请联系致远!";
            }
        }
    }

    class NC6Post implements HTTPRequest {

        @Override
        public PostMethod postMethod(String ip, String account) {
            String uri = "/service/ssoRegServlet";

            PostMethod httpMethod = new PostMethod(ip + uri);

            httpMethod.addParameter("busiCenter", account);
            httpMethod.addParameter("userCode", "1");

            return httpMethod;
        }

        @Override
        public String processResult(String result) {
            // removeStart strips "Error:" only when the body starts with it; for example
            // "Error:bad" returns "bad", but an "Error:" found later returns the whole body. A
            // body without "Error:" counts as success.
            if (result.indexOf("Error:") != -1) {
                return StringUtils.removeStart(result, "Error:");
            } else {
                return "";
            }
        }
    }
}
