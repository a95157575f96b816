package com.rentedex.apps.websiteIntegrate;

import com.rentedex.ctp.common.plugin.PluginDefinition;
import com.rentedex.ctp.common.plugin.PluginInitializer;
import com.rentedex.ctp.util.Strings;

import org.apache.log4j.Logger;

/**
 * 启动时检查
 */
public class WebsiteIntegratePluginInitializer implements PluginInitializer {

    /**
     * 判断是否要启动这个插件
     * @param pd 插件
     * @param logger 日志对象
     * @return 是否允许启动
     */
	@Override
	public boolean isAllowStartup(PluginDefinition pd, Logger logger) {
	    //配置的域名不为空才启动插件
		return Strings.isNotBlank(pd.getPluginProperty("websiteIntegrate.domain"));
	}

}
