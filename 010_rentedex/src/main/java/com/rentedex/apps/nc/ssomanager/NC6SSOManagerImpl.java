/*
 * Builds and reads single sign-on registration requests for the version reported as nc6. Its query
 * string carries no key of its own. Instead, getResult takes any reply without the Error: marker
 * as the key and returns it as ssoKey=reply.
 */
package com.rentedex.apps.nc.ssomanager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import nc.vo.pub.lang.UFDate;

public class NC6SSOManagerImpl implements ERPSSOManager {

    private static final String REG_ARGS_USERCODE = "userCode";

    private static final String REG_ARGS_ACCOUNTCODE = "busiCenter";

    private static final String REG_ARGS_PKCORP = "groupCode";

    private static final String REG_ARGS_WORKDATE = "workdate";

    private static final String REG_ARGS_LANGUAGE = "langCode";

    private static final String SSO_KEY = "ssoKey";

    /**
     * Keyed by the current locale's toString form; it must be set before getRegisterURLParams,
     * which dereferences it.
     */
    private Map<String, String> languageMapping;

    public void setLanguageMapping(Map<String, String> languageMapping) {
        this.languageMapping = languageMapping;
    }

    public String getVersionImpl() {
        return "nc6";
    }

    public String getRegisterURI() throws BusinessException {
        return "/service/ssoRegServlet";
    }

    public String getRegisterURLParams(String accountCode, String pkCorpCode, String userCode) throws BusinessException {
        StringBuilder sb = new StringBuilder();
        String date = new UFDate(new Date()).toString();
        String language = languageMapping.get(AppContext.getLocale().toString());
        try {
            sb.append(REG_ARGS_USERCODE + "=" + URLEncoder.encode(userCode, "UTF-8") + "&");
        } catch (UnsupportedEncodingException e) {

        }
        sb.append(REG_ARGS_ACCOUNTCODE + "=" + accountCode + "&");
        sb.append(REG_ARGS_PKCORP + "=" + pkCorpCode + "&");
        sb.append(REG_ARGS_WORKDATE + "=" + date + "&");
        sb.append(REG_ARGS_LANGUAGE + "=" + language + "&");
        // charset=utf-8 closes the query string, which is why the language pair keeps its trailing
        // ampersand.
        sb.append("charset=utf-8");
        return sb.toString();
    }

    public String getResult(String result, String urlParams) throws BusinessException {
        // The reply is not checked for form, so a reply abc gives ssoKey=abc; only a reply
        // containing Error:, with its colon, gives null.
        if (result.indexOf("Error:") != -1) {
            return null;
        }
        return SSO_KEY + "=" + result;
    }

}
