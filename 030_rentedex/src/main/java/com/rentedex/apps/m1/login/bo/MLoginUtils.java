/*
 * Prepares a login request. fillRequest copies the client type, decoded credentials, time zone and
 * an optional ticket from a login parameter object into request parameters. setLocale picks a
 * locale, stores it and returns it, and convertUserAgentFrom maps the numeric login type to a
 * client type name. fillRequest also writes the decoded credentials back into the parameter
 * object, so it should run once per object.
 */
package com.rentedex.apps.m1.login.bo;

import com.rentedex.apps.m3.login.utils.MDesUtil;
import com.rentedex.apps.m1.common.utils.MHttpServletRequest;
import com.rentedex.apps.m1.login.parameters.MLoginParameter;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.LocaleContext;
import com.rentedex.ctp.util.Strings;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * @usage 
 * 登录组件工具类
 */
public class MLoginUtils {

    /**
     * @param request 扩展请求对象
     * @param loginParameter 登录请求对象
     * 
     * @usage 对{@link MHttpServletRequest}扩展请求对象登录信息填充
     */
    public static HttpServletRequest fillRequest(final MHttpServletRequest request, final MLoginParameter loginParameter) throws BusinessException {
        String from = convertUserAgentFrom(loginParameter);
        // The stored value is the enum constant's name; for example login type 1 gives "mobile".
        request.setParameter("UserAgentFrom", from);
        
        // The decoded values go both to the request and back into loginParameter below.
        String epwd = MDesUtil.decode(loginParameter.getPassword());
        String euname = MDesUtil.decode(loginParameter.getUsername());
        
        request.setParameter("login_password",epwd);
        request.setParameter("login_username",euname);
        
        // After this, the parameter object holds plain values, and a second fillRequest call would
        // pass those to MDesUtil.decode again.
        loginParameter.setPassword(epwd);
        loginParameter.setUsername(euname);
        
        // 时区
        request.setParameter("login.timezone", loginParameter.getTimezone());
        
        Map<String, Object> extAttr = loginParameter.getExtAttrs();
        // When extAttrs is null, no ticket is set. A null, empty or whitespace-only ticket is also
        // skipped, because StringUtils.isNotBlank rejects it.
        if(extAttr != null){
        	//单点登录参数
            String ticket = (String) extAttr.get("ticket");
            if(StringUtils.isNotBlank(ticket)){
            	request.setParameter("ticket", ticket);
            }
        }
        
        // Returns the same request object it was given, now filled in.
        return request;
    }
    
    /**
     * 设置区域
     * 
     * @param loginParameter 登录对象
     * @param _request 扩展请求
     * 
     * @usage 通过{@link MLoginParameter#getLocal()}填充区域信息
     */
    public static Locale setLocale(final MLoginParameter loginParameter, final MHttpServletRequest _request) throws BusinessException {
    	// When Strings.isBlank reports the value blank, zh_CN is used, and that same string is
    	// written to login_locale.
    	String localeStr = (Strings.isBlank(loginParameter.getLocal())) ? "zh_CN" : loginParameter.getLocal();
        _request.setParameter("login_locale", localeStr);
        Locale locale = LocaleContext.parseLocale(localeStr);   
        
        // The parsed Locale is attached to the request through LocaleContext and also returned to
        // the caller.
        LocaleContext.setLocale(_request, locale);
        return locale;
    }
    
    /**
     * 将 loginType 转换为登录客户端类型名称，未知值按 pc 处理
     * 
     * @param loginParameter 登录对象
     */
    public static String convertUserAgentFrom(final MLoginParameter loginParameter){
    	// Starts at pc, and the default branch also gives pc, so any unlisted login type, such as
    	// 8 or -1, maps to "pc".
    	Constants.login_useragent_from result = Constants.login_useragent_from.pc;
        
        switch (loginParameter.getLoginType()) {
            case 0 :
                result = Constants.login_useragent_from.pc;
                break;
            case 1 :
                result = Constants.login_useragent_from.mobile;
                break;
            case 2:
            	result = Constants.login_useragent_from.email;
            	break;
            case 3:
            	result = Constants.login_useragent_from.iphone;
            	break;
            case 4:
            	result = Constants.login_useragent_from.ipad;
            	break;
            case 5:
            	result = Constants.login_useragent_from.androidphone;
            	break;
            case 6:
            	result = Constants.login_useragent_from.androidpad;
            	break;
            case 7:
            	result = Constants.login_useragent_from.other;
            	break;
            default:
            	result = Constants.login_useragent_from.pc;
        }
        return result.name();
    }
}
