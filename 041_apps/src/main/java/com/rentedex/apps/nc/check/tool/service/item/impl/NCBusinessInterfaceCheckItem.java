/*
 * Probes the business-integration endpoint of the server named in plugin.properties and records a
 * pass/fail result during construction. The constructor reads nc.server.url.prefix.
 * checkNCBusinessInterface then posts a request with no body to that prefix plus /service/OABus.
 * It returns an empty string on success or a hint text on failure. A non-empty hint becomes
 * correctDes and marks the check failed; the getters only return the stored fields.
 */
package com.rentedex.apps.nc.check.tool.service.item.impl;

import com.rentedex.apps.nc.check.tool.constants.CheckToolConstants;
import com.rentedex.apps.nc.check.tool.service.item.CheckItemAbstract;
import com.rentedex.apps.nc.check.tool.util.NCCheckTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 说明:检测NC业务集成平台服务
 */
public class NCBusinessInterfaceCheckItem extends CheckItemAbstract {

    private static Logger logger = Logger.getLogger(NCBusinessInterfaceCheckItem.class);

    private String correctDes = "";

    private String checkResult = "";

    private boolean isPass = true;

    public NCBusinessInterfaceCheckItem() {
        String pluginProPath = CheckToolConstants.D_SOURCE_FILE_PATH + File.separator + "plugin.properties";
        Properties p = NCCheckTool.getProperties(pluginProPath);
        // When configuration is missing or blank, checkResult is left empty, so
        // getErrorDescription returns "" for these two failures.
        if (p == null) {
            correctDes = "请检查V5环境中是否配置插件信息";
            isPass = false;
            return;
        }

        String ncIp = p.getProperty("nc.server.url.prefix");
        if (StringUtils.isBlank(ncIp)) {
            correctDes = "NC的IP没有配置";
            isPass = false;
            return;
        }
        String probeMessage = checkNCBusinessInterface(ncIp);
        if (!"".equals(probeMessage)) {
            correctDes = probeMessage;
            checkResult = "[NC业务集成服务]：[" + ncIp + "]->" + "[流程集成接口]失败！";
            isPass = false;
        } else {
            checkResult = "[NC业务集成服务]：[" + ncIp + "]->" + "[流程集成接口]成功！";
        }
    }

    public boolean getResult() {
        return isPass;
    }

    public String getErrorDescription() {
        return checkResult;
    }

    public String getCorrect() {
        return correctDes;
    }

    /**
     * Returns "" on success, and any other value is the correction hint. Exceptions never escape:
     * each is logged and mapped to a message.
     */
    private String checkNCBusinessInterface(String ip) {
        PostMethod httpMethod = null;
        InputStream inputSteam = null;
        BufferedReader reader = null;
        try {
            // Thrown here so the port message flows through the catch block below as
            // e.getMessage().
            if (!NCCheckTool.checkPortRight(ip)) {
                throw new Exception("端口号错误，请检查端口号是否在0到65535的范围内");
            }
            HttpClient client = new HttpClient();
            httpMethod = new PostMethod(ip + "/service/OABus");
            // Asks the server to close the connection after the response instead of keeping it
            // alive.
            httpMethod.setRequestHeader("Connection", "close");

            final HttpConnectionManagerParams ps = client.getHttpConnectionManager().getParams();
            // Both the socket read and the connect time out after 20 seconds, so an unreachable
            // server fails within that limit per phase instead of hanging.
            ps.setSoTimeout(20 * 1000);

            ps.setConnectionTimeout(20 * 1000);

            client.executeMethod(httpMethod);
            // Only 404 and 500 are treated as a missing or broken endpoint. Any other status, such
            // as 200 or 403, falls through to the body check.
            if (httpMethod.getStatusCode() == 404 || httpMethod.getStatusCode() == 500) {
                return "请停止NC服务后，重新安装NCDEPLOY(选择方案四)。如尚不能解决，请联系致远";
            }
            inputSteam = httpMethod.getResponseBodyAsStream();
            reader = new BufferedReader(new InputStreamReader(inputSteam));
            StringBuilder r = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                r.append(line);
            }
            // Success means any non-empty body. readLine drops line breaks, so a body made only of
            // newlines counts as empty.
            if (!"".equals(r.toString())) {
                return "";
            } else {
                logger.info(r);
                return "请停止NC服务后，重新安装NCDEPLOY(选择方案四)。如尚不能解决，请联系致远;";
            }
        } catch (Exception e) {
            logger.error("检验业务集成插件接口：" + e.getMessage(), e);
            String error = "请查看检测日志，如尚不能解决，请联系致远!";
            // A null message keeps the generic log hint, and a message containing "Connection
            // refused" becomes the start-the-server hint. Anything else is shown as is.
            if (e.getMessage() != null) {
                if (e.getMessage().indexOf("Connection refused") != -1) {
                    error = "请检查NC服务是否启动";
                } else {
                    error = e.getMessage();
                }
            }
            return error;
        } finally {
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (IOException ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (httpMethod != null) {
                try {
                    httpMethod.releaseConnection();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
