/*
 * Builds the address a user is sent to for a third-party app. It starts from the configured page
 * URL and asks that app's authentication portal, found by app code, for a page URI. The URI either
 * replaces the page URL or is appended to it. appCode and pageURL are set only through the
 * setters. When there is no portal, the URI is blank or a BusinessException occurs, the result is
 * just the page URL.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.api.ThirdpartyAuthenticationPortal;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.portal.sso.thirdpartyintegration.UrlBuilder;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description： ThirdpartyUrlBuilderImpl <br>
 */
public class ThirdpartyUrlBuilderImpl implements UrlBuilder, Serializable {

    private static final Log LOG = LogFactory.getLog(ThirdpartyUrlBuilderImpl.class);

    private static final long serialVersionUID = 2615875421725142529L;

    private String appCode;

    private String pageURL;

    /**
     * Example: pageURL "/sso.do" with URI "token=abc" gets "?" and no "&", giving
     * "/sso.do?token=abc". pageURL "/sso.do?a=1" with the same URI gets no "?" but does get "&",
     * giving "/sso.do?a=1&token=abc".
     */
    @Override
    public String builder(long memberId, long loginAccountId) {

        final StringBuilder sb = new StringBuilder();
        sb.append(this.pageURL);

        final ThirdpartyAuthenticationPortal thirdpartyAuth = CIPUtil.getAuthThirdpartyPortal(appCode);
        if (thirdpartyAuth == null) {

            LOG.error("没有第三方跳转实现错误:" + appCode);
            return sb.toString();
        }
        String thirdPageURI = null;
        try {
            thirdPageURI = thirdpartyAuth.getpageUrl(memberId, loginAccountId);

            if (StringUtils.isNotBlank(thirdPageURI)) {
                //判断是否是完整的URL地址
                if (StringUtils.startsWithIgnoreCase(thirdPageURI, "http")) {
                    return thirdPageURI;
                }
                // "?" is added only when neither part already has one.
                if (this.pageURL.indexOf("?") == -1 && thirdPageURI.indexOf("?") == -1) {
                    sb.append("?");
                }
                //如果参数不是以&开始，且之前已经存在参数，则加上&,避免连接
                if (!StringUtils.startsWith(thirdPageURI, "&") && this.pageURL.indexOf("=") != -1) {
                    sb.append("&");
                }
                sb.append(thirdPageURI);

            }

            // The URL is written at info level, but only when debug logging is on.
            if (LOG.isDebugEnabled()) {
                LOG.info("第三方认证地址：" + sb.toString());
            }
        } catch (BusinessException e) {
            LOG.error(e.getMessage(), e);
        }

        return sb.toString();
    }

    public void setAppCode(String appCode) {

        this.appCode = appCode;
    }

    public void setPageURL(String pageURL) {

        this.pageURL = pageURL;
    }

}
