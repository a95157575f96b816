/*
 * Blocks requests to integration pages whose required plugins are not installed and redirects them
 * to the integration error page. preHandle inspects the URI and the request parameters in a fixed
 * sequence, and each matching check may overwrite a single errorType. Only the configuration-page
 * check redirects at once. At start-up afterPropertiesSet attaches this interceptor to the
 * urlMapping handler mapping, so the component manager must be injected before any request
 * arrives.
 */
package com.rentedex.apps.cip.interceptor;

import com.rentedex.apps.cip.component.enums.CompTypeEnum;
import com.rentedex.apps.cip.component.manager.CIPComponentManager;
import com.rentedex.apps.cip.enums.CipPluginEnum;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.Strings;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.servlet.handler.BeanNameUrlHandlerMapping;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class CIPURLInterceptor extends HandlerInterceptorAdapter implements InitializingBean {

    private static Log LOGGER = LogFactory.getLog(CIPURLInterceptor.class);
    
    private CIPComponentManager cipComponentManager;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {

        String uri = request.getRequestURI();
        // Holds the plugin name sent on redirect; later checks overwrite earlier ones, so the last
        // match decides, and null lets the request through.
        String errorType = null;

        if (uri.indexOf("/cip/appIntegrationController.do") != -1) {
            String type = request.getParameter("type");
            // A non-blank type that is not an installed plugin is an error, except nc and voucher,
            // which have their own rules, and orgsync, which this check lets through.
            if ((Strings.isNotBlank(type)) && !AppContext.hasPlugin(type) && !CipPluginEnum.nc.name().equals(type)
                    && !CipPluginEnum.voucher.name().equals(type)) {
                if ("orgsync".equals(type)) {
                    errorType = null;
                } else {
                    errorType = type;
                }
            } else if ((Strings.isNotBlank(type)) && CipPluginEnum.nc.name().equals(type)) {
                // nc passes if any of the five NC-family plugins is installed; otherwise the error
                // names ntp, not nc.
                if (!AppContext.hasPlugin(CipPluginEnum.nc.name()) && !AppContext.hasPlugin("ncehr") && !AppContext.hasPlugin("ncfdc") && !AppContext.hasPlugin("ncfinance") && !AppContext.hasPlugin("ncsupplychain")) {
                	errorType = CipPluginEnum.ntp.name();
                }
            } else if ((Strings.isNotBlank(type)) && CipPluginEnum.voucher.name().equals(type)) {
                // voucher passes if any one of the four voucher plugins is installed; for example,
                // having only sapvoucher still passes.
                if (!AppContext.hasPlugin("ncvoucher") && !AppContext.hasPlugin("u8voucher") && !AppContext.hasPlugin("easvoucher") && !AppContext.hasPlugin("sapvoucher")) {
                    errorType = CipPluginEnum.voucher.name();
                }
            }
            
            String menu = request.getParameter("menu");
            // The menu check runs after the type checks and replaces their result, so otherplugin
            // clears any earlier error when eip is installed.
            if("otherplugin".equals(menu)){
                errorType =  AppContext.hasPlugin(CipPluginEnum.eip.name()) ? null :CipPluginEnum.eip.name();
            }else  if ("flowEvent".equals(menu)) {
                if(!AppContext.hasPlugin(CipPluginEnum.business.name())) {
                    // Without the business plugin, flowEvent still passes if the component manager
                    // reports the named business-type component.
                    errorType = cipComponentManager.hasComponent("上海西信", Integer.valueOf(CompTypeEnum.business.getKey()))?null:CipPluginEnum.business.name();
                }
            }
        }

        if((uri.indexOf("/ncOrgController.do") != -1) || (uri.indexOf("/ncAutoSynch.do") != -1)
                || (uri.indexOf("/ncSynchLog.do") != -1)
                || (uri.indexOf("/ncUserMapper.do") != -1)){
            String from = request.getParameter("from");
            // NC sync pages fail only when opened with from=nc while the nc plugin is missing;
            // other from values leave errorType as it was.
            if ((CipPluginEnum.nc.name().equals(from) && !AppContext.hasPlugin(CipPluginEnum.nc.name()))) {
                errorType = CipPluginEnum.nc.name();
            }
        }
        if(uri.indexOf("/ncBusinessForCipController.do") != -1){
        	if( !AppContext.hasPlugin("ncehr") && !AppContext.hasPlugin("ncfdc") &&
        			!AppContext.hasPlugin("ncfinance") && !AppContext.hasPlugin("ncsupplychain")) {
        		errorType = CipPluginEnum.ncbusiness.name();
        	}
        }

        //判断配置页面的插件是否安装
        if (uri.indexOf("/rentedexConfigController.do") != -1) {
            String pluginId = request.getParameter("pluginId");
            // The configuration page redirects directly, without setting errorType, and names the
            // requested pluginId; ntp also needs at least one NC-family plugin.
            if (!AppContext.hasPlugin(pluginId)) {
                response.sendRedirect("/rentedex/cip/appIntegrationController.do?method=error&plugin=" + pluginId);
                return false;
            } else {
                if ("ntp".equalsIgnoreCase(pluginId)) {
                    if (!AppContext.hasPlugin("nc") && !AppContext.hasPlugin("ncehr")&& !AppContext.hasPlugin("ncfinance")  && !AppContext.hasPlugin("ncsupplychain")  && !AppContext.hasPlugin("ncfdc")) {
                        response.sendRedirect("/rentedex/cip/appIntegrationController.do?method=error&plugin=" + pluginId);
                        return false;
                    }
                }
            }
        }

        if (Strings.isNotBlank(errorType)) {
            response.sendRedirect("/rentedex/cip/appIntegrationController.do?method=error&plugin=" + errorType);
            return false;
        }
        return super.preHandle(request, response, handler);
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // Registers this bean with the urlMapping handler mapping and runs its context
        // initialisation again so that the interceptor takes effect; if there is no mapping bean,
        // nothing is registered.
        BeanNameUrlHandlerMapping handlerMapping = (BeanNameUrlHandlerMapping) AppContext.getBean("urlMapping");
        if (handlerMapping != null) {
            handlerMapping.setInterceptors(new Object[] { this });
            handlerMapping.initApplicationContext();
        }

    }

	public void setCipComponentManager(CIPComponentManager cipComponentManager) {
		this.cipComponentManager = cipComponentManager;
	}
    
}
