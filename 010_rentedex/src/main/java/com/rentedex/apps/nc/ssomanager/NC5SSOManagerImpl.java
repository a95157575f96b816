/*
 * Builds and reads single sign-on registration requests for the version reported as nc5.
 * getRegisterURLParams makes a query string that starts with a fresh numeric key, and getResult
 * maps the servlet's reply back to a key=value pair, reusing that key from the query string when
 * the reply is ok.
 */
package com.rentedex.apps.nc.ssomanager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.UUIDLong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import nc.vo.pub.lang.UFDate;

import org.apache.commons.lang.math.NumberUtils;

public class NC5SSOManagerImpl implements ERPSSOManager {

    private static final String REG_ARGS_KEY = "key";

    private static final String REG_ARGS_USERCODE = "usercode";

    private static final String REG_ARGS_ACCOUNTCODE = "accountcode";

    private static final String REG_ARGS_PKCORP = "pkcorp";

    private static final String REG_ARGS_WORKDATE = "workdate";

    private static final String REG_ARGS_LANGUAGE = "language";

    /**
     * Keyed by the current locale's toString form; it is set through the setter and must be
     * present before getRegisterURLParams, which dereferences it.
     */
    private Map<String, String> languageMapping;

    public void setLanguageMapping(Map<String, String> languageMapping) {
        this.languageMapping = languageMapping;
    }

    public String getVersionImpl() {
        return "nc5";
    }

    public String getRegisterURI() throws BusinessException {
        return "/service/RegisterServlet";
    }

    public String getRegisterURLParams(String accountCode, String pkCorpCode, String userCode) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        String key = String.valueOf(UUIDLong.longUUID());
        String date = new UFDate(new Date()).toString();
        String language = languageMapping.get(AppContext.getLocale().toString());
        // The key must stay the first pair, because getResult ends its value at the first
        // ampersand in the whole string.
        sb.append(REG_ARGS_KEY + "=" + key + "&");
        try {
            sb.append(REG_ARGS_USERCODE + "=" + URLEncoder.encode(userCode, "UTF-8") + "&");
        } catch (UnsupportedEncodingException e) {

        }
        sb.append(REG_ARGS_ACCOUNTCODE + "=" + accountCode + "&");
        sb.append(REG_ARGS_PKCORP + "=" + pkCorpCode + "&");
        sb.append(REG_ARGS_WORKDATE + "=" + date + "&");
        sb.append(REG_ARGS_LANGUAGE + "=" + language);
        return sb.toString();
    }

    public String getResult(String result, String urlParams) throws BusinessException {
        // Any reply containing Error, anywhere and case-sensitive, counts as a failed
        // registration.
        if (result.indexOf("Error") != -1) {
            return null;
        }
        if ("ok".equalsIgnoreCase(result)) {
            // For a query string key=42&usercode=..., start is 0, start + 4 skips key=, and end is
            // the first ampersand, giving key=42.
            int start = urlParams.indexOf(REG_ARGS_KEY + "=");
            int end = urlParams.indexOf("&");
            return REG_ARGS_KEY + "=" + urlParams.substring(start + 4, end);
        }
        // Otherwise a numeric reply such as 1234 is itself the key, giving key=1234; any other
        // reply gives null.
        if (NumberUtils.isNumber(result)) {
            return REG_ARGS_KEY + "=" + result;
        }
        return null;
    }
}
