/*
 * Checks, once at construction, that the NC business integration endpoint is configured and
 * reachable. The constructor stops at the first failing stage. The stages are: plugin absent,
 * blank server URL prefix, then an HTTP POST to the /service/OABus path built from that prefix.
 * checkNCBusinessInterface returns an empty string for success or a correction text otherwise. The
 * constructor turns that result into checkResult, correctDes and isPass for the getters.
 */
package com.rentedex.apps.cip.deployment.manager.impl.nc;

import com.rentedex.apps.cip.deployment.manager.CheckItemAbstract;
import com.rentedex.apps.cip.deployment.util.NCCheckTool;
import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.ctp.common.AppContext;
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

public class NCBusinessInterfaceCheckItem extends CheckItemAbstract {
    private static final Log logger = CtpLogFactory.getLog(NCBusinessInterfaceCheckItem.class);
    private String correctDes = "";
    private String checkResult = "";
    /**
     * Begins true and is cleared by each failing stage, so it stays set only after a run through
     * every stage.
     */
    private boolean isPass = true;

    public NCBusinessInterfaceCheckItem(){
        boolean hasPlugin = AppContext.hasPlugin("nc");
        if(!hasPlugin){
            this.checkResult = "没有配置NC的启动参数";
            this.correctDes = "进入CIP集成平台->ERP插件->NC插件->启动参数,配置参数信息";
            this.isPass = false;
            return;
        }

        // The prefix comes from the plugin configuration. It is used both as the base of the
        // request URL and inside the message shown to the user.
        String ncIp = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "nc.server.url.prefix");
        if(StringUtils.isBlank(ncIp)){
            this.checkResult = "没有配置NC的服务地址";
            this.correctDes = "进入CIP集成平台->ERP插件->NC插件->启动参数,配置NC的服务地址";
            this.isPass = false;
            return;
        }
        String correction = this.checkNCBusinessInterface(ncIp);
        // An empty correction means success. Any other text is shown as the fix and marks the
        // check failed.
        if(!"".equals(correction)){
            this.correctDes = correction;
            this.checkResult = "[NC业务集成服务]："+ "["+ncIp+"]" + "->[流程集成接口]" + "失败！";
            this.isPass = false;
            return;
        }else{
            this.checkResult = "[NC业务集成服务]："+ "["+ncIp+"]" + "->[流程集成接口]" + "成功！";
        }

    }

    @Override
    public boolean getResult() {
        return this.isPass;
    }

    @Override
    public String getErrorDescription() {
        return this.checkResult;
    }

    @Override
    public String getCorrect() {
        return this.correctDes;
    }

    private String checkNCBusinessInterface(String ip){
        PostMethod httpMethod = null;
        InputStream inputSteam = null;
        BufferedReader reader = null;
        try {
            // The port in the prefix is validated first, so an out-of-range port is reported
            // without any network call.
            if(!NCCheckTool.checkPortRight(ip)){
                throw new Exception("端口号错误，请检查端口号是否在0到65535的范围内");
            }
            HttpClient client = new HttpClient();
            httpMethod = new PostMethod(ip + "/service/OABus");

            // Sending "Connection: close" and setting 20-second socket and connect timeouts bound
            // how long an unresponsive server can hold up the check.
            httpMethod.setRequestHeader("Connection", "close");
            HttpConnectionManagerParams params = client.getHttpConnectionManager().getParams();
            params.setSoTimeout(20000);
            params.setConnectionTimeout(20000);
            client.executeMethod(httpMethod);
            // A 404 or 500 status returns the reinstall tip without reading the body.
            if(httpMethod.getStatusCode() == 404 || httpMethod.getStatusCode() ==500){
                return "请停止NC服务后，重新安装NCDEPLOY(选择方案四)。如尚不能解决，请联系致远";
            }
            inputSteam = httpMethod.getResponseBodyAsStream();
            reader = new BufferedReader(new InputStreamReader(inputSteam));
            StringBuilder response = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            // Any non-empty body counts as success. An empty body is logged here and then falls
            // through to the final return.
            if(!"".equals(response.toString())){
                return "";
            }
            logger.info(response);
        } catch (Exception e) {
            logger.error("检验业务集成插件接口："+e.getMessage(),e);
            String error = "请查看检测日志，如尚不能解决，请联系致远!";
            // A refused connection becomes a hint to start the NC service. Any other exception
            // with a message shows that message, and one with a null message keeps the generic log
            // hint.
            if(e.getMessage() != null) {
                if(e.getMessage().indexOf("Connection refused")!=-1){
                    error = "请检查NC服务是否启动";
                }else{
                    error = e.getMessage();
                }
            }
            return error;
        } finally {
            // Each close is wrapped separately, so a failure in one still lets the others run and
            // lets releaseConnection be reached.
            if(inputSteam != null){
                try {
                    inputSteam.close();
                } catch (IOException e) {
                }
            }
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if(httpMethod != null){
                try {
                    httpMethod.releaseConnection();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when the body was empty. The text matches the 404/500 tip apart from the
        // trailing semicolon.
        return "请停止NC服务后，重新安装NCDEPLOY(选择方案四)。如尚不能解决，请联系致远;";
    }


}
