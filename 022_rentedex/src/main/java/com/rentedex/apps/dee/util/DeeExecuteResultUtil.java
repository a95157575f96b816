/*
 * Turns a DEE service's JSON reply into either a normal return or an exception. handleDeeResponse
 * reads the reply's code field. For any value other than 200 it logs the errorMsg field and passes
 * the code to throwException, which picks a localized message key for that code and throws a
 * RuntimeException.
 */
package com.rentedex.apps.dee.util;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeeExecuteResultUtil {

    private static Log log = LogFactory.getLog(DeeExecuteResultUtil.class);

    /**
     * 处理DEE返回结果
     *
     * @param jsonResult
     */
    public static void handleDeeResponse(String jsonResult) {
        // A null or blank reply is not treated as an error; it is only logged and the method
        // returns normally.
        if (StringUtils.isNotBlank(jsonResult)) {
            Map<String, Object> result = (Map<String, Object>) JSONUtil.parseJSONString(jsonResult);
            // The reply must be a JSON object with a code field; its text form is parsed as an
            // int, so a code given as "200" or as 200 both count as success.
            int errorCode = Integer.valueOf(result.get("code").toString());
            if (200 != errorCode) {
                String errorMsg = result.get("errorMsg").toString();
                log.info("dee访问异常信息：errorMsg=" + errorMsg);
                // throwException throws on every path, so nothing after this call runs.
                throwException(errorCode);
            }
        } else {
            log.info("rest访问返回结果为空");
        }
    }

    /**
     * 根据错误码提示
     * @param errorCode
     */
    public static Exception throwException(int errorCode) {
        // Codes 901 to 909 each have their own message key; 900 and every unlisted code, for
        // example 500, fall to the generic execution-error key. The declared Exception return
        // value is never produced.
        if (errorCode == 900) {
            throw new RuntimeException(ResourceUtil.getString("dee.exedee.msg.error"));
        } else if (errorCode == 901) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.validate.error.label"));
        } else if (errorCode == 902) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.validate.isStop.label"));
        } else if (errorCode == 903) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.task.not.exist"));
        } else if (errorCode == 904) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.task.not.enable"));
        } else if (errorCode == 905) {
            throw new RuntimeException(ResourceUtil.getString("dee.server.task.not.auth"));
        } else if (errorCode == 906) {
            throw new RuntimeException(ResourceUtil.getString("dee.datasource.notDrive.error.label"));
        } else if (errorCode == 907) {
            throw new RuntimeException(ResourceUtil.getString("dee.datasource.nameParssword.error.label"));
        } else if (errorCode == 908) {
            throw new RuntimeException(ResourceUtil.getString("dee.exedee.sqlException.error"));
        } else if (errorCode == 909) {
            throw new RuntimeException(ResourceUtil.getString("dee.datasource.timeout.error.label"));
        } else {
            throw new RuntimeException(ResourceUtil.getString("dee.exedee.msg.error"));
        }
    }
}
