/*
 * Hooks the info module into system startup and shutdown. initialize logs a message and sets the
 * plugin flags in InfoPluginVerification: the info flag is always set, and the edoc flag only when
 * that plugin is installed. destroy only logs.
 */
package com.rentedex.apps.info.initialise;

import com.rentedex.apps.info.constants.InfoPluginVerification;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.v3x.common.constants.ApplicationCategoryEnum;

/**
 * 信息报送初始化类
 */
public class InfoInitializer extends AbstractSystemInitializer{

	public void destroy(){
		System.out.println("销毁Info模块");
	}

	public void initialize(){
		System.out.println("初始化Info模块");
		// 初始化插件
		initPlugin();
	}
	
	public void initPlugin(){
		InfoPluginVerification.hasInfoPluginFlag=true;//插件标识
		
		if(SystemEnvironment.hasPlugin(ApplicationCategoryEnum.edoc.name())){
			InfoPluginVerification.hasEdocPluginFlag=true;//公文插件标识
		}
	}
	
}
